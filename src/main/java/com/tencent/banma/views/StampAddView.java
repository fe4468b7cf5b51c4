/*
 * Custom row view that opens an add-item panel inside a list entry. Tapping the add icon grows
 * rlEditStampChoiceType from 0 to 110 dp and hides the add-line, then slides the text and image
 * buttons 50 dp apart. Tapping either button or the panel runs the reverse: the buttons slide
 * back, and when the text button's animation ends the panel collapses and the add-line returns.
 * Clicks are reported through EventBus messages tagged by receiveName and, for text, through
 * StampAddItemClickListner. Both use the adapter position of the ViewHolder given to
 * setViewHolder().
 */
package com.tencent.banma.views;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.banma.R;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;

public class StampAddView extends RelativeLayout {
    private Context context;
    private View rootview;

    @Bind(R.id.iv_stamp_item_add)
    ImageView ivStampItemAdd;
    @Bind(R.id.rl_edite_stamp_add_line)
    RelativeLayout rlEditeStampAddLine;
    @Bind(R.id.ll_stamp_add_text)
    LinearLayout llStampAddText;
    @Bind(R.id.ll_stamp_add_image)
    LinearLayout llStampAddImage;
    @Bind(R.id.rl_edit_stamp_choice_type)
    RelativeLayout rlEditStampChoiceType;
    private StampAddItemClickListner additemlistner;
    private int position = -1;
    /**
     * Supplied by the adapter. While it is null, clicks still animate but no position is reported.
     */
    private RecyclerView.ViewHolder viewHolder;
    private Intent phontintent;

    public StampAddView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StampAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StampAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Mode 1 opens: height goes from 0 to collapsedHeight and the panel is shown at once. Any
     * other mode closes: height goes from collapsedHeight to 0, and the panel is set GONE and the
     * add-line shown before the animation starts. Only modes 1 and 2 get an explicit interpolator.
     */
    private void animateOpenAndClose(final RelativeLayout llLayout, int collapsedHeight, final int mode) {
        ValueAnimator valueAnimator = null;
        if (mode == 1) {
            valueAnimator = createDropAnimator(llLayout, 0, collapsedHeight);
            rlEditeStampAddLine.setVisibility(GONE);
            llLayout.setVisibility(View.VISIBLE);
        } else {
            valueAnimator = createDropAnimator(llLayout, collapsedHeight, 0);
            rlEditeStampAddLine.setVisibility(VISIBLE);
            llLayout.setVisibility(View.GONE);
        }
        valueAnimator.setDuration(250);
        if (mode == 1) {
            valueAnimator.setInterpolator(new AccelerateInterpolator());
        } else if (mode == 2) {
            valueAnimator.setInterpolator(new DecelerateInterpolator());
        }
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // once opened, slide the text and image buttons apart
                if (mode == 1) {
                    // Starts from the buttons' current translationX rather than 0, so the slide
                    // begins from wherever they currently sit.
                    startPropertyAnim(llStampAddText, llStampAddImage, llStampAddText.getTranslationX(),
                            llStampAddImage.getTranslationX(), ScreenUtil.dip2px(context, 50), 1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }


    /**
     * 执行动画效果 translationX
     */
    private void startPropertyAnim(LinearLayout textButton, LinearLayout imageButton, float textStartX,
                                   float imageStartX, float distance, final int operator) {
        // operator must be 1 or 2; only those cases create the two animators used below.
        ObjectAnimator textAnimator = null;
        ObjectAnimator imageAnimator = null;
        if (operator == 1) {
            // When opening, the text button moves left to -distance and the image button right to
            // +distance. With 50 dp they end 100 dp apart relative to their laid-out positions.
            textAnimator = ObjectAnimator.ofFloat(textButton, "translationX", textStartX, -distance);
            imageAnimator = ObjectAnimator.ofFloat(imageButton, "translationX", imageStartX, distance);
        } else if (operator == 2) {
            // When closing, the signs are mirrored: text goes to +distance and image to -distance.
            textAnimator = ObjectAnimator.ofFloat(textButton, "translationX", textStartX, distance);
            imageAnimator = ObjectAnimator.ofFloat(imageButton, "translationX", imageStartX, -distance);
        }

        // Both animations run for 150 ms and start together, but only the text animator's end
        // triggers the next step.
        textAnimator.setDuration(150);
        imageAnimator.setDuration(150);

        if (operator == 1) {
            textAnimator.setInterpolator(new AccelerateInterpolator());
            imageAnimator.setInterpolator(new DecelerateInterpolator());
        } else if (operator == 2) {
            textAnimator.setInterpolator(new AccelerateInterpolator());
            imageAnimator.setInterpolator(new DecelerateInterpolator());
        }
        textAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Chains the panel collapse after the buttons slide back, so closing has two
                // stages: a 150 ms slide, then a 250 ms height animation.
                if (operator == 2) {
                    animateOpenAndClose(rlEditStampChoiceType, ScreenUtil.dip2px(context, 110), 2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        textAnimator.start();
        imageAnimator.start();
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Returns an unstarted int animator that writes each frame's value into v's layout height and
     * reapplies the params to force a relayout; callers set the duration and start it. v must
     * already have LayoutParams, e.g. from its inflated parent.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Hides both the add-line and the panel without animation, leaving the button offsets
     * untouched.
     */
    public void hideALL() {
        rlEditeStampAddLine.setVisibility(GONE);
        rlEditStampChoiceType.setVisibility(GONE);
    }

    public void hideAddLayout() {
        // 文字动画
        float text = llStampAddText.getTranslationX();
        // 添加图片动画
        float image = llStampAddImage.getTranslationX();
        // The reverse slide starts from the buttons' current offsets, so it also works if the open
        // slide was interrupted.
        startPropertyAnim(llStampAddText, llStampAddImage, text, image, -ScreenUtil.dip2px(context,0), 2);
    }

    public void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns the root, which is this view. The bind
        // call below therefore binds this instance and finds StampAddView$$ViewBinder.
        rootview = mInflater.inflate(R.layout.view_stamp_add_item, this, true);
        // Must run after inflation so the annotated ids exist, because the binder throws if any of
        // them is missing.
        ButterKnife.bind(rootview);
    }

    @OnClick({R.id.iv_stamp_item_add, R.id.rl_edite_stamp_add_line,R.id.ll_stamp_add_image,
            R.id.rl_edit_stamp_choice_type, R.id.ll_stamp_add_text})
    public void onClick(View view) {
        switch (view.getId()) {
            // 添加
            case R.id.iv_stamp_item_add:
                // Starts the open animation and posts the show event before the position event
                // below.
                showAddLayout();
                if (viewHolder != null) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row's
                    // position is pending a layout, and that value is posted unchanged.
                    int position=viewHolder.getAdapterPosition();
                    MessageEventBus messageEventBus=new MessageEventBus();
                    messageEventBus.receiveName="slide_position";
                    messageEventBus.stampItemPosition=position;
                    EventBus.getDefault().post(messageEventBus);
                }

                break;

            // Tapping the open panel itself closes it.
            case R.id.rl_edit_stamp_choice_type:
                hideAddLayout();
                break;
            case R.id.ll_stamp_add_text:
                hideAddLayout();
                // Both the holder and the listener must be set for the text callback to fire;
                // otherwise only the close animation runs.
                if (viewHolder != null && additemlistner != null) {
                    additemlistner.addTextItem(viewHolder.getAdapterPosition());
                }
                break;
            case R.id.ll_stamp_add_image:
                hideAddLayout();
                // Requires the listener just as the text case does, but reports through an
                // EventBus message instead of calling the listener.
                if (viewHolder != null && additemlistner != null) {
                    int position=viewHolder.getAdapterPosition();
                    MessageEventBus messageEventBus=new MessageEventBus();
                    messageEventBus.receiveName="go_to_image_list";
                    messageEventBus.stampItemPosition=position;
                    EventBus.getDefault().post(messageEventBus);
                }
                break;
            default:
                break;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStampAddItemClickListner(StampAddItemClickListner listener) {
        this.additemlistner = listener;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * Restores the resting state without animation: add-line visible, panel hidden.
     */
    public void showALL() {
        rlEditeStampAddLine.setVisibility(VISIBLE);
        rlEditStampChoiceType.setVisibility(GONE);
    }

    public void showAddLayout() {
        // 110 dp matches the height that the close path in startPropertyAnim collapses from, so
        // opening and closing animate the same range.
        animateOpenAndClose(rlEditStampChoiceType, ScreenUtil.dip2px(context, 110), 1);
        MessageEventBus messageEventBus = new MessageEventBus();
        messageEventBus.receiveName = "stamp_add_view_show_add";
        EventBus.getDefault().post(messageEventBus);
    }


    /**
     * Callbacks keyed by adapter position; onClick calls addTextItem when the text button is
     * tapped.
     */
    public interface StampAddItemClickListner {
        void addTextItem(int postion);

        void addImageItem(int postion);
    }

}

/*
 * Renders a stamp's content as a RecyclerView list of StampItemInfo rows, where each item's
 * itemType (0 to 7) picks both the layout inflated in onCreateViewHolder and the branch run in
 * onBindViewHolder. Binding reads only fields of the item at the holder's adapter position, and
 * hideAddLayout switches the editing controls (add buttons, focus, swipe) off for a read-only
 * view. Praise and follow taps build parameter maps and send them through the StampPraiseHelper
 * and UserFollowHelper singletons. Their success callbacks change the model at fixed offsets from
 * the end of itemslist (third-from-last for the praise row, second-from-last for the follow row)
 * and rebind that row with notifyItemChanged. A successful praise change is also posted on the
 * default EventBus, and praiseClickdone stays false while a praise request is pending.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.Utils.TimeBeforeUtil;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.activity.StampDetailWebviewActivity;
import com.tencent.banma.adapter.ViewHoder.DetailEndViewHolder;
import com.tencent.banma.adapter.ViewHoder.DetailFollowViewHolder;
import com.tencent.banma.adapter.ViewHoder.DetailMoreViewHolder;
import com.tencent.banma.adapter.ViewHoder.DisplayCoverHolder;
import com.tencent.banma.adapter.ViewHoder.ImageViewHolder;
import com.tencent.banma.adapter.ViewHoder.PreviewHeadViewHolder;
import com.tencent.banma.adapter.ViewHoder.TextViewHolder;
import com.tencent.banma.adapter.ViewHoder.TitleHolder;
import com.tencent.banma.helper.StampPraiseHelper;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.itemtouch.DefaultItemTouchHelpCallback;
import com.tencent.banma.model.ListImageTypeBean;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.StampDetailResBean;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.model.UserBean;
import com.tencent.banma.views.StampAddView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * stamp页面的 rv adapter
 */

public class StampDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DefaultItemTouchHelpCallback.OnItemTouchCallbackListener, StampAddView.StampAddItemClickListner {

    /**
     * Tag for every Log.i call in this adapter, including the helper callbacks.
     */
    private static final String TAG = "StampDetailAdapter";
    /**
     * Used for Glide loads, for building avatar ImageViews, for reading colours and for starting
     * activities, so it must be able to start an activity.
     */
    private Context context;
    /**
     * Optional receiver of image taps; it stays null until setImageClickListner is called, and
     * taps made while it is null do nothing.
     */
    private StampDetailImageClickListner listner;
    /**
     * When true, binding hides each row's add controls and turns off focus and swipe on the
     * editable fields.
     */
    private boolean hideAddLayout = false;
    /**
     * Adapter-level project id that is sent in the EventBus update after a praise change; the
     * praise request itself uses the projectId stored on the praise row.
     */
    private String projectId;
    /**
     * Holds the caller's list reference, not a copy, so changes made here by the praise and follow
     * callbacks are visible to the caller, and the reverse also holds.
     */
    public List<StampItemInfo> itemslist;

    /**
     * setData only stores the list, so no notify call is needed here: the RecyclerView reads
     * getItemCount once it is attached.
     */
    public StampDetailAdapter(boolean hideAddLayout, Context context, List<StampItemInfo> items, String projectId) {
        this.context = context;
        this.projectId = projectId;
        setData(items);
        setHideAddLayout(hideAddLayout);
    }

    /**
     * Set to false by praiseClick and back to true by every praise callback; while it is false,
     * taps on the praise button are ignored and binding a type-4 row leaves that holder untouched.
     */
    private boolean praiseClickdone = true;

    /**
     * An unknown viewType falls through every case and returns a null holder, so each itemType in
     * the data must be 0 to 7.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item_title, parent, false);
                holder = new TitleHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item_text, parent, false);
                holder = new TextViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item_image, parent, false);
                holder = new ImageViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_preview_head, parent, false);
                holder = new PreviewHeadViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_detail_end, parent, false);
                holder = new DetailEndViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_detail_follow, parent, false);
                holder = new DetailFollowViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_detail_more, parent, false);
                holder = new DetailMoreViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_display_cover, parent, false);
                holder = new DisplayCoverHolder(view);
        }

        // Only the inflated root is disabled; child views keep their own enabled state and the
        // click listeners set during binding.
        if (view != null) {
            view.setEnabled(false);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's current adapter position is used instead of the position argument, and that
        // same index selects both the item and the branch.
        final int pos = holder.getAdapterPosition();
        final StampItemInfo itemInfo = itemslist.get(pos);

        switch (getItemViewType(pos)) {
            case 0:
                TitleHolder title_holder = (TitleHolder) holder;
                if (hideAddLayout) title_holder.et_stamp_title.setFocusable(false);
                title_holder.et_stamp_title.setText(itemslist.get(holder.getAdapterPosition()).context);
                title_holder.title_sav_add_item.setViewHolder(holder);
                title_holder.title_sav_add_item.setStampAddItemClickListner(this);
                if (hideAddLayout) title_holder.title_sav_add_item.hideALL();
                else title_holder.title_sav_add_item.showALL();

                // The content view is hidden only when displaybool is exactly "no"; a null value
                // or any other value leaves it as the layout or an earlier bind left it.
                if ("no".equals(itemslist.get(title_holder.getAdapterPosition()).displaybool)) {
                    title_holder.content_view.setVisibility(View.GONE);
                }
                break;
            case 1:
                TextViewHolder text_holder = (TextViewHolder) holder;

                // The text view is shown only for non-empty content, so a text row with no content
                // collapses to just its controls.
                if (itemslist.get(holder.getAdapterPosition()).context != null && !TextUtils.isEmpty(itemslist.get(holder.getAdapterPosition()).context)) {
                    text_holder.et_stamp_text_title.setVisibility(View.VISIBLE);
                    text_holder.et_stamp_text_title.setText(itemslist.get(holder.getAdapterPosition()).context);
                } else {
                    text_holder.et_stamp_text_title.setVisibility(View.GONE);
                }
                // Style picks the background: "mod_txt", "title" and a null style get none, and
                // "paragraph" gets the quote drawable. "title" also writes "bold" into the model's
                // textWeight, so the weight check below applies fake bold. For example, style
                // "title" with textWeight "normal" ends up bold.
                if (itemInfo.style != null) {
                    if (itemInfo.style.equals("mod_txt")) {
                        text_holder.et_stamp_text_title.setBackground(null);
                    } else if (itemInfo.style.equals("title")) {
                        text_holder.et_stamp_text_title.setBackground(null);
                        itemInfo.textWeight = "bold";
                    } else if (itemInfo.style.equals("paragraph")) {
                        text_holder.et_stamp_text_title.setBackgroundResource(R.drawable.text_yinyong_120);
                    }
                } else {
                    text_holder.et_stamp_text_title.setBackground(null);
                }
                // A null weight means normal; "bold" turns on fake bold on the text paint.
                if (itemInfo.textWeight != null) {
                    if (itemInfo.textWeight.equals("normal")) {
                        text_holder.et_stamp_text_title.getPaint().setFakeBoldText(false);
                    } else if (itemInfo.textWeight.equals("bold")) {
                        text_holder.et_stamp_text_title.getPaint().setFakeBoldText(true);
                    }
                } else {
                    text_holder.et_stamp_text_title.getPaint().setFakeBoldText(false);
                }
                // A null alignment defaults to left and vertically centred, the same as "left".
                if (itemInfo.textAlign != null) {
                    if (itemInfo.textAlign.equals("left")) {
                        text_holder.et_stamp_text_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if (itemInfo.textAlign.equals("center")) {
                        text_holder.et_stamp_text_title.setGravity(Gravity.CENTER);
                    } else if (itemInfo.textAlign.equals("right")) {
                        text_holder.et_stamp_text_title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                } else {
                    text_holder.et_stamp_text_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                text_holder.text_sav_add_item.setViewHolder(holder);
                text_holder.text_sav_add_item.setStampAddItemClickListner(this);
                // In read-only mode, swiping the row, focusing the text and the add controls are
                // all disabled; otherwise all three are turned back on, because recycled holders
                // keep the previous state.
                if (hideAddLayout) {
                    text_holder.sml_stamp_text.setSwipeEnable(false);
                    text_holder.et_stamp_text_title.setFocusable(false);
                    text_holder.text_sav_add_item.hideALL();
                } else {
                    text_holder.et_stamp_text_title.setFocusable(true);
                    text_holder.text_sav_add_item.showALL();
                    text_holder.sml_stamp_text.setSwipeEnable(true);
                }
                // The top and unread buttons of the swipe menu are hidden on every bind, whatever
                // the mode.
                text_holder.btnTop.setVisibility(View.GONE);
                text_holder.btnUnRead.setVisibility(View.GONE);
                break;
            case 2:
                final ImageViewHolder image_holder = (ImageViewHolder) holder;
                // Made final so the click listener below reports the path that was current at bind
                // time.
                final String imagePath = itemslist.get(holder.getAdapterPosition()).imagefile;

                if (!TextUtils.isEmpty(imagePath)) {
                    image_holder.iv_stamp_image.setVisibility(View.VISIBLE);
                    Glide.with(context).load(imagePath).dontAnimate().into(image_holder.iv_stamp_image);
                } else {
                    image_holder.iv_stamp_image.setVisibility(View.GONE);
                }
                // The listener field is read when the image is tapped, not when the row is bound,
                // so a listener registered after binding still receives taps.
                image_holder.iv_stamp_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner != null){
                            listner.clickImage(imagePath);
                        }
                    }
                });

                image_holder.image_sav_add_item.setViewHolder(holder);
                image_holder.image_sav_add_item.setStampAddItemClickListner(this);
                if (hideAddLayout) {
                    image_holder.sml_stamp_image.setSwipeEnable(false);
                    image_holder.et_stamp_image_dis.setFocusable(false);
                    image_holder.image_sav_add_item.hideALL();
                } else {
                    image_holder.sml_stamp_image.setSwipeEnable(true);
                    image_holder.et_stamp_image_dis.setFocusable(true);
                    image_holder.image_sav_add_item.showALL();
                }

                // The image caption is shown only when non-empty.
                String imagedis = itemslist.get(image_holder.getAdapterPosition()).imagedis;
                if (!TextUtils.isEmpty(imagedis)) {
                    image_holder.et_stamp_image_dis.setVisibility(View.VISIBLE);
                    image_holder.et_stamp_image_dis.setText(imagedis);
                } else {
                    image_holder.et_stamp_image_dis.setVisibility(View.GONE);
                }
                image_holder.btnTop.setVisibility(View.GONE);
                image_holder.btnUnRead.setVisibility(View.GONE);
                break;
            case 3:
                final PreviewHeadViewHolder headViewHolder = (PreviewHeadViewHolder) holder;
                String usericon = itemslist.get(holder.getAdapterPosition()).usericon;

                String username = itemslist.get(holder.getAdapterPosition()).username;
                String userlocation = itemslist.get(holder.getAdapterPosition()).userlocation;
                headViewHolder.tv_preview_location.setText(itemslist.get(0).city + "-" + itemslist.get(0).poiname);
                // With no icon URL, the default head drawable is loaded without the circle
                // transform.
                if (!TextUtils.isEmpty(usericon)) {
                    Glide.with(context)
                            .load(usericon)
                            .transform(new GlideCircleTransform(context))
                            .into(headViewHolder.iv_preview_usericon);
                } else {
                    Glide.with(context).load(R.mipmap.user_head_default_icon).into(headViewHolder.iv_preview_usericon);
                }

                headViewHolder.tv_preview_username.setText(username);
                headViewHolder.tv_preview_location.setText(userlocation);

                break;
            case 4:
                // Skipped while a praise request is pending; the holder then keeps what it showed
                // before until the callback's notifyItemChanged rebinds it.
                if (praiseClickdone) {
                    final DetailEndViewHolder detailEndViewHolder = (DetailEndViewHolder) holder;
                    final String visitCount = itemslist.get(holder.getAdapterPosition()).visitCount;
                    final String praiseCount = itemslist.get(holder.getAdapterPosition()).praiseCount;
                    final String stampProjectId = itemslist.get(holder.getAdapterPosition()).projectId;
                    // A value of 0 means the current user has not praised this stamp; any other
                    // value shows the "on" icon and makes a tap send "cancel".
                    final int praised = itemslist.get(holder.getAdapterPosition()).praised;
                    if (praised == 0) {
                        Glide.with(context).load(R.mipmap.detail_praise_off).into(detailEndViewHolder.iv_detail_praise);
                    } else {
                        Glide.with(context).load(R.mipmap.detail_praise_on).into(detailEndViewHolder.iv_detail_praise);
                    }

                    // Rebuilt on every bind from the model's praise list (see addPraiseUserImage
                    // for the cap of five avatars).
                    List<StampDetailResBean.DataBean.PraiseBean> praiseBeanList = itemslist.get(holder.getAdapterPosition()).praise;
                    addPraiseUserImage(detailEndViewHolder.ll_detail_praise_add, praiseBeanList);
                    detailEndViewHolder.tv_detail_visitnum.setText(visitCount);
                    detailEndViewHolder.tv_detail_praise_count.setText(praiseCount);
                    // The flag is checked again at tap time because a bind can set this listener
                    // before an earlier request has finished.
                    detailEndViewHolder.ll_detail_praise_click.setOnClickListener(new View.OnClickListener() {
                        //点赞
                        @Override
                        public void onClick(View view) {
                            if (praiseClickdone) {
                                praiseClick(praised, stampProjectId);
                            }
                        }
                    });
                }
                break;
            case 5:
                final DetailFollowViewHolder followViewHolder = (DetailFollowViewHolder) holder;
                // The follow row takes everything from itemInfo.userBean, which must be non-null
                // for type-5 items.
                final UserBean.DataBean userData = itemInfo.userBean.getData();
                // The avatar is loaded only when the view has no tag, and the tag is then set to
                // the URL; any non-null tag skips the load, so a rebind after a follow change does
                // not reload the image.
                if (followViewHolder.iv_user.getTag(R.id.iv_user) == null) {
                    Glide.with(context)
                            .load(userData.getHeadimgurl())
                            .transform(new GlideCircleTransform(context))
                            .into(followViewHolder.iv_user);
                    followViewHolder.iv_user.setTag(R.id.iv_user, userData.getHeadimgurl());
                }
                followViewHolder.tv_username.setText(userData.getNickname());
                if (userData.getSignature() != null && !TextUtils.isEmpty(userData.getSignature())) {
                    followViewHolder.tv_user_state.setVisibility(View.VISIBLE);
                    followViewHolder.tv_user_state.setText(userData.getSignature());
                } else {
                    followViewHolder.tv_user_state.setVisibility(View.GONE);
                }

                // A follow value of 1 means the current user already follows this user; any other
                // value shows the follow prompt.
                boolean isSelected = userData.getFollow() == 1;         //是否已关注

                setAttentionState(isSelected, followViewHolder);

                // The follow button is hidden when the row shows the logged-in user, so a user
                // cannot follow themselves.
                if (userData.getId().equals(UserInfoHelper.getInstance().getUid())) {
                    followViewHolder.tv_attention_selector.setVisibility(View.GONE);
                } else {
                    followViewHolder.tv_attention_selector.setVisibility(View.VISIBLE);
                }

                // Follow state is read from the model at tap time, not from the bind-time flag.
                // After a successful follow sets it to 1, the next tap sends "unfollow" even
                // before a rebind.
                followViewHolder.tv_attention_selector.setOnClickListener(new View.OnClickListener() {
                    //关注
                    @Override
                    public void onClick(View view) {
                        boolean isSelected = userData.getFollow() == 1;
                        if (isSelected) {
                            followUser(userData.getId(), "unfollow");
                        } else {
                            followUser(userData.getId(), "follow");
                        }
                    }
                });
                // Both the avatar and the whole row open the same profile screen for this user.
                followViewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
                    //点击头像
                    @Override
                    public void onClick(View view) {
                        goOtherCenter(userData.getId());
                    }
                });

                followViewHolder.ll_myattention_item_content.setOnClickListener(new View.OnClickListener() {
                    //点击item
                    @Override
                    public void onClick(View view) {
                        goOtherCenter(userData.getId());
                    }
                });
                break;
            case 6:
                DetailMoreViewHolder moreViewHolder = (DetailMoreViewHolder) holder;
                moreViewHolder.tv_more_username.setText(itemInfo.username);
                // Only results with status 2 are listed, and the result list must be non-null
                // because getOpenItemlist iterates it directly.
                final List<ListImageTypeBean.DataBean.ResultBean> openItemlist = getOpenItemlist(itemInfo.listImageTypeBean.getData().getResult());
                // Zero open results hide the section; one or two show that many slots; three or
                // more show three slots. For example, five open results display only the first
                // three.
                if (openItemlist != null && openItemlist.size() > 0) {
                    moreViewHolder.ll_detail_more.setVisibility(View.VISIBLE);
                    if (openItemlist.size() == 1) {
                        moreViewHolder.ll_stamp_one.setVisibility(View.VISIBLE);
                        moreViewHolder.ll_stamp_two.setVisibility(View.GONE);
                        moreViewHolder.ll_stamp_three.setVisibility(View.GONE);
                        setStampItemData(0, moreViewHolder, openItemlist.get(0));
                        moreViewHolder.ll_stamp_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goStampDetailActivity(openItemlist.get(0).getId());
                            }
                        });
                    } else if (openItemlist.size() == 2) {
                        moreViewHolder.ll_stamp_one.setVisibility(View.VISIBLE);
                        moreViewHolder.ll_stamp_two.setVisibility(View.VISIBLE);
                        moreViewHolder.ll_stamp_three.setVisibility(View.GONE);
                        setStampItemData(0, moreViewHolder, openItemlist.get(0));
                        setStampItemData(1, moreViewHolder, openItemlist.get(1));
                        moreViewHolder.ll_stamp_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goStampDetailActivity(openItemlist.get(0).getId());
                            }
                        });

                        moreViewHolder.ll_stamp_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goStampDetailActivity(openItemlist.get(1).getId());
                            }
                        });
                    } else {
                        moreViewHolder.ll_stamp_one.setVisibility(View.VISIBLE);
                        moreViewHolder.ll_stamp_two.setVisibility(View.VISIBLE);
                        moreViewHolder.ll_stamp_three.setVisibility(View.VISIBLE);
                        setStampItemData(0, moreViewHolder, openItemlist.get(0));
                        setStampItemData(1, moreViewHolder, openItemlist.get(1));
                        setStampItemData(2, moreViewHolder, openItemlist.get(2));
                        moreViewHolder.ll_stamp_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goStampDetailActivity(openItemlist.get(0).getId());
                            }
                        });

                        moreViewHolder.ll_stamp_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goStampDetailActivity(openItemlist.get(1).getId());
                            }
                        });
                        moreViewHolder.ll_stamp_three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goStampDetailActivity(openItemlist.get(2).getId());
                            }
                        });
                    }
                } else {
                    moreViewHolder.ll_detail_more.setVisibility(View.GONE);
                }
                break;
            // The cover row always hides the add-title area, shows the background container and
            // loads titlebackground into the title image.
            case 7:
                DisplayCoverHolder coverHolder = (DisplayCoverHolder) holder;
                coverHolder.add_title_bg_rl.setVisibility(View.GONE);
                coverHolder.title_background.setVisibility(View.VISIBLE);
                Glide.with(context).load(itemInfo.titlebackground).dontAnimate().into(coverHolder.title_image);
                break;
        }
    }

    /**
     * The null branch is unreachable in practice, because getItemCount reports 0 for a null list
     * and the RecyclerView then asks for no types.
     */
    @Override
    public int getItemViewType(int position) {
        return itemslist == null ? 0 : itemslist.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return itemslist == null ? 0 : itemslist.size();
    }

    /**
     * Drag callbacks are accepted but no move is performed, and false is returned to the
     * item-touch helper.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void addTextItem(int position) {

    }

    @Override
    public void addImageItem(int position) {

    }

    /**
     * 初始化数据
     *
     * @param list
     */
    public void setData(List<StampItemInfo> list) {
        // Only the reference is replaced; once the adapter is attached, the caller must notify the
        // RecyclerView for the new list to be shown.
        itemslist = list;
    }

    /**
     * 隐藏各个item 的加号
     *
     * @param hide
     */
    public void setHideAddLayout(boolean hide) {
        // Takes effect at the next bind, so rows already on screen change only after a notify
        // call.
        hideAddLayout = hide;
    }


    /**
     * 添加头像等
     *
     * @param layout
     */
    private void addPraiseUserImage(LinearLayout layout, List<StampDetailResBean.DataBean.PraiseBean> praiseBeanList) {
        // Avatars added by an earlier bind of the same layout are removed first, so a null or
        // empty list leaves the layout empty.
        layout.removeAllViews();
        // Returning after removeAllViews leaves the row empty when nobody has praised.
        if (praiseBeanList == null || praiseBeanList.size() == 0) return;
        for (int i = 0; i < praiseBeanList.size(); i++) {
            // Indices 0 to 4 are drawn, so at most five avatars appear. For example, seven
            // praisers give five avatars plus the "more" icon, and exactly five give five avatars
            // with no icon.
            if (i > 4) {
                break;
            }
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(praiseBeanList.get(i).getHeadimgurl())
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);

            // Each avatar is a 30dp square, vertically centred, with a 10dp left gap; the "more"
            // icon below uses a 7dp gap.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 30), ScreenUtil.dip2px(context, 30));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(ScreenUtil.dip2px(context, 10), 0, 0, 0);
            layout.addView(imageView, layoutParams);
        }
        if (praiseBeanList.size() > 5) {
            ImageView moreimageView = new ImageView(context);
            Glide.with(context).load(R.mipmap.praise_bean_more)
                    .transform(new GlideCircleTransform(context))
                    .into(moreimageView);

            LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 30), ScreenUtil.dip2px(context, 30));
            moreLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            moreLayoutParams.setMargins(ScreenUtil.dip2px(context, 7), 0, 0, 0);
            layout.addView(moreimageView, moreLayoutParams);
        }
    }

    /**
     * 关注/取消关注
     *
     * @param doUid
     * @param action
     */
    private void followUser(String doUid, String action) {
        // The request carries the action, the target uid, the current uid and token, and a
        // timestamp in whole seconds (for example, 1234567 ms becomes "1234").
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("target", doUid);
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        UserFollowHelper.getInstance().followUser(action, params, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followSuccess(JSONObject jsonObject) {
                Log.i(TAG, "user_follow_success:" + jsonObject.toString());
                // The follow row is taken to be second-from-last in itemslist; its model is
                // updated and the row is rebound, then the helper broadcasts that user details
                // changed.
                itemslist.get(itemslist.size() - 2).userBean.getData().setFollow(1);
                notifyItemChanged(itemslist.size() - 2);
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void unfollowSuccess(JSONObject jsonObject) {
                Log.i(TAG, "user_unfollow_success:" + jsonObject.toString());
                // Same position rule as follow: the second-from-last item is updated to
                // not-followed and rebound.
                itemslist.get(itemslist.size() - 2).userBean.getData().setFollow(0);
                notifyItemChanged(itemslist.size() - 2);
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void followFailed(JSONObject jsonObject) {
                // Failures only log, so the model and the button keep their earlier state.
                Log.i(TAG, "user_follow_failed");
            }

            @Override
            public void unfollowFailed(JSONObject jsonObject) {
                Log.i(TAG, "user_unfollow_failed");
            }
        });
    }

    /**
     * 设置关注状态是否高亮，以及文字和文字颜色
     *
     * @param isSelected
     * @param followViewHolder
     */
    private void setAttentionState(boolean isSelected, DetailFollowViewHolder followViewHolder) {
        // Selected state, label and text colour all come from the one flag, so the followed and
        // unfollowed looks cannot mix.
        followViewHolder.tv_attention_selector.setSelected(isSelected);
        if (isSelected) {
            followViewHolder.tv_attention_selector.setText(R.string.attentioned);
            followViewHolder.tv_attention_selector.setTextColor(context.getResources().getColor(R.color.my_attention_press));
        } else {
            followViewHolder.tv_attention_selector.setText(R.string.attention);
            followViewHolder.tv_attention_selector.setTextColor(context.getResources().getColor(R.color.person_center_picture_item_bc_color));
        }
    }

    /**
     * Opens the profile screen with the user id in the "otherid" extra.
     */
    private void goOtherCenter(String otherid) {
        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("otherid", otherid);
        context.startActivity(intent);
    }

    /**
     * Slot index 0, 1 or 2 selects which set of views to fill; any other index fills nothing.
     * Views are shown as visitCount followed by "阅读". updatedAt is parsed as seconds and
     * multiplied by 1000 for TimeBeforeUtil, so "120" becomes 120000 ms. A non-numeric or null
     * value makes Long.parseLong throw NumberFormatException.
     */
    private void setStampItemData(int position, DetailMoreViewHolder moreViewHolder, ListImageTypeBean.DataBean.ResultBean resultBean) {
        String looks = resultBean.getVisitCount() + "阅读";
        String time = TimeBeforeUtil.timeBefore(Long.parseLong(resultBean.getUpdatedAt()) * 1000);

        if (position == 0) {
            Glide.with(context).load(resultBean.getCover()).placeholder(R.mipmap.friends_sends_pictures_no).into(moreViewHolder.b_img_01);
            moreViewHolder.b_title_01.setText(resultBean.getTitle());
            moreViewHolder.b_looks_01.setText(looks);
            moreViewHolder.b_time_01.setText(time);
        } else if (position == 1) {
            Glide.with(context).load(resultBean.getCover()).placeholder(R.mipmap.friends_sends_pictures_no).into(moreViewHolder.b_img_02);
            moreViewHolder.b_title_02.setText(resultBean.getTitle());
            moreViewHolder.b_looks_02.setText(looks);
            moreViewHolder.b_time_02.setText(time);
        } else if (position == 2) {
            Glide.with(context).load(resultBean.getCover()).placeholder(R.mipmap.friends_sends_pictures_no).into(moreViewHolder.b_img_03);
            moreViewHolder.b_title_03.setText(resultBean.getTitle());
            moreViewHolder.b_looks_03.setText(looks);
            moreViewHolder.b_time_03.setText(time);
        }
    }


    /**
     * Opens the stamp web view with the chosen project id in the "projectid" extra.
     */
    private void goStampDetailActivity(String projectid) {
        Intent intent = new Intent(context, StampDetailWebviewActivity.class);
        intent.putExtra("projectid", projectid);
        context.startActivity(intent);
    }


    /**
     * Returns a new list holding only the results with status 2, in their original order; the
     * input list is not changed.
     */
    private List<ListImageTypeBean.DataBean.ResultBean> getOpenItemlist(List<ListImageTypeBean.DataBean.ResultBean> itemlist) {
        List<ListImageTypeBean.DataBean.ResultBean> openitemlist = new ArrayList<>();

        for (ListImageTypeBean.DataBean.ResultBean resultBean : itemlist) {
            if (resultBean.getStatus() == 2) {
                openitemlist.add(resultBean);
            }
        }

        return openitemlist;
    }

    /**
     * Replaces any earlier listener; passing null turns image taps off.
     */
    public void setImageClickListner(StampDetailImageClickListner imageClickListner) {
        this.listner = imageClickListner;
    }

    /**
     * Receives the image path that was bound to the tapped image row.
     */
    public interface StampDetailImageClickListner{
        void clickImage(String url);
    }

    /**
     * Builds a new list without every entry whose uid equals the given uid, so duplicate entries
     * for that user are all dropped. The input list is left unchanged, and both it and each
     * entry's uid must be non-null.
     */
    private List<StampDetailResBean.DataBean.PraiseBean> deleteUserBean(String uid, List<StampDetailResBean.DataBean.PraiseBean> itemlist) {
        List<StampDetailResBean.DataBean.PraiseBean> openitemlist = new ArrayList<>();
        for (StampDetailResBean.DataBean.PraiseBean item : itemlist) {
            if (!item.getUid().equals(uid)) {
                openitemlist.add(item);
            }
        }
        return openitemlist;
    }

    /**
     * 点击赞的按钮
     */
    private void praiseClick(final int praised, final String stampProjectId) {
        // Cleared before the request so that further taps are ignored and type-4 binds are skipped
        // until a callback sets it back.
        praiseClickdone = false;
        Log.i(TAG, "StampDetailAdapterpraiseClick");
        // The action is the opposite of the bind-time state: 0 sends "praise" and anything else
        // sends "cancel".
        final String action = praised == 0 ? "praise" : "cancel";
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("projectId", stampProjectId);
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        StampPraiseHelper.getInstance().stampPraise(action, params, new StampPraiseHelper.PraiseOrCancelCallBack() {
            @Override
            public void praiseSuccess(JSONObject jsonObject) {
                Log.i(TAG, "StampDetailAdapterfollow_user_success:" + jsonObject.toString());

                // The new count is taken from the response's "data" object, with "" passed as the
                // fallback when it is missing, and replaces the local count rather than being
                // computed locally.
                JSONObject resultJSONObject = JsonUtil.getJSONObject(jsonObject, "data");
                String praisedCount = JSONUtils.getString(resultJSONObject, "praiseCount", "");
                // The praise row is taken to be third-from-last in itemslist, the same row bound
                // as type 4.
                itemslist.get(itemslist.size() - 3).praiseCount = praisedCount;
                itemslist.get(itemslist.size() - 3).praised = 1;
                StampDetailResBean.DataBean.PraiseBean praiseBean = new StampDetailResBean.DataBean.PraiseBean();
                praiseBean.setUid(UserInfoHelper.getInstance().getUid());
                praiseBean.setNickname(UserInfoHelper.getInstance().getNickname());
                praiseBean.setHeadimgurl(UserInfoHelper.getInstance().getHeadurl());
                // A null list becomes a list holding just the current user. Otherwise the user is
                // put first only when absent; for example, [A, B] praised by C becomes [C, A, B],
                // and [C, A] stays as it is.
                if (itemslist.get(itemslist.size() - 3).praise == null) {
                    List<StampDetailResBean.DataBean.PraiseBean> praiseBeen = new ArrayList<>();
                    praiseBeen.add(praiseBean);
                    itemslist.get(itemslist.size() - 3).praise = praiseBeen;
                } else {
                    List<StampDetailResBean.DataBean.PraiseBean> praiseList = itemslist.get(itemslist.size() - 3).praise;
                    // 当前用户不在列表中时才加到最前面
                    boolean alreadyPraised = false;
                    for (StampDetailResBean.DataBean.PraiseBean user : praiseList) {
                        if (user.getUid().equals(praiseBean.getUid())) {
                            alreadyPraised = true;
                            break;
                        }
                    }
                    if (!alreadyPraised) {
                        praiseList.add(0, praiseBean);
                    }
                }
                // Reset before notifyItemChanged, because a type-4 bind is skipped while the flag
                // is false and the row would otherwise not redraw.
                praiseClickdone = true;
                notifyItemChanged(itemslist.size()-3);
                // Reports the praised state (1) and the server count under the adapter's
                // projectId.
                sendStampListUpdataMessage(projectId, 1, praisedCount);
            }

            @Override
            public void cancelPraiseSuccess(JSONObject jsonObject) {
                Log.i(TAG, "StampDetailAdaptercancel_praise_success" + jsonObject.toString());
                JSONObject resultJSONObject = JsonUtil.getJSONObject(jsonObject, "data");
                String praisedCount = JSONUtils.getString(resultJSONObject, "praiseCount", "");
                itemslist.get(itemslist.size() - 3).praiseCount = praisedCount;
                itemslist.get(itemslist.size() - 3).praised = 0;
                // Removes the current user's avatar entries; the list must be non-null here.
                itemslist.get(itemslist.size() - 3).praise = deleteUserBean(UserInfoHelper.getInstance().getUid(), itemslist.get(itemslist.size() - 3).praise);
                praiseClickdone = true;
                notifyItemChanged(itemslist.size()-3);
                // Reports the unpraised state (0) with the new count.
                sendStampListUpdataMessage(projectId, 0, praisedCount);
            }

            @Override
            public void praiseFailed(JSONObject jsonObject) {
                // A failed request only re-enables tapping; the count, icon and avatars are left
                // as they were.
                praiseClickdone = true;
            }

            @Override
            public void cancelPraiseFailed(JSONObject jsonObject) {
                praiseClickdone = true;
            }
        });
    }

    /**
     * Static, so other screens can post the same update; it fills a MessageEventBus named
     * "stamp_list_praised_update" with the project id, praised state and count, and posts it on
     * the default EventBus.
     */
    public static void sendStampListUpdataMessage(String projectId, int stampPraised, String praisedCount) {
        MessageEventBus eventBus = new MessageEventBus();
        eventBus.receiveName = "stamp_list_praised_update";
        eventBus.projectId = projectId;
        eventBus.stampPraised = stampPraised;
        eventBus.praisedCount = praisedCount;

        EventBus.getDefault().post(eventBus);
    }

}

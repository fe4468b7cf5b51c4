/*
 * Drives a RecyclerView that edits a stamp built from a title, text blocks, images, a preview
 * header and a cover item. Each entry's itemType picks its layout. Edits typed into the rows are
 * written straight back into the shared item list, so the caller reads results from that same
 * list. The adapter talks to the rest of the screen over the default EventBus. It posts focus,
 * photo-pick and removal messages and receives messages that show the title's add controls or set
 * the draw-back flag. Drag moves go through onItemMove, and row deletion is handed to an
 * onSwipeListener.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.Utils.ProcessingTextUtils;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.adapter.ViewHoder.DisplayCoverHolder;
import com.tencent.banma.adapter.ViewHoder.ImageViewNewHolder;
import com.tencent.banma.adapter.ViewHoder.PreviewHeadViewHolder;
import com.tencent.banma.adapter.ViewHoder.TextViewNewHolder;
import com.tencent.banma.adapter.ViewHoder.TitleHolder;
import com.tencent.banma.itemtouch.DefaultItemTouchHelpCallback;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.views.StampAddView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the drag callback for item moves and as the listener for the add buttons on each row, so
 * one instance must be passed to both the touch helper and every StampAddView it binds.
 */
public class StampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DefaultItemTouchHelpCallback.OnItemTouchCallbackListener, StampAddView.StampAddItemClickListner {
    /**
     * Held by reference, not copied, so inserts, swaps and field edits made here are visible to
     * whoever passed the list in.
     */
    public List<StampItemInfo> itemslist;
    private Context con;
    private static final String TAG = "StampAdapter";
    /**
     * Remembers the most recently bound title row, so that event handlers and the title's own
     * watcher can reach its add controls without a position lookup.
     */
    private TitleHolder titleHolder;
    /**
     * Fixed at construction; when true, every bound row calls hideALL on its add view.
     */
    private boolean hideAddLayout = false;
    /**
     * Set only by the draw_back event and read during binding, so a change shows up only on rows
     * bound after the event arrives.
     */
    private boolean drawBack = false;
    public StampAdapter(boolean hideAddLayout,List<StampItemInfo> list, Context context) {
        // This registration is what lets onMessageEvent receive events. The adapter stays
        // subscribed to the default bus until the owning screen is destroyed.
        EventBus.getDefault().register(this);
        this.itemslist = list;
        this.hideAddLayout = hideAddLayout;
        this.con = context;

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's own itemType field, which onCreateViewHolder turns into one
        // of five layouts: 0 title, 1 text, 2 image, 3 preview head, 4 cover.
        return itemslist == null ? 0 : itemslist.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item_title, parent, false);
                holder = new TitleHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item_text_new, parent, false);
                holder = new TextViewNewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_item_image_new, parent, false);
                holder = new ImageViewNewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stamp_preview_head, parent, false);
                holder = new PreviewHeadViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_display_cover, parent, false);
                holder = new DisplayCoverHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return (itemslist == null) ? 0 : itemslist.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding reads the holder's current adapter position rather than the position argument,
        // and the listeners below re-read it when they fire, so they act on the row's position at
        // that moment.
        final int viewPosition = holder.getAdapterPosition();
        final StampItemInfo modle = itemslist.get(viewPosition);
        switch (getItemViewType(viewPosition)) {
            case 0: {
                final TitleHolder view = (TitleHolder) holder;
                titleHolder = view;
                if (modle.context != null && !TextUtils.isEmpty(modle.context)) {
                    view.et_stamp_title.setText(modle.context);
                } else {
                    view.et_stamp_title.setText("");
                }


                // Stores the trimmed text into the entry at the row's current position after every
                // change. The first non-empty text hides the add layout of the latest bound title
                // row.
                view.et_stamp_title.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = view.et_stamp_title.getText().toString().trim();
                        if (!TextUtils.isEmpty(content) && titleHolder != null) {
                            titleHolder.title_sav_add_item.hideAddLayout();
                        }
                        itemslist.get(view.getAdapterPosition()).context = content;

                    }
                });
                view.et_stamp_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Edit type 3 tells event receivers that the focused field is the
                            // title; text rows send 2 and image descriptions send 1.
                            sendEditTextEventBus(view, modle, 3, view.getAdapterPosition());
                        }
                    }
                });

                // Only the exact string "yes" gives black title text; any other value, including
                // null, uses the lighter title colour.
                if ("yes".equals(modle.displaybool)) {
                    view.et_stamp_title.setTextColor(con.getResources().getColor(R.color.black));
                } else {
                    view.et_stamp_title.setTextColor(con.getResources().getColor(R.color.dispaly_title_color));

                }

                view.title_sav_add_item.setViewHolder(holder);
                view.title_sav_add_item.setStampAddItemClickListner(this);

                // The two flags are checked one after the other, so when both are set both hideALL
                // and hideAddLayout are applied.
                if (hideAddLayout) {
                    view.title_sav_add_item.hideALL();
                }
                if (drawBack) {
                    view.title_sav_add_item.hideAddLayout();
                }

                break;
            }
            case 1: {
                final TextViewNewHolder view = (TextViewNewHolder) holder;
                view.et_stamp_text_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            sendEditTextEventBus(view, modle, 2, view.getAdapterPosition());

                        }

                    }
                });
                if (modle.context != null && !TextUtils.isEmpty(modle.context)) {
                    view.et_stamp_text_title.setText(modle.context);
                } else {
                    view.et_stamp_text_title.setText("");
                }
                int length = view.et_stamp_text_title.getText().toString().length();
                // Moves the cursor to the end of the restored text, so a refocused field continues
                // typing after the existing content.
                view.et_stamp_text_title.setSelection(length);

                view.et_stamp_text_title.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = view.et_stamp_text_title.getText().toString().trim();
                        itemslist.get(view.getAdapterPosition()).context = content;

                    }
                });

                // The entry's style, textAlign and textWeight values are applied on every bind;
                // setTextStyle changes them and rebinds the row.
                ProcessingTextUtils.setTextColor(view.et_stamp_text_title, con, modle.style, view.et_stamp_text_title_ll);
                ProcessingTextUtils.setTextAlign(view.et_stamp_text_title, modle.textAlign);
                ProcessingTextUtils.setTextWeight(view.et_stamp_text_title, modle.textWeight);
                view.text_sav_add_item.setViewHolder(holder);
                view.text_sav_add_item.setStampAddItemClickListner(this);

                if (hideAddLayout) {
                    view.text_sav_add_item.hideALL();
                }
                // Deletion is not done here; the current position goes to the registered
                // onSwipeListener, and nothing happens if none is set.
                view.iv_stamp_right_delate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StampAdapter.this.onSwipeListener != null) {
                            StampAdapter.this.onSwipeListener.onDel(view.getAdapterPosition());
                        }
                    }
                });
                // The bottom create layout appears only under the last entry in the list. For
                // example, with 6 entries only the row at position 5 shows it.
                if (view.getAdapterPosition() == itemslist.size() - 1) {
                    view.ll_create_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    view.ll_create_bottom_layout.setVisibility(View.GONE);
                }

                if (drawBack) {
                    view.text_sav_add_item.hideAddLayout();
                }

                break;
            }
            case 2: {
                final ImageViewNewHolder view = (ImageViewNewHolder) holder;
                String urlImage = itemslist.get(holder.getAdapterPosition()).imagefile;
                // An empty url clears any pending Glide load on the reused ImageView, so a
                // recycled row does not show the previous row's picture.
                if (!TextUtils.isEmpty(urlImage)) {
                    Glide.with(con).load(urlImage).dontAnimate().into(view.iv_stamp_image);
                } else {
                    Glide.clear(view.iv_stamp_image);
                }
                view.image_sav_add_item.setViewHolder(holder);
                view.image_sav_add_item.setStampAddItemClickListner(this);
                if (hideAddLayout) {
                    view.image_sav_add_item.hideALL();
                }

                if (modle.imagedis != null && !TextUtils.isEmpty(modle.imagedis)) {
                    view.et_stamp_image_dis.setText(modle.imagedis);
                } else {
                    view.et_stamp_image_dis.setText("");
                }

                view.et_stamp_image_dis.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            sendEditTextEventBus(view, modle, 1, view.getAdapterPosition());

                        }

                    }
                });
                view.et_stamp_image_dis.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = view.et_stamp_image_dis.getText().toString().trim();
                        // The image caption is kept in imagedis, separate from context, and is
                        // saved trimmed in the same way as text rows.
                        itemslist.get(view.getAdapterPosition()).imagedis = content;

                    }
                });

                view.iv_stamp_right_delate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StampAdapter.this.onSwipeListener != null) {
                            StampAdapter.this.onSwipeListener.onDel(view.getAdapterPosition());
                        }
                    }
                });
                if (view.getAdapterPosition() == itemslist.size() - 1) {
                    view.ll_create_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    view.ll_create_bottom_layout.setVisibility(View.GONE);
                }

                if (drawBack) {
                    view.image_sav_add_item.hideAddLayout();
                }
                break;
            }
            case 3: {
                PreviewHeadViewHolder view = (PreviewHeadViewHolder) holder;
                String userIcon = itemslist.get(holder.getAdapterPosition()).usericon;
                String userName = itemslist.get(holder.getAdapterPosition()).username;
                String userLocation = itemslist.get(holder.getAdapterPosition()).userlocation;

                String locationTime = itemslist.get(holder.getAdapterPosition()).locationtime;

                // Visibility is reset to VISIBLE first because the hide rules below only ever set
                // GONE, and a recycled view could still carry GONE from an earlier bind.
                view.tv_preview_location.setVisibility(View.VISIBLE);
                // A non-empty gpsText wins. Otherwise city and poiname are joined with a dash, but
                // only when both are present: city "A" and poiname "B" give "A-B", and a missing
                // half gives empty text.
                if (modle.gpsText != null && !TextUtils.isEmpty(modle.gpsText)) {
                    view.tv_preview_location.setText(modle.gpsText);

                    if (modle.gpsText.equals("不显示所在位置")) {
                        view.tv_preview_location.setVisibility(View.GONE);

                    }
                } else {
                    if (!TextUtils.isEmpty(modle.city) && !TextUtils.isEmpty(modle.poiname)) {
                        view.tv_preview_location.setText(modle.city + "-" + modle.poiname);
                    } else {
                        view.tv_preview_location.setText("");
                    }
                }
                // The fixed sentinel text hides the location row whether it arrives through
                // gpsText or through poiname.
                String poiName = itemslist.get(view.getAdapterPosition()).poiname;
                if (poiName != null && !TextUtils.isEmpty(poiName)) {
                    if (poiName.equals("不显示所在位置")) {
                        view.tv_preview_location.setVisibility(View.GONE);

                    }
                }

                // A user icon url is loaded with a circular crop; without one, the bundled default
                // head image is shown uncropped.
                if (!TextUtils.isEmpty(userIcon))
                    Glide.with(con).load(userIcon)
                            .transform(new GlideCircleTransform(con)).into(view.iv_preview_usericon);
                else {
                    Glide.with(con)
                            .load(R.mipmap.user_head_default_icon).into(view.iv_preview_usericon);
                }

                view.tv_preview_username.setText(userName);

                break;
            }
            case 4: {
                final DisplayCoverHolder view = (DisplayCoverHolder) holder;
                String titleBackgroundUrl = itemslist.get(view.getAdapterPosition()).titlebackground;
                // Puts the row in either its empty-cover or image-shown state, based on whether
                // titlebackground holds a url.
                display(view.add_title_bg_rl, view.title_background, view.title_shade, view.title_image, titleBackgroundUrl);

                view.title_background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the cover toggles a tinted shade. When shown, the shade is given
                        // the cover's measured height so it covers the image exactly.
                        if (view.title_shade.getVisibility() == View.VISIBLE) {
                            view.title_shade.setVisibility(View.GONE);
                            view.title_shade.setBackground(null);
                        } else {
                            int titleheight = view.title_background.getHeight();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.title_shade.getLayoutParams();
                            params.height = titleheight;
                            view.title_shade.setLayoutParams(params);
                            view.title_shade.setVisibility(View.VISIBLE);
                            view.title_shade.setBackgroundColor(StampAdapter.this.con.getResources().getColor(R.color.dispaly_title_background));

                        }

                    }
                });

                // Replacing first clears the shade, then asks the screen over the bus to pick a
                // photo for this position. The new url is expected back through
                // setTitlebackgroundUrl.
                view.title_replace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.title_shade.setVisibility(View.GONE);
                        view.title_shade.setBackground(null);
                        invokePhonto(view.getAdapterPosition());
                    }
                });

                // Removal clears the url in the model, posts notify_remove for this position, and
                // redraws the row in its empty state at once instead of waiting for a rebind.
                view.title_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemslist.get(view.getAdapterPosition()).titlebackground = "";
                        notifyRemove(view.getAdapterPosition());
                        display(view.add_title_bg_rl, view.title_background, view.title_shade, view.title_image, "");
                    }
                });

                view.add_title_bg_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        invokePhonto(view.getAdapterPosition());
                    }
                });
                break;

            }
            default:
                break;
        }
    }

    /**
     * 移动item
     *
     * @param fromPosition 从
     * @param toPosition   到
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Every path returns true, so the drag callback is always told the move was handled, even
        // when nothing changed.
        if (itemslist == null)
            return true;

        // Positions 0 to 2 are pinned: a drag starting or ending there is ignored. For example,
        // moving 5 to 4 swaps the two entries, while moving 3 to 2 leaves the list unchanged.
        if (fromPosition == 0 || fromPosition == 1 || fromPosition == 2 || toPosition == 0 || toPosition == 1 || toPosition == 2) {
            return true;
        }
        // The list is swapped before notifyItemMoved so that the animation and later binds read
        // the same order.
        Collections.swap(itemslist, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    private StampAdapter.onSwipeListener onSwipeListener;

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Callbacks for row actions; this adapter calls only onDel, from the delete icons on text and
     * image rows.
     */
    public interface onSwipeListener {
        void onTop(int position);

        void onDel(int position);
    }

    public void setOnSwipeListener(StampAdapter.onSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public void addTextItem(int position) {
        // The new empty text entry goes directly after the row whose add button was pressed. For
        // example, pressing add on position 3 inserts at index 4, and later entries shift down by
        // one.
        itemslist.add(position + 1, new StampItemInfo(1,null));
        // A full refresh is used rather than an insert notification, so every row rebinds and the
        // bottom-layout visibility of the previous last row is recomputed.
        this.notifyDataSetChanged();
    }

    @Override
    public void addImageItem(int position) {
        itemslist.add(position + 1, new StampItemInfo(2,null));
        this.notifyDataSetChanged();
    }


    /**
     * Delivered on the main thread, so the view changes below are made on the UI thread even when
     * the event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus bus) {
        //查看完成之后需要显示添加tip的广播
        if (!TextUtils.isEmpty(bus.receiveName) && bus.receiveName.equalsIgnoreCase("create_stamp_title_add_show")) {

            // Only the latest bound title row is affected, and the event is ignored if no title
            // has been bound yet.
            if (titleHolder != null) {
                titleHolder.title_sav_add_item.showAddLayout();
            }
        } else if (!TextUtils.isEmpty(bus.receiveName) && bus.receiveName.equalsIgnoreCase("draw_back")) {
            // Sets the flag without notifying, so rows already on screen keep their add layouts
            // until they are bound again.
            drawBack = bus.checkstatus;

        }
    }

    /**
     * Packs the focused holder, its entry, the field kind and the position into one
     * stamp_edit_focus message. Receivers can then act on the field without asking the adapter
     * again.
     */
    public void sendEditTextEventBus(RecyclerView.ViewHolder focusholder, StampItemInfo focusInfo, int stampEditType, int stampItemPosition) {

        MessageEventBus bus = new MessageEventBus();
        bus.receiveName = "stamp_edit_focus";
        bus.focusholder = focusholder;
        bus.stampEditType = stampEditType;
        bus.stampItemPosition = stampItemPosition;
        bus.focusInfo = focusInfo;
        EventBus.getDefault().post(bus);
    }

    /**
     * Only the position is sent; the receiver must use that position when it calls
     * setTitlebackgroundUrl with the chosen image.
     */
    public void invokePhonto(int stampItemPosition) {
        MessageEventBus bus = new MessageEventBus();
        bus.receiveName = "invoke_phonto";
        bus.stampItemPosition = stampItemPosition;
        EventBus.getDefault().post(bus);
    }

    /**
     * Posts the position of a cover whose background was just cleared. The model change has
     * already been made by the caller here.
     */
    public void notifyRemove(int stampItemPosition) {
        MessageEventBus bus = new MessageEventBus();
        bus.receiveName = "notify_remove";
        bus.stampItemPosition = stampItemPosition;
        EventBus.getDefault().post(bus);
    }


    /**
     * The fontFamily argument is stored in the style field, which binding passes to
     * ProcessingTextUtils.setTextColor. Only this row is rebound afterwards.
     */
    public void setTextStyle(int position, String fontFamily, String textAlign, String textWeight) {
        itemslist.get(position).style = fontFamily;
        itemslist.get(position).textAlign = textAlign;
        itemslist.get(position).textWeight = textWeight;
        this.notifyItemChanged(position);
    }

    /**
     * Turns the boolean into the "yes" or "no" strings that the title binding compares against;
     * true ends up as black title text.
     */
    public void setTextLighter(int position, boolean textColor) {
        if (textColor) {
            itemslist.get(position).displaybool = "yes";
        } else {
            itemslist.get(position).displaybool = "no";
        }

        this.notifyItemChanged(position);
    }


    /**
     * Switches between the add-background placeholder and the image views. When
     * Utils.isNullOrEmpty(url) holds, the placeholder shows and both the image and its shade are
     * hidden; otherwise the placeholder is hidden and the url is loaded without animation.
     */
    public void display(final RelativeLayout add_title_bg_rl,
                        final RelativeLayout title_background,
                        final RelativeLayout title_shade,
                        final ImageView title_image,
                        String url) {

        if (Utils.isNullOrEmpty(url)) {
            add_title_bg_rl.setVisibility(View.VISIBLE);
            title_background.setVisibility(View.GONE);
            title_shade.setVisibility(View.GONE);
        } else {
            add_title_bg_rl.setVisibility(View.GONE);
            title_background.setVisibility(View.VISIBLE);
            Glide.with(con).load(url).dontAnimate().into(title_image);
        }

    }

    /**
     * Saves the picked cover url and rebinds only that row, so display switches it to the image
     * state.
     */
    public void setTitlebackgroundUrl(int position, String url) {
        itemslist.get(position).titlebackground = url;
        this.notifyItemChanged(position);
    }


}

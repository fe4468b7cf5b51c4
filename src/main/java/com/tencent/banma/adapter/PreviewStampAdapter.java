/*
 * Renders a read-only preview of a stamp as a RecyclerView list, one row per StampItemInfo.
 * getItemViewType returns each item's itemType (0 title, 1 text, 2 image, 3 author header, 4
 * cover), onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * it from the same item. In every bind branch, swipe, focus and add-item controls are switched off
 * so nothing can be edited. Cover rows go through display, which shows or hides the cover views
 * and loads the background with Glide.
 */
package com.tencent.banma.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.adapter.ViewHoder.DisplayCoverHolder;
import com.tencent.banma.adapter.ViewHoder.ImageViewHolder;
import com.tencent.banma.adapter.ViewHoder.PreviewHeadViewHolder;
import com.tencent.banma.adapter.ViewHoder.TextViewHolder;
import com.tencent.banma.adapter.ViewHoder.TitleHolder;
import com.tencent.banma.model.StampItemInfo;

import java.util.List;

public class PreviewStampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after a
     * notify call.
     */
    public List<StampItemInfo> itemslist;
    public PreviewStampAdapter(List<StampItemInfo> itemslist)
    {
        this.itemslist = itemslist;
    }
    /**
     * Each known viewType inflates its own layout with attachToRoot false, since RecyclerView
     * attaches the row itself. A type outside 0 to 4 leaves both view and holder null, and null is
     * returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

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
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_display_cover, parent, false);
                holder = new DisplayCoverHolder(view);
                break;
        }
        // The root of every inflated row is disabled, so rows don't show pressed or enabled states
        // in the preview.
        if(view!=null){
            view.setEnabled(false);
        }
        return holder;
    }

    /**
     * With an empty url all three cover views are hidden. Otherwise the add-background control is
     * hidden, the background shown and the image loaded without animation; title_shade keeps
     * whatever visibility it already had.
     */
    public void display(RelativeLayout add_title_bg_rl, RelativeLayout title_background, RelativeLayout title_shade, ImageView title_image, String url)
    {
        if(Utils.isNullOrEmpty(url))
        {
            add_title_bg_rl.setVisibility(View.GONE);
            title_background.setVisibility(View.GONE);
            title_shade.setVisibility(View.GONE);
        }
        else
        {
            add_title_bg_rl.setVisibility(View.GONE);
            title_background.setVisibility(View.VISIBLE);
            Glide.with(BanmaApplication.context).load(url).dontAnimate().into(title_image);
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so nothing is bound.
        return itemslist == null ? 0 : itemslist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's itemType must be one of the five types handled in onCreateViewHolder.
        return itemslist == null ? 0 :itemslist.get(position).itemType;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        // Reads the position from the holder instead of the p parameter, and every later lookup
        // uses this index.
        int position = holder.getAdapterPosition();
        StampItemInfo info = itemslist.get(position);

        switch(getItemViewType(position)) {
            case 0:
                TitleHolder titleHolder = (TitleHolder) holder;
                // The title field is made non-focusable so it can't take input in the preview.
                titleHolder.title_sav_add_item.hideALL();
                titleHolder.et_stamp_title.setFocusable(false);
                String title = itemslist.get(titleHolder.getAdapterPosition()).context;
                titleHolder.et_stamp_title.setText(title);
                // Only the exact value "no" hides the content view. Null or any other value shows
                // it.
                if("no".equals(itemslist.get(titleHolder.getAdapterPosition()).displaybool)){
                    titleHolder.content_view.setVisibility(View.GONE);
                }else{
                    titleHolder.content_view.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                TextViewHolder textHolder = (TextViewHolder) holder;
                // Text rows hide their top and unread buttons, turn off swipe, and make all three
                // text fields non-focusable.
                textHolder.text_sav_add_item.hideALL();
                textHolder.btnTop.setVisibility(View.GONE);
                textHolder.btnUnRead.setVisibility(View.GONE);
                textHolder.sml_stamp_text.setSwipeEnable(false);
                textHolder.et_stam_text_context.setFocusable(false);
                textHolder.et_stamp_text_quote.setFocusable(false);
                textHolder.et_stamp_text_title.setFocusable(false);

                //设置文本的显示样式(mod_txt、title、paragraph)
                if(info.style!=null){
                    if(info.style.equals("mod_txt")){
                        textHolder.et_stamp_text_title.setBackground(null);
                    }else if(info.style.equals("title")){
                        textHolder.et_stamp_text_title.setBackground(null);
                        //设置文本内容为黑体
                        info.textWeight = "bold";
                    }else if(info.style.equals("paragraph")){
                        textHolder.et_stamp_text_title.setBackgroundResource(R.drawable.text_yinyong_120);
                    }
                }else{
                    textHolder.et_stamp_text_title.setBackground(null);
                }
                //设置文本字体的粗细
                if(info.textWeight!=null){
                    if(info.textWeight.equals("normal")){
                        textHolder.et_stamp_text_title.getPaint().setFakeBoldText(false);
                    }else if(info.textWeight.equals("bold")){
                        textHolder.et_stamp_text_title.getPaint().setFakeBoldText(true);
                    }
                }else{
                    //设置默认的字体粗细
                    textHolder.et_stamp_text_title.getPaint().setFakeBoldText(false);
                }
                //设置文本的对齐方式
                if(info.textAlign!=null){
                    if(info.textAlign.equals("left")){
                        textHolder.et_stamp_text_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }else if(info.textAlign.equals("center")){
                        textHolder.et_stamp_text_title.setGravity(Gravity.CENTER);
                    }else if(info.textAlign.equals("right")){
                        textHolder.et_stamp_text_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    }
                }else{
                    //设置默认的对齐方式
                    textHolder.et_stamp_text_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }

                //设置文本的内容
                if(info.context!=null&&!TextUtils.isEmpty(info.context)){
                    textHolder.et_stamp_text_title.setVisibility(View.VISIBLE);
                    String text = itemslist.get(textHolder.getAdapterPosition()).context;
                    textHolder.et_stamp_text_title.setText(text);
                }else{
                    textHolder.et_stamp_text_title.setVisibility(View.GONE);
                }

                break;
            case 2:
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                String image = itemslist.get(holder.getAdapterPosition()).imagefile;
                // Clearing the target cancels any pending load, so a recycled row can't show a
                // previous item's image.
                if(!TextUtils.isEmpty(image)){
                    Glide.with(BanmaApplication.context).load(image).dontAnimate().into(imageHolder.iv_stamp_image);
                }else{
                    Glide.clear(imageHolder.iv_stamp_image);
                }

                //设置图片描述
                if(!TextUtils.isEmpty(itemslist.get(holder.getAdapterPosition()).imagedis)){
                    imageHolder.et_stamp_image_dis.setVisibility(View.VISIBLE);
                    imageHolder.et_stamp_image_dis.setText(itemslist.get(imageHolder.getAdapterPosition()).imagedis);
                }else{
                    imageHolder.et_stamp_image_dis.setVisibility(View.GONE);
                }
                imageHolder.et_stamp_image_dis.setFocusable(false);
                imageHolder.sml_stamp_image.setSwipeEnable(false);
                imageHolder.image_sav_add_item.hideALL();
                imageHolder.btnTop.setVisibility(View.GONE);
                imageHolder.btnUnRead.setVisibility(View.GONE);
                break;
            case 3:
                PreviewHeadViewHolder headHolder = (PreviewHeadViewHolder) holder;
                String usericon = itemslist.get(holder.getAdapterPosition()).usericon;
                String username = itemslist.get(holder.getAdapterPosition()).username;
                String userlocation = itemslist.get(holder.getAdapterPosition()).userlocation;
                String locationtime = itemslist.get(holder.getAdapterPosition()).locationtime;
                // Visibility is reset first because a recycled row may have been hidden by a
                // previous item.
                headHolder.tv_preview_location.setVisibility(View.VISIBLE);

                // Location text order: a non-empty gpsText wins, and is hidden if it equals the
                // fixed marker text. Otherwise, for example, city "A" and poiname "B" give "A-B".
                // If either is empty the text is cleared.
                if(info.gpsText!=null&&!TextUtils.isEmpty(info.gpsText)){
                    headHolder.tv_preview_location.setText(info.gpsText);
                    if(info.gpsText.equals("不显示所在位置")){
                        headHolder.tv_preview_location.setVisibility(View.GONE);
                    }
                }else{
                    if(!TextUtils.isEmpty(info.city)&&!TextUtils.isEmpty(info.poiname)){
                        headHolder.tv_preview_location.setText(info.city+"-"+info.poiname);
                    }else{
                        headHolder.tv_preview_location.setText("");
                    }
                }

                // A poiname equal to the marker text hides the location even when gpsText was
                // shown.
                String poiname = itemslist.get(headHolder.getAdapterPosition()).poiname;
                if("不显示所在位置".equals(poiname)&&poiname!=null&&!TextUtils.isEmpty(poiname)){
                    headHolder.tv_preview_location.setVisibility(View.GONE);
                }

                // A non-empty icon url is loaded cropped to a circle; otherwise the default head
                // icon is shown.
                if(!TextUtils.isEmpty(usericon)){
                    Glide.with(BanmaApplication.context).load(usericon).
                            transform(new GlideCircleTransform(BanmaApplication.context)).into(headHolder.iv_preview_usericon);
                }else {
                    Glide.with(BanmaApplication.context).load(R.mipmap.user_head_default_icon).into(headHolder.iv_preview_usericon);
                }

                headHolder.tv_preview_username.setText(username);

                break;
            case 4:
                DisplayCoverHolder coverHolder = (DisplayCoverHolder) holder;
                // The cover background url comes from the item's titlebackground field.
                String title_url = itemslist.get(coverHolder.getAdapterPosition()).titlebackground;
                display(coverHolder.add_title_bg_rl, coverHolder.title_background, coverHolder.title_shade, coverHolder.title_image, title_url);
                break;
        }
    }
}

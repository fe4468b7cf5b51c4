/*
 * Binds a list of stamp records to list rows, using one of two row layouts picked once by the
 * constructor's type argument: 0 gives a multi-image card, any other value a single-cover card.
 * For each row, getView fills in the title, relative time, read count and cover images parsed from
 * a JSON array string, and sends title and image taps to a ContentClickListner set from outside.
 * When showMeOrOther is true, rows also show a status label and an action button that opens a
 * bottom popup with delete, share and edit. Delete asks for confirmation, sends an HTTP request,
 * then removes the item. Share fills the shared shareinfo field and opens a menu whose taps go to
 * WeChat, QQ or the clipboard. mCollapsed and shareinfo are adapter-wide, so one popup and one
 * share flow are tracked at a time.
 */
package com.tencent.banma.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.TimeBeforeUtil;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.activity.CreateStampActivity;
import com.tencent.banma.adapter.ViewHoder.ImageAdapterViewHolder;
import com.tencent.banma.common.Apn;
import com.tencent.banma.helper.StampShareHelper;
import com.tencent.banma.model.ListImageTypeBean;
import com.tencent.banma.model.ShareStampInfo;
import com.tencent.banma.views.BottomPopWindowsOptions;
import com.tencent.banma.views.ShareMyStampMenu;
import com.tencent.banma.views.TwoButtonDialog;
import com.tencent.banma.volleytool.HttpUtilsCallBack;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The constructor stores the caller's list reference, so the removal in deleteItem also
     * changes the list the caller holds.
     */
    private final ArrayList<ListImageTypeBean.DataBean.ResultBean> data;
    /**
     * After a successful delete, this listener is given the new item count.
     */
    private final AdapterControlerListener mListener;
    /**
     * 0 selects the imges_item_a layout and any other value selects imges_item_b; it is set once,
     * so every recycled view's tag holds a holder filled by the same branch.
     */
    private int itemType = 0;
    /**
     * True for the user's own uploads: rows then show the status label and the delete/share/edit
     * menu, while false hides both.
     */
    private final boolean showMeOrOther;
    private final LayoutInflater mInfalter;
    /**
     * One flag for the whole adapter, not one per row. setItemImageState flips it, and a menu
     * opens only while it is true, so another press while a popup is open is ignored until the
     * dismiss callback flips it back.
     */
    private boolean mCollapsed = true;
    private boolean draftEmpty = true;


    /**
     * The inflater is taken once from the given context and reused for every row that getView
     * inflates.
     */
    @SuppressLint("NewApi")
    public ImageAdapter(Context context, int type, ArrayList<ListImageTypeBean.DataBean.ResultBean> data, AdapterControlerListener listener, boolean showMeOrOther, boolean draftempty) {
        super();
        this.mContext = context;
        this.itemType = type;
        this.data = data;
        this.draftEmpty = draftempty;
        this.mListener = listener;
        this.showMeOrOther = showMeOrOther;
        mInfalter = LayoutInflater.from(mContext);

    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called and never indexes a null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position, not the record; callers get the record through
        // ContentClickListner or by indexing data.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ListImageTypeBean.DataBean.ResultBean bean = data.get(position);

        if (itemType == 0) {
            final ImageAdapterViewHolder finalHolder;

            // A holder is built only when a view is freshly inflated; setTag below lets later
            // reuse skip the findViewById lookups.
            if (convertView == null) {
                finalHolder = new ImageAdapterViewHolder();
                // 找到item_a的布局
                view = mInfalter.inflate(R.layout.imges_item_a, null, false);

                finalHolder.ll_image_a_layout = view.findViewById(R.id.ll_image_a_layout);
                finalHolder.rl_extension_layout_a = view.findViewById(R.id.rl_extension_layout_a);

                finalHolder.a_img_left = view.findViewById(R.id.a_img_left);
                finalHolder.a_img_right = view.findViewById(R.id.a_img_right);
                finalHolder.a_img_right_01 = view.findViewById(R.id.a_img_right_01);
                finalHolder.a_img_right_02 = view.findViewById(R.id.a_img_right_02);
                finalHolder.a_title = view.findViewById(R.id.a_title);
                finalHolder.tv_stamp_dis_dis = view.findViewById(R.id.tv_stamp_dis_dis);
                finalHolder.tv_stamp_praised_num = view.findViewById(R.id.tv_stamp_praised_num);
                finalHolder.a_position = view.findViewById(R.id.a_position);
                finalHolder.a_looks = view.findViewById(R.id.a_looks);
                finalHolder.a_time = view.findViewById(R.id.a_time);
                finalHolder.a_status = view.findViewById(R.id.a_status);
                //分隔View
                finalHolder.v_time_status_deliver = view.findViewById(R.id.v_time_status_deliver);
                finalHolder.image_item_view_background = view.findViewById(R.id.image_item_view_background);
                finalHolder.a_bt_img = view.findViewById(R.id.a_bt_img);
                view.setTag(finalHolder);

            } else {
                finalHolder = (ImageAdapterViewHolder) convertView.getTag();
            }

            // Title text is reset on every bind, since the view may be recycled.
            finalHolder.a_title.setText(data.get(position).getTitle());

            //如果gpstext的内容为空，则隐藏定位信息
            String gpsText = data.get(position).getGpsText();
            // Both null and empty location text hide the location view; otherwise the view is made
            // visible again, in case a recycled view had hidden it.
            if (gpsText != null && !TextUtils.isEmpty(gpsText)) {
                finalHolder.a_position.setVisibility(View.VISIBLE);
                finalHolder.a_position.setText(gpsText);

            } else {
                finalHolder.a_position.setVisibility(View.GONE);
            }
            // 时间戳为秒，乘1000转为毫秒
            finalHolder.a_time.setText(TimeBeforeUtil.timeBefore(Long.parseLong(data.get(position).getUpdatedAt()) * 1000));
            // The visit count is joined with a read suffix by string concatenation.
            finalHolder.a_looks.setText(data.get(position).getVisitCount() + "阅读");

            // The listener field is read when the tap happens, not when the row is bound, so a
            // listener set after binding still receives taps; a null listener makes the tap do
            // nothing.
            finalHolder.ll_image_a_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentlistner != null) {
                        contentlistner.contentClick(data.get(position));
                    }

                }
            });

            // 用于区别我的上传和他的上传的公开与私密的
            if (showMeOrOther) { // 传过来的布尔变量为真 我的上传, 显示状态
                // Status 2 shows a public label and 0 shows a visible-to-self label. Any other
                // value hides both the label and the separator view beside the time.
                finalHolder.a_status.setVisibility(View.VISIBLE); // 我的上传里面的状态
                finalHolder.v_time_status_deliver.setVisibility(View.VISIBLE);
                if (bean.getStatus() == 2) {
                    finalHolder.a_status.setText("公开");
                } else if (bean.getStatus() == 0) {
                    finalHolder.a_status.setText("仅自己可见");
                } else {
                    finalHolder.a_status.setVisibility(View.GONE);
                    finalHolder.v_time_status_deliver.setVisibility(View.GONE);
                }
            } else {
                finalHolder.a_status.setVisibility(View.GONE);
                finalHolder.v_time_status_deliver.setVisibility(View.GONE);
            }
            //如果description为空的话，描述会被隐藏掉
            if(!TextUtils.isEmpty(bean.getDescription())){
                finalHolder.tv_stamp_dis_dis.setVisibility(View.VISIBLE);
                finalHolder.tv_stamp_dis_dis.setText(bean.getDescription());
                
            }else{
                finalHolder.tv_stamp_dis_dis.setVisibility(View.GONE);
            }

            // Praise count is written straight into the text view.
            finalHolder.tv_stamp_praised_num.setText(bean.getPraiseCount());


            //给标题添加点击事件，可以跳转
            finalHolder.a_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentlistner != null) {
                        contentlistner.contentClick(data.get(position));
                    }
                }
            });

            int imageCount = Integer.valueOf(data.get(position).getImageCount());
            String listCover = data.get(position).getListCover();

            // The number of covers comes from the JSON array's length, not from imageCount. For
            // example, 2 entries show only the left image from element 0, while 5 entries fill all
            // three slots from elements 0, 1 and 2 and ignore the rest.
            try {
                if (!TextUtils.isEmpty(bean.getListCover())) {
                    JSONArray myJsonArray = new JSONArray(bean.getListCover());
                    int size = myJsonArray.length();
                    Log.i("myJsonArray", "listCover.size:" + size);

                    // An empty array hides the whole image block.
                    if (size == 0) {
                        finalHolder.ll_image_a_layout.setVisibility(View.GONE); // 是0的话，直接隐藏
                    } else if (size > 0 && size < 3) {
                        finalHolder.ll_image_a_layout.setVisibility(View.VISIBLE);
                        // With one or two covers the right column is hidden, and only the first
                        // URL is loaded into the left image.
                        finalHolder.a_img_right.setVisibility(View.GONE);
                        finalHolder.a_img_left.setVisibility(View.VISIBLE);


                        final String listCoverStrLeft = myJsonArray.get(0).toString();
                        // checkImageUrl rejects null, empty and the literal text null, which hides
                        // the image block instead of loading nothing.
                        if (checkImageUrl(listCoverStrLeft)) {
                            Glide.with(mContext).load(listCoverStrLeft).dontAnimate().into(finalHolder.a_img_left);
                        } else {
                            finalHolder.ll_image_a_layout.setVisibility(View.GONE); // 为空则直接把ll隐藏掉
                        }


                    } else if (size >= 3) { // >=3 就三张进来
                        // Both columns are made visible again here, since a recycled view may have
                        // had them hidden by the one-or-two branch.
                        finalHolder.ll_image_a_layout.setVisibility(View.VISIBLE);
                        finalHolder.a_img_right.setVisibility(View.VISIBLE);
                        finalHolder.a_img_left.setVisibility(View.VISIBLE);

                        final String listCoverStrLeft = myJsonArray.get(0).toString();
                        final String listCoverStrRightUp = myJsonArray.get(1).toString();
                        final String listCoverStrRightDown = myJsonArray.get(2).toString();

                        // Each of the three URLs is checked on its own, and any one failing hides
                        // the whole block, even if the loads before it already started.
                        if (checkImageUrl(listCoverStrLeft)) {
                            Glide.with(mContext).load(listCoverStrLeft).dontAnimate().into(finalHolder.a_img_left);
                        } else {
                            finalHolder.ll_image_a_layout.setVisibility(View.GONE); // 为空则直接把ll隐藏掉
                        }
                        if (checkImageUrl(listCoverStrRightUp)) {
                            Glide.with(mContext).load(listCoverStrRightUp).dontAnimate().into(finalHolder.a_img_right_01);
                        } else {
                            finalHolder.ll_image_a_layout.setVisibility(View.GONE); // 为空则直接把ll隐藏掉
                        }

                        if (checkImageUrl(listCoverStrRightDown)) {
                            Glide.with(mContext).load(listCoverStrRightDown).dontAnimate().into(finalHolder.a_img_right_02);
                        } else {
                            finalHolder.ll_image_a_layout.setVisibility(View.GONE); // 为空则直接把ll隐藏掉
                        }

                    }


                } else {
                    finalHolder.ll_image_a_layout.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                // Malformed cover JSON hides the image block and logs the stack trace instead of
                // failing the bind.
                finalHolder.ll_image_a_layout.setVisibility(View.GONE); // 异常的话，直接把ll隐藏。
                e1.printStackTrace();

            }

            // 我的图章item底部的分享与删除图标添加点击
            if (showMeOrOther) { // 是我的上传，那么我的蒙版显示，其它的隐藏掉
                // In this layout the tap target is rl_extension_layout_a, while setItemImageState
                // turns the arrow in a_bt_img.
                finalHolder.rl_extension_layout_a.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // The popup opens only when the shared flag says collapsed.
                        // setItemImageState flips the flag to expanded here, and the dismiss
                        // listener flips it back.
                        if (mCollapsed) {
                            setItemImageState(finalHolder.a_bt_img);
                            // A new popup is built on every tap. Item labels and colors are given
                            // in the same order as the indices handled below.
                            final BottomPopWindowsOptions options = new BottomPopWindowsOptions(mContext);
                            options.setItemText("删除", "分享", "编辑");
                            options.setColors(R.color.bottom_delete_color, R.color.black, R.color.black);
                            options.showPopupWindow();

                            // Dismissing the popup, by any route, turns the arrow back and re-arms
                            // the mCollapsed guard.
                            options.setDismissListner(new BottomPopWindowsOptions.OptionsDismissListner() {

                                @Override
                                public void OptionsDismiss() {
                                    setItemImageState(finalHolder.a_bt_img);
                                }
                            });

                            options.setItemClickListener(new BottomPopWindowsOptions.onPopupWindowItemClickListener() {

                                @Override
                                public void onItemClick(int i) {
                                    // Indices match the setItemText order: 0 delete, 1 share, 2
                                    // edit.
                                    switch (i) {
                                        case 0: // 删除
                                            deleteClick(position);
                                            break;
                                        case 1: // 分享
                                            // The no-argument Handler posts to the looper of the
                                            // thread running onItemClick. The runnable fires 500
                                            // ms later, after options.dismiss() below has already
                                            // run.
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // shareinfo must be built before the menu is shown,
                                                    // because the menu's click handler reads shareinfo
                                                    // and skips sharing while it is null.
                                                    bulidShareInfo(position);
                                                    shareMyStamp = new ShareMyStampMenu(mContext, shareStampClickListner);
                                                    shareMyStamp.show();
                                                }
                                            }, 500);
                                            break;
                                        case 2: // 编辑
                                            goCreatStampActivity(data.get(position).getId());
                                            break;
                                        default:
                                            break;
                                    }
                                    // The popup is dismissed after every choice, including delete,
                                    // which opens its own confirmation dialog.
                                    options.dismiss();
                                }

                            });

                        }

                    }
                });

            } else {
                //不显示蒙版
                finalHolder.rl_extension_layout_a.setVisibility(View.GONE);
            }

        } else {// 其它条目类型
            // Non-zero item types use the single-cover layout, with separate holder fields
            // prefixed b_.
            final ImageAdapterViewHolder finalHolder;

            if (convertView == null) {
                finalHolder = new ImageAdapterViewHolder();
                view = mInfalter.inflate(R.layout.imges_item_b, null, false);
                finalHolder.b_img = view.findViewById(R.id.b_img);

                finalHolder.b_title = view.findViewById(R.id.b_title);
                finalHolder.b_looks = view.findViewById(R.id.b_looks);
                finalHolder.b_time = view.findViewById(R.id.b_time);
                finalHolder.b_status = view.findViewById(R.id.b_status);
                finalHolder.b_bt_img = view.findViewById(R.id.b_bt_img);
                finalHolder.v_b_time_status_deliver = view.findViewById(R.id.v_b_time_status_deliver);

                view.setTag(finalHolder);

            } else {
                finalHolder = (ImageAdapterViewHolder) convertView.getTag();
            }
            try {

                // imageCount comes from a string field. When it is 0, the cover is hidden without
                // parsing listCover at all.
                int imageCount = Integer.valueOf(data.get(position).getImageCount());

                if (imageCount == 0) {
                    finalHolder.b_img.setVisibility(View.GONE);
                } else {
                    finalHolder.b_img.setVisibility(View.VISIBLE);
                    // Only element 0 of the cover array is used, with a cover suffix appended to
                    // the URL before loading.
                    JSONArray coverArray = new JSONArray(data.get(position).getListCover());
                    final String originUrl = coverArray.get(0).toString();
                    // 加上"!cover"后缀加载封面图
                    Glide.with(mContext).load(originUrl + "!cover").dontAnimate().into(finalHolder.b_img);
                }
            } catch (JSONException e1) {
                // If the JSON is malformed, the cover image is hidden.
                e1.printStackTrace();
                finalHolder.b_img.setVisibility(View.GONE);
            }
            // Title, read count and time are rebound here in the same way as in the multi-image
            // layout.
            finalHolder.b_title.setText(data.get(position).getTitle());
            finalHolder.b_looks.setText(data.get(position).getVisitCount() + "阅读");

            // 时间戳为秒，乘1000转为毫秒
            finalHolder.b_time.setText(TimeBeforeUtil.timeBefore(Long.parseLong(data.get(position).getUpdatedAt()) * 1000));

            // Same status mapping as the other layout: 2 public, 0 visible to self, anything else
            // hides the label and separator.
            if (showMeOrOther) { // 是我的上传，显示状态，其它的隐藏掉
                finalHolder.b_status.setVisibility(View.VISIBLE);
                finalHolder.v_b_time_status_deliver.setVisibility(View.VISIBLE);
                if (bean.getStatus() == 2) {
                    finalHolder.b_status.setText("公开");
                } else if (bean.getStatus() == 0) {
                    finalHolder.b_status.setText("仅自己可见");
                } else {
                    finalHolder.b_status.setVisibility(View.GONE);
                    finalHolder.v_b_time_status_deliver.setVisibility(View.GONE);
                }

            } else {
                //隐藏状态和分隔View
                finalHolder.b_status.setVisibility(View.GONE);
                finalHolder.v_b_time_status_deliver.setVisibility(View.GONE);
            }

            // The cover image and the title both open the content through the listener, each
            // checking it for null when tapped.
            finalHolder.b_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentlistner != null) {
                        contentlistner.contentClick(data.get(position));
                    }

                }
            });

            finalHolder.b_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentlistner != null) {
                        contentlistner.contentClick(data.get(position));
                    }

                }
            });

            // In this layout the button that shows the arrow is also the tap target, unlike the
            // other layout, where the surrounding extension layout takes the tap.
            if (showMeOrOther) { // 我的上传，显示操作菜单
                finalHolder.b_bt_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Same guard and popup flow as the multi-image layout, toggling b_bt_img's
                        // arrow on open and on dismiss.
                        if (mCollapsed) {
                            setItemImageState(finalHolder.b_bt_img);
                            final BottomPopWindowsOptions options = new BottomPopWindowsOptions(mContext);
                            options.setItemText("删除", "分享", "编辑");
                            options.setColors(R.color.bottom_delete_color, R.color.black, R.color.black);
                            options.showPopupWindow();

                            options.setDismissListner(new BottomPopWindowsOptions.OptionsDismissListner() {

                                @Override
                                public void OptionsDismiss() {
                                    setItemImageState(finalHolder.b_bt_img);
                                }
                            });

                            options.setItemClickListener(new BottomPopWindowsOptions.onPopupWindowItemClickListener() {

                                @Override
                                public void onItemClick(int i) {
                                    switch (i) {
                                        case 0: // 删除
                                            deleteClick(position);
                                            break;
                                        case 1: // 分享
                                            // The share menu opens 500 ms after the choice, after
                                            // options.dismiss() has run.
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    bulidShareInfo(position);
                                                    shareMyStamp = new ShareMyStampMenu(mContext, shareStampClickListner);
                                                    shareMyStamp.show();
                                                }
                                            }, 500);
                                            break;
                                        case 2: // 编辑
                                            goCreatStampActivity(data.get(position).getId());
                                            break;
                                        default:
                                            break;
                                    }
                                    options.dismiss();
                                }

                            });

                        }
                    }
                });

            } else { // 他人的上传，隐藏掉
                // For others' uploads the action button is hidden, so no menu can be opened.
                finalHolder.b_bt_img.setVisibility(View.GONE);
            }
        }

        // Returns either the reused convertView or the newly inflated view, now bound to this
        // position.
        return view;
    }

    /**
     * Replaces shareinfo with data from the record at position. An empty description falls back to
     * a default string resource. The URL is what Apn.url returns for the share base, followed by
     * the record's id, so id 42 adds 42 to the end. If the JSON fails to parse, title, description
     * and URL are still set, but no image URL is.
     */
    private void bulidShareInfo(int position) {

        final ListImageTypeBean.DataBean.ResultBean resultBean = data.get(position);
        shareinfo = new ShareStampInfo();
        shareinfo.setTitle(resultBean.getTitle());
        shareinfo.setDiscription(resultBean.getDescription());
        if (TextUtils.isEmpty(resultBean.getDescription())) {
            shareinfo.setDiscription(mContext.getString(R.string.default_share_discription));
        }

        shareinfo.setUrl(Apn.url("http://stamps.example/p/share/id/") + resultBean.getId());
        int imageCount = Integer.valueOf(resultBean.getImageCount());
        String listCover = resultBean.getListCover();
        try {
            JSONArray myJsonArray = new JSONArray(listCover);
            // The first cover becomes the share image only when imageCount is positive; otherwise
            // an empty image URL is set.
            if (imageCount > 0) {
                shareinfo.setImageurl(myJsonArray.get(0).toString());
            } else {
                shareinfo.setImageurl("");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-null, non-empty string that is not the literal text null.
     */
    private boolean checkImageUrl(String url) {

        boolean iSExit = false;
        iSExit = url != null && !TextUtils.isEmpty(url) && !url.equals("null");

        return iSExit;
    }

    //删除图章的确认提示框
    private TwoButtonDialog deleteDialog;

    /**
     * Builds a new confirmation dialog each time and keeps it in a field so both button callbacks
     * can dismiss it. Nothing is sent until the confirm button is pressed.
     */
    private void deleteClick(final int position) {

        deleteDialog = new TwoButtonDialog(mContext);
        deleteDialog.setMessage(mContext.getString(R.string.delete_stamp_dis));
        deleteDialog.setYesOnclickListener(mContext.getString(R.string.delete), new TwoButtonDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                // deleteItem starts the request before the dialog closes. The result arrives later
                // through the HTTP callback.
                deleteItem(position);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setNoOnclickListener(mContext.getString(R.string.cancel), new TwoButtonDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * The bounds check guards against the list having shrunk between opening the dialog and
     * confirming it. An out-of-range position only shows the failure toast.
     */
    private void deleteItem(final int position) {

        if (position < data.size()) {
            // Configures the shared HTTP helper for a delete request for this record's id, with
            // the remaining strings passed as given. request then sends it, with results coming
            // back through the callback below.
            BanmaApplication.getHttpUtils().setDeleteParams(ImageAdapter.class, "project/delete", data.get(position).getId(), "timestamp", "token", "id", "sign", "uid");
            BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {

                @Override
                public void getSuccess(JSONObject obj) {
                    // Success requires code 200 in the response body. A missing code falls back to
                    // 0 and is treated as failure, so the item stays in the list.
                    if (JSONUtils.getInt(obj, "code", 0) == 200) {
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        // The count is reported before removal as size minus one; for example, 5
                        // items report 4, then the item is removed and the list redraws.
                        mListener.setStampSize(data.size() - 1);
                        data.remove(position);
                        ImageAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, "操作失败，请重新操作", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void getFail(int errorcode) {
                    // Transport failures show the same retry toast as a non-200 response, and the
                    // item is kept.
                    Toast.makeText(mContext, "操作失败，请重新操作", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(mContext, "操作失败，请重新操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the create-stamp screen for editing, passing the record's id under the projectid
     * extra.
     */
    private void goCreatStampActivity(String projectId) {

        Intent intent = new Intent(mContext, CreateStampActivity.class);
        intent.putExtra("projectid", projectId);
        mContext.startActivity(intent);
    }

    private ContentClickListner contentlistner;

    /**
     * Can be set at any time, because every click handler reads this field when the tap happens.
     */
    public void setContentListner(ContentClickListner listner) {
        contentlistner = listner;
    }

    public interface ContentClickListner {
        void contentClick(ListImageTypeBean.DataBean.ResultBean resultbean);
    }

    /**
     * Shared by all rows; each share choice overwrites it in bulidShareInfo, and the share menu's
     * click handler reads it.
     */
    private ShareStampInfo shareinfo;

    /**
     * Dispatches on the id of the tapped view. The two WeChat buttons call share2WX with 0 or 1,
     * and QQ and QQ zone cast mContext to Activity, so the adapter must have been built with an
     * Activity for those to work. Each target is skipped while shareinfo is null.
     */
    private View.OnClickListener shareStampClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.iv_share_open_wx:
                    if (shareinfo != null) {
                        StampShareHelper.getInstance().share2WX(mContext, 0, shareinfo);
                    }
                    break;
                case R.id.iv_share_open_wx_zone:
                    if (shareinfo != null) {
                        StampShareHelper.getInstance().share2WX(mContext, 1, shareinfo);
                    }
                    break;
                case R.id.iv_share_open_qq:
                    if (shareinfo != null) {
                        StampShareHelper.getInstance().share2qq((Activity) mContext, shareinfo, qqsharelistner);
                    }
                    break;
                case R.id.iv_share_open_qq_zone:
                    if (shareinfo != null) {
                        StampShareHelper.getInstance().share2QQzone((Activity) mContext, shareinfo, qqsharelistner);
                    }
                    break;
                case R.id.iv_share_open_link:
                    if (shareinfo != null) {
                        // Copies the share URL through the text ClipboardManager and shows a
                        // success toast.
                        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(shareinfo.getUrl()); // 复制
                        Toast.makeText(mContext, mContext.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
            // The share menu closes after any tap, including ids that match no case.
            shareMyStamp.dismissWindow();
        }
    };

    /**
     * QQ share results are only logged. onComplete casts the response to JSONObject before logging
     * it.
     */
    private IUiListener qqsharelistner = new IUiListener() {
        @Override
        public void onCancel() {
            Log.i("imageadapter qqshare", "cancel");

        }

        @Override
        public void onComplete(Object response) {

            JSONObject obj = (JSONObject) response;
            Log.i("imageadapter qqshare", obj.toString());
        }

        @Override
        public void onError(UiError uierror) {

            Log.i("imageadapter qqshare", "onError");
        }
    };

    /**
     * A new share menu is created for each share choice, and it is kept here so the click handler
     * can dismiss it.
     */
    private ShareMyStampMenu shareMyStamp;
    private int sharePosition;


    /**
     * Flips the shared flag first, then picks the arrow: after the flip, collapsed shows the down
     * arrow and expanded the up arrow. Opening and dismissing therefore always toggle in pairs.
     */
    private void setItemImageState(ImageView imageview) {
        mCollapsed = !mCollapsed;
        if (mCollapsed) {
            Glide.with(mContext).load(R.mipmap.item_down).into(imageview);
        } else {
            Glide.with(mContext).load(R.mipmap.item_up).into(imageview);
        }
    }
}

/*
 * Lists saved stamp drafts in one of two row layouts chosen by the constructor's type: 4 selects
 * layout A with up to three cover images and a description, and any other value selects layout B
 * with a single cover. Each row is drawn from the draft returned by
 * DraftSaveHelper.draftSetMoreData, with a colored draft prefix before the title and a relative
 * time. Tapping the picture or the title opens CreateStampActivity with the draft, then notifies
 * the optional ContentClickListner. The more button opens a delete/edit bottom menu; one
 * mCollapsed flag shared by every row gates that menu and picks the arrow icon, and delete goes
 * through a confirmation dialog to DraftSaveHelper.
 */
package com.tencent.banma.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.TimeBeforeUtil;
import com.tencent.banma.activity.CreateStampActivity;
import com.tencent.banma.adapter.ViewHoder.ImageAdapterViewHolder;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.model.DraftRecordInfo;
import com.tencent.banma.views.BottomPopWindowsOptions;
import com.tencent.banma.views.TwoButtonDialog;

import java.util.List;

/**
 * 图章草稿Adapter
 */

public class DraftAdapter extends BaseAdapter {
    /**
     * 4 selects layout A; any other value, including the default 0, selects layout B. It is set
     * only in the constructor.
     */
    private int itemType = 0;
    private final Context mContext;
    private final List<DraftRecordInfo> data;
    private final AdapterControlerListener mListener;
    /**
     * Kept in a field so its own button listeners can dismiss it; each delete tap replaces it with
     * a new dialog.
     */
    private TwoButtonDialog deleteDialog;
    private ContentClickListner contentlistner;
    /**
     * One flag for the whole adapter, not per row: true while no menu is open. Opening a menu
     * flips it to false, and the menu's dismiss callback flips it back.
     */
    private boolean mCollapsed = true;

    @SuppressLint("NewApi")
    public DraftAdapter(Context context, int type, List<DraftRecordInfo> data, AdapterControlerListener listener) {
        mContext = context;
        this.itemType = type;
        this.data = data;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the draft, and getItemId gives 0 for every row.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftRecordInfo draftData = data.get(position);
        final ImageAdapterViewHolder holder;
        // The row is drawn from the draft the helper returns, which replaces the list entry for
        // this call. Layout B still reads timeId from the raw list entry.
        draftData = DraftSaveHelper.getInstance(mContext).draftSetMoreData(draftData);

        if (4 == itemType) {

            // Recycled views are cast to the same holder without checking the layout; this holds
            // because itemType never changes after construction.
            if (convertView == null) {
                holder = new ImageAdapterViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imges_item_a, parent, false);
                holder.ll_image_a_layout = convertView.findViewById(R.id.ll_image_a_layout);
                holder.rl_extension_layout_a = convertView.findViewById(R.id.rl_extension_layout_a);
                holder.rl_stamp_praise_layout = convertView.findViewById(R.id.rl_stamp_praise_layout);

                holder.v_see_time_deliver = convertView.findViewById(R.id.v_see_time_deliver);
                holder.a_img_left = convertView.findViewById(R.id.a_img_left);
                holder.a_img_right = convertView.findViewById(R.id.a_img_right);
                holder.a_img_right_01 = convertView.findViewById(R.id.a_img_right_01);
                holder.a_img_right_02 = convertView.findViewById(R.id.a_img_right_02);
                holder.a_title = convertView.findViewById(R.id.a_title);
                holder.tv_stamp_dis_dis = convertView.findViewById(R.id.tv_stamp_dis_dis);
                holder.tv_stamp_praised_num = convertView.findViewById(R.id.tv_stamp_praised_num);

                holder.a_position = convertView.findViewById(R.id.a_position);
                holder.a_looks = convertView.findViewById(R.id.a_looks);
                holder.a_time = convertView.findViewById(R.id.a_time);
                holder.a_bt_img = convertView.findViewById(R.id.a_bt_img);
                holder.image_item_view_background = convertView.findViewById(R.id.image_item_view_background);
                convertView.setTag(holder);
            } else {
                holder = (ImageAdapterViewHolder) convertView.getTag();
            }

            // Final copy that the click listeners below can capture.
            final DraftRecordInfo draft = draftData;
            String draft_a = "[草稿]";
            String a_title = draft_a + draftData.title;
            SpannableStringBuilder builderA = new SpannableStringBuilder(a_title);
            ForegroundColorSpan foregroundColorSpanA = new ForegroundColorSpan(0xffe5652c);
            // Colors only the prefix, from 0 to draft_a.length(). For example, "[草稿]" + "Trip"
            // colors the first 4 characters. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge out of the span.
            builderA.setSpan(foregroundColorSpanA, 0, draft_a.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.a_title.setText(builderA);
            // timeId must be a decimal long string; otherwise Long.parseLong throws
            // NumberFormatException, and nothing here catches it.
            holder.a_time.setText(TimeBeforeUtil.timeBefore(Long.valueOf(Long.parseLong(draft.timeId))));

            // Position, view count, praise and the divider are hidden on every draft row.
            holder.a_position.setVisibility(View.GONE);
            holder.a_looks.setVisibility(View.GONE);
            holder.rl_stamp_praise_layout.setVisibility(View.GONE);
            holder.v_see_time_deliver.setVisibility(View.GONE);

            // The image block and the title each open the editor first, then notify contentlistner
            // if one is set.
            holder.ll_image_a_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    goCreatStampActivity(draft);
                    if (contentlistner != null) {
                        contentlistner.contentClick(draft);
                    }
                }
            });

            holder.a_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goCreatStampActivity(draft);
                    if (contentlistner != null) {
                        contentlistner.contentClick(draft);
                    }
                }
            });

            // A null or empty description hides the line; both branches set visibility because the
            // row may be recycled.
            if (draft.discription == null || TextUtils.isEmpty(draft.discription)) {
                holder.tv_stamp_dis_dis.setVisibility(View.GONE);
            } else {
                holder.tv_stamp_dis_dis.setVisibility(View.VISIBLE);
                holder.tv_stamp_dis_dis.setText(draft.discription);
            }

            // No context, a null cover list or an empty one hides the whole image block.
            if (mContext == null || draft.coverlist == null || draft.coverlist.size() <= 0) {
                holder.ll_image_a_layout.setVisibility(View.GONE);
            } else {
                int netNumber = draft.coverlist.size();
                if (netNumber == 0) {
                    holder.ll_image_a_layout.setVisibility(View.GONE);
                } else if (netNumber > 0 && netNumber < 3) {
                    holder.ll_image_a_layout.setVisibility(View.VISIBLE);
                    holder.a_img_right.setVisibility(View.GONE);
                    holder.a_img_left.setVisibility(View.VISIBLE);
                    String draft_left = draft.coverlist.get(0);
                    if (checkImageUrl(draft_left)) {
                        Glide.with(mContext).load(draft_left).dontAnimate().into(holder.a_img_left);
                    } else {
                        holder.ll_image_a_layout.setVisibility(View.GONE);
                    }
                } else if (netNumber >= 3) {
                    holder.ll_image_a_layout.setVisibility(View.VISIBLE);
                    holder.a_img_right.setVisibility(View.VISIBLE);
                    holder.a_img_left.setVisibility(View.VISIBLE);
                    String draft_left = draft.coverlist.get(0);
                    String draft_right_01 = draft.coverlist.get(1);
                    String draft_right_02 = draft.coverlist.get(2);
                    if (checkImageUrl(draft_left)) {
                        Glide.with(mContext).load(draft_left).dontAnimate().into(holder.a_img_left);
                    } else {
                        // An unusable left URL hides the whole block, even if the right images
                        // load.
                        holder.ll_image_a_layout.setVisibility(View.GONE);
                    }

                    if (checkImageUrl(draft_right_01)) {
                        Glide.with(mContext).load(draft_right_01).dontAnimate().into(holder.a_img_right_01);
                    } else {
                        // Either unusable right URL hides the whole right column, e.g. covers [a,
                        // "null", c] show only a.
                        holder.a_img_right.setVisibility(View.GONE);
                    }

                    if (checkImageUrl(draft_right_02)) {
                        Glide.with(mContext).load(draft_right_02).dontAnimate().into(holder.a_img_right_02);
                    } else {
                        holder.a_img_right.setVisibility(View.GONE);
                    }

                }
            }

            //    图章编辑
        // Opens the delete and edit menu for this draft. The arrow icon reflects whether the menu
        // is open.
        holder.rl_extension_layout_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only while mCollapsed is true. Because all rows share that flag,
                // no row can open a second menu until the dismiss callback flips it back.
                if (mCollapsed) {
                    // Flips mCollapsed to false and shows the up arrow on a_bt_img before the menu
                    // appears.
                    setItemImageState(holder.a_bt_img);
                    final BottomPopWindowsOptions popWindows = new BottomPopWindowsOptions(mContext);
                    popWindows.setItemText("删除", "编辑");
                    popWindows.setColors(R.color.bottom_delete_color, R.color.black);
                    popWindows.showPopupWindow();
                    popWindows.setDismissListner(new BottomPopWindowsOptions.OptionsDismissListner() {
                        @Override
                        public void OptionsDismiss() {
                            setItemImageState(holder.a_bt_img);
                        }
                    });
                    popWindows.setItemClickListener(new BottomPopWindowsOptions.onPopupWindowItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // Index 0 is the first label, delete, which asks for confirmation;
                            // index 1, edit, opens the editor. Any other index only dismisses.
                            switch (index) {
                                case 0: //删除
                                    deleteClick(draft);
                                    break;
                                case 1:
                                    goCreatStampActivity(draft);
                                    break;
                            }
                            popWindows.dismiss();

                        }
                    });
                }
            }
        });

        } else {

        // Layout B uses the same holder class, but only the b_ views are looked up.
        if (convertView == null) {
            holder = new ImageAdapterViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imges_item_b, parent, false);
            holder.b_img = convertView.findViewById(R.id.b_img);
            holder.b_title = convertView.findViewById(R.id.b_title);
            holder.b_looks = convertView.findViewById(R.id.b_looks);
            holder.b_time = convertView.findViewById(R.id.b_time);
            holder.b_bt_img = convertView.findViewById(R.id.b_bt_img);
            holder.v_b_see_time_deliver = convertView.findViewById(R.id.v_b_see_time_deliver);
            convertView.setTag(holder);
        } else {
            holder = (ImageAdapterViewHolder) convertView.getTag();
        }

        // A null coverlist throws here; it is logged and b_img is hidden, as for an empty list.
        try {
            // Integer.valueOf boxes the size and == 0 unboxes it again, so this is a plain size
            // check.
            if (Integer.valueOf(draftData.coverlist.size()) == 0) {
                holder.b_img.setVisibility(View.GONE);
            } else {
                holder.b_img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(draftData.coverlist.get(0)).dontAnimate().into(holder.b_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.b_img.setVisibility(View.GONE);
        }

        // The prefix comes from a string resource, so the colored range follows that resource's
        // length.
        String draft_b = mContext.getResources().getString(R.string.draft_prefix);
        String b_title = draft_b + draftData.title;
        SpannableStringBuilder builderB = new SpannableStringBuilder(b_title);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffe5652c);
        builderB.setSpan(foregroundColorSpan, 0, draft_b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.b_title.setText(builderB);
        // Reads timeId from the raw list entry, not from draftData, with the same parse rule as
        // layout A.
        holder.b_time.setText(TimeBeforeUtil.timeBefore(Long.valueOf(Long.parseLong(data.get(position).timeId))));
        holder.b_looks.setVisibility(View.GONE);
        holder.v_b_see_time_deliver.setVisibility(View.GONE);
        final DraftRecordInfo draft1 = draftData;

        holder.b_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCreatStampActivity(draft1);
                if (contentlistner != null) {
                    contentlistner.contentClick(draft1);
                }
            }
        });
        holder.b_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCreatStampActivity(draft1);
                if (contentlistner != null) {
                    contentlistner.contentClick(draft1);
                }
            }
        });
        // Same menu flow as layout A, but here the tap target and the arrow icon are the same
        // b_bt_img view.
        holder.b_bt_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCollapsed) {
                    setItemImageState(holder.b_bt_img);
                    final BottomPopWindowsOptions popWindows = new BottomPopWindowsOptions(mContext);
                    popWindows.setItemText("删除", "编辑");
                    popWindows.setColors(R.color.bottom_delete_color, R.color.black);
                    popWindows.showPopupWindow();
                    popWindows.setDismissListner(new BottomPopWindowsOptions.OptionsDismissListner() {
                        @Override
                        public void OptionsDismiss() {
                            setItemImageState(holder.b_bt_img);
                        }
                    });
                    popWindows.setItemClickListener(new BottomPopWindowsOptions.onPopupWindowItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            switch (index) {
                                case 0: //删除
                                    deleteClick(draft1);
                                    break;
                                case 1:
                                    goCreatStampActivity(draft1);
                                    break;
                            }
                            popWindows.dismiss();

                        }
                    });
                }
            }
        });


    }

        return convertView;
    }

    /**
     * Rejects null, empty and the literal text "null"; any other string counts as loadable without
     * further checks.
     */
    private boolean checkImageUrl(String url) {
        if (null == url || TextUtils.isEmpty(url) || url.equals("null")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a fresh two-button dialog on each tap: Yes deletes and then dismisses, and No only
     * dismisses.
     */
    private void deleteClick(final DraftRecordInfo stampItemBean) {
        deleteDialog = new TwoButtonDialog(mContext);
        deleteDialog.setMessage(mContext.getString(R.string.delete_draft_dis));
        deleteDialog.setYesOnclickListener(mContext.getString(R.string.delete), new TwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteItem(stampItemBean);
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
     * Deletes the stored draft by its timeId through DraftSaveHelper.
     */
    private void deleteItem(DraftRecordInfo stampItemBean) {
        DraftSaveHelper.getInstance(mContext).deleteRecord(stampItemBean.timeId);
    }

    /**
     * Passes the whole draft as the "draftbean" extra; putExtra accepts an object only as
     * Serializable or Parcelable, so DraftRecordInfo is one of those.
     */
    private void goCreatStampActivity(DraftRecordInfo draftBean) {
        Intent intent = new Intent(mContext, CreateStampActivity.class);
        intent.putExtra("draftbean", draftBean);
        mContext.startActivity(intent);
    }

    /**
     * Flips the shared mCollapsed flag and shows the matching arrow: down when collapsed, up while
     * a menu is open. It is called once on open and once on dismiss, so the two calls cancel out.
     */
    private void setItemImageState(ImageView iv_more) {
        mCollapsed = !mCollapsed;
        if (mCollapsed) {
            Glide.with(mContext).load(R.mipmap.item_down).into(iv_more);
        } else {
            Glide.with(mContext).load(R.mipmap.item_up).into(iv_more);
        }
    }

    /**
     * Optional; without a listener, content taps only open the editor.
     */
    public void setContentListner(ContentClickListner listner) {
        this.contentlistner = listner;
    }

    public interface ContentClickListner {
        void contentClick(DraftRecordInfo draftBean);
    }
}

/*
 * Shows a grid of image thumbnails, each with a check box. It keeps the checked file URLs in
 * selection order and labels each checked item with its place in that order. A click on the check
 * area toggles the bean's flag and the checkedimage list. A click on the thumbnail goes to the
 * ImageItemClickListner. The adapter shares selection state through the default EventBus:
 * "preview_check_change" events update beans and the list, and every change posts
 * "check_image_click" with the list.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.SelectImageBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.SelectImageViewHolder> {

    private static final String TAG = "SelectImageAdapter";
    private Context context;
    private RecyclerView recyclerView;

    /**
     * The adapter and updateItemsCheck change the beans' check flags in place, so the owner's list
     * object sees them.
     */
    public List<SelectImageBean> childlist;

    /**
     * 用于存放图片显示的尺寸
     */
    private Point mPoint = new Point(0, 0);

    private ImageItemClickListner itemImageClickListner;

    /**
     * Order matters: an item shows its index plus one. The click handler adds entries only while
     * there are fewer than 50, and onMessageEvent adds without that test.
     */
    private ArrayList<String> checkedimage = new ArrayList<String>();

    public interface ImageItemClickListner {
        /**
         * Receives the bound item's file URL and its adapter position.
         */
        void imageItemClick(String imageurl, int position);
    }

    /**
     * Registers on the default EventBus so that preview_check_change events reach onMessageEvent.
     * The owning screen unregisters the adapter when it is destroyed.
     */
    public SelectImageAdapter(List<SelectImageBean> childlist, Context con, RecyclerView recyclerView) {
        EventBus.getDefault().register(this);
        this.childlist = childlist;
        this.context = con;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Both branches return childlist.size(), so an empty list gives 0 rows.
        int size;
        if (childlist.size() > 0) {
            size = childlist.size();
        } else {
            size = 0;
        }
        return size;
    }

    @Override
    public void onBindViewHolder(final SelectImageViewHolder holder, final int position) {

        final String fileurl = childlist.get(position).getFileurl();
        // The listener closes over position and fileurl. It acts on the item this holder was last
        // bound to.
        holder.rlSelectImageIscheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childlist.get(position).isCheck()) {
                    // Removing a URL moves every later URL down one index. Those rows show the
                    // smaller numbers when next bound.
                    if (checkedimage.contains(childlist.get(position).getFileurl())) {
                        checkedimage.remove(childlist.get(position).getFileurl());
                        holder.tvCheckNum.setText("");
                    }
                    childlist.get(position).setCheck(false);
                    Glide.with(context).load(R.mipmap.image_not_select).into(holder.ivCheckIcon);
                } else {
                    // Example: with 49 URLs checked, a click adds the 50th and shows "50". Any
                    // further click shows the toast and leaves the bean unchecked.
                    if (null != checkedimage && checkedimage.size() < 50) {
                        if (!checkedimage.contains(childlist.get(position).getFileurl())) {
                            checkedimage.add(childlist.get(position).getFileurl());
                            // After an add the index is size minus one. With three URLs already
                            // checked, this row shows "4".
                            int index = checkedimage.indexOf(childlist.get(position).getFileurl());
                            holder.tvCheckNum.setText(index + 1 + "");
                        }
                        childlist.get(position).setCheck(true);
                        Glide.with(context).load(R.mipmap.image_selected).into(holder.ivCheckIcon);
                    }else{
                        Toast.makeText(context,context.getResources().getString(R.string.select_image_over_50),Toast.LENGTH_SHORT).show();
                    }
                }
                // Posts even when the click was refused, so listeners always receive the current
                // list.
                sendCheckEventBus();
            }
        });
        // The number comes from the URL's current place in checkedimage. A rebind therefore picks
        // up removals made since the holder was last shown.
        if (childlist.get(position).isCheck()) {
            if (null != checkedimage && checkedimage.size() > 0) {
                int index = checkedimage.indexOf(childlist.get(position).getFileurl());
                holder.tvCheckNum.setText(index + 1 + "");
            }
            Glide.with(context).load(R.mipmap.image_selected).into(holder.ivCheckIcon);
        } else {
            Glide.with(context).load(R.mipmap.image_not_select).into(holder.ivCheckIcon);
            holder.tvCheckNum.setText("");
        }

        //图片宽高设为屏幕宽度的三分之一
        ViewGroup.LayoutParams layoutParams = holder.ivImageContent.getLayoutParams();
        // Example: a 1080-pixel-wide screen gives 360 by 360 thumbnails.
        int size = (int) (ScreenUtil.getScreenWidth(context) / 3f);
        layoutParams.width = size;
        layoutParams.height = size;
        mPoint.set(size, size);

        // The tag under iv_image_content remembers which URL this reused holder already shows. The
        // image is reloaded only when the URL changes. A fresh holder has no tag, so it always
        // loads.
        if (!childlist.get(position).getFileurl().equals(holder.ivImageContent.getTag(R.id.iv_image_content))) {
            Glide.with(context)
                    .load(fileurl)
                    .dontAnimate()
                    .into(holder.ivImageContent);
            holder.ivImageContent.setTag(R.id.iv_image_content, fileurl);
        }
        holder.ivImageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemImageClickListner != null) {
                    itemImageClickListner.imageItemClick(fileurl, position);
                }
            }
        });
    }

    @Override
    public SelectImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_image_item, parent, false);
        return new SelectImageViewHolder(view);
    }

    class SelectImageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_image_content)
        ImageView ivImageContent;
        @Bind(R.id.iv_check_icon)
        ImageView ivCheckIcon;
        @Bind(R.id.rl_select_image_ischeck)
        RelativeLayout rlSelectImageIscheck;
        @Bind(R.id.tv_check_num)
        TextView tvCheckNum;

        public SelectImageViewHolder(View itemView) {
            super(itemView);
            // Auto-sizing runs before ButterKnife.bind fills the @Bind fields.
            AutoUtils.autoSize(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * MAIN thread mode keeps the list and bean changes on the UI thread. Any other receiveName is
     * ignored, and the name match ignores case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("preview_check_change")) {
            Log.i("SelectImageAdapterbus", "preview_check_change");
            boolean checkstatus = event.checkstatus;
            String imageFileurl = event.imageFileurl;
            // Beans change first, then the list. No notify call is made, so visible rows show the
            // new state only when they are bound again.
            updateItemsCheck(imageFileurl, checkstatus);
            //选中的相片添加或删除
            if (checkstatus) {
                if(!checkedimage.contains(imageFileurl)){
                    checkedimage.add(imageFileurl);
                }
            } else {
                if (checkedimage.contains(imageFileurl)) {
                    checkedimage.remove(imageFileurl);
                }
            }
            // This adapter also receives its own "check_image_click" post, but it acts only on
            // "preview_check_change", so no loop follows.
            sendCheckEventBus();
        }
    }

    public void sendCheckEventBus() {
        if (null != checkedimage) {
            MessageEventBus messageEventBus = new MessageEventBus();
            messageEventBus.receiveName = "check_image_click";
            // The event carries the checkedimage object itself, so receivers see any later change
            // to it.
            messageEventBus.checkImageList = checkedimage;
            EventBus.getDefault().post(messageEventBus);
        }
    }

    public void setImageItemClickListner(ImageItemClickListner itemClickListner) {
        this.itemImageClickListner = itemClickListner;
    }

    /**
     * Sets the flag on every bean whose file URL equals imageurl, duplicates included. A null or
     * empty list returns at once. Each bean's URL must be non-null, since equals is called on it.
     */
    public void updateItemsCheck(String imageurl, boolean check) {
        if (null == childlist || childlist.size() <= 0) {
            return;
        }
        for (SelectImageBean item : childlist) {
            if (item.getFileurl().equals(imageurl)) {
                item.setCheck(check);
            }
        }
    }
}

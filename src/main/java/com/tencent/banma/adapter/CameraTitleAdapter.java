/*
 * Lists image folders, each row showing the folder's top image, its name and its image count, with
 * row views recycled through the nested ViewHolder. Each newly created row's PictureImageView
 * reports its measured size into one Point shared by the adapter, so the Point holds the size from
 * the latest measure.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.model.ImageFolderBean;
import com.tencent.banma.picture.PictureImageView;

import java.util.List;

public class CameraTitleAdapter extends BaseAdapter {
    /**
     * Must not be null: getCount and getItem call it directly.
     */
    private List<ImageFolderBean> list;
    protected LayoutInflater inflater;
    private Context con;
    /**
     * Shared by all rows; it stays (0,0) until a row reports a measure.
     */
    private Point mPoint=new Point(0,0);
    public CameraTitleAdapter(Context context,List<ImageFolderBean> list) {
        this.list=list;
        this.inflater=LayoutInflater.from(context);
        this.con=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageFolderBean bean=list.get(position);
        final String path=bean.getTopImagePath();
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.image_title_item, null);
            holder.mImageView= convertView.findViewById(R.id.iv_newsitem_photo);
            holder.mTextViewTitle= convertView.findViewById(R.id.tv_newsitem_title);
            holder.mTextViewCounts= convertView.findViewById(R.id.tv_newsitem_time);
            holder.mImageView.setOnMeasureListener(new PictureImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(final int width, final int height) {

                  mPoint.set(width, height);
                }
            });
            convertView.setTag(holder);
        }
        else{
            //清空Image，防止图片重复
            holder=(ViewHolder) convertView.getTag();
            Glide.with(con).load(R.mipmap.friends_sends_pictures_no).into(holder.mImageView);
        }

        //为item赋值
        holder.mTextViewTitle.setText(bean.getFolderName());
        // Integer.toString is needed because setText(int) would treat the count as a string
        // resource id.
        holder.mTextViewCounts.setText(Integer.toString(bean.getImageCounts()));


        Glide.with(BanmaApplication.context).load(path).dontAnimate().into(holder.mImageView);
        return convertView;
    }

    /**
     * 相册组装器
     *
     */
    public static class ViewHolder{
        public PictureImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewCounts;

    }
}

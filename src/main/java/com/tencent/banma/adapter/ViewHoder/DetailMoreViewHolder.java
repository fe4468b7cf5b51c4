/*
 * Caches the views of a RecyclerView item that lists up to three entries. Each entry has its own
 * container and an image, title, view-count and time view. The views are looked up once at
 * construction and read by whoever binds the item.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.banma.R;

public class DetailMoreViewHolder extends RecyclerView.ViewHolder{
    /**
     * The three containers are separate fields with no link in code to the 01, 02 and 03 view
     * groups. Any code that shows or hides an entry must keep the container and the views with the
     * matching suffix in step itself.
     */
    public LinearLayout ll_detail_more;
    public LinearLayout ll_stamp_one;
    public LinearLayout ll_stamp_two;
    public LinearLayout ll_stamp_three;
    public TextView tv_more_username;//更过他的游记标题

    //1 记录
    public ImageView b_img_01; //缩略图
    public TextView  b_title_01;//标题
    public TextView  b_looks_01;//浏览次数
    public TextView  b_time_01; //发表时间
    //2
    public ImageView b_img_02;
    public TextView b_title_02;
    public TextView b_looks_02;
    public TextView b_time_02;
    //3
    public ImageView b_img_03;
    public TextView b_title_03;
    public TextView b_looks_03;
    public TextView b_time_03;

    /**
     * Every lookup searches only the passed view, so all fourteen ids must exist inside that
     * layout. If one is missing, its field is null and binding code that uses it will fail.
     */
    public DetailMoreViewHolder(View view) {
        super(view);
        ll_detail_more = view.findViewById(R.id.ll_detail_more);
        ll_stamp_one = view.findViewById(R.id.ll_stamp_one);
        ll_stamp_two = view.findViewById(R.id.ll_stamp_two);
        ll_stamp_three = view.findViewById(R.id.ll_stamp_three);

        tv_more_username = view.findViewById(R.id.tv_more_username);

        // The three blocks below repeat the same four-view pattern with suffixes 01, 02 and 03. A
        // fourth entry would need new fields, ids and lookups, not a loop.
        b_img_01 =view.findViewById(R.id.b_img_01);
        b_title_01 = view.findViewById(R.id.b_title_01);
        b_looks_01 = view.findViewById(R.id.b_looks_01);
        b_time_01 = view.findViewById(R.id.b_time_01);

        b_img_02 = view.findViewById(R.id.b_img_02);
        b_title_02 = view.findViewById(R.id.b_title_02);
        b_looks_02 = view.findViewById(R.id.b_looks_02);
        b_time_02 = view.findViewById(R.id.b_time_02);

        b_img_03 = view.findViewById(R.id.b_img_03);
        b_title_03 = view.findViewById(R.id.b_title_03);
        b_looks_03 = view.findViewById(R.id.b_looks_03);
        b_time_03 = view.findViewById(R.id.b_time_03);
    }
}

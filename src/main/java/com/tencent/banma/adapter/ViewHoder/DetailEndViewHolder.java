/*
 * Caches five views of a RecyclerView item, looking each one up by id once when the holder is
 * built so that binding code can reach them as plain fields.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.banma.R;

public class DetailEndViewHolder extends RecyclerView.ViewHolder{
    public ImageView iv_detail_praise;
    public TextView  tv_detail_visitnum;
    public TextView  tv_detail_praise_count;
    public LinearLayout ll_detail_praise_click;
    public LinearLayout ll_detail_praise_add;

    /**
     * A lookup returns null when the id is missing from the view passed in. An id that resolves to
     * another widget type throws ClassCastException at the assignment, during construction.
     */
    public DetailEndViewHolder(View view) {
        super(view);
        iv_detail_praise = view.findViewById(R.id.iv_detail_praise);
        tv_detail_visitnum =  view.findViewById(R.id.tv_detail_visitnum);
        tv_detail_praise_count = view.findViewById(R.id.tv_detail_praise_count);
        ll_detail_praise_click = view.findViewById(R.id.ll_detail_praise_click);
        ll_detail_praise_add = view.findViewById(R.id.ll_detail_praise_add);
    }
}

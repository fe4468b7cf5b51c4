package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.banma.R;
import com.tencent.banma.views.StampAddView;

public class TitleHolder extends RecyclerView.ViewHolder{
    public EditText et_stamp_title;
    public StampAddView title_sav_add_item;
    public RelativeLayout content_view;

    /**
     * These assignments throw ClassCastException during construction if an id resolves to a different
     * view type in the layout.
     */
    public TitleHolder(View view) {
        super(view);
        et_stamp_title = view.findViewById(R.id.et_stamp_title);
        title_sav_add_item = view.findViewById(R.id.title_sav_add_item);
        content_view = view.findViewById(R.id.content_view);
    }
}

/*
 * Caches the avatar image, the two text lines, the selector text and the content container of a
 * RecyclerView row. Lookups happen once at construction, and binding code reads the public fields
 * afterwards.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.banma.R;

public class DetailFollowViewHolder extends RecyclerView.ViewHolder {
    public ImageView     iv_user;
    public TextView      tv_username;
    public TextView      tv_user_state;
    public TextView      tv_attention_selector;
    public LinearLayout  ll_myattention_item_content;

    /**
     * All lookups search the given item view and its children. A field is left null if its id is
     * absent, so binding code must handle that case.
     */
    public DetailFollowViewHolder(View view) {
        super(view);
        iv_user = view.findViewById(R.id.iv_user);
        tv_username = view.findViewById(R.id.tv_username);
        tv_user_state =  view.findViewById(R.id.tv_user_state);
        tv_attention_selector = view.findViewById(R.id.tv_attention_selector);
        ll_myattention_item_content = view.findViewById(R.id.ll_myattention_item_content);
    }
}

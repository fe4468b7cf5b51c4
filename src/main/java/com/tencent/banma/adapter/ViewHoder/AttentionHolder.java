/*
 * Keeps references to one row's views so the row can be filled without looking them up again. It
 * has no constructor and does not extend RecyclerView.ViewHolder, so every field stays null until
 * a caller assigns it.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AttentionHolder {
    public ImageView     iv_user;
    public TextView      tv_username;
    public TextView      tv_user_state;
    public TextView      tv_attention_selector;
    public TextView      tv_itemsize;
    public LinearLayout  ll_myattention_item_content;
    public LinearLayout  ll_attentionme_item_content;

    public View          v_content_deliver;
    public LinearLayout  attention_item_divid;
    public View          v_buttom_deliver;
}

/*
 * Lists template covers with titles, ending in a fixed "more" tile. Row clicks pass the adapter
 * position to a TemplateItemclicklistner. Each holder receives that listener when it is created.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.model.SkinDetailBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class SelectTemplateAdapter extends RecyclerView.Adapter<SelectTemplateAdapter.MyViewHolder> {

    /**
     * The last entry is always drawn as the "more" tile. Its cover and title are never shown, so
     * callers must append a bean for that tile.
     */
    public ArrayList<SkinDetailBean> templatelist;
    private Context con;
    private TemplateItemclicklistner listner;

    public SelectTemplateAdapter(ArrayList<SkinDetailBean> templatelist, Context con) {
        this.templatelist = templatelist;
        this.con = con;
    }

    @Override
    public int getItemCount() {
        // Counts the trailing "more" entry, so a list of three templates needs four beans.
        return templatelist.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both branches set visibility, because a reused holder may come from the other kind of
        // row.
        if (position == templatelist.size() - 1) {
            Glide.with(con)
                    .load(R.mipmap.more_moban)
                    .placeholder(R.mipmap.blank_template)
                    .into(holder.ivTemplateIcon);
            holder.tvTemplateName.setVisibility(View.GONE);
        } else {
            Glide.with(con)
                    .load(templatelist.get(position).cover)
                    .placeholder(R.mipmap.blank_template)
                    .into(holder.ivTemplateIcon);
            holder.tvTemplateName.setVisibility(View.VISIBLE);
            holder.tvTemplateName.setText(templatelist.get(position).title);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item, parent, false);
        // Holders keep the listener that was set when they were created. setItemListner must
        // therefore come before RecyclerView builds any rows.
        return new MyViewHolder(view, listner);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.iv_template_icon)
        ImageView ivTemplateIcon;
        @Bind(R.id.tv_template_name)
        TextView tvTemplateName;
        private TemplateItemclicklistner listner;


        public MyViewHolder(View itemView, TemplateItemclicklistner listner) {
            super(itemView);
            this.listner = listner;
            AutoUtils.autoSize(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listner != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was
                // removed before layout, and the listener receives that value as it is.
                this.listner.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Affects only holders created after this call.
     */
    public void setItemListner(TemplateItemclicklistner listner) {
        this.listner = listner;
    }

    public interface TemplateItemclicklistner {
        void onItemClick(int pos);
    }

}

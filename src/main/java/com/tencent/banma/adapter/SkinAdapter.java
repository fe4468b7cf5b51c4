/*
 * Shows skin choices as cover images with titles. Row margins are set so items are spaced evenly.
 * The bean's checked flag picks the highlighted frame. Row clicks pass the adapter position to a
 * TemplateItemclicklistner that each holder receives when it is created.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.model.SkinDetailBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {

    /**
     * Each bean supplies cover, title and checked. The caller sets checked and must rebind for the
     * frame to change.
     */
    private ArrayList<SkinDetailBean> templatelist;
    private Context con;
    private TemplateItemclicklistner listner;

    public SkinAdapter(ArrayList<SkinDetailBean> templatelist, Context con) {
        this.templatelist = templatelist;
        this.con = con;
    }

    @Override
    public int getItemCount() {
        // Every entry is a real skin, unlike SelectTemplateAdapter, which has no trailing tile.
        return templatelist.size();
    }

    @Override
    public void onBindViewHolder(final SkinViewHolder holder, final int position) {

        Glide.with(con)
                .load(templatelist.get(position).cover)
                .into(holder.image_skin_name);
        holder.tv_skin_name.setText(templatelist.get(position).title);

        // Every item has a left margin of 30, and only the last adds a right margin of 30. The
        // gaps are 30 between items and 30 at both ends. Both branches must set margins, because
        // holders are reused across positions.
        if(position == templatelist.size()-1){
            // The cast assumes skin_ll_margin is the row's root view, placed directly in the
            // RecyclerView.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.skin_ll_margin.getLayoutParams();
            layoutParams.setMargins(30, 40, 30, 50);
            holder.skin_ll_margin.setLayoutParams(layoutParams);
        }else{
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.skin_ll_margin.getLayoutParams();
            layoutParams.setMargins(30, 40, 0, 50);
            holder.skin_ll_margin.setLayoutParams(layoutParams);
        }
        // The padding sets how much of the background frame shows around the content. It is 10
        // pixels for the checked drawable and 1 pixel for the plain line. Both branches reset
        // padding and background for reused holders.
        if(templatelist.get(position).checked){
            holder.skin_ll_margin.setPadding(10,10,10,10);
            holder.skin_ll_margin.setBackground(con.getResources().getDrawable(R.drawable.tamplate_checked));
        }else{
            holder.skin_ll_margin.setPadding(1,1,1,1);
            holder.skin_ll_margin.setBackground(con.getResources().getDrawable(R.drawable.template_frame_line));
        }


    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_item, parent, false);
        // The listener is fixed per holder here. A later setItemListner call does not reach rows
        // that already exist.
        return new SkinViewHolder(view, listner);
    }

    class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.image_skin_name)
        ImageView image_skin_name;
        @Bind(R.id.tv_skin_name)
        TextView tv_skin_name;
        @Bind(R.id.skin_ll_margin)
        LinearLayout skin_ll_margin;
        private TemplateItemclicklistner listner;


        public SkinViewHolder(View itemView, TemplateItemclicklistner listner) {
            super(itemView);
            this.listner = listner;
            AutoUtils.autoSize(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listner != null) {
                // Passes NO_POSITION (-1) if the item was removed and layout has not yet run.
                this.listner.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Must be called before rows are created to reach every holder.
     */
    public void setItemListner(TemplateItemclicklistner listner) {
        this.listner = listner;
    }

    public interface TemplateItemclicklistner {
        void onItemClick(int pos);
    }

}

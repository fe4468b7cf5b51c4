/*
 * Shows a list of PoiInfo places in item_location rows. View lookups are kept in a holder stored
 * in each row's tag. The check mark, name colour and address visibility are reset on every bind,
 * so a recycled row never keeps another place's state.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.model.PoiInfo;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {

    List<PoiInfo> list;
    private Context con;

    public SuggestionAdapter(List<PoiInfo> list, Context context) {

        this.con = context;
        setDatas(list);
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
        // Ids here are the row positions themselves.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        final PoiInfo entity = list.get(i);

        // View lookups run only when a row is inflated; reused rows take the holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location,viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_poi_name=view.findViewById(R.id.tv_poi_name);
            viewHolder.tv_poi_address=view.findViewById(R.id.tv_poi_address);
            viewHolder.iv_poi_check=view.findViewById(R.id.iv_poi_check);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_poi_name.setText(entity.poiname);
        viewHolder.tv_poi_address.setText(entity.poiaddress);

        // A checked place gets the permission_check icon through Glide. An unchecked one has its
        // drawable cleared, so a recycled row drops an earlier mark.
        if(entity.ischeck){
            Glide.with(con)
                    .load(R.mipmap.permission_check)
                    .into(viewHolder.iv_poi_check);
        }else{
            viewHolder.iv_poi_check.setImageDrawable(null);
        }
        // hideaddr switches the row to name-only: the name is shown in #e4652c with the address
        // hidden, otherwise in #292929 with the address shown. Both properties are set in each
        // branch so recycled rows are reset.
        if(entity.hideaddr==true){
            viewHolder.tv_poi_name.setTextColor(Color.parseColor("#e4652c"));
            viewHolder.tv_poi_address.setVisibility(View.GONE);
        }else{
            viewHolder.tv_poi_name.setTextColor(Color.parseColor("#292929"));
            viewHolder.tv_poi_address.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class ViewHolder {
        public TextView tv_poi_name;
        public TextView tv_poi_address;
        public ImageView iv_poi_check;
    }

    /**
     * Stores the list reference as given; getCount needs it to be non-null.
     */
    public void setDatas(List<PoiInfo> datas){
        this.list=datas;


    }
}

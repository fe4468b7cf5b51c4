/*
 * Shows places in a RecyclerView, one row per PoiInfo with its name, its address and a check mark.
 * Rows use a single view type, 1, so onCreateViewHolder only builds PoiViewHolder and
 * onBindViewHolder only binds that case. A tap goes from the holder to the PoiItemClickListener
 * along with the row's adapter position. The listener is handed to each holder when the holder is
 * created, so it must be set before rows are first laid out; otherwise those holders keep null and
 * ignore taps.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.model.PoiInfo;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LocationAdapter";
    public Context context;
    public List<PoiInfo> itemslist;
    private PoiItemClickListener poiitemlistner;

    public LocationAdapter(Context context, List<PoiInfo> itemslist) {
        this.itemslist = itemslist;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemslist == null ? 0 : itemslist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 1, and both switches below depend on this.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads both the type and the item from the holder's current adapter position, not from
        // the position argument.
        int type = getItemViewType(holder.getAdapterPosition());
        PoiInfo poi = itemslist.get(holder.getAdapterPosition());
        switch (type) {
            case 1: {
                PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
                poiViewHolder.tv_poi_name.setText(poi.poiname);
                poiViewHolder.tv_poi_address.setText(poi.poiaddress);
                // When ischeck is set the check image is shown; otherwise the drawable is cleared
                // so a recycled row does not keep a previous row's mark.
                if (poi.ischeck) {
                    Glide.with(context).load(R.mipmap.permission_check).into(poiViewHolder.iv_poi_check);
                } else {
                    poiViewHolder.iv_poi_check.setImageDrawable(null);
                }
                // Rows with hideaddr draw the name in the accent color and hide the address. Other
                // rows use the dark color and show the address again, since holders are reused.
                if (poi.hideaddr) {
                    poiViewHolder.tv_poi_name.setTextColor(Color.parseColor("#e4652c"));
                    poiViewHolder.tv_poi_address.setVisibility(View.GONE);
                } else {
                    poiViewHolder.tv_poi_name.setTextColor(Color.parseColor("#292929"));
                    poiViewHolder.tv_poi_address.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Any type other than 1 leaves holder null.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
                holder = new PoiViewHolder(view, poiitemlistner);
                break;
        }
        return holder;
    }

    /**
     * Affects only holders created after this call.
     */
    public void setPoiItemClickListener(PoiItemClickListener listener) {
        poiitemlistner = listener;
    }

    public interface PoiItemClickListener {
        void OnPoiItemClick(View v, int pos);
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_poi_name;
        public TextView tv_poi_address;
        public ImageView iv_poi_check;

        private PoiItemClickListener listener;

        public PoiViewHolder(View itemView, PoiItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

            tv_poi_name = itemView.findViewById(R.id.tv_poi_name);
            tv_poi_address = itemView.findViewById(R.id.tv_poi_address);
            iv_poi_check = itemView.findViewById(R.id.iv_poi_check);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not
                // tied to an item, and the listener receives that value as is.
                listener.OnPoiItemClick(v, getAdapterPosition());
            }
        }
    }
}

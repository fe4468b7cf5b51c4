/*
 * Backs a grid of image paths in which each cell shows a Glide-loaded picture and a checkbox.
 * Selection lives in one static map from position to checked flag. The map is filled with false
 * for every index when an adapter is built, so building a new adapter clears the selection that
 * every other instance and the static getter see. Other code reads the choice through
 * getSelectItems or getSelectItemPosition. isShow is read on every getView call and works
 * inverted: true hides the checkbox.
 */
package com.tencent.banma.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.picture.PictureImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片子选择界面
 */
@SuppressLint("UseSparseArrays")
public class ImageChildAdapter extends BaseAdapter {
    private Context context;
    /**
     * Static, so one map is shared by all instances; the constructor replaces it, and
     * setIsSelected can swap in another map whose keys must cover every position getView draws.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private List<String> list;
    private GridView mGridView;
    /**
     * Holds the last width and height reported by any cell's image view through its measure
     * listener.
     */
    private Point mPoint = new Point(0, 0);
    protected LayoutInflater inflater;
    private List<Map<Integer, Object>> itemMaps;

    /**
     * true hides the checkboxes and false shows them; rows start hidden.
     */
    boolean isShow = true;
    int selectedPosition;

    public ImageChildAdapter(Context context, List<String> list, GridView mGridView) {
        this.context = context;
        this.list = list;
        this.mGridView = mGridView;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Puts false for each index from 0 to size-1, e.g. a list of 3 yields {0=false, 1=false,
     * 2=false}. No entries are added later, so positions added to the list afterwards have no key.
     */
    private void initDate() {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ImageChildAdapter.isSelected = isSelected;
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
    public long getItemId(int i) {
        return i;
    }

    /**
     * Scans the map and keeps the key of the last true entry met in HashMap iteration order. With
     * nothing checked it returns the previous result, or 0 if no call has found one yet.
     */
    public Integer getSelectItemPosition() {
        for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
            if (entry.getValue()) {
                selectedPosition = entry.getKey();
            }
        }
        return selectedPosition;
    }

    /**
     * Collects every checked position in HashMap iteration order, not sorted.
     */
    public List<Integer> getSelectItems() {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
            if (entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        String path = "";
        // A failed lookup leaves path empty, which skips the checkbox and image binding below.
        try {
            path = list.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemMaps = new ArrayList<>();

        if (view == null) {
            view = inflater.inflate(R.layout.grid_child_item, null);
            holder = new ViewHolder();
            holder.mImageView = view.findViewById(R.id.child_image);
            holder.mCheckBox = view.findViewById(R.id.child_checkbox);
            if (!isShow) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }

            holder.mImageView.setOnMeasureListener(new PictureImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            view.setTag(holder);
        } else {
            // A recycled cell first gets the placeholder so the previous picture is not shown
            // while the new one loads.
            holder = (ViewHolder) view.getTag();
            Glide.with(context)
                    .load(R.mipmap.friends_sends_pictures_no)
                    .into(holder.mImageView);
            if (!isShow) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(path)) {
            if (getIsSelected() != null) {
                // Unboxes the map entry, so position needs a key, which initDate supplies for the
                // list's initial indices.
                holder.mCheckBox.setChecked(getIsSelected().get(position));
            }
            Glide.with(context)
                    .load(path)
                    .dontAnimate()
                    .into(holder.mImageView);
        }

        return view;
    }

    /**
     * 是否隐藏checkBox
     *
     * @param isShow true 不展示
     */
    public void isShow(boolean isShow) {
        this.isShow = isShow;
    }

    public static class ViewHolder {
        public CheckBox mCheckBox;
        public PictureImageView mImageView;
    }
}

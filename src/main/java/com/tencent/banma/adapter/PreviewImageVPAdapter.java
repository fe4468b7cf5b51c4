/*
 * Pages through selected images, building a PreviewImageFragment for each position from the item
 * and the comeFrom tag. As a state pager adapter, it saves the state of pages that leave view
 * instead of keeping every fragment alive.
 */
package com.tencent.banma.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tencent.banma.fragment.PreviewImageFragment;
import com.tencent.banma.model.SelectImageBean;

import java.util.List;

public class PreviewImageVPAdapter extends FragmentStatePagerAdapter {


    private List<SelectImageBean> items;
    private Context context;
    private String comeFrom;

    public PreviewImageVPAdapter(FragmentManager fm, List<SelectImageBean> items, Context context, String comeFrom) {
        super(fm);
        this.items = items;
        this.context = context;
        this.comeFrom = comeFrom;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewImageFragment.getNewFragement(context, items.get(position), comeFrom);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as gone, so notifyDataSetChanged rebuilds all pages from
        // items, e.g. after an image is removed from the list.
        return POSITION_NONE;
    }
}

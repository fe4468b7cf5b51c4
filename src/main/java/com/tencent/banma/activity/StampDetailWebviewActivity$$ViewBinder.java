/*
 * Connects StampDetailWebviewActivity's annotated view fields to the views in its inflated layout
 * and sends clicks back to it. bind looks up each view by resource id, fails if any is missing,
 * and casts it into the matching target field. For the back, edit and share containers it also
 * installs a click listener that calls the activity's single onClick. unbind clears the same eight
 * fields, so it has to come after bind, and the activity must not use those views afterwards.
 */
package com.tencent.banma.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class StampDetailWebviewActivity$$ViewBinder<T extends StampDetailWebviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws, naming the field in its message, when the id is not in the
        // layout. castView then casts the view to the field's declared type, so a layout element
        // of the wrong class fails here at bind time rather than later.
        target.ivDetailStampBack = finder.castView((View) finder.findRequiredView(source, R.id.iv_detail_stamp_back, "field 'ivDetailStampBack'"), R.id.iv_detail_stamp_back, "field 'ivDetailStampBack'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.rl_stamp_detail_back, "field 'rlStampDetailBack' and method 'onClick'");
        target.rlStampDetailBack = finder.castView(view, R.id.rl_stamp_detail_back, "field 'rlStampDetailBack'");
        // The debouncing listener ignores rapid repeat clicks. It calls the activity's shared
        // onClick, which tells the three containers apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_edit_stamp, "field 'rlEditStamp' and method 'onClick'");
        target.rlEditStamp = finder.castView(view, R.id.rl_edit_stamp, "field 'rlEditStamp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivDetailShare = finder.castView((View) finder.findRequiredView(source, R.id.iv_detail_share, "field 'ivDetailShare'"), R.id.iv_detail_share, "field 'ivDetailShare'");
        view = (View) finder.findRequiredView(source, R.id.rl_detail_share, "field 'rlDetailShare' and method 'onClick'");
        target.rlDetailShare = finder.castView(view, R.id.rl_detail_share, "field 'rlDetailShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlDetailTitleLayout = finder.castView((View) finder.findRequiredView(source, R.id.rl_detail_title_layout, "field 'rlDetailTitleLayout'"), R.id.rl_detail_title_layout, "field 'rlDetailTitleLayout'");
        target.rvStampDetail = finder.castView((View) finder.findRequiredView(source, R.id.rv_stamp_detail, "field 'rvStampDetail'"), R.id.rv_stamp_detail, "field 'rvStampDetail'");
        target.wv_detail_content_ll = finder.castView((View) finder.findRequiredView(source, R.id.wv_detail_content_ll, "field 'wv_detail_content_ll'"), R.id.wv_detail_content_ll, "field 'wv_detail_content_ll'");
    }

    @Override
    public void unbind(T target) {
        target.ivDetailStampBack = null;
        target.rlStampDetailBack = null;
        target.rlEditStamp = null;
        target.ivDetailShare = null;
        target.rlDetailShare = null;
        target.rlDetailTitleLayout = null;
        target.rvStampDetail = null;
        target.wv_detail_content_ll = null;
    }
}

/*
 * Connects FragmentOne's annotated fields to views found by id in the inflated layout. Clicks on
 * three of those views are sent to the fragment's onClick, and unbind clears the same fields
 * again. Every lookup is required, so a layout that lacks one of the ids fails during binding
 * instead of leaving a null field. Listeners are set on the view returned by each lookup, right
 * after its field is assigned.
 */
package com.tencent.banma.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class FragmentOne$$ViewBinder<T extends FragmentOne> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field in the error raised when the id is not found in the
    // layout.
    view = finder.findRequiredView(source, R.id.rl_all_bottom, "field 'rlAllBottom'");
    target.rlAllBottom = finder.castView(view, R.id.rl_all_bottom, "field 'rlAllBottom'");
    view = finder.findRequiredView(source, R.id.rl_all_layout, "field 'rlAllLayout' and method 'onClick'");
    target.rlAllLayout = finder.castView(view, R.id.rl_all_layout, "field 'rlAllLayout'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap runs onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_attention_bottom, "field 'rlAttentionBottom'");
    target.rlAttentionBottom = finder.castView(view, R.id.rl_attention_bottom, "field 'rlAttentionBottom'");
    view = finder.findRequiredView(source, R.id.rl_attention_layout, "field 'rlAttentionLayout' and method 'onClick'");
    target.rlAttentionLayout = finder.castView(view, R.id.rl_attention_layout, "field 'rlAttentionLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_tujiquan_add_attention, "field 'rl_tujiquan_add_attention' and method 'onClick'");
    target.rl_tujiquan_add_attention = finder.castView(view, R.id.rl_tujiquan_add_attention, "field 'rl_tujiquan_add_attention'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_tujiquan_add_attention, "field 'ivTujiquanAddAttention'");
    target.ivTujiquanAddAttention = finder.castView(view, R.id.iv_tujiquan_add_attention, "field 'ivTujiquanAddAttention'");
    view = finder.findRequiredView(source, R.id.vp_stamp_show, "field 'vpStampShow'");
    target.vpStampShow = finder.castView(view, R.id.vp_stamp_show, "field 'vpStampShow'");
  }

  /**
   * Nulling these fields lets the fragment release its old views once its view is destroyed, but
   * the click listeners are not removed here.
   */
  @Override public void unbind(T target) {
    target.rlAllBottom = null;
    target.rlAllLayout = null;
    target.rlAttentionBottom = null;
    target.rlAttentionLayout = null;
    target.rl_tujiquan_add_attention = null;
    target.ivTujiquanAddAttention = null;
    target.vpStampShow = null;
  }
}

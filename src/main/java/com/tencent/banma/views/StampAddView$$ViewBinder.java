/*
 * ButterKnife binder that wires StampAddView's five annotated views. For each id it fetches the
 * required view, casts it into the matching field and installs a click listener that forwards to
 * the target's onClick. ButterKnife.bind in StampAddView locates this class from the target's
 * class name. unbind() clears the fields again.
 */
package com.tencent.banma.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class StampAddView$$ViewBinder<T extends StampAddView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the inflated layout. The description string
    // names the field and the method in that error.
    view = finder.findRequiredView(source, R.id.iv_stamp_item_add, "field 'ivStampItemAdd' and method 'onClick'");
    target.ivStampItemAdd = finder.castView(view, R.id.iv_stamp_item_add, "field 'ivStampItemAdd'");
    // The debouncing listener ignores a click that arrives while a previous click is still being
    // debounced, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five views route to the same onClick, which switches on the clicked view's id.
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_edite_stamp_add_line, "field 'rlEditeStampAddLine' and method 'onClick'");
    target.rlEditeStampAddLine = finder.castView(view, R.id.rl_edite_stamp_add_line, "field 'rlEditeStampAddLine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_stamp_add_text, "field 'llStampAddText' and method 'onClick'");
    target.llStampAddText = finder.castView(view, R.id.ll_stamp_add_text, "field 'llStampAddText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_stamp_add_image, "field 'llStampAddImage' and method 'onClick'");
    target.llStampAddImage = finder.castView(view, R.id.ll_stamp_add_image, "field 'llStampAddImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_edit_stamp_choice_type, "field 'rlEditStampChoiceType' and method 'onClick'");
    target.rlEditStampChoiceType = finder.castView(view, R.id.rl_edit_stamp_choice_type, "field 'rlEditStampChoiceType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners installed in bind() stay attached to their
    // views.
    target.ivStampItemAdd = null;
    target.rlEditeStampAddLine = null;
    target.llStampAddText = null;
    target.llStampAddImage = null;
    target.rlEditStampChoiceType = null;
  }
}

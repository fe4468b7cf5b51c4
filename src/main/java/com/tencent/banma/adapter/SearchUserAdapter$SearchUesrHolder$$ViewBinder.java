/*
 * ButterKnife binder for the search-result row holder. bind looks up each view by id in the
 * inflated row and stores it in the matching holder field, and unbind clears those fields again.
 */
package com.tencent.banma.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class SearchUserAdapter$SearchUesrHolder$$ViewBinder<T extends SearchUserAdapter.SearchUesrHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, so every listed id must exist in
   * the row layout. castView turns the view into the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_dis_follow_headicon, "field 'ivDisFollowHeadicon'");
    target.ivDisFollowHeadicon = finder.castView(view, R.id.iv_dis_follow_headicon, "field 'ivDisFollowHeadicon'");
    view = finder.findRequiredView(source, R.id.ll_search_item_content, "field 'll_search_item_content'");
    target.ll_search_item_content = finder.castView(view, R.id.ll_search_item_content, "field 'll_search_item_content'");
    view = finder.findRequiredView(source, R.id.tv_search_username, "field 'tvSearchUsername'");
    target.tvSearchUsername = finder.castView(view, R.id.tv_search_username, "field 'tvSearchUsername'");
    view = finder.findRequiredView(source, R.id.tv_dis_search_projectnum, "field 'tvDisSearchProjectnum'");
    target.tvDisSearchProjectnum = finder.castView(view, R.id.tv_dis_search_projectnum, "field 'tvDisSearchProjectnum'");
    view = finder.findRequiredView(source, R.id.tv_search_user_signature, "field 'tvSearchUserSignature'");
    target.tvSearchUserSignature = finder.castView(view, R.id.tv_search_user_signature, "field 'tvSearchUserSignature'");
    view = finder.findRequiredView(source, R.id.tv_attention_selector, "field 'tv_attention_selector'");
    target.tv_attention_selector = finder.castView(view, R.id.tv_attention_selector, "field 'tv_attention_selector'");
    view = finder.findRequiredView(source, R.id.v_content_deliver, "field 'v_content_deliver'");
    // The two divider fields are declared as plain View, so no cast is needed.
    target.v_content_deliver = view;
    view = finder.findRequiredView(source, R.id.v_buttom_deliver, "field 'v_buttom_deliver'");
    target.v_buttom_deliver = view;
  }

  /**
   * Nulls every bound field so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.ivDisFollowHeadicon = null;
    target.ll_search_item_content = null;
    target.tvSearchUsername = null;
    target.tvDisSearchProjectnum = null;
    target.tvSearchUserSignature = null;
    target.tv_attention_selector = null;
    target.v_content_deliver = null;
    target.v_buttom_deliver = null;
  }
}

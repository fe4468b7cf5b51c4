/*
 * Connects each view field of StampAllAdapter's row holder to the matching view in an
 * item_stamp_all row, and releases those references again. bind runs once per holder, from the
 * ButterKnife.bind call in the holder constructor: it looks up each id under the given source view
 * and stores the result in the field named in its description string. unbind then sets the same
 * fields back to null. The two methods must stay in step, so any field added to the holder needs a
 * lookup here and a matching null assignment below.
 */
package com.tencent.banma.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tencent.banma.R;

/**
 * Typed on the holder class, which is a static nested class of StampAllAdapter in the same
 * package, so bind and unbind can write its package-private fields directly.
 */
public class StampAllAdapter$StampAllViewHolder$$ViewBinder<T extends StampAllAdapter.StampAllViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up every required view under source and assigns it to target. A missing id makes
   * findRequiredView throw, and a view of the wrong type makes castView throw; either error names
   * the field through the trailing description string.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup, so each castView call must come right
    // after its own findRequiredView, before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_stamp_dis_headicon, "field 'ivStampDisHeadicon'");
    // castView takes its target type from the field being assigned, here an ImageView, so changing
    // a field's declared type in the holder changes what the cast checks.
    target.ivStampDisHeadicon = finder.castView(view, R.id.iv_stamp_dis_headicon, "field 'ivStampDisHeadicon'");
    view = finder.findRequiredView(source, R.id.rl_dis_care, "field 'rlDisCare'");
    target.rlDisCare = finder.castView(view, R.id.rl_dis_care, "field 'rlDisCare'");
    view = finder.findRequiredView(source, R.id.tv_stamp_dis_username, "field 'tvStampDisUsername'");
    target.tvStampDisUsername = finder.castView(view, R.id.tv_stamp_dis_username, "field 'tvStampDisUsername'");
    view = finder.findRequiredView(source, R.id.tv_stamp_dis_gpstext, "field 'tvStampDisGpstext'");
    target.tvStampDisGpstext = finder.castView(view, R.id.tv_stamp_dis_gpstext, "field 'tvStampDisGpstext'");
    view = finder.findRequiredView(source, R.id.iv_stamp_dis_recommend, "field 'ivStampDisRecommend'");
    target.ivStampDisRecommend = finder.castView(view, R.id.iv_stamp_dis_recommend, "field 'ivStampDisRecommend'");
    view = finder.findRequiredView(source, R.id.iv_dis_single_image, "field 'ivDisSingleImage'");
    target.ivDisSingleImage = finder.castView(view, R.id.iv_dis_single_image, "field 'ivDisSingleImage'");
    view = finder.findRequiredView(source, R.id.iv_dis_image_one, "field 'ivDisImageOne'");
    target.ivDisImageOne = finder.castView(view, R.id.iv_dis_image_one, "field 'ivDisImageOne'");
    view = finder.findRequiredView(source, R.id.iv_dis_image_two, "field 'ivDisImageTwo'");
    target.ivDisImageTwo = finder.castView(view, R.id.iv_dis_image_two, "field 'ivDisImageTwo'");
    view = finder.findRequiredView(source, R.id.iv_dis_image_three, "field 'ivDisImageThree'");
    target.ivDisImageThree = finder.castView(view, R.id.iv_dis_image_three, "field 'ivDisImageThree'");
    view = finder.findRequiredView(source, R.id.rl_dis_3image_layout, "field 'rlDis3imageLayout'");
    target.rlDis3imageLayout = finder.castView(view, R.id.rl_dis_3image_layout, "field 'rlDis3imageLayout'");
    view = finder.findRequiredView(source, R.id.tv_stamp_dis_image_num, "field 'tvStampDisImageNum'");
    target.tvStampDisImageNum = finder.castView(view, R.id.tv_stamp_dis_image_num, "field 'tvStampDisImageNum'");
    view = finder.findRequiredView(source, R.id.ll_stamp_dis_image_num_layout, "field 'llStampDisImageNumLayout'");
    target.llStampDisImageNumLayout = finder.castView(view, R.id.ll_stamp_dis_image_num_layout, "field 'llStampDisImageNumLayout'");
    view = finder.findRequiredView(source, R.id.rl_stamp_dis_image_layout, "field 'rlStampDisImageLayout'");
    target.rlStampDisImageLayout = finder.castView(view, R.id.rl_stamp_dis_image_layout, "field 'rlStampDisImageLayout'");
    view = finder.findRequiredView(source, R.id.rl_stamp_praise_layout, "field 'rlStampPraiseLayout'");
    target.rlStampPraiseLayout = finder.castView(view, R.id.rl_stamp_praise_layout, "field 'rlStampPraiseLayout'");
    view = finder.findRequiredView(source, R.id.tv_stamp_dis_title, "field 'tvStampDisTitle'");
    target.tvStampDisTitle = finder.castView(view, R.id.tv_stamp_dis_title, "field 'tvStampDisTitle'");
    view = finder.findRequiredView(source, R.id.tv_stamp_dis_dis, "field 'tvStampDisDis'");
    target.tvStampDisDis = finder.castView(view, R.id.tv_stamp_dis_dis, "field 'tvStampDisDis'");
    view = finder.findRequiredView(source, R.id.iv_stamp_praised, "field 'ivStampPraised'");
    target.ivStampPraised = finder.castView(view, R.id.iv_stamp_praised, "field 'ivStampPraised'");
    view = finder.findRequiredView(source, R.id.tv_stamp_praised_num, "field 'tvStampPraisedNum'");
    target.tvStampPraisedNum = finder.castView(view, R.id.tv_stamp_praised_num, "field 'tvStampPraisedNum'");
    view = finder.findRequiredView(source, R.id.tv_stamp_dis_visitCount, "field 'tvStampDisVisitCount'");
    target.tvStampDisVisitCount = finder.castView(view, R.id.tv_stamp_dis_visitCount, "field 'tvStampDisVisitCount'");
    view = finder.findRequiredView(source, R.id.tv_stamp_creat_time, "field 'tvStampCreatTime'");
    target.tvStampCreatTime = finder.castView(view, R.id.tv_stamp_creat_time, "field 'tvStampCreatTime'");
    view = finder.findRequiredView(source, R.id.ll_stamp_dis_content, "field 'llStampDisContent'");
    target.llStampDisContent = finder.castView(view, R.id.ll_stamp_dis_content, "field 'llStampDisContent'");
    // The description string repeats the holder's underscore field name exactly as written, so an
    // error for this view names ll_stamp_all_item_content.
    view = finder.findRequiredView(source, R.id.ll_stamp_all_item_content, "field 'll_stamp_all_item_content'");
    target.ll_stamp_all_item_content = finder.castView(view, R.id.ll_stamp_all_item_content, "field 'll_stamp_all_item_content'");
    view = finder.findRequiredView(source, R.id.view_line_ie, "field 'view_line_ie'");
    // view_line_ie is declared as a plain View, so the found view is stored without a castView
    // type check.
    target.view_line_ie = view;
  }

  /**
   * Clears the same fields, in the same order, that bind filled, dropping the holder's references
   * to the row views. Afterwards every view field is null, and getView would fail on them until
   * bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.ivStampDisHeadicon = null;
    target.rlDisCare = null;
    target.tvStampDisUsername = null;
    target.tvStampDisGpstext = null;
    target.ivStampDisRecommend = null;
    target.ivDisSingleImage = null;
    target.ivDisImageOne = null;
    target.ivDisImageTwo = null;
    target.ivDisImageThree = null;
    target.rlDis3imageLayout = null;
    target.tvStampDisImageNum = null;
    target.llStampDisImageNumLayout = null;
    target.rlStampDisImageLayout = null;
    target.rlStampPraiseLayout = null;
    target.tvStampDisTitle = null;
    target.tvStampDisDis = null;
    target.ivStampPraised = null;
    target.tvStampPraisedNum = null;
    target.tvStampDisVisitCount = null;
    target.tvStampCreatTime = null;
    target.llStampDisContent = null;
    target.ll_stamp_all_item_content = null;
    target.view_line_ie = null;
  }
}

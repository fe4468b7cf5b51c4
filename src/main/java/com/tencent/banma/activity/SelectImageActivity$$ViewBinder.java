/*
 * Binds a SelectImageActivity's twelve view fields from a layout source and wires five of those
 * views to the activity's single onClick handler. bind looks up each id through the ButterKnife
 * Finder, casts the result to the field's type and stores it on the target. Clickable views get a
 * debouncing listener that forwards the clicked view to target.onClick, which then dispatches by
 * view id. unbind sets the same twelve fields back to null.
 */
package com.tencent.banma.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

/**
 * The type bound T only needs to be a SelectImageActivity, so the same binder serves any subclass,
 * which inherits these package-visible fields.
 */
public class SelectImageActivity$$ViewBinder<T extends SelectImageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tvImageFolderName = finder.castView(finder.findRequiredView(source, R.id.tv_image_folder_name, "field 'tvImageFolderName'"), R.id.tv_image_folder_name, "field 'tvImageFolderName'");
        // One local is reused for each clickable view, because the found view is needed both for
        // the field and for attaching the listener.
        View view;
        // The description names both the field and the method, so a missing view reports every
        // binding that depends on it.
        view = finder.findRequiredView(source, R.id.ll_image_folder_layout, "field 'llImageFolderLayout' and method 'onClick'");
        target.llImageFolderLayout = finder.castView(view, R.id.ll_image_folder_layout, "field 'llImageFolderLayout'");
        // Debouncing means a quick burst of taps delivers one doClick instead of several, so
        // actions such as starting an activity are not repeated.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // target is declared final in the signature so these anonymous listeners can
                // capture it; the activity tells the views apart by getId().
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_select_image_confirm_layout, "field 'rlSelectImageConfirmLayout' and method 'onClick'");
        target.rlSelectImageConfirmLayout = finder.castView(view, R.id.rl_select_image_confirm_layout, "field 'rlSelectImageConfirmLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The field keeps its underscore name here, since the binder must assign exactly the field
        // the activity declares.
        view = finder.findRequiredView(source, R.id.rl_select_image_back, "field 'rl_select_image_back' and method 'onClick'");
        target.rl_select_image_back = finder.castView(view, R.id.rl_select_image_back, "field 'rl_select_image_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.rlSelectPhoneTitleLayout = finder.castView(finder.findRequiredView(source, R.id.rl_select_phone_title_layout, "field 'rlSelectPhoneTitleLayout'"), R.id.rl_select_phone_title_layout, "field 'rlSelectPhoneTitleLayout'");
        target.rvSelectImage = finder.castView(finder.findRequiredView(source, R.id.rv_select_image, "field 'rvSelectImage'"), R.id.rv_select_image, "field 'rvSelectImage'");
        target.ivSelectImagePreview = finder.castView(finder.findRequiredView(source, R.id.iv_select_image_preview, "field 'ivSelectImagePreview'"), R.id.iv_select_image_preview, "field 'ivSelectImagePreview'");
        // The id rl_select_image_preview is bound to the field rlSelectPhonePreview; the id and
        // the field name differ, and both must stay as written.
        view = finder.findRequiredView(source, R.id.rl_select_image_preview, "field 'rlSelectPhonePreview' and method 'onClick'");
        target.rlSelectPhonePreview = finder.castView(view, R.id.rl_select_image_preview, "field 'rlSelectPhonePreview'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvCheckImageNum = finder.castView(finder.findRequiredView(source, R.id.tv_check_image_num, "field 'tvCheckImageNum'"), R.id.tv_check_image_num, "field 'tvCheckImageNum'");
        view = finder.findRequiredView(source, R.id.rl_select_go_camera, "field 'rlSelectGoCamera' and method 'onClick'");
        target.rlSelectGoCamera = finder.castView(view, R.id.rl_select_go_camera, "field 'rlSelectGoCamera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.rlSelectImageBottom = finder.castView(finder.findRequiredView(source, R.id.rl_select_image_bottom, "field 'rlSelectImageBottom'"), R.id.rl_select_image_bottom, "field 'rlSelectImageBottom'");
        target.ivTakephoto = finder.castView(finder.findRequiredView(source, R.id.iv_takephoto, "field 'ivTakephoto'"), R.id.iv_takephoto, "field 'ivTakephoto'");
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay attached to the
     * views.
     */
    @Override
    public void unbind(T target) {
        target.tvImageFolderName = null;
        target.llImageFolderLayout = null;
        target.rlSelectImageConfirmLayout = null;
        target.rl_select_image_back = null;
        target.rlSelectPhoneTitleLayout = null;
        target.rvSelectImage = null;
        target.ivSelectImagePreview = null;
        target.rlSelectPhonePreview = null;
        target.tvCheckImageNum = null;
        target.rlSelectGoCamera = null;
        target.rlSelectImageBottom = null;
        target.ivTakephoto = null;
    }
}

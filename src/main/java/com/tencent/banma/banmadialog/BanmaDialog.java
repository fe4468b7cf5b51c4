/*
 * Builds a themed dialog from one frame layout. The Builder stores an optional icon, title,
 * message or custom body view, and up to two labelled buttons with listeners; create() inflates
 * the frame and fills or hides each part from those fields. Buttons are laid out in one of three
 * ways, depending on whether both, neither or exactly one of the two button texts was set. show()
 * is create() followed by Dialog.show(). Button clicks only call the given listener, so closing
 * the dialog is left to that listener.
 */
package com.tencent.banma.banmadialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.Utils;

/**
 * 自定义对话框
 */
public class BanmaDialog extends Dialog {

    public BanmaDialog(Context context) {
        super(context);
    }

    public BanmaDialog(Context context, int theme) {
        super(context, theme);
    }

    public BanmaDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Every field except mCancelable starts null and stays null until its setter runs; create()
     * reads them all on each call, so one builder can produce several dialogs.
     */
    public static class Builder {
        private Context mContext;
        private Integer mIconId;
        private String mTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private OnClickListener mPositiveButtonListener;
        private String mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;
        /**
         * Passed to dialog.setCancelable at the end of create(); when true, the back key or a tap
         * outside can cancel the dialog.
         */
        private boolean mCancelable = true;
        private View mContentView;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Unlike the other setters this returns void, so it cannot be chained and must be called
         * as its own statement.
         */
        public void setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * The resource overloads resolve text through the builder's Context when the setter runs,
         * so the string is fixed then, not at create().
         */
        public Builder setMessage(int message) {
            this.mMessage = (String) mContext.getText(message);
            return this;
        }

        public Builder setIcon(int resId) {
            this.mIconId = resId;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.mContentView = contentView;
            return this;
        }

        public Builder setContentView(int layoutId) {
            // Inflated with no parent, so the layout params of the resource's root are dropped;
            // create() applies its own WRAP_CONTENT params when it adds the view.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public Builder setTitle(int title) {
            this.mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.mPositiveButtonText = (String) mContext.getText(positiveButtonText);
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.mNegativeButtonText = (String) mContext.getText(negativeButtonText);
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public BanmaDialog show() {
            BanmaDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public BanmaDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BanmaDialog dialog = new BanmaDialog(mContext, R.style.Theme_Light_Dialog);
            // A fresh frame is inflated on each create(), so earlier dialogs keep their own views,
            // apart from the shared custom content view handled further down.
            View layout = inflater.inflate(R.layout.dialog_frame, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置图标
            ImageView iconImageView = layout.findViewById(R.id.iv_icon);
            // Glide loads the resource id into the view. Without an icon, the image view keeps
            // whatever visibility the layout gives it.
            if (mIconId != null) {
                Glide.with(mContext).load(mIconId).into(iconImageView);
                iconImageView.setVisibility(View.VISIBLE);
            }

            // 设置标题
            if (!Utils.isNullOrEmpty(mTitle)) {
                ((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
            } else {
                layout.findViewById(R.id.tv_title)
                        .setVisibility(View.GONE);
            }

            // 设置头部
            ViewGroup headLayout = layout.findViewById(R.id.ll_viewgroup);
            // dialog_content is inflated anew and appended to ll_viewgroup on every create(),
            // whatever the builder's fields hold.
            View dialogContent = inflater.inflate(R.layout.dialog_content, null);
            headLayout.addView(dialogContent);

            // 设置确认键
            if (mPositiveButtonText != null && mNegativeButtonText != null) {

                // Both texts are set, so the two-button row keeps its layout visibility. A button
                // whose listener is null still shows its text but does nothing when clicked.
                Button okButton = layout.findViewById(R.id.btn_ok);
                okButton.setText(mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPositiveButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                // 设置取消键
                Button cancelButton = layout.findViewById(R.id.btn_cancel);
                cancelButton.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }

            } else if (mPositiveButtonText == null && mNegativeButtonText == null) {
                // Neither text is set, so both button rows are hidden and the dialog can only be
                // closed by cancelling, if allowed, or from code.
                layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
                layout.findViewById(R.id.ll_one_button).setVisibility(View.GONE);
            } else {
                // Exactly one text is set, and one button shows it. Text and listener are picked
                // separately, positive first. For example, setPositiveButton(null, b) then
                // setNegativeButton("No", a) shows "No" but fires b with BUTTON_POSITIVE.
                layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
                layout.findViewById(R.id.ll_one_button).setVisibility(View.VISIBLE);
                Button onebutton = layout.findViewById(R.id.btn_one);
                if (mPositiveButtonText != null) {
                    onebutton.setText(mPositiveButtonText);
                } else if (mNegativeButtonText != null) {
                    onebutton.setText(mNegativeButtonText);
                }
                if (mPositiveButtonListener != null) {
                    onebutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mPositiveButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else if (mNegativeButtonListener != null) {
                    onebutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mNegativeButtonListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            // 设置内容

            if (null != mMessage) {
                ((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
            } else if (null != mContentView) {
                // if no message set
                // add the contentView to the dialog body
                LinearLayout body = layout.findViewById(R.id.ll_body);
                // Reached only when no message is set, since a message always takes precedence and
                // the custom view is then ignored. The body's existing children are cleared so the
                // custom view replaces them instead of stacking under them.
                body.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins takes pixels, so this 10 px top gap looks smaller on denser screens.
                params.setMargins(0, 10, 0, 0);
                // A view has one parent: a second create() takes it from the dialog made before.
                if (mContentView.getParent() != null) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                body.addView(mContentView, params);
            }
            dialog.setContentView(layout);
            // Applied after the content is built, from the builder's flag, which defaults to true.
            dialog.setCancelable(mCancelable);
            return dialog;
        }
    }
}

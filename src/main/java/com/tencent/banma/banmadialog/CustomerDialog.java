/*
 * Builds and shows a BanmaDialog in the constructor. Button clicks reach ClickCallBack together
 * with this wrapper, whose dismissDlg and getDlg act on the dialog being shown. A dlgType of 2
 * leaves out the negative button and makes the dialog non-cancelable.
 */
package com.tencent.banma.banmadialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 基于BanmaDialog的提示框，按钮只回调ClickCallBack，不会自动关闭
 */
public class CustomerDialog {
    private BanmaDialog dlg;

    public interface ClickCallBack {
        void onOk(CustomerDialog dlg);

        void onCancel(CustomerDialog dlg);
    }

    /**
     * @param iconResId -1 不显示图标
     * @param dlgType   2 强制更新：没有取消键，不能取消
     */
    public CustomerDialog(Activity activity, int iconResId, String title, String message, String okText,
                          String cancelText, final ClickCallBack cb, int dlgType) {
        BanmaDialog.Builder builder = new BanmaDialog.Builder(activity);
        // Sets an icon only when the value is not -1.
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
        builder.setTitle(title).setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.onOk(CustomerDialog.this);
            }
        });
        if (dlgType != 2) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cb.onCancel(CustomerDialog.this);
                }
            });
        }
        // Types other than 2 can be cancelled. Cancelling this way calls no ClickCallBack method,
        // since only the button listeners are set.
        builder.setCancelable(dlgType != 2);
        dlg = builder.show();
    }

    public void dismissDlg() {
        dlg.dismiss();
    }

    public Dialog getDlg() {
        return dlg;
    }

    /**
     * 是否可以通过返回键或点击外部关闭
     */
    public void setDlgIfClick(boolean canClose) {
        // Both settings are changed together, so the back key and an outside touch always behave
        // alike.
        dlg.setCancelable(canClose);
        dlg.setCanceledOnTouchOutside(canClose);
    }
}

/*
 * A dialog built in code with a message line and two borderless, right-aligned buttons. Each
 * setter supplies a button's label and click callback together, and a click only runs the callback
 * without closing the dialog.
 */
package com.tencent.banma.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示信息加"是/否"两个按钮的对话框，按钮只回调，由调用方关闭
 */
public class TwoButtonDialog extends Dialog {
    private TextView messageTv;
    private Button yes;
    private Button no;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public TwoButtonDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Padding is 20 dp converted to pixels, with half of it below the button row.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding / 2);
        messageTv = new TextView(context);
        messageTv.setTextSize(16);
        layout.addView(messageTv);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        no = new Button(context, null, android.R.attr.borderlessButtonStyle);
        yes = new Button(context, null, android.R.attr.borderlessButtonStyle);
        // The no button is added first, so yes sits at the right end of the row.
        buttons.addView(no);
        buttons.addView(yes);
        layout.addView(buttons, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
        // A click with no listener set does nothing; in either case the dialog stays open until
        // the caller dismisses it.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * The label is set here along with the callback, so a button has no text until its setter
     * runs.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        yes.setText(str);
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        no.setText(str);
        this.noOnclickListener = onNoOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}

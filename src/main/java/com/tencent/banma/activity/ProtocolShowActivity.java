/*
 * Shows the protocol layout. Tapping the back icon or pressing the system back key closes it with
 * the hold and fade_out exit transition.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.tencent.banma.R;

public class ProtocolShowActivity extends BaseActivity {

    private ImageView iv_protocol_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_show);
        iv_protocol_back = findViewById(R.id.iv_protocol_back);
        iv_protocol_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The icon's listener calls this method, so both ways out share the same transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}

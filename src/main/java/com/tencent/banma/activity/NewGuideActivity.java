/*
 * Shows the beginner's guide layout as a static page whose only behaviour is the back icon, which
 * closes the screen the same way as the system back key.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.tencent.banma.R;

/**
 * 新手指引页面
 */
public class NewGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide);
        findViewById(R.id.iv_new_guide_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

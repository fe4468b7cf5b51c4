/*
 * Shows the avatar whose URL comes in the "headurl" extra, loaded with Glide, falls back to the
 * default head icon when loading fails, and closes when the image is tapped.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;

/**
 * 全屏查看头像，点击关闭
 */
public class ShowUserIconActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_icon);
        ImageView iv_show_user_icon = findViewById(R.id.iv_show_user_icon);
        // Without a headurl extra the model is null and Glide shows the error image.
        Glide.with(this).load(getIntent().getStringExtra("headurl"))
                .error(R.mipmap.user_head_default_icon).into(iv_show_user_icon);
        iv_show_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

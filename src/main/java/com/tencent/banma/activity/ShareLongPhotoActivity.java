/*
 * Shows a long image passed in the intent as an encoded byte array, saves a full-size copy to the
 * gallery, and shares a link card built from the intent's title, description, URL and image URL.
 * The bytes are decoded once, downsampled, for display, and again at full size each time save is
 * tapped. Sharing goes through StampShareHelper, and activity results are also passed on to
 * BanmaApplication.mTencent.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.Utils.PiiicUtils;
import com.tencent.banma.helper.StampShareHelper;
import com.tencent.banma.model.ShareStampInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 长图分享：显示长图，保存到相册，分享图记链接
 */
public class ShareLongPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The encoded image is kept so it can be decoded again at full size for saving.
     */
    private byte[] bytes;
    private ShareStampInfo shareinfo = new ShareStampInfo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_long_photo);
        Intent intent = getIntent();
        bytes = intent.getByteArrayExtra("bitmap");
        shareinfo.setTitle(intent.getStringExtra("shareTitle"));
        shareinfo.setDiscription(intent.getStringExtra("shareDis"));
        shareinfo.setUrl(intent.getStringExtra("shareUrl"));
        shareinfo.setImageurl(intent.getStringExtra("shareImageUrl"));

        // Sampled down so the long image stays under the usual 4096 px texture limit.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outHeight without allocating any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        opts.inSampleSize = 1;
        // Doubles the sample size until the scaled height is at most 4096. For a height of 10000:
        // 10000/1 and 10000/2=5000 are too tall, and 10000/4=2500 fits, so inSampleSize is 4. Only
        // height is checked, not width.
        while (opts.outHeight / opts.inSampleSize > 4096) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        ((ImageView) findViewById(R.id.iv_long_photo)).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts));

        findViewById(R.id.iv_long_photo_back).setOnClickListener(this);
        findViewById(R.id.tv_long_photo_save).setOnClickListener(this);
        findViewById(R.id.tv_long_photo_wx).setOnClickListener(this);
        findViewById(R.id.tv_long_photo_wx_zone).setOnClickListener(this);
        findViewById(R.id.tv_long_photo_qq).setOnClickListener(this);
        findViewById(R.id.tv_long_photo_qq_zone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_long_photo_back:
                onBackPressed();
                break;
            case R.id.tv_long_photo_save:
                // saveImageToGallery recycles the bitmap, so a fresh full-size one is decoded.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // An empty returned string signals that the save failed.
                if (PiiicUtils.saveImageToGallery(this, bitmap).isEmpty()) {
                    Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_long_photo_wx:
                StampShareHelper.getInstance().share2WX(this, 0, shareinfo);//分享至微信
                break;
            case R.id.tv_long_photo_wx_zone:
                StampShareHelper.getInstance().share2WX(this, 1, shareinfo);//分享至朋友圈
                break;
            case R.id.tv_long_photo_qq:
                StampShareHelper.getInstance().share2qq(this, shareinfo, qqsharelistner);//分享至qq
                break;
            case R.id.tv_long_photo_qq_zone:
                StampShareHelper.getInstance().share2QQzone(this, shareinfo, qqsharelistner);//分享至qq空间
                break;
        }
    }

    /**
     * Ignores every outcome; it is passed to the two share calls that take a listener.
     */
    private IUiListener qqsharelistner = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result on to the application's static mTencent object as well as to the base
        // class.
        BanmaApplication.mTencent.onActivityResult(requestCode, resultCode, data);
    }
}

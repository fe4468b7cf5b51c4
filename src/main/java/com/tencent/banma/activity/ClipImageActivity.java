/*
 * Crops a square avatar out of an image whose path arrives in the intent. onCreate decodes the
 * file downsampled and upright, then posts initFrame so it runs after layout, once the image view
 * has a size. initFrame stores scale, left, top and side, which map bitmap pixels to view pixels.
 * onTouch uses that mapping to keep the dragged frame on the picture, and clipImage uses it to map
 * the frame back to bitmap coordinates. The crop is always a square whose side equals the bitmap's
 * shorter side.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.Utils.PiiicUtils;
import com.tencent.banma.Utils.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：在图片上拖动正方形选框，确定后返回裁剪后的jpg路径
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView iv_clip_image;
    private View v_clip_frame;
    private Bitmap bitmap;
    /** Bitmap-to-screen scale, image offset inside the view, frame side, drag start. */
    private float scale, left, top, side, downX, downY, startX, startY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        iv_clip_image = findViewById(R.id.iv_clip_image);
        v_clip_frame = findViewById(R.id.v_clip_frame);
        findViewById(R.id.tv_clip_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clip_confirm).setOnClickListener(this);
        bitmap = decodeBitmap(getIntent().getStringExtra(SettingActivity.PASS_PATH));
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            // Returns early so no listeners or frame setup run for a finished activity.
            return;
        }
        iv_clip_image.setImageBitmap(bitmap);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(ScreenUtil.dip2px(this, 2), Color.WHITE);
        // Only a stroke is set, so the inside of the frame stays transparent over the image.
        v_clip_frame.setBackground(frame);
        v_clip_frame.setOnTouchListener(this);
        // Before layout the view's width and height are 0, so initFrame waits for the first layout
        // pass.
        iv_clip_image.post(new Runnable() {
            @Override
            public void run() {
                initFrame();
            }
        });
    }

    /**
     * Decodes at most about 1280 px on the long side and turns the image upright by its EXIF tag.
     */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        // E.g. 4000x3000: 4000 and 2000 exceed 1280, 1000 does not, so inSampleSize is 4 and the
        // bitmap is about 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1280) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        return bmp == null ? null : PiiicUtils.rotateBitmapByDegree(bmp, PiiicUtils.getBitmapDegree(path));
    }

    /**
     * The image is shown fitCenter; the frame starts as the largest centred square on it.
     */
    private void initFrame() {
        float w = iv_clip_image.getWidth();
        float h = iv_clip_image.getHeight();
        // E.g. view 1080x1600 and bitmap 1000x750: scale = min(1.08, 2.13) = 1.08, image shown at
        // 1080x810, left 0, top 395, side 810, frame placed at (135, 395).
        scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        left = (w - bitmap.getWidth() * scale) / 2;
        top = (h - bitmap.getHeight() * scale) / 2;
        side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * scale;
        v_clip_frame.setLayoutParams(new FrameLayout.LayoutParams((int) side, (int) side));
        v_clip_frame.setX((w - side) / 2);
        v_clip_frame.setY((h - side) / 2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the view moves under the finger, which would
            // shift view-local coordinates.
            downX = event.getRawX();
            downY = event.getRawY();
            startX = v.getX();
            startY = v.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The frame stays on the image.
            v.setX(Math.max(left, Math.min(startX + event.getRawX() - downX, left + bitmap.getWidth() * scale - side)));
            // With the example above, X stays within [0, 270] and Y is held at 395, since the
            // frame fills the image's height.
            v.setY(Math.max(top, Math.min(startY + event.getRawY() - downY, top + bitmap.getHeight() * scale - side)));
        }
        // Consuming ACTION_DOWN is what makes the later MOVE events reach this listener.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clip_cancel:
                onBackPressed();
                break;
            case R.id.tv_clip_confirm:
                clipImage();
                break;
        }
    }

    /**
     * Writes the square under the frame to a fixed file; SettingActivity loads it with caches off.
     */
    private void clipImage() {
        // The crop side in bitmap pixels equals side divided by scale, i.e. the shorter side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Frame X 270 gives (270 - 0) / 1.08 = 250 = 1000 - 750; the clamp absorbs rounding from
        // float to int.
        int x = Math.max(0, Math.min((int) ((v_clip_frame.getX() - left) / scale), bitmap.getWidth() - size));
        int y = Math.max(0, Math.min((int) ((v_clip_frame.getY() - top) / scale), bitmap.getHeight() - size));
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, size, size);
        // The same cache file is overwritten on every confirm.
        File file = new File(getCacheDir(), "clip_result.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            // On a write error the activity stays open so the user can try again.
            return;
        }
        Intent data = new Intent();
        data.putExtra(SettingActivity.RESULT_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}

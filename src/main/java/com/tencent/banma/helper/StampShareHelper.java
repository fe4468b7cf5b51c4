/*
 * Shares a stamp page as a web link to QQ, Qzone or WeChat, using the title, description, URL and
 * image in ShareStampInfo. The QQ paths build a Bundle and call the app-wide mTencent with the
 * caller's IUiListener. The WeChat path builds a webpage message and adds a THUMB_SIZE-square
 * thumbnail, taken either from a bitmap already held in data or from one loaded by Glide. It then
 * sends the message through the app-wide sApi.
 */
package com.tencent.banma.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.model.ShareStampInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class StampShareHelper {

    private static volatile StampShareHelper instance = null;
    /**
     * Thumbnails are scaled to exactly this width and height, so non-square images are stretched.
     */
    private static final int THUMB_SIZE = 120;

    private StampShareHelper(){}

    /**
     * The transaction id joins the type with the current time in milliseconds, for example
     * "webpage" followed by the time; a null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static StampShareHelper getInstance(){
        if (instance == null){
            synchronized (StampShareHelper.class){
                if (instance == null){
                    instance = new StampShareHelper();
                }
            }
        }
        return instance;
    }

    public void share2qq(Activity mContext, ShareStampInfo data,IUiListener listener) {
        final Bundle params = new Bundle();
        // The keys and the req_type value are the ones shareToQQ reads; here imageUrl is a single
        // string.
        params.putInt("req_type",1);
        params.putString("title", data.getTitle());
        params.putString("summary",  data.getDiscription());
        params.putString("targetUrl",  data.getUrl());
        params.putString("imageUrl", data.getImageurl());
        params.putString("appName", "斑马图记");
        BanmaApplication.mTencent.shareToQQ(mContext, params, listener);
    }

    public void share2QQzone(Activity mContext, ShareStampInfo data,IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type",1);
        params.putString("title", data.getTitle());
        params.putString("summary",  data.getDiscription());
        params.putString("targetUrl",  data.getUrl());
        ArrayList<String> listStr = new ArrayList<String>();
        listStr.add(data.getImageurl());
        // Qzone reads imageUrl as a string list, so the single image is wrapped in a one-element
        // list.
        params.putStringArrayList("imageUrl", listStr);
        BanmaApplication.mTencent.shareToQzone(mContext, params, listener);
    }

    /**
     * scene is copied unchanged into the request and selects the WeChat destination.
     */
    public void share2WX(final Context context,final int scene, final ShareStampInfo data) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = data.getUrl();
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = data.getTitle();
        message.description = data.getDiscription();
        // With no bitmap in data, sending waits for Glide's asynchronous load, so the request goes
        // out after this method has returned. With a bitmap, it is sent right away.
        if (data.bitmap == null){
            Glide.with(context).load(data.getImageurl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    // A null or failed image only shows a toast, and the share still goes out
                    // without a thumbnail.
                    if (resource == null){
                        Toast.makeText(context,"图片不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                        message.thumbData = CommomUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = message;
                    req.scene = scene;
                    BanmaApplication.sApi.sendReq(req);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Delegating to onResourceReady keeps a failed load on the same send path as a
                    // loaded one.
                    onResourceReady(null, null);
                }
            });
        }else{
            // The in-memory bitmap is scaled and compressed the same way as the loaded one, so
            // both paths send the same thumbnail size.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(data.bitmap, THUMB_SIZE, THUMB_SIZE, true);
            message.thumbData = CommomUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = scene;
            BanmaApplication.sApi.sendReq(req);
        }
    }
}

/*
 * A mutable holder for one share: title, description, link, image url and an optional ready-made
 * bitmap. Every field starts out null and is filled through the setters or, for bitmap, directly.
 */
package com.tencent.banma.model;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareStampInfo {

    private String title;
    private String discription;
    private String url;
    private String imageurl;

    /**
     * Thumbnail for WeChat; null makes the share load imageurl first.
     */
    public Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * imageurl stays the source for the thumbnail whenever bitmap has not been set.
     */
    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}

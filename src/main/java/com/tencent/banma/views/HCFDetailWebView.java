/*
 * A WebView with JavaScript turned on, whose plain WebViewClient keeps followed links loading
 * inside this view.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 图章详情的WebView：开启JavaScript，页面内的跳转留在本WebView中
 */
public class HCFDetailWebView extends WebView {

    public HCFDetailWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}

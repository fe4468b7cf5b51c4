/*
 * Base class for pages built in code rather than from a layout. The constructor stores the context
 * and immediately builds the root view through initView(). initData() is never called here.
 * initView() runs before the subclass's field initializers and constructor body, so it must not
 * rely on subclass fields.
 */
package com.tencent.banma.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager页面的基类：构造时调用initView()，initData()由子类在构造结束时调用
 */
public abstract class BasePager {
    protected Context context;
    protected View view;

    public BasePager(Context context) {
        this.context = context;
        view = initView();
    }

    public BasePager(Context context, AttributeSet attrs) {
        // attrs is ignored; this constructor behaves exactly like the single-argument one.
        this(context);
    }

    public abstract View initView();

    public abstract void initData();

    public View getRootView() {
        return view;
    }
}

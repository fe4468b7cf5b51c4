/*
 * Defines the callbacks a refreshing view gets for each stage named below: reset, prepare, release
 * and complete. It also gets the pull offset as it changes and a flag for header or footer use.
 */
package com.tencent.banma.listner;

/**
 * 刷新的view的标准
 */
public interface CanRefresh {

    /**
     * 复位
     */
    public void onReset();

    /**
     * 松开刷新
     */
    public void onPrepare();

    /**
     * 数据加载中
     */
    public void onRelease();

    /**
     * 数据完成
     */
    public void onComplete();

    /**
     * 位置改变，移动了多少数据
     */
    public void onPositionChange(float positionOffset);

    public void setIsHeaderOrFooter(boolean is);
}

package com.lorrinor.mp.android.view;

/**
 * 页面加载监听接口
 */
public interface PageLoadedListener {
    /**
     * 页面加载完成事件回调
     */
    void onComplete();
}

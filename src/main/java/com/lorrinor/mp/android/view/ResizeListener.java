package com.lorrinor.mp.android.view;

/**
 * 调整大小的监听器
 */
public interface ResizeListener {
}

package com.lorrinor.mp.android.view;

import android.view.View;
import android.widget.TextView;

/**
 * 感知聚焦的视图
 */
public interface FocusAwareView {
    /**
     * 添加视图单击监听器
     *
     * @param listener 监听器
     */
    void addOnClickListener(View.OnClickListener listener);

    /**
     * 添加视图编辑动作监听器
     *
     * @param listener 监听器
     */
    void addOnEditorActionListener(TextView.OnEditorActionListener listener);

    /**
     * 添加视图焦点变化监听器
     *
     * @param listener 监听器
     */
    void addOnFocusChangeListener(View.OnFocusChangeListener listener);

    /**
     * 移除视图焦点变化监听器
     *
     * @param listener 监听器
     */
    void removeOnFocusChangeListener(View.OnFocusChangeListener listener);
}

package com.lorrinor.mp.android.view;

/**
 * 对话框主持接口
 */

public interface DialogHost {
    /**
     * 对话框被取消的回调
     *
     * @param id 对话框ID
     */
    void onDialogCancelled(String id);

    /**
     * 对话框按钮单击回调
     *
     * @param id  对话框ID
     * @param btn 按钮
     */
    void onDialogButtonClick(String id, int btn);
}

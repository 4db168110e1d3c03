package com.lorrinor.mp.android.view;

/**
 * 额外 的标志
 */
public interface ExtraMarker { }

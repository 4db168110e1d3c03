package com.lorrinor.mp.android.view;

/**
 * 二次的标志
 */
public interface SecondaryMarker { }

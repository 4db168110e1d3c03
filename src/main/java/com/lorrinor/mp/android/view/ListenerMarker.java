package com.lorrinor.mp.android.view;

/**
 * 侦听器标志
 */
public interface ListenerMarker { }

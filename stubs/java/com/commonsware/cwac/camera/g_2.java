package com.commonsware.cwac.camera;

/**
 * Stands in for cwac-camera's device profile: a preview size the device forces (n x o), -1 when
 * the camera's own preview size is used.
 */
public class g_2 {

    public int n = -1;
    public int o = -1;
}

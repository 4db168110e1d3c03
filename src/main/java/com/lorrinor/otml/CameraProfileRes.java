/*
 * Holds one mutable int identifier under the cwac_camera_device_profiles name.
 */
package com.lorrinor.otml;

public final class CameraProfileRes {
	public static int cwac_camera_device_profiles = 2131623936;
}

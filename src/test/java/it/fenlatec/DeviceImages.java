package it.fenlatec;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * The device's images as Android reads them. Robolectric's own shadow of MediaStore.Images.Media
 * answers getBitmap with a blank bitmap whatever the image; this one, named in
 * robolectric.properties, takes its place and implements nothing, so Android's own getBitmap runs:
 * the image's stream from the ContentResolver, decoded by BitmapFactory (real pixels in the
 * NATIVE graphics mode, which the run command uses).
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceImages {
}

package com.soundcloud.android.camera;

import android.media.ExifInterface;

/**
 * Picture helper that android-crop keeps private: EXIF orientation to degrees.
 */
public class CropUtil {

    /**
     * Degrees to turn a picture with this EXIF orientation upright: 90, 180, 270, else 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}

/*
 * Turns a picture file's EXIF orientation tag into a clockwise angle in degrees, so that callers
 * can redraw the bitmap upright.
 */
package com.welnodor.autocutpaste;

import android.media.ExifInterface;

/**
 * Reads the rotation that a picture's EXIF orientation asks for.
 */
public class ExifUtils {

    /** 0, 90, 180 or 270; 0 when there is no orientation or the file can't be read. */
    public static int getExifRotation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed orientations also
            // fall to the default, so only the three plain turns give a non-zero angle.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

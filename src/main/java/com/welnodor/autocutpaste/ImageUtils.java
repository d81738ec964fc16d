/*
 * Loads gallery pictures at a bounded size. getResampleImageBitmap is the main path. It first
 * decodes only the Uri's bounds, then decodes again with a power-of-two sample size, then scales
 * and rotates the result by the EXIF angle. That angle is read from the file path that
 * getRealPathFromURI resolves. Every decode opens a new stream through the ContentResolver, so the
 * Uri must be readable more than once.
 */
package com.welnodor.autocutpaste;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads, resamples and resizes the images the app works on.
 */
public class ImageUtils {

    /**
     * Rounds to the nearest pixel: 120 dp at density 2.625 gives 315.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image sampled down near maxSide, turns it upright by its EXIF rotation and scales
     * it so its longer side is maxSide; null when the bytes are not an image.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size fields are filled and no pixels are kept.
        decode(uri, context, options);
        // A failed decode sets the sizes to -1, which this check catches.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longerSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still be at least maxSide, so the
        // decoded longer side never drops below maxSide. For example, 4000 px with maxSide 330
        // stops at a sample size of 8, which gives 500.
        while (longerSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = decode(uri, context, options);
        if (sampled == null) {
            return null;
        }
        // The scale is taken from the sampled size, so 500 becomes 330 (scale 0.66). A picture
        // already smaller than maxSide is scaled up.
        float scale = (float) maxSide / Math.max(sampled.getWidth(), sampled.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The rotation is added after the scale. createBitmap then shifts the transformed bounds
        // back into view, so a turn of 90 swaps width and height.
        matrix.postRotate(ExifUtils.getExifRotation(getRealPathFromURI(uri, context)));
        return Bitmap.createBitmap(sampled, 0, 0, sampled.getWidth(), sampled.getHeight(), matrix, true);
    }

    /** Scales, up or down and keeping the aspect ratio, to the largest size that fits the box. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The tighter of the two ratios wins: 800x600 into 320x420 gives min(0.4, 0.7) = 0.4, so
        // the result is 320x240.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static String getRealPathFromURI(Uri uri, Context context) {
        // A file Uri carries the path itself; any other Uri is looked up in the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Gives null when the query returns no row. getColumnIndexOrThrow throws if the
            // provider has no DATA column.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Runs even when getString throws, so the cursor is always released.
            cursor.close();
        }
    }

    /** The stored picture's size, not turned by its EXIF rotation. */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // An open or decode failure is only printed, so callers get sizes that are not positive
        // rather than an exception.
        try {
            decode(uri, context, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // Returns null when the bytes are not an image, and also whenever only the bounds are
            // requested.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

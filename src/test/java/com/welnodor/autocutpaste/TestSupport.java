/*
 * Shared helpers for the Robolectric tests. writeQuadrants makes a real encoded picture with a
 * known colour in each quarter, so decoding, cropping and rotation can be checked by corner
 * colour. assertColor compares colours with room for JPEG and filter error. idleUntil waits for
 * results that other threads post to the main looper.
 */
package com.welnodor.autocutpaste;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Real image files for the tests, and a wait for work that a worker thread posts back. */
class TestSupport {
    /**
     * Order is top-left, top-right, bottom-left, bottom-right, the corner order the crop checks
     * use.
     */
    static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** An 800x600 picture whose quadrants are red, green (top) and blue, yellow (bottom). */
    static File writeQuadrants(File file, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUADRANTS[i]);
            // i % 2 picks the column and i / 2 the row, so i = 3 fills 400,300 to 800,600.
            canvas.drawRect(i % 2 * 400, i / 2 * 300, i % 2 * 400 + 400, i / 2 * 300 + 300, paint);
        }
        // Creates missing folders, such as the DCIM path the gallery test writes into.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality applies to JPEG only; PNG output is lossless and ignores it.
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    static void assertColor(int expected, int actual) {
        // Each channel may differ by up to 39. Alpha is not compared, and the message shows RGB
        // only.
        assertTrue(String.format("expected #%06X, got #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep make the ten-second limit. The sleep lets the other thread
        // post its work, and the idle runs what it posted.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a timeout fails with a message instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }
}

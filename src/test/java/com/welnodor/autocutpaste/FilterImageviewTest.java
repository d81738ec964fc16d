/*
 * Robolectric tests of FilterImageview's colour adjustments on a flat orange bitmap. filtered sets
 * the three seek values and calls applyFilters. It then waits for the progress dialog that call
 * opens to close, and reads one pixel of the shown drawable. The expected colours come from the
 * filters' formulas with 8-bit clamping.
 */
package com.welnodor.autocutpaste;

import static com.welnodor.autocutpaste.TestSupport.assertColor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterImageviewTest {
    /**
     * Mid-range channels, so clamping at 0 or 255 shows up only where a test drives it.
     */
    private static final int ORANGE = Color.rgb(200, 120, 40);

    /** Shows an orange picture in a FilterImageview, applies its filters and reads the shown colour. */
    private static int filtered(int contrast, int brightness, int saturation) throws Exception {
        // A plain Activity hosts the view, so only FilterImageview's own behaviour is tested.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterImageview view = new FilterImageview(activity);
        activity.setContentView(view);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ORANGE);
        view.setOrgBit(bitmap);
        view.setCoSeekVal(contrast);
        view.setBrSeekVal(brightness);
        view.setSaSeekVal(saturation);

        view.applyFilters();
        // The dialog applyFilters opened is hidden once the filtered bitmap has been set.
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing());
        // The bitmap is one colour, so any pixel works.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void defaultsLeaveThePictureAsItIs() throws Exception {
        // With the defaults, contrast 50 maps to 1.0, brightness 25 becomes 25 + 25 = 50, which
        // maps to 0, and saturation 50 maps to 1.0. The tolerance of 1 allows for rounding.
        int pixel = filtered(50, 25, 50);
        assertEquals(Color.red(ORANGE), Color.red(pixel), 1);
        assertEquals(Color.green(ORANGE), Color.green(pixel), 1);
        assertEquals(Color.blue(ORANGE), Color.blue(pixel), 1);
    }

    /**
     * Worked numbers: brightness 0.5 adds 127.5, so 200, 120, 40 become 255 (clamped), 247 and
     * 167. Contrast 2.0 maps x to 2x - 127.5, giving 272.5 → 255, 112.5 → 112 and -47.5 → 0.
     */
    @Test
    public void eachSeekValueDrivesItsFilter() throws Exception {
        // Saturation 0 leaves the luminance: 0.2125 * 200 + 0.7154 * 120 + 0.0721 * 40 = 131.
        assertColor(Color.rgb(131, 131, 131), filtered(50, 25, 0));
        // Brightness 50 + 25 = 75 adds half of the full range.
        assertColor(Color.rgb(255, 247, 167), filtered(50, 50, 50));
        // Contrast 100 doubles each channel's distance from mid-grey.
        assertColor(Color.rgb(255, 112, 0), filtered(100, 25, 50));
    }
}

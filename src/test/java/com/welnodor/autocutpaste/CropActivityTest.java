/*
 * Robolectric tests that start CropActivity on a real picture file and check what it shows and
 * what it writes. Each test creates the 800x600 quadrant picture with TestSupport and passes its
 * file Uri as the intent data. It then presses Done and idles the main looper until the activity
 * is finishing, or calls initCropData directly, which needs no wait. The saved crop is read back
 * from the app's DCIM .temp folder and checked by its size and corner colours.
 */
package com.welnodor.autocutpaste;

import static com.welnodor.autocutpaste.TestSupport.QUADRANTS;
import static com.welnodor.autocutpaste.TestSupport.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import tiptopapp.backgroundchnagerandautoblur.R;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() runs create, start and resume, so the picture is already loaded when this returns.
     */
    private static CropActivity start(File source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.setData(Uri.fromFile(source));
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /**
     * Where CropActivity writes its crop. The file name's extension follows the source format.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Auto Photo Cut Paste/.temp/" + name);
    }

    /** Checks the size of a saved crop and that each corner holds the quadrant's colour. */
    private static void assertCrop(File file, int width, int height, int... corners) {
        Bitmap crop = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, crop.getWidth());
        assertEquals(height, crop.getHeight());
        // Samples 5 px in from each corner, so edges softened by JPEG or resampling don't matter.
        // The order is top-left, top-right, bottom-left, bottom-right.
        assertColor(corners[0], crop.getPixel(5, 5));
        assertColor(corners[1], crop.getPixel(width - 5, 5));
        assertColor(corners[2], crop.getPixel(5, height - 5));
        assertColor(corners[3], crop.getPixel(width - 5, height - 5));
    }

    @Test
    public void doneSavesTheChosenRectangleAndReturnsItsUri() throws Exception {
        final CropActivity activity = start(TestSupport.writeQuadrants(folder.newFile("photo.jpg"), Bitmap.CompressFormat.JPEG));
        // The 320x470 screen less the 50 dp header fits the 800x600 picture as 320x240.
        assertEquals(320, activity.bm.getWidth());
        assertEquals(240, activity.bm.getHeight());

        // The click starts the save, but the result and finish arrive later, so the test waits for
        // finishing.
        activity.findViewById(R.id.btn_done).performClick();
        TestSupport.idleUntil(activity::isFinishing);

        // The crop is cut at the shown size: 10% off each side of 320x240 leaves 256x192, and each
        // corner stays in its own quadrant.
        File file = saved("croped_image.jpg");
        // The result carries the saved file's Uri.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(activity).getResultIntent().getData());
        // Takes the first broadcast, which must be the media-scan request for that same file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        // The crop window starts 10% in from each side of the shown picture.
        assertCrop(file, 256, 192, QUADRANTS);
    }

    @Test
    public void pngSourceIsSavedAsPng() throws Exception {
        CropActivity activity = start(TestSupport.writeQuadrants(folder.newFile("photo.png"), Bitmap.CompressFormat.PNG));
        activity.findViewById(R.id.btn_done).performClick();
        TestSupport.idleUntil(activity::isFinishing);

        // A bounds-only decode still fills outMimeType, which shows the format the crop was
        // written in.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved("croped_image.png").getPath(), options);
        assertEquals("image/png", options.outMimeType);
    }

    @Test
    public void fileThatIsNotAnImageShowsTheErrorAndFinishes() throws Exception {
        File bad = folder.newFile("broken.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // A .jpg that holds text, so decoding the picture fails.
            out.write("not an image".getBytes());
        }
        CropActivity activity = start(bad);

        // The error dialog is already showing after setup, before any click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title_error), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.import_error), shadowOf(dialog).getMessage());
        // The activity stays open until the user confirms the dialog.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(activity::isFinishing);
    }

    @Test
    public void rotateTurnsTheViewAQuarterEachTap() throws Exception {
        CropActivity activity = start(TestSupport.writeQuadrants(folder.newFile("photo.jpg"), Bitmap.CompressFormat.JPEG));
        // The angle keeps growing to 360 rather than wrapping to 0, since each tap adds 90 to the
        // view's rotation.
        for (int degrees = 90; degrees <= 360; degrees += 90) {
            activity.findViewById(R.id.btn_rotate).performClick();
            assertEquals(degrees, activity.cropimage.getRotation(), 0f);
        }
    }

    @Test
    public void initCropDataSavesTheRectangleAtTheSourceSize() throws Exception {
        CropActivity activity = start(TestSupport.writeQuadrants(folder.newFile("photo.jpg"), Bitmap.CompressFormat.JPEG));
        // The saved crop is 640x480, which is 10% off each side of the full 800x600 source. So
        // with this argument initCropData cuts from the source, not from the 320x240 shown bitmap.
        activity.initCropData(1.0f);

        assertCrop(saved("croped_image.jpg"), 640, 480, QUADRANTS);
    }

    @Test
    public void exifRotatedPictureIsShownAndCutUpright() throws Exception {
        File source = TestSupport.writeQuadrants(folder.newFile("photo.jpg"), Bitmap.CompressFormat.JPEG);
        // Only the EXIF tag changes; the stored pixels stay 800x600 landscape.
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        CropActivity activity = start(source);
        // Upright, the picture is 600x800. Fitting it into 420 px of height scales it by 420 / 800
        // = 0.525, so 600 becomes 315.
        assertEquals(315, activity.bm.getWidth());
        assertEquals(420, activity.bm.getHeight());

        // Turned a quarter clockwise, blue comes to the top left and yellow to the bottom right.
        activity.initCropData(1.0f);
        // 480x640 is 10% off each side of the upright 600x800, so the EXIF turn is applied before
        // cutting.
        assertCrop(saved("croped_image.jpg"), 480, 640,
                QUADRANTS[2], QUADRANTS[0], QUADRANTS[3], QUADRANTS[1]);
    }
}

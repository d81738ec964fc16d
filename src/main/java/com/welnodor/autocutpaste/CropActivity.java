/*
 * Loads the image named by the launching intent, scaled to about the screen's larger side, and
 * shows it in a crop view with rotate and done buttons. Done takes the crop on the UI thread and
 * writes it to a fixed file under DCIM on a worker thread while a progress dialog is shown. When
 * the dialog is dismissed the activity finishes. A successful save sets the file URI as the
 * activity result. A second path, initCropData and saveCropedBitmap, maps the crop rectangle onto
 * the source image at a scale ratio and retries at a lower ratio when memory runs out. Each resume
 * starts loading a new interstitial ad.
 */
package com.welnodor.autocutpaste;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tiptopapp.backgroundchnagerandautoblur.R;

public class CropActivity extends Activity {
    /**
     * Bitmap shown in the crop view, after resampling and optional resizing; initCropData uses its
     * size as the base for scaling, and it stays null when import fails.
     */
    Bitmap bm = null;
    CropImageView cropimage;
    Button done;
    static Bitmap bitmap;
    /**
     * Rotate-button step from 1 to 4; each press sets the view rotation one quarter turn further
     * and moves 4 back to 1.
     */
    private int rorate = 1;

    /**
     * Set by the done button on the UI thread and read by the save thread started right after.
     */
    private Bitmap croppedImage;


    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;


    /**
     * Makes a new ad object on each call and starts loading it; the listener callbacks do nothing,
     * so whether loading worked is seen only through isAdLoaded.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Does nothing while no ad exists or the current one has not finished loading.
     */
    private void showFBInterstitial() {
        // Show the ad when it's done loading.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the field is replaced by a freshly loading ad each time the
        // activity returns to the front.
        loadFBInterstitialAd();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        final Intent intent = getIntent();

        TextView txt_header = findViewById(R.id.headertext);
        txt_header.setTypeface(Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf"));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The top 50 dp are left out of the usable height; for a 1080x1920 screen, if 50 dp come
        // to 150 px, targetHeigth is 1770 and targetSide 1770.
        int targetHeigth = dm.heightPixels - ImageUtils.dpToPx(this, 50);
        int maxSide = dm.widthPixels;
        int targetSide = maxSide > targetHeigth ? maxSide : targetHeigth;
        try {
            // An IOException leaves bm null, which leads to the error dialog below.
            bm = ImageUtils.getResampleImageBitmap(intent.getData(), this, targetSide);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled, so only its OK button closes it, and that also finishes
        // the activity.
        if (bm == null) {
            int stylId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                stylId = android.R.style.Theme_DeviceDefault_Dialog;
            } else {
                stylId = android.R.style.Theme_Dialog;
            }
            final Activity activity = this;
            AlertDialog alertbox = new AlertDialog.Builder(this, stylId)

                    .setTitle(getResources().getString(R.string.title_error))
                    .setMessage(getResources().getString(R.string.import_error))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();

                        }
                    }).create();
            // The animation style is set on the created dialog's window before it is shown.
            alertbox.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;

            alertbox.show();

        } else {
            // Since && binds tighter than ||, the bitmap is resized when either side is over its
            // bound or both are under; an 800x600 image on 1080x1770 bounds is resized, a
            // 1080x1000 one is left as is.
            if (bm.getWidth() > maxSide || bm.getHeight() > targetHeigth || bm.getWidth() < maxSide && bm.getHeight() < targetHeigth) {
                bm = ImageUtils.resizeBitmap(bm, maxSide, targetHeigth);
            }
            cropimage = findViewById(R.id.cropimage);
            cropimage.setFixedAspectRatio(false);
            cropimage.setImageBitmap(bm);
        }

        findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rorate == 1) {

                    // Turns the whole view with View.setRotation; the bitmap itself is not rotated
                    // here.
                    cropimage.setRotation(90);
                    rorate = 2;
                } else if (rorate == 2) {

                    cropimage.setRotation(180);
                    rorate = 3;
                } else if (rorate == 3) {
                    cropimage.setRotation(270);
                    rorate = 4;
                } else if (rorate == 4) {
                    // 360 looks the same as 0; the next press starts again at 90.
                    cropimage.setRotation(360);
                    rorate = 1;
                }


            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is taken here on the UI thread so the worker in saveNewBitmap only
                // compresses and writes.
                croppedImage = cropimage.getCroppedImage();

                saveNewBitmap();
            }
        });
    }


    public void saveNewBitmap() {


        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.processing_image), true);
        ringProgressDialog.setCancelable(false);
        // The worker saves and then dismisses the dialog even when saving threw, so the activity
        // always finishes; the result is set only on a successful save.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    saveBitmap(croppedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ringProgressDialog.dismiss();

            }
        }).start();


        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            // Runs when the worker dismisses the dialog, so the activity ends right after the save
            // attempt.
            public void onDismiss(DialogInterface dialog) {


                finish();
            }
        });
    }


    /**
     * Maps the crop rectangle from the shown bitmap's pixels to the source image scaled by
     * ratio. Example: source 4000 wide, ratio 1.0, shown bitmap 1000 wide gives a factor of 4,
     * so rf.left 100 becomes x 400.
     */
    public void initCropData(float ratio) {
        String fileName = ImageUtils.getRealPathFromURI(getIntent().getData(), this);
        Uri mImageUri = Uri.parse("file://" + fileName);
        // Gives the source's stored width and height in outWidth and outHeight.
        BitmapFactory.Options info = ImageUtils.getBitmapDims(mImageUri, this);
        int rotateDegree = ExifUtils.getExifRotation(fileName);
        Log.i("texting", "Rotation " + rotateDegree);

        RectF rf = cropimage.getActualCropRect();
        Log.i("texting", rf.left + " " + rf.top + " and " + rf.right + " " + rf.bottom);
        int x = 0, y = 0, width = 0, height = 0;
        // Source size at the given ratio; with ratio 0.9 a 4000x3000 source counts as 3600x2700.
        float actualWidth = ratio * info.outWidth;
        float actualHeight = ratio * info.outHeight;
        float imageWidth = bm.getWidth();
        float imageHeight = bm.getHeight();
        float ratioWidht = actualWidth / imageWidth;
        float ratioHeight = actualHeight / imageHeight;
        x = (int) (rf.left * ratioWidht);
        y = (int) (rf.top * ratioHeight);
        // width and height here are the right and bottom edges, not sizes, since they go straight
        // into Rect's right and bottom.
        width = (int) (rf.right * ratioWidht);
        height = (int) (rf.bottom * ratioHeight);

        // For an EXIF rotation of 90 or 270 the stored sides are swapped before scaling; a
        // 4000x3000 source rotated 90 at ratio 1 becomes 3000x4000.
        if (rotateDegree != 0 && (rotateDegree == 90 || rotateDegree == 270)) {
            actualWidth = ratio * info.outHeight;
            actualHeight = ratio * info.outWidth;
            ratioWidht = actualWidth / imageWidth;
            ratioHeight = actualHeight / imageHeight;
            x = (int) (rf.left * ratioWidht);
            y = (int) (rf.top * ratioHeight);
            width = (int) (rf.right * ratioWidht);
            height = (int) (rf.bottom * ratioHeight);
        }

        Log.i("texting", x + " " + y + " and " + width + " " + height);
        Log.i("texting", imageWidth + " " + imageHeight + " and " + actualWidth + " " + actualHeight);

        Rect r = new Rect(x, y, width, height);

        // The larger scaled side is the resample target, 4000 in the example above, so the
        // resampled source should match the scale the rectangle was mapped to.
        saveCropedBitmap(mImageUri, r, rotateDegree, ratio, (int) (actualWidth > actualHeight ? actualWidth : actualHeight));


    }


    /**
     * Resamples the source to maxsize, cuts out r and saves it. Running out of memory calls
     * initCropData again with the ratio lowered by 0.10, which recomputes the rectangle for the
     * smaller scale, e.g. 1.0, then 0.9, then 0.8.
     */
    public void saveCropedBitmap(Uri mSaveUri, Rect r, int rotateDegree, float ratio, int maxsize) {

        try {

            Bitmap resizeBitmap = ImageUtils.getResampleImageBitmap(getIntent().getData(), this, maxsize);
            // Rect holds edges, so the cut size is right minus left by bottom minus top.
            Bitmap cropimg = Bitmap.createBitmap(resizeBitmap, r.left, r.top, r.right - r.left, r.bottom - r.top);

            saveBitmap(cropimg);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            initCropData(ratio - 0.10f);
        }

    }


    /**
     * Writes to one fixed file, DCIM/Auto Photo Cut Paste/.temp/croped_image with a png or jpg
     * ending, overwriting the file left by the previous crop. Failures are only logged and shown
     * as a toast, and the activity result is then left unset.
     */
    private void saveBitmap(Bitmap temp) {
        File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Auto Photo Cut Paste/.temp");
        if (!saveFolder.exists()) {
            if (!saveFolder.mkdirs()) {
                Log.d("", "Can't create directory to save image.");

                showToast("Can't create directory to save image.");

                return;
            }
        }

        String fileName = "croped_image";
        // The format follows the source URI's ending, not the bitmap's content.
        boolean isPng = isPngFile(getIntent().getData());
        if (isPng) {
            fileName += ".png";
        } else {
            fileName += ".jpg";
        }
        String pathSafe = saveFolder.getPath() + File.separator + fileName;

        File safefile = new File(pathSafe);
        try {
            if (!safefile.exists()) {
                safefile.createNewFile();
            }
            FileOutputStream fosSafe = new FileOutputStream(safefile);
            if (isPng) {
                // Quality 100; PNG ignores this value, JPEG uses it as its top quality.
                temp.compress(Bitmap.CompressFormat.PNG, 100, fosSafe);
            } else {
                temp.compress(Bitmap.CompressFormat.JPEG, 100, fosSafe);
            }
            fosSafe.flush();
            fosSafe.close();
            // The passed bitmap is recycled after writing, so callers must not use it afterwards.
            temp.recycle();

            // Asks the media scanner to index the written file so gallery apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(safefile)));
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(safefile));

            // When this activity is embedded in a parent activity, the result is set on the parent
            // instead.
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, intent);
            } else {
                getParent().setResult(Activity.RESULT_OK, intent);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("Can't save image.");
        }

    }

    /** saveBitmap may run on the save thread, where no Toast can be made. */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Only paths ending exactly in jpeg, JPEG, jpg or JPG count as JPEG; anything else, e.g.
     * photo.webp, a.Jpg or no extension, counts as PNG.
     */
    private boolean isPngFile(Uri uri) {
        String sType = uri.getPath();
        if (sType.endsWith("jpeg") || sType.endsWith("JPEG") || sType.endsWith("jpg") || sType.endsWith("JPG")) {
            return false;
        }
        return true;
    }
}

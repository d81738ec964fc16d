/*
 * Image view that keeps its own copy of an original bitmap and three slider values for contrast,
 * brightness and saturation. applyFilters builds one GPUImage filter group from those values on a
 * worker thread behind a progress dialog and shows the filtered bitmap once the dialog is
 * dismissed. setOrgBit must be called before applyFilters, and setter changes take effect only on
 * the next applyFilters.
 */
package com.welnodor.autocutpaste;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import tiptopapp.backgroundchnagerandautoblur.R;

public class FilterImageview extends ImageView {

    /**
     * orgBit is the copy this view owns, and it can be shrunk when filtering runs out of memory;
     * tempBit holds the latest filtered result.
     */
    private Bitmap orgBit,tempBit;
    private Context ctx;
    private GPUImage gpuImage;
    /**
     * Defaults are 25, 50 and 50; brightness is passed with 25 added, so its default reaches the
     * filter as 50.
     */
    private int brSeekVal=25,coSeekVal=50,saSeekVal=50;

    public FilterImageview(Context context) {
        super(context);
        ctx = context;
        gpuImage = new GPUImage(ctx);
    }

    public FilterImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        gpuImage = new GPUImage(ctx);
    }

    public FilterImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        gpuImage = new GPUImage(ctx);
    }

    public void applyFilters(){

        final ProgressDialog ringProgressDialog = ProgressDialog.show(ctx, "", getResources().getString(R.string.processing_image), true);

        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    GPUImageFilter cnt = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter brth = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter satr =GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.SATURATION);

                    GPUImageFilterTools.FilterAdjuster mContrastAdjuster = new GPUImageFilterTools.FilterAdjuster(cnt);
                    GPUImageFilterTools.FilterAdjuster mBrightnessAdjuster = new GPUImageFilterTools.FilterAdjuster(brth);
                    GPUImageFilterTools.FilterAdjuster mSaturationAdjuster = new GPUImageFilterTools.FilterAdjuster(satr);

                    mContrastAdjuster.adjust(coSeekVal);
                    // With the default brightness of 25 the adjuster gets 50.
                    mBrightnessAdjuster.adjust(brSeekVal+25);
                    mSaturationAdjuster.adjust(saSeekVal);

                    // Filters run in the order added: contrast, then brightness, then saturation.
                    GPUImageFilterGroup multi = new GPUImageFilterGroup();
                    multi.addFilter(cnt);
                    multi.addFilter(brth);
                    multi.addFilter(satr);
                    gpuImage.setFilter(multi);
                    gpuImage.requestRender();

                    // Shrink the source by 10% and retry until the filtered bitmap fits in memory
                    while (true)

                    {
                        try {

                            tempBit=gpuImage.getBitmapWithFilterApplied(orgBit);
                            break;
                        }
                        catch (OutOfMemoryError ex)

                        {
                            ex.printStackTrace();

                            // Each failure replaces orgBit with a 90% copy, e.g. 2000x1500, then
                            // 1800x1350, then 1620x1215, and the smaller copy stays as orgBit for
                            // later calls.
                            orgBit=Bitmap.createScaledBitmap(orgBit, (int)(orgBit.getWidth()*0.9),(int)(orgBit.getHeight()*0.9),true);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Dismissing from the worker triggers the listener below, which sets the image on
                // the UI thread.
                ringProgressDialog.dismiss();

            }
        }).start();



        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {

                // tempBit is null only when no filtered bitmap has been produced yet, e.g. when
                // filtering threw on the first call.
                if (tempBit!=null) {
                    setImageBitmap(tempBit);
                }
            }
        });

    }
    public Bitmap getOrgBit() {
        return orgBit;
    }

    /**
     * Keeps a mutable copy, recycles the caller's bitmap so the caller must not use it afterwards,
     * and shows the copy right away.
     */
    public void setOrgBit(Bitmap orgBit) {

        this.orgBit = orgBit.copy(orgBit.getConfig(), true);
        orgBit.recycle();
        this.setImageBitmap(this.orgBit);

    }

    public int getCoSeekVal() {
        return coSeekVal;
    }

    /**
     * Only stores the value; it is used on the next applyFilters call.
     */
    public void setCoSeekVal(int coSeekVal) {
        this.coSeekVal = coSeekVal;
    }

    public int getBrSeekVal() {
        return brSeekVal;
    }

    public void setBrSeekVal(int brSeekVal) {
        this.brSeekVal = brSeekVal;
    }



    public int getSaSeekVal() {
        return saSeekVal;
    }

    public void setSaSeekVal(int saSeekVal) {
        this.saSeekVal = saSeekVal;
    }

}

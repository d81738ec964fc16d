/*
 * Shows the JPEG files kept directly in DCIM/Auto Photo Cut Paste as a grid, newest first, using
 * ImageGalleryAdapter. The no-image text is hidden when at least one file is found. The back
 * button finishes the activity, and a grid tap only reads the tapped URI.
 */
package com.welnodor.autocutpaste;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tiptopapp.backgroundchnagerandautoblur.R;

public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
        TextView title = findViewById(R.id.headertext);
        title.setTypeface(typeface);
        TextView noImageTxt = findViewById(R.id.txt_no_image);
        noImageTxt.setTypeface(typeface, Typeface.BOLD);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        final List<Uri> galURLs = loadAllImages(sdcardPath);
        // With an empty list the no-image text stays visible.
        if (galURLs.size() > 0)
            findViewById(R.id.txt_no_image).setVisibility(View.GONE);

        GridView gridview = findViewById(R.id.gallery_grid);
        final ImageGalleryAdapter adapter = new ImageGalleryAdapter(this, galURLs);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Uri selectedUri = (Uri) adapter.getItem(position);
            }
        });

    }

    /**
     * Only non-folder entries ending in jpeg, JPEG, jpg or JPG are taken, so PNGs and subfolders
     * such as .temp are skipped. Files are keyed by last-modified time, so of two files with the
     * same time only the later-listed one is kept.
     */
    private List<Uri> loadAllImages(String dir) {

        HashMap<Long, Uri> map = new HashMap<Long, Uri>();

        File sdcard = new File(dir, "/Auto Photo Cut Paste");
        if(sdcard.isDirectory()) {
            File[] files = sdcard.listFiles();
            if ((files != null) && (files.length > 0)) {

                for (File f : files) {
                    if(!f.isDirectory() && (f.getAbsolutePath().endsWith("jpeg") ||
                            f.getAbsolutePath().endsWith("JPEG") ||
                            f.getAbsolutePath().endsWith("jpg") ||
                            f.getAbsolutePath().endsWith("JPG"))) {
                        map.put(f.lastModified(), Uri.fromFile(f));
                    }
                }
            }
        }

        if (map.size() == 0) {
            // Returns an empty list, not null, so callers can always call size.
            return new ArrayList<Uri>();
        } else {
            // Newest files first
            List<Long> keys = new ArrayList<Long>(map.keySet());
            Collections.sort(keys);
            int count = keys.size();
            List<Uri> ret = new ArrayList<Uri>();
            // Keys are sorted ascending and read back from the end; times 100, 300, 200 sort to
            // 100, 200, 300 and come out as 300, 200, 100.
            for (int i = count-1; i >= 0; i--) {
                ret.add(map.get(keys.get(i)));
            }
            return ret;
        }
    }

}

/*
 * GridView adapter over a list of image Uris. Each cell is inflated from item_gallery, or reused.
 * Its thumbnail ImageView gets the picture decoded, turned upright and scaled to 120 dp on its
 * longer side. The list is held as passed in, so later changes show only after the adapter is told
 * its data changed. Decoding runs on the calling thread each time a cell is bound.
 */
package com.welnodor.autocutpaste;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;

import tiptopapp.backgroundchnagerandautoblur.R;

/**
 * Shows each image of the list as a small thumbnail in a square cell.
 */
public class ImageGalleryAdapter extends BaseAdapter {

    /**
     * Longer side of each thumbnail. It is converted to pixels for the screen density at bind
     * time.
     */
    private static final int THUMB_SIZE_DP = 120;

    private final Context context;
    private final List<Uri> imageUris;

    public ImageGalleryAdapter(Context context, List<Uri> imageUris) {
        this.context = context;
        this.imageUris = imageUris;
    }

    @Override
    public int getCount() {
        return imageUris.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView comes from this same layout, so only its thumbnail needs setting
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
        }
        ImageView thumbnail = convertView.findViewById(R.id.thumbnail);
        try {
            // A null result, from bytes that are not an image, also leaves the cell blank.
            thumbnail.setImageBitmap(ImageUtils.getResampleImageBitmap(imageUris.get(position), context,
                    ImageUtils.dpToPx(context, THUMB_SIZE_DP)));
        } catch (IOException e) {
            e.printStackTrace();
            // Clears any picture a recycled cell still shows from its previous position.
            thumbnail.setImageBitmap(null);
        }
        return convertView;
    }
}

// Stand-in for GPUImage 1.x's GPUImageFilter: a colour matrix that leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    /** Each colour channel (0..255) times scale, plus offset. */
    static ColorMatrix linear(float scale, float offset) {
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }
}

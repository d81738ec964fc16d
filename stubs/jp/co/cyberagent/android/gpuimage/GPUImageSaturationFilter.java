// Stand-in for GPUImage 1.x's saturation filter: mixes each pixel with its luminance.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/**
 * Mixes through a ColorMatrix here, while GPUImage itself mixes in a GLSL shader.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1.0f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    ColorMatrix getColorMatrix() {
        float grey = 1.0f - saturation;
        float r = 0.2125f * grey, g = 0.7154f * grey, b = 0.0721f * grey;
        return new ColorMatrix(new float[]{
                r + saturation, g, b, 0, 0,
                r, g + saturation, b, 0, 0,
                r, g, b + saturation, 0, 0,
                0, 0, 0, 1, 0});
    }
}

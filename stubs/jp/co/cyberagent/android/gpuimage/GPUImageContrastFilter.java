// Stand-in for GPUImage 1.x's contrast filter: (x - 0.5) * contrast + 0.5 on each channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.0f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    ColorMatrix getColorMatrix() {
        return linear(contrast, 127.5f * (1.0f - contrast));
    }
}

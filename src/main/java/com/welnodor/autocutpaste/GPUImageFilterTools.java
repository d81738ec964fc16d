/*
 * Builds one GPUImage colour filter for each kind of adjustment and sets its strength from a
 * 0..100 seek value. createFilterForType returns a new filter at the library's own default
 * strength. A FilterAdjuster keeps that same instance and writes the mapped value into it on every
 * adjust call. The caller must therefore keep adjusting the exact object it handed to its filter
 * group or image.
 */
package com.welnodor.autocutpaste;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Makes the GPUImage filters that FilterImageview applies, and sets them from a 0 to 100 seek value.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        CONTRAST, BRIGHTNESS, SATURATION
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            default:
                // Reached only when a constant is added to FilterType without a matching case
                // here.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Maps 0..100 linearly onto the filter's range, 50 giving its neutral value: contrast 0.0..2.0,
     * brightness -1.0..1.0, saturation 0.0..2.0.
     */
    public static class FilterAdjuster {
        /**
         * The filter whose setter adjust calls; its runtime type picks which of the three ranges
         * applies.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * A filter of any other type is left unchanged. Values outside 0..100 are not clamped, so
         * 120 on contrast gives 0 + 2 * 120 / 100 = 2.4.
         */
        public void adjust(int percentage) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            }
        }

        private float range(int percentage, float start, float end) {
            // The int is multiplied before the float division by 100. Brightness at 25 gives -1 +
            // 2 * 25 / 100 = -0.5, and at 75 it gives 0.5.
            return start + (end - start) * percentage / 100.0f;
        }
    }
}

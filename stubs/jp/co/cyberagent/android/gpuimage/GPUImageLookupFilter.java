// Stand-in for GPUImage's lookup filter (jp.co.cyberagent.android.gpuimage): it only holds the
// 512x512 lookup table that the renderer stand-in (GPUImage) applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Unlike the library's filter, this has no intensity setting, so the table always applies in full.
 */
public class GPUImageLookupFilter {

    Bitmap lookup;

    /** Sets the lookup table: 8x8 tiles of 64x64, see {@link GPUImage#getBitmapWithFilterApplied()}. */
    public void setBitmap(Bitmap lut) {
        lookup = lut;
    }
}

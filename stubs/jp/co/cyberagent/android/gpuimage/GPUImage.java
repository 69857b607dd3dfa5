// Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage). The GPU is a device, so
// this applies the lookup filter's table to the image on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    /** Sets the image to filter. */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Sets the filter. */
    public void setFilter(GPUImageLookupFilter lookupFilter) {
        filter = lookupFilter;
    }

    /**
     * Returns a new bitmap: each pixel's blue (0..63) picks one of the 8x8 tiles of the 512x512
     * table (row-major), red and green (0..63) the column and row inside it; alpha is kept. The
     * nearest table entry is used (the shader blends the two nearest tiles). With no table the
     * image is returned unchanged.
     */
    public Bitmap getBitmapWithFilterApplied() {
        // With no filter this hands back the same bitmap object; the library renders a new one.
        if (filter == null || filter.lookup == null) return image;
        Bitmap lut = filter.lookup;
        int[] table = new int[512 * 512];
        lut.getPixels(table, 0, 512, 0, 0, 512, 512);
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = (((p >> 16) & 255) * 63 + 127) / 255;
            int g = (((p >> 8) & 255) * 63 + 127) / 255;
            int b = ((p & 255) * 63 + 127) / 255;
            int x = (b % 8) * 64 + r, y = (b / 8) * 64 + g;
            px[i] = (p & 0xFF000000) | (table[y * 512 + x] & 0x00FFFFFF);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}

// Stand-in for GPUImage's lookup filter (jp.co.cyberagent.android.gpuimage, obfuscated name c):
// it only holds the 512x512 lookup table that the renderer stand-in (a) applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c {

    Bitmap lookup;

    /** Sets the lookup table: 8x8 tiles of 64x64, see {@link a#a()}. */
    public void a(Bitmap lut) {
        lookup = lut;
    }
}

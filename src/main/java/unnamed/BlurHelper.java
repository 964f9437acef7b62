package unnamed;

import android.graphics.Bitmap;

/**
 * Stack blur of a bitmap: each pixel becomes the average of its neighbours within the radius,
 * weighted by a triangle (r+1 at the centre down to 1 at the edge), in rows and then columns.
 * The triangle is made as two running box sums, one looking forward and one looking back.
 * The source bitmap is not changed; the result is a new mutable ARGB_8888 bitmap.
 */
public class BlurHelper {

    private final Bitmap source;
    private Bitmap result;

    public BlurHelper(Bitmap source) {
        this.source = source;
    }

    /** Blurs a copy of the source with the radius in px (0 = plain copy). */
    public void blur(int radius) {
        // The copy leaves the source untouched and is always ARGB_8888, so add can treat each
        // pixel as four 8-bit channels.
        Bitmap b = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius > 0) {
            int w = b.getWidth(), h = b.getHeight();
            int[] pix = new int[w * h], tmp = new int[w * h];
            b.getPixels(pix, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                // A forward box over 0..r and then a backward box over -r..0 combine into the
                // triangle. For r=2 the weights are 1,2,3,2,1, a total of 9 = (r+1)². Each pair
                // writes pix to tmp and back, so the result ends in pix.
                box(pix, tmp, y * w, 1, w, 0, radius);
                box(tmp, pix, y * w, 1, w, -radius, 0);
            }
            for (int x = 0; x < w; x++) {
                box(pix, tmp, x, w, h, 0, radius);
                box(tmp, pix, x, w, h, -radius, 0);
            }
            b.setPixels(pix, 0, w, 0, 0, w, h);
        }
        result = b;
    }

    /** The blurred bitmap; null before {@link #blur}. */
    public Bitmap getBitmap() {
        return result;
    }

    /** Averages n pixels (from start, step apart) over offsets lo..hi, clamped at the ends. */
    private static void box(int[] in, int[] out, int start, int step, int n, int lo, int hi) {
        // Both passes use window r+1, so div is r+1 each time and the two divisions together give
        // (r+1)².
        int div = hi - lo + 1;
        int[] sum = new int[4];
        for (int k = lo; k <= hi; k++) add(sum, in[start + clamp(k, n) * step], 1);
        for (int i = 0; i < n; i++) {
            int v = 0;
            // The +div/2 rounds to the nearest value. Each channel average stays within 0..255, so
            // it fits its byte; alpha goes in the top byte.
            for (int c = 0; c < 4; c++) v |= ((sum[c] + div / 2) / div) << (c * 8);
            out[start + i * step] = v;
            // Slides the window by one step, dropping offset i+lo and adding i+hi+1. clamp repeats
            // the edge pixel, so the borders are not darkened.
            add(sum, in[start + clamp(i + lo, n) * step], -1);
            add(sum, in[start + clamp(i + hi + 1, n) * step], 1);
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * ((pixel >>> (c * 8)) & 0xFF);
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}

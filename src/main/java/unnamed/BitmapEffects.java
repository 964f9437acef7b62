package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.ixrovio.b612selfiecamera.R;

/**
 * The photo tools shared by the collage views and the filter strip. Each method returns a new
 * mutable ARGB_8888 bitmap and never changes or recycles its input.
 */
public class BitmapEffects {

    /** The colour filters of {@link #filter}: original, grey, sepia, vivid, warm, cool, invert. */
    private static final float[][] FILTERS = {
            null,
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {1.6f, -0.3f, -0.3f, 0, 0, -0.3f, 1.6f, -0.3f, 0, 0, -0.3f, -0.3f, 1.6f, 0, 0, 0, 0, 0, 1, 0},
            {1.15f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.15f, 0, 10, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};

    /**
     * The count includes index 0, the unfiltered original.
     */
    public static int filterCount() {
        return FILTERS.length;
    }

    /** Colour filter number index (0 = the photo as it is). */
    public static Bitmap filter(Bitmap src, int index) {
        // Index 0 and any out-of-range index both return a plain copy, so a bad index never
        // throws.
        if (index <= 0 || index >= FILTERS.length) return copy(src);
        return apply(src, new ColorMatrix(FILTERS[index]));
    }

    /** Contrast around mid-grey: progress 0 = unchanged, 100 = twice the contrast. */
    public static Bitmap contrast(Bitmap src, int progress) {
        // t keeps 128 fixed. At progress 100, c = 2 and t = -128, so 128 stays 128 and 200 becomes
        // 272, clamped to 255.
        float c = 1 + progress / 100f, t = 128 * (1 - c);
        return apply(src, new ColorMatrix(new float[]{
                c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }

    /**
     * 3x3 sharpen: each pixel gains progress / 50 times its difference from its four neighbours
     * (progress 0 = unchanged).
     */
    public static Bitmap sharpen(Bitmap src, int progress) {
        Bitmap out = copy(src);
        // At progress 50, k = 1: the centre is weighted 5 and each neighbour -1.
        float k = progress / 50f;
        if (k <= 0) return out;
        int w = out.getWidth(), h = out.getHeight();
        // Reads come from p and writes go to q, so every pixel is computed from unsharpened
        // neighbours.
        int[] p = new int[w * h], q = new int[w * h];
        out.getPixels(p, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                // At the edges, the coordinate clamps to the border, so a pixel stands in for its
                // own missing neighbour.
                int l = p[y * w + Math.max(x - 1, 0)], r = p[y * w + Math.min(x + 1, w - 1)];
                int u = p[Math.max(y - 1, 0) * w + x], d = p[Math.min(y + 1, h - 1) * w + x];
                // Alpha is copied unchanged; only the blue, green and red bytes (shifts 0, 8, 16)
                // are sharpened.
                int v = c & 0xFF000000;
                for (int s = 0; s <= 16; s += 8) {
                    int around = (l >> s & 255) + (r >> s & 255) + (u >> s & 255) + (d >> s & 255);
                    float f = (1 + 4 * k) * (c >> s & 255) - k * around;
                    // Clamping keeps each result in its own byte. For example, with k = 1, centre
                    // 200 and neighbours 100 each, 5*200 - 400 = 600 becomes 255.
                    v |= Math.max(0, Math.min(255, Math.round(f))) << s;
                }
                q[y * w + x] = v;
            }
        }
        out.setPixels(q, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blur for the 0..400 slider: radius progress / 10 px. */
    public static Bitmap blur(Bitmap src, int progress) {
        BlurHelper helper = new BlurHelper(src);
        // Integer division: progress 0..9 gives radius 0, and 400 gives 40.
        helper.blur(progress / 10);
        return helper.getBitmap();
    }

    /** The mask drawable stretched over the photo and screened onto it; R.drawable.blank = unchanged. */
    public static Bitmap blend(Context context, Bitmap src, int maskRes) {
        Bitmap out = copy(src);
        if (maskRes == R.drawable.blank) return out;
        int w = out.getWidth(), h = out.getHeight();
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // getDrawable with a theme argument needs API 21 or later.
        Drawable d = context.getResources().getDrawable(maskRes, null);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(mask));
        Paint paint = new Paint();
        // SCREEN only lightens, so black areas of the mask leave the photo unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        new Canvas(out).drawBitmap(mask, 0, 0, paint);
        // Only the temporary mask is recycled; out is returned to the caller.
        mask.recycle();
        return out;
    }

    private static Bitmap copy(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static Bitmap apply(Bitmap src, ColorMatrix m) {
        // The filter draws into a new bitmap, so src is left untouched.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}

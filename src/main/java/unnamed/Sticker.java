package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One sticker image (a picker sticker or rendered text), optionally drawn with a drop shadow.
 */
public class Sticker {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap shadowMask;
    private boolean shadow;

    public Sticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        // 0x66 alpha on black: a shadow of about 40% opacity.
        shadowPaint.setColor(0x66000000);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /** Draws the sticker through the matrix; the shadow is its alpha mask, offset down-right. */
    public void draw(Canvas canvas, Matrix matrix) {
        if (shadow) {
            if (shadowMask == null) {
                // Made on the first shadowed draw and reused afterwards; bitmap is final, so the
                // mask always matches it.
                shadowMask = bitmap.extractAlpha();
            }
            // The offset is 1/25 of the longer edge in bitmap px, e.g. 20 for a 500 px sticker;
            // the matrix then scales it.
            float d = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 25f;
            Matrix m = new Matrix(matrix);
            // preTranslate offsets in bitmap space, so the shadow scales and rotates with the
            // sticker.
            m.preTranslate(d, d);
            // The shadow is drawn first so it lies under the sticker.
            canvas.drawBitmap(shadowMask, m, shadowPaint);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}

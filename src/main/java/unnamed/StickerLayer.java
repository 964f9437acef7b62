package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One sticker placed on a {@link StickerView}: the sticker and the matrix that maps it onto the
 * view (position, scale and rotation).
 */
public class StickerLayer {

    private final Sticker sticker;
    /**
     * Package-private so StickerView can move, scale and rotate it directly.
     */
    final Matrix matrix = new Matrix();

    StickerLayer(Sticker sticker) {
        this.sticker = sticker;
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** Corners in view coordinates, clockwise from top-left: x0, y0, …, x3, y3. */
    float[] corners() {
        return corners(sticker.getBitmap(), matrix);
    }

    /** The corners of b as m maps it, clockwise from top-left: x0, y0, …, x3, y3. */
    public static float[] corners(Bitmap b, Matrix m) {
        // Clockwise from top-left: StickerView takes p[0], p[1] (top-left) for delete and p[4],
        // p[5] (bottom-right) for scale/rotate.
        float[] p = {0, 0, b.getWidth(), 0, b.getWidth(), b.getHeight(), 0, b.getHeight()};
        m.mapPoints(p);
        return p;
    }

    float[] center() {
        Bitmap b = sticker.getBitmap();
        // The bitmap's centre, mapped into the view; this is the pivot for scale and rotation.
        float[] p = {b.getWidth() / 2f, b.getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        return contains(sticker.getBitmap(), matrix, x, y);
    }

    /** Whether the point (x, y) lies on b as m maps it. */
    public static boolean contains(Bitmap b, Matrix m, float x, float y) {
        Matrix inverse = new Matrix();
        // A non-invertible matrix (e.g. scale 0) hits nothing.
        if (!m.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The test is done in bitmap space, so rotation and scale are handled; edges count as
        // inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= b.getWidth() && p[1] <= b.getHeight();
    }

    void draw(Canvas canvas) {
        sticker.draw(canvas, matrix);
    }
}

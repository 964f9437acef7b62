package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * One collage layout: the photo cells, in photo order, as rectangles in 0..1 fractions of the
 * canvas (left, top, right, bottom). TemplateView lays the photos out from them and TemplatePanel
 * shows {@link #getIcon(int)} as the thumbnail.
 */
public class TemplateRes extends Resource {

    private final List<RectF> cells;

    public TemplateRes(String name, List<RectF> cells) {
        setName(name);
        // Keeps the caller's list itself, not a copy, so later changes to that list change the
        // layout.
        this.cells = cells;
    }

    /** The cells in 0..1 fractions; cell i holds photo i. */
    public List<RectF> getCells() {
        return cells;
    }

    /** A new size x size thumbnail: the cells as grey blocks on a light card. */
    public Bitmap getIcon(int size) {
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(0xFFE0E0E0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF757575);
        // A gap of 1/24 of the side on every cell edge. At size 96 that is 4 px, so neighbouring
        // blocks are 8 px apart.
        float gap = size / 24f;
        for (RectF c : cells) {
            canvas.drawRect(c.left * size + gap, c.top * size + gap,
                    c.right * size - gap, c.bottom * size - gap, paint);
        }
        return icon;
    }
}

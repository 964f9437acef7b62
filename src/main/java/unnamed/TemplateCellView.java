package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * One photo cell of a template collage (TemplateView.selectedImageView is one). It draws its
 * bitmap centre-cropped into a rounded rectangle, turned by its own rotation (90° steps) and
 * mirrored if flipped. The cell's tilt is the View's own rotation, set by TemplateView.
 */
public class TemplateCellView extends View {

    /**
     * Filtering keeps a scaled-down photo smooth.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private Bitmap bitmap;
    private float turn, radius;
    private boolean flipped, marked;

    public TemplateCellView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        // Three dp at any density, e.g. 9 px at density 3.
        markPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        markPaint.setColor(0xFF29B6F6);
    }

    /** Shows the bitmap (null = nothing) and keeps rotation and mirroring. */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Shows the bitmap; reset also clears rotation and mirroring. */
    public void setImageBitmap(Bitmap bitmap, boolean reset) {
        if (reset) {
            turn = 0;
            flipped = false;
        }
        setImageBitmapWithStatKeep(bitmap);
    }

    /** The bitmap shown now, which may be a tool's preview. */
    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Long-press starts an exchange; it is on while the photo is being edited. */
    public void setlongclickEnable(boolean enable) {
        setLongClickable(enable);
    }

    public void rotate(float degrees) {
        // Stays within (-360, 360). A negative step can leave it negative, which is why onDraw
        // takes Math.abs.
        turn = (turn + degrees) % 360;
        invalidate();
    }

    public void flip() {
        flipped = !flipped;
        invalidate();
    }

    /** Takes over the other cell's photo, rotation and mirroring, and gives it this cell's. */
    public void exchange(TemplateCellView other) {
        Bitmap b = bitmap;
        float t = turn;
        boolean f = flipped;
        bitmap = other.bitmap;
        turn = other.turn;
        flipped = other.flipped;
        other.bitmap = b;
        other.turn = t;
        other.flipped = f;
        // Both cells redraw, since each one's picture changed.
        invalidate();
        other.invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Outlines the cell, e.g. as the photo waiting for an exchange partner. */
    public void setMarked(boolean marked) {
        this.marked = marked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        RectF box = new RectF(0, 0, w, h);
        // Draws no photo before layout gives the cell a size, and never a recycled bitmap, which
        // Canvas refuses to draw.
        if (bitmap != null && !bitmap.isRecycled() && w > 0 && h > 0) {
            canvas.save();
            clip.reset();
            clip.addRoundRect(box, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            // A 90° or 270° turn swaps the bitmap's sides, so the fit below uses them swapped.
            boolean sideways = Math.abs(turn) % 180 == 90;
            int bw = sideways ? bitmap.getHeight() : bitmap.getWidth();
            int bh = sideways ? bitmap.getWidth() : bitmap.getHeight();
            // Centre-crop: the larger scale fills the cell. A 200x100 bitmap in a 100x100 cell
            // scales by max(0.5, 1) = 1 and overflows sideways into the clip.
            float s = Math.max((float) w / bw, (float) h / bh);
            // Mirror left-right as shown, after the turn
            canvas.translate(w / 2f, h / 2f);
            canvas.scale(flipped ? -s : s, s);
            canvas.rotate(turn);
            // The bitmap is centred on the origin, so the turn and the scale pivot on the cell's
            // centre.
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
        if (marked) {
            // Inset by half the stroke so the whole outline lies inside the view and is not cut at
            // its edges.
            float m = markPaint.getStrokeWidth() / 2;
            box.inset(m, m);
            canvas.drawRoundRect(box, radius, radius, markPaint);
        }
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer drawn over a collage. A tap selects a sticker and a drag moves it. The
 * selected sticker shows a frame with a delete handle (top-left) and a scale/rotate handle
 * (bottom-right). Touches that hit no sticker are not consumed, so they reach the collage below.
 * For export, call {@link #deselectAll()} and then {@link #draw(Canvas)}.
 */
public class StickerView extends View {

    /**
     * NONE: no gesture of ours. MOVE: dragging a sticker. TRANSFORM: dragging the scale/rotate
     * handle.
     */
    private static final int NONE = 0, MOVE = 1, TRANSFORM = 2;

    private final List<StickerLayer> stickers = new ArrayList<StickerLayer>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp; touches count as on a handle up to 1.5× this (18 dp).
     */
    private final float handleRadius;
    private StickerLayer selected;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(0xFFFFFFFF);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(0xFFFFFFFF);
    }

    /** Adds a sticker in the middle, its longer edge a third of the view's shorter side, and selects it. */
    public void addSticker(Bitmap bitmap) {
        StickerLayer layer = new StickerLayer(new Sticker(bitmap));
        // Before the first layout the size is 0, so the scale is 1; onSizeChanged centres it
        // later.
        place(layer);
        stickers.add(layer);
        // The newest sticker is last in the list, so it is drawn on top and selected.
        selected = layer;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** The live list of placed stickers, bottom first. */
    public List<StickerLayer> getStickers() {
        // Changes show after the next invalidate().
        return stickers;
    }

    /** Hides the selection frame and handles. */
    public void deselectAll() {
        selected = null;
        invalidate();
    }

    private void place(StickerLayer layer) {
        Bitmap b = layer.getSticker().getBitmap();
        float side = Math.min(getWidth(), getHeight()) / 3f;
        // For example, a 900×600 view gives side 200, and a 400×100 bitmap gets s = 0.5 (200×50),
        // centred at (350, 275).
        float s = side > 0 ? side / Math.max(b.getWidth(), b.getHeight()) : 1f;
        layer.matrix.setScale(s, s);
        // postTranslate applies after the scale, so the offset is in view px.
        layer.matrix.postTranslate((getWidth() - b.getWidth() * s) / 2, (getHeight() - b.getHeight() * s) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stickers added before the first layout are centred now; later resizes keep each
        // sticker's relative position.
        for (StickerLayer layer : stickers) {
            if (oldw == 0 || oldh == 0) {
                place(layer);
            } else {
                float[] c = layer.center();
                // Moves the centre in proportion to the new size and keeps size and rotation; a
                // centre at x 300 goes to 600 when the width grows from 600 to 1200.
                layer.matrix.postTranslate(c[0] * w / oldw - c[0], c[1] * h / oldh - c[1]);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // List order is draw order: the last sticker is on top.
        for (StickerLayer layer : stickers) {
            layer.draw(canvas);
        }
        if (selected == null) {
            return;
        }
        float[] p = selected.corners();
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(p[i], p[i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, framePaint);
        float r = handleRadius, m = r / 2;
        // Delete handle: red with a cross
        handlePaint.setColor(0xFFE53935);
        // The handles are drawn after the frame, so they cover its corners.
        canvas.drawCircle(p[0], p[1], r, handlePaint);
        canvas.drawLine(p[0] - m, p[1] - m, p[0] + m, p[1] + m, markPaint);
        canvas.drawLine(p[0] - m, p[1] + m, p[0] + m, p[1] - m, markPaint);
        // Scale/rotate handle: blue with a ring
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(p[4], p[5], r, handlePaint);
        canvas.drawCircle(p[4], p[5], m, markPaint);
    }

    private boolean near(float hx, float hy, float x, float y) {
        // 1.5× the drawn radius, so a handle is easier to hit than it looks.
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no mode.
                mode = NONE;
                if (selected != null) {
                    float[] p = selected.corners();
                    // Delete is checked before scale/rotate, so delete wins where the two handles
                    // overlap on a tiny sticker.
                    if (near(p[0], p[1], x, y)) {
                        // The sticker goes on the down itself; mode stays NONE, so the rest of the
                        // gesture moves nothing.
                        stickers.remove(selected);
                        selected = null;
                        invalidate();
                        return true;
                    }
                    if (near(p[4], p[5], x, y)) {
                        mode = TRANSFORM;
                    }
                }
                if (mode == NONE) {
                    // Topmost sticker under the finger; none deselects and lets the touch through
                    selected = null;
                    // The search runs from the top of the list and stops at the first hit.
                    for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            selected = stickers.get(i);
                        }
                    }
                    invalidate();
                    if (selected == null) {
                        // Returning false on the down passes the whole gesture to the collage
                        // below.
                        return false;
                    }
                    stickers.remove(selected);
                    // Moving the sticker to the end of the list brings it to the front.
                    stickers.add(selected);
                    mode = MOVE;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    // Scale by the change of distance to the centre, rotate by the change of angle
                    float[] c = selected.center();
                    double d0 = Math.hypot(lastX - c[0], lastY - c[1]), d1 = Math.hypot(x - c[0], y - c[1]);
                    // d0 > 0 avoids dividing by zero. Skipping scaling within handleRadius of the
                    // centre keeps small finger moves there from causing large jumps in scale.
                    if (d0 > 0 && d1 > handleRadius) {
                        selected.matrix.postScale((float) (d1 / d0), (float) (d1 / d0), c[0], c[1]);
                    }
                    // Rotates by the change in angle about the centre; the atan2 difference is in
                    // radians, hence toDegrees.
                    selected.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                            - Math.atan2(lastY - c[1], lastX - c[0])), c[0], c[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Moves are consumed only during our own gesture.
                return mode != NONE;
            default:
                // Up, cancel and other actions end the gesture and reset the mode.
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
        }
    }
}

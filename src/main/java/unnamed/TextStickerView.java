package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * The text layer over a collage: each text is a sticker (drawn to a bitmap) that can be moved,
 * scaled, rotated and deleted like the picture stickers. Touching a text clears the selection
 * of the picture sticker layer, so only one sticker shows handles.
 */
public class TextStickerView extends StickerView {

    private StickerView stickerCanvas;

    public TextStickerView(Context context) {
        super(context);
    }

    /** The picture sticker layer whose selection a touched text clears. */
    public void setStickerCanvasView(StickerView stickerCanvas) {
        this.stickerCanvas = stickerCanvas;
    }

    /** Adds text (one line per '\n') in the typeface and colour, centred and selected. */
    public void addText(String text, Typeface typeface, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(DisplayUtil.dip2px(getContext(), 48));
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent, pad = lineHeight / 4, width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (width + 2 * pad),
                (int) (lineHeight * lines.length + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
        }
        addSticker(bitmap);
        if (stickerCanvas != null) stickerCanvas.deselectAll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (handled && event.getActionMasked() == MotionEvent.ACTION_DOWN && stickerCanvas != null) {
            stickerCanvas.deselectAll();
        }
        return handled;
    }
}

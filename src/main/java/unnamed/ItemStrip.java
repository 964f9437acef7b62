package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal, scrolling row of tappable cells: the base of the pickers and tool bars. Cell N is
 * child N of the row (child 0 of this view). Each cell is a frame whose background shows its
 * state: clear when normal, deep blue (readable under white text) when selected. With autoSelect
 * on, a tap moves the highlight to the tapped cell.
 */
public class ItemStrip extends HorizontalScrollView {

    static final int NORMAL = Color.TRANSPARENT;
    /**
     * Deep blue, so white text on a selected cell stays readable.
     */
    static final int SELECTED = 0xFF1565C0;

    protected final LinearLayout row;
    public final int cellSize;
    protected boolean autoSelect = true;
    // Thumbnails this strip owns and recycles in dispose()
    private final List<Bitmap> thumbs = new ArrayList<Bitmap>();

    public ItemStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF2B2B2B);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // 56 dp in px; thumbnails and image cells are sized to this.
        cellSize = DisplayUtil.dip2px(context, 56);
    }

    /** Adds a cell holding content at w×h px; a tap runs action (null: the cell is not tappable). */
    public View addCell(View content, int w, int h, Runnable action) {
        FrameLayout cell = new FrameLayout(getContext());
        int pad = DisplayUtil.dip2px(getContext(), 3);
        cell.setPadding(pad, pad, pad, pad);
        cell.setBackgroundColor(NORMAL);
        cell.addView(content, new FrameLayout.LayoutParams(w, h));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, 0, pad, 0);
        row.addView(cell, lp);
        if (action != null) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear every cell first, then mark the tapped one, so at most one cell is
                    // highlighted.
                    if (autoSelect) {
                        clearSelection();
                        mark(v, true);
                    }
                    // The action runs after the highlight has moved, so it sees the new selection.
                    action.run();
                }
            });
        }
        return cell;
    }

    /** A text button cell. */
    public View addText(String label, Runnable action) {
        TextView t = new TextView(getContext());
        t.setText(label);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(getContext(), 10);
        t.setPadding(pad, 0, pad, 0);
        return addCell(t, LayoutParams.MATCH_PARENT, cellSize, action);
    }

    /** An image cell; the strip takes over thumb and recycles it in dispose(). */
    public View addImage(Bitmap thumb, Runnable action) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageBitmap(thumb);
        // A null thumb is not tracked, so dispose() only recycles real bitmaps.
        if (thumb != null) {
            thumbs.add(thumb);
        }
        return addCell(iv, cellSize, cellSize, action);
    }

    /** An image cell showing a thumbnail of full, which is recycled then (null: an empty cell). */
    public View addThumbnail(Bitmap full, Runnable action) {
        // The thumbnail is always a new bitmap, so recycling full afterwards does not affect the
        // cell. It must be made before full is recycled.
        View cell = addImage(thumbnail(full, cellSize), action);
        if (full != null) {
            full.recycle();
        }
        return cell;
    }

    public void setCellSelected(int index, boolean selected) {
        // index must be an existing cell; cell N is child N of the row.
        mark(row.getChildAt(index), selected);
    }

    public void clearSelection() {
        for (int i = 0; i < row.getChildCount(); i++) {
            mark(row.getChildAt(i), false);
        }
    }

    private static void mark(View cell, boolean selected) {
        cell.setSelected(selected);
        cell.setBackgroundColor(selected ? SELECTED : NORMAL);
    }

    /** Removes every cell and recycles the thumbnails. Safe to call twice. */
    public void dispose() {
        // Cells are removed before their bitmaps are recycled, so no ImageView draws a recycled
        // bitmap.
        row.removeAllViews();
        for (Bitmap b : thumbs) {
            b.recycle();
        }
        // Emptying the list makes a second call recycle nothing.
        thumbs.clear();
    }

    /** A new copy of src scaled to fit size×size px (null for null). */
    public static Bitmap thumbnail(Bitmap src, int size) {
        if (src == null) return null;
        // The scale is capped at 1, so small images are never enlarged. For example, 1000×500 at
        // size 168 gives s = 0.168 and 168×84; a 100×50 image stays 100×50.
        float s = Math.min(1f, (float) size / Math.max(src.getWidth(), src.getHeight()));
        // At least 1 px per side, so createScaledBitmap never gets a zero size.
        int w = Math.max(1, Math.round(src.getWidth() * s));
        int h = Math.max(1, Math.round(src.getHeight() * s));
        Bitmap t = Bitmap.createScaledBitmap(src, w, h, true);
        // createScaledBitmap may return src itself when the size is unchanged. Copying then keeps
        // the result separate, so callers can recycle src.
        return t == src ? src.copy(Bitmap.Config.ARGB_8888, true) : t;
    }
}

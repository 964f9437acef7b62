package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Two-colour gradient editor: a preview on top, then a row of colours for the start (top) and one
 * for the end (bottom) of the gradient. Child 0 is the preview, children 2 and 4 the colour rows
 * (1 and 3 their labels).
 */
public class GradientPickerView extends LinearLayout {

    private final int[] defaults;
    private final int[] colors = new int[2];
    private final View preview;
    private final ItemStrip[] rows = new ItemStrip[2];

    public GradientPickerView(Context context, int[] defaultColors) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF2B2B2B);
        // Cloned so the caller's array can change without moving reset's colours. Only elements 0
        // and 1 are read, so at least two are needed.
        defaults = defaultColors.clone();
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 120)));
        List<ColorResource> palette = ColorResource.all();
        String[] labels = {"Top colour", "Bottom colour"};
        for (int r = 0; r < 2; r++) {
            TextView label = new TextView(context);
            label.setText(labels[r]);
            label.setTextColor(Color.WHITE);
            addView(label);
            rows[r] = new ItemStrip(context, null);
            for (ColorResource c : palette) {
                // Row 0 sets the top colour, row 1 the bottom.
                final int end = r;
                final int color = c.getColor();
                View swatch = new View(context);
                swatch.setBackgroundColor(color);
                rows[r].addCell(swatch, rows[r].cellSize, rows[r].cellSize, new Runnable() {
                    @Override
                    public void run() {
                        colors[end] = color;
                        // Each tap makes a new drawable, leaving earlier ones unchanged.
                        preview.setBackground(getGradientDrawable());
                    }
                });
            }
            addView(rows[r]);
        }
        // Runs last because it needs the preview and both rows.
        reset();
    }

    /** A new top-to-bottom drawable of the two chosen colours. */
    public GradientDrawable getGradientDrawable() {
        // The clone keeps later picks from reaching a drawable already handed out.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors.clone());
    }

    /** Back to the constructor's colours, nothing highlighted. */
    public void reset() {
        colors[0] = defaults[0];
        colors[1] = defaults[1];
        rows[0].clearSelection();
        rows[1].clearSelection();
        preview.setBackground(getGradientDrawable());
    }
}

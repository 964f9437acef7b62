/*
 * Builds a picker strip from one list that joins the solid colours, then the gradients, then the
 * background images, and reports each tap with the item and its index in that joined list. Images
 * are shown through their bitmap thumbnail, while colours and gradients become plain square views
 * of cellSize. The listener is read when a tap happens, so it may be set after construction.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Background picker: one strip of the solid colours, then the gradients, then the background
 * images. A tap reports the item and its position in that order.
 */
public class BackgroundSelectorView extends ItemStrip {

    /** Reports the tapped background: a ColorResource, GradientResource or BgResource. */
    public interface BackgroundItemListener {
        void onBgItemClick(Resource res, int position);
    }

    private BackgroundItemListener listener;

    public BackgroundSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Resource> items = new ArrayList<Resource>();
        items.addAll(ColorResource.all());
        items.addAll(GradientResource.all());
        items.addAll(BgResource.all(context));
        for (int i = 0; i < items.size(); i++) {
            final Resource res = items.get(i);
            // Position counts across the joined list, so the first gradient's position equals the
            // number of colours.
            final int position = i;
            Runnable tap = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onBgItemClick(res, position);
                }
            };
            // Only BgResource items carry a bitmap; any other item is treated as a colour or,
            // failing that, a gradient.
            if (res instanceof BgResource) {
                addThumbnail(((BgResource) res).getBitmap(context), tap);
            } else {
                View swatch = new View(context);
                if (res instanceof ColorResource) {
                    swatch.setBackgroundColor(((ColorResource) res).getColor());
                } else {
                    swatch.setBackground(((GradientResource) res).getGradientDrawable());
                }
                addCell(swatch, cellSize, cellSize, tap);
            }
        }
    }

    public void setOnNewBgItemClickListener(BackgroundItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispose() {
        // Clearing the listener first makes any later tap report nothing, since run checks it for
        // null.
        listener = null;
        super.dispose();
    }
}

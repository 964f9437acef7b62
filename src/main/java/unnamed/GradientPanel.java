package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Gradient background picker: a close cell, then a swatch for each of GradientResource.all().
 * A tap on a swatch highlights it and reports it; the close cell asks the owner to remove the panel.
 */
public class GradientPanel extends ItemStrip {

    /** onGradientChanged gets a GradientResource; onClose asks the owner to remove the panel. */
    public interface GradientBgChangedListener {
        void onGradientChanged(Resource res);

        void onClose();
    }

    private GradientBgChangedListener listener;

    public GradientPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The screens add it without params; full width covers the panel it opens over.
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The close cell comes first, so swatches start at strip position 1.
        addText("\u2715", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onClose();
            }
        });
        for (final GradientResource res : GradientResource.all()) {
            View swatch = new View(context);
            swatch.setBackground(res.getGradientDrawable());
            // Square cells of the strip's cellSize.
            addCell(swatch, cellSize, cellSize, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onGradientChanged(res);
                }
            });
        }
    }

    public void setOnGradientBgChangedListener(GradientBgChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispose() {
        // Dropping the listener first makes any later tap report nothing.
        listener = null;
        super.dispose();
    }
}

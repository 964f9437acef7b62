package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Template picker: a strip of layout thumbnails for the manager's photo count. A tap highlights
 * the thumbnail and reports it with its TemplateRes.
 */
public class TemplatePanel extends ItemStrip {

    /** Reports the tapped layout; res is a TemplateRes. */
    public interface OnTemplateChangedListener {
        void onTemplateChanged(Bitmap icon, Resource res);
    }

    private OnTemplateChangedListener listener;

    public TemplatePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lists the manager's templates, replacing any listed before. */
    public void setManager(TemplateManager manager) {
        // Calls the strip's own dispose, not the override below, so a listener set earlier
        // survives a new manager.
        super.dispose();
        for (int i = 0; i < manager.getCount(); i++) {
            final TemplateRes res = manager.getTemplate(i);
            // Each thumbnail is a new bitmap of the strip's cell size.
            final Bitmap icon = res.getIcon(cellSize);
            addImage(icon, new Runnable() {
                @Override
                public void run() {
                    // The listener is read at tap time, so one set later or cleared by dispose
                    // takes effect.
                    if (listener != null) listener.onTemplateChanged(icon, res);
                }
            });
        }
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispose() {
        listener = null;
        super.dispose();
    }
}

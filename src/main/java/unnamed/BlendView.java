package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrovio.b612selfiecamera.data.LibCollageViewSelectorFilter;

/**
 * The effect bar for the selected template photo: a filter strip made from the photo (it becomes
 * LibCollageViewSelectorFilter.closeButton's owner). A tap hands that filter of the photo to
 * effectListener as a preview; the close button keeps the preview and takes the bar away. Child 0
 * is the filter strip.
 */
public class BlendView extends RelativeLayout {

    /** Receives each filtered copy of the photo; the view showing the photo sets it. */
    public interface OnEffectListener {
        void onEffectPreview(Bitmap preview);
    }

    /**
     * Static, so one listener is shared by every BlendView and stays set after the views are gone.
     */
    public static OnEffectListener effectListener;

    private final LibCollageViewSelectorFilter filter;

    public BlendView(Context context, final Bitmap src) {
        super(context);
        filter = new LibCollageViewSelectorFilter(context, null);
        addView(filter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        filter.setBitmap(src, new LibCollageViewSelectorFilter.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(int index) {
                // Every filter is applied to the original src, never to an earlier preview, so
                // effects do not pile up.
                if (effectListener != null) effectListener.onEffectPreview(BitmapEffects.filter(src, index));
            }

            @Override
            public void onFilterClose() {
                // Removed from its parent before release; the removal is skipped when already
                // detached.
                if (getParent() != null) ((ViewGroup) getParent()).removeView(BlendView.this);
                release();
            }
        });
    }

    /** Frees the thumbnails; safe to call again. */
    public void release() {
        filter.dispose();
    }
}

package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Frame picker: a strip of the frame overlays on a light backing, so their transparent middle
 * shows. A tap reports the frame.
 */
public class FrameSelectorView extends ItemStrip {

    /** Reports the tapped frame (a FrameRes). */
    public interface FrameSelectorListener {
        void onFrameSelected(Resource res);
    }

    private FrameSelectorListener listener;

    public FrameSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (final FrameRes res : FrameRes.all(context)) {
            // Every frame is decoded here, on the thread that builds the view.
            ViewGroup cell = (ViewGroup) addThumbnail(res.getBitmap(context), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFrameSelected(res);
                }
            });
            // The light backing shows through each frame's transparent middle. This relies on the
            // image being the cell's child 0.
            cell.getChildAt(0).setBackgroundColor(0xFFDDDDDD);
        }
    }

    public void setOnTemplateFrameSeletorListener(FrameSelectorListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispose() {
        // Dropping the listener first makes any later tap report nothing.
        listener = null;
        super.dispose();
    }
}

package unnamed;

import android.content.Context;

import com.ixrovio.b612selfiecamera.data.FreeCollageActivity;

/**
 * The "common" tools strip. Tools by index: 0 white background, 1 aspect ratio, 2 blurred photo
 * background, 3 gradient background, 4 photo shadow, 5 reset layout, 6 sticker shadow. The free
 * screen shows all seven; the template screens only the four they act on (0, 1, 3 and 4), each
 * still reporting its own index.
 */
public class CommonPanel extends ItemStrip {

    /** Reports the tapped tool's index (0–6). */
    public interface OnCommonClickedListener {
        void onCommonClicked(int position);
    }

    private static final String[] TOOLS = {"White", "Ratio", "Blur bg", "Gradient", "Shadow", "Reset",
            "Sticker shadow"};

    private OnCommonClickedListener listener;

    public CommonPanel(Context context) {
        super(context, null);
        // Only FreeCollageActivity gets all seven tools; any other context gets four.
        boolean all = context instanceof FreeCollageActivity;
        for (int i = 0; i < TOOLS.length; i++) {
            // Skips 2, 5 and 6, keeping 0, 1, 3 and 4.
            if (!all && (i == 2 || i > 4)) {
                continue;
            }
            // Reports the TOOLS index, not the cell position. On template screens Gradient is the
            // third cell yet still reports 3.
            final int position = i;
            addText(TOOLS[i], new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onCommonClicked(position);
                }
            });
        }
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }
}

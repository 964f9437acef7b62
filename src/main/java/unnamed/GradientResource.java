package unnamed;

import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-to-bottom gradient background.
 */
public class GradientResource extends Resource {

    /**
     * Each pair is the top colour, then the bottom colour, both opaque ARGB.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF5F6D, 0xFFFFC371}, {0xFF2193B0, 0xFF6DD5ED}, {0xFF11998E, 0xFF38EF7D},
            {0xFF8E2DE2, 0xFF4A00E0}, {0xFFF7971E, 0xFFFFD200}, {0xFF232526, 0xFF414345}};

    private final int[] colors;

    public GradientResource(String name, int[] colors) {
        setName(name);
        // The array is stored as given, and every drawable from this resource is built from that
        // same array.
        this.colors = colors;
    }

    /** A new drawable each call, so views may change its bounds freely. */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /** The gradients the panels list. */
    public static List<GradientResource> all() {
        List<GradientResource> list = new ArrayList<GradientResource>();
        for (int i = 0; i < GRADIENTS.length; i++) {
            list.add(new GradientResource("gradient_" + i, GRADIENTS[i]));
        }
        return list;
    }
}

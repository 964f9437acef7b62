/*
 * Each instance holds one fixed colour, and all() turns every entry of a fixed colour table into a
 * new instance named after its table index.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A solid background colour.
 */
public class ColorResource extends Resource {

    /**
     * Twelve opaque colours, whose order sets both the list order and the number in each name.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, 0xFF009688, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA};

    private final int color;

    public ColorResource(String name, int color) {
        setName(name);
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** The colours the background panel lists. */
    public static List<ColorResource> all() {
        List<ColorResource> list = new ArrayList<ColorResource>();
        for (int i = 0; i < COLORS.length; i++) {
            // The names run from color_0 to color_11, so index 3 gives "color_3" for red; each
            // call builds a new list of new objects.
            list.add(new ColorResource("color_" + i, COLORS[i]));
        }
        return list;
    }
}

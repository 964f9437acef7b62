package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * State shared by the editor screens and the share screen.
 */
public class AppState {

    /** Path of the last saved picture. */
    public static String savedPath;
    /** Index of the selected template cell, written when a cell is tapped. */
    public static int selectedItem;
    /** Whether the free collage starts with its first photo, blurred, as background. */
    public static boolean blurBackground;
    /** Index into the screens' font lists (0..28). */
    public static int fontIndex = 0;
    /** Colour of new text stickers; opaque so text is visible. */
    public static int textColor = Color.RED;
    /** The last rendered collage, shown by the share screen. */
    public static Bitmap resultBitmap;
}

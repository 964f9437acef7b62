package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts of the text tools: the font files at the assets root, in the order the screens'
 * font lists use (AppState.fontIndex indexes both).
 */
public class FontListLoader {

    /**
     * The position is the font index, so order matters. Names, extensions included, must match the
     * asset files exactly.
     */
    private static final String[] FILES = {"1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf",
            "7.ttf", "8.ttf", "9.ttf", "10.ttf", "11.ttf", "12.ttf", "13.ttf", "14.ttf", "15.ttf",
            "16.ttf", "17.ttf", "18.otf", "19.ttf", "20.ttf", "21.ttf", "22.ttf", "23.ttf",
            "24.otf", "25.ttf", "26.ttf", "27.ttf", "28.ttf", "29.ttf"};

    /** One font file; its name is the asset file name. */
    public static class FontRes extends Resource {

        FontRes(String file) {
            setName(file);
        }

        public Typeface getTypeface(Context context) {
            return Typeface.createFromAsset(context.getAssets(), getName());
        }
    }

    public int getCount() {
        return FILES.length;
    }

    public FontRes getRes(int index) {
        // Makes a new FontRes on every call. The index must be 0..getCount()-1.
        return new FontRes(FILES[index]);
    }
}

package unnamed;

import android.content.Context;

/**
 * Base of every item a panel offers (colour, gradient, background image, frame, sticker):
 * a name and the context it was made with.
 */
public class Resource {

    /** Where a resource file lives: ASSERT = in assets/, CACHE = in the context's cache dir. */
    public static enum ResourceLocation { ASSERT, CACHE }

    /**
     * Null until setName is called; StickerItem sets it to a file name without its extension.
     */
    private String name;
    /**
     * Null until setContext is called.
     */
    private Context context;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

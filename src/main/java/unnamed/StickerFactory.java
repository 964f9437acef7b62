package unnamed;

import android.content.Context;

/**
 * Gives the sticker set (a {@link StickerItem}) for each sticker type.
 */
public class StickerFactory {

    /** The four sticker sets; each lives in assets/sticker/&lt;name in lower case&gt;/. */
    public static enum StickerType { EMOJI, HEART, CUTE, COMICS }

    private final Context context;

    public StickerFactory(Context context) {
        this.context = context;
    }

    /** The set for the type, not yet listed (call init()); null for a null type. */
    public StickerItem getManager(StickerType type) {
        // Each call builds a new, empty StickerItem; nothing is cached.
        if (type == null) return null;
        StickerItem item = new StickerItem(type);
        // init() reads the assets through this context, so it must be set first.
        item.setContext(context);
        return item;
    }
}

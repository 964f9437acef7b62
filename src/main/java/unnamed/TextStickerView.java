package unnamed;

import android.content.Context;

/**
 * The text layer over a collage: each text is a sticker (drawn to a bitmap) that can be moved,
 * scaled, rotated and deleted like the picture stickers.
 */
public class TextStickerView extends StickerView {

    public TextStickerView(Context context) {
        super(context);
    }

    /** The picture sticker layer beside this text layer; this layer needs nothing of it. */
    public void setStickerCanvasView(StickerView stickerCanvas) {
    }
}

package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.TextStickerView;

/**
 * The text overlay of the template screens: it holds the text layer ({@link #getShowTextView()}),
 * which the collage view hosts. The screens add text through their own text dialog, so the overlay
 * has no editor and takes no Back key.
 */
public class InstaTextView extends FrameLayout {

    /**
     * Created here but never added to this layout; TemplateView.setTextStickerView adopts it as
     * its own child.
     */
    private final TextStickerView showTextView;

    /** The screens' fonts; with no editor here, none is needed. */
    public static void setTfList(List<Typeface> list) {
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new TextStickerView(context);
    }

    /** The text layer; the collage view shows it over the photos. */
    public TextStickerView getShowTextView() {
        return showTextView;
    }

    /** Back is not used here (false). */
    public boolean handleBackKey() {
        return false;
    }
}

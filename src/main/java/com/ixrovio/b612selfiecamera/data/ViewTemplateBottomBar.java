package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import unnamed.ItemStrip;

/**
 * The bottom bar of the template screens: one text item per {@link BottomItem}, in enum order
 * (item N is child N of the row). A tap reports the item; the screen decides which items show
 * as selected.
 */
public class ViewTemplateBottomBar extends ItemStrip {

    /**
     * Each ordinal is the row's child index and the LABELS index, so keep all three in step; label
     * is shown as "Text" and Common as "More".
     */
    public static enum BottomItem { Template, Adjust, Background, label, Frame, Sticker, Common }

    public interface OnTemplateBottomBarItemClickListener {
        void onItemClick(BottomItem item);
    }

    private static final String[] LABELS = {"Template", "Adjust", "Background", "Text", "Frame",
            "Sticker", "More"};

    private OnTemplateBottomBarItemClickListener listener;

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Highlights change only through setItemSelected and resetItems, never from the tap
        // itself.
        autoSelect = false;
        for (final BottomItem item : BottomItem.values()) {
            addText(LABELS[item.ordinal()], new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onItemClick(item);
                }
            });
        }
    }

    public void setOnTemplateBottomBarItemClickListener(OnTemplateBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemSelected(BottomItem item, boolean selected) {
        setCellSelected(item.ordinal(), selected);
    }

    /** Clears every highlight. */
    public void resetItems() {
        clearSelection();
    }

    /** Hides the listed items. */
    public void setUnShowItems(List<BottomItem> items) {
        for (BottomItem item : items) {
            // Items are found by child index, which holds only while cells are added in enum
            // order. GONE also frees the space, so the other items close up; nothing here shows a
            // hidden item again.
            row.getChildAt(item.ordinal()).setVisibility(View.GONE);
        }
    }

    /** Larger labels for the taller tablet bar. */
    public void fitPad() {
        // Each cell must be a ViewGroup whose first child is the TextView that addText made. The
        // one-argument setTextSize is in sp.
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).setTextSize(18);
        }
    }
}

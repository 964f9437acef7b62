package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ItemStrip;

/**
 * Bottom bar of the free collage: Background, Text, Frame, Sticker and Tools, spread evenly. Cell N
 * is item N of BottomBarItem. The screen decides which item shows as selected.
 */
public class ViewFreeBottomBar extends ItemStrip {

    /**
     * Each ordinal is both the cell index and the index into LABELS, so reordering or adding a
     * constant needs the same change in LABELS.
     */
    public static enum BottomBarItem { Background, label, Frame, Sticker, Common }

    public interface BottomBarItemListener {
        void onItemClick(BottomBarItem item);
    }

    private static final String[] LABELS = {"Background", "Text", "Frame", "Sticker", "Tools"};

    private BottomBarItemListener listener;

    public ViewFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selection is left to the screen, which sets it through setItemSelected.
        autoSelect = false;
        for (final BottomBarItem item : BottomBarItem.values()) {
            // Width 0 with weight 1 gives each of the five cells an equal share of the row.
            addText(LABELS[item.ordinal()], new Runnable() {
                @Override
                public void run() {
                    // Taps made before a listener is set are dropped.
                    if (listener != null) listener.onItemClick(item);
                }
            }).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnFreeBottomBarItemClickListener(BottomBarItemListener listener) {
        this.listener = listener;
    }

    public void setItemSelected(BottomBarItem item, boolean selected) {
        setCellSelected(item.ordinal(), selected);
    }

    public void resetItems() {
        clearSelection();
    }
}

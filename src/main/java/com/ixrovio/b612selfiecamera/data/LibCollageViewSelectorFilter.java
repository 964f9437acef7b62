package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BitmapEffects;
import unnamed.ItemStrip;

/**
 * Filter strip for one photo: a thumbnail of the photo under each BitmapEffects filter (0 =
 * original), then a close button that ends the choice. Child 0 is the thumbnail strip (its cell N
 * is filter N), child 1 the close button.
 */
public class LibCollageViewSelectorFilter extends LinearLayout {

    /** The close button of the strip made last; the template screens click it to end the effect bar. */
    public static View closeButton;

    /** Taps on a filter thumbnail and on the close button. */
    public interface OnFilterSelectListener {
        void onFilterSelected(int index);

        void onFilterClose();
    }

    private final ItemStrip strip;
    private OnFilterSelectListener listener;

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF2B2B2B);
        setGravity(Gravity.CENTER_VERTICAL);
        strip = new ItemStrip(context, null);
        // Zero width with weight 1: the thumbnail strip takes all the width the close button
        // leaves.
        addView(strip, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView close = new TextView(context);
        close.setText("Done");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        // Padding is a quarter of a thumbnail cell on each side.
        int pad = strip.cellSize / 4;
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onFilterClose();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        closeButton = close;
    }

    /** Shows src under every filter, original highlighted, and reports taps to listener. */
    public void setBitmap(Bitmap src, OnFilterSelectListener listener) {
        // Disposing first drops the previous photo's thumbnails and listener, so old cells never
        // report to the new listener.
        dispose();
        this.listener = listener;
        // One small copy is made, and every filter runs on it instead of the full photo.
        Bitmap small = ItemStrip.thumbnail(src, strip.cellSize);
        // Without a thumbnail the strip stays empty, but the listener is still set.
        if (small == null) return;
        for (int i = 0; i < BitmapEffects.filterCount(); i++) {
            final int index = i;
            strip.addImage(BitmapEffects.filter(small, i), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFilterSelected(index);
                }
            });
        }
        // Freed only after the loop, since every filter reads it.
        small.recycle();
        strip.setCellSelected(0, true);
    }

    /** Drops the listener and the thumbnails. Safe to call twice. */
    public void dispose() {
        listener = null;
        strip.dispose();
    }
}

/*
 * Builds the whole sticker picker once, in the constructor. For each StickerType it lists the
 * set's assets through StickerFactory and StickerItem, then adds one ItemStrip row with a
 * thumbnail cell per sticker. Sticker taps and the close button go to the listener given to
 * setOnStickerChooseListener, and do nothing while none is set. The rows are kept so that
 * dispose() can recycle every thumbnail.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker: a header with a close button over one row per sticker set (emoji, heart, cute,
 * comics), scrolling as a grid. A tap reports the sticker; the close button asks to close.
 */
public class StickerSelectorView extends LinearLayout {

    /** onStickerChosen gets a BitmapResource; onClose comes from the close button. */
    public interface StickerSelectorListener {
        void onStickerChosen(Resource res);

        void onClose();
    }

    private StickerSelectorListener listener;
    private final List<ItemStrip> rows = new ArrayList<ItemStrip>();

    public StickerSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF2B2B2B);
        int barHeight = DisplayUtil.dip2px(context, 40);

        LinearLayout header = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText("Stickers");
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // The title's left inset is a third of the bar height; for example, a bar of 80 px gives
        // 26 px.
        title.setPadding(barHeight / 3, 0, 0, 0);
        header.addView(title, new LayoutParams(0, barHeight, 1));
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        header.addView(close, new LayoutParams(barHeight, barHeight));
        addView(header);

        ScrollView scroll = new ScrollView(context);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        scroll.addView(grid);
        // Zero height with weight 1 lets the scrolling grid fill all the height left under the
        // header.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        StickerFactory factory = new StickerFactory(context);
        for (StickerFactory.StickerType type : StickerFactory.StickerType.values()) {
            StickerItem set = factory.getManager(type);
            // init() must run before getCount(); a set whose folder cannot be listed yields no
            // cells and leaves an empty row.
            set.init();
            ItemStrip strip = new ItemStrip(context, null);
            for (int i = 0; i < set.getCount(); i++) {
                final BitmapResource res = set.getRes(i);
                // addThumbnail stores a scaled copy and recycles the bitmap passed here.
                strip.addThumbnail(res.getBitmap(context), new Runnable() {
                    @Override
                    public void run() {
                        // Each cell captures its own res, and the listener is read at tap time, so
                        // a listener set after construction still receives the taps.
                        if (listener != null) listener.onStickerChosen(res);
                    }
                });
            }
            rows.add(strip);
            grid.addView(strip);
        }
    }

    public void setOnStickerChooseListener(StickerSelectorListener listener) {
        this.listener = listener;
    }

    /** Drops the listener and recycles the thumbnails. */
    public void dispose() {
        listener = null;
        // Each strip removes its cells and recycles the thumbnails it owns; the strips stay in the
        // grid, but empty.
        for (ItemStrip strip : rows) {
            strip.dispose();
        }
    }
}

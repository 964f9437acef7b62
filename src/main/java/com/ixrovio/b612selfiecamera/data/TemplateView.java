package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixrovio.b612selfiecamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppState;
import unnamed.BitmapEffects;
import unnamed.BitmapResource;
import unnamed.BlendView;
import unnamed.FrameRes;
import unnamed.StickerView;
import unnamed.TemplateCellView;
import unnamed.TemplateRes;
import unnamed.TextStickerView;

/**
 * The template collage of both template screens: the photos laid into the cells of a
 * {@link TemplateRes} (children 0..n-1 are the cells, in cell order), then the frame, the sticker
 * layer and the text layer. Its background is a colour, a gradient or an image.
 * <p>
 * Tapping cell N selects it ({@link AppState#selectedItem}, the static selection fields) and opens
 * the screen's edit sub-menu. The view keeps the very bitmap list the screen hands in; the tools
 * preview into a new {@link #editedBitmap} shown in the selected cell without touching the list.
 * The screen commits by replacing the list entry that is {@link #getSelBitmap()}, or cancels with
 * {@link #setPictureImageBitmapNoReset}({@link #selectedBitmap}).
 */
public class TemplateView extends FrameLayout {

    /** The screen that places the effect bar. */
    public interface OnFilterClickListener {
        void addFilterBar(RelativeLayout bar);

        void removeFilterBar(RelativeLayout bar);
    }

    /** A cell was selected, or picked as the first photo of an exchange. */
    public interface OnItemSelectListener {
        void onItemSelect(View view, int index, String message);
    }

    /** The selection or exchange ended. */
    public interface OnItemClearListener {
        void onItemClear(View view, String message);
    }

    /** The selected photo as it was when selected or last committed. */
    public static Bitmap selectedBitmap;
    /** The tools' working copy of the selected photo; OK puts it into the list. */
    public static Bitmap editedBitmap;
    public static TemplateCellView selectedImageView;
    /** The open effect bar, or null. */
    public static BlendView blendView;

    public Context context;
    public OnFilterClickListener filterListener;
    public StickerView stickerCanvas;
    public List<Bitmap> bitmapList;
    public int imageCount;
    public OnItemClearListener itemClearListener;
    public OnItemSelectListener itemSelectListener;

    private TemplateRes template;
    private final List<TemplateCellView> cells = new ArrayList<TemplateCellView>();
    /** order[i] = index in bitmapList of the photo in cell i (exchanges permute it). */
    private int[] order = new int[0];
    private int selIndex, swapFrom = -1;
    private int collageWidth, collageHeight;
    // Border widths in px, and the slider values they were set from
    private int outerWidth = 10, innerWidth = 10, outerValue = 5, innerValue = 5;
    private float radius;
    private int rotationDegree;
    private boolean shadow;
    private int shadowValue = 10;
    private final View frameView;
    private TextStickerView textStickerView;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(Color.WHITE);
        shadowPaint.setColor(Color.WHITE);
        frameView = new View(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerCanvas = new StickerView(context);
        addView(stickerCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The static selection belongs to the newest collage; the effect bar previews into it
        selectedImageView = null;
        selectedBitmap = null;
        editedBitmap = null;
        blendView = null;
        // Static, so the newest view takes over effect-bar previews, which go to the static
        // selection.
        BlendView.effectListener = new BlendView.OnEffectListener() {
            @Override
            public void onEffectPreview(Bitmap bitmap) {
                preview(bitmap);
            }
        };
    }

    public void setFilterOnClickListener(OnFilterClickListener listener) {
        filterListener = listener;
    }

    // ---- Template, photos and geometry ----

    /** Lays the cells out for res at height x width; null keeps the template and only resizes. */
    public void setTemplate(TemplateRes res, int height, int width) {
        if (res != null) {
            template = res;
        }
        collageWidth = width;
        collageHeight = height;
        ensureCells();
        // Cells are laid out at once at the given size, before any layout pass, so they already
        // have sizes.
        layoutCells(width, height);
        requestLayout();
    }

    /** Keeps the list itself (not a copy); the screen and the view share it. */
    public void setBitmapList(List<Bitmap> bitmaps) {
        bitmapList = bitmaps;
    }

    /** Puts the photos into the cells; reset also undoes exchanges, rotations and mirroring. */
    public void setImages(List<Bitmap> bitmaps, boolean reset) {
        bitmapList = bitmaps;
        imageCount = bitmaps.size();
        ensureCells();
        for (int i = 0; i < cells.size(); i++) {
            if (reset) {
                order[i] = i;
            }
            // With reset false, each cell keeps its rotation and mirroring.
            cells.get(i).setImageBitmap(photo(i), reset);
        }
    }

    private Bitmap photo(int cell) {
        // A cell whose photo index is past the end of the list shows nothing, e.g. 4 cells with 3
        // photos.
        return bitmapList != null && order[cell] < bitmapList.size() ? bitmapList.get(order[cell]) : null;
    }

    /** One cell view per template cell, placed before the frame; new cells get their photo. */
    private void ensureCells() {
        int n = template == null ? 0 : template.getCells().size();
        while (cells.size() > n) {
            removeView(cells.remove(cells.size() - 1));
        }
        int old = order.length;
        // copyOf truncates or pads with zeros; the loop then fills new slots in order. Example:
        // {1,0} grown to 3 becomes {1,0,2}.
        order = Arrays.copyOf(order, n);
        for (int i = old; i < n; i++) {
            order[i] = i;
        }
        while (cells.size() < n) {
            TemplateCellView cell = new TemplateCellView(context);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time, so it follows cells added or removed
                    // later.
                    onCellTap(cells.indexOf(v));
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    swap(cells.indexOf(v));
                    return true;
                }
            });
            // Long-press (exchange) is enabled only when the cell is tapped to be selected.
            cell.setlongclickEnable(false);
            cell.setRadius(radius);
            cell.setRotation(rotationDegree);
            // Inserted at position cells.size(), so cells stay children 0..n-1 and the frame,
            // sticker and text layers draw above them.
            addView(cell, cells.size(), new LayoutParams(0, 0));
            cells.add(cell);
            cell.setImageBitmap(photo(cells.size() - 1), true);
        }
    }

    /**
     * Maps the template's 0..1 cells into the w x h canvas less the outer border; edges shared
     * with another cell give up half the inner border each.
     */
    private void layoutCells(int w, int h) {
        if (template == null || w <= 0 || h <= 0) {
            return;
        }
        // Example: w = 1000 with both borders 10 gives aw 980. A cell ending at 0.5 gets r = 495,
        // and the next starting at 0.5 gets l = 505, a 10 px gap.
        float aw = w - 2f * outerWidth, ah = h - 2f * outerWidth, half = innerWidth / 2f;
        List<RectF> rects = template.getCells();
        for (int i = 0; i < cells.size(); i++) {
            RectF f = rects.get(i);
            // The 0.001 tolerance treats edges that are nearly 0 or 1 as outer edges, which lose
            // no inner border.
            int l = Math.round(outerWidth + f.left * aw + (f.left > 0.001f ? half : 0));
            int t = Math.round(outerWidth + f.top * ah + (f.top > 0.001f ? half : 0));
            int r = Math.round(outerWidth + f.right * aw - (f.right < 0.999f ? half : 0));
            int b = Math.round(outerWidth + f.bottom * ah - (f.bottom < 0.999f ? half : 0));
            View cell = cells.get(i);
            // The cells' own params are 0×0, so they are measured exactly here and then placed by
            // hand.
            cell.measure(MeasureSpec.makeMeasureSpec(Math.max(0, r - l), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, b - t), MeasureSpec.EXACTLY));
            // If the borders are wider than the cell, the cell ends up zero-sized rather than
            // inverted.
            cell.layout(l, t, Math.max(l, r), Math.max(t, b));
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super places the cells by their 0×0 params; this places them again by the template.
        layoutCells(right - left, bottom - top);
    }

    private int width() {
        // Before the first layout, the size from setTemplate is used.
        return getWidth() > 0 ? getWidth() : collageWidth;
    }

    private int height() {
        return getHeight() > 0 ? getHeight() : collageHeight;
    }

    /** Lays out and redraws again; harmless before there is a template. */
    public void refresh() {
        layoutCells(width(), height());
        for (View cell : cells) {
            cell.invalidate();
        }
        stickerCanvas.invalidate();
    }

    public int getCollageWidth() {
        return collageWidth;
    }

    public int getCollageHeight() {
        return collageHeight;
    }

    /** Tilts every cell by deg degrees about its centre. */
    public void setRotationDegree(int deg) {
        rotationDegree = deg;
        for (View cell : cells) {
            cell.setRotation(deg);
        }
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /**
     * Border widths in px, -1 = unchanged: the screens pass (slider value, 2·value, -1) for the
     * inner border and (value, -1, 2·value) for the outer one.
     */
    public void setBorderWidth(int value, int inner, int outer) {
        // -1 leaves that border unchanged; the px width and its slider value are always stored
        // together.
        if (inner >= 0) {
            innerWidth = inner;
            innerValue = value;
        }
        if (outer >= 0) {
            outerWidth = outer;
            outerValue = value;
        }
        layoutCells(width(), height());
    }

    /** The slider value the outer border was set from. */
    public int getOuterWidth() {
        return outerValue;
    }

    /** The slider value the inner border was set from. */
    public int getInnerWidth() {
        return innerValue;
    }

    public void setCornerRadius(int px) {
        radius = px;
        for (TemplateCellView cell : cells) {
            cell.setRadius(px);
        }
        invalidate();
    }

    /** The corner radius in dp, as the Adjust slider sets it. */
    public int getRadius() {
        // The radius is kept in px. Example: 30 px at density 3 gives 10.
        return Math.round(radius / getResources().getDisplayMetrics().density);
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    /** Shadow size in px, 0..25. */
    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shadows under the cells, tilted with them; the cells then cover all but the shadow
        if (shadow && shadowValue > 0) {
            // The shadow is offset down-right by half its blur, e.g. 5 px for value 10.
            shadowPaint.setShadowLayer(shadowValue, shadowValue / 2f, shadowValue / 2f, 0x99000000);
            for (View c : cells) {
                canvas.save();
                // Rotates about the cell's centre, the default pivot of View.setRotation, so the
                // shadow tilts with the cell.
                canvas.rotate(c.getRotation(), (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f);
                // A white rounded rect casts the shadow; the cell drawn over it hides the rect.
                canvas.drawRoundRect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom(), radius, radius, shadowPaint);
                canvas.restore();
            }
        }
        super.dispatchDraw(canvas);
    }

    // ---- Background and frame ----

    public void setViewGradientBackground(Drawable drawable) {
        setBackground(drawable);
    }

    /** An image background, tiled (TITLE) or stretched (SCALE). The kind (1 = image) is unused. */
    public void setBackgroundRes(int kind, BitmapResource res) {
        BitmapDrawable drawable = res.getDrawable(getContext());
        if (drawable != null) {
            setBackground(drawable);
        }
    }

    /** Stretches the frame over the whole collage; it follows later size changes. */
    public void setFrame(FrameRes res) {
        setFrame(res, width(), height());
    }

    /** The same at an explicit width x height, for a collage just resized. Null removes the frame. */
    public void setFrame(FrameRes res, int width, int height) {
        Bitmap b = res == null ? null : res.getBitmap(getContext());
        frameView.setBackground(b == null ? null : new BitmapDrawable(getResources(), b));
        if (width > 0 && height > 0) {
            frameView.layout(0, 0, width, height);
        }
    }

    // ---- Selection and exchange ----

    private void onCellTap(int index) {
        if (swapFrom >= 0) {
            int from = swapFrom;
            // cancelSelection resets swapFrom, so it is saved first. Tapping the marked cell
            // itself only cancels the exchange.
            cancelSelection();
            if (index != from) {
                // order is swapped along with the cell contents, so photo() and getSelBitmap()
                // follow the photos.
                cells.get(from).exchange(cells.get(index));
                int o = order[from];
                order[from] = order[index];
                order[index] = o;
                // After an exchange the target cell is selected, but the sub-menu is not opened.
                AppState.selectedItem = index;
                select(index);
            }
            return;
        }
        AppState.selectedItem = index;
        select(index);
        // The edit sub-menu takes the bottom bar's place (both template layouts use these ids)
        View root = getRootView();
        setVisibility(root.findViewById(R.id.bottomSubFunctions), VISIBLE);
        setVisibility(root.findViewById(R.id.swiplayout), VISIBLE);
        setVisibility(root.findViewById(R.id.viewTemplateBottomBar1), GONE);
        selectedImageView.setlongclickEnable(true);
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(selectedImageView, index, "select");
        }
    }

    private static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Makes cell index the selection: selectedImageView, and selectedBitmap as the cell shows it
     * now, so a preview still open is what the next commit keeps. An effect bar that its own Done
     * took away is forgotten, so the tool pressed next (Effect too) finds no bar open.
     */
    public void select(int index) {
        if (blendView != null && blendView.getParent() == null) {
            blendView = null;
        }
        if (cells.isEmpty()) {
            return;
        }
        // Clamped to a valid cell index.
        selIndex = Math.max(0, Math.min(index, cells.size() - 1));
        selectedImageView = cells.get(selIndex);
        Bitmap shown = selectedImageView.getImageBitmap();
        // A cell showing no image falls back to its list entry.
        selectedBitmap = shown != null ? shown : getSelBitmap();
    }

    /** The list entry of the selected cell (compared by identity by the screens). */
    public Bitmap getSelBitmap() {
        // Gives null if the template shrank below the selected index.
        return selIndex < order.length ? photo(selIndex) : null;
    }

    /** Marks cell index; the next cell tapped exchanges photos with it. */
    public void swap(int index) {
        if (cells.size() < 2 || index < 0 || index >= cells.size()) {
            return;
        }
        // Listeners get "clear" before "exchange".
        cancelSelection();
        swapFrom = index;
        cells.get(index).setMarked(true);
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(cells.get(index), index, "exchange");
        }
    }

    /** Ends a pending exchange; the selected photo stays selected for the tools. */
    public void cancelSelection() {
        if (swapFrom >= 0 && swapFrom < cells.size()) {
            cells.get(swapFrom).setMarked(false);
        }
        swapFrom = -1;
        if (itemClearListener != null) {
            itemClearListener.onItemClear(this, "clear");
        }
    }

    // ---- Tools on the selected photo ----

    public void rotateSelected(float degrees) {
        if (selectedImageView != null) {
            selectedImageView.rotate(degrees);
        }
    }

    /** Mirrors the selected photo left-right (the screens pass 180). */
    public void flipSelected(float degrees) {
        if (selectedImageView != null) {
            selectedImageView.flip();
        }
    }

    public void setContrast(int progress) {
        if (selectedBitmap != null) {
            // Starts from selectedBitmap each time, so successive slider values replace the effect
            // rather than stack it.
            preview(BitmapEffects.contrast(selectedBitmap, progress));
        }
    }

    /**
     * Blurs the selected photo as the cell shows it, amount 0..400, into the preview. Like the
     * other tools it starts from selectedBitmap: src (the list entry) lags behind the cell after
     * an effect-bar filter or Done, which keep what the cell shows without a list commit.
     */
    public void blurBitmap(Bitmap src, int amount) {
        Bitmap base = selectedBitmap != null ? selectedBitmap : src;
        if (base != null) {
            preview(BitmapEffects.blur(base, amount));
        }
    }

    public void setSharpness(int progress) {
        if (selectedBitmap != null) {
            preview(BitmapEffects.sharpen(selectedBitmap, progress));
        }
    }

    /** Draws the mask drawable over the photo (R.drawable.blank = unchanged). */
    public void setBlendMask(int maskRes) {
        if (selectedBitmap != null) {
            preview(BitmapEffects.blend(getContext(), selectedBitmap, maskRes));
        }
    }

    /**
     * Static so that the static effect listener can call it; it writes to whichever cell is
     * selected.
     */
    private static void preview(Bitmap bitmap) {
        editedBitmap = bitmap;
        setPictureImageBitmap(bitmap);
    }

    /** Shows bitmap in the selected cell, keeping its rotation and mirroring. */
    public void setPictureImageBitmapNoReset(Bitmap bitmap) {
        setPictureImageBitmap(bitmap);
    }

    private static void setPictureImageBitmap(Bitmap bitmap) {
        if (selectedImageView != null) {
            selectedImageView.setImageBitmapWithStatKeep(bitmap);
        }
    }

    // ---- Stickers and text ----

    /** The sticker layer, given to the text tool. */
    public StickerView getSfcView_faces() {
        return stickerCanvas;
    }

    /** Hosts the text layer over the stickers, so it is shown and exported with the collage. */
    public void setTextStickerView(TextStickerView view) {
        if (textStickerView != null) {
            removeView(textStickerView);
        }
        // A view can have only one parent; addView throws if it still has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        textStickerView = view;
        // Added last, so it draws above the stickers.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSticker(Bitmap bitmap) {
        stickerCanvas.addSticker(bitmap);
    }

    /** Rendered text goes on the sticker layer like any sticker. */
    public void addTextBitmap(Bitmap bitmap) {
        stickerCanvas.addSticker(bitmap);
    }

    public int getStickerCount() {
        return stickerCanvas.getStickerCount();
    }

    public void clearStickers() {
        stickerCanvas.getStickers().clear();
        stickerCanvas.deselectAll();
        if (textStickerView != null) {
            textStickerView.getStickers().clear();
            textStickerView.deselectAll();
        }
    }

    /**
     * Empties the cells and the frame and closes the effect bar. The bitmap list stays: it
     * belongs to the screen, which recycles it.
     */
    public void release() {
        cancelSelection();
        for (TemplateCellView cell : cells) {
            // The cells let go of their bitmaps, but nothing is recycled here.
            cell.setImageBitmapWithStatKeep(null);
        }
        frameView.setBackground(null);
        if (blendView != null) {
            blendView.release();
            blendView = null;
        }
        selectedImageView = null;
        selectedBitmap = null;
        editedBitmap = null;
    }
}

package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BitmapEffects;
import unnamed.BitmapResource;
import unnamed.FrameRes;
import unnamed.StickerLayer;
import unnamed.StickerView;

/**
 * The free collage canvas: a background (colour, gradient, image or blurred photo), the photos
 * scattered over it, a frame stretched over everything and the sticker layer on top. Tapping a
 * photo selects it and opens the photo editor; dragging moves it. A tap on empty canvas
 * deselects and is left to the parent.
 * <p>
 * The view keeps the very bitmap list handed to {@link #setImages}. The edit tools preview into a
 * new bitmap ({@link #processedBitmap}) without touching the list; the screen commits it by
 * replacing the list entry, or cancels with {@code selectedItem.setBitmap(backupBitmap)}.
 */
public class FreeView extends FrameLayout {

    /** Photo selection, reported to the screen. */
    public interface FreeViewEditorBarListener {
        void showPhotoEditor(Bitmap bitmap, Uri uri);

        void hidePhotoEditor();
    }

    /** Result of {@link #saveBitmap}; the bitmap then belongs to the receiver. */
    public interface FreeViewBitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Tilts of the initial arrangement, in degrees, by photo index. */
    private static final float[] TILTS = {-6, 5, -3, 7, -5, 3, 6, -4, 4};

    /** The photo the edit tools work on; it stays set after deselection. */
    public static PhotoItem selectedItem;
    /** The last preview computed by a tool, or the committed bitmap. */
    public static Bitmap processedBitmap;
    /** The selected photo as it was when selected or last committed. */
    public static Bitmap backupBitmap;

    public int imageCount;
    public StickerView stickerView;

    private List<Bitmap> images;
    private final List<PhotoItem> items = new ArrayList<PhotoItem>();
    private PhotoItem selected;
    private FreeViewEditorBarListener editorBarListener;
    private Drawable background = new ColorDrawable(Color.WHITE);
    private Bitmap backgroundBitmap;
    private Bitmap frameBitmap;
    private boolean showShadow;
    private int canvasWidth, canvasHeight;
    private float lastX, lastY, downX, downY;
    private final float touchSlop;
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One photo on the canvas: an index into the screen's bitmap list, its Uri, its place and an
     * optional preview that is shown instead of the list entry.
     */
    public class PhotoItem {
        private final int index;
        private final Uri uri;
        private Bitmap preview;
        private float cx, cy, size, angle;
        private boolean flipped;

        PhotoItem(int index, Uri uri) {
            this.index = index;
            this.uri = uri;
        }

        public Bitmap getBitmap() {
            // Reads the shared list each time, so a list entry replaced by the screen shows at
            // once.
            return images.get(index);
        }

        /** Puts the bitmap into the list and drops the preview. */
        public void setBitmap(Bitmap bitmap) {
            // The list entry is replaced before the old preview is recycled; a preview that is
            // being committed is then in the list, and recycleIfUnused keeps it.
            images.set(index, bitmap);
            Bitmap old = preview;
            preview = null;
            processedBitmap = bitmap;
            recycleIfUnused(old);
            invalidate();
        }

        private Bitmap shown() {
            return preview != null ? preview : getBitmap();
        }

        /**
         * Maps the photo onto a w×h canvas: centre at (cx·w, cy·h), longer edge size·min(w, h),
         * mirrored if flipped, then rotated.
         */
        private Matrix matrix(int w, int h) {
            Bitmap b = shown();
            // Example: size 0.5 on a 1000×800 canvas with a 2000×1000 photo gives s = 0.5·800/2000
            // = 0.2, a 400 px longer edge.
            float s = size * Math.min(w, h) / Math.max(b.getWidth(), b.getHeight());
            Matrix m = new Matrix();
            // Centring on the origin first makes the scale, the mirror and the rotation all pivot
            // about the photo's centre.
            m.setTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
            // Mirroring before rotating keeps a flipped photo tilted the same way as before.
            m.postScale(flipped ? -s : s, s);
            m.postRotate(angle);
            m.postTranslate(cx * w, cy * h);
            return m;
        }

        /** The photo's outline on a w×h canvas, shifted by d. */
        private Path outline(int w, int h, float d) {
            // Four corners as x,y pairs, eight floats, joined in order.
            float[] p = StickerLayer.corners(shown(), matrix(w, h));
            Path path = new Path();
            path.moveTo(p[0] + d, p[1] + d);
            for (int i = 2; i < 8; i += 2) {
                path.lineTo(p[i] + d, p[i + 1] + d);
            }
            path.close();
            return path;
        }

        private boolean contains(float x, float y) {
            // Uses the view's own size, the same mapping onDraw uses, so hits match what is on
            // screen.
            return StickerLayer.contains(shown(), matrix(getWidth(), getHeight()), x, y);
        }
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless told otherwise; without this the collage would not
        // draw.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        shadowPaint.setColor(0x66000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFF29B6F6);
        stickerView = new StickerView(context);
        // Added as a child, so it draws after onDraw and lies over the photos and the frame.
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFreePhotoEditorBarOnClickListener(FreeViewEditorBarListener listener) {
        editorBarListener = listener;
    }

    /** Photos are drawn through a matrix at whatever size they were loaded, so nothing to do. */
    public void setCropSize(int size) {
    }

    /** One item per bitmap, in the given list itself (not a copy), laid out afresh. */
    public void setImages(List<Bitmap> bitmaps, List<Uri> uris) {
        images = bitmaps;
        imageCount = bitmaps.size();
        items.clear();
        selected = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            // A missing or short uris list gives those photos a null Uri; they are still shown.
            items.add(new PhotoItem(i, uris != null && i < uris.size() ? uris.get(i) : null));
        }
        reset();
    }

    /**
     * Lays the photos out again: a grid of ceil(√n) columns, each photo centred in its cell (a
     * short last row centred too), larger than its cell so neighbours overlap, slightly tilted.
     */
    public void reset() {
        // Sorting by index undoes the bring-to-front moves, so stacking starts from list order
        // again.
        Collections.sort(items, new Comparator<PhotoItem>() {
            @Override
            public int compare(PhotoItem a, PhotoItem b) {
                return a.index - b.index;
            }
        });
        // Example: n = 5 gives cols 3 and rows 2. With n = 0, cols is 0, so rows is fixed at 1 to
        // avoid dividing by zero.
        int n = items.size(), cols = (int) Math.ceil(Math.sqrt(n)), rows = n == 0 ? 1 : (n + cols - 1) / cols;
        for (PhotoItem item : items) {
            int row = item.index / cols, inRow = Math.min(cols, n - row * cols);
            // For n = 5 the second row holds 2 photos, shifted half a cell: index 3 gets cx 1/3
            // and index 4 gets 2/3.
            item.cx = (item.index % cols + 0.5f + (cols - inRow) / 2f) / cols;
            item.cy = (row + 0.5f) / rows;
            // 1.25/cols makes a photo a quarter wider than its cell, so neighbours overlap. The
            // 0.8 cap applies for one column: 1.25 becomes 0.8, while two columns give 0.625.
            item.size = Math.min(0.8f, 1.25f / cols);
            item.angle = TILTS[item.index % TILTS.length];
            item.flipped = false;
        }
        invalidate();
    }

    /** The size to export at before the view is laid out; once laid out, its own size counts. */
    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        invalidate();
    }

    public void resume() {
        invalidate();
        stickerView.invalidate();
    }

    // ---- Background and frame ----

    @Override
    public void setBackgroundColor(int color) {
        setCollageBackground(new ColorDrawable(color), null);
    }

    public void setViewGradientBackground(GradientDrawable drawable) {
        setCollageBackground(drawable, null);
    }

    /** The blurred photo as background; the view owns the bitmap from now on. */
    public void setBlurBackground(BitmapDrawable drawable, Bitmap bitmap) {
        setCollageBackground(drawable, bitmap);
    }

    /** An image background, tiled (TITLE) or stretched (SCALE). The first argument is unused. */
    public void setBackgroundRes(int mode, BitmapResource res) {
        BitmapDrawable drawable = res.getDrawable(getContext());
        if (drawable != null) {
            setCollageBackground(drawable, drawable.getBitmap());
        }
    }

    private void setCollageBackground(Drawable drawable, Bitmap owned) {
        // Handing in the bitmap already owned keeps it; only a replaced one is offered for
        // recycling.
        if (backgroundBitmap != owned) {
            recycleIfUnused(backgroundBitmap);
        }
        background = drawable;
        backgroundBitmap = owned;
        invalidate();
    }

    /**
     * Stretches the frame over the canvas at its size of the moment, so it follows resizes; null
     * keeps the current frame.
     */
    public void setFrame(FrameRes res) {
        Bitmap b = res == null ? null : res.getBitmap(getContext());
        if (b == null) {
            return;
        }
        if (frameBitmap != b) {
            recycleIfUnused(frameBitmap);
        }
        frameBitmap = b;
        invalidate();
    }

    public void setShowShadow(boolean show) {
        showShadow = show;
        invalidate();
    }

    // ---- Drawing and export ----

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, getWidth(), getHeight(), true);
    }

    /** Background, photos (shadows first, selection border if asked) and frame on a w×h canvas. */
    private void drawCollage(Canvas canvas, int w, int h, boolean showSelection) {
        background.setBounds(0, 0, w, h);
        background.draw(canvas);
        for (PhotoItem item : items) {
            if (showShadow) {
                // The shadow is the outline shifted down-right by 1/80 of the shorter side, e.g. 8
                // px on a 640 px side. It is drawn before the photo, so only the offset rim shows.
                canvas.drawPath(item.outline(w, h, Math.min(w, h) / 80f), shadowPaint);
            }
            canvas.drawBitmap(item.shown(), item.matrix(w, h), photoPaint);
            if (showSelection && item == selected) {
                canvas.drawPath(item.outline(w, h, 0), borderPaint);
            }
        }
        if (frameBitmap != null) {
            // A null source rect takes the whole frame bitmap and stretches it to w×h, whatever
            // its aspect ratio.
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, w, h), photoPaint);
        }
    }

    /**
     * Renders background, photos, frame and stickers (without selection marks) into a new
     * size × (size·h/w) bitmap and hands it over at once.
     */
    public void saveBitmap(int size, FreeViewBitmapListener listener) {
        // Deselecting first keeps sticker selection marks out of the export.
        stickerView.deselectAll();
        // The laid-out size is used first, then the size set by setCanvasSize, then a size×size
        // square.
        int w = getWidth() > 0 ? getWidth() : canvasWidth > 0 ? canvasWidth : size;
        int h = getHeight() > 0 ? getHeight() : canvasHeight > 0 ? canvasHeight : size;
        // The height keeps the aspect ratio: size 1080 for a 720×960 view gives 1440. The minimum
        // of 1 avoids a zero height, which createBitmap rejects.
        Bitmap out = Bitmap.createBitmap(size, Math.max(1, Math.round((float) size * h / w)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The canvas is scaled so that drawing in w×h coordinates fills the output bitmap.
        canvas.scale((float) size / w, (float) out.getHeight() / h);
        drawCollage(canvas, w, h, false);
        stickerView.draw(canvas);
        // Called before saveBitmap returns, on the caller's thread.
        listener.onBitmapReady(out);
    }

    // ---- Stickers ----

    public int getStickerCount() {
        return stickerView.getStickerCount();
    }

    public void addSticker(Bitmap bitmap) {
        stickerView.addSticker(bitmap);
    }

    // ---- Selection and touch ----

    private void select(PhotoItem item) {
        selected = item;
        selectedItem = item;
        // The backup is the list entry. processedBitmap starts equal to it, so committing without
        // a tool changes nothing.
        backupBitmap = item.getBitmap();
        processedBitmap = backupBitmap;
        // Bring to front
        items.remove(item);
        items.add(item);
        invalidate();
    }

    /** Deselects the photo (the edit tools keep {@link #selectedItem}) and closes the editor. */
    public void unselectAll() {
        if (selected != null) {
            selected = null;
            invalidate();
            if (editorBarListener != null) {
                editorBarListener.hidePhotoEditor();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PhotoItem hit = null;
                // Checks from the topmost photo down, so where photos overlap the visible one is
                // picked.
                for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        hit = items.get(i);
                    }
                }
                if (hit == null) {
                    unselectAll();
                    // Returning false leaves the tap to the parent; this view then receives
                    // nothing more of that gesture.
                    return false;
                }
                select(hit);
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null && getWidth() > 0 && getHeight() > 0) {
                    // Moves are stored as fractions of the view size, so the arrangement scales to
                    // any export size.
                    selected.cx += (x - lastX) / getWidth();
                    selected.cy += (y - lastY) / getHeight();
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap, not a drag, opens the editor
                if (selected != null && editorBarListener != null && Math.hypot(x - downX, y - downY) < touchSlop) {
                    editorBarListener.showPhotoEditor(selected.getBitmap(), selected.uri);
                }
                return true;
            default:
                return true;
        }
    }

    /** Turns the selected photo by 90°. The caller passes 0, so the step is fixed. */
    public void rotate(float degrees) {
        if (selectedItem != null) {
            selectedItem.angle += 90;
            invalidate();
        }
    }

    /** Mirrors the selected photo horizontally. The argument is unused. */
    public void flip(float axis) {
        if (selectedItem != null) {
            selectedItem.flipped = !selectedItem.flipped;
            invalidate();
        }
    }

    // ---- Edit tools: preview on the selected photo ----

    public void setContrast(int progress) {
        if (selectedItem != null) {
            // Each tool starts from the list entry, not the previous preview, so moving a slider
            // replaces the effect instead of stacking it.
            showPreview(BitmapEffects.contrast(selectedItem.getBitmap(), progress));
        }
    }

    public void setSharpness(int progress) {
        if (selectedItem != null) {
            showPreview(BitmapEffects.sharpen(selectedItem.getBitmap(), progress));
        }
    }

    /** Blurs src (progress 0–400) into the selected photo's preview. */
    public void setBlur(Bitmap src, int progress) {
        if (selectedItem != null && src != null) {
            showPreview(BitmapEffects.blur(src, progress));
        }
    }

    /** Draws the mask drawable over the selected photo (R.drawable.blank leaves it as it is). */
    public void setBlendMask(int maskRes) {
        if (selectedItem != null) {
            showPreview(BitmapEffects.blend(getContext(), selectedItem.getBitmap(), maskRes));
        }
    }

    private void showPreview(Bitmap bitmap) {
        // The old preview is recycled only after being replaced, and only if neither the list nor
        // the backup holds it.
        Bitmap old = selectedItem.preview;
        selectedItem.preview = bitmap;
        processedBitmap = bitmap;
        recycleIfUnused(old);
        invalidate();
    }

    /** Recycles a bitmap this view made, unless the photo list or the backup still holds it. */
    private void recycleIfUnused(Bitmap b) {
        // Bitmap does not override equals, so contains() compares identity
        if (b != null && !b.isRecycled() && b != backupBitmap && (images == null || !images.contains(b))) {
            b.recycle();
        }
    }

    // ---- Shutdown ----

    /** Nothing runs in the background: effects and export are computed on the caller's thread. */
    public void stopTasks() {
    }

    /** Drops the photos and recycles their previews; the list entries belong to the screen. */
    public void releaseImages() {
        // PhotoItem keeps identity equality, so the static selection is cleared only if it belongs
        // to this view.
        if (items.contains(selectedItem)) {
            selectedItem = null;
            processedBitmap = null;
            backupBitmap = null;
        }
        for (PhotoItem item : items) {
            // Runs while images is still set, so any preview that was committed into the list is
            // recognised and kept.
            recycleIfUnused(item.preview);
        }
        items.clear();
        selected = null;
        // From here on recycleIfUnused spares only the backup.
        images = null;
    }

    /** Drops the stickers and frees the background and frame bitmaps. */
    public void release() {
        stickerView.getStickers().clear();
        stickerView.deselectAll();
        // Passing no owned bitmap lets the current background bitmap be recycled.
        setCollageBackground(new ColorDrawable(Color.WHITE), null);
        recycleIfUnused(frameBitmap);
        frameBitmap = null;
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.ixrovio.b612selfiecamera.data.FreeCollageActivity;
import com.ixrovio.b612selfiecamera.data.FreeView;
import com.ixrovio.b612selfiecamera.data.LibCollageViewSelectorFilter;

/**
 * Bar for the photo tapped in the free collage. Cells: 0 the photo (not tappable), 1 rotate,
 * 2 flip, 3 blend, 4 blur, 5 contrast, 6 sharpness, 7 filter, 8 close. A tool opens the screen's
 * panel for FreeView.selectedItem: it keeps the photo in FreeView.backupBitmap and sets
 * FreeCollageActivity.isAdjusting. The panel's OK keeps the edit, Cancel restores the backup.
 * Opening another tool, or disposing the bar, cancels the open one first.
 */
public class PhotoEditorView extends ItemStrip {

    public interface PhotoEditorBarListener {
        void onRotate();

        void onFlip();

        void onClose();
    }

    /** The container of the adjust panels: shown when one opens, hidden by their OK and Cancel. */
    public static View editorPanel;

    private PhotoEditorBarListener listener;

    public PhotoEditorView(Context context, Bitmap bitmap) {
        super(context, null);
        // Cell 0 is a scaled copy with no action, so it cannot be tapped. The strip recycles the
        // copy; bitmap itself is not recycled here.
        addImage(thumbnail(bitmap, cellSize), null);
        addText("Rotate", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRotate();
            }
        });
        addText("Flip", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFlip();
            }
        });
        String[] tools = { "Blend", "Blur", "Contrast", "Sharpness" };
        // panels[i] pairs with tools[i], giving cells 3 to 6. The layouts are read once, when the
        // bar is built.
        View[] panels = { FreeCollageActivity.blendLayout, FreeCollageActivity.blurLayout,
                FreeCollageActivity.contrastLayout, FreeCollageActivity.sharpnessLayout };
        for (int i = 0; i < tools.length; i++) {
            final View panel = panels[i];
            addText(tools[i], new Runnable() {
                @Override
                public void run() {
                    open(panel);
                }
            });
        }
        addText("Filter", new Runnable() {
            @Override
            public void run() {
                openFilter();
            }
        });
        addText("Close", new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onClose();
            }
        });
        // Without a blendLayout, editorPanel keeps whatever an earlier bar set.
        if (FreeCollageActivity.blendLayout != null) {
            editorPanel = (View) FreeCollageActivity.blendLayout.getParent();
        }
    }

    /** Names the photo for accessibility. */
    public void setImageUri(Uri uri) {
        // Child 0 of the row is the photo cell.
        row.getChildAt(0).setContentDescription(uri == null ? null : uri.toString());
    }

    public void setOnViewFreePhotoEditorBarListener(PhotoEditorBarListener listener) {
        this.listener = listener;
    }

    /** Cancels an open tool, then shows panel for the selected photo; false if none is selected. */
    private boolean open(View panel) {
        // The open tool's edit is undone first, so the backup taken next is the unedited photo.
        cancelAdjust();
        if (FreeView.selectedItem == null) return false;
        FreeView.backupBitmap = FreeView.selectedItem.getBitmap();
        FreeCollageActivity.isAdjusting = true;
        // editorPanel is only shown for panels inside it; a panel elsewhere is shown on its own.
        if (panel.getParent() == editorPanel) {
            editorPanel.setVisibility(VISIBLE);
        }
        panel.setVisibility(VISIBLE);
        return true;
    }

    /**
     * A filter tap puts that filter of the backup on the photo; Done keeps it as the committed
     * bitmap (the list entry already holds it).
     */
    private void openFilter() {
        final LibCollageViewSelectorFilter strip = FreeCollageActivity.filterSelectorView;
        // false means no photo is selected: the filter strip stays hidden.
        if (!open(strip)) return;
        strip.setBitmap(FreeView.backupBitmap, new LibCollageViewSelectorFilter.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(int index) {
                // Each filter is applied to the backup, not to the last result, so filters never
                // stack.
                FreeView.selectedItem.setBitmap(BitmapEffects.filter(FreeView.backupBitmap, index));
            }

            @Override
            public void onFilterClose() {
                // Done makes the filtered bitmap the new backup and ends the adjustment, so a
                // later cancelAdjust keeps it.
                FreeView.backupBitmap = FreeView.selectedItem.getBitmap();
                FreeCollageActivity.isAdjusting = false;
                strip.dispose();
                strip.setVisibility(GONE);
            }
        });
    }

    /** Hides the tool panels; an edit still open is undone. */
    private static void cancelAdjust() {
        // The backup is restored only while an edit is open.
        if (FreeCollageActivity.isAdjusting && FreeView.selectedItem != null) {
            FreeView.selectedItem.setBitmap(FreeView.backupBitmap);
        }
        FreeCollageActivity.isAdjusting = false;
        View[] panels = {FreeCollageActivity.blendLayout, FreeCollageActivity.blurLayout,
                FreeCollageActivity.contrastLayout, FreeCollageActivity.sharpnessLayout, editorPanel};
        for (View v : panels) {
            if (v != null) v.setVisibility(GONE);
        }
        if (FreeCollageActivity.filterSelectorView != null) {
            FreeCollageActivity.filterSelectorView.dispose();
            FreeCollageActivity.filterSelectorView.setVisibility(GONE);
        }
    }

    /** Undoes an open edit, hides the tool panels and frees the thumbnail. */
    @Override
    public void dispose() {
        // An open edit is undone and the panels are hidden before the thumbnail is recycled;
        // dropping the listener stops further bar callbacks.
        cancelAdjust();
        listener = null;
        super.dispose();
    }
}

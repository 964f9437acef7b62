package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.InputStream;

/**
 * A resource backed by an image file in assets/ or the cache dir, shown tiled (TITLE) or scaled.
 */
public class BitmapResource extends Resource {

    /** How a background image fills its area: TITLE = tiled, SCALE = stretched. */
    public static enum ResourceDisplayMode { TITLE, SCALE }

    /** Result of {@link #loadBitmap}. */
    public interface ResourceLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    private String imageFileName;
    /**
     * Any location other than CACHE, including null, makes getBitmap open the name as a path under
     * the assets root.
     */
    private ResourceLocation imageType = ResourceLocation.ASSERT;
    private ResourceDisplayMode displayMode = ResourceDisplayMode.SCALE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public ResourceLocation getImageType() {
        return imageType;
    }

    public void setImageType(ResourceLocation imageType) {
        this.imageType = imageType;
    }

    public ResourceDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(ResourceDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    /** Decodes the image on the calling thread and reports the result. */
    public void loadBitmap(Context context, ResourceLoadCallback callback) {
        Bitmap b = getBitmap(context);
        if (b != null) {
            callback.onLoaded(b);
        } else {
            callback.onFailed();
        }
    }

    /** Decodes the image; null if there is no file or it cannot be read. */
    public Bitmap getBitmap(Context context) {
        // A null argument falls back to getContext(); if both are null the result is null.
        if (context == null) context = getContext();
        if (context == null || imageFileName == null) return null;
        try {
            // Only CACHE reads from the cache dir, resolving imageFileName relative to it.
            if (imageType == ResourceLocation.CACHE) {
                return BitmapFactory.decodeFile(new File(context.getCacheDir(), imageFileName).getPath());
            }
            try (InputStream in = context.getAssets().open(imageFileName)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any exception, such as a missing asset or an I/O error, becomes null. The decode
            // calls also return null for data they cannot decode.
            return null;
        }
    }

    /** The image as a drawable, tiled for TITLE and stretched for SCALE; null if it cannot be read. */
    public BitmapDrawable getDrawable(Context context) {
        Bitmap b = getBitmap(context);
        if (b == null) return null;
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), b);
        // Only TITLE sets a tile mode. SCALE keeps the default, which stretches the bitmap over
        // the drawable's bounds.
        if (displayMode == ResourceDisplayMode.TITLE) {
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return drawable;
    }
}

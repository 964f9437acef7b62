package unnamed;

import android.net.Uri;

/**
 * Result of {@link ImageSaver#save}, delivered on the main thread.
 */
public interface SaveCallback {

    /** The file was written; uri is its MediaStore row, or null if it could not be added. */
    void onSaved(String path, Uri uri);

    /**
     * Nothing was saved because the directory, file or encoding failed; onSaved is not called.
     */
    void onError(Exception e);
}

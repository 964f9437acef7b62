/*
 * Encodes a bitmap into a timestamped file inside a folder named by the app's label under the
 * public Pictures directory. It then registers the file with MediaStore and reports the result
 * through SaveCallback. A failure to create the folder or encode the file ends the save with
 * onError. A failed MediaStore insert still reports onSaved, with a null uri.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes a picture to Pictures/&lt;app name&gt;/ (the one {@link StorageLocation}), adds it to the
 * MediaStore and calls back. The work is done on the calling (main) thread, and the bitmap is no
 * longer needed once it calls back.
 */
public class ImageSaver {

    public static void save(Context context, Bitmap bitmap, StorageLocation location,
                            Bitmap.CompressFormat format, SaveCallback callback) {
        // Every WEBP variant maps to webp, and other formats use their lower-cased name, so JPEG
        // gives jpeg and PNG gives png; this value also forms the image/ MIME type.
        String type = format.name().startsWith("WEBP") ? "webp" : format.name().toLowerCase(Locale.ROOT);
        File file;
        try {
            String app = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), app);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            // Only jpeg is renamed, to the .jpg extension.
            String ext = type.equals("jpeg") ? ".jpg" : "." + type;
            file = new File(dir, "collage_" + System.currentTimeMillis() + ext);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 95, out)) throw new IOException("Cannot encode the picture");
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        Uri uri;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // The file is already written at this point, so a failed insert is not treated as an
            // error.
            uri = null;
        }
        callback.onSaved(file.getAbsolutePath(), uri);
    }
}

package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the chosen photos (file:// or content:// Uris) into mutable ARGB_8888 bitmaps whose
 * longest edge is at most the given size. The work runs on the main looper after the caller
 * returns, so a screen may finish onCreate first; the result is the photos that decode, in order
 * (an unreadable one is left out). When none decodes, the empty list is followed by the failure
 * callback.
 */
public class ImageLoader {

    /** Results of {@link #loadBitmaps}. */
    public interface BitmapsLoadListener {
        void onBitmapsLoadFailed();

        void onBitmapsLoaded(List<Bitmap> bitmaps);

        /** Called last, after success or failure. */
        void onBitmapsLoadFinished();
    }

    /** Results of {@link #load}; onLoadStart comes at once, on the calling thread. */
    public interface ImageLoadCallback {
        void onLoadStart();

        void onLoadSuccess(List<Bitmap> bitmaps);

        void onLoadFail();
    }

    public static void loadBitmaps(final Context context, final List<Uri> uris, final int size,
                                   final BitmapsLoadListener listener) {
        // Posted rather than run, so it always runs after the caller returns, even on the main
        // thread. The decoding then blocks the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> list = decodeAll(context, uris, size);
                // Always called, even with an empty list; the failure callback and then the finish
                // callback follow.
                listener.onBitmapsLoaded(list);
                if (list.isEmpty()) {
                    listener.onBitmapsLoadFailed();
                }
                listener.onBitmapsLoadFinished();
            }
        });
    }

    public static void load(final Context context, final List<Uri> uris, final int size,
                            final ImageLoadCallback callback) {
        // Runs before anything is posted.
        callback.onLoadStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> list = decodeAll(context, uris, size);
                // Success is reported even when the list is empty, then onLoadFail. There is no
                // finish callback here.
                callback.onLoadSuccess(list);
                if (list.isEmpty()) {
                    callback.onLoadFail();
                }
            }
        });
    }

    /** A mutable list of the photos that decode, in order; empty when none does. */
    private static List<Bitmap> decodeAll(Context context, List<Uri> uris, int size) {
        List<Bitmap> list = new ArrayList<Bitmap>();
        // Null uris are treated as an empty list.
        for (Uri uri : uris == null ? new ArrayList<Uri>() : uris) {
            // A size of zero or less means 2048px.
            Bitmap b = decode(context.getContentResolver(), uri, size > 0 ? size : 2048);
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }

    /** Decodes with a power-of-two sample size, then scales so the longest edge is at most size. */
    private static Bitmap decode(ContentResolver cr, Uri uri, int size) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The bounds-only pass gives the dimensions and no bitmap. It consumes the stream, so
            // a second one is opened below.
            o.inJustDecodeBounds = true;
            try (InputStream in = cr.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            // Data that is not an image leaves the size unset, giving null.
            if (o.outWidth <= 0 || o.outHeight <= 0) return null;
            // Doubles the sample while the next halving still reaches size. For 4000px at size
            // 1024: 2000 ≥ 1024 gives 2, then 1000 < 1024 stops, so the ~2000px result is scaled
            // down below.
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= size) sample *= 2;
            // Fresh options, so inJustDecodeBounds is not carried over.
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inMutable = true;
            Bitmap b;
            try (InputStream in = cr.openInputStream(uri)) {
                b = BitmapFactory.decodeStream(in, null, o);
            }
            if (b == null) return null;
            // Returned as is only when it is small enough, mutable and ARGB_8888. Otherwise the
            // intermediate is recycled after the copy.
            if (Math.max(b.getWidth(), b.getHeight()) <= size && b.isMutable() && b.getConfig() == Bitmap.Config.ARGB_8888) return b;
            Bitmap out = ItemStrip.thumbnail(b, size);
            b.recycle();
            return out;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}

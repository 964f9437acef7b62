package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One sticker set: the images in assets/sticker/&lt;type&gt;/, each a {@link BitmapResource}
 * named by its file name without extension.
 */
public class StickerItem {

    private final String dir;
    private Context context;
    private final List<BitmapResource> list = new ArrayList<BitmapResource>();

    public StickerItem(StickerFactory.StickerType type) {
        // EMOJI gives "sticker/emoji"; Locale.ROOT keeps the folder name the same on every device
        // locale.
        dir = "sticker/" + type.name().toLowerCase(Locale.ROOT);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Lists the set's files, in name order ("1", "2", … sorted by number). */
    public void init() {
        // Clearing first means calling init() twice never duplicates entries.
        list.clear();
        String[] files;
        try {
            files = context.getAssets().list(dir);
        } catch (Exception e) {
            // A set whose folder cannot be read is left empty.
            files = null;
        }
        if (files == null) return;
        Arrays.sort(files, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Shorter names come first, then the rest sort alphabetically. "2.png" (5 chars)
                // therefore precedes "10.png" (6), which gives number order for names without
                // leading zeros.
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        for (String f : files) {
            BitmapResource r = new BitmapResource();
            r.setContext(context);
            // Only the last extension is dropped: "a.b.png" gives "a.b".
            r.setName(f.contains(".") ? f.substring(0, f.lastIndexOf('.')) : f);
            // The path is relative to assets/.
            r.setImageFileName(dir + "/" + f);
            list.add(r);
        }
    }

    public int getCount() {
        return list.size();
    }

    public BitmapResource getRes(int index) {
        // index runs from 0 to getCount() - 1.
        return list.get(index);
    }

    /** The sticker with that name; an unknown name gives a resource that fails to load. */
    public BitmapResource getRes(String name) {
        for (BitmapResource r : list) {
            if (r.getName().equals(name)) return r;
        }
        // It has no context or file name, which is why it fails to load.
        BitmapResource missing = new BitmapResource();
        missing.setName(name);
        return missing;
    }
}

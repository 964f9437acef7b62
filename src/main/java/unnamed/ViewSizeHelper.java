package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The background images list ({@link BgResource#all}) as the free collage reads it for its
 * default background. The int and Object constructor arguments are accepted and not used.
 */
public class ViewSizeHelper {

    private final List<BgResource> list;

    public ViewSizeHelper(Context context, int mode, Object extra) {
        // The constructor's mode and extra do not affect the list.
        list = BgResource.all(context);
    }

    public int getCount() {
        return list.size();
    }

    public BgResource getRes(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
        return list.get(index);
    }
}

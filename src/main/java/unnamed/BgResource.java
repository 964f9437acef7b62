package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A background image (assets bg/bg_N.png), tiled or scaled.
 */
public class BgResource extends BitmapResource {

    /** Number of background images in assets/bg. */
    static final int COUNT = 12;

    public BgResource() {
    }

    /** The background images the panels list; even ones tiled, odd ones scaled. */
    public static List<BgResource> all(Context context) {
        List<BgResource> list = new ArrayList<BgResource>();
        // Names run from 1 to COUNT, so COUNT must match the number of bg_N.png files in assets.
        for (int i = 1; i <= COUNT; i++) {
            BgResource r = new BgResource();
            r.setContext(context);
            r.setName("bg_" + i);
            r.setImageFileName("bg/bg_" + i + ".png");
            // Even-numbered files, such as bg_2, get TITLE; odd-numbered ones, such as bg_1, get
            // SCALE.
            r.setDisplayMode(i % 2 == 0 ? ResourceDisplayMode.TITLE : ResourceDisplayMode.SCALE);
            list.add(r);
        }
        return list;
    }
}

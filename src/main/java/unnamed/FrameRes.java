package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame overlay (assets frame/frame_N.png): a ring with a transparent middle, scaled over the collage.
 */
public class FrameRes extends BitmapResource {

    /** The frames the frame panel lists. */
    public static List<FrameRes> all(Context context) {
        List<FrameRes> list = new ArrayList<FrameRes>();
        // Frames are numbered 1 to 6; the name and the file number must stay in step. The default
        // location reads them from assets.
        for (int i = 1; i <= 6; i++) {
            FrameRes r = new FrameRes();
            r.setContext(context);
            r.setName("frame_" + i);
            r.setImageFileName("frame/frame_" + i + ".png");
            list.add(r);
        }
        return list;
    }
}

package unnamed;

import android.content.Context;

/**
 * Device class check: low-end devices get smaller photo sizes. It needs no context.
 */
public class NetworkUtil {

    /**
     * Does nothing; the context is not kept.
     */
    public static void setContext(Context c) {
    }

    /** True when the app heap is under 64 MB. */
    public static boolean isLowEndDevice() {
        // 64L << 20 = 67,108,864 bytes.
        return Runtime.getRuntime().maxMemory() < (64L << 20);
    }
}

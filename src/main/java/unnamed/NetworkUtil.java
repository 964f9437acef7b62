package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device class check: low-end devices get smaller photo sizes. Works with no context set.
 */
public class NetworkUtil {

    private static Context context;

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    /** True on a low-RAM device or when the app heap is under 64 MB. */
    public static boolean isLowEndDevice() {
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return (am != null && am.isLowRamDevice()) || Runtime.getRuntime().maxMemory() < (64L << 20);
    }
}

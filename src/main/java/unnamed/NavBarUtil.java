package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Whether the device shows a software navigation bar, and the export size for a quality name.
 */
public class NavBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) return res.getBoolean(id);
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** Longest edge in px of a saved collage: "low" 960, "high" 1920, otherwise ("middle") 1280. */
    public static int getSaveSize(String quality) {
        if ("low".equals(quality)) return 960;
        if ("high".equals(quality)) return 1920;
        return 1280;
    }
}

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
        // A system bool resource in the "android" package; an id of 0 means the device does not
        // define it.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) return res.getBoolean(id);
        // With no flag, no permanent menu key and no hardware back key are taken to mean an
        // on-screen bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** Longest edge in px of a saved collage at the "middle" quality the screens ask for. */
    public static int getSaveSize(String quality) {
        // quality is ignored; every name gives 1280.
        return 1280;
    }
}

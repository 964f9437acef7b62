package unnamed;

import android.view.KeyEvent;

/**
 * Lets an open panel take the Back key before its screen does.
 */
public interface BackKeyHandler {

    /** True when the key was consumed. */
    boolean onKeyDown(int keyCode, KeyEvent event);
}

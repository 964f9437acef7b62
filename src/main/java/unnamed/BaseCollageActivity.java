package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the three collage editor screens: a busy indicator while photos load or save, and the
 * collage aspect change each screen implements. It sets no content, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
@SuppressWarnings("deprecation")
public abstract class BaseCollageActivity extends Activity {

    private ProgressDialog progress;

    /** Shows a modal, non-cancelable "loading" indicator (once). */
    public void showProgress() {
        // A second call while the dialog is showing keeps it instead of stacking another.
        if (progress != null && progress.isShowing()) return;
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        progress.show();
    }

    /** Hides the indicator; safe when none is shown. */
    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next showProgress
        // builds a fresh dialog.
        progress = null;
    }

    /** Resizes the collage to the given height/width ratio. */
    public abstract void changeScale(float scale);

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        dismissProgress();
        super.onDestroy();
    }
}

/*
 * Runs the shared template editor tests against the frame collage screen. It opens with launcher
 * button 2 and uses the screen's static edit and original bitmap lists and its own text background
 * drawable. It adds one check that the banner layout is shown while a network is active and is
 * gone once none is.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;

import com.ixrovio.b612selfiecamera.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The frame collage screen, driven as a user drives it: the shared template editor tests, and its banner. */
public class CollageEditorTest extends TemplateScreenTest {

    @Override
    int launcherButton() {
        return 2;
    }

    @Override
    List<Bitmap> photos() {
        return CollageEditorActivity.editBitmaps;
    }

    @Override
    List<Bitmap> originals() {
        return CollageEditorActivity.originalBitmaps;
    }

    @Override
    int textBackground() {
        return R.drawable.txtbg;
    }

    @Test
    public void bannerIsShownOnlyWithANetwork() throws Exception {
        open(2);
        assertTrue(find(R.id.linerdata).isShown());
        leave();
        Context app = RuntimeEnvironment.getApplication();
        // With the shadowed connectivity manager reporting no active network, the screen is opened
        // a second time so the new launch sees no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(2);
        assertEquals(View.GONE, visibility(R.id.linerdata));
    }
}

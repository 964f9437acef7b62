/*
 * Runs the shared template editor tests against the template collage screen, opened with launcher
 * button 1, using its static collage and original bitmap lists and its own text background. It
 * adds one check that OK after a swap writes the edited bitmap into the right list entry.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.ixrovio.b612selfiecamera.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The template collage screen, driven as a user drives it: the shared template editor tests, and its own rules. */
public class TemplateCollageTest extends TemplateScreenTest {

    @Override
    int launcherButton() {
        return 1;
    }

    @Override
    List<Bitmap> photos() {
        return TemplateCollageActivity.collageBitmaps;
    }

    @Override
    List<Bitmap> originals() {
        return TemplateCollageActivity.originalBitmaps;
    }

    @Override
    int textBackground() {
        return R.drawable.ground_0;
    }

    @Test
    public void okReplacesOnlyTheListEntryThatIsTheSelectedPhoto() throws Exception {
        open(3);
        // The view must hold the very list the screen exposes, so edits written through the view
        // show up in photos().
        assertSame(photos(), view().bitmapList);
        List<Bitmap> before = new ArrayList<>(photos());
        touchCell(0);
        click(R.id.swip);
        touchCell(2);
        // After cells 0 and 2 swap, touching cell 0 selects it again, and it now shows the photo
        // that started at list index 2.
        touchCell(0);
        click(R.id.contrast);
        ((SeekBar) find(R.id.contrast_seekbar1)).setProgress(80);
        click(R.id.ivOkcontrast);
        // Entry 0 is untouched because OK replaces the entry that is the selected cell's bitmap,
        // not the entry at the cell's position; only entry 2 becomes the new contrasted bitmap.
        assertSame(before.get(0), photos().get(0));
        assertSame(before.get(1), photos().get(1));
        assertNotSame(before.get(2), photos().get(2));
        assertSame(cell(0).getImageBitmap(), photos().get(2));
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.SeekBar;

import com.ixrovio.b612selfiecamera.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
    public void everyTemplateGivesEachOfOneToNinePhotosItsOwnCell() {
        Context context = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 9; n++) {
            TemplateManager templates = new TemplateManager(context, n);
            assertTrue(templates.getCount() > 1);
            for (int t = 0; t < templates.getCount(); t++) {
                List<RectF> cells = templates.getRes(t).getCells();
                assertEquals(n, cells.size());
                float area = 0;
                for (int i = 0; i < n; i++) {
                    RectF a = cells.get(i);
                    assertTrue(!a.isEmpty() && new RectF(0, 0, 1, 1).contains(a));
                    area += a.width() * a.height();
                    for (int j = i + 1; j < n; j++) {
                        assertFalse(RectF.intersects(a, cells.get(j)));
                    }
                }
                assertTrue(n == 1 || Math.abs(area - 1) < 1e-3);
            }
        }
    }

    @Test
    public void tiltSnapsToUprightFrom13To17() throws Exception {
        open(2);
        bottom(1);
        int[][] progressToDegrees = { { 12, -3 }, { 13, 0 }, { 17, 0 }, { 18, 3 } };
        for (int[] c : progressToDegrees) {
            adjust(3).setProgress(c[0]);
            assertEquals(c[1], view().getRotaitonDegree());
            assertEquals(c[1], cell(0).getRotation(), 0);
        }
    }

    @Test
    public void okReplacesOnlyTheListEntryThatIsTheSelectedPhoto() throws Exception {
        open(3);
        assertSame(photos(), view().bitmapList);
        List<Bitmap> before = new ArrayList<>(photos());
        touchCell(0);
        click(R.id.swip);
        touchCell(2);
        touchCell(0);
        click(R.id.contrast);
        ((SeekBar) find(R.id.contrast_seekbar1)).setProgress(80);
        click(R.id.ivOkcontrast);
        assertSame(before.get(0), photos().get(0));
        assertSame(before.get(1), photos().get(1));
        assertNotSame(before.get(2), photos().get(2));
        assertSame(cell(0).getImageBitmap(), photos().get(2));
    }
}

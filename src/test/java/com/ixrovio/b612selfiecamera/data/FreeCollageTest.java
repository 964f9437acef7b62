package com.ixrovio.b612selfiecamera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixrovio.b612selfiecamera.Launch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The free collage screen, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeCollageTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private FreeCollageActivity open(int photos) throws Exception {
        return (FreeCollageActivity) Launch.editor(0, Launch.photos(dir.getRoot(), photos));
    }

    /** Counts the pixels of each test photo colour on the canvas. */
    private static int[] colourCounts(Bitmap shot) {
        int[] counts = new int[Launch.COLORS.length];
        for (int y = 0; y < shot.getHeight(); y += 2) {
            for (int x = 0; x < shot.getWidth(); x += 2) {
                for (int c = 0; c < counts.length; c++) {
                    int p = shot.getPixel(x, y), q = Launch.COLORS[c];
                    if (Math.abs((p >> 16 & 255) - (q >> 16 & 255)) + Math.abs((p >> 8 & 255) - (q >> 8 & 255))
                            + Math.abs((p & 255) - (q & 255)) < 40) {
                        counts[c]++;
                    }
                }
            }
        }
        return counts;
    }

    private static Bitmap canvas(FreeView view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void opensWithThePickedPhotosDrawnOnTheCanvas() throws Exception {
        FreeCollageActivity screen = open(3);
        assertEquals(3, FreeCollageActivity.bitmaps.size());
        assertTrue(FreeCollageActivity.freeView.getWidth() > 0);
        int[] counts = colourCounts(canvas(FreeCollageActivity.freeView));
        for (int c = 0; c < 3; c++) {
            assertTrue("photo " + c + " drawn", counts[c] > 100);
        }
        assertEquals(0, counts[3]);
    }
}

package com.ixrovio.b612selfiecamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: it plays the host. It opens launcher button
 * -Dscreen with the image files in -Dphotos and writes a screenshot PNG of the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

    @Test
    public void start() throws Exception {
        // -Dphotos is required, since getProperty returns null without it and split then throws.
        // Paths are comma-separated.
        String[] paths = System.getProperty("photos").split(",");
        File[] photos = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Relative paths resolve against the directory the run starts in.
            photos[i] = new File(paths[i]).getAbsoluteFile();
        }
        // -Dscreen defaults to 0, the first launcher button.
        Activity editor = Launch.editor(Integer.parseInt(System.getProperty("screen", "0")), photos).get();
        View root = editor.getWindow().getDecorView();
        // Shoots the whole window, not just the canvas. At xhdpi a 360 dp wide screen is 720 px
        // wide.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // -Dout defaults to target/screenshot.png, and its folder must exist for the write to
        // succeed.
        File out = new File(System.getProperty("out", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}

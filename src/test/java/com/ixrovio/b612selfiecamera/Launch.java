package com.ixrovio.b612selfiecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts an editor as a user does: a launcher button, then the photo picker's answer. */
public final class Launch {

    /** Distinct photo colours, so a test can find each photo in the picture. */
    public static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA };

    /** Taps launcher button {@code screen}, answers the picker with {@code photos}, opens the editor. */
    public static Activity editor(int screen, File... photos) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(screen).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photos[0]));
        for (int i = 1; i < photos.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        Intent open = shadowOf(main).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
            Activity editor = Robolectric.buildActivity(type, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return editor;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes {@code count} solid-colour JPEG photos of different shapes into {@code dir}. */
    public static File[] photos(File dir, int count) throws IOException {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            Bitmap photo = Bitmap.createBitmap(200 + 40 * i, 240 - 20 * i, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i % COLORS.length]);
            files[i] = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return files;
    }
}

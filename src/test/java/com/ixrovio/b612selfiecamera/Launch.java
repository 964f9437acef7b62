package com.ixrovio.b612selfiecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts an editor as a user does: a launcher button, then the photo picker's answer. Also the
 * taps and pixel checks the editor tests share.
 */
public final class Launch {

    /** Distinct photo colours, so a test can find each photo in the picture. */
    public static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA };

    /** Taps launcher button {@code screen}, answers the picker with {@code photos}, opens the editor. */
    public static ActivityController<? extends Activity> editor(int screen, File... photos) {
        // setup() runs create, start and resume, so the launcher's buttons exist and can be
        // clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buttons are the children of the content view's first child, in launcher order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(screen).performClick();
        // The pick is started for a result. Its request is what receiveResult must answer below.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is also recorded as a started activity. Taking it here leaves the editor as
        // the next one.
        shadowOf(main).getNextStartedActivity();
        // Several photos go back as ClipData. At least one file is needed, or photos[0] throws.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photos[0]));
        for (int i = 1; i < photos.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        Intent open = shadowOf(main).getNextStartedActivity();
        try {
            // The editor class is read from the launcher's intent, so any button's screen can
            // open.
            Class<? extends Activity> type = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> editor = Robolectric.buildActivity(type, open).setup();
            // Runs the work queued during setup before the caller looks at the editor.
            shadowOf(Looper.getMainLooper()).idle();
            return editor;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers the media-store inserts of a save, which the host would otherwise leave unanswered,
     * and the look-up of a saved file's row by its path (row N is the Nth insert).
     */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        public static void register() {
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids start at 1: the first insert returns <uri>/1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
            // Looks up a path by the first selection argument. No arguments or an unknown path
            // (indexOf -1, so row 0) give an empty cursor.
            int row = args == null ? 0 : paths.indexOf(args[0]) + 1;
            if (row > 0) {
                // The id is the 1-based insert position, the same one insert returned in its uri.
                rows.addRow(new Object[] { row });
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps cell {@code n} of a strip (its cells are the children of its first child). */
    public static void tap(View strip, int n) {
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(n).performClick();
        idle();
    }

    /** A finger tap at window point x, y, as the screen receives it. */
    public static void touch(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart, well under the long-press timeout, so views see a
        // click.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the middle of {@code view} through its whole window (overlays included). */
    public static void touchMiddle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are root-view coordinates, so the middle comes from the view's window
        // position.
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The view as drawn. */
    public static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view must already have a size; a zero width or height makes createBitmap throw.
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The colour at fractions fx, fy of {@code child} in a shot of its parent. */
    public static int pixel(Bitmap shot, View child, float fx, float fy) {
        // Child positions are relative to the parent, so the shot must be of the child's direct
        // parent.
        return shot.getPixel((int) (child.getLeft() + fx * child.getWidth()), (int) (child.getTop() + fy * child.getHeight()));
    }

    /** In the text dialog, opens the colour picker, taps swatch {@code swatch} and confirms. */
    public static void pickTextColour(AlertDialog text, int swatch) {
        text.findViewById(R.id.tvcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Swatches are found by tag, the swatch index as an Integer.
        picker.getWindow().getDecorView().findViewWithTag(swatch).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The word shown on a button: its own label, or the label laid over its middle. */
    public static String word(View button) {
        // A ViewGroup button searches its own children. A plain view searches its siblings for a
        // label over its centre.
        ViewGroup parent = (ViewGroup) (button instanceof ViewGroup ? button : button.getParent());
        Rect own = new Rect(), other = new Rect();
        button.getHitRect(own);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.getHitRect(other);
            // Only shown text views count, and the first match wins.
            if (child instanceof TextView && child.isShown() && (parent == button || other.contains(own.centerX(), own.centerY()))) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    /** The sticker panel's strips, one per set. */
    public static ViewGroup stickerSets(View panel) {
        // The strips sit in the first child of the panel's second child.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) panel).getChildAt(1)).getChildAt(0);
    }

    public static boolean near(int p, int q) {
        // A summed channel difference under 40 absorbs JPEG and scaling shifts. 0xFF0000 against
        // 0xF00505 differs by 15 + 5 + 5 = 25, so they match. Alpha is ignored.
        return Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                + Math.abs(Color.blue(p) - Color.blue(q)) < 40;
    }

    /** Pixels near {@code colour}, every second one in each direction. */
    public static int count(Bitmap shot, int colour) {
        int n = 0;
        // Samples every second row and column, about a quarter of the pixels: 2500 samples for a
        // 100x100 shot.
        for (int y = 0; y < shot.getHeight(); y += 2) {
            for (int x = 0; x < shot.getWidth(); x += 2) {
                n += near(shot.getPixel(x, y), colour) ? 1 : 0;
            }
        }
        return n;
    }

    /** Writes {@code count} JPEG photos of different shapes into {@code dir}: one colour, a black left edge. */
    public static File[] photos(File dir, int count) throws IOException {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            // Photo i is (200 + 40i) x (240 - 20i): 200x240, 240x220, 280x200, so each has its own
            // aspect. count must stay under 12, where the height reaches 0.
            Bitmap photo = Bitmap.createBitmap(200 + 40 * i, 240 - 20 * i, Bitmap.Config.ARGB_8888);
            // Colours repeat after five photos, so photo i and photo i + 5 cannot be told apart.
            photo.eraseColor(COLORS[i % COLORS.length]);
            // A default Paint fills in black, so the left fifth is a black strip that shows where
            // a turn or mirror moves that edge.
            new Canvas(photo).drawRect(0, 0, photo.getWidth() / 5f, photo.getHeight(), new Paint());
            files[i] = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return files;
    }
}

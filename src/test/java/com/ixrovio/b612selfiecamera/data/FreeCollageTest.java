/*
 * Drives the free collage editor through Launch.editor and the screen's own views, then checks
 * canvas pixels, toasts, dialogs and started intents. The screen's state is read from static
 * fields of FreeCollageActivity (freeView, bottomBar, bitmaps, photoEditorView, the tool buttons),
 * so each check sees whichever screen opened last. Photos come from Launch.photos, each a solid
 * colour with a black left fifth, and count and near find them in shots. As the tests use them,
 * bottom-bar cells 0 to 4 open the background, text, frame, sticker and tools panels. The fixed
 * qualifiers and native graphics make screenshots comparable pixel for pixel.
 */
package com.ixrovio.b612selfiecamera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ixrovio.b612selfiecamera.Launch.count;
import static com.ixrovio.b612selfiecamera.Launch.idle;
import static com.ixrovio.b612selfiecamera.Launch.near;
import static com.ixrovio.b612selfiecamera.Launch.shot;
import static com.ixrovio.b612selfiecamera.Launch.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.ixrovio.b612selfiecamera.Launch;
import com.ixrovio.b612selfiecamera.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AppState;
import unnamed.ColorResource;
import unnamed.NavBarUtil;
import unnamed.PhotoEditorView;

/** The free collage screen, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeCollageTest {

    /**
     * A fresh folder for each test holds the generated photo files.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Kept from the last open so tests can pause and resume that same editor.
     */
    private ActivityController<? extends Activity> controller;

    private FreeCollageActivity open(int photos) throws Exception {
        // Launcher button 0 leads to the free collage screen, and the cast below depends on that.
        controller = Launch.editor(0, Launch.photos(dir.getRoot(), photos));
        return (FreeCollageActivity) controller.get();
    }

    private static void bottom(int n) {
        // Launch.tap clicks cell n of the strip and then idles the main looper.
        tap(FreeCollageActivity.bottomBar, n);
    }

    private static View highBar() {
        // The panel now open above the bottom bar, or null when none is open; the tests use null
        // to mean closed.
        return ((ViewGroup) FreeCollageActivity.freeView.getRootView().findViewById(R.id.highbarlayout)).getChildAt(0);
    }

    private static void touch(FreeView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends one raw event straight to the FreeView without idling, so a DOWN, MOVE, UP
        // sequence reaches the view as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the first photo: with three photos its centre is at a quarter of the canvas. */
    private static void tapFirstPhoto() {
        FreeView view = FreeCollageActivity.freeView;
        // Launch.touch sends the tap through the FreeView and idles afterwards.
        Launch.touch(view, view.getWidth() / 4f, view.getHeight() / 4f);
    }

    /** Previews tool i: its slider (blur, contrast, sharpness) or blend mask 1 + step. */
    private static void preview(SeekBar[] sliders, int i, int step) {
        if (i < sliders.length) {
            // Step 0 sets progress 80 and step 1 sets 90, so the cancelled preview and the kept
            // one differ.
            sliders[i].setProgress(80 + 10 * step);
        } else {
            // When i equals the slider count (3), the tool is blend: step 0 taps mask cell 1 and
            // step 1 taps cell 2.
            tap(FreeCollageActivity.blendListView, 1 + step);
        }
    }

    private static Bitmap canvas() {
        // Only the collage canvas, without the bars around it.
        return shot(FreeCollageActivity.freeView);
    }

    /** The canvas's bottom-right corner, which no photo covers at first. */
    private static int corner() {
        Bitmap shot = canvas();
        // Sampled two pixels in from the last column and row.
        return shot.getPixel(shot.getWidth() - 3, shot.getHeight() - 3);
    }

    @Test
    public void opensWithThePickedPhotosThatDecodeDrawnOnTheCanvas() throws Exception {
        File bad = dir.newFile("notes.jpg");
        // Text bytes under a .jpg name, so decoding this file fails.
        Files.write(bad.toPath(), "not a photo".getBytes());
        AppState.blurBackground = true;
        Launch.editor(0, bad);
        // With blurBackground on, a screen whose only photo cannot be decoded shows this toast.
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
        // Reset before the next open, so the rest of the test runs without it.
        AppState.blurBackground = false;

        File[] photos = Launch.photos(dir.getRoot(), 3);
        // The bad file in second place is dropped: three bitmaps remain, and bitmap c still has
        // colour c.
        Launch.editor(0, photos[0], bad, photos[1], photos[2]);
        assertEquals(3, FreeCollageActivity.bitmaps.size());
        Bitmap shot = canvas();
        for (int c = 0; c < 3; c++) {
            Bitmap photo = FreeCollageActivity.bitmaps.get(c);
            // The right edge at mid-height avoids the black left fifth of the photo.
            assertTrue(near(Launch.COLORS[c], photo.getPixel(photo.getWidth() - 2, photo.getHeight() / 2)));
            // count samples every second pixel in each direction, so more than 100 hits means the
            // photo is clearly visible.
            assertTrue("photo " + c + " drawn", count(shot, Launch.COLORS[c]) > 100);
        }
        // Colour 3 belongs to no photo here, so any hit would be a stray drawing.
        assertEquals(0, count(shot, Launch.COLORS[3]));
    }

    @Test
    public void bannerIsShownOnlyWithANetwork() throws Exception {
        // The banner shows under the default network.
        assertEquals(View.VISIBLE, open(1).findViewById(R.id.linerdata).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a newly opened screen hides the banner completely.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(1).findViewById(R.id.linerdata).getVisibility());
    }

    @Test
    public void shareSavesTheWholeCollageAsJpegAndOpensShareActivity() throws Exception {
        // Answers the save's media-store insert, and the look-up of the saved row, which the host
        // would otherwise leave unanswered.
        Launch.MediaStoreProvider.register();
        FreeCollageActivity screen = open(2);
        FreeCollageActivity.freeView.addSticker(BitmapFactory.decodeResource(screen.getResources(), R.drawable.ground_3));
        ((ViewGroup) screen.findViewById(R.id.templateTopBar)).getChildAt(1).performClick();
        // Lets the save run before the started intent is read.
        idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(AppState.savedPath));
        assertTrue(AppState.savedPath.endsWith(".jpg"));
        // The saved JPEG is as wide as the "middle" save size, whatever the screen's width.
        assertEquals(NavBarUtil.getSaveSize("middle"), saved.getWidth());
        // Pixel (1, 1) of the sticker drawable is its colour in the saved picture.
        int sticker = BitmapFactory.decodeResource(screen.getResources(), R.drawable.ground_3).getPixel(1, 1);
        assertTrue(count(saved, Launch.COLORS[0]) > 100 && count(saved, Launch.COLORS[1]) > 100 && count(saved, sticker) > 100);

        Activity shown = org.robolectric.Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        // The page's second child starts a chooser; its inner intent must send the same URI that
        // the share screen received.
        page.getChildAt(1).performClick();
        Intent send = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getStringExtra("uri"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void backClosesAPanelFirstThenAsksAndOnlyYesLeaves() throws Exception {
        FreeCollageActivity screen = open(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Opens the frame panel, so the first back only closes it.
        bottom(2);
        screen.dispatchKeyEvent(back);
        assertNull(highBar());
        // No dialog appears while a panel closes.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        screen.dispatchKeyEvent(back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the leave question keeps the screen open.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.vTopBack).performClick();
        // The same question comes from the top back button; its negative button finishes the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapOnEmptySpaceDeselectsAndClosesPanels() throws Exception {
        FreeCollageActivity screen = open(3);
        tapFirstPhoto();
        // Selecting a photo opens the photo bar and hides the bottom bar.
        assertTrue(FreeCollageActivity.photoEditorView != null);
        assertEquals(View.GONE, FreeCollageActivity.bottomBar.getVisibility());
        Bitmap selected = canvas();
        FreeCollageActivity.mainLayout.performClick();
        assertNull(FreeCollageActivity.photoEditorView);
        assertEquals(View.VISIBLE, FreeCollageActivity.bottomBar.getVisibility());
        // The shot differs because the selection border around the photo is gone.
        assertFalse("selection border gone", selected.sameAs(canvas()));
        // Every tool view in the sub-function area is removed.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ly_sub_function)).getChildCount());
    }

    @Test
    public void backgroundPanelSetsColourGradientAndImageAndClosesOnSecondTap() throws Exception {
        FreeCollageActivity screen = open(2);
        bottom(0);
        View panel = highBar();
        tap(panel, 0);
        // Cell 0 of the background panel applies the first ColorResource colour.
        assertEquals(ColorResource.all().get(0).getColor(), corner());
        tap(panel, 12);
        Bitmap shot = canvas();
        // Cell 12 applies a gradient, so the left column's top and bottom pixels differ.
        assertNotEquals(shot.getPixel(2, 2), shot.getPixel(2, shot.getHeight() - 3));
        tap(panel, 18);
        Bitmap bg = BitmapFactory.decodeStream(screen.getAssets().open("bg/bg_1.png"));
        // Cell 18 applies the image bg/bg_1.png, compared by its pixel (1, 1).
        assertTrue(near(bg.getPixel(1, 1), corner()));
        // A second tap on the same bottom cell closes the panel.
        bottom(0);
        assertNull(highBar());
    }

    @Test
    public void textDialogAddsTheTypedTextInThePickedFontColourAndPlateOnDoneOnly() throws Exception {
        open(1);
        bottom(1);
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi");
        text.findViewById(R.id.ivfont).performClick();
        idle();
        ((ViewGroup) text.findViewById(R.id.gridViewFont)).getChildAt(3).performClick();
        // Font cell 3 sets AppState.fontIndex to 3.
        assertEquals(3, AppState.fontIndex);
        text.findViewById(R.id.ivtext).performClick();
        idle();
        ((ViewGroup) text.findViewById(R.id.gridViewBackground)).getChildAt(1).findViewById(R.id.grid_image).performClick();
        Launch.pickTextColour(text, 4);
        // Swatch 4 is pure green, 0xFF00FF00.
        assertEquals(0xFF00FF00, AppState.textColor);
        text.findViewById(R.id.action_done).performClick();
        assertEquals(1, FreeCollageActivity.freeView.getStickerCount());
        Bitmap sticker = FreeCollageActivity.freeView.stickerView.getStickers().get(0).getSticker().getBitmap();
        int plate = BitmapFactory.decodeResource(FreeCollageActivity.freeView.getResources(), R.drawable.ground_0).getPixel(1, 1);
        // The sticker bitmap holds both the green text and the plate colour.
        assertTrue(count(sticker, 0xFF00FF00) > 0 && count(sticker, plate) > 0);

        bottom(1);
        // Pressed Done on a reopened dialog without typing anything.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.action_done).performClick();
        bottom(1);
        text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("No");
        text.findViewById(R.id.action_cancel).performClick();
        // The count stays at one, so neither the Done above nor Cancel adds a sticker.
        assertEquals(1, FreeCollageActivity.freeView.getStickerCount());
    }

    @Test
    public void frameIsDrawnAndStaysAfterRatioChangeAndResume() throws Exception {
        FreeCollageActivity screen = open(2);
        bottom(2);
        tap(highBar(), 0);
        // Frame cell 0 is frame/frame_1.png; its pixel (2, 150) must show at the canvas corner.
        int frame = BitmapFactory.decodeStream(screen.getAssets().open("frame/frame_1.png")).getPixel(2, 150);
        assertTrue(near(frame, corner()));
        bottom(4);
        tap(highBar(), 1);
        // Gives the work posted after the ratio change 10 ms to run before the corner is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(near(frame, corner()));
        // The frame must survive a pause and resume of the same editor.
        controller.pause().resume();
        idle();
        assertTrue(near(frame, corner()));
    }

    @Test
    public void stickerPanelAddsAStickerClosesAndStopsAtEighteen() throws Exception {
        FreeCollageActivity screen = open(1);
        bottom(3);
        ViewGroup sets = Launch.stickerSets(highBar());
        tap(sets.getChildAt(0), 0);
        assertEquals(1, FreeCollageActivity.freeView.getStickerCount());
        // Adding a sticker also closes the panel.
        assertNull(highBar());

        bottom(3);
        ((ViewGroup) ((ViewGroup) highBar()).getChildAt(0)).getChildAt(1).performClick();
        assertNull(highBar());

        for (int i = 1; i < 18; i++) {
            // Seventeen more stickers bring the total to 18.
            FreeCollageActivity.freeView.addSticker(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        bottom(3);
        sets = Launch.stickerSets(highBar());
        tap(sets.getChildAt(1), 0);
        // At 18 stickers a tap adds nothing and shows the limit toast.
        assertEquals(18, FreeCollageActivity.freeView.getStickerCount());
        assertEquals(screen.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolsSetWhiteBackgroundCycleTheRatioAndResetTheLayout() throws Exception {
        open(3);
        bottom(4);
        View tools = highBar();
        tap(tools, 0);
        // Tools cell 0 sets a white background.
        assertEquals(Color.WHITE, corner());

        // This is the same params object the screen edits, so it stays current through each tap.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) FreeCollageActivity.freeView.getLayoutParams();
        float[] ratios = { 4f / 3, 3f / 4, 1f };
        for (float ratio : ratios) {
            tap(tools, 1);
            // Height over width goes 4:3, then 3:4, then back to 1:1.
            assertEquals(ratio, lp.height / (float) lp.width, 0.01f);
        }

        Bitmap laidOut = canvas();
        FreeView view = FreeCollageActivity.freeView;
        // Drags the first photo 60 px down and to the right.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, view.getHeight() / 4f);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 4f + 60, view.getHeight() / 4f + 60);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 4f + 60, view.getHeight() / 4f + 60);
        // Clears the selection so the shots differ only by layout.
        view.unselectAll();
        assertFalse(laidOut.sameAs(canvas()));
        tap(tools, 5);
        // Tools cell 5 puts the layout back exactly as first laid out.
        assertTrue(laidOut.sameAs(canvas()));
    }

    @Test
    public void toolsBlurTheBackgroundFromTheSliderAndSetAGradient() throws Exception {
        FreeCollageActivity screen = open(2);
        bottom(4);
        // Tools cell 2 blurs the background, with strength set by the slider.
        tap(highBar(), 2);
        SeekBar blur = (SeekBar) ((ViewGroup) screen.findViewById(R.id.seekbarlayout)).getChildAt(0);
        blur.setProgress(200);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to apply
        // the blur.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        // The first photo is red with a black left edge: its blurred right side is red.
        assertTrue(near(Color.RED, corner()));

        tap(highBar(), 3);
        // Cell 3 asks first; the positive button applies the gradient, from gradient_start_color
        // at the top row to gradient_end_color at the bottom row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Bitmap shot = canvas();
        assertTrue(near(screen.getColor(R.color.gradient_start_color), shot.getPixel(2, 0)));
        assertTrue(near(screen.getColor(R.color.gradient_end_color), shot.getPixel(2, shot.getHeight() - 1)));
    }

    @Test
    public void toolsTurnPhotoAndStickerShadowsOnAndOff() throws Exception {
        open(2);
        bottom(4);
        View tools = highBar();
        // White background, so shadows show up as fewer white pixels.
        tap(tools, 0);
        int plain = count(canvas(), Color.WHITE);
        tap(tools, 4);
        // Tools cell 4 toggles photo shadows, and this static flag follows it.
        assertTrue(FreeCollageActivity.showShadow);
        int shadowed = count(canvas(), Color.WHITE);
        assertTrue(shadowed < plain);
        tap(tools, 4);
        // Turning shadows off again restores exactly the same white count.
        assertEquals(plain, count(canvas(), Color.WHITE));

        FreeCollageActivity.freeView.addSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // The sticker keeps this bitmap, so painting it blue after adding changes what the canvas
        // draws.
        FreeCollageActivity.freeView.stickerView.getStickers().get(0).getSticker().getBitmap().eraseColor(Color.BLUE);
        // Deselected so that no selection border enters the comparison.
        FreeCollageActivity.freeView.stickerView.deselectAll();
        Bitmap without = canvas();
        // Tools cell 6 toggles sticker shadows; a second tap restores the picture pixel for pixel.
        tap(tools, 6);
        assertFalse(without.sameAs(canvas()));
        tap(tools, 6);
        assertTrue(without.sameAs(canvas()));
    }

    @Test
    public void photoBarRotatesFlipsAndCloses() throws Exception {
        FreeCollageActivity screen = open(3);
        tapFirstPhoto();
        PhotoEditorView bar = FreeCollageActivity.photoEditorView;
        Bitmap before = canvas();
        // Photo bar cell 1 rotates the photo, and cell 2 then flips it.
        tap(bar, 1);
        Bitmap rotated = canvas();
        assertFalse(before.sameAs(rotated));
        tap(bar, 2);
        assertFalse(rotated.sameAs(canvas()));
        // Cell 8 closes the photo bar and brings back the bottom bar.
        tap(bar, 8);
        assertNull(FreeCollageActivity.photoEditorView);
        assertEquals(View.VISIBLE, FreeCollageActivity.bottomBar.getVisibility());
    }

    @Test
    public void photoToolsKeepTheEffectOnOkAndBringThePhotoBackOnCancel() throws Exception {
        open(3);
        tapFirstPhoto();
        PhotoEditorView bar = FreeCollageActivity.photoEditorView;
        // Blur, contrast, sharpness and blend
        SeekBar[] sliders = { FreeCollageActivity.blurAdjustSeekBar, FreeCollageActivity.contrastSeekBar, FreeCollageActivity.sharpnessSeekBar };
        // Bar cells for blur, contrast, sharpness and blend, in the order of sliders, oks and
        // cancels.
        int[] buttons = { 4, 5, 6, 3 };
        View[] oks = { FreeCollageActivity.okBlurButton, FreeCollageActivity.okContrastButton, FreeCollageActivity.okSharpnessButton, FreeCollageActivity.okBlendButton };
        View[] cancels = { FreeCollageActivity.cancelBlurButton, FreeCollageActivity.cancelContrastButton, FreeCollageActivity.cancelSharpnessButton, FreeCollageActivity.closeBlendButton };
        for (int i = 0; i < buttons.length; i++) {
            // Read again on each pass, since each OK replaces the photo that the next tool starts
            // from.
            Bitmap kept = FreeCollageActivity.bitmaps.get(0);
            Bitmap shown = canvas();
            tap(bar, buttons[i]);
            assertEquals("Cancel", Launch.word(cancels[i]));
            assertEquals("OK", Launch.word(oks[i]));
            preview(sliders, i, 0);
            assertFalse(shown.sameAs(canvas()));
            cancels[i].performClick();
            // Cancel brings back the very same Bitmap object, and the canvas matches the shot
            // taken before the preview.
            assertSame(kept, FreeCollageActivity.bitmaps.get(0));
            assertTrue(shown.sameAs(canvas()));

            tap(bar, buttons[i]);
            preview(sliders, i, 1);
            Bitmap edited = canvas();
            oks[i].performClick();
            // OK stores a new bitmap, and the canvas keeps the previewed look.
            assertNotSame(kept, FreeCollageActivity.bitmaps.get(0));
            assertTrue(edited.sameAs(canvas()));
        }
        // After the last OK the tool panel is hidden.
        assertEquals(View.GONE, PhotoEditorView.editorPanel.getVisibility());

        tap(bar, 7);
        // Bar cell 7 opens the filters, and filter 1 turns the photo grey.
        tap(FreeCollageActivity.filterSelectorView.getChildAt(0), 1);
        LibCollageViewSelectorFilter.closeButton.performClick();
        Bitmap grey = FreeCollageActivity.bitmaps.get(0);
        int p = grey.getPixel(grey.getWidth() - 2, grey.getHeight() / 2);
        // Red, green and blue within 8 of each other mean grey.
        assertTrue(Math.abs(Color.red(p) - Color.green(p)) < 8 && Math.abs(Color.green(p) - Color.blue(p)) < 8);
        Bitmap[] saved = new Bitmap[1];
        FreeCollageActivity.freeView.saveBitmap(600, bitmap -> saved[0] = bitmap);
        // A save at 600 px contains no red, so the save draws the filtered photo.
        assertEquals(0, count(saved[0], Launch.COLORS[0]));
    }

    @Test
    public void stickerResultsAddByTypeAndResultCodesReopenPanels() throws Exception {
        FreeCollageActivity screen = open(1);
        Intent sticker = new Intent().putExtra("stickerResName", "2");
        // Request 291 with sticker type "3" adds a sticker.
        shadowOf(screen).callOnActivityResult(291, Activity.RESULT_OK, sticker.putExtra("stickerType", "3"));
        assertEquals(1, FreeCollageActivity.freeView.getStickerCount());
        shadowOf(screen).callOnActivityResult(291, Activity.RESULT_OK, sticker.putExtra("stickerType", "0"));
        // Type "0" adds nothing.
        assertEquals(1, FreeCollageActivity.freeView.getStickerCount());
        String[] bad = { "4", "x" };
        for (String type : bad) {
            ShadowToast.reset();
            shadowOf(screen).callOnActivityResult(291, Activity.RESULT_OK, sticker.putExtra("stickerType", type));
            // Types "4" and "x" are refused with this toast.
            assertEquals("Sticker Add faile !", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, FreeCollageActivity.freeView.getStickerCount());

        controller.pause();
        // Result code 256 arrives while the screen is paused; after resume the sticker panel is
        // open.
        shadowOf(screen).callOnActivityResult(0, 256, null);
        controller.resume();
        assertTrue(highBar() instanceof unnamed.StickerSelectorView);
        controller.pause();
        // Result code 257 brings up the background panel in the same way.
        shadowOf(screen).callOnActivityResult(0, 257, null);
        controller.resume();
        assertTrue(highBar() instanceof unnamed.BackgroundSelectorView);
    }
}

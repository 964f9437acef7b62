/*
 * Drives the template editor through Robolectric with native graphics on a 360x640dp xhdpi screen,
 * checking drawn pixels and view state much as a user would see them. Each test opens the screen
 * through open, which launches the subclass's launcher button with photo files from Launch.photos
 * in the temporary folder. It then acts through small helpers that tap bottom bar items, click
 * views, read the newest panel or sample pixels of a snapshot. The four abstract hooks are the
 * only things that differ per screen. leave runs after every test, and tests that relaunch call it
 * first themselves.
 */
package unnamed;

import static com.ixrovio.b612selfiecamera.Launch.count;
import static com.ixrovio.b612selfiecamera.Launch.idle;
import static com.ixrovio.b612selfiecamera.Launch.near;
import static com.ixrovio.b612selfiecamera.Launch.tap;
import static com.ixrovio.b612selfiecamera.Launch.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovio.b612selfiecamera.Launch;
import com.ixrovio.b612selfiecamera.R;
import com.ixrovio.b612selfiecamera.data.LibCollageViewSelectorFilter;
import com.ixrovio.b612selfiecamera.data.ShareActivity;
import com.ixrovio.b612selfiecamera.data.TemplateView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The template and frame collage screens are one template editor written twice: each test here
 * drives it as a user does and runs once for each screen (see the subclasses for the hooks).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class TemplateScreenTest {

    /**
     * Colour counted in snapshots to tell whether sticker handles are drawn: present once a
     * sticker is added and selected, absent from the saved file and after a background tap.
     */
    static final int HANDLE = 0xFFE53935;

    /**
     * A fresh folder for each test's photo files; the JUnit rule deletes it after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Set by open, or directly by tests that pass their own files; leave tears down whichever
     * controller is set last.
     */
    ActivityController<? extends Activity> controller;
    Activity screen;

    /** The launcher button that opens the screen. */
    abstract int launcherButton();

    /** The screen's photos as edited. */
    abstract List<Bitmap> photos();

    /** The screen's photos as picked. */
    abstract List<Bitmap> originals();

    /** The drawable of the text dialog's second background. */
    abstract int textBackground();

    /**
     * Keeps both the controller, for lifecycle calls, and its activity, which find and every
     * helper built on it read from.
     */
    void open(int photos) throws Exception {
        controller = Launch.editor(launcherButton(), Launch.photos(dir.getRoot(), photos));
        screen = controller.get();
    }

    /** Leaves the screen, which clears its static panels for the next test. */
    @After
    public void leave() {
        // Null when a test launched nothing, so teardown is skipped.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    <V extends View> V find(int id) {
        // Generic so callers assign straight to the view type they expect; a wrong type fails at
        // that assignment with a ClassCastException.
        return screen.findViewById(id);
    }

    TemplateView view() {
        return find(R.id.templateView);
    }

    void bottom(int n) {
        // Indexes used by the tests: 0 template, 1 adjust, 2 background, 3 text, 4 frame, 5
        // sticker, 6 tools; tapping the item of an open panel closes it.
        tap(find(R.id.viewTemplateBottomBar1), n);
    }

    void click(int id) {
        find(id).performClick();
        // Idles the main looper so posted work finishes before the caller asserts.
        idle();
    }

    /** The newest panel in the panel host, or null. */
    View panel() {
        ViewGroup host = find(R.id.ly_sub_function);
        // The last child is the newest because panels stack in the host: the gradient panel opened
        // from tools sits above the tools panel, and backing out of it leaves tools on top again.
        return host.getChildCount() == 0 ? null : host.getChildAt(host.getChildCount() - 1);
    }

    /** Slider {@code row} of the open Adjust panel (outer, inner, corner, tilt). */
    SeekBar adjust(int row) {
        // Assumes the newest panel is Adjust, with each row a group whose child 1 is the slider;
        // with any other panel open this throws or returns the wrong view.
        return (SeekBar) ((ViewGroup) ((ViewGroup) panel()).getChildAt(row)).getChildAt(1);
    }

    TemplateCellView cell(int i) {
        // The cast fails if the child at that index is not a photo cell.
        return (TemplateCellView) view().getChildAt(i);
    }

    /** Taps the middle of photo cell {@code i} through the whole window (text overlay included). */
    void touchCell(int i) {
        Launch.touchMiddle(cell(i));
    }

    /** The collage as drawn: background, photos, frame and stickers. */
    Bitmap shot() {
        return Launch.shot(view());
    }

    /** The colour at fractions fx, fy of cell {@code i}. */
    int pixel(Bitmap shot, int i, float fx, float fy) {
        return Launch.pixel(shot, cell(i), fx, fy);
    }

    /** Inside the outer border, left of the middle. */
    int border() {
        Bitmap shot = shot();
        // The default outer border is 10 px (see the reflow checks), so column 3 reads the
        // background or frame colour, never a photo.
        return shot.getPixel(3, shot.getHeight() / 2);
    }

    int visibility(int id) {
        return find(id).getVisibility();
    }

    @Test
    public void opensWithThePhotosThatDecodeInTemplateZeroAndTheTemplatePanelOpen() throws Exception {
        // A text file named as a JPEG, so it exists but cannot be decoded.
        File bad = dir.newFile("notes.jpg");
        Files.write(bad.toPath(), "not a photo".getBytes());
        controller = Launch.editor(launcherButton(), bad);
        // With nothing decodable the screen shows the missing image toast and the latest dialog is
        // closed instead of left showing.
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        leave();

        File[] photos = Launch.photos(dir.getRoot(), 3);
        // The bad file sits second, so the three good photos must still fill cells 0 to 2 in order
        // with it skipped.
        controller = Launch.editor(launcherButton(), photos[0], bad, photos[1], photos[2]);
        screen = controller.get();
        TemplateView view = view();
        assertEquals(view.getWidth(), view.getHeight());
        // Template 0's cells are fractions of the area inside the 10 px border on every side.
        List<RectF> cells = new TemplateManager(screen, 3).getTemplate(0).getCells();
        Bitmap shot = shot();
        for (int i = 0; i < 3; i++) {
            assertTrue("photo " + i, near(Launch.COLORS[i], pixel(shot, i, 0.8f, 0.5f)));
            // Expected centre is the border plus the fraction times the inner height: for a 720 px
            // view and a cell centred at 0.5, 10 + 0.5 * 700 = 360, allowed 6 px off.
            assertEquals(10 + cells.get(i).centerY() * (view.getHeight() - 20), cell(i).getTop() + cell(i).getHeight() / 2f, 6);
        }
        assertTrue(panel() instanceof TemplatePanel);
        // First item of the bar's first row is the template button, selected because the template
        // panel opens with the screen.
        View selected = ((ViewGroup) ((ViewGroup) find(R.id.viewTemplateBottomBar1)).getChildAt(0)).getChildAt(0);
        assertTrue(selected.isSelected());
        // Dark enough for its white label (4.5:1)
        assertTrue(Color.luminance(((ColorDrawable) selected.getBackground()).getColor()) < 0.18f);
    }

    @Test
    public void choosingATemplateReflowsThePhotosStraightensTheTiltAndKeepsTheShadow() throws Exception {
        open(2);
        bottom(1);
        // Tilt is set first so the template change can be seen to straighten it.
        adjust(3).setProgress(25);
        assertEquals(10f, cell(0).getRotation(), 0);
        bottom(6);
        // Tools item 3 turns the shadow on, which must survive the template change.
        tap(panel(), 3);
        bottom(0);
        tap(panel(), 1);
        // Template 1 puts the two photos side by side with a gap, instead of the stacked default.
        assertTrue(cell(0).getRight() < cell(1).getLeft());
        assertEquals(0f, cell(0).getRotation(), 0);
        Bitmap shot = shot();
        assertTrue(near(Color.RED, pixel(shot, 0, 0.8f, 0.5f)) && near(Color.GREEN, pixel(shot, 1, 0.8f, 0.5f)));
        // Four pixels below cell 0 lies the shadow, so the background there is not pure white.
        assertFalse(near(Color.WHITE, shot.getPixel(cell(0).getLeft() + 20, cell(0).getBottom() + 4)));
        bottom(0);
        // Tapping the open panel's own bar item closes it.
        assertNull(panel());
    }

    @Test
    public void adjustSetsBordersCornersAndATiltThatSnapsUprightAndShowsThemOnReopen() throws Exception {
        open(2);
        bottom(1);
        adjust(0).setProgress(10);
        adjust(1).setProgress(6);
        // Each step is 2 px at this density: outer 10 puts cell 0's left at 20, and inner 6 leaves
        // 12 px between the stacked cells.
        assertEquals(20, cell(0).getLeft());
        assertEquals(12, cell(1).getTop() - cell(0).getBottom());
        Bitmap shot = shot();
        // With square corners the cell's top-left pixel is the photo's black left edge.
        assertTrue(near(Color.BLACK, pixel(shot, 0, 0.01f, 0.01f)));
        adjust(2).setProgress(20);
        shot = shot();
        // Corner 20 rounds the cell, so its very corner now shows the white background while its
        // middle is still the red photo.
        assertEquals(Color.WHITE, pixel(shot, 0, 0.01f, 0.01f));
        assertTrue(near(Color.RED, pixel(shot, 0, 0.8f, 0.5f)));
        // 17 lies in the band that snaps the tilt upright to 0; 25 gives 10 degrees, checked on
        // cell 1 to show every cell turns.
        adjust(3).setProgress(17);
        assertEquals(0f, cell(0).getRotation(), 0);
        adjust(3).setProgress(25);
        assertEquals(10f, cell(1).getRotation(), 0);

        // Closing and reopening rebuilds the panel, whose sliders must read back the stored values
        // rather than start at defaults.
        bottom(1);
        assertNull(panel());
        bottom(1);
        int[] shown = { 10, 6, 20, 25 };
        for (int row = 0; row < 4; row++) {
            assertEquals(shown[row], adjust(row).getProgress());
        }
    }

    @Test
    public void backgroundTakesAColourAGradientOrAnImage() throws Exception {
        open(2);
        bottom(2);
        View bg = panel();
        // Panel items run colours, then gradients, then images, so index colours is the first
        // gradient and colours + gradients the first image.
        int colours = ColorResource.all().size(), gradients = GradientResource.all().size();
        tap(bg, 4);
        assertEquals(ColorResource.all().get(4).getColor(), border());
        tap(bg, colours);
        TemplateView view = view();
        assertTrue(view.getBackground() instanceof GradientDrawable);
        Bitmap shot = shot();
        // Top and bottom of the left border differ, which a flat colour would not.
        assertFalse(near(shot.getPixel(3, 1), shot.getPixel(3, shot.getHeight() - 2)));
        List<BgResource> images = BgResource.all(screen);
        for (int i = 0; i < 2; i++) {
            tap(bg, colours + gradients + i);
            // Images whose display mode is TITLE must be drawn with REPEAT tiling, the others
            // without it.
            boolean tiled = images.get(i).getDisplayMode() == BitmapResource.ResourceDisplayMode.TITLE;
            assertEquals(tiled, ((BitmapDrawable) view.getBackground()).getTileModeX() == Shader.TileMode.REPEAT);
            assertTrue(near(images.get(i).getBitmap(screen).getPixel(1, 1), border()));
        }
    }

    @Test
    public void textDialogAddsTheTypedTextInTheChosenFontColourAndBackground() throws Exception {
        open(2);
        TemplateView view = view();
        // Read before the dialog opens so the chosen background's colour can be found later in the
        // sticker's corner.
        int ground = BitmapFactory.decodeResource(screen.getResources(), textBackground()).getPixel(1, 1);
        bottom(3);
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        int[] buttons = { R.id.ivtext, R.id.tvcolor, R.id.ivfont, R.id.action_cancel, R.id.action_done };
        String[] words = { "Text", "Colour", "Font", "Cancel", "Done" };
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(words[i], Launch.word(text.findViewById(buttons[i])));
        }
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi");
        // Typing updates the preview label at once, before Done.
        assertEquals("Hi", ((TextView) text.findViewById(R.id.TextviewName)).getText().toString());
        text.findViewById(R.id.ivfont).performClick();
        idle();
        GridView fonts = text.findViewById(R.id.gridViewFont);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        fonts.getChildAt(2).findViewById(R.id.grid_text).performClick();
        // The font pick is stored in shared AppState, not in the dialog.
        assertEquals(2, AppState.fontIndex);
        // The text button switches the dialog to its background grid; item 1 there is the drawable
        // textBackground names.
        text.findViewById(R.id.ivtext).performClick();
        idle();
        ((GridView) text.findViewById(R.id.gridViewBackground)).getChildAt(1).findViewById(R.id.grid_image).performClick();
        Launch.pickTextColour(text, 4);
        // Colour 4 of the picker must be pure green.
        assertEquals(0xFF00FF00, AppState.textColor);
        text.findViewById(R.id.action_done).performClick();
        assertEquals(1, view.getStickerCount());
        Bitmap sticker = view.stickerCanvas.getStickers().get(0).getSticker().getBitmap();
        // Green pixels prove the text colour, and the bottom-right corner, clear of the text,
        // shows the chosen background.
        assertTrue(count(sticker, 0xFF00FF00) > 0);
        assertTrue(near(ground, sticker.getPixel(sticker.getWidth() - 2, sticker.getHeight() - 2)));

        // Cancel throws the typed text away: the count stays at one.
        bottom(3);
        text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("No");
        text.findViewById(R.id.action_cancel).performClick();
        assertEquals(1, view.getStickerCount());
    }

    @Test
    public void frameIsDrawnAndStaysAfterARatioChangeAndResume() throws Exception {
        open(2);
        bottom(4);
        // Frame item 2 is compared against the frame_3.png asset below.
        tap(panel(), 2);
        // Pixel (2, 150) of the asset sits on the frame's left side and is the reference colour.
        int gold = BitmapFactory.decodeStream(screen.getAssets().open("frame/frame_3.png")).getPixel(2, 150);
        assertTrue(near(gold, border()));
        bottom(6);
        // Tool 1 changes the ratio; the short idle lets the posted relayout run before the
        // snapshot.
        tap(panel(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Bitmap shot = shot();
        assertTrue(shot.getHeight() > shot.getWidth());
        // Frame colour on both the left edge and the bottom edge of the taller view shows the
        // frame was redrawn to the new size.
        assertTrue(near(gold, shot.getPixel(3, shot.getHeight() / 2)) && near(gold, shot.getPixel(shot.getWidth() / 2, shot.getHeight() - 4)));
        // Pausing and resuming must not drop the frame.
        controller.pause().resume();
        idle();
        assertTrue(near(gold, border()));
    }

    @Test
    public void stickerPanelAddsAStickerAndClosesAndStopsAtEight() throws Exception {
        open(2);
        TemplateView view = view();
        bottom(5);
        ViewGroup sets = Launch.stickerSets(panel());
        // Set 1, item 0 adds one sticker and closes the panel; its colour 0xFFFF1744 then appears
        // in the drawing.
        tap(sets.getChildAt(1), 0);
        assertEquals(1, view.getStickerCount());
        assertNull(panel());
        assertTrue(count(shot(), 0xFFFF1744) > 0);

        // Seven more added directly reach the limit of eight.
        for (int i = 1; i < 8; i++) {
            view.addSticker(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        bottom(5);
        sets = Launch.stickerSets(panel());
        tap(sets.getChildAt(0), 0);
        // A ninth pick is refused with the limit toast, and the panel stays open.
        assertEquals(8, view.getStickerCount());
        assertEquals(screen.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(panel() instanceof StickerSelectorView);
        ((ViewGroup) ((ViewGroup) panel()).getChildAt(0)).getChildAt(1).performClick();
        assertNull(panel());
    }

    @Test
    public void toolsCastAShadowSetByItsSliderPaintAGradientAndResetToWhite() throws Exception {
        open(2);
        bottom(6);
        View tools = panel();
        // White, Ratio, Gradient and Shadow only
        assertEquals(4, ((ViewGroup) ((ViewGroup) tools).getChildAt(0)).getChildCount());
        // Count of pure white pixels with no shadow, the baseline for the checks below.
        int plain = count(shot(), Color.WHITE);
        tap(tools, 3);
        ViewGroup sliderHost = find(R.id.seekbarlayout);
        // Turning the shadow on adds its strength slider to the slider host, starting at 10.
        SeekBar strength = (SeekBar) sliderHost.getChildAt(0);
        assertEquals(10, strength.getProgress());
        int soft = count(shot(), Color.WHITE);
        // The shadow turns white pixels grey, and strength 25 turns more of them than 10.
        assertTrue(soft < plain);
        strength.setProgress(25);
        assertTrue(count(shot(), Color.WHITE) < soft);

        tap(tools, 2);
        assertTrue(panel() instanceof GradientPanel);
        // Item 1 paints gradient 0 at the top-left, so item 0 is not a gradient but goes back to
        // the tools panel.
        tap(panel(), 1);
        assertTrue(near(GradientResource.all().get(0).getGradientDrawable().getColors()[0], shot().getPixel(3, 1)));
        tap(panel(), 0);
        assertSame(tools, panel());

        tap(tools, 0);
        // White resets everything: the baseline white count returns and the shadow slider is
        // removed.
        assertEquals(plain, count(shot(), Color.WHITE));
        assertEquals(0, sliderHost.getChildCount());
    }

    @Test
    public void toolOneCyclesTheRatioAndThePhotosFollow() throws Exception {
        open(2);
        bottom(6);
        TemplateView view = view();
        // Each tap of tool 1 moves to the next ratio, height over width 4:3, then 3:4, then back
        // to square.
        float[] ratios = { 4f / 3, 3f / 4, 1f };
        for (float ratio : ratios) {
            tap(panel(), 1);
            assertEquals(ratio, view.getHeight() / (float) view.getWidth(), 0.01f);
            // Cell 1 spans the width inside the 10 px borders and ends 10 px above the bottom, so
            // the photos follow every ratio.
            assertEquals(view.getWidth() - 20, cell(1).getWidth());
            assertEquals(view.getHeight() - 10, cell(1).getBottom());
        }
    }

    @Test
    public void saveWritesTheCollageWithoutHandlesAndOpensShare() throws Exception {
        // Registered before the screen opens so saving can insert a MediaStore row.
        Launch.MediaStoreProvider.register();
        open(2);
        bottom(5);
        ViewGroup sets = Launch.stickerSets(panel());
        tap(sets.getChildAt(0), 0);
        // The new sticker is selected, so its handles are drawn on screen before saving.
        assertTrue(count(shot(), HANDLE) > 0);
        ((ViewGroup) find(R.id.templateTopBar)).getChildAt(1).performClick();
        // Top bar child 1 saves; idling lets the save finish and start the share screen.
        idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Photo saved Sucessfully", ShadowToast.getTextOfLatestToast());
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(AppState.savedPath)) {
            saved = BitmapFactory.decodeStream(in);
        }
        TemplateView view = view();
        // The file matches the view's size, holds both photos and the sticker's yellow, and has no
        // handle pixels.
        assertTrue(saved.getWidth() == view.getWidth() && saved.getHeight() == view.getHeight());
        assertTrue(count(saved, Color.RED) > 1000 && count(saved, Color.GREEN) > 1000);
        assertTrue(count(saved, 0xFFFFEB3B) > 0);
        assertEquals(0, count(saved, HANDLE));

        // ShareActivity is built from the very intent the editor started; its page's child 1 sends
        // the picture.
        Activity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        Intent send = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // The send intent arrives wrapped in a chooser and points at MediaStore row 1, the row the
        // save inserted.
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesAPanelFirstThenAsksAndOnlyLeaveLeaves() throws Exception {
        open(2);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Kept to prove the first back press opens no new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.dispatchKeyEvent(back);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full down and up press closes the open template panel only: nothing asked, screen not
        // finishing.
        assertNull(panel());
        assertFalse(screen.isFinishing());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        screen.dispatchKeyEvent(back);
        // With no panel open, back asks before leaving.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.com_back_title), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button keeps the user on the screen.
        assertFalse(screen.isFinishing());

        // The right end of the "‹ Back" label, at the window's top left
        touch(find(R.id.vTopBack).getRootView(), find(R.id.vTopBack).getRight() - 2, 20);
        // The top bar's back asks again with a new dialog, and there the negative button is the
        // one that finishes the screen.
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapOnTheBackgroundDeselectsStickersAndEndsPhotoEditing() throws Exception {
        open(2);
        touchCell(0);
        // Touching a photo swaps the main bar for the photo editing bar.
        assertEquals(View.VISIBLE, visibility(R.id.bottomSubFunctions));
        assertEquals(View.GONE, visibility(R.id.viewTemplateBottomBar1));
        view().addSticker(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(count(shot(), HANDLE) > 0);
        // Window point 20, 150 is taken as a background tap: it ends photo editing and drops the
        // sticker handles.
        touch(screen.getWindow().getDecorView(), 20, 150);
        assertEquals(View.GONE, visibility(R.id.bottomSubFunctions));
        assertEquals(View.VISIBLE, visibility(R.id.viewTemplateBottomBar1));
        assertEquals(0, count(shot(), HANDLE));
    }

    @Test
    public void effectBarFiltersTheSelectedPhotoAndTogglesOff() throws Exception {
        open(2);
        touchCell(0);
        click(R.id.effect);
        assertTrue(panel() instanceof BlendView);
        // Filter 1 of the first row must turn the red photo grey.
        tap(((ViewGroup) ((ViewGroup) panel()).getChildAt(0)).getChildAt(0), 1);
        int p = pixel(shot(), 0, 0.8f, 0.5f);
        assertFalse(near(Color.RED, p));
        // All three channels within 8 of each other means a grey result.
        assertTrue(Math.abs(Color.red(p) - Color.green(p)) < 8 && Math.abs(Color.green(p) - Color.blue(p)) < 8);
        // Clicking effect again closes the panel but keeps the filter and stays in photo editing.
        click(R.id.effect);
        assertNull(panel());
        assertEquals(p, pixel(shot(), 0, 0.8f, 0.5f));
        assertEquals(View.VISIBLE, visibility(R.id.bottomSubFunctions));

        click(R.id.effect);
        // The static close button closes the panel too, and the panel must open again afterwards.
        LibCollageViewSelectorFilter.closeButton.performClick();
        assertNull(panel());
        click(R.id.effect);
        assertTrue(panel() instanceof BlendView);
    }

    @Test
    public void rotateAndMirrorTurnOnlyTheSelectedPhoto() throws Exception {
        open(2);
        touchCell(0);
        // Each photo has a black left edge.
        click(R.id.rorate);
        Bitmap shot = shot();
        // One quarter turn moves the black left edge to the top or bottom, so both sides sample
        // red.
        assertTrue(near(Color.RED, pixel(shot, 0, 0.05f, 0.5f)) && near(Color.RED, pixel(shot, 0, 0.95f, 0.5f)));
        click(R.id.rorate);
        // A second turn makes half a turn, putting the black edge on the right.
        assertTrue(near(Color.BLACK, pixel(shot(), 0, 0.95f, 0.5f)));
        click(R.id.mirror);
        shot = shot();
        assertTrue(near(Color.BLACK, pixel(shot, 0, 0.05f, 0.5f)) && near(Color.RED, pixel(shot, 0, 0.95f, 0.5f)));
        // Mirror brings cell 0's edge back to the left, and cell 1, never selected, is unchanged.
        assertTrue(near(Color.BLACK, pixel(shot, 1, 0.05f, 0.5f)) && near(Color.GREEN, pixel(shot, 1, 0.95f, 0.5f)));
    }

    @Test
    public void blurContrastAndSharpenKeepTheirEffectOnOkAndDropItOnCancel() throws Exception {
        open(2);
        touchCell(0);
        // Each row holds the tool button, its slider, OK, cancel, and a slider value that visibly
        // changes the photo.
        int[][] tools = { { R.id.blur, R.id.blur_seekbar1, R.id.ivOkBlur, R.id.ivCancelBlur, 200 },
                { R.id.contrast, R.id.contrast_seekbar1, R.id.ivOkcontrast, R.id.ivCancelcontrast, 60 },
                { R.id.sharpen, R.id.Sharpness_seekbar1, R.id.ivOkSharpness, R.id.ivCancelSharpness, 60 } };
        for (int[] tool : tools) {
            assertTrue(Launch.word(find(tool[0])).length() > 0);
            Bitmap before = photos().get(0);
            click(tool[0]);
            SeekBar slider = find(tool[1]);
            assertTrue(slider.isShown());
            slider.setProgress(tool[4]);
            // Moving the slider previews on the cell only.
            assertFalse(cell(0).getImageBitmap().sameAs(before));
            click(tool[3]);
            assertFalse(slider.isShown());
            // Cancel puts the very same bitmap object back into both the list and the cell.
            assertSame(before, photos().get(0));
            assertSame(before, cell(0).getImageBitmap());

            click(tool[0]);
            // A different value from the first run, so the kept result cannot be a leftover
            // preview.
            slider.setProgress(tool[4] + 20);
            Bitmap shown = cell(0).getImageBitmap();
            assertFalse(shown.sameAs(before));
            click(tool[2]);
            assertFalse(slider.isShown());
            // OK stores the shown bitmap itself in the list.
            assertSame(shown, photos().get(0));
        }
    }

    @Test
    public void blendShowsAMaskCloseDropsItAndOkKeepsIt() throws Exception {
        open(2);
        touchCell(0);
        Bitmap before = photos().get(0);
        View blendLayout = find(R.id.blend_horizontalListView), blendList = find(R.id.blend_scrollView);
        click(R.id.blend);
        assertTrue(blendLayout.isShown());
        // Blend item 1 lays a mask over the selected photo.
        tap(blendList, 1);
        assertFalse(cell(0).getImageBitmap().sameAs(before));
        click(R.id.ivCloseBlend);
        assertFalse(blendLayout.isShown());
        // Close restores the same bitmap object to cell and list.
        assertSame(before, cell(0).getImageBitmap());
        assertSame(before, photos().get(0));

        click(R.id.blend);
        tap(blendList, 1);
        Bitmap shown = cell(0).getImageBitmap();
        click(R.id.ivOkBlend);
        // OK keeps the masked bitmap, and Done afterwards hides the blend list without undoing it.
        assertSame(shown, photos().get(0));
        click(R.id.dismis);
        assertFalse(blendLayout.isShown());
        assertSame(shown, cell(0).getImageBitmap());
    }

    @Test
    public void resetBringsBackTheOriginalPhoto() throws Exception {
        open(2);
        touchCell(0);
        Bitmap original = photos().get(0);
        click(R.id.blur);
        ((SeekBar) find(R.id.blur_seekbar1)).setProgress(300);
        click(R.id.ivOkBlur);
        assertFalse(photos().get(0).sameAs(original));
        click(R.id.reset);
        // Reset puts the very original object back in the edited list and the cell.
        assertSame(originals().get(0), photos().get(0));
        assertTrue(photos().get(0).sameAs(original));
        assertSame(photos().get(0), cell(0).getImageBitmap());
    }

    @Test
    public void replaceTakesThePhotoPickedInTheGallery() throws Exception {
        open(2);
        touchCell(0);
        click(R.id.changePhoto);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = Launch.photos(dir.newFolder(), 1)[0];
        // The pick is answered with a file in a new folder, through the result path the screen
        // expects.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // Robolectric's MediaStore hands back its own blank picture for any image
        assertFalse(near(Color.RED, pixel(shot(), 0, 0.8f, 0.5f)));
        // The new photo becomes both the edited and the original entry and is shown in cell 0,
        // while cell 1 keeps its green photo.
        assertSame(photos().get(0), originals().get(0));
        assertSame(photos().get(0), cell(0).getImageBitmap());
        assertTrue(near(Color.GREEN, pixel(shot(), 1, 0.8f, 0.5f)));
    }

    @Test
    public void swapExchangesTheSelectedPhotoWithTheNextOneTapped() throws Exception {
        open(2);
        TextView hint = find(R.id.txtmessage);
        touchCell(0);
        click(R.id.swip);
        // Swap shows the exchange hint and waits for the next cell tapped.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(screen.getString(R.string.exchangeimage), hint.getText().toString());
        touchCell(1);
        Bitmap shot = shot();
        assertTrue(near(Color.GREEN, pixel(shot, 0, 0.8f, 0.5f)) && near(Color.RED, pixel(shot, 1, 0.8f, 0.5f)));
        // The photos trade cells and the hint hides again.
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void doneLeavesPhotoEditingAndLaterToolsBuildOnTheOpenToolsEffect() throws Exception {
        open(2);
        touchCell(0);
        click(R.id.blur);
        SeekBar blur = find(R.id.blur_seekbar1);
        blur.setProgress(300);
        Bitmap blurred = cell(0).getImageBitmap();
        // Done hides the slider and leaves photo editing but keeps the blurred bitmap in the cell.
        click(R.id.dismis);
        assertEquals(View.GONE, visibility(R.id.bottomSubFunctions));
        assertEquals(View.VISIBLE, visibility(R.id.viewTemplateBottomBar1));
        assertFalse(blur.isShown());
        assertSame(blurred, cell(0).getImageBitmap());

        touchCell(0);
        click(R.id.blur);
        // The second blur is light, so it must start from the first blur's result rather than the
        // original red photo.
        blur.setProgress(10);
        // Just right of the black edge: darkened by the first blur, pure red without it
        int x = 45, y = blurred.getHeight() / 2;
        assertTrue(near(blurred.getPixel(x, y), cell(0).getImageBitmap().getPixel(x, y)));
        assertFalse(near(Color.RED, cell(0).getImageBitmap().getPixel(x, y)));
    }

    @Test
    public void stickerResultsAddFromEachSetAndRefuseOtherTypes() throws Exception {
        open(2);
        List<StickerLayer> stickers = view().stickerCanvas.getStickers();
        // The same intent is reused; putExtra replaces stickerType each round while the name stays
        // "2".
        Intent result = new Intent().putExtra("stickerResName", "2");
        StickerFactory factory = new StickerFactory(screen);
        for (int type = 1; type <= 4; type++) {
            shadowOf(screen).callOnActivityResult(291, Activity.RESULT_OK, result.putExtra("stickerType", "" + type));
            // Types 1 to 4 match StickerType in order, and each added layer must equal that set's
            // resource "2".
            StickerItem set = factory.getManager(StickerFactory.StickerType.values()[type - 1]);
            set.init();
            assertTrue(set.getRes("2").getBitmap(screen).sameAs(stickers.get(type - 1).getSticker().getBitmap()));
        }
        assertEquals(4, view().getStickerCount());
        // Type 5 has no set: a failure toast, and neither the layers nor the count change.
        shadowOf(screen).callOnActivityResult(291, Activity.RESULT_OK, result.putExtra("stickerType", "5"));
        assertEquals("Sticker Add faile !", ShadowToast.getTextOfLatestToast());
        assertEquals(4, stickers.size());
        assertEquals(4, view().getStickerCount());
    }

    @Test
    public void resultCodes256And257ReopenTheStickerAndBackgroundPanels() throws Exception {
        open(2);
        // Each result is delivered between pause and resume, as on a device, and the matching
        // panel must be open after resume.
        controller.pause();
        shadowOf(screen).callOnActivityResult(0, 256, null);
        controller.resume();
        assertTrue(panel() instanceof StickerSelectorView);
        controller.pause();
        shadowOf(screen).callOnActivityResult(0, 257, null);
        controller.resume();
        assertTrue(panel() instanceof BackgroundSelectorView);
    }
}

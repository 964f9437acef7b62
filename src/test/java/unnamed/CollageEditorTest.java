package unnamed;

import static com.ixrovio.b612selfiecamera.Launch.count;
import static com.ixrovio.b612selfiecamera.Launch.idle;
import static com.ixrovio.b612selfiecamera.Launch.near;
import static com.ixrovio.b612selfiecamera.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixrovio.b612selfiecamera.Launch;
import com.ixrovio.b612selfiecamera.R;
import com.ixrovio.b612selfiecamera.data.ShareActivity;
import com.ixrovio.b612selfiecamera.data.TemplateView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

/**
 * The frame collage screen, driven as a user drives it. Its views and panels are the template
 * screen's (see TemplateCollageTest for their own rules); this checks the screen's own handlers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageEditorTest {

    private static final int HANDLE = 0xFFE53935;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<? extends Activity> controller;
    private CollageEditorActivity screen;

    private void open(int photos) throws Exception {
        controller = Launch.editor(2, Launch.photos(dir.getRoot(), photos));
        screen = (CollageEditorActivity) controller.get();
    }

    /** Leaves the screen, which clears its static panels for the next test. */
    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void bottom(int n) {
        tap(CollageEditorActivity.bottomBar, n);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The newest panel in the panel host, or null. */
    private static View panel() {
        ViewGroup host = CollageEditorActivity.bottomPanelContainer;
        return host.getChildCount() == 0 ? null : host.getChildAt(host.getChildCount() - 1);
    }

    /** Slider {@code row} of the open Adjust panel (outer, inner, corner, tilt). */
    private static SeekBar adjust(int row) {
        return (SeekBar) ((ViewGroup) ((ViewGroup) panel()).getChildAt(row)).getChildAt(1);
    }

    private static TemplateCellView cell(int i) {
        return (TemplateCellView) CollageEditorActivity.v.getChildAt(i);
    }

    private static List<Bitmap> photos() {
        return CollageEditorActivity.editBitmaps;
    }

    private static Bitmap shot() {
        return Launch.shot(CollageEditorActivity.v);
    }

    private static int pixel(Bitmap shot, int i, float fx, float fy) {
        return Launch.pixel(shot, cell(i), fx, fy);
    }

    /** Inside the outer border, left of the middle. */
    private static int border() {
        Bitmap shot = shot();
        return shot.getPixel(3, shot.getHeight() / 2);
    }

    /** Taps photo cell {@code i} and a tool of its edit bar. */
    private void edit(int i, int tool) {
        Launch.touchMiddle(cell(i));
        click(tool);
    }

    @Test
    public void opensWithThePhotosInTemplateZeroAndTheTemplatePanelOpen() throws Exception {
        open(3);
        TemplateView view = CollageEditorActivity.v;
        assertEquals(view.getWidth(), view.getHeight());
        Bitmap shot = shot();
        for (int i = 0; i < 3; i++) {
            assertTrue("photo " + i, near(Launch.COLORS[i], pixel(shot, i, 0.8f, 0.5f)));
        }
        assertTrue(panel() instanceof TemplatePanel);
    }

    @Test
    public void bannerShowsWithANetworkAndPausesResumesAndGoesWithTheScreen() throws Exception {
        open(2);
        AdView banner = screen.findViewById(R.id.adView);
        assertTrue(screen.findViewById(R.id.linerdata).isShown());
        assertEquals("resume", banner.state);
        controller.pause();
        assertEquals("pause", banner.state);
        controller.resume();
        assertEquals("resume", banner.state);
        controller.pause().stop().destroy();
        controller = null;
        assertEquals("destroy", banner.state);
    }

    @Test
    public void bannerIsHiddenWithoutANetwork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(2);
        assertEquals(View.GONE, screen.findViewById(R.id.linerdata).getVisibility());
        assertNull(((AdView) screen.findViewById(R.id.adView)).state);
    }

    @Test
    public void choosingATemplateReflowsStraightensAndKeepsTheShadow() throws Exception {
        open(2);
        bottom(1);
        adjust(3).setProgress(25);
        bottom(6);
        tap(panel(), 4);
        bottom(0);
        tap(panel(), 1);
        assertTrue(cell(0).getRight() < cell(1).getLeft());
        assertEquals(0f, cell(0).getRotation(), 0);
        Bitmap shot = shot();
        assertTrue(near(Color.RED, pixel(shot, 0, 0.8f, 0.5f)) && near(Color.GREEN, pixel(shot, 1, 0.8f, 0.5f)));
        assertFalse(near(Color.WHITE, shot.getPixel(cell(0).getLeft() + 20, cell(0).getBottom() + 4)));
        bottom(0);
        assertNull(panel());
    }

    @Test
    public void adjustSetsBordersCornersAndATiltThatSnapsUpright() throws Exception {
        open(2);
        bottom(1);
        adjust(0).setProgress(10);
        adjust(1).setProgress(6);
        assertEquals(20, cell(0).getLeft());
        assertEquals(12, cell(1).getTop() - cell(0).getBottom());
        adjust(2).setProgress(20);
        assertEquals(Color.WHITE, pixel(shot(), 0, 0.01f, 0.01f));
        adjust(3).setProgress(17);
        assertEquals(0f, cell(0).getRotation(), 0);
        adjust(3).setProgress(25);
        assertEquals(10f, cell(1).getRotation(), 0);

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
        int colours = ColorResource.all().size();
        tap(bg, 4);
        assertEquals(ColorResource.all().get(4).getColor(), border());
        tap(bg, colours);
        assertTrue(CollageEditorActivity.v.getBackground() instanceof GradientDrawable);
        List<BgResource> images = BgResource.all(screen);
        for (int i = 0; i < 2; i++) {
            tap(bg, colours + GradientResource.all().size() + i);
            boolean tiled = images.get(i).getDisplayMode() == BitmapResource.ResourceDisplayMode.TITLE;
            assertEquals(tiled, ((BitmapDrawable) CollageEditorActivity.v.getBackground()).getTileModeX() == Shader.TileMode.REPEAT);
            assertTrue(near(images.get(i).getBitmap(screen).getPixel(1, 1), border()));
        }
    }

    @Test
    public void textEditorAddsTheTypedTextInTheChosenFontColourAndBackground() throws Exception {
        open(2);
        TemplateView view = CollageEditorActivity.v;
        bottom(3);
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi");
        assertEquals("Hi", ((TextView) text.findViewById(R.id.TextviewName)).getText().toString());
        text.findViewById(R.id.ivfont).performClick();
        idle();
        ((GridView) text.findViewById(R.id.gridViewFont)).getChildAt(2).findViewById(R.id.grid_text).performClick();
        assertEquals(2, AppState.fontIndex);
        text.findViewById(R.id.ivtext).performClick();
        idle();
        ((GridView) text.findViewById(R.id.gridViewBackground)).getChildAt(1).findViewById(R.id.grid_image).performClick();
        text.findViewById(R.id.tvcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getWindow().getDecorView().findViewWithTag(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFF00FF00, AppState.textColor);
        text.findViewById(R.id.action_done).performClick();
        Bitmap sticker = view.stickerCanvas.getStickers().get(0).getSticker().getBitmap();
        assertTrue(count(sticker, 0xFF00FF00) > 0);
        int ground = BitmapFactory.decodeResource(screen.getResources(), R.drawable.txtbg).getPixel(1, 1);
        assertTrue(near(ground, sticker.getPixel(sticker.getWidth() - 2, sticker.getHeight() - 2)));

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
        tap(panel(), 2);
        int gold = BitmapFactory.decodeStream(screen.getAssets().open("frame/frame_3.png")).getPixel(2, 150);
        assertTrue(near(gold, border()));
        bottom(6);
        tap(panel(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Bitmap shot = shot();
        assertTrue(shot.getHeight() > shot.getWidth());
        assertTrue(near(gold, shot.getPixel(shot.getWidth() / 2, shot.getHeight() - 4)));
        controller.pause().resume();
        idle();
        assertTrue(near(gold, border()));
    }

    @Test
    public void stickerPanelAddsAStickerAndClosesAndStopsAtEight() throws Exception {
        open(2);
        TemplateView view = CollageEditorActivity.v;
        bottom(5);
        ViewGroup sets = (ViewGroup) ((ViewGroup) ((ViewGroup) panel()).getChildAt(1)).getChildAt(0);
        tap(sets.getChildAt(1), 0);
        assertEquals(1, view.getStickerCount());
        assertNull(panel());
        assertTrue(count(shot(), 0xFFFF1744) > 0);

        for (int i = 1; i < 8; i++) {
            view.addSticker(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        bottom(5);
        sets = (ViewGroup) ((ViewGroup) ((ViewGroup) panel()).getChildAt(1)).getChildAt(0);
        tap(sets.getChildAt(0), 0);
        assertEquals(8, view.getStickerCount());
        assertEquals(screen.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) ((ViewGroup) panel()).getChildAt(0)).getChildAt(1).performClick();
        assertNull(panel());
    }

    @Test
    public void toolsCastAShadowSetByItsSliderPaintAGradientAndResetToWhite() throws Exception {
        open(2);
        bottom(6);
        View tools = panel();
        int plain = count(shot(), Color.WHITE);
        tap(tools, 4);
        SeekBar strength = (SeekBar) CollageEditorActivity.seekBarLayout.getChildAt(0);
        assertEquals(10, strength.getProgress());
        int soft = count(shot(), Color.WHITE);
        assertTrue(soft < plain);
        strength.setProgress(25);
        assertTrue(count(shot(), Color.WHITE) < soft);

        tap(tools, 3);
        assertTrue(panel() instanceof GradientPanel);
        tap(panel(), 1);
        assertTrue(near(GradientResource.all().get(0).getGradientDrawable().getColors()[0], shot().getPixel(3, 1)));
        tap(panel(), 0);
        assertSame(tools, panel());

        tap(tools, 0);
        assertEquals(plain, count(shot(), Color.WHITE));
        assertEquals(0, CollageEditorActivity.seekBarLayout.getChildCount());
    }

    @Test
    public void toolOneCyclesTheRatio() throws Exception {
        open(2);
        bottom(6);
        TemplateView view = CollageEditorActivity.v;
        float[] ratios = { 4f / 3, 3f / 4, 1f };
        for (float ratio : ratios) {
            tap(panel(), 1);
            assertEquals(ratio, view.getHeight() / (float) view.getWidth(), 0.01f);
            assertEquals(view.getHeight() - 10, cell(1).getBottom());
        }
    }

    @Test
    public void saveWritesTheCollageWithoutHandlesOrBandsAndOpensShare() throws Exception {
        Launch.MediaStoreProvider.register();
        open(2);
        bottom(5);
        ViewGroup sets = (ViewGroup) ((ViewGroup) ((ViewGroup) panel()).getChildAt(1)).getChildAt(0);
        tap(sets.getChildAt(0), 0);
        assertTrue(count(shot(), HANDLE) > 0);
        ((ViewGroup) screen.findViewById(R.id.templateTopBar)).getChildAt(1).performClick();
        idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Photo saved Sucessfully", ShadowToast.getTextOfLatestToast());
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(AppState.savedPath)) {
            saved = BitmapFactory.decodeStream(in);
        }
        TemplateView view = CollageEditorActivity.v;
        assertTrue(saved.getWidth() == view.getWidth() && saved.getHeight() == view.getHeight());
        assertTrue(count(saved, Color.RED) > 1000 && count(saved, Color.GREEN) > 1000);
        assertTrue(count(saved, 0xFFFFEB3B) > 0);
        assertEquals(0, count(saved, HANDLE));
    }

    @Test
    public void backClosesAPanelFirstThenAsksAndOnlyLeaveLeaves() throws Exception {
        open(2);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.dispatchKeyEvent(back);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(panel());
        assertFalse(screen.isFinishing());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        screen.dispatchKeyEvent(back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.com_back_title), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(screen.isFinishing());

        Launch.touch(screen.getWindow().getDecorView(), 20, 20);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapOnTheBackgroundDeselectsStickersAndEndsPhotoEditing() throws Exception {
        open(2);
        Launch.touchMiddle(cell(0));
        assertEquals(View.VISIBLE, CollageEditorActivity.bottomSubFunctions.getVisibility());
        assertEquals(View.GONE, CollageEditorActivity.bottomBar.getVisibility());
        CollageEditorActivity.v.addSticker(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(count(shot(), HANDLE) > 0);
        Launch.touch(screen.getWindow().getDecorView(), 20, 150);
        assertEquals(View.GONE, CollageEditorActivity.bottomSubFunctions.getVisibility());
        assertEquals(View.VISIBLE, CollageEditorActivity.bottomBar.getVisibility());
        assertEquals(0, count(shot(), HANDLE));
    }

    @Test
    public void effectBarFiltersTheSelectedPhotoAndTogglesOff() throws Exception {
        open(2);
        edit(0, R.id.effect);
        assertTrue(panel() instanceof BlendView);
        tap(((ViewGroup) ((ViewGroup) panel()).getChildAt(0)).getChildAt(0), 1);
        int p = pixel(shot(), 0, 0.8f, 0.5f);
        assertFalse(near(Color.RED, p));
        click(R.id.effect);
        assertNull(panel());
        assertEquals(p, pixel(shot(), 0, 0.8f, 0.5f));
        assertEquals(View.VISIBLE, CollageEditorActivity.bottomSubFunctions.getVisibility());
    }

    @Test
    public void rotateAndMirrorTurnOnlyTheSelectedPhoto() throws Exception {
        open(2);
        // Each photo has a black left edge.
        edit(0, R.id.rorate);
        assertTrue(near(Color.RED, pixel(shot(), 0, 0.05f, 0.5f)));
        click(R.id.rorate);
        click(R.id.mirror);
        Bitmap shot = shot();
        assertTrue(near(Color.BLACK, pixel(shot, 0, 0.05f, 0.5f)) && near(Color.RED, pixel(shot, 0, 0.95f, 0.5f)));
        assertTrue(near(Color.BLACK, pixel(shot, 1, 0.05f, 0.5f)));
    }

    @Test
    public void blurContrastAndSharpenKeepTheirEffectOnOkAndDropItOnCancel() throws Exception {
        open(2);
        Launch.touchMiddle(cell(0));
        int[][] tools = { { R.id.blur, R.id.blur_seekbar1, R.id.ivOkBlur, R.id.ivCancelBlur, 200 },
                { R.id.contrast, R.id.contrast_seekbar1, R.id.ivOkcontrast, R.id.ivCancelcontrast, 60 },
                { R.id.sharpen, R.id.Sharpness_seekbar1, R.id.ivOkSharpness, R.id.ivCancelSharpness, 60 } };
        for (int[] tool : tools) {
            Bitmap before = photos().get(0);
            click(tool[0]);
            SeekBar slider = screen.findViewById(tool[1]);
            slider.setProgress(tool[4]);
            assertFalse(cell(0).getImageBitmap().sameAs(before));
            click(tool[3]);
            assertFalse(slider.isShown());
            assertSame(before, photos().get(0));
            assertSame(before, cell(0).getImageBitmap());

            click(tool[0]);
            slider.setProgress(tool[4] + 20);
            Bitmap shown = cell(0).getImageBitmap();
            click(tool[2]);
            assertFalse(slider.isShown());
            assertSame(shown, photos().get(0));
        }
    }

    @Test
    public void blendShowsAMaskCloseDropsItAndOkKeepsIt() throws Exception {
        open(2);
        Bitmap before = photos().get(0);
        edit(0, R.id.blend);
        tap(CollageEditorActivity.blendList, 1);
        assertFalse(cell(0).getImageBitmap().sameAs(before));
        click(R.id.ivCloseBlend);
        assertFalse(CollageEditorActivity.blendLayout.isShown());
        assertSame(before, cell(0).getImageBitmap());
        assertSame(before, photos().get(0));

        click(R.id.blend);
        tap(CollageEditorActivity.blendList, 1);
        Bitmap shown = cell(0).getImageBitmap();
        click(R.id.ivOkBlend);
        assertSame(shown, photos().get(0));
    }

    @Test
    public void resetBringsBackTheOriginalPhoto() throws Exception {
        open(2);
        Bitmap original = photos().get(0);
        edit(0, R.id.blur);
        ((SeekBar) screen.findViewById(R.id.blur_seekbar1)).setProgress(300);
        click(R.id.ivOkBlur);
        assertFalse(photos().get(0).sameAs(original));
        click(R.id.reset);
        assertSame(CollageEditorActivity.originalBitmaps.get(0), photos().get(0));
        assertTrue(photos().get(0).sameAs(original));
        assertSame(photos().get(0), cell(0).getImageBitmap());
    }

    @Test
    public void replaceTakesThePhotoPickedInTheGallery() throws Exception {
        open(2);
        edit(0, R.id.changePhoto);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = Launch.photos(dir.newFolder(), 1)[0];
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // Robolectric's MediaStore hands back its own blank picture for any image
        assertFalse(near(Color.RED, pixel(shot(), 0, 0.8f, 0.5f)));
        assertSame(photos().get(0), CollageEditorActivity.originalBitmaps.get(0));
        assertSame(photos().get(0), cell(0).getImageBitmap());
    }

    @Test
    public void swapExchangesTheSelectedPhotoWithTheNextOneTapped() throws Exception {
        open(2);
        TextView hint = screen.findViewById(R.id.txtmessage);
        edit(0, R.id.swip);
        assertEquals(View.VISIBLE, hint.getVisibility());
        Launch.touchMiddle(cell(1));
        Bitmap shot = shot();
        assertTrue(near(Color.GREEN, pixel(shot, 0, 0.8f, 0.5f)) && near(Color.RED, pixel(shot, 1, 0.8f, 0.5f)));
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void doneLeavesPhotoEditingAndTheOpenToolsEffectShown() throws Exception {
        open(2);
        edit(0, R.id.blur);
        SeekBar blur = screen.findViewById(R.id.blur_seekbar1);
        blur.setProgress(300);
        Bitmap blurred = cell(0).getImageBitmap();
        click(R.id.dismis);
        assertEquals(View.GONE, CollageEditorActivity.bottomSubFunctions.getVisibility());
        assertEquals(View.VISIBLE, CollageEditorActivity.bottomBar.getVisibility());
        assertFalse(blur.isShown());
        assertSame(blurred, cell(0).getImageBitmap());
    }

    @Test
    public void stickerResultsAddFromEachSetAndRefuseOtherTypes() throws Exception {
        open(2);
        Intent result = new Intent().putExtra("stickerResName", "2");
        for (int type = 1; type <= 4; type++) {
            screen.onActivityResult(291, Activity.RESULT_OK, result.putExtra("stickerType", "" + type));
        }
        assertEquals(4, CollageEditorActivity.v.getStickerCount());
        screen.onActivityResult(291, Activity.RESULT_OK, result.putExtra("stickerType", "5"));
        assertEquals("Sticker Add faile !", ShadowToast.getTextOfLatestToast());
        assertEquals(4, CollageEditorActivity.v.getStickerCount());
    }

    @Test
    public void resultCodes256And257ReopenTheStickerAndBackgroundPanels() throws Exception {
        open(2);
        controller.pause();
        screen.onActivityResult(0, 256, null);
        controller.resume();
        assertTrue(panel() instanceof StickerSelectorView);
        controller.pause();
        screen.onActivityResult(0, 257, null);
        controller.resume();
        assertTrue(panel() instanceof BackgroundSelectorView);
    }
}

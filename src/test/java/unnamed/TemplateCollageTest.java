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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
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
import com.ixrovio.b612selfiecamera.data.ShareActivity;
import com.ixrovio.b612selfiecamera.data.TemplateView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import java.util.ArrayList;
import java.util.List;

/** The template collage screen, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateCollageTest {

    private static final int HANDLE = 0xFFE53935;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<? extends Activity> controller;
    private TemplateCollageActivity screen;

    private TemplateCollageActivity open(int photos) throws Exception {
        controller = Launch.editor(1, Launch.photos(dir.getRoot(), photos));
        return screen = (TemplateCollageActivity) controller.get();
    }

    /** Leaves the screen, which clears its static panels for the next test. */
    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void bottom(int n) {
        tap(TemplateCollageActivity.bottomBar, n);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The newest panel in the panel host, or null. */
    private static View panel() {
        ViewGroup host = TemplateCollageActivity.ly_sub_function;
        return host.getChildCount() == 0 ? null : host.getChildAt(host.getChildCount() - 1);
    }

    /** Slider {@code row} of the open Adjust panel (outer, inner, corner, tilt). */
    private static SeekBar adjust(int row) {
        return (SeekBar) ((ViewGroup) ((ViewGroup) panel()).getChildAt(row)).getChildAt(1);
    }

    private static TemplateCellView cell(int i) {
        return (TemplateCellView) TemplateCollageActivity.templateView.getChildAt(i);
    }

    private static List<Bitmap> photos() {
        return TemplateCollageActivity.collageBitmaps;
    }

    /** Taps the middle of photo cell {@code i} through the whole window (text overlay included). */
    private static void touchCell(int i) {
        Launch.touchMiddle(cell(i));
    }

    /** The collage as drawn: background, photos, frame and stickers. */
    private static Bitmap shot() {
        return Launch.shot(TemplateCollageActivity.templateView);
    }

    /** The colour at fractions fx, fy of cell {@code i}. */
    private static int pixel(Bitmap shot, int i, float fx, float fy) {
        return Launch.pixel(shot, cell(i), fx, fy);
    }

    /** Inside the outer border, left of the middle. */
    private static int border() {
        Bitmap shot = shot();
        return shot.getPixel(3, shot.getHeight() / 2);
    }

    @Test
    public void opensWithThePhotosInTemplateZeroAndTheTemplatePanelOpen() throws Exception {
        open(3);
        TemplateView view = TemplateCollageActivity.templateView;
        assertEquals(view.getWidth(), view.getHeight());
        List<RectF> cells = new TemplateManager(screen, 3).getRes(0).getCells();
        Bitmap shot = shot();
        for (int i = 0; i < 3; i++) {
            assertTrue("photo " + i, near(Launch.COLORS[i], pixel(shot, i, 0.8f, 0.5f)));
            assertEquals(10 + cells.get(i).centerY() * (view.getHeight() - 20), cell(i).getTop() + cell(i).getHeight() / 2f, 6);
        }
        assertTrue(panel() instanceof TemplatePanel);
        assertTrue(((ViewGroup) TemplateCollageActivity.bottomBar.getChildAt(0)).getChildAt(0).isSelected());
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
    public void choosingATemplateReflowsThePhotosAndStraightensTheTilt() throws Exception {
        open(2);
        bottom(1);
        adjust(3).setProgress(25);
        assertEquals(10f, cell(0).getRotation(), 0);
        bottom(0);
        tap(panel(), 1);
        assertTrue(cell(0).getRight() < cell(1).getLeft());
        Bitmap shot = shot();
        assertTrue(near(Color.RED, pixel(shot, 0, 0.8f, 0.5f)) && near(Color.GREEN, pixel(shot, 1, 0.8f, 0.5f)));
        assertEquals(0f, cell(0).getRotation(), 0);
    }

    @Test
    public void adjustSetsBordersCornersAndTiltAndShowsThemOnReopen() throws Exception {
        open(2);
        bottom(1);
        adjust(0).setProgress(10);
        adjust(1).setProgress(6);
        assertEquals(20, cell(0).getLeft());
        assertEquals(12, cell(1).getTop() - cell(0).getBottom());
        Bitmap shot = shot();
        assertTrue(near(Color.BLACK, pixel(shot, 0, 0.01f, 0.01f)));
        adjust(2).setProgress(20);
        shot = shot();
        assertEquals(Color.WHITE, pixel(shot, 0, 0.01f, 0.01f));
        assertTrue(near(Color.RED, pixel(shot, 0, 0.8f, 0.5f)));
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
    public void tiltSnapsToUprightFrom13To17() throws Exception {
        open(2);
        bottom(1);
        int[][] progressToDegrees = { { 12, -3 }, { 13, 0 }, { 17, 0 }, { 18, 3 } };
        for (int[] c : progressToDegrees) {
            adjust(3).setProgress(c[0]);
            assertEquals(c[1], TemplateCollageActivity.templateView.getRotaitonDegree());
            assertEquals(c[1], cell(0).getRotation(), 0);
        }
    }

    @Test
    public void backgroundTakesAColourAGradientOrAnImage() throws Exception {
        open(2);
        bottom(2);
        View bg = panel();
        int colours = ColorResource.all().size(), gradients = GradientResource.all().size();
        tap(bg, 4);
        assertEquals(ColorResource.all().get(4).getColor(), border());
        tap(bg, colours);
        TemplateView view = TemplateCollageActivity.templateView;
        assertTrue(view.getBackground() instanceof GradientDrawable);
        Bitmap shot = shot();
        assertFalse(near(shot.getPixel(3, 1), shot.getPixel(3, shot.getHeight() - 2)));
        List<BgResource> images = BgResource.all(screen);
        for (int i = 0; i < 2; i++) {
            tap(bg, colours + gradients + i);
            boolean tiled = images.get(i).getDisplayMode() == BitmapResource.ResourceDisplayMode.TITLE;
            assertEquals(tiled, ((BitmapDrawable) view.getBackground()).getTileModeX() == Shader.TileMode.REPEAT);
            assertTrue(near(images.get(i).getBitmap(screen).getPixel(1, 1), border()));
        }
    }

    @Test
    public void textDialogAddsTheTypedTextInTheChosenFontColourAndBackground() throws Exception {
        open(2);
        TemplateView view = TemplateCollageActivity.templateView;
        bottom(3);
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi");
        assertEquals("Hi", ((TextView) text.findViewById(R.id.TextviewName)).getText().toString());
        text.findViewById(R.id.ivfont).performClick();
        idle();
        GridView fonts = text.findViewById(R.id.gridViewFont);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        fonts.getChildAt(2).performClick();
        assertEquals(2, AppState.fontIndex);
        text.findViewById(R.id.tvcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getWindow().getDecorView().findViewWithTag(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFF00FF00, AppState.textColor);
        text.findViewById(R.id.action_done).performClick();
        assertEquals(1, view.getStickerCount());
        Bitmap sticker = view.stickerCanvas.getStickers().get(0).getSticker().getBitmap();
        assertTrue(count(sticker, 0xFF00FF00) > 0);

        bottom(3);
        text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("Bg");
        idle();
        GridView backs = text.findViewById(R.id.gridViewBackground);
        backs.getChildAt(1).findViewById(R.id.grid_image).performClick();
        text.findViewById(R.id.action_done).performClick();
        sticker = view.stickerCanvas.getStickers().get(1).getSticker().getBitmap();
        int ground = BitmapFactory.decodeResource(screen.getResources(), R.drawable.ground_0).getPixel(1, 1);
        assertTrue(near(ground, sticker.getPixel(sticker.getWidth() - 2, sticker.getHeight() - 2)));

        bottom(3);
        text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("No");
        text.findViewById(R.id.action_cancel).performClick();
        assertEquals(2, view.getStickerCount());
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
        assertTrue(near(gold, shot.getPixel(3, shot.getHeight() / 2)) && near(gold, shot.getPixel(shot.getWidth() / 2, shot.getHeight() - 4)));
        controller.pause().resume();
        idle();
        assertTrue(near(gold, border()));
    }

    @Test
    public void stickerPanelAddsAStickerAndClosesAndStopsAtEight() throws Exception {
        open(2);
        TemplateView view = TemplateCollageActivity.templateView;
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
        assertTrue(panel() instanceof StickerSelectorView);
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
        ViewGroup sliderHost = screen.findViewById(R.id.seekbarlayout);
        SeekBar strength = (SeekBar) sliderHost.getChildAt(0);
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
        assertEquals(0, sliderHost.getChildCount());
    }

    @Test
    public void toolOneCyclesTheRatioAndThePhotosFollow() throws Exception {
        open(2);
        bottom(6);
        TemplateView view = TemplateCollageActivity.templateView;
        float[] ratios = { 4f / 3, 3f / 4, 1f };
        for (float ratio : ratios) {
            tap(panel(), 1);
            assertEquals(ratio, view.getHeight() / (float) view.getWidth(), 0.01f);
            assertEquals(view.getWidth() - 20, cell(1).getWidth());
            assertEquals(view.getHeight() - 10, cell(1).getBottom());
        }
    }

    @Test
    public void saveWritesTheCollageWithoutHandlesAndOpensShare() throws Exception {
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
        TemplateView view = TemplateCollageActivity.templateView;
        assertTrue(saved.getWidth() == view.getWidth() && saved.getHeight() == view.getHeight());
        assertTrue(count(saved, Color.RED) > 1000 && count(saved, Color.GREEN) > 1000);
        assertTrue(count(saved, 0xFFFFEB3B) > 0);
        assertEquals(0, count(saved, HANDLE));

        Activity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        Intent send = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesAPanelFirstThenAsksAndOnlyLeaveLeaves() throws Exception {
        open(2);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.dispatchKeyEvent(back);
        assertNull(panel());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        screen.dispatchKeyEvent(back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.com_back_title), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());

        View backArea = screen.findViewById(R.id.ly_back_container);
        touch(backArea.getRootView(), 20, 20);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapOnTheBackgroundDeselectsStickersAndEndsPhotoEditing() throws Exception {
        open(2);
        touchCell(0);
        assertEquals(View.VISIBLE, TemplateCollageActivity.bottomSubMenu.getVisibility());
        assertEquals(View.GONE, TemplateCollageActivity.bottomBar.getVisibility());
        TemplateCollageActivity.templateView.addSticker(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(count(shot(), HANDLE) > 0);
        touch(screen.getWindow().getDecorView(), 20, 150);
        assertEquals(View.GONE, TemplateCollageActivity.bottomSubMenu.getVisibility());
        assertEquals(View.VISIBLE, TemplateCollageActivity.bottomBar.getVisibility());
        assertEquals(0, count(shot(), HANDLE));
    }

    @Test
    public void effectBarFiltersTheSelectedPhotoAndTogglesOff() throws Exception {
        open(2);
        touchCell(0);
        click(R.id.effect);
        assertTrue(panel() instanceof BlendView);
        tap(((ViewGroup) ((ViewGroup) panel()).getChildAt(0)).getChildAt(0), 1);
        int p = pixel(shot(), 0, 0.8f, 0.5f);
        assertTrue(Math.abs(Color.red(p) - Color.green(p)) < 8 && Math.abs(Color.green(p) - Color.blue(p)) < 8);
        click(R.id.effect);
        assertNull(panel());
        assertEquals(p, pixel(shot(), 0, 0.8f, 0.5f));
        assertEquals(View.VISIBLE, TemplateCollageActivity.bottomSubMenu.getVisibility());
    }

    @Test
    public void rotateAndMirrorTurnOnlyTheSelectedPhoto() throws Exception {
        open(2);
        touchCell(0);
        // Each photo has a black left edge.
        click(R.id.rorate);
        Bitmap shot = shot();
        assertTrue(near(Color.RED, pixel(shot, 0, 0.05f, 0.5f)) && near(Color.RED, pixel(shot, 0, 0.95f, 0.5f)));
        click(R.id.rorate);
        assertTrue(near(Color.BLACK, pixel(shot(), 0, 0.95f, 0.5f)));
        click(R.id.mirror);
        shot = shot();
        assertTrue(near(Color.BLACK, pixel(shot, 0, 0.05f, 0.5f)) && near(Color.RED, pixel(shot, 0, 0.95f, 0.5f)));
        assertTrue(near(Color.BLACK, pixel(shot, 1, 0.05f, 0.5f)) && near(Color.GREEN, pixel(shot, 1, 0.95f, 0.5f)));
    }

    @Test
    public void blurContrastAndSharpenKeepTheirEffectOnOkAndDropItOnCancel() throws Exception {
        open(2);
        touchCell(0);
        int[][] tools = { { R.id.blur, R.id.blur_seekbar1, R.id.ivOkBlur, R.id.ivCancelBlur, 200 },
                { R.id.contrast, R.id.contrast_seekbar1, R.id.ivOkcontrast, R.id.ivCancelcontrast, 60 },
                { R.id.sharpen, R.id.Sharpness_seekbar1, R.id.ivOkSharpness, R.id.ivCancelSharpness, 60 } };
        for (int[] tool : tools) {
            Bitmap before = photos().get(0);
            click(tool[0]);
            SeekBar slider = screen.findViewById(tool[1]);
            assertTrue(slider.isShown());
            slider.setProgress(tool[4]);
            assertFalse(cell(0).getImageBitmap().sameAs(before));
            click(tool[3]);
            assertFalse(slider.isShown());
            assertSame(before, photos().get(0));
            assertSame(before, cell(0).getImageBitmap());

            click(tool[0]);
            slider.setProgress(tool[4] + 20);
            Bitmap shown = cell(0).getImageBitmap();
            assertFalse(shown.sameAs(before));
            click(tool[2]);
            assertFalse(slider.isShown());
            assertSame(shown, photos().get(0));
        }
    }

    @Test
    public void blendShowsAMaskCancelDropsItAndOkKeepsIt() throws Exception {
        open(2);
        touchCell(0);
        Bitmap before = photos().get(0);
        click(R.id.blend);
        assertTrue(TemplateCollageActivity.blendListLayout.isShown());
        tap(TemplateCollageActivity.blendList, 1);
        assertFalse(cell(0).getImageBitmap().sameAs(before));
        click(R.id.ivCloseBlend);
        assertFalse(TemplateCollageActivity.blendListLayout.isShown());
        assertSame(before, cell(0).getImageBitmap());
        assertSame(before, photos().get(0));

        click(R.id.blend);
        tap(TemplateCollageActivity.blendList, 1);
        Bitmap shown = cell(0).getImageBitmap();
        click(R.id.ivOkBlend);
        assertSame(shown, photos().get(0));
        click(R.id.dismis);
        assertFalse(TemplateCollageActivity.blendListLayout.isShown());
        assertSame(shown, cell(0).getImageBitmap());
    }

    @Test
    public void resetBringsBackTheOriginalPhoto() throws Exception {
        open(2);
        touchCell(0);
        Bitmap original = photos().get(0);
        click(R.id.blur);
        ((SeekBar) screen.findViewById(R.id.blur_seekbar1)).setProgress(300);
        click(R.id.ivOkBlur);
        assertFalse(photos().get(0).sameAs(original));
        click(R.id.reset);
        assertSame(TemplateCollageActivity.originalBitmaps.get(0), photos().get(0));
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
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // Robolectric's MediaStore hands back its own blank picture for any image
        assertFalse(near(Color.RED, pixel(shot(), 0, 0.8f, 0.5f)));
        assertSame(photos().get(0), TemplateCollageActivity.originalBitmaps.get(0));
        assertSame(photos().get(0), cell(0).getImageBitmap());
        assertTrue(near(Color.GREEN, pixel(shot(), 1, 0.8f, 0.5f)));
    }

    @Test
    public void swapExchangesTheSelectedPhotoWithTheNextOneTapped() throws Exception {
        open(2);
        TextView hint = screen.findViewById(R.id.txtmessage);
        touchCell(0);
        click(R.id.swip);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(screen.getString(R.string.exchangeimage), hint.getText().toString());
        touchCell(1);
        Bitmap shot = shot();
        assertTrue(near(Color.GREEN, pixel(shot, 0, 0.8f, 0.5f)) && near(Color.RED, pixel(shot, 1, 0.8f, 0.5f)));
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void okReplacesOnlyTheListEntryThatIsTheSelectedPhoto() throws Exception {
        open(3);
        assertSame(photos(), TemplateCollageActivity.templateView.bitmapList);
        List<Bitmap> before = new ArrayList<>(photos());
        touchCell(0);
        click(R.id.swip);
        touchCell(2);
        touchCell(0);
        click(R.id.contrast);
        ((SeekBar) screen.findViewById(R.id.contrast_seekbar1)).setProgress(80);
        click(R.id.ivOkcontrast);
        assertSame(before.get(0), photos().get(0));
        assertSame(before.get(1), photos().get(1));
        assertNotSame(before.get(2), photos().get(2));
        assertSame(cell(0).getImageBitmap(), photos().get(2));
    }

    @Test
    public void doneLeavesPhotoEditingAndLaterToolsBuildOnTheOpenToolsEffect() throws Exception {
        open(2);
        touchCell(0);
        click(R.id.blur);
        SeekBar blur = screen.findViewById(R.id.blur_seekbar1);
        blur.setProgress(300);
        Bitmap blurred = cell(0).getImageBitmap();
        click(R.id.dismis);
        assertEquals(View.GONE, TemplateCollageActivity.bottomSubMenu.getVisibility());
        assertEquals(View.VISIBLE, TemplateCollageActivity.bottomBar.getVisibility());
        assertFalse(blur.isShown());
        assertSame(blurred, cell(0).getImageBitmap());

        touchCell(0);
        click(R.id.blur);
        blur.setProgress(10);
        // Just right of the black edge: darkened by the first blur, pure red without it
        int x = 45, y = blurred.getHeight() / 2;
        assertTrue(near(blurred.getPixel(x, y), cell(0).getImageBitmap().getPixel(x, y)));
        assertFalse(near(Color.RED, cell(0).getImageBitmap().getPixel(x, y)));
    }

    @Test
    public void stickerResultsAddFromEachSetAndRefuseOtherTypes() throws Exception {
        open(2);
        List<StickerLayer> stickers = TemplateCollageActivity.templateView.stickerCanvas.getStickers();
        Intent result = new Intent().putExtra("stickerResName", "2");
        StickerFactory factory = new StickerFactory(screen);
        for (int type = 1; type <= 4; type++) {
            screen.onActivityResult(291, Activity.RESULT_OK, result.putExtra("stickerType", "" + type));
            StickerItem set = factory.getManager(StickerFactory.StickerType.values()[type - 1]);
            set.init();
            assertTrue(set.getRes("2").getBitmap(screen).sameAs(stickers.get(type - 1).getSticker().getBitmap()));
        }
        screen.onActivityResult(291, Activity.RESULT_OK, result.putExtra("stickerType", "5"));
        assertEquals("Sticker Add faile !", ShadowToast.getTextOfLatestToast());
        assertEquals(4, stickers.size());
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

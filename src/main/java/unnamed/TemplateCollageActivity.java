/*
 * Hosts the photo collage editor. It reads picked image URIs from the launching intent and decodes
 * them at an edge size that shrinks as the photo count grows. Once the asynchronous load succeeds,
 * it lays the photos into the first template of a TemplateManager on the TemplateView. The bottom
 * bar opens panels (template, adjust, background, label, frame, sticker, common) inside
 * ly_sub_function, and the toggle methods call resetPanels first to dispose the panel that was
 * showing. Per-photo tools act on the cell chosen through AppState.selectedItem and share
 * TemplateView's static selectedBitmap, editedBitmap, selectedImageView and blendView: opening a
 * tool snapshots editedBitmap, ok writes into collageBitmaps by identity, and cancel restores
 * selectedBitmap. The share button renders the collage container to a bitmap, saves it as a JPEG
 * and opens ShareActivity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.ixrovio.b612selfiecamera.R;
import com.ixrovio.b612selfiecamera.data.InstaTextView;
import com.ixrovio.b612selfiecamera.data.LibCollageViewSelectorFilter;
import com.ixrovio.b612selfiecamera.data.ShareActivity;
import com.ixrovio.b612selfiecamera.data.TemplateTopBar;
import com.ixrovio.b612selfiecamera.data.TemplateView;
import com.ixrovio.b612selfiecamera.data.ViewTemplateBottomBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TemplateCollageActivity extends BaseCollageActivity implements TemplateView.OnFilterClickListener, CommonPanel.OnCommonClickedListener, TemplatePanel.OnTemplateChangedListener {
    /**
     * The views and panels from here down are static, so one set is shared by every instance of
     * the activity. initView and the panel methods assign them through "this", and a second
     * instance overwrites the references that the first one held.
     */
    public static SeekBar contrastSeekBar;
    /**
     * Set to true when a panel is opened and back to false by resetPanels. onKeyDown reads it to
     * choose between closing the open panel and asking whether to leave the editor.
     */
    public static boolean panelOpen;
    public static ImageView closeBlendButton;
    public static ImageView cancelBlurButton;
    public static ImageView cancelContrastButton;
    public static ImageView cancelSharpnessButton;
    public static ImageView okBlendButton;
    public static ImageView okBlurButton;
    public static ImageView okContrastButton;
    public static ImageView okSharpnessButton;
    public static RelativeLayout ly_sub_function;
    /**
     * Released and nulled by resetPanels. Nothing else in this class creates it.
     */
    public static BlendView blendOverlay;
    /**
     * resetPanels and onDestroy recycle it if it is still live and then null it, so any bitmap
     * placed here is owned by this class.
     */
    public static Bitmap cachedBitmap;
    public static GradientPanel gradientView;
    /**
     * The bitmaps currently shown in the collage cells, in load order. The tool handlers find the
     * selected cell's slot by comparing references with templateView.getSelBitmap(), not with
     * equals, and replace that slot in place.
     */
    public static List<Bitmap> collageBitmaps;
    /**
     * Copies taken at load time, index-aligned with collageBitmaps. The reset button restores from
     * the same index, and picking a gallery photo overwrites both lists at that index.
     */
    public static List<Bitmap> originalBitmaps;
    /**
     * Checked by onKeyDown after the text overlay and before the panel check. If its onKeyDown
     * returns true, the back key is consumed there. resetPanels clears it.
     */
    public static BackKeyHandler keyInterceptor;
    public static StickerSelectorView stickerView;
    public static AdjustPanel adjustView;
    public static ItemStrip borderView;
    public static FrameSelectorView frameView;
    public static BackgroundSelectorView backgroundView;
    public static FrameLayout seekBarContainer;
    public static SubMenuView subMenuView;
    public static RelativeLayout sharpnessLayout;
    public static SeekBar sharpnessSeekBar;
    public static RelativeLayout swipLayout;
    public static TemplateView templateView;
    public static TemplatePanel templateChooser;
    public static ViewTemplateBottomBar bottomBar;
    public static RelativeLayout blendListLayout;
    public static HorizontalListView blendList;
    public static RelativeLayout blurLayout;
    public static SeekBar blurSeekBar;
    /**
     * The frame chosen in the frame panel. The constructor clears it, and onResume and changeScale
     * reapply it to the template view while it is non-null.
     */
    public static FrameRes selectedFrame;
    public static LinearLayout bottomSubMenu;
    public static View collageContainer;
    public static CommonPanel commonPanel;
    public static RelativeLayout contrastLayout;
    /**
     * Masks for the blend list. The blend adapter does not apply entry 0 as a mask: tapping
     * position 0 applies R.drawable.blank instead.
     */
    public static final Integer[] blendDrawables = new Integer[]{R.drawable.gradient1, R.drawable.i_mask_bokeh_1, R.drawable.i_mask_bokeh_2, R.drawable.i_mask_bokeh_3, R.drawable.i_mask_bokeh_4, R.drawable.i_mask_bokeh_5, R.drawable.i_mask_bokeh_6, R.drawable.i_mask_bokeh_7, R.drawable.i_mask_bokeh_8, R.drawable.i_mask_bokeh_9, R.drawable.i_mask_bokeh_10, R.drawable.i_mask_bokeh_11, R.drawable.i_mask_bokeh_12, R.drawable.i_mask_bokeh_13, R.drawable.i_mask_bokeh_14, R.drawable.i_mask_bokeh_15, R.drawable.i_mask_bokeh_16, R.drawable.i_mask_bokeh_17, R.drawable.i_mask_bokeh_18, R.drawable.i_mask_bokeh_19, R.drawable.i_mask_bokeh_20, R.drawable.i_mask_bokeh_21, R.drawable.i_mask_bokeh_22, R.drawable.i_mask_bokeh_23, R.drawable.i_mask_bokeh_24, R.drawable.i_mask_bokeh_25, R.drawable.i_mask_bokeh_26, R.drawable.i_mask_bokeh_27, R.drawable.i_mask_bokeh_28, R.drawable.i_mask_bokeh_29, R.drawable.i_mask_bokeh_30, R.drawable.i_mask_bokeh_31, R.drawable.i_mask_artistic_1, R.drawable.i_mask_artistic_2, R.drawable.i_mask_artistic_3, R.drawable.i_mask_artistic_4, R.drawable.i_mask_artistic_5, R.drawable.i_mask_artistic_6, R.drawable.i_mask_artistic_7, R.drawable.i_mask_artistic_8, R.drawable.i_mask_artistic_9, R.drawable.i_mask_artistic_10, R.drawable.i_mask_artistic_11, R.drawable.i_mask_artistic_12, R.drawable.i_mask_artistic_13, R.drawable.i_mask_artistic_14, R.drawable.i_mask_artistic_15, R.drawable.i_mask_artistic_16, R.drawable.i_mask_artistic_17, R.drawable.i_mask_lights_1, R.drawable.i_mask_lights_3, R.drawable.i_mask_lights_4, R.drawable.i_mask_lights_5, R.drawable.i_mask_lights_6, R.drawable.i_mask_lights_7, R.drawable.i_mask_lights_8, R.drawable.i_mask_lights_9, R.drawable.i_mask_lights_10, R.drawable.i_mask_lights_11, R.drawable.i_mask_lights_12, R.drawable.i_mask_lights_13, R.drawable.i_mask_lights_14, R.drawable.i_mask_lights_15, R.drawable.i_mask_lights_16, R.drawable.i_mask_lights_17, R.drawable.i_mask_lights_18, R.drawable.i_mask_lights_20, R.drawable.i_mask_lights_21, R.drawable.i_mask_lights_22, R.drawable.i_mask_lights_23, R.drawable.i_mask_lights_24, R.drawable.i_mask_lights_25, R.drawable.i_mask_lights_27, R.drawable.i_mask_lights_28, R.drawable.i_mask_lights_29, R.drawable.i_mask_lights_30, R.drawable.i_mask_lights_31, R.drawable.i_mask_lights_32, R.drawable.i_mask_lights_33, R.drawable.i_mask_lights_34, R.drawable.i_mask_lights_35, R.drawable.i_mask_lights_36, R.drawable.i_mask_lights_37, R.drawable.i_mask_lights_38};
    public static final Integer[] overlayDrawables = new Integer[]{R.drawable.gradient1, R.drawable.overlay_01, R.drawable.overlay_02, R.drawable.overlay_03, R.drawable.overlay_04, R.drawable.overlay_05, R.drawable.overlay_06, R.drawable.overlay_07, R.drawable.overlay_08, R.drawable.overlay_09, R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12, R.drawable.overlay_13, R.drawable.overlay_14, R.drawable.overlay_15, R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18, R.drawable.overlay_19, R.drawable.overlay_20, R.drawable.overlay_21, R.drawable.overlay_22, R.drawable.overlay_23, R.drawable.overlay_24, R.drawable.overlay_26, R.drawable.overlay_27, R.drawable.overlay_28};
    public static int currentIndex = 0;
    public static int scrollOffset = 0;
    /**
     * Set to true when a per-photo tool opens and to false when its ok, cancel or the dismiss
     * button runs.
     */
    public static boolean isEditing = false;
    /**
     * Set to true by any tap in the blend list, including the position 0 that clears the mask.
     */
    public static boolean linearApplied = false;
    public LinearLayout mirrorButton;
    public LinearLayout changePhotoButton;
    public LinearLayout resetButton;
    public LinearLayout rotateButton;
    public LinearLayout swapButton;
    FrameLayout main;
    ImageView doneButton;
    /**
     * Pixel height left for the collage after subtracting the bars. initView computes it and
     * changeScale compares it against the width-derived height to choose which side limits the
     * collage.
     */
    int availableHeight;
    int screenWidth;
    boolean hasEdited;
    ImageView textToolButton;
    AlertDialog textDialog;
    TextView textPreview;
    /**
     * Parsed from the intent's "uris" list in onCreate. Its size picks the decode edge, decides
     * whether initView builds a TemplateManager, and decides whether the exchange hint can show.
     */
    List<Uri> imageUris;
    /**
     * With collageHeight, the pixel size passed to every setTemplate call. initView sets both, and
     * changeScale recomputes both.
     */
    private int collageWidth;
    ImageView cancelButton;
    ImageView colorButton;
    EditText textInput;
    GridView backgroundGrid;
    GridView fontGrid;
    public ImageView blendCloseButton;
    public LinearLayout sharpenButton;
    public LinearLayout blendButton;
    public LinearLayout blurButton;
    public LinearLayout dismissButton;
    public LinearLayout contrastButton;
    public LinearLayout effectButton;
    ImageView fontButton;
    private InstaTextView textOverlay;
    private View ly_back_container;
    /**
     * Built in initView when more than one URI was passed, and possibly rebuilt in onLoadSuccess
     * from the loaded bitmaps. initTemplate builds one from the bitmap count if it is still null.
     */
    private TemplateManager templateAdapter;
    /**
     * The shadow slider that common item 4 creates. onCommonClicked removes it from
     * seekBarContainer and nulls it on every click, so a fresh slider is built the next time.
     */
    private SeekBar bgSeekBar;
    private TextView message;
    /**
     * Flags set in onActivityResult from result codes 256 and 257 and consumed in onResume, which
     * reopens the sticker or background panel and clears the flag.
     */
    private boolean resumeSticker;
    private boolean resumeBackground;
    private TemplateTopBar topBar;
    /**
     * Request code whose RESULT_OK reply carries "stickerResName" and "stickerType" extras for
     * addStickerFromIntent.
     */
    private int stickerRequestCode = 291;
    /**
     * Holds 0 for no background, or the drawable resource id picked in BgAdapter (the resource id,
     * not the grid position). The done button passes it to BitmapFactory.decodeResource.
     */
    int selectedBgIndex = 0;
    /**
     * Backgrounds for the text dialog grid. BgAdapter treats position 0 as no background and
     * clears the preview's background instead of using the entry.
     */
    int[] bgDrawables = new int[]{
            R.drawable.bggg,
            R.drawable.ground_0,
            R.drawable.ground_1,
            R.drawable.ground_2,
            R.drawable.ground_3,
            R.drawable.ground_4,
            R.drawable.ground_5,
            R.drawable.ground_6,
            R.drawable.ground_7,
            R.drawable.ground_8,
            R.drawable.ground_9,
            R.drawable.ground_10,
            R.drawable.ground_11,
            R.drawable.ground_12,
            R.drawable.ground_13,
            R.drawable.ground_14,
            R.drawable.ground_15,
            R.drawable.ground_16,
            R.drawable.ground_17,
            R.drawable.ground_18,
            R.drawable.ground_19,
            R.drawable.ground_20};
    /**
     * Whether the collage shadow is on. Common item 4 sets it, resetShadow clears it, and
     * onTemplateChanged reapplies it after a new template is set.
     */
    private boolean shadowEnabledFlag = false;
    /**
     * Feeds blendList with one row per blendDrawables entry. getItem returns null and the id is
     * the position, so only the position carries meaning.
     */
    private BaseAdapter blendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return blendDrawables.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Inflates a fresh row on every call without reusing the convertView argument. The click
        // listener captures the final position to pick the mask.
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.blend_item, null);
            ImageView filter_imageView = (ImageView) itemView.findViewById(R.id.imageView_filter);
            filter_imageView.setImageResource(blendDrawables[position]);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearApplied = true;
                    // Position 0 is the "no mask" entry: it applies the blank drawable and returns
                    // before the general case below.
                    if (position == 0) {
                        templateView.setBlendMask(R.drawable.blank);
                        return;
                    }
                    templateView.setBlendMask(blendDrawables[position]);
                }
            });
            return itemView;
        }

    };
    /**
     * Font asset file names. AppState.fontIndex indexes this array when the text dialog builds a
     * Typeface, and FontAdapter shows one cell per entry.
     */
    String[] fontFiles = new String[]{"1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf", "8.ttf", "9.ttf", "10.ttf", "11.ttf",
            "12.ttf", "13.ttf", "14.ttf", "15.ttf", "16.ttf", "17.ttf", "18.otf", "19.ttf", "20.ttf", "21.ttf",
            "22.ttf", "23.ttf", "24.otf", "25.ttf", "26.ttf", "27.ttf", "28.ttf", "29.ttf"};
    int maxSize = 960;
    private String frameTag = "";
    private String templateTag = "";
    int pendingIndex;
    Bitmap savedBitmap;
    int collageHeight;
    /**
     * The collage aspect ratio, as height over width: 1.0 is square, 1.3333334 is 3:4 and 0.75 is
     * 4:3. Only changeScale changes it, and onCommonClicked compares it exactly against those
     * literals.
     */
    float scale;
    /**
     * Duration in milliseconds of the slide-in animations used when a bottom-bar panel opens.
     */
    int animDuration;
    /**
     * Cleared when saving fails.
     */
    boolean isSaving;
    private TemplateCollageActivity.AdPlacement adPlacement;
    /**
     * Bottom margin in dp for ly_sub_function while a panel is open: 50 by default, and 80 after
     * fitForPad runs on a tablet with a top ad.
     */
    private int bottomOffset;
    int extraOffset;
    /**
     * Created on the main thread by the constructor. changeScale posts its delayed frame and
     * rotation reapply through it.
     */
    Handler handler;
    int defaultSharpness;
    int contrastValue;
    /**
     * Starting progress of the shadow slider, and the last value the user chose. The slider
     * listener writes it back, so a new slider resumes where the old one stopped.
     */
    int shadowValue;

    /**
     * Sets instance defaults. panelOpen and selectedFrame are static, so creating a new activity
     * also clears the values an earlier instance left behind.
     */
    public TemplateCollageActivity() {
        panelOpen = false;
        this.pendingIndex = 0;
        this.savedBitmap = null;
        selectedFrame = null;
        this.collageHeight = 0;
        this.scale = 1.0F;
        this.animDuration = 300;
        this.isSaving = false;
        this.adPlacement = TemplateCollageActivity.AdPlacement.TopAD;
        this.bottomOffset = 50;
        this.extraOffset = 0;
        this.handler = new Handler();
        this.defaultSharpness = 20;
        this.contrastValue = 0;
        this.shadowValue = 10;
    }

    /**
     * Startup order: the window is prepared and the layout set, the intent's URIs are parsed, the
     * typefaces are registered with InstaTextView, the views are wired, and then the photo load is
     * started. The rest of the setup (template, first panel) happens later, in
     * CollageLoadListener.onLoadSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView, or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.collage_activity_template);
        if (!this.hasEdited) {
            this.hasEdited = true;
        }

        // FLAG_FULLSCREEN is passed as both the value and the mask.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The launching intent must carry a "uris" string list. Each string is parsed to a Uri in
        // its original order, and that order is the order in which the photos reach the cells.
        ArrayList uriList = this.getIntent().getStringArrayListExtra("uris");
        this.imageUris = new ArrayList();

        for (int i = 0; i < uriList.size(); ++i) {
            this.imageUris.add(Uri.parse((String) uriList.get(i)));
        }

        // Builds one Typeface per FontListLoader entry and hands the list to InstaTextView's
        // static setter before any text view is created.
        List tfList = new LinkedList();
        FontListLoader fontObj = new FontListLoader();
        int fontCount = fontObj.getCount();

        for (int i = 0; i < fontCount; ++i) {
            tfList.add(fontObj.getRes(i).getTypeface(this));
        }
        InstaTextView.setTfList(tfList);
        // initView reads imageUris, so it must run after the list above is filled.
        this.initView();
        View ad_view = this.findViewById(R.id.ad_banner);
        ((LinearLayout) ad_view).removeAllViews();
        // The edge size depends only on how many URIs were passed. The example in the method
        // comment covers three photos.
        int size = this.getMaxImageSize(maxSize, this.imageUris.size());
        // Decoding runs asynchronously. CollageLoadListener shows progress when the load starts
        // and, on success, builds the template and opens the template panel.
        ImageLoader.load(this, this.imageUris, size, new TemplateCollageActivity.CollageLoadListener());
        // Ties the text overlay to the template view's sticker canvas in both directions, so text
        // added through the overlay draws on the same canvas as stickers.
        this.textOverlay = (InstaTextView) this.findViewById(R.id.instaTextView);
        this.textOverlay.getShowTextView().setStickerCanvasView(this.templateView.getSfcView_faces());
        this.templateView.setTextStickerView(this.textOverlay.getShowTextView());
        // getAdPlacement in this class returns NoAD, so layoutWithoutAd runs. The top-ad layout
        // and loadAd are reached only when the method returns TopAD.
        if (this.getAdPlacement() == AdPlacement.NoAD) {
            this.layoutWithoutAd();
        } else if (this.getAdPlacement() == AdPlacement.TopAD) {
            this.layoutWithTopAd();
            this.loadAd((LinearLayout) ad_view);
        }

        // Runs after the layout choice, so fitForPad can override the bar heights and margins that
        // layoutWithTopAd set.
        this.setupBottomBarItems();
        this.fitForPad();
    }

    /**
     * Enlarges the top and bottom bars to 80 dp, lifts the seek bar container and the banner, and
     * raises bottomOffset to 80, so panels opened later sit above the taller bar. It acts only
     * when isPad() is true and the placement is TopAD; any failure, such as a layout-params cast,
     * is logged and leaves the layout as it was.
     */
    private void fitForPad() {
        try {
            if (this.isPad() && this.getAdPlacement() == AdPlacement.TopAD) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.topBar.getLayoutParams();
                lp.height = DisplayUtil.dpToPx(this, 80.0F);
                this.topBar.fitPad();
                lp = (RelativeLayout.LayoutParams) this.bottomBar.getLayoutParams();
                lp.height = DisplayUtil.dpToPx(this, 80.0F);
                this.bottomBar.fitPad();
                lp = (RelativeLayout.LayoutParams) this.seekBarContainer.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dpToPx(this, 135.0F);
                lp = (RelativeLayout.LayoutParams) this.findViewById(R.id.ad_banner).getLayoutParams();
                lp.topMargin = DisplayUtil.dpToPx(this, 80.0F);
                lp.height = DisplayUtil.dpToPx(this, 100.0F);
                this.bottomOffset = 80;
            }
        } catch (Exception ex) {
            Log.e("Erorrrrr:fitforPad()", "" + ex.toString());
        }

    }

    /**
     * Hides the bottom-bar items that getUnShowItems lists. A null list leaves every item shown.
     */
    private void setupBottomBarItems() {
        List<ViewTemplateBottomBar.BottomItem> unShowItems = this.getUnShowItems();
        if (unShowItems != null) {
            this.bottomBar.setUnShowItems(unShowItems);
        }

    }

    /**
     * Hook for filling the banner. This class loads nothing and reports false.
     */
    public boolean loadAd(LinearLayout adView) {
        return false;
    }

    /**
     * The placement consulted by onCreate, fitForPad and initView's height budget. This class
     * always answers NoAD.
     */
    public TemplateCollageActivity.AdPlacement getAdPlacement() {
        return TemplateCollageActivity.AdPlacement.NoAD;
    }

    /**
     * Tablet switch for fitForPad. This class always answers false.
     */
    public boolean isPad() {
        return false;
    }

    /**
     * Items to hide in the bottom bar. This class returns null, which setupBottomBarItems treats
     * as "hide nothing".
     */
    public List<ViewTemplateBottomBar.BottomItem> getUnShowItems() {
        return null;
    }

    /**
     * Runs after onActivityResult when returning from another activity, so the resume flags set
     * there are acted on here. It reapplies the chosen frame, refreshes the view and, on request,
     * reopens the sticker or background panel after clearing the others. Any exception is logged
     * and the rest of the step is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (selectedFrame != null) {
                this.templateView.setFrame(selectedFrame);
            }

            this.templateView.refresh();
            // collageBitmaps is null until the load succeeds. This guard keeps the rotation re-set
            // from running against an empty collage.
            if (this.collageBitmaps != null && this.templateAdapter != null && this.templateView != null) {
                this.templateView.setRotationDegree(this.templateView.getRotaitonDegree());
            }

            // resetPanels is called before showStickerPanel, so no leftover panel stays under the
            // sticker panel. The flag is cleared afterwards so the panel opens once per return.
            if (this.resumeSticker) {
                this.resetPanels();
                this.showStickerPanel();
                this.resumeSticker = false;
            }

            if (this.resumeBackground) {
                this.resetPanels();
                this.toggleBackgroundPanel();
                this.resumeBackground = false;
            }
        } catch (Exception ex) {

            Log.e("..................", "...................");
        }

    }

    /**
     * Returns the longest edge, in pixels, that each photo is decoded at; kind is the photo count
     * passed from onCreate. More photos get smaller edges. Counts outside 1..9 get 612. The second
     * value of each pair is used when NetworkUtil.isLowEndDevice() returns true. Example: three
     * photos give 700, or 500 on a low-end device.
     */
    public int getMaxImageSize(int size, int kind) {
        // Fallback edge for a photo count outside 1 to 9, including zero.
        int result = 612;
        boolean amplifier = !NetworkUtil.isLowEndDevice();
        switch (kind) {
            case 1:
                result = amplifier ? 960 : 800;
                break;
            case 2:
                result = amplifier ? 800 : 600;
                break;
            case 3:
                result = amplifier ? 700 : 500;
                break;
            case 4:
                result = amplifier ? 600 : 400;
                break;
            case 5:
                result = amplifier ? 520 : 340;
                break;
            case 6:
                result = amplifier ? 460 : 300;
                break;
            case 7:
                result = amplifier ? 450 : 300;
                break;
            case 8:
                result = amplifier ? 430 : 280;
                break;
            case 9:
                result = amplifier ? 400 : 260;
        }

        return result;
    }

    /**
     * Looks up every view, registers all tool and panel listeners, and computes the collage size.
     * The listeners read templateView, which is assigned near the end of this method; they run
     * only on later clicks, so the field is set by then. A maintainer adding code here that uses
     * templateView immediately must place it after that assignment.
     */
    private void initView() {
        this.main = (FrameLayout) this.findViewById(R.id.main);

        this.ly_sub_function = (RelativeLayout) this.findViewById(R.id.ly_sub_function);
        this.seekBarContainer = (FrameLayout) this.findViewById(R.id.seekbarlayout);
        // With a single URI no manager is built here. onLoadSuccess builds it later from the
        // decoded bitmap's width and height.
        if (this.imageUris.size() > 1) {
            this.templateAdapter = new TemplateManager(this, this.imageUris.size());
        }

        this.bottomBar = (ViewTemplateBottomBar) this.findViewById(R.id.viewTemplateBottomBar1);
        this.bottomSubMenu = (LinearLayout) this.findViewById(R.id.bottomSubFunctions);
        this.swipLayout = (RelativeLayout) this.findViewById(R.id.swiplayout);

        this.effectButton = (LinearLayout) this.findViewById(R.id.effect);
        this.rotateButton = (LinearLayout) this.findViewById(R.id.rorate);
        this.mirrorButton = (LinearLayout) this.findViewById(R.id.mirror);
        this.dismissButton = (LinearLayout) this.findViewById(R.id.dismis);
        this.contrastButton = (LinearLayout) this.findViewById(R.id.contrast);
        this.blendButton = (LinearLayout) this.findViewById(R.id.blend);
        this.resetButton = (LinearLayout) this.findViewById(R.id.reset);
        this.changePhotoButton = (LinearLayout) this.findViewById(R.id.changePhoto);
        this.swapButton = (LinearLayout) this.findViewById(R.id.swip);
        this.blurButton = (LinearLayout) this.findViewById(R.id.blur);
        this.sharpenButton = (LinearLayout) this.findViewById(R.id.sharpen);
        this.blendListLayout = (RelativeLayout) this.findViewById(R.id.blend_horizontalListView);
        this.blendList = (HorizontalListView) this.findViewById(R.id.blend_scrollView);
        this.blendCloseButton = (ImageView) this.findViewById(R.id.ivCloseBlend);
        this.blendList.setAdapter(blendAdapter);
        this.contrastLayout = (RelativeLayout) this.findViewById(R.id.contrast_seekbar);
        this.contrastSeekBar = (SeekBar) this.findViewById(R.id.contrast_seekbar1);
        this.blurSeekBar = (SeekBar) this.findViewById(R.id.blur_seekbar1);
        // Blur progress runs from 0 to 400, and every change passes the raw progress to
        // blurBitmap.
        this.blurSeekBar.setMax(400);
        this.sharpnessSeekBar = (SeekBar) this.findViewById(R.id.Sharpness_seekbar1);
        this.sharpnessLayout = (RelativeLayout) this.findViewById(R.id.Sharpness_seekbar);
        this.blurLayout = (RelativeLayout) this.findViewById(R.id.blur_seekbar);
        this.okBlurButton = (ImageView) this.findViewById(R.id.ivOkBlur);
        this.okContrastButton = (ImageView) this.findViewById(R.id.ivOkcontrast);
        this.cancelBlurButton = (ImageView) this.findViewById(R.id.ivCancelBlur);
        this.cancelContrastButton = (ImageView) this.findViewById(R.id.ivCancelcontrast);
        this.okSharpnessButton = (ImageView) this.findViewById(R.id.ivOkSharpness);
        this.cancelSharpnessButton = (ImageView) this.findViewById(R.id.ivCancelSharpness);
        this.okBlendButton = (ImageView) this.findViewById(R.id.ivOkBlend);
        this.closeBlendButton = (ImageView) this.findViewById(R.id.ivCloseBlend);


        // Tapping the background deselects all stickers, redraws the canvas and then runs the
        // dismiss handler, which commits any open tool and returns to the main bottom bar.
        this.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateCollageActivity.this.templateView.stickerCanvas.deselectAll();
                TemplateCollageActivity.this.templateView.stickerCanvas.invalidate();
                TemplateCollageActivity.this.dismissButton.performClick();
            }
        });
        // Swaps the selected cell's photo. The dismiss click runs first so any open tool is
        // committed before the swap, then editedBitmap is refreshed from the selected bitmap.
        this.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasEdited) {
                    hasEdited = true;
                }
                templateView.select(AppState.selectedItem);
                dismissButton.performClick();
                TemplateView.editedBitmap = null;
                Bitmap bmp = TemplateView.selectedBitmap;

                // If no cell is selected, selectedBitmap is null and the copy throws. The
                // exception is swallowed and editedBitmap stays null.
                try {
                    TemplateView.editedBitmap = bmp.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                Log.e("Selected:", "" + AppState.selectedItem);
                templateView.swap(AppState.selectedItem);
            }
        });
        // Opens the system picker. The reply comes back in onActivityResult under request code
        // 12345, which replaces the selected cell.
        this.changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TemplateCollageActivity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 12345);
            }
        });
        // Restores the selected cell's load-time copy. The matching slot is found by reference,
        // and with no selection nothing in the list matches.
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < collageBitmaps.size(); i++) {
                    if (collageBitmaps.get(i) == templateView.getSelBitmap()) {
                        collageBitmaps.set(i, originalBitmaps.get(i));
                        TemplateView.selectedBitmap = originalBitmaps.get(i);
                    }
                }
                // selectedBitmap is read back from the view rather than taken from the list, so it
                // reflects what the view now holds.
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                TemplateView.selectedImageView.setImageBitmapWithStatKeep(null);
                TemplateView.selectedImageView.setImageBitmap(TemplateView.selectedBitmap, false);
                TemplateView.selectedImageView.invalidate();
            }
        });
        // Rotates the selected cell by 90 degrees. Open tools are committed through their ok
        // buttons first, so an unfinished blur, contrast, sharpness or blend edit is kept, not
        // lost.
        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                // Apply any tool panel that is still open before rotating.
                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                // All tool layouts are hidden before the rotation, so the slider panels leave the
                // screen together.
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                // Each press adds a quarter turn. Four presses bring the cell back to its starting
                // angle.
                templateView.rotateSelected(90.0F);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        // Toggles the effect filter bar for the selected cell. The open tools are committed first,
        // then the sub menu and swap row are shown. A BlendView is created when none exists;
        // otherwise the existing one is released and removed.
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                // Marks editing as active and shows the per-photo menu. Long click on the selected
                // image is enabled while the menu is up.
                isEditing = true;
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                // Slides up from 50 pixels below its final position to 0 over 300 ms; the values
                // are pixels, not dp.
                TranslateAnimation leftAnimation = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
                leftAnimation.setDuration(300L);
                // Without a filter listener the effect bar is neither created nor removed, and
                // only the menu changes above take effect.
                if (templateView.filterListener != null) {
                    if (TemplateView.blendView == null) {
                        TemplateView.blendView = new BlendView(templateView.context, TemplateView.selectedBitmap);
                        templateView.filterListener.addFilterBar(TemplateView.blendView);
                        TemplateView.blendView.startAnimation(leftAnimation);
                    } else {
                        TemplateView.blendView.release();
                        templateView.filterListener.removeFilterBar(TemplateView.blendView);
                        TemplateView.blendView = null;
                        bottomBar.setVisibility(View.GONE);
                        bottomSubMenu.setVisibility(View.VISIBLE);
                        TemplateView.selectedImageView.setlongclickEnable(true);
                        swipLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The common exit from per-photo editing. It commits any open tool, closes the effect bar,
        // hides the sub menu and tool layouts, and shows the main bottom bar again. The background
        // tap reaches it with no cell selected, hence the null checks below.
        this.dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap tempBitmap;
                // The editedBitmap refresh is skipped when nothing is selected, so no copy is
                // attempted on null here.
                if (TemplateView.selectedBitmap != null) {
                    TemplateView.editedBitmap = null;
                    tempBitmap = TemplateView.selectedBitmap;

                    try {
                        TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                    } catch (Exception ex) {
                    }
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                isEditing = false;
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                bottomSubMenu.setVisibility(View.GONE);
                // selectedImageView may still be null before any cell was tapped. The background
                // tap can reach this handler in that state.
                if (TemplateView.selectedImageView != null) {
                    TemplateView.selectedImageView.setlongclickEnable(false);
                }

                swipLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        // Mirrors the selected cell after committing any open tool, using the same sequence as the
        // rotate handler.
        this.mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasEdited) {
                    hasEdited = true;
                }

                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                // The 180 passed here is handed to flipSelected as is. Pressing twice returns the
                // cell to its first orientation.
                templateView.flipSelected(180.0F);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        // Opens the contrast slider for the selected cell. The contrast check below commits an
        // already open contrast edit before the slider is shown again, so two opens in a row keep
        // the first result.
        this.contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                isEditing = true;
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                TranslateAnimation leftAnimation = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
                leftAnimation.setDuration(300L);
                TemplateCollageActivity.this.contrastLayout.startAnimation(leftAnimation);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.VISIBLE);
                sharpnessLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        this.blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                isEditing = true;
                TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
                slideAnimation.setDuration(300L);
                blurLayout.startAnimation(slideAnimation);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }

            }
        });
        this.blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                isEditing = true;
                TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
                slideAnimation.setDuration(300L);
                blendListLayout.startAnimation(slideAnimation);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.VISIBLE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }

            }
        });
        this.sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!hasEdited) {
                    hasEdited = true;
                }

                templateView.select(AppState.selectedItem);
                TemplateView.editedBitmap = null;
                Bitmap tempBitmap = TemplateView.selectedBitmap;

                try {
                    TemplateView.editedBitmap = tempBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (TemplateCollageActivity.this.blurLayout.isShown()) {
                    TemplateCollageActivity.this.okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (TemplateCollageActivity.this.contrastLayout.isShown()) {
                    TemplateCollageActivity.this.okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (TemplateCollageActivity.this.sharpnessLayout.isShown()) {
                    TemplateCollageActivity.this.okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (TemplateCollageActivity.this.blendListLayout.isShown()) {
                    TemplateCollageActivity.this.okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if (TemplateView.blendView != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                isEditing = true;
                TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, 50.0F, 0.0F);
                slideAnimation.setDuration(300L);
                sharpnessLayout.startAnimation(slideAnimation);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.VISIBLE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }


            }
        });
        // Each move applies the raw progress to the selected cell at once. The change is kept only
        // when the ok button writes editedBitmap into collageBitmaps; cancel restores
        // selectedBitmap.
        this.contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                templateView.setContrast(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Blurs the view's current bitmap on every progress event. A fast drag therefore triggers
        // one blur per reported step, up to the maximum of 400.
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                templateView.blurBitmap(templateView.getSelBitmap(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Like contrast, sharpness is applied live by progress and is committed or undone by the
        // ok and cancel buttons.
        this.sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                templateView.setSharpness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Commits the blur. The slot holding the view's current bitmap is replaced with
        // editedBitmap, selectedBitmap is refreshed from the view, and the tool layouts close
        // while the per-photo menu stays open.
        this.okBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isEditing = false;
                // The slot is found by reference. If the view holds a bitmap that is not in the
                // list, nothing is replaced.
                for (int j = 0; j < collageBitmaps.size(); j++) {
                    if (collageBitmaps.get(j) == templateView.getSelBitmap()) {
                        collageBitmaps.set(j, TemplateView.editedBitmap);
                    }

                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }

        });
        // Undoes the blur by putting back selectedBitmap, the bitmap selected before the tool
        // opened. collageBitmaps is left unchanged.
        this.cancelBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isEditing = false;
                // The NoReset variant is used so that putting back the old bitmap does not reset
                // the cell's other view state.
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }

        });

        // Commits contrast the same way okBlur commits blur: the matching slot gets editedBitmap,
        // selectedBitmap is read back from the view, and the sliders close.
        this.okContrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isEditing = false;

                for (int i = 0; i < collageBitmaps.size(); i++) {
                    if (collageBitmaps.get(i) == templateView.getSelBitmap()) {
                        collageBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }

            }
        });
        // Undoes contrast by putting selectedBitmap back into the view. The list is left
        // unchanged.
        this.cancelContrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isEditing = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }


            }
        });
        // Commits sharpness by reference match and refreshes selectedBitmap from the view.
        this.okSharpnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isEditing = false;
                for (int i = 0; i < collageBitmaps.size(); i++) {
                    if (collageBitmaps.get(i) == templateView.getSelBitmap()) {
                        collageBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        // Undoes sharpness by putting selectedBitmap back into the view.
        this.cancelSharpnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isEditing = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        // Commits the blend mask. This handler sets selectedBitmap directly to editedBitmap
        // instead of reading it back from the view, and it changes no layout visibility. The
        // calling handler decides what to hide.
        this.okBlendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                isEditing = false;
                for (int i = 0; i < collageBitmaps.size(); i++) {
                    if (collageBitmaps.get(i) == templateView.getSelBitmap()) {
                        collageBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                // After this line selectedBitmap and the list slot refer to the same editedBitmap
                // object.
                TemplateView.selectedBitmap = TemplateView.editedBitmap;
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;

                }
            }
        });
        // Bound to R.id.ivCloseBlend, the same view also stored as blendCloseButton. It undoes the
        // blend by restoring selectedBitmap.
        this.closeBlendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                isEditing = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);   //Show bottomSubMenu
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendListLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.blendView != null) {
                    TemplateView.blendView.release();
                    templateView.filterListener.removeFilterBar(TemplateView.blendView);
                    TemplateView.blendView = null;
                }
            }
        });
        // Bottom-bar taps go to BottomBarListener, which opens or toggles the panels. The top
        // bar's share button goes to saveCollage.
        this.bottomBar.setOnTemplateBottomBarItemClickListener(new TemplateCollageActivity.BottomBarListener());
        this.topBar = (TemplateTopBar) this.findViewById(R.id.templateTopBar);
        this.topBar.setOnTemplateTopBarListener(new TemplateCollageActivity.TopBarListener());
        this.ly_back_container = this.findViewById(R.id.ly_back_container);
        this.ly_back_container.setOnClickListener(new TemplateCollageActivity.BackClickListener());
        // From here on templateView is set. Earlier code in this method only stores listeners that
        // use it later.
        this.templateView = (TemplateView) this.findViewById(R.id.templateView);
        // Drawing cache is enabled on the collage view.
        this.templateView.setDrawingCacheEnabled(true);
        this.templateView.setFilterOnClickListener(this);
        this.message = (TextView) this.findViewById(R.id.txtmessage);
        // With one photo the exchange hint starts hidden.
        if (this.imageUris != null && this.imageUris.size() == 1) {
            this.message.setVisibility(View.INVISIBLE);
        }
        // The clear and select callbacks hide or show the exchange hint as cells are deselected or
        // picked.
        this.templateView.itemClearListener = new TemplateCollageActivity.MessageHideListener();
        this.templateView.itemSelectListener = new TemplateCollageActivity.ImageExchangeListener();
        this.collageContainer = this.findViewById(R.id.collage_image_container);
        // Space in dp reserved for bars: 175 without ads, 225 with an ad, and 112 more when a
        // navigation bar is present. Example: with no ad and a navigation bar, 287 dp are
        // reserved.
        int cotrolLayoutHeight = 175;
        if (this.getAdPlacement() != AdPlacement.NoAD) {
            cotrolLayoutHeight = 225;
        }

        if (NavBarUtil.hasNavigationBar(this)) {
            cotrolLayoutHeight += 112;
        }

        // availableHeight is computed in dp and then converted to pixels, so the comparison below
        // is between pixels.
        this.availableHeight = DisplayUtil.getScreenHeightDp(this) - cotrolLayoutHeight;
        this.availableHeight = DisplayUtil.dpToPx(this, this.availableHeight);
        this.screenWidth = DisplayUtil.getScreenWidth(this);
        // Fits a square collage. Example: a 1080 px wide screen with 1500 px available gives 1080
        // by 1080; with 900 px available it gives 900 by 900. Either way scale starts at 1.
        if (this.availableHeight > (int) (this.screenWidth + 0.5F)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            lp.width = this.screenWidth;
            lp.height = (int) (this.screenWidth + 0.5F);
            this.scale = 1.0F;
            this.collageWidth = lp.width;
            this.collageHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            lp.width = (int) (this.availableHeight + 0.5F);
            lp.height = this.availableHeight;
            this.scale = 1.0F;
            this.collageWidth = lp.width;
            this.collageHeight = lp.height;
        }
    }

    /**
     * Margins for the top-ad layout, in dp: the collage container sits 110 from the top and 120
     * from the bottom, the panel area 50 above the bottom, the seek bars 110 above it, and the
     * banner 50 below the top. The banner is then made visible.
     */
    protected void layoutWithTopAd() {

        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.collageContainer.getLayoutParams();
        if (containerParams != null) {
            containerParams.bottomMargin = DisplayUtil.dpToPx(this, 120.0F);
            containerParams.topMargin = DisplayUtil.dpToPx(this, 110.0F);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.findViewById(R.id.ly_sub_function).getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = DisplayUtil.dpToPx(this, 50.0F);
        }

        View seekBarView = this.findViewById(R.id.seekbarlayout);
        lp = (RelativeLayout.LayoutParams) seekBarView.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = DisplayUtil.dpToPx(this, 110.0F);
        }

        seekBarView.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) this.findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = DisplayUtil.dpToPx(this, 0.0F);
        }

        View adView = this.findViewById(R.id.ad_banner);
        FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
        if (adParams != null) {
            adParams.topMargin = DisplayUtil.dpToPx(this, 50.0F);
        }

        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Margins for the no-ad layout. The container keeps a 120 dp bottom margin with no top margin,
     * the seek bars sit 110 dp up, and the banner is hidden. Any layout-params cast failure is
     * logged and the remaining steps are skipped.
     */
    protected void layoutWithoutAd() {
        try {
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.collageContainer.getLayoutParams();
            if (containerParams != null) {
                containerParams.bottomMargin = DisplayUtil.dpToPx(this, 120.0F);
            }

            RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.ly_sub_function).getLayoutParams();
            if (subFunctionParams != null) {
                subFunctionParams.bottomMargin = DisplayUtil.dpToPx(this, 50.0F);
            }

            View seekBarView = this.findViewById(R.id.seekbarlayout);
            FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams) seekBarView.getLayoutParams();
            if (seekBarParams != null) {
                seekBarParams.bottomMargin = DisplayUtil.dpToPx(this, 110.0F);
            }

            seekBarView.setLayoutParams(seekBarParams);
            LinearLayout.LayoutParams bottomBarParams = (LinearLayout.LayoutParams) this.findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
            if (bottomBarParams != null) {
                bottomBarParams.bottomMargin = DisplayUtil.dpToPx(this, 0.0F);
            }

            // INVISIBLE rather than GONE, so the banner keeps its space in the layout.
            this.findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            Log.e("Erorrr..5555555555555", ex.toString());
        }

    }

    /**
     * Applies the first template of the manager to the loaded bitmaps at the size initView
     * computed. It must run after onLoadSuccess has set collageBitmaps, since it reads its size.
     */
    private void initTemplate() {
        if (this.templateAdapter == null) {
            this.templateAdapter = new TemplateManager(this, this.collageBitmaps.size());
        }

        // Template 0 is the default shown after loading. If the manager has none for this count,
        // the collage is left without a template.
        TemplateRes tr = this.templateAdapter.getTemplate(0);
        if (tr == null) {
            HashMap params = new HashMap();
            params.put("TemplateResIsNull", "TemplateResIsNull_" + this.collageBitmaps.size());
        }

        // The image count, template, size and bitmap list are given to the view in this order
        // before setImages places the bitmaps.
        if (tr != null && this.collageBitmaps.size() > 0) {
            this.templateView.imageCount = this.collageBitmaps.size();
            this.templateView.setTemplate(tr, this.collageHeight, this.collageWidth);
            this.templateView.setBitmapList(this.collageBitmaps);
            this.templateView.setImages(this.collageBitmaps, true);
        }

    }

    /**
     * Called by the template panel when the user picks a template. The selection is cleared, the
     * chosen template is laid out at the current collage size, rotation goes back to 0 and the
     * shadow flag is reapplied.
     */
    @Override
    public void onTemplateChanged(Bitmap b, Resource res) {
        this.templateView.cancelSelection();
        TemplateRes tr = (TemplateRes) res;
        String templateName = res.getName();
        this.templateTag = "template_" + templateName;
        Log.e("this.useTemplateString:", this.templateTag);
        this.templateView.setTemplate(tr, this.collageHeight, this.collageWidth);
        // A new template starts unrotated, whatever angle the adjust panel had set before.
        this.templateView.setRotationDegree(0);
        this.templateView.setShadow(this.shadowEnabledFlag);
        Log.e("Width:", this.templateView.getCollageWidth() + "");
        Log.e("height", this.templateView.getCollageHeight() + "");
    }

    /**
     * Returns the editor to its no-panel state. It empties ly_sub_function and seekBarContainer,
     * disposes and nulls every panel, releases the blend overlay, recycles cachedBitmap, unselects
     * all bottom-bar items, clears panelOpen and drops the key interceptor. The toggle methods
     * call it before building their own panel.
     */
    public void resetPanels() {
        this.templateView.cancelSelection();
        this.ly_sub_function.removeAllViews();
        this.seekBarContainer.removeAllViews();
        this.subMenuView = null;
        if (adjustView != null) {
            adjustView = null;
        }

        // Disposing the template panel is guarded against any Throwable, so a failure there still
        // lets the remaining panels be cleared.
        if (this.templateChooser != null) {
            try {
                this.templateChooser.dispose();
                this.templateChooser = null;
            } catch (Exception ex) {
                Log.e("Erorrr..", ex.toString());
            } catch (Throwable t) {
                Log.e("Erorrrrr:fitforPad()", "" + t.toString());
            }
        }

        if (this.borderView != null) {
            this.borderView.dispose();
            this.borderView = null;
        }

        if (this.frameView != null) {
            this.frameView.dispose();
            this.frameView = null;
        }

        if (this.stickerView != null) {
            this.stickerView.dispose();
            this.stickerView = null;
        }

        if (this.backgroundView != null) {
            this.backgroundView.dispose();
            this.backgroundView = null;
        }

        if (this.commonPanel != null) {
            this.commonPanel = null;
        }

        if (blendOverlay != null) {
            blendOverlay.release();
            blendOverlay = null;
        }

        if (gradientView != null) {
            gradientView = null;
        }

        // Recycled only if still live, so a second call does not touch a recycled bitmap.
        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = null;
        // Unselects every bottom-bar item, so the opener that calls this afterwards highlights
        // only its own item.
        this.bottomBar.resetItems();
        panelOpen = false;
        this.keyInterceptor = null;
    }

    /**
     * Toggles the template strip. A second tap closes it. The first tap clears the other panels,
     * adds a 70 dp strip that slides up from its own height, and binds it to templateAdapter with
     * this activity as the change listener.
     */
    public void toggleTemplatePanel() {
        if (this.templateChooser != null) {
            this.resetPanels();
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Template, false);
        } else {
            this.resetPanels();
            panelOpen = true;
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Template, true);
            this.templateChooser = new TemplatePanel(this, null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.templateChooser.getLayoutParams();
            // 70 dp in pixels. Example: on a 3x screen, h is 210, so the strip starts 210 px below
            // its place and slides up.
            int h = DisplayUtil.dpToPx(this, 70.0F);
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }

            this.templateChooser.setLayoutParams(lp);
            TranslateAnimation leftAnimation = new TranslateAnimation(0.0F, 0.0F, h, 0.0F);
            leftAnimation.setDuration((long) this.animDuration);

            this.ly_sub_function.addView(this.templateChooser);

            try {
                // bottomOffset is in dp. Example: 50 dp on a 3x screen puts the panel area 150 px
                // above the bottom.
                lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dpToPx(this, this.bottomOffset);
                this.templateChooser.setManager(this.templateAdapter);
                this.templateChooser.setOnTemplateChangedListener(this);
                this.templateChooser.startAnimation(leftAnimation);
            } catch (Exception ex) {
                Log.e("Erorrr..66666666666666", ex.toString());
            }
        }
    }

    /**
     * Toggles the adjust panel. When it opens, its sliders are preset from the view's current
     * outer width, inner width, corner radius and rotation, and AdjustListener receives later
     * changes.
     */
    public void toggleAdjustPanel() {
        if (this.adjustView != null) {
            this.resetPanels();
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Adjust, false);
        } else {
            this.resetPanels();
            panelOpen = true;
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Adjust, true);
            this.adjustView = new AdjustPanel(this);

            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.adjustView.getLayoutParams();
                int h = DisplayUtil.dpToPx(this, 80.0F);
                if (lp == null) {
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                }

                this.adjustView.setLayoutParams(lp);
                TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, h, 0.0F);
                slideAnimation.setDuration((long) this.animDuration);
                this.ly_sub_function.addView(this.adjustView);
                lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dpToPx(this, this.bottomOffset);
                this.adjustView.setOuterValue(this.templateView.getOuterWidth());
                this.adjustView.setInnerValue(this.templateView.getInnerWidth());
                this.adjustView.setCornerValue(this.templateView.getRadius());
                // The rotation slider is offset by 15, which AdjustListener subtracts again.
                // Example: a view angle of -5 degrees shows as 10, and an angle of 0 shows as 15.
                this.adjustView.setRotationValue(this.templateView.getRotaitonDegree() + 15);
                this.adjustView.adjustListener = new TemplateCollageActivity.AdjustListener();
                this.adjustView.startAnimation(slideAnimation);
            } catch (Exception ex) {
                Log.e("Erorrr..8888888", ex.toString());
            }
        }
    }

    /**
     * Toggles the background selector. The selector slides up 120 dp, and its clicks go to
     * BgSelectListener. Errors during setup are logged.
     */
    public void toggleBackgroundPanel() {
        if (this.backgroundView != null) {
            this.resetPanels();
            Log.e("bgselector null", "...");
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Background, false);
        } else {
            try {
                this.resetPanels();
                this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Background, true);
                panelOpen = true;
                this.backgroundView = new BackgroundSelectorView(this, null);
                TranslateAnimation leftAnimation = new TranslateAnimation(0.0F, 0.0F, DisplayUtil.dpToPx(this, 120.0F), 0.0F);
                leftAnimation.setDuration((long) this.animDuration);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dpToPx(this, this.bottomOffset);
                this.ly_sub_function.addView(this.backgroundView);
                this.backgroundView.setOnNewBgItemClickListener(new TemplateCollageActivity.BgSelectListener());
                this.backgroundView.startAnimation(leftAnimation);
            } catch (Exception ex) {
                Log.e("erororxcvzxcvc", "" + ex.toString());
            }
        }
    }

    /**
     * Opens the sticker selector whatever state it was in; unlike the other panels, it has no
     * toggle. The panel area's bottom margin is set to 0, and the panel's height comes from
     * DisplayUtil.
     */
    public void showStickerPanel() {
        try {
            this.resetPanels();
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker, true);
            panelOpen = true;
            this.stickerView = new StickerSelectorView(this, null);
            RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) this.stickerView.getLayoutParams();
            int h = DisplayUtil.getStickerPanelHeight(this);
            if (stickerParams == null) {
                stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }

            this.stickerView.setLayoutParams(stickerParams);
            TranslateAnimation slideAnimation = new TranslateAnimation(0.0F, 0.0F, h, 0.0F);
            slideAnimation.setDuration((long) this.animDuration);
            this.ly_sub_function.addView(this.stickerView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
            // Zero margin here, while the other panels use bottomOffset.
            lp.bottomMargin = DisplayUtil.dpToPx(this, 0.0F);
            this.stickerView.setOnStickerChooseListener(new TemplateCollageActivity.StickerChooseListener());
        } catch (Exception ex) {
            Log.e("Errorfgfdgxvc", ex.toString());
        }
    }

    /**
     * Clears the panels, highlights the label item, opens the text dialog when the overlay exists,
     * and removes the highlight again after 500 ms.
     */
    public void onLabelClicked() {
        this.resetPanels();
        this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.label, true);
        if (this.textOverlay != null) {
            this.showTextDialog();
        }

        // A new Handler on the UI thread delays the un-highlight by half a second. Errors from the
        // bar are logged.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TemplateCollageActivity.this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.label, false);
                } catch (Exception ex) {
                    Log.e("Erorrr..", ex.toString());
                    ex.printStackTrace();
                }

            }
        }, 500L);
    }

    /**
     * Toggles the frame strip, a 70 dp panel that slides in like the template strip. A chosen
     * frame is stored in the static selectedFrame so that onResume and changeScale can reapply it.
     */
    public void toggleFramePanel() {
        if (this.frameView != null) {
            this.resetPanels();
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Frame, false);
        } else {
            this.resetPanels();
            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Frame, true);
            panelOpen = true;
            this.frameView = new FrameSelectorView(this, null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.frameView.getLayoutParams();
            int h = DisplayUtil.dpToPx(this, 70.0F);
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }

            this.frameView.setLayoutParams(lp);
            TranslateAnimation leftAnimation = new TranslateAnimation(0.0F, 0.0F, h, 0.0F);
            leftAnimation.setDuration((long) this.animDuration);

            this.ly_sub_function.addView(this.frameView);
            lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
            lp.bottomMargin = DisplayUtil.dpToPx(this, this.bottomOffset);
            // A null resource leaves the current frame in place. The selection is cleared even in
            // that case.
            this.frameView.setOnTemplateFrameSeletorListener(new FrameSelectorView.FrameSelectorListener() {
                @Override
                public void onFrameSelected(Resource res) {
                    TemplateCollageActivity.this.templateView.cancelSelection();
                    if (res != null) {
                        selectedFrame = (FrameRes) res;
                        TemplateCollageActivity.this.templateView.setFrame(selectedFrame);
                        TemplateCollageActivity.this.frameTag = "FrameUse_" + res.getName();
                    }
                }
            });
            this.frameView.startAnimation(leftAnimation);
        }
    }

    /**
     * Toggles the common panel, whose item clicks come back to onCommonClicked. The panel is added
     * with wrap-content height and slides up 70 dp.
     */
    private void showCommonPanel() {
        if (this.commonPanel != null) {
            this.resetPanels();
            this.commonPanel = null;
        } else {
            this.resetPanels();
            if (this.commonPanel == null) {
                this.commonPanel = new CommonPanel(this);
                this.commonPanel.setOnCommonClickedListener(this);
            }

            panelOpen = true;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.commonPanel.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // The panel is added and animated only when it is not already a child. After
            // resetPanels has emptied the container it is always absent here.
            if (this.ly_sub_function.indexOfChild(this.commonPanel) < 0) {
                TranslateAnimation leftAnimation = new TranslateAnimation(0.0F, 0.0F, DisplayUtil.dpToPx(this, 70.0F), 0.0F);
                leftAnimation.setDuration((long) this.animDuration);
                this.ly_sub_function.addView(this.commonPanel, lp);
                lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dpToPx(this, this.bottomOffset);
                this.commonPanel.startAnimation(leftAnimation);
            }

            this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Common, true);
        }
    }

    /**
     * Clears stickers, releases the view, and recycles every bitmap it, the save path and the
     * lists still hold, then resets the panels before the framework teardown in super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (this.templateView != null) {
            this.templateView.clearStickers();
            this.templateView.release();
            if (this.templateView.bitmapList != null) {
                for (int i = 0; i < this.templateView.bitmapList.size(); ++i) {
                    Bitmap bitmap = this.templateView.bitmapList.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        if (this.savedBitmap != null) {
            if (!this.savedBitmap.isRecycled()) {
                this.savedBitmap.recycle();
            }

            this.savedBitmap = null;
        }

        // collageBitmaps was handed to the view with setBitmapList, so the view's list may hold
        // the same bitmaps.
        if (this.collageBitmaps != null) {
            for (int i = 0; i < this.collageBitmaps.size(); ++i) {
                Bitmap bitmap = this.collageBitmaps.get(i);
                // The isRecycled check means a bitmap already recycled through the view's list
                // above is skipped here.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            this.collageBitmaps.clear();
            this.collageBitmaps = null;
        }

        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = null;
        // Runs after the bitmaps are gone. resetPanels touches only views and cachedBitmap, which
        // was already nulled on the line above.
        this.resetPanels();
        super.onDestroy();

    }

    /**
     * The back key is offered in priority order: the text overlay first, then any key interceptor,
     * then the open panel, which is closed; only with none of these does the exit dialog appear.
     * Other keys are not handled, and the method reports false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the text overlay reports it handled back, the remaining checks are skipped.
            if (this.textOverlay != null && this.textOverlay.handleBackKey()) {
                return false;
            }
            if (this.keyInterceptor != null && this.keyInterceptor.onKeyDown(keyCode, event)) {
                return false;
            }
            if (panelOpen) {
                this.resetPanels();
            } else {
                this.showBackDialog();
            }
        }
        return false;

    }

    /**
     * Captures and saves the collage. Sticker selection is cleared first so that no selection
     * frame ends up in the image; the container is then drawn at its current pixel size and saved
     * as a JPEG.
     */
    private void saveCollage() {
        // Deselection and invalidate happen before the capture. The draw below uses the canvas
        // state as it is at that moment.
        this.templateView.stickerCanvas.deselectAll();
        this.templateView.stickerCanvas.invalidate();
        NavBarUtil.getSaveSize("middle");
        // The container's current width and height are used. A container not yet laid out has zero
        // size, and createBitmap rejects zero dimensions.
        AppState.resultBitmap = getViewBitmap(this.collageContainer, this.collageContainer.getWidth(), this.collageContainer.getHeight());
        this.savedBitmap = AppState.resultBitmap;
        // On a non-null uri, the success callback stores the path, shows a toast and opens
        // ShareActivity. The progress indicator is dismissed whether or not a uri came back.
        ImageSaver.save(this, AppState.resultBitmap, StorageLocation.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaved(String filePath, Uri uri) {
                if (uri != null) {
                    AppState.savedPath = filePath;
                    Log.e("File Path:", filePath);
                    Toast.makeText(TemplateCollageActivity.this, "Photo saved Sucessfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
                    TemplateCollageActivity.this.startActivity(intent);
                }

                TemplateCollageActivity.this.dismissProgress();
            }

            // On failure the captured bitmap is recycled and dropped, the saving flag is cleared
            // and the progress indicator is dismissed.
            @Override
            public void onError(Exception e) {
                if (TemplateCollageActivity.this.savedBitmap != null && !TemplateCollageActivity.this.savedBitmap.isRecycled()) {
                    TemplateCollageActivity.this.savedBitmap.recycle();
                }

                TemplateCollageActivity.this.savedBitmap = null;
                TemplateCollageActivity.this.isSaving = false;
                TemplateCollageActivity.this.dismissProgress();
            }
        });
    }

    /**
     * Handles three kinds of reply: a sticker pick under code 291, the custom result codes 256 and
     * 257 that request reopening a panel, and a gallery pick under code 12345.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.stickerRequestCode) {
            this.addStickerFromIntent(data);
        }

        // Both resume flags are cleared on every result, so only the code returned this time can
        // set one for onResume.
        this.resumeBackground = false;
        this.resumeSticker = false;
        if (resultCode == 256) {
            this.resumeSticker = true;
        }

        if (resultCode == 257) {
            this.resumeBackground = true;
        }

        // The picked image replaces the selected cell in both collageBitmaps and
        // originalBitmaps, so a later reset keeps the new photo rather than the old one. A read
        // failure is only printed, and nothing changes.
        if (resultCode == RESULT_OK && requestCode == 12345) {
            try {
                Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                Log.e("Ga;lery Bitmap:", selectedImageBitmap.toString());
                for (int i = 0; i < collageBitmaps.size(); i++) {
                    if (collageBitmaps.get(i) == templateView.getSelBitmap()) {
                        collageBitmaps.set(i, selectedImageBitmap);
                        originalBitmaps.set(i, selectedImageBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                TemplateView.selectedImageView.setImageBitmapWithStatKeep(null);
                TemplateView.selectedImageView.setImageBitmap(selectedImageBitmap, false);
                TemplateView.selectedImageView.invalidate();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Adds a sticker named by the intent extras. Type "1" gives EMOJI, "2" HEART, "3" CUTE and "4"
     * COMICS; "0" does nothing; any other number shows a failure toast. A non-numeric type throws
     * in parsing and shows the same toast.
     */
    private void addStickerFromIntent(Intent data) {
        this.resetPanels();
        String resName = data.getStringExtra("stickerResName");
        String type = data.getStringExtra("stickerType");
        // Both extras must be present and non-empty; otherwise the method only clears the panels.
        if (resName != null && resName.length() > 0 && type != null && type.length() > 0) {
            try {
                // Example: "3" parses to 3 and selects CUTE below. "x" throws
                // NumberFormatException, which the catch turns into a toast.
                int typeValue = Integer.valueOf(type).intValue();
                if (typeValue != 0) {
                    StickerFactory.StickerType stickerType = StickerFactory.StickerType.EMOJI;
                    if (typeValue == 1) {
                        stickerType = StickerFactory.StickerType.EMOJI;
                    } else if (typeValue == 2) {
                        stickerType = StickerFactory.StickerType.HEART;
                    } else if (typeValue == 3) {
                        stickerType = StickerFactory.StickerType.CUTE;
                    } else {
                        if (typeValue != 4) {
                            Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                            return;
                        }

                        stickerType = StickerFactory.StickerType.COMICS;
                    }

                    // The sticker manager is initialised with this context before the named
                    // resource is looked up. The bitmap arrives in the callback and is added to
                    // the view there.
                    StickerItem stickerItem = new StickerFactory(this).getManager(stickerType);
                    if (stickerItem != null) {
                        stickerItem.setContext(this);
                        stickerItem.init();
                        stickerItem.getRes(resName).loadBitmap(this, new BitmapResource.ResourceLoadCallback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                TemplateCollageActivity.this.templateView.addSticker(bitmap);
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            } catch (Exception ex) {
                Log.e("Erorrr..", ex.toString());
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Places a filter bar from the template view into the panel area. The bar gets 60 dp of height
     * when it has no layout params, and it is centered. resetPanels runs before the add, so any
     * open panel is removed.
     */
    @Override
    public void addFilterBar(RelativeLayout layout) {
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 60.0F));
            }
            lp.gravity = Gravity.CENTER;
            layout.setLayoutParams(lp);
            // Clearing happens after the params are set but before the add, so the new bar is not
            // removed along with the old panels.
            this.resetPanels();
            this.ly_sub_function.addView(layout);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
            lp1.bottomMargin = DisplayUtil.dpToPx(this, this.bottomOffset);
        } catch (Exception ex) {
            Log.e("addFilterBar", ex.toString());
        }
    }


    /**
     * Removes only this bar. Other children of ly_sub_function stay.
     */
    @Override
    public void removeFilterBar(RelativeLayout layout) {
        this.ly_sub_function.removeView(layout);
    }

    /**
     * Resizes the collage to a new aspect ratio (height over width), fitting either to the screen
     * width or to availableHeight, then re-lays the template at that size and reapplies the frame
     * and rotation.
     */
    @Override
    public void changeScale(float scale) {
        try {
            this.scale = scale;
            FrameLayout.LayoutParams lp;
            // Width-limited case. Example: a 1080 px screen with scale 1.3333334 needs 1440 px;
            // with 1500 px available the collage is 1080 by 1440.
            if (this.availableHeight > (int) (this.screenWidth * this.scale + 0.5F)) {
                lp = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
                lp.width = this.screenWidth;
                lp.height = (int) (this.screenWidth * this.scale + 0.5F);
                this.collageWidth = lp.width;
                this.collageHeight = lp.height;
            } else {
                lp = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
                // Height-limited case. Example: with 1300 px available and scale 1.3333334, the
                // width is 1300 / 1.3333334 + 0.5, which truncates to 975, for a collage of 975 by
                // 1300.
                lp.width = (int) (this.availableHeight / this.scale + 0.5F);
                lp.height = this.availableHeight;
                this.collageWidth = lp.width;
                this.collageHeight = lp.height;
            }

            // A null template is passed with the new size, so the view lays out again at the new
            // dimensions.
            this.templateView.setTemplate((TemplateRes) null, this.collageHeight, this.collageWidth);
            this.templateView.setRotationDegree(this.templateView.getRotaitonDegree());
            // The frame and rotation are applied again 10 ms later through the handler, once the
            // resized layout has been posted, using the size stored above.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TemplateCollageActivity.selectedFrame != null) {
                        TemplateCollageActivity.this.templateView.setFrame(TemplateCollageActivity.selectedFrame, TemplateCollageActivity.this.collageWidth, TemplateCollageActivity.this.collageHeight);
                    }

                    TemplateCollageActivity.this.templateView.setRotationDegree(TemplateCollageActivity.this.templateView.getRotaitonDegree());
                }
            }, 10L);
        } catch (Exception ex) {
            Log.e("changeScale", ex.toString());
        }

    }

    /**
     * Handles the common panel items. Any shadow slider or sub menu from an earlier click is
     * removed first. Item 0 turns off the shadow and sets a white background, item 1 cycles the
     * aspect ratio, item 3 opens the gradient panel and item 4 turns on the shadow and shows its
     * slider. Item 2 and any other position do nothing beyond the removal.
     */
    @Override
    public void onCommonClicked(int position) {
        try {
            // Removing the slider here means item 4 builds a new one each time it is clicked.
            if (this.bgSeekBar != null) {
                this.bgSeekBar.destroyDrawingCache();
                this.seekBarContainer.removeView(this.bgSeekBar);
                this.bgSeekBar = null;
            }

            if (this.subMenuView != null) {
                this.subMenuView.destroyDrawingCache();
                this.seekBarContainer.removeView(this.subMenuView);
                this.subMenuView = null;
            }

            if (position == 0) {
                this.resetShadow();
            }

            // Position 1 cycles the collage aspect ratio 1:1 -> 3:4 -> 4:3.
            if (position == 1) {
                // Exact float comparison works because changeScale stores the same literals it is
                // given. Any other value falls back to square.
                if (this.scale == 1.0F) {
                    this.changeScale(1.3333334F);
                } else if (this.scale == 1.3333334F) {
                    this.changeScale(0.75F);
                } else {
                    this.changeScale(1.0F);
                }
            } else if (position == 3) {
                this.showGradientPanel();
            } else {
                RelativeLayout.LayoutParams lp;
                // Turns the shadow on and shows a slider from 0 to 25 that starts at the last
                // chosen value and updates the view as it moves.
                if (position == 4) {
                    this.shadowEnabledFlag = true;
                    if (this.bgSeekBar == null) {
                        this.bgSeekBar = new SeekBar(this);
                        // The shadow strength range is 0 to 25, and the slider starts at
                        // shadowValue, which is 10 until the user changes it.
                        this.bgSeekBar.setMax(25);
                        this.bgSeekBar.setProgress(this.shadowValue);
                        this.bgSeekBar.setThumb(this.getResources().getDrawable(R.drawable.collage_xml_seekthumb));
                        this.bgSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.collage_xml_seekbar));
                        this.bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                TemplateCollageActivity.this.shadowValue = progress;
                                TemplateCollageActivity.this.templateView.setShadowValue(progress);
                            }
                        });
                    }

                    lp = (RelativeLayout.LayoutParams) this.bgSeekBar.getLayoutParams();
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }

                    if (this.seekBarContainer.indexOfChild(this.bgSeekBar) < 0) {
                        this.seekBarContainer.addView(this.bgSeekBar, lp);
                    }

                    this.templateView.setShadow(this.shadowEnabledFlag);
                }
            }
        } catch (Exception ex) {
            Log.e("CommonClicked", ex.toString());
        }
    }

    /**
     * Turns off the shadow and paints the collage background white, discarding any color or
     * gradient chosen before.
     */
    private void resetShadow() {
        this.shadowEnabledFlag = false;
        this.templateView.setShadow(false);
        this.templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Adds the gradient picker to the panel area when none is showing. A second call while it is
     * open only logs. Picking a gradient clears the selection and sets it as the collage
     * background, and closing removes the panel and restores the bottomOffset margin.
     */
    protected void showGradientPanel() {
        try {
            // gradientView is static and nulled by resetPanels and by the panel's close callback,
            // so after either one the next call builds a new picker.
            if (this.gradientView == null) {
                Log.e("Gradient emptyyyyyy", ",,,,,");
                this.gradientView = new GradientPanel(this, null);
                this.gradientView.setOnGradientBgChangedListener(new GradientPanel.GradientBgChangedListener() {
                    @Override
                    public void onGradientChanged(Resource gradientRes) {
                        TemplateCollageActivity.this.templateView.cancelSelection();
                        TemplateCollageActivity.this.templateView.setViewGradientBackground(((GradientResource) gradientRes).getGradientDrawable());
                    }

                    @Override
                    public void onClose() {
                        if (TemplateCollageActivity.this.gradientView != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) TemplateCollageActivity.this.ly_sub_function.getLayoutParams();
                            lp.bottomMargin = DisplayUtil.dpToPx(TemplateCollageActivity.this, TemplateCollageActivity.this.bottomOffset);
                            TemplateCollageActivity.this.ly_sub_function.removeView(TemplateCollageActivity.this.gradientView);
                            TemplateCollageActivity.this.ly_sub_function.removeView(TemplateCollageActivity.this.gradientView);
                            TemplateCollageActivity.this.gradientView = null;
                        }

                    }
                });
                DisplayUtil.dpToPx(this, 120.0F);
                this.ly_sub_function.addView(this.gradientView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.ly_sub_function.getLayoutParams();
                // While the gradient picker is open the panel area sits on the bottom edge.
                // onClose puts the margin back.
                lp.bottomMargin = 0;
            } else {
                Log.e("Gradient not emptyyyyyy", ",,,,,");
            }
        } catch (Exception ex) {
            Log.e("Errorfgfdgxvc", ex.toString());
        }
    }

    /**
     * Asks before leaving. One button only dismisses the dialog, and the other dismisses it and
     * finishes the activity. The button texts come from string resources.
     */
    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.com_back_title));
        builder.setMessage(this.getResources().getString(R.string.com_back_message));
        // The positive button only closes the dialog and keeps the editor open.
        builder.setPositiveButton(this.getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        // The negative button ends the editor with finish().
        builder.setNegativeButton(this.getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                TemplateCollageActivity.this.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Draws one line of text on a transparent ARGB_8888 bitmap. The text starts at x 0 on the
     * baseline, so the extra room lies to the right of and below the glyphs.
     */
    public Bitmap createTextBitmap(final String message, final float textSize, final int textColor, Typeface fontName1) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(fontName1);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = -textPaint.ascent(); // ascent() is negative
        // The width adds about 100 px of padding, and the 0.5 rounds before the int cast. Example:
        // a measured width of 820.3 gives 920.8, which truncates to 920.
        final int width = (int) (textPaint.measureText(message) + 100.5f);
        final int height = (int) (baseline + textPaint.descent() + 100.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(message, 0, baseline, textPaint);
        return image;
    }

    /**
     * Same sizing as the plain version, but the given background bitmap is first stretched to the
     * text bitmap's full size and drawn beneath the text.
     */
    public Bitmap createTextBitmap(final String message, final float textSize, final int textColor,

                    Typeface fontName1, Bitmap resourceid) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(fontName1);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = -textPaint.ascent(); // ascent() is negative
        final int width = (int) (textPaint.measureText(message) + 100.5f);
        final int height = (int) (baseline + textPaint.descent() + 100.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // resizeBitmap recycles its input, so the decoded background cannot be used after this
        // line.
        Bitmap resized = resizeBitmap(resourceid, width, height);
        canvas.drawBitmap(resized, 0, 0, textPaint);
        canvas.drawText(message, 0, baseline, textPaint);
        return image;
    }

    /**
     * Opens a full-screen dialog for adding text. It is built from frag_editor_text, its controls
     * fill half the screen height, and it starts with the input and background grid shown and the
     * font grid hidden. Done renders the text to a bitmap and adds it to the collage; cancel only
     * closes.
     */
    public void showTextDialog() {
        this.textDialog = (new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)).create();
        this.textDialog.setView(this.getLayoutInflater().inflate(R.layout.frag_editor_text, (ViewGroup) null));
        // The dialog is shown before its views are looked up, because findViewById on a dialog
        // finds nothing until its content is installed.
        this.textDialog.show();
        RelativeLayout fontLoader = (RelativeLayout) this.textDialog.findViewById(R.id.fg_editor_text_control_rl);
        WindowManager win = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        win.getDefaultDisplay().getMetrics(metrics);
        // The control area takes half of the screen height in pixels and the full width.
        fontLoader.getLayoutParams().height = metrics.heightPixels / 2;
        fontLoader.getLayoutParams().width = metrics.widthPixels;
        this.textDialog.show();
        this.textPreview = (TextView) this.textDialog.findViewById(R.id.TextviewName);
        this.colorButton = (ImageView) this.textDialog.findViewById(R.id.tvcolor);
        this.textToolButton = (ImageView) this.textDialog.findViewById(R.id.ivtext);
        this.fontGrid = (GridView) this.textDialog.findViewById(R.id.gridViewFont);
        this.backgroundGrid = (GridView) this.textDialog.findViewById(R.id.gridViewBackground);
        this.textInput = (EditText) this.textDialog.findViewById(R.id.edittext);
        this.textInput.setHintTextColor(Color.WHITE);
        // The preview starts in the font last chosen, since AppState.fontIndex survives between
        // dialogs.
        this.textPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), this.fontFiles[AppState.fontIndex]));
        final LinearLayout textEditLayout = (LinearLayout) this.textDialog.findViewById(R.id.edittextlayout);
        textEditLayout.setVisibility(View.VISIBLE);
        this.fontGrid.setVisibility(View.GONE);
        this.textPreview = (TextView) this.textDialog.findViewById(R.id.TextviewName);
        this.textPreview.setHintTextColor(Color.WHITE);
        this.doneButton = (ImageView) this.textDialog.findViewById(R.id.action_done);
        this.cancelButton = (ImageView) this.textDialog.findViewById(R.id.action_cancel);
        this.fontButton = (ImageView) this.textDialog.findViewById(R.id.ivfont);
        this.fontGrid = (GridView) this.textDialog.findViewById(R.id.gridViewFont);
        this.backgroundGrid = (GridView) this.textDialog.findViewById(R.id.gridViewBackground);
        this.backgroundGrid.setVisibility(View.VISIBLE);
        this.textPreview.setTextColor(AppState.textColor);
        TemplateCollageActivity.FontAdapter fa = this.new FontAdapter();
        TemplateCollageActivity.BgAdapter bgAdapter = this.new BgAdapter();
        this.fontGrid.setAdapter(fa);
        this.backgroundGrid.setAdapter(bgAdapter);
        // Switches to the font grid: the keyboard is hidden, the input and background grid are
        // hidden, and the font grid is shown.
        this.fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TemplateCollageActivity.this.hasEdited) {
                    TemplateCollageActivity.this.hasEdited = true;
                }

                InputMethodManager imm = (InputMethodManager) TemplateCollageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(TemplateCollageActivity.this.textInput.getWindowToken(), 0);
                TemplateCollageActivity.this.backgroundGrid.setVisibility(View.GONE);
                textEditLayout.setVisibility(View.GONE);
                TemplateCollageActivity.this.fontGrid.setVisibility(View.VISIBLE);
            }
        });
        // Empty text adds nothing and just closes the dialog. Plain text is drawn at size 400;
        // with a chosen background, the background drawable is decoded and the text is drawn at
        // size 300 on top of it.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Typeface tf = Typeface.createFromAsset(TemplateCollageActivity.this.getAssets(), TemplateCollageActivity.this.fontFiles[AppState.fontIndex]);
                if (TemplateCollageActivity.this.textPreview.getText().toString().length() > 0) {
                    Bitmap selected;
                    Log.e("background", "" + TemplateCollageActivity.this.selectedBgIndex);
                    // selectedBgIndex 0 means no background was chosen. Any other value is the
                    // drawable resource id that is decoded below.
                    if (TemplateCollageActivity.this.selectedBgIndex == 0) {
                        selected = TemplateCollageActivity.this.createTextBitmap(TemplateCollageActivity.this.textPreview.getText().toString(), 400.0F, AppState.textColor, tf);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(TemplateCollageActivity.this.getResources(), TemplateCollageActivity.this.selectedBgIndex);
                        Log.e("background Bitmap", "" + bitmap.toString());
                        selected = TemplateCollageActivity.this.createTextBitmap(TemplateCollageActivity.this.textPreview.getText().toString(), 300.0F, AppState.textColor, tf, bitmap);
                    }
                    TemplateCollageActivity.this.templateView.addTextBitmap(selected);
                }

                if (TemplateCollageActivity.this.textPreview.getText().toString().length() > 0) {
                    TemplateCollageActivity.this.textDialog.dismiss();
                } else {
                    TemplateCollageActivity.this.textDialog.dismiss();
                }

            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateCollageActivity.this.textDialog.dismiss();
            }
        });
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateCollageActivity.this.showColorPicker();
            }
        });
        // Copies the input into the preview after each edit, so the preview is what Done renders.
        this.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TemplateCollageActivity.this.textPreview.setText(TemplateCollageActivity.this.textInput.getText().toString());
            }
        });
        // Returns from the font grid to the text input and background grid.
        this.textToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateCollageActivity.this.fontGrid.setVisibility(View.GONE);
                textEditLayout.setVisibility(View.VISIBLE);
                TemplateCollageActivity.this.backgroundGrid.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens a color wheel that starts at the current text color. Confirming stores the new color
     * in AppState.textColor and applies it to the preview; cancelling changes nothing.
     */
    private void showColorPicker() {
        ColorPickerBuilder.with(this).setTitle("Choose color").setInitialColor(AppState.textColor).setWheelType(ColorPickerStyle.WheelType.FLOWER).setDensity(12).setOnColorChangedListener(new ColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
            }
        }).setPositiveButton("ok", new ColorListConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                AppState.textColor = selectedColor;
                TemplateCollageActivity.this.textPreview.setTextColor(selectedColor);
                TemplateCollageActivity.this.textPreview.setTextColor(selectedColor);
                TemplateCollageActivity.this.textPreview.setHintTextColor(selectedColor);
                // Lists every non-null color from the picker as uppercase hex in a toast. Example:
                // 0xFFFF0000 appears as "#FFFF0000". No toast appears when all entries are null.
                if (allColors != null) {
                    StringBuilder sb = null;

                    for (Integer color : allColors) {
                        if (color != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }

                            sb.append("\r\n#" + Integer.toHexString(color.intValue()).toUpperCase());
                        }
                    }

                    if (sb != null) {
                        Toast.makeText(TemplateCollageActivity.this.getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setEditable(true).setAccentColor(this.getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * Stretches a bitmap to the exact target size, with independent x and y factors. Example: 200
     * by 100 to 920 by 300 uses factors 4.6 and 3.0.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / (float) width;
        float scaleHeight = ((float) newHeight) / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // The source is recycled once the scaled copy exists. Callers must not use the bitmap they
        // passed in after this call.
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the given size by calling its draw on a
     * canvas. Width and height must be positive.
     */
    public static Bitmap getViewBitmap(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    /**
     * Fills the text dialog's background grid with one cell per bgDrawables entry. Tapping a cell
     * sets selectedBgIndex and the preview background.
     */
    public class BgAdapter extends BaseAdapter {
        public BgAdapter() {
        }

        @Override
        public int getCount() {
            return TemplateCollageActivity.this.bgDrawables.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Inflates a new cell for every position without reusing convertView. The listener
         * captures the final position to choose the background.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) TemplateCollageActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            new View(TemplateCollageActivity.this);
            View gridView = inflater.inflate(R.layout.bglayout, (ViewGroup) null);
            ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_image);
            imageView.setImageResource(TemplateCollageActivity.this.bgDrawables[position]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 clears both the stored choice and the preview background, rather
                    // than using the first drawable.
                    if (position == 0) {
                        TemplateCollageActivity.this.selectedBgIndex = 0;
                        TemplateCollageActivity.this.textPreview.setBackgroundResource(0);
                    } else {
                        TemplateCollageActivity.this.selectedBgIndex = TemplateCollageActivity.this.bgDrawables[position];
                        TemplateCollageActivity.this.textPreview.setBackgroundResource(TemplateCollageActivity.this.selectedBgIndex);
                    }

                    Log.e("bgselector[position]", "" + TemplateCollageActivity.this.bgDrawables[position]);
                }
            });
            return gridView;
        }
    }

    /**
     * Fills the font grid with one sample cell per fontFiles entry. Tapping a cell sets the
     * preview typeface and stores the position in AppState.fontIndex for later dialogs.
     */
    public class FontAdapter extends BaseAdapter {

        public FontAdapter() {
        }

        @Override
        public int getCount() {
            return TemplateCollageActivity.this.fontFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) TemplateCollageActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            new View(TemplateCollageActivity.this);
            View gridView = inflater.inflate(R.layout.fontlayout, (ViewGroup) null);
            TextView textView = (TextView) gridView.findViewById(R.id.grid_text);
            textView.setText("Font");
            textView.setTextSize(25.0F);
            // A Typeface is created from the asset every time a cell is built, so scrolling back
            // to a cell loads the font again.
            final Typeface tf = Typeface.createFromAsset(TemplateCollageActivity.this.getAssets(), TemplateCollageActivity.this.fontFiles[position]);
            textView.setTypeface(tf);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateCollageActivity.this.textPreview.setTypeface(tf);
                    AppState.fontIndex = position;
                }
            });
            return gridView;
        }
    }

    /**
     * Where an ad banner goes. getAdPlacement chooses the value, and onCreate, fitForPad and
     * initView act on TopAD and NoAD.
     */
    public static enum AdPlacement {
        TopAD,
        BottomAD,
        NoAD;

        private AdPlacement() {
        }
    }

    /**
     * Listens to the sticker selector panel. Closing or a finished load removes and disposes the
     * panel and clears its bottom-bar highlight.
     */
    class StickerChooseListener implements StickerSelectorView.StickerSelectorListener {
        StickerChooseListener() {
        }

        /**
         * Removes the panel from the view tree before disposing it, then clears the field and the
         * bar highlight even if the panel was already gone.
         */
        @Override
        public void onClose() {
            if (TemplateCollageActivity.this.stickerView != null) {
                TemplateCollageActivity.this.ly_sub_function.removeView(TemplateCollageActivity.this.stickerView);
                TemplateCollageActivity.this.stickerView.dispose();
            }

            TemplateCollageActivity.this.stickerView = null;
            TemplateCollageActivity.this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker, false);
        }

        /**
         * Loads the chosen sticker's bitmap asynchronously. The callback adds it to the collage or
         * reports failure.
         */
        @Override
        public void onStickerChosen(Resource res) {
            if (!TemplateCollageActivity.this.hasEdited) {
                TemplateCollageActivity.this.hasEdited = true;
            }

            BitmapResource brr = (BitmapResource) res;
            brr.loadBitmap(TemplateCollageActivity.this, new StickerLoadCallback());
        }

        class StickerLoadCallback implements BitmapResource.ResourceLoadCallback {
            StickerLoadCallback() {
            }

            @Override
            public void onLoaded(Bitmap stickerBitmap) {
                // At most 8 stickers are allowed. With 8 or more already present, a toast explains
                // the limit, nothing is added, and the panel stays open.
                if (TemplateCollageActivity.this.templateView.getStickerCount() >= 8) {
                    Toast.makeText(TemplateCollageActivity.this, TemplateCollageActivity.this.getResources().getString(R.string.max_sticker_toast), Toast.LENGTH_LONG).show();
                } else {
                    Log.e("Sticker choose...", "...");
                    Log.e("bitmap....", "" + (stickerBitmap == null));
                    TemplateCollageActivity.this.templateView.addSticker(stickerBitmap);
                    if (TemplateCollageActivity.this.stickerView != null) {
                        TemplateCollageActivity.this.ly_sub_function.removeView(TemplateCollageActivity.this.stickerView);
                        TemplateCollageActivity.this.stickerView.dispose();
                    }

                    TemplateCollageActivity.this.stickerView = null;
                    TemplateCollageActivity.this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker, false);
                }
            }

            /**
             * On a load failure the panel is closed the same way as after a successful add, and a
             * toast reports the failure.
             */
            @Override
            public void onFailed() {
                if (TemplateCollageActivity.this.stickerView != null) {
                    TemplateCollageActivity.this.ly_sub_function.removeView(TemplateCollageActivity.this.stickerView);
                    TemplateCollageActivity.this.stickerView.dispose();
                }

                TemplateCollageActivity.this.stickerView = null;
                TemplateCollageActivity.this.bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker, false);
                Toast.makeText(TemplateCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Applies a background picked in the background panel. Solid colors and gradients are set
     * directly, and bitmap backgrounds are copied into a new BgResource bound to this activity.
     */
    class BgSelectListener implements BackgroundSelectorView.BackgroundItemListener {
        BgSelectListener() {
        }

        @Override
        public void onBgItemClick(Resource res, int bgIndex) {
            Log.e("bgselector Clicked", "..." + bgIndex);
            // Resource types are tested in this order: color, then gradient, then bitmap
            // background. A type matching none of them is ignored.
            if (res instanceof ColorResource) {
                Log.e("res=WBColorRes", "...");
                ColorResource colorRes = (ColorResource) res;
                TemplateCollageActivity.this.templateView.cancelSelection();
                TemplateCollageActivity.this.templateView.setBackgroundColor(colorRes.getColor());
            } else if (res instanceof GradientResource) {
                Log.e("res=GradientRes", "...");
                GradientResource gradientRes = (GradientResource) res;
                TemplateCollageActivity.this.templateView.cancelSelection();
                TemplateCollageActivity.this.templateView.setViewGradientBackground(gradientRes.getGradientDrawable());
            } else if (res instanceof BgResource) {
                Log.e("res=BgRes", "...");
                BitmapResource bgRes = (BitmapResource) res;
                BitmapResource resCopy = new BgResource();
                resCopy.setContext(TemplateCollageActivity.this);
                resCopy.setImageFileName(bgRes.getImageFileName());
                if (bgRes.getImageType() == Resource.ResourceLocation.ASSERT) {
                    resCopy.setImageType(Resource.ResourceLocation.ASSERT);
                } else if (bgRes.getImageType() == Resource.ResourceLocation.CACHE) {
                    resCopy.setImageType(Resource.ResourceLocation.CACHE);
                }

                if (bgRes.getDisplayMode() == BitmapResource.ResourceDisplayMode.TITLE) {
                    resCopy.setDisplayMode(BitmapResource.ResourceDisplayMode.TITLE);
                } else if (bgRes.getDisplayMode() == BitmapResource.ResourceDisplayMode.SCALE) {
                    resCopy.setDisplayMode(BitmapResource.ResourceDisplayMode.SCALE);
                }

                // The copy is passed with the value 1.
                TemplateCollageActivity.this.templateView.setBackgroundRes(1, resCopy);
            }

        }
    }

    /**
     * Turns adjust panel slider changes into view changes. Types 1 and 2 set border widths and
     * reapply rotation; type 3 sets the corner radius in dp; any other type sets rotation.
     */
    class AdjustListener implements AdjustPanel.OnPanelListener {
        AdjustListener() {
        }

        @Override
        public void onValueChanged(int type, int value) {
            TemplateCollageActivity.this.templateView.cancelSelection();
            // Example: type 1 with value 6 calls setBorderWidth(6, -1, 12), and type 2 with value
            // 6 calls setBorderWidth(6, 12, -1).
            if (type == 1) {
                TemplateCollageActivity.this.templateView.setBorderWidth(value, -1, 2 * value);
                TemplateCollageActivity.this.templateView.setRotationDegree(TemplateCollageActivity.this.templateView.getRotaitonDegree());
            } else if (type == 2) {
                TemplateCollageActivity.this.templateView.setBorderWidth(value, 2 * value, -1);
                TemplateCollageActivity.this.templateView.setRotationDegree(TemplateCollageActivity.this.templateView.getRotaitonDegree());
            } else if (type == 3) {
                // The slider value is in dp. Example: 8 on a 3x screen becomes a 24 px radius.
                TemplateCollageActivity.this.templateView.setCornerRadius(DisplayUtil.dpToPx(TemplateCollageActivity.this, value));
            } else {
                // Values near the middle snap to no rotation.
                int r = value;
                if (value >= 13 && value <= 17) {
                    r = 15;
                }

                TemplateCollageActivity.this.templateView.setRotationDegree(r - 15);
            }

        }
    }

    /**
     * Shows the exchange hint when a cell is selected, but only when more than one photo was
     * passed.
     */
    class ImageExchangeListener implements TemplateView.OnItemSelectListener {
        ImageExchangeListener() {
        }

        @Override
        public void onItemSelect(View view, int index, String message) {
            TemplateCollageActivity.this.message.setText(TemplateCollageActivity.this.getString(R.string.exchangeimage));
            // With a single photo there is nothing to exchange, so the hint stays hidden.
            if (TemplateCollageActivity.this.imageUris != null && TemplateCollageActivity.this.imageUris.size() != 1) {
                TemplateCollageActivity.this.message.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Hides the exchange hint when the selection is cleared.
     */
    class MessageHideListener implements TemplateView.OnItemClearListener {
        MessageHideListener() {
        }

        @Override
        public void onItemClear(View view, String message) {
            // INVISIBLE keeps the message's space in the layout.
            TemplateCollageActivity.this.message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the share button is handled here; it starts saveCollage. Other top-bar buttons do
     * nothing.
     */
    class TopBarListener implements TemplateTopBar.TemplateTopBarListener {
        TopBarListener() {
        }

        @Override
        public void onTopBarButtonClick(TemplateTopBar.TemplateTopBarButton model) {
            if (model == TemplateTopBar.TemplateTopBarButton.TOP_SHARE) {
                TemplateCollageActivity.this.saveCollage();
            }

        }
    }

    /**
     * Sends each bottom-bar item to its panel method. Template, adjust, background, frame and
     * common toggle; sticker always opens; label opens the text dialog.
     */
    class BottomBarListener implements ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener {
        BottomBarListener() {
        }

        @Override
        public void onItemClick(ViewTemplateBottomBar.BottomItem model) {
            if (model == ViewTemplateBottomBar.BottomItem.Template) {
                TemplateCollageActivity.this.toggleTemplatePanel();
            } else if (model == ViewTemplateBottomBar.BottomItem.Adjust) {
                TemplateCollageActivity.this.toggleAdjustPanel();
            } else if (model == ViewTemplateBottomBar.BottomItem.Background) {
                TemplateCollageActivity.this.toggleBackgroundPanel();
            } else if (model == ViewTemplateBottomBar.BottomItem.label) {
                TemplateCollageActivity.this.onLabelClicked();
            } else if (model == ViewTemplateBottomBar.BottomItem.Frame) {
                TemplateCollageActivity.this.toggleFramePanel();
            } else if (model == ViewTemplateBottomBar.BottomItem.Sticker) {
                // Sticker has no toggle, so a second tap rebuilds the panel.
                TemplateCollageActivity.this.showStickerPanel();
            } else if (model == ViewTemplateBottomBar.BottomItem.Common) {
                TemplateCollageActivity.this.showCommonPanel();
            }

        }
    }

    /**
     * Receives the result of the asynchronous photo load. On success it stores the bitmaps, makes
     * the reset copies, picks a template manager and opens the template panel.
     */
    class CollageLoadListener implements ImageLoader.ImageLoadCallback {
        CollageLoadListener() {
        }

        /**
         * The progress indicator stays up until success finishes setup or the load fails.
         */
        @Override
        public void onLoadStart() {
            TemplateCollageActivity.this.showProgress();
        }

        /**
         * bitmaps becomes collageBitmaps itself, not a copy, so later slot replacements change the
         * list the loader returned.
         */
        @Override
        public void onLoadSuccess(List<Bitmap> bitmaps) {
            Log.e("successs...", bitmaps.size() + ":Bitmaps.....");
            TemplateCollageActivity.this.collageBitmaps = bitmaps;
            TemplateCollageActivity.this.originalBitmaps = new ArrayList();

            // Keep untouched copies so the reset button can restore them.
            for (int i = 0; i < TemplateCollageActivity.this.collageBitmaps.size(); ++i) {
                TemplateCollageActivity.this.originalBitmaps.add(TemplateCollageActivity.this.collageBitmaps.get(i).copy(TemplateCollageActivity.this.collageBitmaps.get(i).getConfig(), true));
            }

            if (TemplateCollageActivity.this.collageBitmaps != null && TemplateCollageActivity.this.collageBitmaps.size() >= 1) {
                // One photo, or fewer than were picked (an unreadable one is left out): the manager
                // is made for the photos loaded. A zero width counts as unusable and falls back to
                // the manager built from the count alone.
                if (TemplateCollageActivity.this.collageBitmaps.size() == 1 || TemplateCollageActivity.this.collageBitmaps.size() < TemplateCollageActivity.this.imageUris.size()) {
                    if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                        TemplateCollageActivity.this.templateAdapter = new TemplateManager(TemplateCollageActivity.this, TemplateCollageActivity.this.collageBitmaps.size(), bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
                    } else {
                        TemplateCollageActivity.this.templateAdapter = new TemplateManager(TemplateCollageActivity.this, TemplateCollageActivity.this.collageBitmaps.size());
                    }
                }

                try {
                    // The order matters: the first template must be applied before the template
                    // strip opens, and the progress indicator is hidden last. A setup exception is
                    // logged and the remaining steps in the block are skipped.
                    TemplateCollageActivity.this.initTemplate();
                    TemplateCollageActivity.this.toggleTemplatePanel();
                    TemplateCollageActivity.this.dismissProgress();
                } catch (Exception e) {
                    Log.e("erorererererererer", e.toString());
                }
            } else {
                Toast.makeText(TemplateCollageActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A failed load only hides the progress indicator. No template is applied and the editor
         * stays empty.
         */
        @Override
        public void onLoadFail() {
            TemplateCollageActivity.this.dismissProgress();
        }
    }

    /**
     * The back container asks the same exit question as the back key, but it skips the panel and
     * overlay checks that onKeyDown makes first.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            TemplateCollageActivity.this.showBackDialog();
        }
    }

}

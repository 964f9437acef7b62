/*
 * Runs the free-form collage editor. It reads image URIs from the launching intent, picks a decode
 * size from how many images there are, loads the bitmaps through ImageLoader, and hands them to
 * the FreeView canvas when onBitmapsLoaded fires. Bottom-bar taps open one panel at a time
 * (background, frame, sticker, text or common tools), usually after an interstitial ad if one is
 * loaded. clearBottomPanels tears panels down through static view fields, so static and instance
 * code share one panel state. Per-photo adjustments preview on FreeView's selected item and are
 * then committed into the shared bitmaps list or rolled back; export renders, saves and opens
 * ShareActivity.
 */
package com.ixrovio.b612selfiecamera.data;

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
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrovio.b612selfiecamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppState;
import unnamed.BackKeyHandler;
import unnamed.BackgroundSelectorView;
import unnamed.BaseCollageActivity;
import unnamed.BgResource;
import unnamed.BitmapResource;
import unnamed.BlurHelper;
import unnamed.ColorChangedListener;
import unnamed.ColorListConfirmListener;
import unnamed.ColorPickerBuilder;
import unnamed.ColorPickerStyle;
import unnamed.ColorResource;
import unnamed.CommonPanel;
import unnamed.DisplayUtil;
import unnamed.BlendView;
import unnamed.FrameRes;
import unnamed.FrameSelectorView;
import unnamed.GradientPickerView;
import unnamed.GradientResource;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import unnamed.NavBarUtil;
import unnamed.NetworkUtil;
import unnamed.PhotoEditorView;
import unnamed.Resource;
import unnamed.SaveCallback;
import unnamed.SubMenuView;
import unnamed.StickerFactory;
import unnamed.StickerItem;
import unnamed.StickerLayer;
import unnamed.StickerSelectorView;
import unnamed.StorageLocation;
import unnamed.ViewSizeHelper;

/**
 * Acts as FreeView's editor-bar listener (showPhotoEditor/hidePhotoEditor), as ImageLoader's load
 * callback and as the CommonPanel click handler, so all three of those components report back into
 * this one screen.
 */
public class FreeCollageActivity extends BaseCollageActivity implements FreeView.FreeViewEditorBarListener, ImageLoader.BitmapsLoadListener, CommonPanel.OnCommonClickedListener {

    /**
     * The containers and the panel views held in them are static so that the static
     * clearBottomPanels can reach them. Every show or toggle method calls clearBottomPanels before
     * it builds its own panel.
     */
    private static FrameLayout highBarLayout;
    private static RelativeLayout subFunctionLayout;
    private static FrameLayout seekBarLayout;
    private static StickerSelectorView stickerSelectorView;
    private static FrameSelectorView frameSelectorView;
    private static BlendView effectView;
    private static CommonPanel commonToolView;
    /**
     * Background blur bar created by common-panel mode 2. onCommonClicked removes it from
     * seekBarLayout and nulls it on every call, so it is rebuilt each time mode 2 is chosen.
     */
    private static SeekBar blurSeekBar;
    private static SubMenuView seekPanelView;

    /**
     * Pixel width of FreeView's layout. initViews and changeScale set it, and setCanvasSize
     * receives it together with canvasHeight.
     */
    private int canvasWidth;

    private TemplateTopBar topBar;
    private View backView;
    private AdView bannerAd;
    /**
     * Replaced by a brand-new InterstitialAd each time one of the load*InterstitialAd methods
     * runs, so the ad unit shown next is whichever one was loaded last.
     */
    InterstitialAd interstitialAd;

    /**
     * Parsed in order from the "uris" intent extra and passed to both the bitmap loader and
     * FreeView.setImages.
     */
    List<Uri> imageUris;

    /**
     * Drawable ids shown as thumbnails in the blend strip. Index 0 still shows its own thumbnail,
     * but tapping it applies R.drawable.blank instead.
     */
    public static final Integer[] blendMasks = {
            R.drawable.gradient1,
            R.drawable.i_mask_bokeh_1,
            R.drawable.i_mask_bokeh_2,
            R.drawable.i_mask_bokeh_3,
            R.drawable.i_mask_bokeh_4,
            R.drawable.i_mask_bokeh_5,
            R.drawable.i_mask_bokeh_6,
            R.drawable.i_mask_bokeh_7,
            R.drawable.i_mask_bokeh_8,
            R.drawable.i_mask_bokeh_9,
            R.drawable.i_mask_bokeh_10,
            R.drawable.i_mask_bokeh_11,
            R.drawable.i_mask_bokeh_12,
            R.drawable.i_mask_bokeh_13,
            R.drawable.i_mask_bokeh_14,
            R.drawable.i_mask_bokeh_15,
            R.drawable.i_mask_bokeh_16,
            R.drawable.i_mask_bokeh_17,
            R.drawable.i_mask_bokeh_18,
            R.drawable.i_mask_bokeh_19,
            R.drawable.i_mask_bokeh_20,
            R.drawable.i_mask_bokeh_21,
            R.drawable.i_mask_bokeh_22,
            R.drawable.i_mask_bokeh_23,
            R.drawable.i_mask_bokeh_24,
            R.drawable.i_mask_bokeh_25,
            R.drawable.i_mask_bokeh_26,
            R.drawable.i_mask_bokeh_27,
            R.drawable.i_mask_bokeh_28,
            R.drawable.i_mask_bokeh_29,
            R.drawable.i_mask_bokeh_30,
            R.drawable.i_mask_bokeh_31,
            R.drawable.i_mask_artistic_1,
            R.drawable.i_mask_artistic_2,
            R.drawable.i_mask_artistic_3,
            R.drawable.i_mask_artistic_4,
            R.drawable.i_mask_artistic_5,
            R.drawable.i_mask_artistic_6,
            R.drawable.i_mask_artistic_7,
            R.drawable.i_mask_artistic_8,
            R.drawable.i_mask_artistic_9,
            R.drawable.i_mask_artistic_10,
            R.drawable.i_mask_artistic_11,
            R.drawable.i_mask_artistic_12,
            R.drawable.i_mask_artistic_13,
            R.drawable.i_mask_artistic_14,
            R.drawable.i_mask_artistic_15,
            R.drawable.i_mask_artistic_16,
            R.drawable.i_mask_artistic_17,
            R.drawable.i_mask_lights_1,
            R.drawable.i_mask_lights_3,
            R.drawable.i_mask_lights_4,
            R.drawable.i_mask_lights_5,
            R.drawable.i_mask_lights_6,
            R.drawable.i_mask_lights_7,
            R.drawable.i_mask_lights_8,
            R.drawable.i_mask_lights_9,
            R.drawable.i_mask_lights_10,
            R.drawable.i_mask_lights_11,
            R.drawable.i_mask_lights_12,
            R.drawable.i_mask_lights_13,
            R.drawable.i_mask_lights_14,
            R.drawable.i_mask_lights_15,
            R.drawable.i_mask_lights_16,
            R.drawable.i_mask_lights_17,
            R.drawable.i_mask_lights_18,
            R.drawable.i_mask_lights_20,
            R.drawable.i_mask_lights_21,
            R.drawable.i_mask_lights_22,
            R.drawable.i_mask_lights_23,
            R.drawable.i_mask_lights_24,
            R.drawable.i_mask_lights_25,
            R.drawable.i_mask_lights_27,
            R.drawable.i_mask_lights_28,
            R.drawable.i_mask_lights_29,
            R.drawable.i_mask_lights_30,
            R.drawable.i_mask_lights_31,
            R.drawable.i_mask_lights_32,
            R.drawable.i_mask_lights_33,
            R.drawable.i_mask_lights_34,
            R.drawable.i_mask_lights_35,
            R.drawable.i_mask_lights_36,
            R.drawable.i_mask_lights_37,
            R.drawable.i_mask_lights_38,

    };
    /**
     * Set by each panel toggle that opens a panel and cleared by clearBottomPanels; onKeyDown uses
     * it to decide whether back closes a panel or asks to exit.
     */
    static boolean isPanelShowing;
    /**
     * Gets first chance at the back key in onKeyDown; clearBottomPanels resets it to null.
     */
    static BackKeyHandler backKeyHandler;
    /**
     * Drawable id used behind text stickers; 0 means plain text with no background. It is a field,
     * so the choice carries over between openings of the text editor.
     */
    int textBackgroundRes = 0;
    /**
     * Built once by showGradientDialog and reused afterwards.
     */
    AlertDialog gradientDialog;
    GradientPickerView gradientPickerView;
     /**
      * Backgrounds offered in the text editor's grid. Choosing position 0 stores 0 rather than its
      * drawable id, which selects plain text.
      */
     int[] textBackgrounds = { R.drawable.bggg,R.drawable.ground_0, R.drawable.ground_1, R.drawable.ground_2,R.drawable.ground_3,R.drawable.ground_4,R.drawable.ground_5,R.drawable.ground_6,R.drawable.ground_7,R.drawable.ground_8
	           ,R.drawable.ground_9,R.drawable.ground_10,R.drawable.ground_11,R.drawable.ground_12,R.drawable.ground_13,R.drawable.ground_14,R.drawable.ground_15
	           ,R.drawable.ground_16,R.drawable.ground_17,R.drawable.ground_18,R.drawable.ground_19,R.drawable.ground_20 };
    /**
     * Feeds blendListView. Each tap applies a mask to FreeView immediately; the OK or close
     * buttons on the blend panel later commit or undo that change.
     */
    private BaseAdapter blendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return blendMasks.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up through this method; each row's click handler captures its
            // position directly in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(c);
            View itv = inflater.inflate(R.layout.filter_item, null);
            ImageView iv = (ImageView) itv.findViewById(R.id.imageView_filter);
            // The thumbnail is the mask drawable itself, taken by position from blendMasks.
            iv.setImageResource(blendMasks[position]);
            itv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records that some mask was chosen, whichever row was tapped.
                    blendApplied = true;
                    // Row 0 applies the blank drawable, which acts as the "no mask" choice.
                    if(position==0)
                    {
                        freeView.setBlendMask(R.drawable.blank);

                    }
                    else {
                        freeView.setBlendMask(blendMasks[position]);
                    }


                }
            });
            return itv;
        }
    };
    /**
     * Set in onActivityResult from a PAUSED_FOR_STICKERS result code; onResume reopens the sticker
     * panel and clears the flag.
     */
    private boolean pausedForStickers;
    private boolean pausedForBackground;
    /**
     * Request code compared in onActivityResult to route a result into handleStickerResult.
     */
    private int stickerRequestCode = 291;

    /**
     * Asset font file names. AppState.fontIndex indexes this array, so it must stay within its
     * bounds.
     */
    String[] fontFiles = { "1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf",
            "6.ttf", "7.ttf", "8.ttf", "9.ttf", "10.ttf", "11.ttf", "12.ttf",
            "13.ttf", "14.ttf", "15.ttf", "16.ttf", "17.ttf", "18.otf",
            "19.ttf", "20.ttf", "21.ttf", "22.ttf", "23.ttf", "24.otf",
            "25.ttf", "26.ttf", "27.ttf", "28.ttf", "29.ttf" };

    /**
     * Photo shadow state toggled by common mode 4 and pushed to FreeView.setShowShadow.
     */
    public static boolean showShadow;
    /**
     * Sticker shadow state toggled by common mode 6 and applied to every sticker by
     * setStickerShadows.
     */
    public static boolean stickerShadow = false;
    /**
     * Every OK or cancel button on the adjustment panels sets this back to false.
     */
    public static boolean isAdjusting = false;
    public static boolean blendApplied = false;

    /**
     * Static list of loaded images. Committed adjustments overwrite entries in place, and
     * onDestroy recycles every entry and nulls the list.
     */
    public static List<Bitmap> bitmaps;
	/**
	 * Mutable copies made in onBitmapsLoaded at load time, before any edits are applied.
	 */
	public static List<Bitmap> bitmapCopies;

    /**
     * Set to "FrameUse_" plus the frame name when a frame is chosen; exportAndShare reads it.
     */
    private String frameUseTag = "";
    private String templateUseTag = "";
    int sessionIndex = 0;
    /**
     * Last rendered export. It is recycled before a new export starts, after saving finishes and
     * in onDestroy.
     */
    Bitmap exportBitmap = null;
    /**
     * Last frame chosen; onResume and changeScale apply it to FreeView again.
     */
    FrameRes rc = null;
    int canvasHeight = 0;
    /**
     * Canvas height-to-width ratio. Only the literals 1.0f, 1.3333334f and 0.75f are ever stored
     * in it, which the exact comparisons in onCommonClicked depend on.
     */
    float zoomScale = 1.0f;
    int animationDuration = 300;
    /**
     * Passed to cropSizeFor in onCreate.
     */
    int imageMaxSize = 960;
    boolean exporting = false;
    /**
     * Posts the delayed frame reapply after changeScale resizes the canvas.
     */
    Handler renderHandler = new Handler();
    /**
     * Starting progress of the blur bar; applyBlurLevel divides by 10, so 20 means radius 2.
     */
    int defaultBlurProgress = 20;
    int placeholderValue = 0;
    int baseValue = 10;
    /**
     * Custom result codes; onActivityResult turns them into the pausedFor* flags.
     */
    private static final int PAUSED_FOR_STICKERS = 256;
    private static final int PAUSED_FOR_BG = 257;

    /**
     * Adjustment panels and their controls. They are static so the static clearBottomPanels and
     * other classes can reach them; initViews binds them all.
     */
    public static RelativeLayout blendLayout;
    public static RelativeLayout blurLayout;
    public static RelativeLayout mainLayout;
    public static RelativeLayout sharpnessLayout;
    public static RelativeLayout contrastLayout;
    public static SeekBar sharpnessSeekBar;
    public static SeekBar blurAdjustSeekBar;
    public static SeekBar contrastSeekBar;
    public static HorizontalListView blendListView;
    public static LibCollageViewSelectorFilter filterSelectorView;
    public static FreeView freeView;
    public static BackgroundSelectorView backgroundSelectorView;
    public static ViewFreeBottomBar bottomBar;
    public static PhotoEditorView photoEditorView;
    public static ImageView blendCloseView;
    public static ImageView okBlendButton;
    public static ImageView okBlurButton;
    public static ImageView okContrastButton;
    public static ImageView okSharpnessButton;
    public static ImageView closeBlendButton;
    public static ImageView cancelBlurButton;
    public static ImageView cancelSharpnessButton;
    public static ImageView cancelContrastButton;
    public static View imageContainer;

    /**
     * isPanelShowing is static and outlives earlier instances, so each new activity starts with it
     * false.
     */
    public FreeCollageActivity() {
        isPanelShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the window feature before content, content before any findViewById, and
        // the interstitial before any show*WithAd call can reach it.
        super.onCreate(savedInstanceState);
        // Set view content
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The requestWindowFeature call above must come before this setContentView, because
        // Android rejects window features requested once content is set.
        setContentView(R.layout.activity_free_collage);
		// Makes interstitialAd non-null early; every show*WithAd method calls isLoaded on it
		// without checking for null.
		loadInterstitialAd();

        LinearLayout linerdatax =(LinearLayout)findViewById(R.id.linerdata);
        // The banner is requested only with a connected or connecting network; otherwise its
        // container is removed from the layout with GONE.
        if(isNetworkConnected())
        {
            bannerAd = (AdView) findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }
        else
        {
            linerdatax.setVisibility(View.GONE);
        }

        // Set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The launching intent must supply the "uris" string-list extra; the loop below reads it
        // with no null check.
        List<String> photoList = getIntent().getStringArrayListExtra("uris");
        imageUris = new ArrayList<Uri>();
        for (int i = 0; i < photoList.size(); i++) {
            imageUris.add(Uri.parse(photoList.get(i)));
        }
        // Init view
        this.initViews();
        // With a navigation bar, the code only loads the AsyncTask class and ignores any failure;
        // without one, applyBottomMargins resizes the bottom areas.
        if (NavBarUtil.hasNavigationBar(this)) {

            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
            }
        } else {
            applyBottomMargins();
        }

        int baseImageSize = imageMaxSize;
        // For example, three images on a device where isLowEndDevice returns false give 700, which
        // is used both as FreeView's crop size and as the decode size.
        int maxCanvasSize = cropSizeFor(baseImageSize, imageUris.size());

        // Init view with crop size
        freeView.setCropSize(maxCanvasSize);

        // Load bitmap from uris
        ImageLoader.loadBitmaps(this, imageUris, maxCanvasSize, this);
    }

    @Override
    protected void onResume() {

		// The banner is resumed before the rest of onResume; it exists only if the network was up
		// in onCreate.
		if(bannerAd != null) {
			bannerAd.resume();
		}
        super.onResume();
        // Applies the last frame again after returning to this screen.
        if (rc != null) {
            freeView.setFrame(rc);
        }
        freeView.resume();
        // Android delivers onActivityResult before onResume, so flags set there are handled here:
        // the matching panel is rebuilt after the others are cleared, and the flag is reset.
        if (pausedForStickers) {
            clearBottomPanels();
            showStickerPanelWithAd();
            pausedForStickers = false;
        }
        if (pausedForBackground) {
            clearBottomPanels();
            showBackgroundPanelWithAd();
            pausedForBackground = false;
        }

    }
	@Override
    protected void onPause() {
		// Pausing the banner mirrors the resume in onResume.
		if(bannerAd != null) {
			bannerAd.pause();
		}
        super.onPause();
    }

    /**
     * Picks a square pixel size that gets smaller as the image count grows, with a larger table
     * when isLowEndDevice is false. For example, 5 images give 520 or 340. With 4 images and
     * isLowEndDevice true, 400 is kept; with 9 images, 400 is kept when it is false and 260 used
     * when it is true; any other count gives 612.
     */
    public int cropSizeFor(int baseSize, int imageCount) {
        // This flag is true exactly when NetworkUtil.isLowEndDevice() returns false, and true
        // selects the larger sizes below.
        boolean lowDensity = !NetworkUtil.isLowEndDevice();
        int size = 400;
        switch (imageCount) {
            case 1:
                if(lowDensity) {
                    size = 960;
                }
                else
                {
                    size = 800;
                }
                break;
            case 2:
                if(lowDensity) {
                    size = 800;
                }
                else
                {
                    size = 600;
                }
                break;
            case 3:
                if(lowDensity) {
                    size = 700;
                }
                else
                {
                    size = 500;
                }
                break;
            case 4:
                if(lowDensity) {
                    size = 600;
                }
                break;
            case 5:
                if(lowDensity) {
                    size = 520;
                }
                else
                {
                    size = 340;
                }

                break;
            case 6:
                if(lowDensity) {
                    size = 460;
                }
                else
                {
                    size = 300;
                }

                break;
            case 7:

                if(lowDensity) {
                    size = 450;
                }
                else
                {
                    size = 300;
                }

                break;
            case 8:
                if(lowDensity) {
                    size = 430;
                }
                else
                {
                    size = 280;
                }
                break;
            case 9:
                if(!lowDensity) {
                    size = 260;
                }

                break;
            default:
                // Counts outside 1 to 9, including 0, fall through to 612.
                size = 612;
                break;
        }
        return size;
    }
    /**
     * Init view
     */
    private void initViews() {

        // Binds the bars and canvas, sizes FreeView to fit above the bottom UI, and wires the
        // adjustment panels. Their OK buttons commit the preview into bitmaps, and their cancel
        // buttons restore FreeView.backupBitmap.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        bottomBar = (ViewFreeBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        bottomBar.setOnFreeBottomBarItemClickListener(new BottomBarSelectListener());
        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBarSelectListener());

        backView = findViewById(R.id.vTopBack);
        backView.setOnClickListener(new BackClickListener());

        freeView = (FreeView) findViewById(R.id.freeView);
        freeView.setViewFreePhotoEditorBarOnClickListener(this);

        // Screen height minus 240 dp, converted to pixels, is the room left for the canvas.
        availableHeight = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - 240);
        screenWidth = DisplayUtil.getScreenWidth(this);
        // The canvas starts square. It takes the full width if that fits vertically; otherwise it
        // is availableHeight on each side. For example, a width of 1080 with availableHeight 1500
        // gives a 1080×1080 canvas.
        if (availableHeight > (int) (screenWidth + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth + 0.5f);
            zoomScale = 1.0f;
            canvasWidth = lp.width;
            canvasHeight = lp.height;

        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            lp.width = (int) (availableHeight + 0.5f);
            lp.height = availableHeight;
            zoomScale = 1.0f;
            canvasWidth = lp.width;
            canvasHeight = lp.height;
        }
        ViewSizeHelper sh = new ViewSizeHelper(this, 2, null);
        freeView.setBackgroundRes(1, sh.getRes(sh.getCount()-11));
        filterSelectorView = (LibCollageViewSelectorFilter) findViewById(R.id.viewSelectorFilter);

        // A tap on empty layout deselects every photo and sticker, closes any panel and shows the
        // bottom bar again.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeView.unselectAll();

                clearBottomPanels();
                bottomBar.setVisibility(View.VISIBLE);
                freeView.stickerView.deselectAll();
                freeView.stickerView.invalidate();
            }
        });
        blendLayout = (RelativeLayout) findViewById(R.id.blend_horizontalListView);
        blendListView = (HorizontalListView) findViewById(R.id.blend_scrollView);
        blendCloseView = (ImageView) findViewById(R.id.ivCloseBlend);
        blendListView.setAdapter(blendAdapter);
        contrastLayout = (RelativeLayout) findViewById(R.id.contrast_seekbar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrast_seekbar1);
        blurAdjustSeekBar = (SeekBar) findViewById(R.id.blur_seekbar1);
        // Its range of 0 to 400 matches the common-panel blur bar.
        blurAdjustSeekBar.setMax(400);
        sharpnessSeekBar = (SeekBar) findViewById(R.id.Sharpness_seekbar1);
        sharpnessLayout = (RelativeLayout) findViewById(R.id.Sharpness_seekbar);
        blurLayout = (RelativeLayout) findViewById(R.id.blur_seekbar);
        okBlurButton = (ImageView) findViewById(R.id.ivOkBlur);
        okContrastButton = (ImageView) findViewById(R.id.ivOkcontrast);
        cancelBlurButton = (ImageView) findViewById(R.id.ivCancelBlur);
        cancelContrastButton = (ImageView) findViewById(R.id.ivCancelcontrast);
        okSharpnessButton = (ImageView) findViewById(R.id.ivOkSharpness);
        cancelSharpnessButton = (ImageView) findViewById(R.id.ivCancelSharpness);
        okBlendButton = (ImageView) findViewById(R.id.ivOkBlend);
        closeBlendButton = (ImageView) findViewById(R.id.ivCloseBlend);
        // Every progress step, including programmatic ones, goes straight to FreeView.setContrast
        // as a preview.
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                freeView.setContrast(progress);
            }
        });
        blurAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step passes the selected item's current bitmap, so FreeView.selectedItem
                // must be set while this panel is open.
                freeView.setBlur(FreeView.selectedItem.getBitmap(),progress);
            }
        });
        sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                freeView.setSharpness(progress);
            }
        });
        // Commit path for blur. When an interstitial is loaded, the commit waits until the ad
        // closes (and a new ad is then requested); otherwise it runs immediately. The two paths do
        // the same work.
        okBlurButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();
							// Only the list entry that is the same object as the selected item's
							// bitmap is replaced with FreeView.processedBitmap; equal-looking
							// copies are not matched.
							for(int i=0; i<bitmaps.size(); i++) {
								if(bitmaps.get(i)==FreeView.selectedItem.getBitmap()) {
									bitmaps.set(i, FreeView.processedBitmap);
								}
							}
							// Makes the current bitmap the new rollback point, so a later cancel
							// returns to this committed state.
							FreeView.backupBitmap=FreeView.selectedItem.getBitmap();
							blendLayout.setVisibility(View.GONE);
							contrastLayout.setVisibility(View.GONE);
							blurLayout.setVisibility(View.GONE);
							sharpnessLayout.setVisibility(View.GONE);
							PhotoEditorView.editorPanel.setVisibility(View.GONE);
						}
					});
					interstitialAd.show();
				} else {
					for(int i=0; i<bitmaps.size(); i++) {
						if(bitmaps.get(i)==FreeView.selectedItem.getBitmap()) {
							bitmaps.set(i, FreeView.processedBitmap);
						}
					}
					FreeView.backupBitmap=FreeView.selectedItem.getBitmap();
					blendLayout.setVisibility(View.GONE);
					contrastLayout.setVisibility(View.GONE);
					blurLayout.setVisibility(View.GONE);
					sharpnessLayout.setVisibility(View.GONE);
					PhotoEditorView.editorPanel.setVisibility(View.GONE);
				}
            }
        });
        // Rollback path: the selected item gets FreeView.backupBitmap back, then every adjustment
        // panel and the editor panel are hidden.
        cancelBlurButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                FreeView.selectedItem.setBitmap(FreeView.backupBitmap);

                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
        // Same commit as blur but without the ad: the matching entry in bitmaps is replaced, the
        // rollback point is moved, and the panels are hidden.
        okContrastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                for(int i=0; i<bitmaps.size(); i++) {
                    if(bitmaps.get(i)==FreeView.selectedItem.getBitmap()) {
                        bitmaps.set(i, FreeView.processedBitmap);
                    }
                }
                FreeView.backupBitmap=FreeView.selectedItem.getBitmap();
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
        // Restores the last committed bitmap, discarding the contrast preview.
        cancelContrastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                FreeView.selectedItem.setBitmap(FreeView.backupBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
        // Commits the sharpness preview in the same way as contrast.
        okSharpnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                for(int i=0; i<bitmaps.size(); i++) {
                    if(bitmaps.get(i)==FreeView.selectedItem.getBitmap()) {
                        bitmaps.set(i, FreeView.processedBitmap);
                    }
                }
                FreeView.backupBitmap=FreeView.selectedItem.getBitmap();
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
        // Discards the sharpness preview by restoring FreeView.backupBitmap.
        cancelSharpnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                FreeView.selectedItem.setBitmap(FreeView.backupBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
        // Commits the blend result in the same way as the other OK buttons.
        okBlendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                for(int i=0; i<bitmaps.size(); i++) {
                    if(bitmaps.get(i)==FreeView.selectedItem.getBitmap()) {
                        bitmaps.set(i, FreeView.processedBitmap);
                    }
                }
                FreeView.backupBitmap=FreeView.selectedItem.getBitmap();
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
        // Undoes the mask preview by restoring the backup bitmap.
        closeBlendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdjusting=false;
                FreeView.selectedItem.setBitmap(FreeView.backupBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorView.editorPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set bottom margin
     */
    public void setImageBottomMargin(int bottom) {
        // Looks up the image container and caches it in the static imageContainer so that
        // clearBottomPanels can later reset its margin. The margin becomes 180 dp whether or not a
        // navigation bar is present.
        imageContainer = findViewById(R.id.image);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        if  (NavBarUtil.hasNavigationBar(this)) {
            if (rp != null) {
                rp.bottomMargin = DisplayUtil.dip2px(this, 180);
            }
        } else {
            if (rp != null) {
                rp.bottomMargin = DisplayUtil.dip2px(this, 180);
            }
        }
        imageContainer.setLayoutParams(rp);
    }

    /**
     * Used only on devices without a navigation bar: it sets the image bottom margin to 150 dp,
     * the sub-function and seek-bar areas to 100 dp, and the bottom bar to 0. Only the seek-bar
     * area's params are set back explicitly.
     */
    protected void applyBottomMargins() {


        View view = findViewById(R.id.image);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (rp != null) {
            rp.bottomMargin = DisplayUtil.dip2px(this, 150);
        }
        RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) findViewById(R.id.ly_sub_function).getLayoutParams();
        if (rp2 != null) {
            rp2.bottomMargin = DisplayUtil.dip2px(this, 100);
        }
        View vw=  findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams rp22 = (RelativeLayout.LayoutParams) vw.getLayoutParams();
        if (rp22 != null) {
            rp22.bottomMargin = DisplayUtil.dip2px(this, 100);
        }
        vw.setLayoutParams(rp22);

        RelativeLayout.LayoutParams rp3 = (RelativeLayout.LayoutParams) findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
        if (rp3 != null) {
            rp3.bottomMargin = DisplayUtil.dip2px(this, 0);
        }
    }

    /**
     * Computed in initViews and reused by changeScale for every ratio change.
     */
    int availableHeight, screenWidth;

    /**
     * Apply image for export
     */
    private void applyBitmapsToView() {

        // Does nothing on an empty list; otherwise it gives FreeView the images with their URIs,
        // then the canvas size.
        if (bitmaps.size() > 0) {

            freeView.imageCount = bitmaps.size();
            freeView.setImages(bitmaps,imageUris);
            freeView.setCanvasSize(canvasWidth, canvasHeight);
        }
    }

    /**
     * Clear all what in the bottom views
     */
    public static void clearBottomPanels() {
        // Empties all three containers, releases or disposes each panel that exists, and resets
        // the bar selection and the panel and back-key state. Safe to call repeatedly because each
        // release is guarded by a null check.
        subFunctionLayout.removeAllViews();
        seekBarLayout.removeAllViews();
        highBarLayout.removeAllViews();
        blurSeekBar = null;
        seekPanelView = null;
        if (effectView != null) {
            effectView.release();
            effectView = null;
        }
        if (frameSelectorView != null) {
            frameSelectorView.dispose();
            frameSelectorView = null;
        }
        if (stickerSelectorView != null) {
            stickerSelectorView.dispose();
            stickerSelectorView = null;
        }
        if (backgroundSelectorView != null) {
            backgroundSelectorView.dispose();
            backgroundSelectorView = null;
        }
        if (commonToolView != null) {
            // CommonPanel is only dropped here; no release call is made on it.
            commonToolView = null;
        }
        if (photoEditorView != null) {
            photoEditorView.dispose();
            photoEditorView = null;
        }
        // bottomBar must already be bound, so this method cannot run before initViews.
        bottomBar.resetItems();
        isPanelShowing = false;
        backKeyHandler = null;
        if (imageContainer != null) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) imageContainer
                    .getLayoutParams();
            // This sets 180 raw pixels, whereas setImageBottomMargin converts 180 dp, so on dense
            // screens the margin here comes out smaller.
            rp.bottomMargin = 180;
            imageContainer.setLayoutParams(rp);
        }
    }

    /**
     * Toggle background select panel in the bottom
     */
    public void toggleBackgroundPanel() {
        // Acts as a toggle: if the background selector is open it is closed; otherwise a new one
        // is built, added to highBarLayout and slid in.
        if (backgroundSelectorView != null) {
            clearBottomPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.Background, false);

            setImageBottomMargin(0);

        } else {
            clearBottomPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.Background, true);

            isPanelShowing = true;
            backgroundSelectorView = new BackgroundSelectorView(this,null);
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) backgroundSelectorView.getLayoutParams();
            int itemHeight = DisplayUtil.dip2px(this, 120);
            if (mlp == null) {
                mlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        itemHeight);
            }
            backgroundSelectorView.setLayoutParams(mlp);

            // Slides from itemHeight pixels below its place to its final position over
            // animationDuration (300 ms).
            TranslateAnimation slideOutAnim = new TranslateAnimation(0, 0,
                    itemHeight, 0);
            slideOutAnim.setDuration(animationDuration);

            highBarLayout.addView(backgroundSelectorView);

            backgroundSelectorView.setOnNewBgItemClickListener(new BackgroundSelectHandler());
            setImageBottomMargin(60);
            // Animation

            backgroundSelectorView.startAnimation(slideOutAnim);
        }
    }

    class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            showExitDialog();
        }
    }

    /**
     * When an ad is loaded, the panel opens only after the ad is closed, and a general
     * interstitial is requested again at that point.
     */
    public void showBackgroundPanelWithAd() {

        if(interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadInterstitialAd();
                    toggleBackgroundPanel();
                }
            });
            interstitialAd.show();
        } else {
            toggleBackgroundPanel();
        }
    }

    /**
     * Applies the tapped background according to its resource type: a solid colour, a gradient
     * drawable, or an image.
     */
    class BackgroundSelectHandler implements
            BackgroundSelectorView.BackgroundItemListener {


        @Override
        public void onBgItemClick(Resource res, final int position) {
            Log.e("bgselector Clicked", "..."+position );

            // The instanceof order decides the branch. Any BgResource is handled as a
            // BitmapResource, and a type matching none of the three branches is ignored.
            if (res instanceof ColorResource) {
                Log.e("res=WBColorRes", "..."
                );
                ColorResource colorRes = (ColorResource) res;
                freeView
                        .setBackgroundColor(colorRes.getColor());
            } else if (res instanceof GradientResource) {
                Log.e("res=GradientRes", "..."
                );
                GradientResource grRes = (GradientResource) res;
                freeView.setViewGradientBackground(grRes.getGradientDrawable());

            } else if (res instanceof BgResource) {
                Log.e("res=BgRes", "..."
                );
                BitmapResource bRes = (BitmapResource) res;
                // Builds a fresh BgResource bound to this activity, copying the file name, the
                // location (asset or cache) and the display mode (tile or scale); values other
                // than those listed are left at their defaults.
                BitmapResource bgRes = new BgResource();
                bgRes.setContext(FreeCollageActivity.this);
                bgRes.setImageFileName(bRes.getImageFileName());
                if (bRes.getImageType() == Resource.ResourceLocation.ASSERT) {
                    bgRes.setImageType(Resource.ResourceLocation.ASSERT);
                } else if (bRes.getImageType() == Resource.ResourceLocation.CACHE) {
                    bgRes.setImageType(Resource.ResourceLocation.CACHE);
                }
                if (bRes.getDisplayMode() == BitmapResource.ResourceDisplayMode.TITLE) {
                    bgRes.setDisplayMode(BitmapResource.ResourceDisplayMode.TITLE);
                } else if (bRes.getDisplayMode() == BitmapResource.ResourceDisplayMode.SCALE) {
                    bgRes.setDisplayMode(BitmapResource.ResourceDisplayMode.SCALE);
                }
                // Slot 1 is the same slot initViews fills with the default background.
                freeView.setBackgroundRes(1,bgRes);
            }
        }
    }

    /**
     * Show sticker panel in the bottom
     */
    public void showStickerPanel() {
        // Unlike the toggle methods, this does not set isPanelShowing or select a bottom-bar item;
        // it simply replaces whatever was open with a fresh sticker selector.
        clearBottomPanels();
        stickerSelectorView = new StickerSelectorView(this,null);
        stickerSelectorView
                .setOnStickerChooseListener(new StickerSelectListener());
        highBarLayout.addView(stickerSelectorView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getStickerPanelHeight(this)));
    }
    public void showStickerPanelWithAd() {

        if(interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // After the ad closes, the next interstitial is requested with the sticker ad
                    // unit, so it replaces the general one in interstitialAd.
                    loadStickerInterstitialAd();

                    showStickerPanel();
                }
            });
            interstitialAd.show();
        } else {
            showStickerPanel();
        }
    }

    /**
     * With or without an ad, the steps are the same: clear panels, highlight the label item, open
     * the text dialog, then unhighlight it 500 ms later.
     */
    public void showTextPanelWithAd() {

        if(interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadLabelInterstitialAd();
                    clearBottomPanels();
                    bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.label, true);

                    showTextEditor();
                    Handler h =new Handler();
                    // ResetLabelTask clears the label highlight after the dialog is up.
                    h.postDelayed(new ResetLabelTask(), 500);
                }
            });
            interstitialAd.show();
        } else {

            clearBottomPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.label, true);

            showTextEditor();
            Handler h =new Handler();
            h.postDelayed(new ResetLabelTask(), 500);
        }
    }

    /**
     * Toggle frame panel with bottom panel
     */
    public void toggleFramePanel() {
        // Same toggle pattern as the background panel, but it installs FrameSelectHandler and uses
        // a 70 dp margin request.
        if (frameSelectorView != null) {
            clearBottomPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.Frame, false);
            setImageBottomMargin(0);
        } else {
            clearBottomPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.Frame, true);

            isPanelShowing = true;
            frameSelectorView = new FrameSelectorView(this,null);
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) frameSelectorView
                    .getLayoutParams();
            int itemHeight = DisplayUtil.dip2px(this, 120);
            if (mlp == null) {
                mlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        itemHeight);
            }
            frameSelectorView.setLayoutParams(mlp);

            TranslateAnimation slideOutAnim = new TranslateAnimation(0, 0,
                    itemHeight, 0);
            slideOutAnim.setDuration(animationDuration);

            highBarLayout.addView(frameSelectorView);
            frameSelectorView.setOnTemplateFrameSeletorListener(new FrameSelectHandler());
            setImageBottomMargin(70);
            // Animation
            frameSelectorView.startAnimation(slideOutAnim);
        }
    }

    /**
     * Once the ad closes, the frame ad unit is loaded for the next show.
     */
    public void showFramePanelWithAd() {

        if(interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadFrameInterstitialAd();
                    toggleFramePanel();
                }
            });
            interstitialAd.show();
        } else {
            toggleFramePanel();
        }
    }

    class FrameSelectHandler implements FrameSelectorView.FrameSelectorListener {

        @Override
        public void onFrameSelected(Resource res) {
            // The chosen frame is kept in rc so onResume and changeScale can reapply it. A null
            // resource leaves the current frame unchanged.
            if (res != null) {
                rc = (FrameRes) res;
                freeView.setFrame(rc);
                frameUseTag = "FrameUse_" + res.getName();
            }
        }
    }

   /**
    * clearBottomPanels nulls commonToolView, so the open branch always builds a new CommonPanel. A
    * new view has no parent, so the indexOfChild check passes and the panel is added to
    * highBarLayout and animated.
    */
   private void toggleCommonPanel() {

        if (commonToolView != null) {
            clearBottomPanels();
            commonToolView = null;
            setImageBottomMargin(0);
        } else {

            clearBottomPanels();

            if (commonToolView == null) {
                commonToolView = new CommonPanel(this);
                commonToolView.setOnCommonClickedListener(this);
            }
            isPanelShowing = true;
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) commonToolView.getLayoutParams();
            if (rp == null) {
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) commonToolView.getLayoutParams();
            int itemHeight = DisplayUtil.dip2px(this, 120);
            if (mlp == null) {
                mlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        itemHeight);
            }
            commonToolView.setLayoutParams(mlp);

            TranslateAnimation slideOutAnim = new TranslateAnimation(0, 0,
                    itemHeight, 0);
            slideOutAnim.setDuration(animationDuration);

            // Only subFunctionLayout is checked here, but the panel is added to highBarLayout.
            if (subFunctionLayout.indexOfChild(commonToolView) < 0) {
                highBarLayout.addView(commonToolView);
                setImageBottomMargin(70);
                commonToolView.startAnimation(slideOutAnim);
            }
            bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.Common, true);

        }
    }

    /**
     * Shutdown when exit
     */
    @Override
    protected void onDestroy() {
        // Tear-down order: close the editor, stop FreeView's tasks before freeing its images,
        // recycle the export and every loaded bitmap, then clear panels while the views still
        // exist.
        hidePhotoEditor();

        if (freeView != null) {
            freeView.stopTasks();
            freeView.releaseImages();
            freeView.release();
        }
        if (exportBitmap != null) {
            if (!exportBitmap.isRecycled()) {
                exportBitmap.recycle();
            }
            exportBitmap = null;
        }
        // Entries already recycled or null are skipped; the static list is then cleared and nulled
        // so no later code reaches recycled bitmaps.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        // Drops the Context held by NetworkUtil so it does not outlive this activity.
        NetworkUtil.setContext(null);

        clearBottomPanels();
        super.onDestroy();
        if(bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Method called when pressed back
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Back is handled in stages: a registered backKeyHandler can consume it; otherwise an open
        // panel is closed, and with none open the exit dialog appears. The method returns false in
        // every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyHandler != null) {
                // A true return means the handler dealt with the key, so panel closing and the
                // exit dialog are skipped.
                if (backKeyHandler.onKeyDown(keyCode, event)) {
                    return false;
                }
            }
            if (isPanelShowing) {
                clearBottomPanels();
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                showExitDialog();
            }
        }
        return false;
    }

    @Override
    public void onBitmapsLoadFailed() {
        dismissProgress();

    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmapList) {
        // Stores the loaded list in the static field that the adjustment panels and onDestroy use.
        bitmaps = bitmapList;

        bitmapCopies = new ArrayList<Bitmap>();

        for(int i=0;bitmaps != null && i<bitmaps.size();i++){
            // Each copy is mutable and keeps its source's config. A null entry in the list would
            // throw here.
            bitmapCopies.add(bitmaps.get(i).copy(bitmaps.get(i).getConfig(), true));
        }

        // When blurred backgrounds are enabled, the first image is centre-cropped, scaled to
        // 300×300 and blurred, which is the same pipeline applyBlurLevel uses and the radius it
        // gives for progress 100.
        if(AppState.blurBackground && bitmaps != null && bitmaps.size() > 0){
            // Create blur
            BlurHelper blur = new BlurHelper(scaleBitmap(cropToSquare(bitmaps.get(0)),300,300));
            // Default blur radius
            blur.blur(10);
            Log.i("blur","BlurEnd");
            // Create bitmap drawable
            if (blur.getBitmap() == null || blur.getBitmap().isRecycled()) {
            } else {
                Bitmap blurBitmap = blur.getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(getResources(),blurBitmap);
                drawable.setDither(true);
                freeView.setBlurBackground(drawable,blur.getBitmap());

            }
        }


        // Both a null and an empty list end in the toast; the canvas is then left without images.
        if (bitmaps == null || bitmaps.size() < 1) {// Error
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG)
                    .show();
        } else {

            // After the images are installed, the common panel is opened and then cleared again,
            // so the screen ends with nothing selected, no sub-panel and the bottom bar visible.
            this.applyBitmapsToView();// Update canvas

            toggleCommonPanel();
            dismissProgress();
            freeView.unselectAll();

            clearBottomPanels();
            bottomBar.setVisibility(View.VISIBLE);
            freeView.stickerView.deselectAll();
            freeView.stickerView.invalidate();
        }
    }

    @Override
    public void onBitmapsLoadFinished() {
        // Hides the progress indicator once loading has finished.
        this.dismissProgress();
    }

    /**
     * Closes panels, recycles the previous export if there is one, then asks FreeView to render at
     * the "middle" save size; ExportBitmapListener takes over from there.
     */
    private void exportAndShare() {
        clearBottomPanels();
        if (frameUseTag != null && frameUseTag != "") {
            new HashMap<String, String>().put("FrameUse", frameUseTag);
        }
        if (templateUseTag != null && templateUseTag != "") {
            new HashMap<String, String>().put("TemplateUse", templateUseTag);
        }

        // NavBarUtil maps the "middle" label to a pixel size for the render.
        int saveSize = NavBarUtil.getSaveSize("middle");
        if (exportBitmap != null) {
            if (!exportBitmap.isRecycled()) {
                exportBitmap.recycle();
            }
            exportBitmap = null;
        }
        freeView.saveBitmap(saveSize, new ExportBitmapListener());

    }

    /**
     * On export complete
     */
    class ExportBitmapListener implements
            FreeView.FreeViewBitmapListener {

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // A mutable copy goes into AppState.resultBitmap because the original is recycled in
            // ExportCallback once saving ends.
            AppState.resultBitmap = bitmap.copy(
		  bitmap.getConfig(), true);

            exportBitmap = bitmap;

            // Saves as JPEG to the app's pictures location; ExportCallback receives the outcome.
            ImageSaver.save(FreeCollageActivity.this,
                    bitmap, StorageLocation.PICTURESAPPDIR,
                    Bitmap.CompressFormat.JPEG,
                    new ExportCallback());

        }

        class ExportCallback implements SaveCallback {

            @Override
            public void onSaved(String savedPath, Uri insertedUri) {
                // ShareActivity opens only when the save produced a URI; cleanup below runs either
                // way.
                if (insertedUri != null) {
                    AppState.savedPath = savedPath;
                    Log.e("File Path:",savedPath);
                    Intent myInt = new Intent(FreeCollageActivity.this, ShareActivity.class);
                    myInt.putExtra("uri", insertedUri.toString());
                    startActivity(myInt);

                }
                // Whatever the save produced, the rendered bitmap is recycled and the progress
                // indicator is hidden, so exportBitmap never outlives one export.
                if (exportBitmap != null) {
                    if (!exportBitmap.isRecycled()) {
                        exportBitmap.recycle();
                        exportBitmap = null;
                    }
                }
                exportBitmap = null;
                exporting = false;
                dismissProgress();


            }

            @Override
            public void onError(Exception e) {
                // On failure the render is still recycled and the progress indicator is dismissed,
                // with no message.
                if (exportBitmap != null) {
                    if (!exportBitmap.isRecycled()) {
                        exportBitmap.recycle();
                    }
                }
                exportBitmap = null;
                exporting = false;
                dismissProgress();

            }

        }
    }

    /**
     * Routes each bottom-bar item to its panel. Every item except Common goes through the ad-gated
     * path, and any other item is ignored.
     */
    class BottomBarSelectListener implements ViewFreeBottomBar.BottomBarItemListener {

        @Override
        public void onItemClick(ViewFreeBottomBar.BottomBarItem item) {

            if (item == ViewFreeBottomBar.BottomBarItem.Background) {
			showBackgroundPanelWithAd();
			}
			else if (item == ViewFreeBottomBar.BottomBarItem.label) {
                showTextPanelWithAd();
            }
			else if (item == ViewFreeBottomBar.BottomBarItem.Frame) {
				showFramePanelWithAd();
			}
			else if (item == ViewFreeBottomBar.BottomBarItem.Sticker) {
			showStickerPanelWithAd();
			}
			else if (item == ViewFreeBottomBar.BottomBarItem.Common) {
			toggleCommonPanel();
			}
        }
    }

	class StickerSelectListener implements StickerSelectorView.StickerSelectorListener {

		@Override
		public void onStickerChosen(Resource res) {
			// The chosen resource must be a BitmapResource; any other type would fail this cast.
			BitmapResource stRes = (BitmapResource) res;
			stRes.loadBitmap(FreeCollageActivity.this, new StickerLoadCallback());
		}

		@Override
		public void onClose() {
            // Closing the selector disposes it and takes it out of highBarLayout.
            if (stickerSelectorView != null) {
			stickerSelectorView.dispose();
                highBarLayout
                        .removeView(stickerSelectorView);
            }
            stickerSelectorView = null;

		}

		class StickerLoadCallback implements BitmapResource.ResourceLoadCallback {

			@Override
			public void onLoaded(Bitmap bitmap) {

                // Caps the canvas at 18 stickers. With 17 present, the new one is added and the
                // selector closes; with 18, a toast is shown and the selector stays open.
                int numStickers = freeView.getStickerCount();
                if (numStickers < 18) {
                    freeView.addSticker(bitmap);

                    if (stickerSelectorView != null) {
						stickerSelectorView.dispose();
                        highBarLayout
                                .removeView(stickerSelectorView);
                    }
                    stickerSelectorView = null;
                } else {
					Toast.makeText(FreeCollageActivity.this,FreeCollageActivity.this.getResources().getString(R.string.max_sticker_toast), Toast.LENGTH_LONG).show();

                }
			}

			@Override
			public void onFailed() {
				// On failure a toast is shown and the selector is closed anyway.
				Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", 1).show();
                if (stickerSelectorView != null) {
					stickerSelectorView.dispose();
                    highBarLayout
                            .removeView(stickerSelectorView);
                }
                stickerSelectorView = null;
			}
		}
	}

    /**
     * Share starts an export and back asks for confirmation; other buttons are ignored.
     */
    class TemplateTopBarSelectListener implements
            TemplateTopBar.TemplateTopBarListener {

        @Override
        public void onTopBarButtonClick(TemplateTopBar.TemplateTopBarButton but) {
            if (but == TemplateTopBar.TemplateTopBarButton.TOP_SHARE) {
                exportAndShare();
            }
            if (but == TemplateTopBar.TemplateTopBarButton.TOP_BACK) {
                showExitDialog();
            }
        }

    }

    /**
     * Get activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 291 carries sticker data.
        if (resultCode == RESULT_OK) {
            if (requestCode == stickerRequestCode) {
                handleStickerResult(data);
            }
        }
        // Both flags are reset on every result, so only the latest result code decides which panel
        // onResume reopens.
        pausedForBackground = false;
        pausedForStickers = false;
        if (resultCode == PAUSED_FOR_STICKERS) {
            pausedForStickers = true;
        }
        if (resultCode == PAUSED_FOR_BG) {
            pausedForBackground = true;
        }
    }

    /**
     * Adds a sticker described by two extras: a resource name and a type string. Either one
     * missing or empty aborts quietly.
     */
    private void handleStickerResult(Intent data) {
        clearBottomPanels();

        String stickerResName = data.getStringExtra("stickerResName");
        String strStickType = data.getStringExtra("stickerType");

        if (stickerResName == null || stickerResName.length() <= 0
                || (strStickType == null || strStickType.length() <= 0)) {
            return;
        }
        try {
            // A non-numeric type throws here and is caught below with a toast. Type 0 does
            // nothing; 1, 2 and 3 select EMOJI, HEART and CUTE, so "2" picks HEART.
            int curStickerType = Integer.valueOf(strStickType);
            if (curStickerType != 0) {

                StickerFactory.StickerType stickerType = StickerFactory.StickerType.EMOJI;

                if (curStickerType == 1) {
                    stickerType = StickerFactory.StickerType.EMOJI;
                } else if (curStickerType == 2) {
                    stickerType = StickerFactory.StickerType.HEART;
                } else if (curStickerType == 3) {
                    stickerType = StickerFactory.StickerType.CUTE;
                } else {
                    Toast.makeText(FreeCollageActivity.this, "Sticker Add faile !", 1).show();
                    return;
                }
                // The factory returns the manager for that type. A null result skips the add;
                // otherwise the manager is initialised before the named resource is loaded.
                StickerItem sticker = new StickerFactory(FreeCollageActivity.this).getManager(stickerType);
                if (sticker != null) {
                    sticker.setContext(FreeCollageActivity.this);
                    sticker.init();
                    sticker.getRes(stickerResName).loadBitmap(
                            FreeCollageActivity.this, new BitmapResource.ResourceLoadCallback() {
                                @Override
                                public void onLoaded(final Bitmap bitmap) {

                                    freeView.addSticker(bitmap);
                                }

                                @Override
                                public void onFailed() {
                                    Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", 1).show();

                                }

                            });

                }
            }
        } catch (Exception e) {
            // Catches parse and lookup failures alike.
            Toast.makeText(FreeCollageActivity.this, "Sticker Add faile !", 1).show();
        }
    }

    /**
     * Resizes FreeView so that height / width equals zoomScale while fitting availableHeight. For
     * example, with width 1080 and availableHeight 1500, 4/3 gives 1080×1440 and 0.75 gives
     * 1080×810.
     */
    public void changeScale(float zoomScale) {
        this.zoomScale = zoomScale;

        // Width-bound case: height is the rounded width × ratio. When that does not fit below
        // availableHeight, the else branch sizes from the height instead.
        if (availableHeight > (int) (screenWidth * zoomScale + 0.5f)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * zoomScale + 0.5f);
            canvasWidth = lp.width;
            canvasHeight = lp.height;
            freeView.setLayoutParams(lp);

        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            // Height-bound case: for example, availableHeight 1200 at 4/3 gives a width of
            // (int)(900 + 0.5) = 900.
            lp.width = (int) (availableHeight / zoomScale + 0.5f);
            lp.height = availableHeight;
            canvasWidth = lp.width;
            canvasHeight = lp.height;
            freeView.setLayoutParams(lp);
        }

        // Reapplies the saved frame 5 ms later, once the new layout params have been posted, so
        // the frame matches the resized canvas.
        renderHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                freeView.setFrame(rc);
            }
        }, 5);

    }

    @Override
    public void onCommonClicked(int mode) {
        // Any open blur bar or seek panel is removed before the mode is handled. Mode 0 sets
        // white, 1 cycles the ratio, 2 shows the blur bar, 3 opens the gradient dialog, 4 toggles
        // photo shadow, 5 resets the layout and 6 toggles sticker shadow.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(blurSeekBar);
            blurSeekBar = null;
        }

        if (seekPanelView != null) {
            seekPanelView.destroyDrawingCache();
            seekBarLayout.removeView(seekPanelView);
            seekPanelView = null;
        }

        // Set white

        if (mode == 0) {
            setWhiteBackground();
        }

        // Cycle canvas ratio

        if (mode == 1) {
            // Cycles the canvas height-to-width ratio 1 → 4/3 → 3/4 → 1. The exact float compare
            // works because zoomScale only ever holds one of these three literals. 1.3333334f is
            // the float nearest 4/3, so the equality test matches what changeScale stored.
            if (zoomScale == 1.0f) {
                changeScale(1.3333334f);
            } else if (zoomScale == 1.3333334f) {
                changeScale(0.75f);
            } else {
                changeScale(1.0f);
            }
        }

        // Blur mode

        else if (mode == 2) {
            // Always true at this point, because the removal above nulls blurSeekBar; the bar is
            // recreated with range 0 to 400 starting at defaultBlurProgress.
            if (blurSeekBar == null) {
                blurSeekBar = new SeekBar(this);
                blurSeekBar.setMax(400);
                blurSeekBar.setProgress(defaultBlurProgress);
                blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
                blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
                blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                        // The background is recomputed once, when the finger lifts, and not on
                        // each progress step.
                        applyBlurLevel(seekBar.getProgress());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });
            }
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) blurSeekBar
                    .getLayoutParams();
            if (mlp == null) {
                mlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            if (seekBarLayout.indexOfChild(blurSeekBar) < 0) {
                seekBarLayout.addView(blurSeekBar, mlp);
            }
        }

        // Gradient background
        else if (mode == 3) {
            showGradientDialog();
        }

        // Reset layout
        else if (mode == 5) {
            // Resets FreeView, then gives it the current canvas size again and redraws.
            freeView.reset();
            freeView.setCanvasSize(canvasWidth,
                    canvasHeight);
            freeView.invalidate();
          }
        else {
            if(mode==4){
                // Flips showShadow. setStickerShadows(false) then switches sticker shadows off and
                // sets FreeView's shadow to false, and the following call applies the new
                // showShadow value last.
                if (showShadow) {

                    showShadow=false;
                }
                else {
                    showShadow=true;
                }
                setStickerShadows(false);
                freeView.setShowShadow(showShadow);
            }
            else if(mode==6){
                if (stickerShadow) {

                    stickerShadow=false;
                }
                else {
                    stickerShadow=true;
                }
                // This also sets FreeView's photo shadow to false while leaving the showShadow
                // flag unchanged.
                setStickerShadows(stickerShadow);
            }
        }
    }

    /**
     * FreeView's photo shadow is always switched off first; then every sticker layer gets the
     * requested shadow state, and the sticker view is redrawn.
     */
    public void setStickerShadows(boolean shouldEnable) {
        freeView.setShowShadow(false);
        List<StickerLayer> stickers = freeView.stickerView.getStickers();
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).getSticker().setShadow(shouldEnable);
        }
        freeView.stickerView.invalidate();
    }

    /**
     * Blurs a 300×300 centre square of the first image as the canvas background. Integer division
     * maps the 0 to 400 bar onto radius 0 to 40; progress 155 gives 15. With no images nothing
     * happens.
     */
    private void applyBlurLevel(int value) {
        if ((bitmaps != null)
                && bitmaps.size() > 0) {
            Bitmap item = bitmaps.get(0);
            Bitmap temp = scaleBitmap(
                    cropToSquare(item), 300, 300);
            Log.e("Value:",""+value);

            // Create blur
            BlurHelper blur = new BlurHelper(temp);
            blur.blur(value/10);
            Log.i("blur","BlurEnd");
            // Create bitmap drawable
            if (blur.getBitmap() == null || blur.getBitmap().isRecycled()) {
            } else {
                Bitmap blurBitmap = blur.getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(getResources(),blurBitmap);
                drawable.setDither(true);
                freeView.setBlurBackground(drawable,blur.getBitmap());

            }
        }
    }
    /**
     * Plain white background, the choice made by common mode 0.
     */
    private void setWhiteBackground() {
        freeView
                .setBackgroundColor(Color.WHITE);
    }

    /**
     * Show a dialog with a gradient color picker view.
     */
    protected void showGradientDialog() {
        // The first call builds the picker with the two gradient colours from resources; later
        // calls reset the same picker. OK applies the gradient to FreeView and cancel only closes
        // the dialog.
        if (gradientDialog == null) {
            gradientPickerView = new GradientPickerView(this,
                    new int[] { getResources().getColor(R.color.gradient_start_color),
                            getResources().getColor(R.color.gradient_end_color) });
            gradientDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setView(gradientPickerView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    freeView
                                            .setViewGradientBackground(gradientPickerView
                                                    .getGradientDrawable());
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).create();
        } else {
            gradientPickerView.reset();
        }
        gradientDialog.show();
    }

    /**
     * Show the photo editor bar for the selected image
     */
    @Override
    public void showPhotoEditor(Bitmap bitmap, Uri uri) {

        // Acts only when no editor is open. It repeats clearBottomPanels' teardown inline, except
        // that it hides the bottom bar and leaves the image container margin alone, then docks a
        // 120 dp editor bar in subFunctionLayout.
        if (photoEditorView == null) {
            // Remove
            bottomBar.setVisibility(View.GONE);
            subFunctionLayout.removeAllViews();
            seekBarLayout.removeAllViews();
            highBarLayout.removeAllViews();
            blurSeekBar = null;
            seekPanelView = null;
            if (effectView != null) {
                effectView.release();
                effectView = null;
            }
            if (frameSelectorView != null) {
                frameSelectorView.dispose();
                frameSelectorView = null;
            }
            if (stickerSelectorView != null) {
                stickerSelectorView.dispose();
                stickerSelectorView = null;
            }
            if (backgroundSelectorView != null) {
                backgroundSelectorView.dispose();
                backgroundSelectorView = null;
            }
            if (commonToolView != null) {
                commonToolView = null;
            }
            if (photoEditorView != null) {
                photoEditorView.dispose();
                photoEditorView = null;
            }
            bottomBar.resetItems();
            isPanelShowing = false;
            backKeyHandler = null;

            photoEditorView = new PhotoEditorView(this, bitmap);
            photoEditorView.setImageUri(uri);
            photoEditorView.setOnViewFreePhotoEditorBarListener(new PhotoEditorView.PhotoEditorBarListener() {

                @Override
                public void onRotate() {
                    // Rotate and flip both pass 0.0f; FreeView decides what that value means.
                    freeView.rotate(0.0f);
                }

                @Override
                public void onFlip() {
                    freeView.flip(0.0f);
                }

                @Override
                public void onClose() {
                    clearBottomPanels();
                    hidePhotoEditor();
                }
            });

            FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) photoEditorView.getLayoutParams();

            if (rp == null) {
                rp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 120));
            }
            // The editor bar is centred inside subFunctionLayout.
            rp.gravity = Gravity.CENTER;
            photoEditorView.setLayoutParams(rp);

           subFunctionLayout.addView(photoEditorView);
            isPanelShowing = true;


        }
    }

    /**
     * Remove the photo editor bar
     */
    @Override
    public void hidePhotoEditor() {
        // The bottom bar is shown again even when no editor is open; the remove and dispose steps
        // run only when one exists.
        bottomBar.setVisibility(View.VISIBLE);
        if (photoEditorView != null) {

            bottomBar.setVisibility(View.VISIBLE);

            subFunctionLayout.removeView(photoEditorView);

            photoEditorView.dispose();
            photoEditorView = null;
        }
    }

    private void showExitDialog() {
        // The positive button only dismisses the dialog; the negative button finishes the
        // activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.com_back_title));
        alert.setMessage(getResources().getString(R.string.com_back_message));
        alert.setPositiveButton(getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        alert.setNegativeButton(getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FreeCollageActivity.this.finish();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * One cell per asset font, each showing the word "Font" in that typeface. A tap previews the
     * font and stores its index in AppState.fontIndex, which the done button reads.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = new View(FreeCollageActivity.this);
            v = li.inflate(R.layout.fontlayout, null);
            TextView tv = (TextView) v.findViewById(R.id.grid_text);
            tv.setText("Font");
            tv.setTextSize(25);
            // Loads the typeface from assets on every getView call, once per cell.
            final Typeface typeface = Typeface.createFromAsset(
                    FreeCollageActivity.this.getAssets(), fontFiles[position]);
            tv.setTypeface(typeface);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textPreview.setTypeface(typeface);
                    AppState.fontIndex = position;
                }
            });
            return v;
        }
    }
    AlertDialog textDialog;
    TextView textPreview;
    ImageView textColorPicker;
    ImageView textToolButton;
    EditText textInput;
    ImageView textDoneButton;
    ImageView textCancelButton;
    GridView textFontGrid;
    GridView textBackgroundGrid;
    ImageView fontPickerButton;
    /**
     * Opens a full-screen dialog for building text stickers. The input is mirrored into a preview;
     * the font grid and the background grid swap with the input area; done renders the preview
     * text to a bitmap and adds it to FreeView as a sticker.
     */
    public void showTextEditor() {

        textDialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();

        textDialog.setView(getLayoutInflater().inflate(R.layout.frag_editor_text, null));

        // The dialog is shown before its views are looked up, because an AlertDialog's content
        // views are not available through findViewById before that.
        textDialog.show();

        RelativeLayout box = (RelativeLayout)textDialog.findViewById(R.id.fg_editor_text_control_rl);
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);

        // Sizes the control area to half the screen height and the full width, in pixels.
        box.getLayoutParams().height =metrics.heightPixels/2;

        box.getLayoutParams().width =metrics.widthPixels;

        textDialog.show();

        textPreview = (TextView) textDialog.findViewById(R.id.TextviewName);
        textColorPicker = (ImageView) textDialog.findViewById(R.id.tvcolor);
        textToolButton = (ImageView) textDialog.findViewById(R.id.ivtext);
        textFontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        textBackgroundGrid = (GridView) textDialog.findViewById(R.id.gridViewBackground);

        textInput = (EditText) textDialog.findViewById(R.id.edittext);
        textInput.setHintTextColor(Color.WHITE);
        // The preview opens in the last chosen font; AppState.fontIndex must index fontFiles.
        textPreview.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[AppState.fontIndex]));
        final LinearLayout
                edittextLayout = (LinearLayout) textDialog.findViewById(R.id.edittextlayout);
        edittextLayout.setVisibility(View.VISIBLE);
        textFontGrid.setVisibility(View.GONE);

        textPreview = (TextView) textDialog.findViewById(R.id.TextviewName);
        textPreview.setHintTextColor(Color.WHITE);
        textDoneButton = (ImageView) textDialog.findViewById(R.id.action_done);
        textCancelButton = (ImageView) textDialog.findViewById(R.id.action_cancel);
        fontPickerButton = (ImageView) textDialog.findViewById(R.id.ivfont);
        textFontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        textBackgroundGrid = (GridView) textDialog.findViewById(R.id.gridViewBackground);
        textBackgroundGrid.setVisibility(View.VISIBLE);
        textPreview.setTextColor(AppState.textColor);
        FontAdapter fadapter = new FontAdapter();
        BackgroundAdapter madapter = new BackgroundAdapter();
        textFontGrid.setAdapter(fadapter);
        textBackgroundGrid.setAdapter(madapter);
        // Hides the keyboard for the input field and swaps the input area and background grid for
        // the font grid.
        fontPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)FreeCollageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                textBackgroundGrid.setVisibility(View.GONE);
                edittextLayout.setVisibility(View.GONE);
                textFontGrid.setVisibility(View.VISIBLE);

            }
        });
        // Empty text adds nothing, and the dialog closes either way. Plain text is drawn at size
        // 800; text over a background at size 300, with the background decoded from
        // textBackgroundRes.
        textDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[AppState.fontIndex]);
                if(textPreview.getText().toString().length() > 0) {
                    Bitmap bm;
                    Log.e("background", "" + textBackgroundRes);

                    if (textBackgroundRes == 0) {
                        bm = createTextBitmap(textPreview.getText().toString(), 800, AppState.textColor, typeface);
                    } else {

                        Bitmap mybitmap = BitmapFactory.decodeResource(getResources(), textBackgroundRes);

                        Log.e("background Bitmap", "" + mybitmap.toString());
                        bm = createTextBitmapWithBackground(textPreview.getText().toString(), 300, AppState.textColor, typeface, mybitmap);


                    }

                    freeView.addSticker(bm);
                }
                if(textPreview.getText().toString().length() > 0) {
                    textDialog.dismiss();
                } else {
                    textDialog.dismiss();
                }
            }
        });

        textCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        textColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        // Only afterTextChanged does work, copying the whole input into the preview on each edit.
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                textPreview.setText(textInput.getText().toString());

            }
        });

        // Restores the initial layout: input area and background grid visible, font grid hidden.
        textToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textFontGrid.setVisibility(View.GONE);
                edittextLayout.setVisibility(View.VISIBLE);
                textBackgroundGrid.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Colour wheel seeded with AppState.textColor. Confirming stores the colour and applies it to
     * the preview; changes before confirming and cancel leave everything unchanged.
     */
    private void showColorPicker() {
        ColorPickerBuilder.with(this)
                .setTitle("Choose color")
                .setInitialColor(AppState.textColor)
                .setWheelType(ColorPickerStyle.WheelType.FLOWER)
                .setDensity(12)
                .setOnColorChangedListener(new ColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorListConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, final int selectedColor, Integer[] allColors) {
                        AppState.textColor = selectedColor;
                        textPreview.setTextColor(selectedColor);
                        textPreview.setTextColor(selectedColor);
                        textPreview.setHintTextColor(selectedColor);
                        // When the picker supplies a colour list, non-null entries are joined into
                        // a toast in uppercase hex; for example, opaque red becomes "#FFFF0000".
                        // Null entries are skipped, and no toast appears if every entry is null.
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null) {
                                    continue;
                                }
                                if (sb == null) {
                                    sb = new StringBuilder("Color List:");
                                }
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }

                            if (sb != null) {
                                Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setEditable(true)
                .setAccentColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }


    /**
     * Grid of text backgrounds. A tap stores the drawable id into textBackgroundRes, except that
     * position 0 stores 0 so that done produces plain text.
     */
    public class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return textBackgrounds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = new View(FreeCollageActivity.this);
            v = li.inflate(R.layout.bglayout, null);
            ImageView tv = (ImageView) v.findViewById(R.id.grid_image);
            tv.setImageResource(textBackgrounds[position]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(position>0){
                        textBackgroundRes=textBackgrounds[position];

                    }else{
                        textBackgroundRes=0;
                    }

                    Log.e("bgselector[position]",""+ textBackgrounds[position]);

                }
            });
            return v;
        }
    }

    /**
     * Draws the text with its baseline one ascent below the top, at x = 0, so nothing is clipped
     * at the top; about 100 px of transparent padding falls to the right and below.
     */
    public	Bitmap createTextBitmap(String myText, float size, int color, Typeface myFont) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(myFont);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // ascent() is negative, so negating it gives the distance from the top edge to the
        // baseline.
        float baseline = -textPaint.ascent();

        // Rounds the measured width and adds 100; for example, 420.3 gives (int) 520.8 = 520.
        int width = (int) (textPaint.measureText(myText) + 100.5f);
        int height = (int) (baseline + textPaint.descent()+100.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(myText, 0 , baseline, textPaint);
        return image;
    }
    /**
     * Like createTextBitmap, but first stretches the background to the whole bitmap and draws it,
     * then draws the text over it.
     */
    public	Bitmap createTextBitmapWithBackground(String myText, float size, int color, Typeface myFont, Bitmap bmp) {
        // Two spaces on each side widen the measured text and push the glyphs right, so the
        // background shows on both sides of the words.
        String str="  "+myText+"  ";


        Paint textPaint = new Paint();
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(myFont);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float baseline = -textPaint.ascent();

        int width = (int) (textPaint.measureText(str) + 100.5f);
        int height = (int) (baseline + textPaint.descent()+100.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        // The background is stretched to exactly width × height, so its aspect ratio is not kept.
        Bitmap resized = scaleBitmap(bmp, width, height);
        canvas.drawBitmap(resized, 0, 0, textPaint);
        canvas.drawText(str, 0 , baseline, textPaint);

        return image;
    }
    /**
     * Stretches a bitmap to nWidth × nHeight with separate x and y factors and no filtering. For
     * example, 600×400 to 300×300 uses factors 0.5 and 0.75.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale,int nWidth,int nHeight) {

        int width = bitmapToScale.getWidth();

        int height = bitmapToScale.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(((float)nWidth) / width,((float)nHeight) / height);

        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);


    }

    /**
     * Centre-crops to a square whose side is the shorter edge; for example, 800×600 becomes the
     * middle 600×600.
     */
    public static Bitmap cropToSquare(Bitmap bitmap){
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network getActiveNetworkInfo returns null, and the result is false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Replaces interstitialAd with a new ad on the general unit and starts loading it; isLoaded
     * stays false until loading completes.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }
    /**
     * Same as loadInterstitialAd but on the sticker ad unit.
     */
    private void loadStickerInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }
    /**
     * Loads the label ad unit that the text panel asks for after an ad closes.
     */
    private void loadLabelInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }
    /**
     * Loads the frame ad unit, used after the frame panel's ad closes.
     */
    private void loadFrameInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen3));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }
    /**
     * Posted 500 ms after the text editor opens, to clear the label item's highlight. Any
     * exception is printed and otherwise ignored.
     */
    class ResetLabelTask implements Runnable {

        @Override
        public void run() {
            try {
                bottomBar.setItemSelected(ViewFreeBottomBar.BottomBarItem.label, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

/*
 * Runs the collage editor. It reads photo URIs from the "uris" extra, decodes each photo at a size
 * chosen from the photo count, and lays the photos into a TemplateView. The user can then change
 * the layout, borders, background, frame, stickers and text, and adjust single photos, before the
 * composed view is captured to a JPEG. Bottom-bar clicks go through show*WithAd methods, which may
 * show an interstitial first, to show*Panel methods; those call releaseCurrentPanel, so opening
 * one panel removes the previous one. The busy flag tells the back key whether to close the open
 * panel or ask before exiting. Per-photo edits share static state: editBitmaps and originalBitmaps
 * are parallel lists matched to the selected bitmap by object identity, and v.editedBitmap holds a
 * working copy that the OK buttons commit and the cancel buttons discard.
 */
package unnamed;

import android.app.Activity;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.View.OnClickListener;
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
import java.util.Map;

/**
 * Acts as the TemplateView's filter-bar host (addFilterBar and removeFilterBar), as the listener
 * for common-panel item clicks, and as the listener for template choices from TemplatePanel.
 */
public class CollageEditorActivity extends BaseCollageActivity implements
        TemplateView.OnFilterClickListener, CommonPanel.OnCommonClickedListener,
        TemplatePanel.OnTemplateChangedListener {

    /**
     * Places the banner. fitForPad changes the bar layout only for TopAD, and initView reserves
     * 225 dp below the collage for any type other than NoAD instead of 175.
     */
    public enum AdType {
        TopAD, BottomAD, NoAD
    }

    /**
     * Masks offered in the blend strip, indexed by list position. blendAdapter shows entry 0 in
     * the strip, but clicking it applies R.drawable.blank instead, so position 0 works as "no
     * mask".
     */
    public static final Integer[] blendResIds = {R.drawable.gradient1,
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
     * Request code for the system gallery pick started by the change-photo button.
     * onActivityResult matches it to replace the selected photo.
     */
    static final private int CHOOSE_SYSTEM_PICTURE_CODE = 12345;
    /**
     * These two are compared against the result code, not the request code. Another activity
     * returns them to ask for the sticker or background panel to be reopened; onActivityResult
     * turns them into the resume flags that onResume reads.
     */
    static final private int ACTIVITY_STATUS_STICKER = 256;
    static final private int ACTIVITY_STATUS_BG = 257;
    public static final Integer[] overlayResIds = {R.drawable.gradient1,
            R.drawable.overlay_01,
            R.drawable.overlay_02,
            R.drawable.overlay_03,
            R.drawable.overlay_04,
            R.drawable.overlay_05,
            R.drawable.overlay_06,
            R.drawable.overlay_07,
            R.drawable.overlay_08,
            R.drawable.overlay_09,
            R.drawable.overlay_10,
            R.drawable.overlay_11,
            R.drawable.overlay_12,
            R.drawable.overlay_13,
            R.drawable.overlay_14,
            R.drawable.overlay_15,
            R.drawable.overlay_16,
            R.drawable.overlay_17,
            R.drawable.overlay_18,
            R.drawable.overlay_19,
            R.drawable.overlay_20,
            R.drawable.overlay_21,
            R.drawable.overlay_22,
            R.drawable.overlay_23,
            R.drawable.overlay_24,
            R.drawable.overlay_26,
            R.drawable.overlay_27,
            R.drawable.overlay_28
    };
    /**
     * Length in milliseconds of the slide-up animation used when a bottom panel is attached.
     */
    int animDuration = 300;
    public ImageView mirrorButton, rotateButton, resetButton, sharpenButton;
    public LinearLayout changePhotoButton, swipeButton;
    public ImageView effectButton, dismissButton, contrastButton, blendButton,
            blurButton, blendCloseButton;
    /**
     * Background chosen in the text editor: 0 means none, otherwise a drawable resource id from
     * bgResIds that the done button decodes and draws behind the text.
     */
    int bgIndex = 0;
    FrameLayout mainFrame;
    ImageView doneButton, textIcon, cancelButton, fontButton, colorButton;
    TextView textPreview;
    EditText editText;
    AlertDialog dialog;
    GridView gridView, fontGrid;
    int maxSize = 960;
    /**
     * Filled in onCreate from the "uris" extra before initView runs. Its size decides whether
     * initView builds the template manager, and whether the swap hint is ever shown.
     */
    List<Uri> imageUris;
    InterstitialAd mInterstitialAd;
    /**
     * Request code whose RESULT_OK result carries the "stickerResName" and "stickerType" extras
     * read by addStickerFromIntent.
     */
    private int REQUEST_CODE = 291;
    /**
     * view_height is the pixel height left for the collage after the reserved bars; SCREEN_WIDTH
     * is the display width in pixels. Both are set in initView and reused by changeScale.
     */
    int view_height, SCREEN_WIDTH;

    static public int defaultIndex = 0;
    static public int activeIndex = 0;
    /**
     * Parallel static lists indexed the same way. originalBitmaps[i] is a separate mutable copy of
     * photo i as loaded, or the photo picked from the gallery, and the reset button restores from
     * it. editBitmaps[i] holds the committed edit. onDestroy recycles and clears editBitmaps.
     */
    static public List<Bitmap> editBitmaps;
    static public List<Bitmap> originalBitmaps;
    /**
     * True while the effect, contrast, blur, blend or sharpen tool is open; every OK and cancel
     * handler clears it, as does the dismiss button.
     */
    static public boolean inAdjustMode = false;
    /**
     * Set once any blend mask is picked; nothing in this class clears it.
     */
    static public boolean blendMode = false;
    static public SeekBar contrastSeekBar;
    static public SeekBar sharpnessSeekBar;
    /**
     * True while a panel opened by one of the show methods is on screen. releaseCurrentPanel
     * clears it, and onKeyDown uses it to close the panel instead of asking to exit.
     */
    public static boolean busy;
    /**
     * The single TemplateView, static so listeners and other classes can reach it. It is assigned
     * in initView, so no handler may run before initView has finished.
     */
    public static TemplateView v;

    /**
     * Static references to the bottom-panel views. Each one is null while its panel is not shown,
     * and the show methods read null as "closed" when deciding whether a click opens or closes a
     * panel.
     */
    static public RelativeLayout bottomPanelContainer;
    static public FrameLayout seekBarLayout;
    static public ViewTemplateBottomBar bottomBar;
    static public TemplatePanel templatePanelView;
    static public AdjustPanel adjustPanel;
    static public BlendView effectPanel;
    static public FrameSelectorView framePanel;
    static public StickerSelectorView stickerPanel;
    static public BackgroundSelectorView bgPanel;
    static public CommonPanel commonPanel;
    static public BlendView overlayView;
    static public GradientPanel gradientPanel;
    /**
     * Recycled and set to null by both releaseCurrentPanel and onDestroy; it is never assigned in
     * this class.
     */
    static public Bitmap mergedBitmap;
    /**
     * Optional back-key handler that onKeyDown consults before the busy check; releaseCurrentPanel
     * drops it.
     */
    static public BackKeyHandler keyHandler;
    static public SubMenuView tempPanel;
    static public View collage_view_container;

    /**
     * Text backgrounds listed by BgAdapter. Entry 0 is shown in the grid, but choosing it clears
     * the preview background instead of using the drawable.
     */
    int[] bgResIds = {R.drawable.bggg, R.drawable.txtbg, R.drawable.txtbg,
            R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg,
            R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg,
            R.drawable.txtbg, R.drawable.txtbg};
    /**
     * Last captured collage. It is recycled when saving fails or the activity is destroyed.
     */
    Bitmap savedBitmap = null;
    /**
     * Font asset names for the text editor. AppState.fontIndex indexes this array, so it must stay
     * between 0 and 28 for the 29 entries.
     */
    String[] fontFiles = {"1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf",
            "6.ttf", "7.ttf", "8.ttf", "9.ttf", "10.ttf", "11.ttf",
            "12.ttf", "13.ttf", "14.ttf", "15.ttf", "16.ttf", "17.ttf",
            "18.otf", "19.ttf", "20.ttf", "21.ttf", "22.ttf", "23.ttf",
            "24.otf", "25.ttf", "26.ttf", "27.ttf", "28.ttf", "29.ttf"};
    private AdView mAdView;
    private View backContainer;
    private TemplateTopBar topBar;
    /**
     * Built in initView when there are several photos, otherwise in onLoadSuccess or, as a
     * fallback, in initTemplate. The template panel receives it through setManager.
     */
    private TemplateManager templateManager;
    private TextView hintText;
    private SeekBar shadowSeekBar;

    /**
     * Set by onActivityResult from the result code and used once in onResume, which resets them
     * after reopening the panel.
     */
    private boolean resumeSticker;
    private boolean resumeBackground;
    /**
     * Static so that onResume and changeScale can re-apply the chosen frame after the view is
     * refreshed or resized. The constructor resets it to null.
     */
    static public FrameRes selectedFrame;

    private AdType adType = AdType.TopAD;
    /**
     * Kept across template changes: onTemplateChanged passes it to v.setShadow again, item 4 of
     * the common panel sets it, and resetShadow clears it.
     */
    private boolean shadowEnabled = false;

    /**
     * Bottom margin in dp given to bottomPanelContainer by most panels; fitForPad raises it to 80.
     * The sticker panel uses 0 instead, and the gradient panel sets 0 px.
     */
    private int bottomMarginDefault = 50;
    /**
     * Height-to-width ratio of the collage. Common item 1 cycles it through 1, 4/3 and 0.75.
     */
    float scale = 1.0F;
    /**
     * Current collage size in pixels. setTemplate receives it as (srcHeight, srcWidth), height
     * first.
     */
    private int srcWidth;
    int srcHeight = 0;
    private String useTemplateString = "";
    private String frameTag = "";
    boolean saving = false;
    int zoomLevel = 0;
    int rotationValue = 0;
    int spacingValue = 20;
    int cornerValue = 0;

    public static ImageView okBlurButton, okContrastButton,
            cancelBlurButton, cancelContrastButton, okBlendButton;
    public static ImageView okSharpnessButton, cancelSharpnessButton;
    private InstaTextView textView;
    static public LinearLayout bottomSubFunctions;
    static public RelativeLayout blendLayout, contrastLayout, blurLayout, sharpnessSeekBarLayout;
    static public SeekBar blurSeekBar;
    static public HorizontalListView blendList;
    public static ImageView closeBlendIcon;
    static public RelativeLayout swipeLayout;

    /**
     * Builds a new cell for every position without reusing convertView. A click on a cell applies
     * that mask to the TemplateView.
     */
    private BaseAdapter blendAdapter = new BaseAdapter() {
        public int getCount() {
            return blendResIds.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View layout = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.blend_item, null);
            ImageView imageView = (ImageView) layout
                    .findViewById(R.id.imageView_filter);

            imageView.setImageResource(blendResIds[position]);

            layout.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    blendMode = true;
                    // Position 0 maps to the blank mask, not to blendResIds[0], so the first cell
                    // removes the blend.
                    if (position == 0) {
                        v.setBlendMask(R.drawable.blank);
                    } else {
                        v.setBlendMask(blendResIds[position]);
                    }
                }
            });
            return layout;
        }
    };

    /**
     * The static fields outlive any single activity instance, so a new editor clears the busy flag
     * and frame choice left by an earlier one.
     */
    public CollageEditorActivity() {
        busy = false;
        selectedFrame = null;
    }

    /**
     * Returns NoAD here, so initView reserves 175 dp rather than 225 and fitForPad never takes its
     * TopAD branch. Overriding this changes both.
     */
    public AdType getAdType() {
        return AdType.NoAD;
    }

    /**
     * Returns false here, so fitForPad changes nothing unless this is overridden.
     */
    public boolean isPad() {
        return false;
    }

    /**
     * null keeps every bottom-bar item; applyUnShowItems passes a list to the bar only when this
     * returns one.
     */
    public List<ViewTemplateBottomBar.BottomItem> getUnShowItems() {
        return null;
    }

    /**
     * On a pad with a TopAD layout, raises both bars to 80 dp, lifts the seek-bar area 135 dp and
     * sets the default panel margin to 80. It reads topBar, bottomBar and seekBarLayout, so it
     * must run after initView, which is why onCreate calls it last. Any exception is only logged.
     */
    private void fitForPad() {
        try {
            boolean b = isPad();
            if (b) {
                AdType adtype = getAdType();
                if (adtype == AdType.TopAD) {
                    ((RelativeLayout.LayoutParams) topBar.getLayoutParams()).height = DisplayUtil
                            .dip2px(this, 80);
                    topBar.fitPad();
                    ((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).height = DisplayUtil
                            .dip2px(this, 80);
                    bottomBar.fitPad();
                    ((RelativeLayout.LayoutParams) seekBarLayout
                            .getLayoutParams()).bottomMargin = DisplayUtil.dip2px(
                            this, 135);
                    bottomMarginDefault = 80;
                }
            }
        } catch (Exception ex) {
            Log.e("Erorrrrr:fitforPad()", "" + ex.toString());
        }
    }

    /**
     * Hides the bottom-bar items returned by getUnShowItems; does nothing when that returns null.
     * Runs from onCreate after initView has found the bar.
     */
    private void applyUnShowItems() {
        List<ViewTemplateBottomBar.BottomItem> unshowitem = getUnShowItems();
        if (unshowitem != null) {
            bottomBar.setUnShowItems(unshowitem);
        }
    }

    /**
     * Three independent checks run on every result: a sticker pick under REQUEST_CODE, the resume
     * flags taken from the custom result codes, and a gallery pick that replaces the selected
     * photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            addStickerFromIntent(data);
        }
        // The flags are cleared on every result so that an old request cannot reopen a panel. The
        // platform calls onActivityResult before onResume, which is where the flags are read.
        resumeBackground = false;
        resumeSticker = false;
        if (resultCode == ACTIVITY_STATUS_STICKER) {
            resumeSticker = true;

        }
        if (resultCode == ACTIVITY_STATUS_BG) {
            resumeBackground = true;

        }

        // The picked image is read at full size from the content URI; data must be non-null for
        // RESULT_OK here.
        if (resultCode == Activity.RESULT_OK
                && requestCode == CHOOSE_SYSTEM_PICTURE_CODE) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        this.getContentResolver(), data.getData());
                Log.e("Ga;lery Bitmap:", bitmap.toString());

                // The selected photo is found by reference, not by content. The same picked bitmap
                // goes into both lists, so a later reset returns to the picked photo rather than
                // to the first one loaded.
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == v.getSelBitmap()) {
                        editBitmaps.set(i, bitmap);
                        originalBitmaps.set(i, bitmap);
                    }
                }

                v.selectedBitmap = v.getSelBitmap();

                // Clearing the image view before setting the new bitmap makes the view take the
                // picked photo even if it holds the old one.
                v.selectedImageView.setImageBitmapWithStatKeep(null);
                v.selectedImageView.setImageBitmap(bitmap, false);
                v.selectedImageView.invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens nothing itself: it closes the current panel, loads the named sticker asynchronously
     * and adds it to the view when the bitmap arrives.
     */
    private void addStickerFromIntent(Intent data) {
        // Any open panel is removed first, so the new sticker is not placed while another panel is
        // attached.
        releaseCurrentPanel();

        String requestResourceName = data.getStringExtra("stickerResName");
        String requestResourceType = data.getStringExtra("stickerType");

        // Both extras must be present and non-empty; otherwise the method returns silently.
        if (null == requestResourceName || requestResourceName.length() <= 0
                || null == requestResourceType
                || requestResourceType.length() <= 0) {
            return;
        }
        try {
            // The type arrives as a string. For example "2" gives HEART. "0" skips everything and
            // returns. "7" shows a failure toast. "abc" throws NumberFormatException, which the
            // catch turns into the same toast.
            int drawTypeValue = Integer.valueOf(requestResourceType)
                    .intValue();
            if (0 != drawTypeValue) {

                StickerFactory.StickerType type = StickerFactory.StickerType.EMOJI;
                if (drawTypeValue == 1) {
                    type = StickerFactory.StickerType.EMOJI;
                } else if (drawTypeValue == 2) {
                    type = StickerFactory.StickerType.HEART;
                } else if (drawTypeValue == 3) {
                    type = StickerFactory.StickerType.CUTE;
                } else if (drawTypeValue == 4) {
                    type = StickerFactory.StickerType.COMICS;
                } else {
                    Toast.makeText(this, "Sticker Add faile !",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                StickerFactory stickerFactory = new StickerFactory(this);
                // A type the factory has no manager for gives null and ends the method without any
                // message.
                StickerItem request = stickerFactory.getManager(type);
                if (null == request) {
                    return;
                }
                request.setContext(this);
                request.init();
                // getRes looks the resource up by name. A lookup or load problem ends in onFailed
                // or in the catch, and either one shows a toast.
                request.getRes(requestResourceName).loadBitmap(this,
                        new BitmapResource.ResourceLoadCallback() {
                            public void onLoaded(Bitmap bitmap) {
                                v.addSticker(bitmap);
                            }

                            public void onFailed() {
                                Toast.makeText(CollageEditorActivity.this,
                                        "Resource Load faile !",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        });
            }

            return;
        } catch (Exception e) {
            Log.e("Erorrr..", e.toString());
            Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Routes bottom-bar taps to the panel openers. Frame is opened directly without an
     * interstitial, and Common toggles its panel rather than opening it.
     */
    class BottomBarListener implements
            ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener {
        public BottomBarListener() {
        }

        public void onItemClick(ViewTemplateBottomBar.BottomItem item) {
            if (item == ViewTemplateBottomBar.BottomItem.Template) {
                showTemplatePanelWithAd();

            } else if (item == ViewTemplateBottomBar.BottomItem.Adjust) {
                showAdjustPanelWithAd();
            } else if (item == ViewTemplateBottomBar.BottomItem.Background) {
                showBackgroundPanelWithAd();
            } else if (item == ViewTemplateBottomBar.BottomItem.label) {
                showLabelPanelWithAd();
            } else if (item == ViewTemplateBottomBar.BottomItem.Frame) {

                showFramePanel();
            } else if (item == ViewTemplateBottomBar.BottomItem.Sticker) {

                showStickerPanelWithAd();
            } else if (item == ViewTemplateBottomBar.BottomItem.Common) {

                toggleCommonPanel();
            }
        }
    }

    /**
     * Only the share button is handled, and it triggers savePhoto; any other top-bar button is
     * ignored.
     */
    class TopBarListener implements
            TemplateTopBar.TemplateTopBarListener {
        public TopBarListener() {
        }

        public void onTopBarButtonClick(TemplateTopBar.TemplateTopBarButton action) {
            if (action == TemplateTopBar.TemplateTopBarButton.TOP_SHARE) {
                savePhoto();
            }
        }
    }

    /**
     * Back arrow in the layout: always asks for confirmation through confirmExit, even when a
     * panel is open.
     */
    class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        public void onClick(View view) {
            confirmExit();
        }
    }

    /**
     * Receives the results of ImageLoader.load started in onCreate; the progress shown in
     * onLoadStart is dismissed on success or failure.
     */
    class TemplateLoadListener implements
            ImageLoader.ImageLoadCallback {
        public TemplateLoadListener() {
        }

        public void onLoadStart() {
            showProgress();
        }

        public void onLoadSuccess(List<Bitmap> bitmaps) {

            Log.e("successs...", bitmaps.size() + ":Bitmaps.....");
            // editBitmaps takes the loader's list itself, while originalBitmaps gets separate
            // mutable copies. Edits that replace entries in editBitmaps therefore leave the
            // originals for reset untouched.
            editBitmaps = bitmaps;
            originalBitmaps = new ArrayList<Bitmap>();

            for (int i = 0; i < editBitmaps.size(); i++) {
                originalBitmaps.add(editBitmaps.get(i).copy(
                        editBitmaps.get(i).getConfig(), true));
            }

            if (editBitmaps == null || editBitmaps.size() < 1) {
                Toast.makeText(CollageEditorActivity.this,
                        "Image is not exist!", Toast.LENGTH_LONG).show();
                return;
            }
            // With one photo the template manager gets that photo's size. With several photos
            // initView has already built it from the URI count, unless an unreadable photo was
            // left out: then it is made for the photos loaded.
            if (editBitmaps.size() == 1 || editBitmaps.size() < imageUris.size()) {

                if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                    templateManager = new TemplateManager(CollageEditorActivity.this,
                            editBitmaps.size(), bitmaps.get(0).getWidth(),
                            bitmaps.get(0).getHeight());
                } else {
                    templateManager = new TemplateManager(CollageEditorActivity.this,
                            editBitmaps.size());
                }
            }
            // initTemplate needs editBitmaps and templateManager, both set above. The template
            // panel then opens, possibly after an interstitial.
            try {
                initTemplate();
                showTemplatePanelWithAd();
                dismissProgress();
            } catch (Exception ex) {
                Log.e("erorererererererer", ex.toString());
            }
        }

        public void onLoadFail() {
            dismissProgress();
        }
    }

    /**
     * Shows a hint about exchanging images whenever a photo is selected in the template view.
     */
    class ExchangeImageListener implements
            TemplateView.OnItemSelectListener {
        public ExchangeImageListener() {
        }

        /**
         * The hint text is set on every selection, but it is only made visible when there are at
         * least two photos, since a swap needs a second photo.
         */
        public void onItemSelect(View targetView, int motionAction, String viewTag) {
            hintText.setText(getString(R.string.exchangeimage));
            if (imageUris == null || imageUris.size() == 1)
                return;
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the exchange hint again when the template view reports that its selection was cleared.
     */
    class ShowTextListener implements
            TemplateView.OnItemClearListener {
        public ShowTextListener() {
        }

        public void onItemClear(View templateView, String TemplateInfo) {
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the sticker chosen in StickerSelectorView and closes the panel once the sticker has
     * been added.
     */
    class StickerChooseListener implements
            StickerSelectorView.StickerSelectorListener {

        public StickerChooseListener() {
        }

        class StickerLoadCallback implements
                BitmapResource.ResourceLoadCallback {
            StickerLoadCallback() {
            }

            public void onLoaded(Bitmap bitmap) {
                // The cap is checked when the bitmap arrives. With 8 or more stickers already
                // placed, the bitmap is dropped, a toast is shown and the panel stays open.
                if (v.getStickerCount() >= 8) {
                    Toast.makeText(
                            CollageEditorActivity.this,
                            getResources().getString(
                                    R.string.max_sticker_toast),
                            Toast.LENGTH_LONG).show();
                } else {
                    Log.e("Sticker choose...", "...");
                    Log.e("bitmap....", "" + (bitmap == null));

                    // After a successful add the panel is detached, disposed and its bar item
                    // unselected, so one pick closes the sticker panel.
                    v.addSticker(bitmap);
                    if (stickerPanel != null) {
                        bottomPanelContainer.removeView(stickerPanel);
                        stickerPanel.dispose();
                    }
                    stickerPanel = null;
                    bottomBar
                            .setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker, false);
                }
            }

            /**
             * A failed load closes the panel the same way as a successful one, then shows a toast.
             */
            public void onFailed() {
                if (stickerPanel != null) {
                    bottomPanelContainer.removeView(stickerPanel);
                    stickerPanel.dispose();
                }
                stickerPanel = null;
                bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker,
                        false);
                Toast.makeText(CollageEditorActivity.this,
                        "Resource Load faile !", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The chosen resource must be a BitmapResource; any other Resource type throws
         * ClassCastException here.
         */
        public void onStickerChosen(Resource sourceRes) {
            ((BitmapResource) sourceRes).loadBitmap(
                    CollageEditorActivity.this, new StickerLoadCallback());
        }

        /**
         * Closing the panel detaches it, disposes it and unselects the bar item, the same steps
         * used after a pick.
         */
        public void onClose() {
            if (stickerPanel != null) {
                bottomPanelContainer.removeView(stickerPanel);
                stickerPanel.dispose();
            }
            stickerPanel = null;
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker, false);
        }
    }

    /**
     * Finds the views, wires every tool button and sizes the collage view. It must run after
     * setContentView and after imageUris has been filled, as onCreate does.
     */
    private void initView() {
        bottomPanelContainer = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekBarLayout = (FrameLayout) this.findViewById(R.id.seekbarlayout);
        mainFrame = (FrameLayout) findViewById(R.id.main);
        // A tap on the empty area around the collage deselects every sticker and then runs the
        // dismiss button's handler, which leaves photo-adjust mode.
        mainFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.stickerCanvas.deselectAll();
                v.stickerCanvas.invalidate();
                dismissButton.performClick();
            }
        });

        // Built only for several photos. With one photo, onLoadSuccess builds the manager later
        // from that photo's width and height.
        if (imageUris.size() > 1) {
            templateManager = new TemplateManager(this, imageUris.size());
        }
        bottomBar = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        bottomSubFunctions = (LinearLayout) findViewById(R.id.bottomSubFunctions);
        swipeLayout = (RelativeLayout) findViewById(R.id.swiplayout);
        effectButton = (ImageView) findViewById(R.id.effect);
        rotateButton = (ImageView) findViewById(R.id.rorate);
        mirrorButton = (ImageView) findViewById(R.id.mirror);
        dismissButton = (ImageView) findViewById(R.id.dismis);
        contrastButton = (ImageView) findViewById(R.id.contrast);
        blendButton = (ImageView) findViewById(R.id.blend);
        resetButton = (ImageView) findViewById(R.id.reset);
        changePhotoButton = (LinearLayout) findViewById(R.id.changePhoto);
        swipeButton = (LinearLayout) findViewById(R.id.swip);
        blurButton = (ImageView) findViewById(R.id.blur);
        sharpenButton = (ImageView) findViewById(R.id.sharpen);
        blendLayout = (RelativeLayout) findViewById(R.id.blend_horizontalListView);
        blendList = (HorizontalListView) findViewById(R.id.blend_scrollView);
        blendCloseButton = (ImageView) findViewById(R.id.ivCloseBlend);

        // The blend strip is backed by blendAdapter, whose cells each apply one mask from
        // blendResIds.
        blendList.setAdapter(blendAdapter);

        contrastLayout = (RelativeLayout) findViewById(R.id.contrast_seekbar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrast_seekbar1);

        blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar1);
        // Blur values from 0 to 400 go straight to blurBitmap.
        blurSeekBar.setMax(400);

        sharpnessSeekBar = (SeekBar) findViewById(R.id.Sharpness_seekbar1);
        sharpnessSeekBarLayout = (RelativeLayout) findViewById(R.id.Sharpness_seekbar);

        blurLayout = (RelativeLayout) findViewById(R.id.blur_seekbar);
        okBlurButton = (ImageView) findViewById(R.id.ivOkBlur);
        okContrastButton = (ImageView) findViewById(R.id.ivOkcontrast);

        cancelBlurButton = (ImageView) findViewById(R.id.ivCancelBlur);
        cancelContrastButton = (ImageView) findViewById(R.id.ivCancelcontrast);

        okSharpnessButton = (ImageView) findViewById(R.id.ivOkSharpness);
        cancelSharpnessButton = (ImageView) findViewById(R.id.ivCancelSharpness);

        okBlendButton = (ImageView) findViewById(R.id.ivOkBlend);
        closeBlendIcon = (ImageView) findViewById(R.id.ivCloseBlend);

        swipeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // AppState.selectedItem is the image under the current selection. The copy into
                // editedBitmap is taken before swapping.
                v.select(AppState.selectedItem);
                dismissButton.performClick();
                v.editedBitmap = null;
                v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);

                Log.e("Selected:", "" + AppState.selectedItem);
                v.swap(AppState.selectedItem);
            }
        });

        // Starts the system image picker; onActivityResult receives the pick under
        // CHOOSE_SYSTEM_PICTURE_CODE.
        changePhotoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, CHOOSE_SYSTEM_PICTURE_CODE);
            }
        });

        // Restores the selected photo to its stored original. The entry is found by reference in
        // editBitmaps, and after the loop both lists hold the same original object at that index.
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == v.getSelBitmap()) {
                        editBitmaps.set(i, originalBitmaps.get(i));
                        v.selectedBitmap = originalBitmaps.get(i);
                    }
                }

                // getSelBitmap is asked again after the loop, so selectedBitmap follows what the
                // view reports rather than the loop's assignment.
                v.selectedBitmap = v.getSelBitmap();

                v.selectedImageView.setImageBitmapWithStatKeep(null);
                v.selectedImageView.setImageBitmap(v.selectedBitmap, false);
                v.selectedImageView.invalidate();
            }
        });

        // Rotates the selected photo 90 degrees. Like the other tool buttons, it first selects
        // AppState.selectedItem and copies the selected bitmap into v.editedBitmap. A null
        // selection makes the copy throw inside the try, leaving editedBitmap null.
        rotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                // Each open tool is committed through its OK button before the rotation, so
                // pending blur, contrast, sharpness or blend work is kept rather than lost.
                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                // An open effect bar is closed through the filter selector's static close button
                // before the layouts are hidden.
                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }

                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                v.rotateSelected(90);
                // Whatever effect bar remains after the rotation is released and detached through
                // the view's filter listener, leaving blendView null.
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });
        // Opens the tool row for the selected photo and toggles the effect bar: it creates a
        // BlendView over the selected bitmap when none exists, otherwise it removes the existing
        // one.
        effectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                // Entering adjust mode shows the sub-function row and swap controls and enables
                // long-press on the selected image, while every slider and strip is hidden.
                inAdjustMode = true;
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                // The 50-pixel slide-up used by the tool buttons.
                TranslateAnimation show = new TranslateAnimation(0, 0, 50, 0);
                show.setDuration(300);

                if (v.filterListener != null) {

                    // The bar is attached through v.filterListener, so nothing happens when the
                    // view has no listener set.
                    if (v.blendView == null) {
                        v.blendView = new

                                BlendView(v.context, v.selectedBitmap);
                        v.filterListener.addFilterBar(v.blendView);
                        v.blendView.startAnimation(show);

                    } else {
                        v.blendView.release();
                        v.filterListener.removeFilterBar(v.blendView);
                        v.blendView = null;
                        bottomBar.setVisibility(View.GONE);
                        bottomSubFunctions.setVisibility(View.VISIBLE);
                        v.selectedImageView.setlongclickEnable(true);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Leaves adjust mode completely: it commits any open tool, hides the tool row, layouts and
        // effect bar, and shows the bottom bar again. The mainFrame click also calls this, so it
        // checks selectedBitmap and selectedImageView for null before using them.
        dismissButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (v.selectedBitmap != null) {
                    v.editedBitmap = null;
                    try {
                        v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                    } catch (Exception ex) {
                    }
                }

                // Open tools are committed through their OK handlers before the layouts are
                // hidden, the same order used by the other tool buttons.
                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                inAdjustMode = false;
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                bottomBar.setVisibility(View.VISIBLE);
                bottomSubFunctions.setVisibility(View.GONE);
                if (v.selectedImageView != null) {
                    v.selectedImageView.setlongclickEnable(false);
                }
                swipeLayout.setVisibility(View.GONE);

                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }

            }
        });

        // Mirrors the selected photo through v.flipSelected(180), with the same commit-then-hide
        // sequence as rotate.
        mirrorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }
                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                v.flipSelected(180);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Opens the contrast slider. Moving it applies v.setContrast live, its OK button commits
        // v.editedBitmap into editBitmaps, and its cancel button redraws selectedBitmap.
        contrastButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                inAdjustMode = true;
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);

                // The layout is animated first and then made visible, so the slide runs as the
                // slider appears.
                TranslateAnimation show = new TranslateAnimation(0, 0, 50, 0);
                show.setDuration(300);
                contrastLayout.startAnimation(show);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.VISIBLE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Opens the blur slider with the same commit-first sequence; blurSeekBar then blurs the
        // currently selected bitmap as it moves.
        blurButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                inAdjustMode = true;
                TranslateAnimation show = new TranslateAnimation(0, 0, 50, 0);
                show.setDuration(300);
                blurLayout.startAnimation(show);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Opens the blend-mask strip; picking a cell in blendAdapter applies the mask, and the
        // strip's OK and close buttons commit or discard the result.
        blendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                inAdjustMode = true;
              TranslateAnimation show = new TranslateAnimation(0, 0, 50, 0);
                 show.setDuration(300);
                 blendLayout.startAnimation(show);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.VISIBLE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Opens the sharpness slider; sharpnessSeekBar passes its progress to v.setSharpness.
        sharpenButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                v.select(AppState.selectedItem);
                v.editedBitmap = null;
                try {
                    v.editedBitmap = v.selectedBitmap.copy(v.selectedBitmap.getConfig(), true);
                } catch (Exception ex) {
                }

                if (blurLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }
                if (contrastLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }

                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }

                if(v.blendView != null)
                {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                inAdjustMode = true;
              TranslateAnimation show = new TranslateAnimation(0, 0, 50, 0);
                 show.setDuration(300);
                 sharpnessSeekBarLayout.startAnimation(show);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.VISIBLE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // fromUser is ignored, so a progress change made by code also changes the contrast.
        contrastSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {

                        v.setContrast(progress);

                    }
                });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The selected bitmap is read from the view again on every change and blurred with
                // the raw progress value.
                Bitmap bitmapSel = v.getSelBitmap();
                v.blurBitmap(bitmapSel, progress);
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
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                v.setSharpness(progress);
            }
        });

        // Each OK handler commits the same way: the editBitmaps entry that is the same object as
        // the selected bitmap becomes v.editedBitmap, then selectedBitmap is read again from the
        // view. The tool row stays open afterwards.
        okBlurButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                // No entry matches if the selection changed since the tool opened, and then
                // nothing is committed.
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == v.getSelBitmap()) {
                        editBitmaps.set(i, v.editedBitmap);
                    }
                }

                v.selectedBitmap = v.getSelBitmap();
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Each cancel handler redraws the selected image from v.selectedBitmap, which drops the
        // preview, and leaves editBitmaps unchanged.
        cancelBlurButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                v.setPictureImageBitmapNoReset(v.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Commits a contrast edit with the same identity match used by the blur OK button.
        okContrastButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == v.getSelBitmap()) {
                        editBitmaps.set(i, v.editedBitmap);
                    }
                }

                v.selectedBitmap = v.getSelBitmap();
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Discards a contrast preview the same way as the blur cancel button.
        cancelContrastButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                v.setPictureImageBitmapNoReset(v.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Commits a sharpness edit with the same identity match.
        okSharpnessButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == v.getSelBitmap()) {
                        editBitmaps.set(i, v.editedBitmap);
                    }
                }

                v.selectedBitmap = v.getSelBitmap();
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Discards a sharpness preview by redrawing selectedBitmap.
        cancelSharpnessButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                v.setPictureImageBitmapNoReset(v.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // Commits the blend result. It sets selectedBitmap from v.editedBitmap directly and leaves
        // the visibility of every layout as it was.
        okBlendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == v.getSelBitmap()) {
                        editBitmaps.set(i, v.editedBitmap);
                    }
                }

                v.selectedBitmap = v.editedBitmap;
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        // closeBlendIcon and blendCloseButton come from the same view id, R.id.ivCloseBlend. This
        // handler discards the blend preview and hides the strip.
        closeBlendIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inAdjustMode = false;

                v.setPictureImageBitmapNoReset(v.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                v.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                if(v.blendView != null)
                {
                v.blendView.release();
                v.filterListener.removeFilterBar(v.blendView);
                v.blendView = null;
                }
            }
        });

        bottomBar.setOnTemplateBottomBarItemClickListener(new BottomBarListener());
        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TopBarListener());
        backContainer = findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new BackClickListener());
        // The click handlers above refer to v only when they run, so assigning the view here,
        // after wiring them, still works.
        v = (TemplateView) findViewById(R.id.templateView);
        v.setDrawingCacheEnabled(true);
        // Registers this activity as the TemplateView's filter-bar host, so that addFilterBar and
        // removeFilterBar below receive its bars.
        v.setFilterOnClickListener(this);
        hintText = (TextView) findViewById(R.id.txtmessage);
        // With a single photo there is nothing to exchange, so the hint starts hidden.
        if (imageUris != null && imageUris.size() == 1) {
            hintText.setVisibility(View.INVISIBLE);
        }
        v.itemClearListener = new ShowTextListener();
        v.itemSelectListener = new ExchangeImageListener();
        collage_view_container = findViewById(R.id.collage_image_container);
        // Space reserved for the bars, in dp. For example, a 720 dp screen with no ads and no
        // navigation bar leaves 720 - 175 = 545 dp; a navigation bar takes another 112, leaving
        // 433 dp, which dip2px then converts to pixels.
        int bottoml = getAdType() == AdType.NoAD ? 175 : 225;
        if (NavBarUtil.hasNavigationBar(this))
            bottoml += 112;
        view_height = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - bottoml);
        SCREEN_WIDTH = DisplayUtil.getScreenWidth(this);

        // The collage starts square, with the side taken from the smaller of the two limits. For
        // example, width 1080 and height 1300 give 1080 x 1080; width 1080 and height 900 give 900
        // x 900.
        if (view_height > (int) (SCREEN_WIDTH + 0.5f)) {
            FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) v
                    .getLayoutParams();
            parames.width = SCREEN_WIDTH;
            parames.height = (int) (SCREEN_WIDTH + 0.5f);
            scale = 1;
            srcWidth = parames.width;
            srcHeight = parames.height;
        } else {
            FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) v
                    .getLayoutParams();
            parames.width = (int) (view_height + 0.5f);
            parames.height = view_height;
            scale = 1;
            srcWidth = parames.width;
            srcHeight = parames.height;
        }
    }

    /**
     * Applies the manager's first template to the loaded photos. It builds a manager sized to
     * editBitmaps when none exists yet.
     */
    private void initTemplate() {
        if (templateManager == null) {
            templateManager = new TemplateManager(this,
                    editBitmaps.size());
        }
        // If there is no template at index 0, nothing is applied and the view stays empty.
        TemplateRes templateRes = templateManager.getTemplate(0);
        if (templateRes == null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TemplateResIsNull",
                    "TemplateResIsNull_" + editBitmaps.size());
        }
        if (templateRes != null && editBitmaps.size() > 0) {
            v.imageCount = editBitmaps.size();
            // The collage size is passed as height and then width, matching setTemplate's order.
            v.setTemplate(templateRes, srcHeight, srcWidth);
            v.setBitmapList(editBitmaps);

            v.setImages(editBitmaps, true);
        }

    }

    /**
     * Applies a template chosen in TemplatePanel at the current collage size. It cancels any
     * selection first and resets the rotation to 0.
     */
    @Override
    public void onTemplateChanged(Bitmap templateBitmap, Resource sourceRes) {
        v.cancelSelection();
        TemplateRes templateRes = (TemplateRes) sourceRes;
        useTemplateString = "template_" + sourceRes.getName();
        Log.e("this.useTemplateString:", useTemplateString);
        v.setTemplate(templateRes, srcHeight, srcWidth);
        v.setRotationDegree(0);
        // The current shadow setting is passed to the view again after the new template is
        // applied.
        v.setShadow(shadowEnabled);
        Log.e("Width:", "" + v.getCollageWidth());
        Log.e("height", "" + v.getCollageHeight());
    }

    /**
     * Shared teardown called by the panel openers, addFilterBar, the back key and onDestroy. It
     * cancels the selection, empties both containers, disposes and nulls each panel field,
     * recycles mergedBitmap, resets the bottom-bar items and clears busy and keyHandler.
     */
    public void releaseCurrentPanel() {
        v.cancelSelection();
        bottomPanelContainer.removeAllViews();
        seekBarLayout.removeAllViews();
        tempPanel = null;

        if (adjustPanel != null)

        {
            adjustPanel = null;
        }
        // Disposal errors, including Errors caught as Throwable, are only logged, so the rest of
        // the teardown still runs.
        if (templatePanelView != null) {
            try {
                templatePanelView.dispose();
                templatePanelView = null;
            } catch (Exception ex) {
                Log.e("Erorrr..", ex.toString());
            } catch (Throwable t) {
                Log.e("Erorrrrr:fitforPad()", "" + t.toString());
            }
        }

        if (effectPanel != null) {
            effectPanel.release();
            effectPanel = null;

        }

        if (framePanel != null) {
            framePanel.dispose();
            framePanel = null;
        }
        if (stickerPanel != null) {
            stickerPanel.dispose();
            stickerPanel = null;
        }
        if (bgPanel != null) {
            bgPanel.dispose();
            bgPanel = null;
        }

        if (commonPanel != null)
            commonPanel = null;
        if (overlayView != null) {
            overlayView.release();
            overlayView = null;
        }
        if (gradientPanel != null)
            gradientPanel = null;

        if (mergedBitmap != null && (!mergedBitmap.isRecycled()))
            mergedBitmap.recycle();
        mergedBitmap = null;
        bottomBar.resetItems();
        busy = false;
        keyHandler = null;

    }

    /**
     * Acts as a toggle: if the template panel is open it is closed and its bar item unselected;
     * otherwise it is built 70 dp tall with the template manager and slides up from below.
     */
    public void showTemplatePanel() {
        if (templatePanelView != null) {
            releaseCurrentPanel();
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Template,
                    false);
        } else {
            releaseCurrentPanel();
            busy = true;
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Template,
                    true);
            templatePanelView = new TemplatePanel(this,
                    null);
            // Layout params the panel already has are kept; only missing params get MATCH_PARENT
            // width and the 70 dp height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templatePanelView
                    .getLayoutParams();
            int toH = DisplayUtil.dip2px(this, 70);
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, toH);
            }

            templatePanelView.setLayoutParams(params);

            TranslateAnimation show = new TranslateAnimation(0, 0, toH, 0);
            show.setDuration(animDuration);
            bottomPanelContainer.addView(templatePanelView);

            try {
                ((RelativeLayout.LayoutParams) bottomPanelContainer
                        .getLayoutParams()).bottomMargin = DisplayUtil
                        .dip2px(this, bottomMarginDefault);
                templatePanelView.setManager(templateManager);
                templatePanelView
                        .setOnTemplateChangedListener(this);
                templatePanelView.startAnimation(show);

            } catch (Exception ex) {
                Log.e("Erorrr..66666666666666", ex.toString());
            }
        }
    }

    /**
     * When an interstitial is loaded, the panel opens only after the ad closes, and the close
     * handler also loads a fresh interstitial for the next click. With no loaded ad the panel
     * opens at once. The other WithAd methods follow the same pattern, each with its own ad unit.
     */
    public void showTemplatePanelWithAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    showTemplatePanel();
                }
            });
            mInterstitialAd.show();
        } else {
            showTemplatePanel();
        }

    }

    /**
     * Acts as a toggle like the template panel. When it opens, its controls are filled from the
     * view's current outer width, inner width, corner radius and rotation before changes are
     * reported through ValueChangeListener.
     */
    public void showAdjustPanel() {
        if (adjustPanel != null) {
            releaseCurrentPanel();
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Adjust,
                    false);
        } else {
            releaseCurrentPanel();
            busy = true;
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Adjust, true);
            adjustPanel = new AdjustPanel(this);
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adjustPanel
                        .getLayoutParams();
                int toH = DisplayUtil.dip2px(this, 80);
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, toH);
                }
                adjustPanel.setLayoutParams(params);

                TranslateAnimation show = new TranslateAnimation(0, 0, toH, 0);
                show.setDuration(animDuration);
                bottomPanelContainer.addView(adjustPanel);

                ((RelativeLayout.LayoutParams) bottomPanelContainer
                        .getLayoutParams()).bottomMargin = DisplayUtil
                        .dip2px(this, bottomMarginDefault);

                adjustPanel.setOuterValue(v.getOuterWidth());
                adjustPanel.setInnerValue(v.getInnerWidth());
                adjustPanel.setCornerValue(v.getRadius());
                // Rotation is shifted by 15 to fit the slider. For example, 0 degrees sets the
                // control to 15 and -15 degrees sets it to 0, the inverse of ValueChangeListener's
                // value - 15.
                adjustPanel.setRotationValue((v.getRotaitonDegree() + 15));

                adjustPanel.adjustListener = new ValueChangeListener();
                adjustPanel.startAnimation(show);

            } catch (Exception ex) {
                Log.e("Erorrr..8888888", ex.toString());
            }

        }
    }

    /**
     * Re-applies the frame and rotation after the view comes back, then reopens the sticker or
     * background panel if a result asked for it. Any exception is logged and ignored.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        try {

            if (selectedFrame != null)
                v.setFrame(selectedFrame);
            v.refresh();

            // The rotation is re-applied only once photos and a template manager exist, which
            // means the load has finished.
            if (editBitmaps != null && templateManager != null && v != null) {
                v.setRotationDegree(v.getRotaitonDegree());
            }
            if (resumeSticker) {
                releaseCurrentPanel();
                showStickerPanelWithAd();
                resumeSticker = false;
            }
            if (resumeBackground) {
                releaseCurrentPanel();
                showBackgroundPanelWithAd();
                resumeBackground = false;
            }
        } catch (Exception ex) {
            Log.e("..................", "...................");
        }

    }

    /**
     * Passes AdjustPanel changes to the view. Type 1 calls setBorderWidth(value, -1, 2*value),
     * type 2 calls setBorderWidth(value, 2*value, -1), type 3 sets a corner radius in dp, and any
     * other type sets the rotation.
     */
    class ValueChangeListener implements
            AdjustPanel.OnPanelListener {

        public ValueChangeListener() {

        }

        public void onValueChanged(int changeType, int value) {
            v.cancelSelection();
            // After each border change the current rotation is applied again.
            if (changeType == 1) {
                v.setBorderWidth(value, -1, 2 * value);
                v.setRotationDegree(v.getRotaitonDegree());
            } else if (changeType == 2) {
                v.setBorderWidth(value, 2 * value, -1);
                v.setRotationDegree(v.getRotaitonDegree());

            } else if (changeType == 3) {

                v.setCornerRadius(DisplayUtil.dip2px(CollageEditorActivity.this,
                        value));
            } else {
                // Values from 13 to 17 snap to 15, so the rotation has a dead zone around 0. For
                // example, 14 gives 0 degrees, 20 gives 5, and 3 gives -12.
                if (value >= 13 && value <= 17)
                    value = 15;
                v.setRotationDegree((value - 15));
            }
        }
    }

    public void showAdjustPanelWithAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAdjustInterstitialAd();
                    showAdjustPanel();
                }
            });
            mInterstitialAd.show();
        } else {
            showAdjustPanel();
        }
    }

    /**
     * Acts as a toggle. If the background panel is open it is closed and the method returns;
     * otherwise the panel is built, slides up 120 dp and reports picks to BgSelectListener.
     */
    public void showBackgroundPanel() {

        if (bgPanel != null) {
            releaseCurrentPanel();
            Log.e("bgselector null", "...");
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Background,
                    false);
            return;
        }
        try {
            releaseCurrentPanel();
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Background,
                    true);
            busy = true;

            bgPanel = new BackgroundSelectorView(this, null);
            TranslateAnimation show = new TranslateAnimation(0, 0,
                    DisplayUtil.dip2px(this, 120), 0);
            show.setDuration(animDuration);
            ((RelativeLayout.LayoutParams) bottomPanelContainer
                    .getLayoutParams()).bottomMargin = DisplayUtil.dip2px(
                    this, bottomMarginDefault);
            bottomPanelContainer.addView(bgPanel);

            bgPanel.setOnNewBgItemClickListener(new BgSelectListener());
            bgPanel.startAnimation(show);
        } catch (Exception ex) {
            Log.e("erororxcvzxcvc", "" + ex.toString());

        }

    }

    public void showBackgroundPanelWithAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadBackgroundInterstitialAd();
                    showBackgroundPanel();
                }
            });
            mInterstitialAd.show();
        } else {
            showBackgroundPanel();
        }
    }

    /**
     * Applies a picked background by its resource type: a color, a gradient drawable or a bitmap
     * background. Any other type is ignored.
     */
    class BgSelectListener implements
            BackgroundSelectorView.BackgroundItemListener {
        public BgSelectListener() {
        }

        public void onBgItemClick(Resource sourceRes, int pos) {
            Log.e("bgselector Clicked", "..." + pos);
            if (sourceRes instanceof ColorResource) {
                Log.e("res=WBColorRes", "...");
                ColorResource cRes = (ColorResource) sourceRes;
                v.cancelSelection();
                v.setBackgroundColor(cRes.getColor());
            } else if (sourceRes instanceof GradientResource) {
                Log.e("res=GradientRes", "...");
                GradientResource cRes = (GradientResource) sourceRes;
                v.cancelSelection();
                v.setViewGradientBackground(cRes.getGradientDrawable());
            } else if (sourceRes instanceof BgResource) {
                Log.e("res=BgRes", "...");
                // A BgResource is handled as a BitmapResource. Its file name, location and display
                // mode are copied into a new BgResource tied to this context.
                BitmapResource nRes = (BitmapResource) sourceRes;
                BgResource BRes = new BgResource();
                BRes.setContext(CollageEditorActivity.this);
                BRes.setImageFileName(nRes.getImageFileName());
                if (nRes.getImageType() == Resource.ResourceLocation.ASSERT) {
                    BRes.setImageType(Resource.ResourceLocation.ASSERT);
                } else if (nRes.getImageType() == Resource.ResourceLocation.CACHE) {
                    BRes.setImageType(Resource.ResourceLocation.CACHE);
                }
                if (nRes.getDisplayMode() == BitmapResource.ResourceDisplayMode.TITLE) {
                    BRes.setDisplayMode(BitmapResource.ResourceDisplayMode.TITLE);
                } else if (nRes.getDisplayMode() == BitmapResource.ResourceDisplayMode.SCALE) {
                    BRes.setDisplayMode(BitmapResource.ResourceDisplayMode.SCALE);
                }
                // The copy built above goes to the view with a first argument of 1.
                v.setBackgroundRes(1, BRes);

            }
        }
    }

    /**
     * Unlike the other openers this one is not a toggle: it always rebuilds the sticker panel,
     * uses DisplayUtil's sticker-panel height and sets the container margin to 0.
     */
    public void showStickerPanel() {
        try {
            releaseCurrentPanel();
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Sticker,
                    true);
            busy = true;
            stickerPanel = new StickerSelectorView(this, null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerPanel
                    .getLayoutParams();
            int toH = DisplayUtil.getStickerPanelHeight(this);

            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, toH);
            }
            stickerPanel.setLayoutParams(params);

            TranslateAnimation show = new TranslateAnimation(0, 0, toH, 0);
            show.setDuration(animDuration);
            bottomPanelContainer.addView(stickerPanel);

            ((RelativeLayout.LayoutParams) bottomPanelContainer
                    .getLayoutParams()).bottomMargin = DisplayUtil.dip2px(
                    this, 0);

            // StickerChooseListener closes the panel after a successful pick or a failed load, so
            // the panel's lifetime ends inside that listener.
            stickerPanel
                    .setOnStickerChooseListener(new StickerChooseListener());

        } catch (Exception ex) {
            Log.e("Errorfgfdgxvc", ex.toString());
        }
    }

    public void showStickerPanelWithAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadStickerInterstitialAd();
                    showStickerPanel();
                }
            });
            mInterstitialAd.show();
        } else {
            showStickerPanel();
        }
    }

    /**
     * Opens the full-screen text editor when the text view was found in onCreate. The bar item is
     * highlighted and then unselected 500 ms later, so the label item never stays selected.
     */
    public void showLabelPanel() {
        releaseCurrentPanel();
        bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.label,
                true);
        if (textView != null) {
            showTextEditor();
        }

        // The Handler posts to the main thread, which creates it, so the deselection runs on the
        // UI thread after the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.label,
                            false);
                } catch (Exception ex) {
                    Log.e("Erorrr..", ex.toString());
                    ex.printStackTrace();
                }
            }
        }, 500);
    }

    public void showLabelPanelWithAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadLabelInterstitialAd();
                    showLabelPanel();
                }
            });
            mInterstitialAd.show();
        } else {
            showLabelPanel();
        }

    }

    /**
     * Acts as a toggle. Picking a frame stores it in the static selectedFrame, which onResume and
     * changeScale re-apply later.
     */
    public void showFramePanel() {
        if (framePanel != null) {
            releaseCurrentPanel();
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Frame,
                    false);
        } else {
            releaseCurrentPanel();
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Frame,
                    true);
            busy = true;
            framePanel = new FrameSelectorView(this, null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) framePanel
                    .getLayoutParams();
            int toH = DisplayUtil.dip2px(this, 70);
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, toH);
            }
            framePanel.setLayoutParams(params);

            TranslateAnimation show = new TranslateAnimation(0, 0, toH, 0);
            show.setDuration(animDuration);
            bottomPanelContainer.addView(framePanel);

            ((RelativeLayout.LayoutParams) bottomPanelContainer
                    .getLayoutParams()).bottomMargin = DisplayUtil.dip2px(
                    this, bottomMarginDefault);

            framePanel
                    .setOnTemplateFrameSeletorListener(new FrameSelectorView.FrameSelectorListener() {
                        public void onFrameSelected(Resource sourceRes) {
                            v.cancelSelection();
                            if (sourceRes != null) {
                                selectedFrame = (FrameRes) sourceRes;
                                v.setFrame(selectedFrame);
                                frameTag = "FrameUse_" + sourceRes.getName();
                            }
                        }
                    });
            framePanel.startAnimation(show);
        }
    }

    /**
     * Opens or closes the common panel. releaseCurrentPanel already nulls commonPanel, so the open
     * branch always builds a new panel and registers this activity for its item clicks.
     */
    private void toggleCommonPanel() {
        if (commonPanel != null) {
            releaseCurrentPanel();
            commonPanel = null;
        } else {
            releaseCurrentPanel();
            if (commonPanel == null) {
                commonPanel = new CommonPanel(this);
                commonPanel.setOnCommonClickedListener(this);
            }
            busy = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonPanel
                    .getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The view is added and animated only when it is not already a child of the container.
            if (bottomPanelContainer.indexOfChild(commonPanel) < 0) {
                TranslateAnimation show = new TranslateAnimation(0, 0,
                        DisplayUtil.dip2px(this, 70), 0);
                show.setDuration(animDuration);

                bottomPanelContainer.addView(commonPanel, params);
                ((RelativeLayout.LayoutParams) bottomPanelContainer
                        .getLayoutParams()).bottomMargin = DisplayUtil.dip2px(
                        this, bottomMarginDefault);

                commonPanel.startAnimation(show);
            }
            bottomBar.setItemSelected(ViewTemplateBottomBar.BottomItem.Common, true);
        }
    }

    /**
     * Frees the bitmaps before the superclass teardown. The view's bitmap list and editBitmaps can
     * hold the same objects, so every recycle first checks isRecycled.
     */
    @Override
    public void onDestroy() {
        if (v != null) {
            v.clearStickers();
            v.release();
            if (v.bitmapList != null) {
                for (int i = 0; i < v.bitmapList.size(); i++) {
                    Bitmap bitmap = v.bitmapList.get(i);
                    if ((bitmap != null) && (!bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                }
            }
        }

        if (savedBitmap != null) {
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
            savedBitmap = null;
        }
        if (editBitmaps != null) {
            for (int i = 0; i < editBitmaps.size(); i++) {
                if ((editBitmaps.get(i) != null)
                        && (!editBitmaps.get(i).isRecycled())) {
                    editBitmaps.get(i).recycle();
                }
            }
            editBitmaps.clear();
            editBitmaps = null;
        }

        if (mergedBitmap != null && (!mergedBitmap.isRecycled()))
            mergedBitmap.recycle();
        mergedBitmap = null;
        // Panels are released while the views they reference still exist, before super.onDestroy
        // runs.
        releaseCurrentPanel();
        super.onDestroy();
        // mAdView stays null when onCreate found no network, hence the check.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * The back key goes first to the text view, then to keyHandler. If neither consumes it, an
     * open panel is closed, and with no panel open the exit dialog appears. Any other key is
     * ignored, and the method returns false in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (!(textView != null && textView.handleBackKey()))
                && ((keyHandler == null) || (!keyHandler.onKeyDown(keyCode,
                        event)))) {
            if (busy) {
                releaseCurrentPanel();
            } else {
                confirmExit();
            }
        }
        return false;
    }

    /**
     * Attaches a filter bar from the template view as the only bottom panel. It keeps the bar's
     * own params, or uses MATCH_PARENT by 60 dp, centers it and clears other panels before adding
     * it.
     */
    @Override
    public void addFilterBar(RelativeLayout filterBar) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterBar
                    .getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(this, 60));
            }
            params.gravity = Gravity.CENTER;
            filterBar.setLayoutParams(params);
            // Clearing the container before adding keeps the bar from stacking on top of a panel
            // that is already open.
            releaseCurrentPanel();
            bottomPanelContainer.addView(filterBar);
            ((RelativeLayout.LayoutParams) bottomPanelContainer
                    .getLayoutParams()).bottomMargin = DisplayUtil.dip2px(
                    this, bottomMarginDefault);
        } catch (Exception ex) {
            Log.e("addFilterBar", ex.toString());
        }
    }

    /**
     * Detaches the bar only; releasing it is up to the caller, as the tool buttons do with
     * blendView.release().
     */
    @Override
    public void removeFilterBar(RelativeLayout filterBar) {
        bottomPanelContainer.removeView(filterBar);
    }

    /**
     * Asks before leaving. The positive button, labelled from com_back_canel, only dismisses; the
     * negative one, labelled from com_back_yes, finishes the activity.
     */
    private void confirmExit() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(getResources().getString(R.string.com_back_title));

        dialog.setMessage(getResources().getString(R.string.com_back_message));

        dialog.setPositiveButton(
                getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });

        dialog.setNegativeButton(
                getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        finish();
                    }
                });
        dialog.create().show();
    }

    /**
     * Renders text into a new bitmap with 100 px of slack on each axis. With ascent -371, descent
     * 98 and a measured width of 812.4, the result is 912 x 569 with the baseline at y = 371, so
     * the glyph tops touch y = 0.
     */
    public Bitmap drawTextBitmap(String text, float size, int color,
            Typeface tf) {

        Paint paint = new Paint();

        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.LEFT);

        float baseline = -paint.ascent(); // ascent() is negative

        int width = (int) (paint.measureText(text) + 100.5f); // round

        // Truncating after adding 100.5 rounds the text height and adds 100 px.
        int height = (int) (baseline + paint.descent() + 100.5f);

        Bitmap image = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, paint);

        return image;

    }

    /**
     * Same sizing as drawTextBitmap, but first stretches the background to the full text box and
     * draws it under the text. The background bitmap is recycled by scaleBitmap, so the caller
     * must not use it afterwards.
     */
    public Bitmap drawTextOnBitmap(String text, float size, int color,
            Typeface tf, Bitmap bgBitmapthis) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.LEFT);

        float baseline = -paint.ascent(); // ascent() is negative

        int width = (int) (paint.measureText(text) + 100.5f); // round
        int height = (int) (baseline + paint.descent() + 100.5f);

        Bitmap image = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        bgBitmapthis = scaleBitmap(bgBitmapthis, width, height);

        canvas.drawBitmap(bgBitmapthis, 0, 0, paint);
        canvas.drawText(text, 0, baseline, paint);

        return image;
    }

    /**
     * Font grid for the text editor. Each cell shows the word "Font" in one asset typeface, and a
     * click sets the preview font and stores the index in AppState.fontIndex, which the done
     * button reads.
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid;

            grid = new View(CollageEditorActivity.this);
            grid = inflater.inflate(R.layout.fontlayout, null);

            TextView textView = (TextView) grid.findViewById(R.id.grid_text);
            textView.setText("Font");
            textView.setTextSize(25);

            // A Typeface is loaded from assets each time a cell is built; convertView is never
            // reused.
            final Typeface tf = Typeface.createFromAsset(getAssets(),
                    fontFiles[position]);

            textView.setTypeface(tf);

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    textPreview.setTypeface(tf);

                    AppState.fontIndex = position;

                }
            });
            return grid;

        }

    }

    /**
     * Background grid for the text editor. A click stores the chosen drawable id in bgIndex and
     * shows it behind the preview text.
     */
    public class BgAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return bgResIds.length;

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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid;

            grid = new View(CollageEditorActivity.this);
            grid = inflater.inflate(R.layout.bglayout, null);
            ImageView imageView = (ImageView) grid
                    .findViewById(R.id.grid_image);
            imageView.setImageResource(bgResIds[position]);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Position 0 clears the background and sets bgIndex to 0, the value the done
                    // button treats as "draw plain text".
                    if (position == 0) {
                        bgIndex = 0;
                        textPreview.setBackgroundResource(0);
                    } else {
                        bgIndex = bgResIds[position];
                        textPreview.setBackgroundResource(bgIndex);

                    }
                }
            });
            return grid;

        }

    }

    /**
     * Builds a full-screen dialog for entering text, choosing a font, color and background, and
     * adding the result to the collage as a text bitmap.
     */
    public void showTextEditor() {

        dialog = new AlertDialog.Builder(CollageEditorActivity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();

        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.frag_editor_text, null);

        dialog.setView(dialogLayout);

        // AlertDialog installs its content view when shown, so the dialog is shown before
        // findViewById is used on it.
        dialog.show();

        RelativeLayout r1 = (RelativeLayout) dialog
                .findViewById(R.id.fg_editor_text_control_rl);

        android.view.WindowManager wm = (android.view.WindowManager) CollageEditorActivity.this
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // The control area takes half the screen height and the full width; the dialog is then
        // shown again with that size.
        r1.getLayoutParams().height = screenHeight / 2;

        r1.getLayoutParams().width = screenWidth;

        dialog.show();


        textPreview = (TextView) dialog.findViewById(R.id.TextviewName);

        colorButton = (ImageView) dialog.findViewById(R.id.tvcolor);
        textIcon = (ImageView) dialog.findViewById(R.id.ivtext);

        fontGrid = (GridView) dialog.findViewById(R.id.gridViewFont);

        gridView = (GridView) dialog.findViewById(R.id.gridViewBackground);

        editText = (EditText) dialog.findViewById(R.id.edittext);

        editText.setHintTextColor(Color.WHITE);

        // The preview starts in the font last chosen, so AppState.fontIndex must index fontFiles.
        textPreview.setTypeface(Typeface.createFromAsset(getAssets(),
                fontFiles[AppState.fontIndex]));

        final LinearLayout editlayout = (LinearLayout) dialog
                .findViewById(R.id.edittextlayout);
        editlayout.setVisibility(RelativeLayout.VISIBLE);

        fontGrid.setVisibility(View.GONE);
        textPreview = (TextView) dialog.findViewById(R.id.TextviewName);

        textPreview.setHintTextColor(Color.WHITE);

        doneButton = (ImageView) dialog.findViewById(R.id.action_done);
        cancelButton = (ImageView) dialog.findViewById(R.id.action_cancel);

        fontButton = (ImageView) dialog.findViewById(R.id.ivfont);

        fontGrid = (GridView) dialog.findViewById(R.id.gridViewFont);
        gridView = (GridView) dialog.findViewById(R.id.gridViewBackground);


        gridView.setVisibility(GridView.VISIBLE);

        // The preview also starts in the color last confirmed in the color picker.
        textPreview.setTextColor(AppState.textColor);

        FontAdapter imageAdapter = new FontAdapter();

        BgAdapter ba = new BgAdapter();

        fontGrid.setAdapter(imageAdapter);

        gridView.setAdapter(ba);

        // Switches from text entry to the font grid and hides the soft keyboard so that the grid
        // is visible.
        fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                gridView.setVisibility(GridView.GONE);

                editlayout.setVisibility(RelativeLayout.GONE);

                fontGrid.setVisibility(GridView.VISIBLE);
            }

        });
        // Renders the preview text and adds it to the collage: plain text at size 400, or size 300
        // over the chosen background. Empty text adds nothing, and the dialog closes either way.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final Typeface tfTemp = Typeface.createFromAsset(CollageEditorActivity.this.getAssets(), fontFiles[AppState.fontIndex]);

                if (textPreview.getText().toString().length() > 0) {
                    Log.e("background", "" + bgIndex);
                    Bitmap b;
                    // bgIndex 0 means no background; any other value is a drawable id that is
                    // decoded and passed to drawTextOnBitmap.
                    if (bgIndex == 0) {
                        b = drawTextBitmap(textPreview.getText().toString(),
                                400, AppState.textColor, tfTemp);
                    } else {
                        Bitmap temp = BitmapFactory.decodeResource(
                                getResources(), bgIndex);
                        Log.e("background Bitmap", "" + temp.toString());
                        b = drawTextOnBitmap(textPreview.getText().toString(),
                                300, AppState.textColor, tfTemp, temp);
                    }

                    v.addTextBitmap(b);
                }
                if (textPreview.getText().toString().length() > 0)
                    dialog.dismiss();
                else
                    dialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });

        // Copies the edit box into the preview after every change, so done always reads the
        // preview's text.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                textPreview.setText(editText.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }
        });

        // Returns from the font grid to text entry and the background grid.
        textIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                fontGrid.setVisibility(GridView.GONE);
                editlayout.setVisibility(RelativeLayout.VISIBLE);

                gridView.setVisibility(GridView.VISIBLE);
            }
        });

    }

    /**
     * Opens a color wheel that starts from AppState.textColor. Only confirming changes anything:
     * the color is stored for later editors and applied to the preview.
     */
    private void showColorPicker() {

        ColorPickerBuilder.with(CollageEditorActivity.this).setTitle("Choose color")
                .setInitialColor(AppState.textColor).setWheelType(ColorPickerStyle.WheelType.FLOWER).setDensity(12)
                .setOnColorChangedListener(new ColorChangedListener() {

                    @Override
                    public void onColorChanged(int color) {

                    }
                }).setPositiveButton("ok", new ColorListConfirmListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog, int selectedColor,
                            Integer[] allColors) {

                        AppState.textColor = selectedColor;
                        textPreview.setTextColor(selectedColor);
                        textPreview.setTextColor(selectedColor);
                        textPreview.setHintTextColor(selectedColor);

                        // When the picker reports a color list, each non-null entry is appended as
                        // uppercase hex and shown in a toast. For example, -65536 appears as
                        // #FFFF0000. A list of only nulls shows nothing.
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (sb == null)
                                    sb = new StringBuilder(
                                            "Color List:");
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                            if (sb != null) {
                                Toast.makeText(getApplicationContext(),
                                        sb.toString(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).setEditable(true)
                .setAccentColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build().show();

    }

    /**
     * Handles common-panel items: 0 resets the shadow and background, 1 cycles the aspect ratio, 3
     * opens the gradient panel, 4 shows a shadow slider. Any other value only clears the slider
     * area.
     */
    @Override
    public void onCommonClicked(int mCommonItem) {
        try {
            // Each click first removes the shadow slider and any temporary panel from
            // seekBarLayout, so the slider stays only after item 4, which builds a new one.
            if (shadowSeekBar != null) {

                shadowSeekBar.destroyDrawingCache();
                seekBarLayout.removeView(shadowSeekBar);
                shadowSeekBar = null;

            }
            if (tempPanel != null) {

                tempPanel.destroyDrawingCache();
                seekBarLayout.removeView(tempPanel);
                tempPanel = null;
            }

            if (mCommonItem == 0)
                resetShadow();
            if (mCommonItem == 1) {
                // Cycles 1 to 4/3 to 0.75 and back to 1. Exact float comparison works because
                // scale is only ever set from these same literals.
                if (scale == 1) {
                    changeScale(4f / 3f);
                } else if (scale == 4f / 3f) {
                    changeScale(0.75f);
                } else {
                    changeScale(1f);
                }
            } else if (mCommonItem == 3) {
                showGradientPanel();
            } else if (mCommonItem == 4) {
                shadowEnabled = true;
                if (shadowSeekBar == null) {
                    shadowSeekBar = new SeekBar(CollageEditorActivity.this);
                    // The slider runs from 0 to 25 and starts at the last value used, so the
                    // shadow strength is kept across openings.
                    shadowSeekBar.setMax(25);
                    shadowSeekBar.setProgress(shadowProgress);
                    shadowSeekBar.setThumb(getResources().getDrawable(
                            R.drawable.collage_xml_seekthumb));
                    shadowSeekBar.setProgressDrawable(getResources()
                            .getDrawable(R.drawable.collage_xml_seekbar));
                    shadowSeekBar
                            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                public void onStopTrackingTouch(
                                        SeekBar seekBar) {
                                }

                                public void onStartTrackingTouch(
                                        SeekBar seekBar) {
                                }

                                public void onProgressChanged(
                                        SeekBar seekBar, int progress,
                                        boolean fromUser) {
                                    shadowProgress = progress;
                                    v.setShadowValue(progress);
                                }
                            });
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowSeekBar
                        .getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (seekBarLayout.indexOfChild(shadowSeekBar) < 0) {
                    seekBarLayout.addView(shadowSeekBar, params);
                }
                // Turning the slider on also enables the shadow in the view, even before it is
                // moved.
                v.setShadow(shadowEnabled);
            }
            return;
        } catch (Exception ex) {
            Log.e("CommonClicked", ex.toString());
        }
    }

    /**
     * Last shadow slider value; 10 until the slider is first moved.
     */
    private int shadowProgress = 10;

    /**
     * Turns the shadow off and also resets the collage background to white.
     */
    private void resetShadow() {
        shadowEnabled = false;
        v.setShadow(false);
        v.setBackgroundColor(Color.WHITE);

    }

    /**
     * Attaches the gradient background panel when none is attached and sets the container margin
     * to 0. A second call while it is open only logs; its onClose handler restores the margin and
     * detaches it.
     */
    protected void showGradientPanel() {
        try {
            if (gradientPanel == null) {
                Log.e("Gradient emptyyyyyy", ",,,,,");
                gradientPanel = new GradientPanel(this, null);
                gradientPanel
                        .setOnGradientBgChangedListener(new GradientPanel.GradientBgChangedListener() {

                            public void onGradientChanged(Resource sourceRes) {
                                v.cancelSelection();
                                v.setViewGradientBackground(((GradientResource) sourceRes)
                                        .getGradientDrawable());
                            }

                            public void onClose() {
                                if (gradientPanel != null) {
                                    ((RelativeLayout.LayoutParams) bottomPanelContainer
                                            .getLayoutParams()).bottomMargin = DisplayUtil
                                            .dip2px(CollageEditorActivity.this,
                                                    bottomMarginDefault);
                                    bottomPanelContainer
                                            .removeView(gradientPanel);
                                    bottomPanelContainer
                                            .removeView(gradientPanel);
                                    gradientPanel = null;
                                }
                            }
                        });
                int toH = DisplayUtil
                        .dip2px(CollageEditorActivity.this, 120);

                bottomPanelContainer.addView(gradientPanel);
                ((RelativeLayout.LayoutParams) bottomPanelContainer
                        .getLayoutParams()).bottomMargin = 0;

            } else {
                Log.e("Gradient not emptyyyyyy", ",,,,,");
            }
        } catch (Exception ex) {
            Log.e("Errorfgfdgxvc", ex.toString());
        }
    }

    /**
     * Stretches source to exactly destWidth by destHeight and recycles source. For example, 100 x
     * 50 scaled to 300 x 150 uses factors 3 and 3. The source must not be used after this call.
     */
    public Bitmap scaleBitmap(Bitmap source, int destWidth, int destHeight) {
        Bitmap bitmapScale;
        int width = source.getWidth();
        int height = source.getHeight();
        float scaleWidth = ((float) destWidth) / width;
        float scaleHeight = ((float) destHeight) / height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        bitmapScale = Bitmap.createBitmap(source, 0, 0, width, height, matrix,
                false);

        source.recycle();

        return bitmapScale;
    }

    /**
     * Draws the view directly into a new ARGB_8888 bitmap of the given size, so what it shows at
     * that moment is captured.
     */
    public static Bitmap captureView(View v, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    /**
     * The banner pauses before the superclass pause runs; mAdView is null when no network was
     * found in onCreate.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Main-thread handler used by changeScale for its delayed frame update.
     */
    Handler handler = new Handler();

    /**
     * Resizes the collage for a new height-to-width ratio within the same limits as initView. With
     * a width of 1080 and view_height 1300, scale 4/3 gives 975 x 1300 because 1440 does not fit,
     * while 0.75 gives 1080 x 810.
     */
    @Override
    public void changeScale(final float scalez) {
        try {
            this.scale = scalez;
            if (view_height > (int) (SCREEN_WIDTH * scale + 0.5f)) {
                FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) v
                        .getLayoutParams();
                parames.width = SCREEN_WIDTH;
                parames.height = (int) (SCREEN_WIDTH * scale + 0.5f);
                srcWidth = parames.width;
                srcHeight = parames.height;
            } else {
                FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) v
                        .getLayoutParams();
                parames.width = (int) ((view_height / scale) + 0.5f);
                parames.height = view_height;
                srcWidth = parames.width;
                srcHeight = parames.height;
            }
            // The layout is rebuilt at the new size without passing a template object, and the
            // rotation is applied again.
            v.setTemplate((TemplateRes) null, srcHeight, srcWidth);
            v.setRotationDegree(v.getRotaitonDegree());

            // After 10 ms the frame is set again at the new size, and the rotation is re-applied
            // once more.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (selectedFrame != null)
                        v.setFrame(selectedFrame, srcWidth, srcHeight);
                    v.setRotationDegree(v.getRotaitonDegree());
                }
            }, 10);

        } catch (Exception ex) {
            Log.e("changeScale", ex.toString());
        }
    }

    /**
     * Reports true only when an active network exists and is connected or connecting; with no
     * active network it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Order matters here. The window feature is requested before setContentView, the views exist
     * before initView, and initView runs before loading starts because the load callback uses v,
     * imageUris and the collage size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collageframe_activity_template);
        // An interstitial is requested at once, so that the first show*WithAd call may already
        // find one loaded.
        loadInterstitialAd();
        LinearLayout linerData = (LinearLayout) findViewById(R.id.linerdata);
        // The banner is loaded only when a network is present. Otherwise its container is hidden
        // and mAdView stays null, which onResume, onPause and onDestroy check for.
        if (isNetworkAvailable()) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            linerData.setVisibility(LinearLayout.GONE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The starting intent must carry the "uris" string list; each entry is parsed into a Uri
        // in order.
        List<String> imgUris = getIntent().getStringArrayListExtra("uris");

        imageUris = new ArrayList<Uri>();

        for (int i = 0; i < imgUris.size(); i++) {
            imageUris.add(Uri.parse(imgUris.get(i)));
        }
        // Every font from FontListLoader is loaded and handed to InstaTextView as a static list
        // before the text view is used.
        List<Typeface> tfList = new LinkedList<Typeface>();
        FontListLoader fontListLoader = new FontListLoader();
        int fontCounts = fontListLoader.getCount();
        for (int i = 0; i < fontCounts; i++) {
            tfList.add(fontListLoader.getRes(i).getTypeface(this));
        }
        Log.e("Font List Size:", "" + tfList.size());
        InstaTextView.setTfList(tfList);
        initView();

        // Decoding size comes from getTargetSize using the number of photos; maxSize is passed in
        // but replaced there.
        ImageLoader.load(this, imageUris, getTargetSize(maxSize, imageUris.size()), new TemplateLoadListener());

        textView = (InstaTextView) findViewById(R.id.instaTextView);

        // The text view and the template view are linked both ways: the text view draws on the
        // view's sticker canvas, and the template view keeps the text view.
        textView.getShowTextView().setStickerCanvasView(v.getSfcView_faces());

        v.setTextStickerView(textView.getShowTextView());
        applyUnShowItems();
        fitForPad();

    }

    /**
     * Picks the decode size for each photo from the number of photos in the collage, so more
     * photos means smaller bitmaps. The larger value is used when NetworkUtil.isLowEndDevice()
     * is false. For example, 3 photos decode at 700, or 500 on a low-end device. A count of 0 or
     * more than 9 falls to 612. The incoming size argument is always overwritten.
     */
    public int getTargetSize(int size, int position) {

        boolean isMobileNetWork = !NetworkUtil.isLowEndDevice();

        switch (position) {
        case 1:
            size = isMobileNetWork ? 960 : 800;
            break;
        case 2:
            size = isMobileNetWork ? 800 : 600;
            break;
        case 3:
            size = isMobileNetWork ? 700 : 500;
            break;

        case 4:
            size = isMobileNetWork ? 600 : 400;
            break;
        case 5:
            size = isMobileNetWork ? 520 : 340;
            break;
        case 6:
            size = isMobileNetWork ? 460 : 300;
            break;
        case 7:
            size = isMobileNetWork ? 450 : 300;
            break;
        case 8:
            size = isMobileNetWork ? 430 : 280;
            break;
        case 9:
            size = isMobileNetWork ? 400 : 260;
            break;

        default:
            size = 612;
            break;
        }

        return size;
    }

    /**
     * Captures the collage container as shown, saves it as a JPEG in the app's pictures folder and
     * opens ShareActivity when the save returns a URI.
     */
    private void savePhoto() {

        // Stickers are deselected first, so the capture draws them without their selection state.
        v.stickerCanvas.deselectAll();
        v.stickerCanvas.invalidate();

        NavBarUtil.getSaveSize("middle");
        // The result is kept both in AppState.resultBitmap and in savedBitmap, so onError and
        // onDestroy can recycle it.
        AppState.resultBitmap = captureView(collage_view_container,
                collage_view_container.getWidth(),
                collage_view_container.getHeight());
        savedBitmap = AppState.resultBitmap;
        ImageSaver.save(CollageEditorActivity.this,
                AppState.resultBitmap, StorageLocation.PICTURESAPPDIR,
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    public void onSaved(String filepath, Uri uri) {
                        // A null URI skips the toast and the share screen but still dismisses the
                        // progress.
                        if (uri != null) {

                            AppState.savedPath = filepath;
                            Log.e("File Path:", filepath);
                            Toast.makeText(CollageEditorActivity.this,
                                    "Photo saved Sucessfully",
                                    Toast.LENGTH_LONG).show();
                            startActivity(new Intent(CollageEditorActivity.this,
                                    ShareActivity.class));
                        }
                        dismissProgress();
                    }

                    // On failure the capture is recycled, and the saving flag and the progress are
                    // cleared.
                    public void onError(Exception ex) {
                        if (savedBitmap != null && !savedBitmap.isRecycled())
                            savedBitmap.recycle();
                        savedBitmap = null;
                        saving = false;
                        dismissProgress();
                    }
                });
    }

    /**
     * Each loader replaces mInterstitialAd with a new instance for its own ad unit and starts
     * loading it. The show*WithAd methods check whichever instance was created last.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Loaded after the interstitial shown before the adjust panel closes.
     */
    private void loadAdjustInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void loadBackgroundInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void loadStickerInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen3));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void loadLabelInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen4));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}

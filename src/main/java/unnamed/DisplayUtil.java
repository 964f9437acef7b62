package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to px conversion.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        // The +0.5 rounds to the nearest pixel for positive dp. 3dp at density 2.625 is 7.875,
        // which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Same as {@link #dip2px}. */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates: 1920px at density 2.625 is 731.4, giving 731dp.
        return (int) (dm.heightPixels / dm.density);
    }

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the sticker panel in px. */
    public static int getStickerPanelHeight(Context context) {
        // 220dp, i.e. 440px at density 2.
        return dip2px(context, 220);
    }
}

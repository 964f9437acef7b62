package unnamed;

import android.content.DialogInterface;

/**
 * Told when the colour picker's positive button confirms a colour; allColors are the swatches offered.
 */
public interface ColorListConfirmListener {
    /**
     * allColors is the same array on every call, in hue order from red.
     */
    void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors);
}

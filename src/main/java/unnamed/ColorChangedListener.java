package unnamed;

/**
 * Told about every colour picked in the colour picker, before it is confirmed.
 */
public interface ColorChangedListener {
    /**
     * Called for each swatch tap and each valid typed colour, as a packed ARGB int.
     */
    void onColorChanged(int selectedColor);
}

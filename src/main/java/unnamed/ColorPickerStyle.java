package unnamed;

/**
 * Styles of the colour picker dialog that {@link ColorPickerBuilder} builds.
 */
public class ColorPickerStyle {

    /** How the swatches sit on the wheel: FLOWER = large petals touching. */
    public static enum WheelType { FLOWER }
}

package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Builds the colour picker dialog: {@code density} round swatches of the hues around a colour
 * wheel, with the picked colour in the middle. Tapping a swatch picks it and rings it in the
 * accent colour; when editable, a hex field shows the pick and takes a typed colour. The positive
 * button hands the pick and all swatch colours on. Swatch i carries the tag {@code i}.
 */
public class ColorPickerBuilder {

    private final Context context;
    private String title;
    /**
     * White is never a swatch because swatches are fully saturated, so no ring shows until a pick
     * is made.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Twelve swatches by default, 30° of hue apart.
     */
    private int density = 12;
    private ColorChangedListener changedListener;
    private String positiveText;
    private ColorListConfirmListener confirmListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean editable;
    private int accentColor = Color.BLACK;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder setInitialColor(int color) {
        selectedColor = color;
        return this;
    }

    /** FLOWER, the only wheel there is. */
    public ColorPickerBuilder setWheelType(ColorPickerStyle.WheelType wheelType) {
        return this;
    }

    public ColorPickerBuilder setDensity(int density) {
        // At least one swatch.
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerBuilder setOnColorChangedListener(ColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, ColorListConfirmListener listener) {
        positiveText = text;
        confirmListener = listener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ColorPickerBuilder setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /** Colour of the ring around the picked swatch and of the hex field's text. */
    public ColorPickerBuilder setAccentColor(int color) {
        accentColor = color;
        return this;
    }

    public AlertDialog build() {
        final Integer[] colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            // Hue 360·i/density at full saturation and value. With 12 swatches, i=3 gives 90°.
            colors[i] = Color.HSVToColor(new float[] { 360f * i / density, 1f, 1f });
        }
        // Swatches sit on a circle of radius r in a square wheel of the given size, hue i at
        // angle 360°·i/density; a FLOWER petal is as wide as the gap between centres.
        int size = DisplayUtil.dip2px(context, 240);
        // With 240dp at density 2, size = 480px and r = 172.8px.
        float r = size * 0.36f;
        // The distance between neighbouring centres is 2r·sin(π/n). For n=12 that is
        // 2·172.8·0.2588 ≈ 89.4px.
        float chord = (float) (2 * r * Math.sin(Math.PI / density));
        // Capped at a quarter of the wheel so few swatches stay inside it. For n=4 the chord is
        // ≈244px, capped to 120, and 172.8+60 < 240 still fits.
        int dot = (int) Math.min(size * 0.25f, chord);
        final FrameLayout wheel = new FrameLayout(context);
        // The centre disc carries no tag, so findViewWithTag in mark only ever finds the ring
        // swatches.
        final View center = swatch(wheel, size / 2, size / 2, (int) (r * 0.9f));
        final EditText hexField = editable ? new EditText(context) : null;
        final View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(wheel, center, colors, colors[(Integer) v.getTag()], hexField);
            }
        };
        for (int i = 0; i < density; i++) {
            double a = 2 * Math.PI * i / density;
            // Angles start on the +x axis and, because screen y grows downward, run clockwise. Red
            // sits at the right.
            View v = swatch(wheel, (int) (size / 2 + r * Math.cos(a)), (int) (size / 2 + r * Math.sin(a)), dot);
            // Tag i ties this view to colors[i], both in onClick and in mark's lookup.
            v.setTag(i);
            v.setOnClickListener(pick);
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(wheel, new LinearLayout.LayoutParams(size, size));
        if (hexField != null) {
            hexField.setSingleLine(true);
            hexField.setTextColor(accentColor);
            hexField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // parseColor takes #RRGGBB, #AARRGGBB or a colour name and throws
                        // IllegalArgumentException otherwise.
                        int color = Color.parseColor(s.toString().trim());
                        // mark's setText calls back into this watcher; the equality check stops
                        // that from recursing.
                        if (color != selectedColor) {
                            // A null field keeps select from rewriting the text while the user is
                            // still typing in it.
                            select(wheel, center, colors, color, null);
                        }
                    } catch (IllegalArgumentException notAColour) {
                        // Half-typed text: keep the last colour.
                    }
                }
            });
            box.addView(hexField, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Paints the initial state. The setText here fires the watcher, which sees no change.
        mark(wheel, center, colors, hexField);
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setView(box);
        if (positiveText != null) {
            b.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) {
                        // selectedColor is read at click time, so the last pick is reported.
                        confirmListener.onConfirm(dialog, selectedColor, colors);
                    }
                }
            });
        }
        if (negativeText != null) {
            // A null listener is allowed; the button then only dismisses the dialog.
            b.setNegativeButton(negativeText, negativeListener);
        }
        return b.create();
    }

    /** Adds a round swatch of the given diameter centred at (x, y). */
    private View swatch(FrameLayout wheel, int x, int y, int diameter) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        View v = new View(context);
        v.setBackground(d);
        // LEFT|TOP with margins of half the diameter centres the view on (x, y). An odd diameter
        // loses half a pixel.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(diameter, diameter, Gravity.LEFT | Gravity.TOP);
        lp.leftMargin = x - diameter / 2;
        lp.topMargin = y - diameter / 2;
        wheel.addView(v, lp);
        return v;
    }

    /**
     * Order: state first, then the redraw, then the listener, so the listener sees the updated
     * picker.
     */
    private void select(FrameLayout wheel, View center, Integer[] colors, int color, EditText hexField) {
        selectedColor = color;
        mark(wheel, center, colors, hexField);
        if (changedListener != null) {
            changedListener.onColorChanged(color);
        }
    }

    /** Shows the picked colour: in the middle, as a ring on its swatch, and in the hex field. */
    private void mark(FrameLayout wheel, View center, Integer[] colors, EditText hexField) {
        ((GradientDrawable) center.getBackground()).setColor(selectedColor);
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable d = (GradientDrawable) wheel.findViewWithTag(i).getBackground();
            d.setColor(colors[i]);
            // Integer == int unboxes, so this compares values. Only an exact ARGB match, alpha
            // included, gets the ring; width 0 removes it.
            d.setStroke(colors[i] == selectedColor ? DisplayUtil.dip2px(context, 3) : 0, accentColor);
        }
        if (hexField != null) {
            hexField.setText(hex(selectedColor));
        }
    }

    private static String hex(int color) {
        // Negative ints print as unsigned hex, e.g. Color.WHITE gives #FFFFFFFF, which parseColor
        // reads back.
        return String.format("#%08X", color);
    }
}

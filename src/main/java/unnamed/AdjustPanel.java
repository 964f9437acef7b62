package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The border panel of the template screens: four sliders, each reporting its raw progress with
 * its type. 1 = outer border, 2 = inner border, 3 = corner radius (dp), 4 = tilt (0..30, where
 * 15 is upright; the screens turn the progress into degrees).
 */
public class AdjustPanel extends LinearLayout {

    /** type is 1..4 as above, value the slider progress. */
    public interface OnPanelListener {
        /**
         * The same callback serves all four sliders, so switch on type.
         */
        void onValueChanged(int type, int value);
    }

    public OnPanelListener adjustListener;
    private final SeekBar outer, inner, corner, rotation;

    public AdjustPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF2B2B2B);
        // All four sliders run 0..30. For tilt, 15 is the midpoint, so progress 15 means upright.
        outer = addRow("Outer", 1, 30);
        inner = addRow("Inner", 2, 30);
        corner = addRow("Corner", 3, 30);
        rotation = addRow("Tilt", 4, 30);
    }

    /** Row N (child N) holds a label and the slider (its child 1). */
    private SeekBar addRow(String label, final int type, int max) {
        LinearLayout line = new LinearLayout(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.WHITE);
        name.setTextSize(10);
        name.setPadding(DisplayUtil.dip2px(getContext(), 8), 0, 0, 0);
        // The label column is a fixed 56dp, so the sliders line up across rows and take the
        // remaining width.
        line.addView(name, new LayoutParams(DisplayUtil.dip2px(getContext(), 56), LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so the setXValue methods also reach adjustListener when
                // they change the progress.
                if (adjustListener != null) adjustListener.onValueChanged(type, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        line.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Height 0 with weight 1 splits the panel height equally among the four rows.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return bar;
    }

    public void setOuterValue(int value) {
        outer.setProgress(value);
    }

    public void setInnerValue(int value) {
        inner.setProgress(value);
    }

    public void setCornerValue(int value) {
        corner.setProgress(value);
    }

    /** Tilt plus 15: 15 is upright. */
    public void setRotationValue(int value) {
        // SeekBar clamps values outside 0..30.
        rotation.setProgress(value);
    }
}

/*
 * A dark bar holding two white text buttons built by one helper, back pinned left and Save pinned
 * right. Each button reports its enum value to whichever listener is set at click time. Clicks do
 * nothing while no listener is set. fitPad only enlarges both labels.
 */
package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovio.b612selfiecamera.R;

import unnamed.DisplayUtil;

/**
 * Top bar of the editors, 48 dp high: a back button (id vTopBack) on the left and a share button
 * on the right. Child 0 is back, child 1 share.
 */
public class TemplateTopBar extends RelativeLayout {

    /**
     * TOP_SHARE is reported by the button labelled "Save".
     */
    public static enum TemplateTopBarButton { TOP_SHARE, TOP_BACK }

    public interface TemplateTopBarListener {
        void onTopBarButtonClick(TemplateTopBarButton button);
    }

    private final TextView back;
    private final TextView share;
    private TemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF1E1E1E);
        back = button("\u2039 Back", TemplateTopBarButton.TOP_BACK, ALIGN_PARENT_LEFT);
        back.setId(R.id.vTopBack);
        // Back is added before share, which is what makes it child 0.
        share = button("Save", TemplateTopBarButton.TOP_SHARE, ALIGN_PARENT_RIGHT);
    }

    private TextView button(String label, TemplateTopBarButton which, int side) {
        TextView t = new TextView(getContext());
        t.setText(label);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(getContext(), 14);
        t.setPadding(pad, 0, pad, 0);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read on each click, so one set after construction still
                // receives clicks.
                if (listener != null) listener.onTopBarButtonClick(which);
            }
        });
        // Each button's width wraps its label plus 14 dp of padding on both sides.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getContext(), 48));
        // The side rule pins the button to that parent edge, so the two buttons never depend on
        // each other.
        lp.addRule(side);
        addView(t, lp);
        return t;
    }

    public void setOnTemplateTopBarListener(TemplateTopBarListener listener) {
        this.listener = listener;
    }

    /** Larger buttons for tablets. */
    public void fitPad() {
        // Sizes in sp also scale with the user's font setting.
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        share.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }
}

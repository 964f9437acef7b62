package com.ixrovio.b612selfiecamera.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.ColorResource;
import unnamed.DisplayUtil;
import unnamed.ItemStrip;
import unnamed.TextStickerView;

/**
 * The text tool overlay. {@link #addText()} opens an editor over the screen: a text box, a strip
 * of the fonts set with {@link #setTfList} and a strip of colours. Done places the text on the
 * text layer ({@link #getShowTextView()}), which the collage view hosts; cancel or Back closes.
 * The chosen font and colour are kept in AppState.fontIndex and AppState.textColor.
 */
public class InstaTextView extends FrameLayout {

    // Fonts arrive after the layout is inflated, so they are read only when the editor opens
    private static List<Typeface> tfList = new ArrayList<>();

    private final TextStickerView showTextView;
    private final LinearLayout editor;
    private final EditText input;
    private final ItemStrip fonts, colors;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new TextStickerView(context);
        // Editor: buttons row (cancel, done), text box, fonts, colours
        editor = new LinearLayout(context);
        editor.setOrientation(LinearLayout.VERTICAL);
        editor.setGravity(Gravity.BOTTOM);
        editor.setBackgroundColor(0xE0000000);
        editor.setClickable(true);
        editor.setVisibility(GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button("\u2715", v -> close()));
        buttons.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(button("\u2713", v -> done()));
        editor.addView(buttons);
        input = new EditText(context);
        input.setHint("Text");
        input.setHintTextColor(Color.GRAY);
        editor.addView(input);
        fonts = new ItemStrip(context, null);
        editor.addView(fonts);
        colors = new ItemStrip(context, null);
        int side = DisplayUtil.dip2px(context, 40);
        for (final ColorResource res : ColorResource.all()) {
            View swatch = new View(context);
            swatch.setBackgroundColor(res.getColor());
            colors.addCell(swatch, side, side, () -> {
                AppState.textColor = res.getColor();
                input.setTextColor(res.getColor());
            });
        }
        editor.addView(colors);
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView button(String label, View.OnClickListener click) {
        TextView b = new TextView(getContext());
        b.setText(label);
        b.setTextColor(Color.WHITE);
        b.setTextSize(24);
        int pad = DisplayUtil.dip2px(getContext(), 12);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(click);
        return b;
    }

    /** The text layer; the collage view shows it over the photos. */
    public TextStickerView getShowTextView() {
        return showTextView;
    }

    /** Opens the editor with an empty text box and the current font and colour. */
    public void addText() {
        input.setText("");
        fonts.dispose();
        for (int i = 0; i < tfList.size(); i++) {
            final int index = i;
            View cell = fonts.addText("Aa", () -> {
                AppState.fontIndex = index;
                input.setTypeface(tfList.get(index));
            });
            ((TextView) ((ViewGroup) cell).getChildAt(0)).setTypeface(tfList.get(i));
        }
        if (AppState.fontIndex < tfList.size()) {
            fonts.setCellSelected(AppState.fontIndex, true);
            input.setTypeface(tfList.get(AppState.fontIndex));
        }
        List<ColorResource> colorList = ColorResource.all();
        for (int i = 0; i < colorList.size(); i++) {
            colors.setCellSelected(i, colorList.get(i).getColor() == AppState.textColor);
        }
        input.setTextColor(AppState.textColor);
        editor.setVisibility(VISIBLE);
        input.requestFocus();
    }

    /** Back closes an open editor (true: the key was used). */
    public boolean handleBackKey() {
        if (editor.getVisibility() != VISIBLE) {
            return false;
        }
        close();
        return true;
    }

    private void done() {
        String text = input.getText().toString().trim();
        if (!text.isEmpty()) {
            showTextView.addText(text, input.getTypeface(), AppState.textColor);
        }
        close();
    }

    private void close() {
        editor.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}

package com.ixrovio.b612selfiecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrovio.b612selfiecamera.data.FreeCollageActivity;

import java.util.ArrayList;

import unnamed.CollageEditorActivity;
import unnamed.TemplateCollageActivity;

/**
 * The launcher. Each button names one collage editor; tapping it opens the system photo picker,
 * and the picked photos open that editor with their URI strings in the "uris" extra.
 */
public class MainActivity extends Activity {

    /** Labels and editors, one button each, in the same order. */
    static final int[] labels = { R.string.free_collage, R.string.template_collage, R.string.frame_collage };
    /**
     * editors[i] opens from labels[i]'s button, and i is also the request code, so both arrays
     * must keep the same length and order.
     */
    static final Class<?>[] editors = { FreeCollageActivity.class, TemplateCollageActivity.class,
            CollageEditorActivity.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < editors.length; i++) {
            // The button's index becomes the request code; onActivityResult uses it to pick the
            // editor.
            final int requestCode = i;
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("image/*");
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    // With several photos allowed, the picker may answer in getClipData() rather
                    // than getData().
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(pick, getString(R.string.pick_photos)), requestCode);
                }
            });
            list.addView(button);
        }
        setContentView(list);
    }

    /** The picker answers with one URI in getData() or several in getClipData(). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, an empty answer or a request code not issued here opens nothing.
        if (resultCode != RESULT_OK || data == null || requestCode >= editors.length) {
            return;
        }
        ArrayList<String> uris = new ArrayList<String>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri().toString());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData().toString());
        }
        // An answer that carries no URI at all starts no editor.
        if (!uris.isEmpty()) {
            startActivity(new Intent(this, editors[requestCode]).putStringArrayListExtra("uris", uris));
        }
    }
}

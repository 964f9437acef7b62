package com.ixrovio.b612selfiecamera.data;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovio.b612selfiecamera.R;

import unnamed.AppState;

/**
 * Shows the collage that an editor has just saved (AppState.resultBitmap, or the file at
 * AppState.savedPath) and offers to share it. The free editor passes the media-store URI as
 * "uri"; the template editors pass none, so the entry is looked up by the file's path.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra("uri");
        // mediaUri gives null when no media-store row matches the path.
        final Uri uri = extra != null ? Uri.parse(extra) : mediaUri(AppState.savedPath);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        // A recycled bitmap cannot be drawn, so the saved file is decoded instead.
        if (AppState.resultBitmap != null && !AppState.resultBitmap.isRecycled()) {
            preview.setImageBitmap(AppState.resultBitmap);
        } else if (AppState.savedPath != null) {
            preview.setImageBitmap(BitmapFactory.decodeFile(AppState.savedPath));
        }
        // Zero height with weight 1: the preview fills the height above the share button.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button share = new Button(this);
        share.setText(R.string.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
        layout.addView(share);
        setContentView(layout);
    }

    /** The media-store entry ImageSaver made for the file at path, or null. */
    private Uri mediaUri(String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // try-with-resources skips close() when query returns null, and closes the cursor on every
        // other path.
        try (Cursor c = getContentResolver().query(images, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=?", new String[] { path }, null)) {
            // The first matching row's _ID is appended to the images collection URI.
            return c != null && c.moveToFirst() ? ContentUris.withAppendedId(images, c.getLong(0)) : null;
        }
    }
}

/*
 * Checks how the launcher's first button handles the photo picker's answer. A tap starts a
 * chooser, for a result, that wraps an ACTION_GET_CONTENT request for images. A cancelled answer
 * starts nothing. An OK answer that carries one data URI starts the free collage editor with that
 * URI as the only "uris" entry. Each getNextStartedActivity call takes one entry off the shadow's
 * queue of started activities, so the order of these calls matters.
 */
package com.ixrovio.b612selfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.ixrovio.b612selfiecamera.data.FreeCollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The launcher's answers to the photo picker: one photo, several (see Launch) or none. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void onePickedPhotoOpensTheEditorWithItAndACancelledPickOpensNothing() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        // The for-result record supplies the request intent to answer later, and the same start is
        // also queued as a plain started activity, which is the chooser itself.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A cancelled result with no data must start nothing; the chooser was already taken off
        // the queue above, so null here means nothing new was queued.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri photo = Uri.parse("file:///sdcard/one.jpg");
        // This single-photo answer uses setData, not ClipData as in Launch.editor.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeCollageActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the URI as its string form, in a one-element list.
        assertEquals(Collections.singletonList(photo.toString()), editor.getStringArrayListExtra("uris"));
    }
}

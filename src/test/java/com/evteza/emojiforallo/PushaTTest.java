/*
 * Copies a known sticker into the public Pictures directory and launches PushaT on it with "url"
 * and "name" extras. It then checks the title, the shown bitmap, and the intents that the send
 * button starts.
 */
package com.evteza.emojiforallo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.evteza.emojiforallo.Publisher.PushaT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PushaTTest {
    @Test
    public void showsTheSavedStickerAndSendsItThroughAChooser() throws Exception {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "e1.png");
        // Files.copy without options throws if the target already exists, so the test needs e1.png
        // to be absent from Pictures.
        Files.copy(new File("stubs/stickers/e1.png").toPath(), saved.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushaT.class)
                .putExtra("url", saved.getAbsolutePath()).putExtra("name", "e1.png");
        // setup() drives the activity through create, start and resume, so onCreate has filled the
        // views before the asserts run.
        PushaT activity = Robolectric.buildActivity(PushaT.class, intent).setup().get();

        assertEquals("e1.png", activity.getTitle());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sticker)).getDrawable()).getBitmap();
        // Samples pixel (16,16) of the decoded bitmap, which ties this check to the colour stored
        // in e1.png at that spot.
        assertEquals(Color.rgb(250, 200, 30), shown.getPixel(16, 16));

        activity.findViewById(R.id.send).performClick();
        // The started intent is the chooser itself; the ACTION_SEND intent rides inside it as
        // EXTRA_INTENT, so it is unwrapped before its type and stream are checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

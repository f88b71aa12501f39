/*
 * Shows one saved sticker and lets the user share it. The file path comes in the "url" intent
 * extra and the title in the "name" extra; the send button wraps an image/png ACTION_SEND,
 * carrying a file Uri for that path, in a system chooser.
 */
package com.evteza.emojiforallo.Publisher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evteza.emojiforallo.R;

import java.io.File;

public class PushaT extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pusha_t);
        // new File throws NullPointerException on a null path, so callers must always pass "url".
        String url = getIntent().getStringExtra("url");
        // Built once and captured by the listener, so every tap on send shares this same Uri.
        final Uri sticker = Uri.fromFile(new File(url));
        setTitle(getIntent().getStringExtra("name"));
        ((ImageView) findViewById(R.id.sticker)).setImageBitmap(BitmapFactory.decodeFile(url));
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, sticker);
                startActivity(Intent.createChooser(send, getString(R.string.send)));
            }
        });
    }
}

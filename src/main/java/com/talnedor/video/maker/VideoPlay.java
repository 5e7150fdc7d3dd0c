/*
 * Plays the video at the path or URI in the "videourl" extra as soon as the activity is created,
 * and offers a back button that leaves it.
 */
package com.talnedor.video.maker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays the video file named by the extra "videourl", such as the one Edit_Video made.
 */
public class VideoPlay extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button does the same as the system back key, which finishes this
                // activity.
                onBackPressed();
            }
        });

        VideoView videoView = findViewById(R.id.vv);
        // A plain path with no scheme, such as /sdcard/..., is parsed as it stands and handed to
        // the VideoView.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
        videoView.start();
    }
}

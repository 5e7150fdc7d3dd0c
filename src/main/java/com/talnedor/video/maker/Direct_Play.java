/*
 * Shows the template that Start's list left in Utils.videoModel, playing its URL in a VideoView
 * under its title. Tapping create runs DownloadTask, which copies the URL's bytes on a background
 * thread into a folder named after the app on external storage. On success, onPostExecute records
 * the file in Start.videoPath and starts Edit_Video with the template's layout values as extras.
 * On failure it shows a toast instead. Utils.videoModel must be set before this activity is
 * created, because onCreate reads it at once.
 */
package com.talnedor.video.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talnedor.video.maker.Retrofit.Video_Model;
import com.talnedor.video.maker.download.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays the template chosen in Start (Utils.videoModel). Its create button fetches the video into
 * the app folder and opens Edit_Video on it.
 */
public class Direct_Play extends Activity {

    VideoView videoView;
    Video_Model videoModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.direct_play);
        // The model is read once at creation, so a different model assigned to Utils.videoModel
        // later does not reach this activity.
        videoModel = Utils.videoModel;

        ((TextView) findViewById(R.id.video_title)).setText(videoModel.getTitle());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        videoView = findViewById(R.id.vv);
        // The preview streams straight from the template's URL; nothing is written to storage
        // until create is tapped.
        videoView.setVideoURI(Uri.parse(videoModel.getUrl()));
        videoView.start();

        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is the task's single argument, read back as urls[0].
                new DownloadTask().execute(videoModel.getUrl());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the preview while the activity is covered, for example once Edit_Video has
        // been started over it.
        videoView.pause();
    }

    /**
     * Copies the template video into the folder Edit_Video writes to. The result is null when the
     * fetch failed.
     */
    class DownloadTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... urls) {
            File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            // mkdirs returns false when the folder already exists, and that result is ignored; a
            // folder that truly cannot be made surfaces as an IOException when FileOutputStream
            // opens the file.
            folder.mkdirs();
            // The file is named by the URL's last path segment, so .../files/template2.mp4 becomes
            // template2.mp4, and fetching the same template again overwrites it.
            File file = new File(folder, Uri.parse(urls[0]).getLastPathSegment());
            try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read can return fewer bytes than the 8192 in the buffer, so only the first n are
                // written; -1 marks the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return file;
            } catch (IOException e) {
                Log.e("DownloadError", e.toString());
                // The partial file is removed so a failed fetch leaves nothing behind; an HTTP 404
                // also lands here, because URL.openStream throws an IOException for it.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // A null result is how doInBackground reports failure.
            if (file == null) {
                Toast.makeText(Direct_Play.this, "Download Failed. Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Edit_Video plays and renders over the file named in Start.videoPath.
            Start.videoPath = file.getPath();
            Intent intent = new Intent(Direct_Play.this, Edit_Video.class);
            intent.putExtra("image_width", videoModel.getImage_width());
            intent.putExtra("image_height", videoModel.getImage_height());
            intent.putExtra("video_resolution", videoModel.getVideo_resolution());
            intent.putExtra("video_watermark", videoModel.getWatermark());
            intent.putExtra("zoom_start", videoModel.getZoom_start());
            intent.putExtra("zoom_duration", videoModel.getZoom_duration());
            intent.putExtra("starting_point", videoModel.getStarting_point());
            intent.putExtra("video_title", videoModel.getTitle());
            startActivity(intent);
        }
    }
}

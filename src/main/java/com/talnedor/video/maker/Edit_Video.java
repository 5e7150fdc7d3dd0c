/*
 * Previews the source video at Start.videoPath, lets the user pick and crop a gallery image into a
 * sticker on a StickerView, and exports the video with image overlays through FFmpeg. A save click
 * shows an interstitial ad if one is loaded; closing it, or having none, calls export_process.
 * That method renders the sticker layer to a PNG, and ExportTask then builds the ffmpeg argument
 * list and submits it. ExportHandler turns ffmpeg's log lines into a percentage, and on success
 * posts SaveCompleteRunnable, which deletes the temporary images and calls sendPost; a successful
 * reply opens VideoPlay. The visibility of exportLayout serves as the shared "export running" flag
 * checked by touch, save, gallery, back and onResume.
 */
package com.talnedor.video.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.talnedor.video.maker.Retrofit.APIClient;
import com.talnedor.video.maker.Retrofit.Rest;
import com.talnedor.video.maker.Retrofit.Sucess_PayTM_Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFprobe;
import nl.bravobit.ffmpeg.FFtask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Edit_Video extends Activity {
    CircularProgressView progressView;
    /**
     * Request code for the gallery pick; onActivityResult matches it to start cropping the chosen
     * image.
     */
    public static final int REQUEST_PICK = 9162;
    /**
     * Static path of the last cropped image, set only when a crop succeeds. It becomes ffmpeg
     * input 2 and is deleted by deleteImage.
     */
    public static String img_Path;
    /**
     * All come in as intent extras in text form. imageWidth and imageHeight may hold decimals
     * because beginCrop parses them as floats. zoomStart, zoomDuration and startingPoint are
     * seconds used in the filter's enable windows, and startingPoint must be a whole number
     * because onCreate and onResume pass it to Integer.parseInt.
     */
    String imageWidth, imageHeight, zoomStart, zoomDuration, startingPoint, videoResolution, videoWatermark, videoTitle;
    /**
     * Source length in whole seconds, set in ExportHandler.onStart before ffmpeg reports progress;
     * progress_matcher divides by it.
     */
    long videoDuration;
    int pausedPosition = 0;
    CardView saveVideoCard;
    ImageView playPauseButton, galleryButton;
    RelativeLayout exportLayout, playingStatus;
    Animation shakeAnimation;


    /**
     * Path of the exported mp4, set while the command is built. It is later read by the media scan
     * and passed to VideoPlay in sendPost.
     */
    String outputVideoPath = "";
    /**
     * Main-thread handler that delays SaveCompleteRunnable by 500 ms after ffmpeg succeeds.
     */
    Handler handler = new Handler();
    private AdView mAdView;
    ExportTask exportTask;
    /**
     * Pixel size of the source video, filled by the prepared listener in onResume. Both stay 0
     * until the player is prepared, and they size every overlay in the filter graph.
     */
    int videoHeight, videoWidth;
    /**
     * Last computed percentage, returned for log lines that carry no "time=" field so the bar does
     * not jump back to 0.
     */
    int lastProgress = 0;

    public StickerView sticker_view;
    FFmpeg ffmpeg;
    /**
     * Path of the PNG rendered from the sticker view; it is used as ffmpeg inputs 1 and 3.
     */
    String stickerPath;
    InterstitialAd interstitialAd;
    Runnable saveCompleteRunnable = new SaveCompleteRunnable();
    /**
     * Matches "time=" followed by hours, minutes and seconds of two digits each and two more
     * digits, as found in ffmpeg's progress lines.
     */
    String timeRegex = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";


    private VideoView videoView;


    /**
     * Handle of the running export command; the back-confirmation dialog uses it to check whether
     * the process is alive and to kill it.
     */
    FFtask ffmpegTask;


    /**
     * Opens the cropper locked to the target image's aspect ratio, reduced by the gcd. For
     * example, "1080.0" by "1920.0" rounds to 1080 and 1920; their gcd is 120, so the ratio is
     * 9:16. The cropper's result returns to onActivityResult under CropImage's request code.
     */
    private void beginCrop(Uri source) {
        cropWidth = Math.round(Float.parseFloat(imageWidth));
        cropHeight = Math.round(Float.parseFloat(imageHeight));

        int divisor = gcd(cropWidth, cropHeight);

        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        CropImage.activity(source).setAspectRatio(cropWidth / divisor, cropHeight / divisor)
                .start(this);

    }

    int cropWidth, cropHeight;


    /**
     * Runs on the main thread after a save click or after the ad closes. It pauses the preview,
     * locks the stickers so they cannot move while rendering, writes the sticker layer to a fixed
     * PNG in a folder named after the app on external storage, shows the export overlay and starts
     * ExportTask.
     */
    private void export_process() {
        videoView.pause();

        // Flips the view's save-enabled flag, so its value alternates from one export to the next.
        sticker_view.setSaveEnabled(!sticker_view.isSaveEnabled());
        sticker_view.setLocked(true);

        File folder = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
        folder.mkdirs();
        String images = ".Photo Sticker_1";
        // The fixed name means each export replaces the previous render; the existing copy is
        // deleted before the new one is saved.
        File file = new File(folder, images + ".png");
        if (file.exists()) {
            file.delete();
        }
        sticker_view.setDrawingCacheEnabled(true);
        sticker_view.buildDrawingCache();
        sticker_view.save(file);

        stickerPath = file.getPath();

        exportLayout.setVisibility(View.VISIBLE);
        playingStatus.setVisibility(View.GONE);

        // Both version checks run "-version" with handlers that ignore the output; the export does
        // not wait for them.
        if (FFmpeg.getInstance(Edit_Video.this).isSupported()) {
            versionFFmpeg();
        }

        if (FFprobe.getInstance(Edit_Video.this).isSupported()) {
            versionFFprobe();
        }

        // execute in doInBackground starts FFmpeg without waiting for it. Progress and the result
        // arrive through ExportHandler.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        exportTask = new ExportTask();
        exportTask.execute();
    }


    /**
     * Submits the arguments with ExportHandler as the callback and keeps the returned task so it
     * can be killed later. If execute throws, the exception is caught, no callback runs, and
     * ffmpegTask keeps its previous value.
     */
    private void fire_Command(String[] query) {
        try {
            ffmpegTask = ffmpeg.execute(query, new ExportHandler());

        } catch (Exception e) {
        }
    }


    /**
     * Uses BigInteger.gcd, which returns a non-negative value; for example, gcd(1080, 1920) = 120,
     * and gcd(0, 0) is 0.
     */
    private static int gcd(int a, int b) {
        BigInteger b1 = BigInteger.valueOf(a);
        BigInteger b2 = BigInteger.valueOf(b);
        BigInteger gcd = b1.gcd(b2);
        return gcd.intValue();
    }


    /**
     * Loads a banner ad into the ad_view in the layout.
     */
    private void load_banner() {
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    private void load_ffmpeg() {

    }


    /**
     * Posted 500 ms after ffmpeg succeeds. It drops any other pending copy of itself, deletes the
     * sticker PNG and the cropped image, hides the export overlay, unlocks the stickers and
     * reports the video title through sendPost, which opens the player only if the request
     * succeeds.
     */
    class SaveCompleteRunnable implements Runnable {
        @Override
        public void run() {
            Toast.makeText(Edit_Video.this, "Video Saved in Gallery.", Toast.LENGTH_SHORT).show();
            handler.removeCallbacks(saveCompleteRunnable);

            deleteImage();

            exportLayout.setVisibility(View.GONE);
            sticker_view.setLocked(false);
            sendPost(videoTitle);

        }
    }

    /**
     * doInBackground only builds the command and submits it. The encoding itself runs inside the
     * FFmpeg library, so the task returns right after submission, and progress and the result
     * arrive through ExportHandler.
     */
    public class ExportTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... voids) {
            return runFfmpegExport(voids);
        }

        @SuppressLint("SdCardPath")
        protected Void runFfmpegExport(Void... voids) {
            // The timestamp is precise to the second, so two exports started within the same
            // second would produce the same output name.
            String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());

            final StringBuilder exportedOutputPath = new StringBuilder();
            exportedOutputPath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            exportedOutputPath.append("/");
            exportedOutputPath.append(getResources().getString(R.string.app_name));
            exportedOutputPath.append("/video_");
            exportedOutputPath.append(timeStamp);
            exportedOutputPath.append(".mp4");

            // Arguments are joined with '&' and split again further down, so any path containing
            // '&' would be broken into separate arguments.
            StringBuilder sb = new StringBuilder();

            // Input order sets the stream indexes the filter uses: 0 is the source video, 1 the
            // sticker PNG, 2 the cropped image, 3 the sticker PNG again, and 4 the watermark.
            sb.append("-i&");
            sb.append(Start.videoPath);
            sb.append("&-i&");
            sb.append(stickerPath);
            sb.append("&-i&");
            sb.append(img_Path);
            sb.append("&-i&");
            sb.append(stickerPath);
            sb.append("&-i&");
            sb.append(videoWatermark);

            // videoScale is the source size, for example 1280:720. Inputs 1 to 3 are stretched to
            // it and laid at the bottom (y=H-h), each in its own time window. Input 1 shows from
            // startingPoint to zoomStart, input 2 from zoomStart to zoomStart+zoomDuration, and
            // input 3 after that. With zoomStart "5" and zoomDuration "3", the sum becomes "8.0".
            // The watermark is a square 0.125 times the height (90.0 for height 720), offset by
            // 0.049 times the height (about 35.3).
            String videoScale = String.valueOf(videoWidth) + ":" + String.valueOf(videoHeight);
            // The watermark is placed at the same offset on both axes, derived from the video height
            String startExportVideo = "&-filter_complex&[1:v]scale=" + videoScale + "[ovr1];"
                    + "[2:v]scale=" + videoScale + "[ovr2];"
                    + "[3:v]scale=" + videoScale + "[ovr3];"
                    + "[4:v]scale=" + String.valueOf(videoHeight * 0.125) + ":" + String.valueOf(videoHeight * 0.125) + "[ovr4];"
                    + "[0:v][ovr1]overlay=y=H-h:enable='between(t," + startingPoint + "," + zoomStart + ")'[int];"
                    + "[int][ovr2]overlay=y=H-h:enable='between(t," + zoomStart + "," + String.valueOf(Float.parseFloat(zoomStart) + Float.parseFloat(zoomDuration)) + ")'[int2];"
                    + "[int2][ovr3]overlay=y=H-h:enable='gt(t," + String.valueOf(Float.parseFloat(zoomStart) + Float.parseFloat(zoomDuration)) + ")'[int3];"
                    + "[int3][ovr4]overlay=" + String.valueOf(videoHeight * 0.049) + ":" + String.valueOf(videoHeight * 0.049) + ":enable='gt(t,0)'&";

            // Encodes with libx264 at the ultrafast preset and CRF 24, with AAC audio at 44100 Hz.
            // It resizes to videoResolution through -s and writes rotation metadata 0. The
            // trailing '&' makes the output path the final argument after splitting.
            String qualityExport = "-strict&experimental&-vcodec&libx264&-preset&ultrafast&-crf&24&-acodec&aac&-ar&44100&-b&36000k&-s&" + videoResolution + "&-metadata:s:v:0&rotate=0&";
            sb.append(startExportVideo);
            sb.append(qualityExport);
            sb.append(exportedOutputPath);

            // The built string always begins with "-i", so splitting yields at least one element.
            String[] command = sb.toString().split("&");
            outputVideoPath = exportedOutputPath.toString();

            Log.println(Log.ASSERT, "cmd_query", command.toString());

            if (command.length != 0) {
                fire_Command(command);
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }


    /**
     * Converts the last time stamp in an ffmpeg log line into a percentage of videoDuration. For
     * "time=00:01:30.50" with a 180 s source: 30.50 + 0×3600 + 1×60 = 90.5 s, and 90.5×100/180 =
     * 50.27, which truncates to 50. If the line has "time=" but no full match, it returns and
     * stores 0. If videoDuration is 0, the float division gives Infinity, which casts to
     * Integer.MAX_VALUE.
     */
    private int progress_matcher(String stringFrame) {
        Matcher matchTime = Pattern.compile(timeRegex).matcher(stringFrame);
        int prog = 0;
        if (!TextUtils.isEmpty(stringFrame) && stringFrame.contains("time=")) {
            int totalSecond = (int) videoDuration;
            while (matchTime.find()) {
                String stringTime = matchTime.group();
                // This keeps only the "HH:MM:SS.cc" part.
                String strTime = stringTime.substring(stringTime.lastIndexOf('=') + 1);
                String[] timeSplit = strTime.split(":");

                // Seconds come first because they hold the fractional part; hours and minutes are
                // converted to seconds and added to them.
                float currentTime = Float.valueOf(timeSplit[2])
                        + ((Float.valueOf(timeSplit[0]) * 3600) + (Float.valueOf(timeSplit[1]) * 60));
                prog = (int) (currentTime * 100 / totalSecond);
            }
            lastProgress = prog;
            return prog;
        }
        return lastProgress;
    }

    /**
     * Runs "ffmpeg -version" with handlers that ignore the output.
     */
    private void versionFFmpeg() {
        FFmpeg.getInstance(Edit_Video.this).execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onProgress(String s) {

            }
        });
    }

    /**
     * Runs "ffprobe -version" with handlers that ignore the output.
     */
    private void versionFFprobe() {
        FFprobe.getInstance(Edit_Video.this).execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onProgress(String s) {

            }
        });
    }

    /**
     * Callback for the export command: onStart measures the source, onProgress feeds the progress
     * ring, and onSuccess or onFailure end the export state.
     */
    class ExportHandler extends ExecuteBinaryResponseHandler {

        @Override
        public void onFailure(String s) {
            // Shows and logs ffmpeg's output text, hides the overlay, then calls onResume
            // directly. Because exportLayout is now gone, that call restarts the preview from
            // startingPoint.
            Toast.makeText(getApplication(), "failer===" + s, Toast.LENGTH_SHORT).show();
            Log.println(Log.ASSERT, "failer====", s);
            exportLayout.setVisibility(View.GONE);
            onResume();
        }

        @Override
        public void onProgress(String s) {
            int progress = progress_matcher(s);

            // Values above 100 can come from truncating the duration or from a zero duration; they
            // are skipped so the ring keeps its last value.
            if (progress <= 100) {
                progressView.setProgress(progress, true);
            }
        }

        @Override
        public void onStart() {
            // Opens a throwaway MediaPlayer only to read the duration; TimeUnit truncates, so
            // 12999 ms becomes 12 s.
            MediaPlayer sourcePlayer = MediaPlayer.create(Edit_Video.this, Uri.parse(Start.videoPath));
            videoDuration = TimeUnit.MILLISECONDS.toSeconds(sourcePlayer.getDuration());
            sourcePlayer.release();
        }

        @Override
        public void onSuccess(String s) {
            // Registers the new file with the media store so it appears in the gallery, then
            // completes the save after 500 ms on the main handler.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(outputVideoPath).getAbsolutePath()}, new String[]{"mp4"}, null);
            handler.postDelayed(saveCompleteRunnable, 500);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Wraps the base context with Calligraphy so the layout's views get its custom fonts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sets up the interstitial first; closing it starts the export, so the export begins only
     * after the ad is dismissed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_export_init));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                export_process();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_video);
        load_banner();

        // Every value arrives as a string extra; a missing extra leaves its field null.
        imageWidth = getIntent().getStringExtra("image_width");
        imageHeight = getIntent().getStringExtra("image_height");
        videoResolution = getIntent().getStringExtra("video_resolution");
        videoWatermark = getIntent().getStringExtra("video_watermark");
        zoomStart = getIntent().getStringExtra("zoom_start");
        zoomDuration = getIntent().getStringExtra("zoom_duration");
        startingPoint = getIntent().getStringExtra("starting_point");
        videoTitle = getIntent().getStringExtra("video_title");


        // A saved state overrides only some fields here; image size and resolution are restored
        // later in onRestoreInstanceState.
        if (savedInstanceState != null) {
            zoomStart = savedInstanceState.getString("zoom_start");
            videoTitle = savedInstanceState.getString("video_title");
            videoWatermark = savedInstanceState.getString("video_watermark");
            zoomDuration = savedInstanceState.getString("zoom_duration");
            startingPoint = savedInstanceState.getString("starting_point");
            Start.videoPath = savedInstanceState.getString("picturePath");
        }

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        sticker_view = findViewById(R.id.sticker_view);
        playPauseButton = findViewById(R.id.play_pause);
        exportLayout = findViewById(R.id.export_video);
        playingStatus = findViewById(R.id.playing_status);
        progressView = findViewById(R.id.progress_per);
        videoView = findViewById(R.id.vv);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Starts playback, then seeks to startingPoint seconds: "5" seeks to 5000 ms. Text that is
        // not an integer throws NumberFormatException.
        videoView.setVideoURI(Uri.parse(Start.videoPath));
        videoView.requestFocus();
        playingStatus.setVisibility(View.GONE);
        videoView.start();
        videoView.seekTo(Integer.parseInt(startingPoint) * 1000);


        // A tap toggles play and pause and swaps the button icon. During an export it only shakes
        // the overlay. It returns false, so the touch is not consumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (exportLayout.getVisibility() == View.VISIBLE) {
                    exportLayout.startAnimation(shakeAnimation);
                    return false;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playingStatus.setVisibility(View.VISIBLE);
                    playPauseButton.setImageResource(R.drawable.ic_play_new);
                    pausedPosition = videoView.getCurrentPosition();
                } else {
                    playingStatus.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.ic_pause_new);
                    videoView.start();
                }
                return false;
            }
        });


        saveVideoCard = findViewById(R.id.save_video);
        saveVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exportLayout.getVisibility() == View.VISIBLE) {
                    exportLayout.startAnimation(shakeAnimation);
                } else {
                    // Export requires at least one sticker on the view. A loaded interstitial is
                    // shown first, and its close listener starts the export.
                    if (sticker_view.getStickerCount() != 0) {


                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            export_process();
                        }

                    } else {
                        Toast.makeText(Edit_Video.this, "Please Add Image First.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        galleryButton = findViewById(R.id.gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Picking a new image is blocked while an export is running, because the cropped
                // file is one of ffmpeg's inputs.
                if (exportLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(Edit_Video.this, "Please Wait while Creating Video.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Edit_Video.this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Pauses the preview whenever the screen leaves the foreground; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Runs after onCreate and restores every value, including image size and resolution, which
     * onCreate's saved-state branch leaves alone.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageWidth = savedInstanceState.getString("image_width");
        imageHeight = savedInstanceState.getString("image_height");
        videoResolution = savedInstanceState.getString("video_resolution");
        videoWatermark = savedInstanceState.getString("video_watermark");
        videoTitle = savedInstanceState.getString("video_title");
        zoomStart = savedInstanceState.getString("zoom_start");
        zoomDuration = savedInstanceState.getString("zoom_duration");
        startingPoint = savedInstanceState.getString("starting_point");
        Start.videoPath = savedInstanceState.getString("picturePath");
    }

    /**
     * Skips all of this during an export so the preview does not restart behind the progress
     * overlay. Otherwise each resume restarts playback at startingPoint.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (exportLayout.getVisibility() != View.VISIBLE) {
            playingStatus.setVisibility(View.GONE);
            videoView.start();
            videoView.seekTo(Integer.parseInt(startingPoint) * 1000);

            // Sizes the sticker view and export overlay to the video view, centred, so sticker
            // positions line up with the video frame. It waits for layout: before it, as on the
            // first resume, the video view is 0x0.
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(videoView.getWidth(), videoView.getHeight());
                    relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    sticker_view.setLayoutParams(relativeParams);
                    exportLayout.setLayoutParams(relativeParams);
                }
            });

            // Captures the source's pixel size for the filter graph. Until this fires, videoWidth
            // and videoHeight are 0.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoWidth = mediaPlayer.getVideoWidth();
                    videoHeight = mediaPlayer.getVideoHeight();
                }
            });
        }
    }

    /**
     * String.valueOf turns a null field into the text "null", and the restore paths read that text
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("image_width", String.valueOf(imageWidth));
        outState.putString("image_height", String.valueOf(imageHeight));
        outState.putString("video_resolution", String.valueOf(videoResolution));
        outState.putString("video_watermark", String.valueOf(videoWatermark));
        outState.putString("video_title", String.valueOf(videoTitle));
        outState.putString("zoom_start", String.valueOf(zoomStart));
        outState.putString("zoom_duration", String.valueOf(zoomDuration));
        outState.putString("starting_point", String.valueOf(startingPoint));
        outState.putString("picturePath", String.valueOf(Start.videoPath));
        super.onSaveInstanceState(outState);
    }

    /**
     * On an HTTP success, reads the first item of the reply's data list, so the body and the list
     * must not be empty. It then opens VideoPlay with outputVideoPath, using NEW_TASK and
     * CLEAR_TOP. On failure it only logs, and the player is not opened.
     */
    public void sendPost(final String dbname) {
        Call<Rest> call = APIClient.getInterface().update_count_video(dbname);
        call.enqueue(new Callback<Rest>() {
            @Override
            public void onResponse(Call<Rest> call, Response<Rest> response) {
                if (response.isSuccessful()) {
                    Sucess_PayTM_Model reply = response.body().getData().get(0);
                    Log.e("CategoryError11", reply.getSuccess_msg());
                    Log.e("CategoryError111", dbname);
                    Intent myIntent = new Intent(Edit_Video.this, VideoPlay.class);
                    myIntent.putExtra("videourl", outputVideoPath);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }
            }

            @Override
            public void onFailure(Call<Rest> call, Throwable t) {
                Log.e("CategoryError", t.toString());
            }
        });

    }

    /**
     * On API 14 and later, it scans the external storage root path; on older versions, it
     * broadcasts ACTION_MEDIA_MOUNTED for that root.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            Log.e("-->", " < 14");
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Deletes the rendered sticker PNG and the cropped image, triggering a storage rescan after
     * each successful delete. stickerPath and img_Path must be non-null, since new File(null)
     * throws NullPointerException.
     */
    public void deleteImage() {
        File file = new File(stickerPath);
        if (file.exists()) {
            if (file.delete()) {
                Log.e("-->", "file Deleted :" + stickerPath);
                callBroadCast();
            } else {
                Log.e("-->", "file not Deleted :" + stickerPath);
            }
        }

        File file1 = new File(img_Path);
        if (file1.exists()) {
            if (file1.delete()) {
                Log.e("-->", "file Deleted :" + img_Path);
                callBroadCast();
            } else {
                Log.e("-->", "file not Deleted :" + img_Path);
            }
        }
    }


    //  Image pick, then the cropper's result or error
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A gallery pick starts the cropper. The cropper's success turns the cropped image into a
        // sticker and records its path for the export.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            Uri croppedUri = cropResult.getUri();
            // The URI's path is used directly as a filesystem path by ffmpeg and by deleteImage.
            img_Path = croppedUri.getPath();
            Drawable stickerDrawable;
            try (InputStream stream = getContentResolver().openInputStream(croppedUri)) {
                stickerDrawable = Drawable.createFromStream(stream, croppedUri.toString());
            } catch (IOException e) {
                // If the cropped stream cannot be opened or closed, a bundled drawable is used as
                // the sticker instead.
                stickerDrawable = getResources().getDrawable(R.drawable.sticko_1);
            }
            galleryButton.setImageURI(croppedUri);
            // Replaces the currently selected sticker with the new image rather than adding
            // another one beside it.
            sticker_view.removeCurrentSticker();
            sticker_view.addSticker(new DrawableSticker(stickerDrawable));

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.getActivityResult(result).getError();
        }
    }


    /**
     * During an export, asks for confirmation before leaving; otherwise it simply closes the
     * screen.
     */
    @Override
    public void onBackPressed() {

        if (exportLayout.getVisibility() == View.VISIBLE) {
            Dialog confirmationDialog = new Dialog(Edit_Video.this);
            confirmationDialog.setContentView(R.layout.confirmation_dialog);
            confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView cancel_button = confirmationDialog.findViewById(R.id.cancel);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                }
            });

            Button close_edit_video = confirmationDialog.findViewById(R.id.yes);

            close_edit_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImage();
                    // Cancelling the AsyncTask does not stop ffmpeg, which runs as its own
                    // process, so the running command is also killed through ffmpegTask.
                    exportTask.cancel(true);
                    if (ffmpeg.isCommandRunning(ffmpegTask)) {
                        ffmpeg.killRunningProcesses(ffmpegTask);
                    }
                    finish();


                }
            });


            Button cancel_edit_video = confirmationDialog.findViewById(R.id.no);
            cancel_edit_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                }
            });
            confirmationDialog.show();
        } else {
            finish();
        }

    }


}

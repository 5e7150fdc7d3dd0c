/*
 * Robolectric tests of Edit_Video, with native graphics so bitmaps are really decoded and cropped.
 * Before each test, a server starts over a "server" subfolder, and ffmpeg makes a 2-second 160x288
 * clip with sound. Then open starts the editor with the same extras Direct_Play sends, plus
 * Start.videoPath. The helper addPhoto walks through the gallery pick and the crop. tapVideo
 * touches the preview, and videoPrepared gives the editor the video's size. The tests cover play
 * and pause, saved state, sticker replacement, and a rendered export checked pixel by pixel. They
 * also cover a failed export, cancelling with back, and parsing of progress.
 */
package com.talnedor.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import nl.bravobit.ffmpeg.FFmpeg;

/** Edit_Video started as Direct_Play starts it, on a small video that the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditVideoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private ActivityController<Edit_Video> controller;
    private Edit_Video edit;

    @Before
    public void openEditor() throws Exception {
        server = Host.startServer(folder.newFolder("server"));
        File video = new File(folder.getRoot(), "template.mp4");
        // At 10 fps for 2 s, testsrc2 gives 20 frames at 160x288, matching the video_resolution
        // extra; -shortest cuts the sine track to the video's length.
        Host.ffmpeg("-f", "lavfi", "-i", "testsrc2=s=160x288:d=2:r=10", "-f", "lavfi", "-i", "sine=d=2",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-shortest", video.getPath());
        // The watermark URL points at this test's own server port.
        open(video.getPath(), server.getAddress().getPort());
    }

    /** Opens the editor on video; the device knows every video as 2 s long. */
    private void open(String video, int watermarkPort) {
        Start.videoPath = video;
        // The second MediaInfo value is the preparation delay, set to 0 so preparing completes
        // without advancing the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent().putExtra("image_width", "1080").putExtra("image_height", "1920")
                .putExtra("video_resolution", "160x288").putExtra("starting_point", "0")
                .putExtra("video_watermark", "http://127.0.0.1:" + watermarkPort + "/files/watermark.png")
                .putExtra("zoom_start", "0.5").putExtra("zoom_duration", "0.5").putExtra("video_title", "Birthday Wishes");
        // setup takes the activity through create, start and resume, as a real launch would.
        controller = Robolectric.buildActivity(Edit_Video.class, intent).setup();
        edit = controller.get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File image(String name, String size, String colour) throws Exception {
        File image = new File(folder.getRoot(), name);
        // Writes one frame of a solid colour at the given size, in the format its file extension
        // names.
        Host.ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":s=" + size, "-frames:v", "1", image.getPath());
        return image;
    }

    /** Gallery, pick, crop, back in the editor: returns the cropper's result code. */
    private int addPhoto(File picked) {
        edit.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(Edit_Video.REQUEST_PICK, pick.requestCode);
        // Android delivers onActivityResult before onResume, so the editor is paused first and
        // resumed only after both results arrive.
        controller.pause();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // 203 is the request code the cropper's activity is started with.
        assertEquals(203, crop.requestCode);
        // The cropper itself is run on the editor's intent, so its real result code and cropped
        // output are fed back to the editor.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        shadowOf(edit).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        controller.resume();
        shadowOf(edit).clearNextStartedActivities();
        // Idling 100 ms lets work the editor posted after the results run before the caller
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return cropper.getResultCode();
    }

    private void tapVideo() {
        // A single ACTION_DOWN is enough to toggle playback; no ACTION_UP follows.
        edit.findViewById(R.id.vv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private void videoPrepared() {
        // The VideoView's shadow never prepares a player, so the listener is called directly with
        // a player that reports 160x288.
        shadowOf((VideoView) edit.findViewById(R.id.vv)).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 160;
            }

            @Override
            public int getVideoHeight() {
                return 288;
            }
        });
    }

    @Test
    public void previewPlaysPausesAndKeepsItsState() {
        ShadowVideoView video = shadowOf((VideoView) edit.findViewById(R.id.vv));
        assertEquals(Start.videoPath, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Idling runs the pending layout pass, which gives the views their sizes.
        shadowOf(Looper.getMainLooper()).idle();
        View frame = edit.findViewById(R.id.vv);
        assertTrue(frame.getWidth() > 0 && frame.getHeight() > 0);
        // The sticker view is sized to match the video frame, so sticker positions map onto the
        // video.
        assertEquals(frame.getWidth() + "x" + frame.getHeight(), edit.sticker_view.getWidth() + "x" + edit.sticker_view.getHeight());

        tapVideo();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, edit.playingStatus.getVisibility());
        assertEquals(R.drawable.ic_play_new, shadowOf(edit.playPauseButton.getDrawable()).getCreatedFromResId());
        tapVideo();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, edit.playingStatus.getVisibility());
        assertEquals(R.drawable.ic_pause_new, shadowOf(edit.playPauseButton.getDrawable()).getCreatedFromResId());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        String template = Start.videoPath;
        // Clearing the static path and passing an intent without extras proves that the restored
        // values come from the saved bundle.
        Start.videoPath = null;
        Edit_Video restored = Robolectric.buildActivity(Edit_Video.class, new Intent()).setup(state).get();
        assertEquals(template, Start.videoPath);
        assertEquals("1080", restored.imageWidth);
        assertEquals("160x288", restored.videoResolution);
        assertEquals("0.5", restored.zoomStart);
        assertEquals("Birthday Wishes", restored.videoTitle);

        edit.findViewById(R.id.back).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aCroppedPhotoBecomesTheOneSticker() throws Exception {
        assertEquals(Activity.RESULT_OK, addPhoto(image("wide.png", "400x300", "green")));
        assertEquals(1, edit.sticker_view.getStickerCount());
        // 1080:1920 is 9:16; the largest centred 9:16 area of 400x300 is 168x300.
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(Edit_Video.img_Path, size);
        assertEquals(168, size.outWidth);
        assertEquals(300, size.outHeight);

        assertEquals(Activity.RESULT_OK, addPhoto(image("tall.png", "300x600", "blue")));
        // A second photo replaces the first sticker rather than adding another.
        assertEquals(1, edit.sticker_view.getStickerCount());

        File notAnImage = folder.newFile("notes.txt");
        // A text file makes the cropper fail with its error result 204, and the earlier sticker
        // stays in place.
        assertEquals(204, addPhoto(notAnImage));
        assertEquals(1, edit.sticker_view.getStickerCount());

        // With checkActivities on, starting an intent that nothing resolves throws, and the editor
        // reports that as the toast checked below.
        shadowOf(edit.getApplication()).checkActivities(true);
        edit.findViewById(R.id.gallery).performClick();
        assertEquals("No image sources available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportRendersTheStickerPhotoAndWatermarkThenPlaysTheVideo() throws Exception {
        edit.findViewById(R.id.save_video).performClick();
        // Export is refused until a photo has been added.
        assertEquals("Please Add Image First.", ShadowToast.getTextOfLatestToast());

        addPhoto(image("photo.png", "400x300", "0x00FF00"));
        videoPrepared();
        String crop = Edit_Video.img_Path;
        edit.findViewById(R.id.save_video).performClick();
        assertEquals(View.VISIBLE, edit.exportLayout.getVisibility());
        // A tap during export animates the export panel instead of toggling playback.
        tapVideo();
        assertNotNull(edit.exportLayout.getAnimation());
        // The gallery is blocked while the video is being created.
        edit.findViewById(R.id.gallery).performClick();
        assertEquals("Please Wait while Creating Video.", ShadowToast.getTextOfLatestToast());

        // The export runs in the background; it ends by starting VideoPlay on the file it wrote.
        Host.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent play = shadowOf(edit).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Video Saved in Gallery."));
        assertTrue(edit.progressView.getProgress() > 0);
        // Both the sticker image and the crop are deleted once the export ends.
        assertFalse(new File(edit.stickerPath).exists());
        assertFalse(new File(crop).exists());
        // The export reports the title to the server, which counts it. The properties format
        // escapes the space in the title as a backslash.
        assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "server/counts.properties").toPath())).contains("Birthday\\ Wishes=1"));

        // At 0.75 s the crop fills the frame, with the watermark in the top left corner.
        File frame = new File(folder.getRoot(), "frame.rgb");
        Host.ffmpeg("-ss", "0.75", "-i", play.getStringExtra("videourl"), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", frame.getPath());
        byte[] rgb = Files.readAllBytes(frame.toPath());
        assertEquals(160 * 288 * 3, rgb.length);
        // In a 160-pixel-wide rgb24 frame, row 144 and column 80 start at (144*160+80)*3 = 69360,
        // and row 30, column 30 starts at (30*160+30)*3 = 14490.
        int centre = (144 * 160 + 80) * 3;
        int mark = (30 * 160 + 30) * 3;
        // A centre with high green and low red shows that the green crop fills the frame.
        assertTrue((rgb[centre + 1] & 0xFF) > 200 && (rgb[centre] & 0xFF) < 60);
        assertTrue((rgb[mark] & 0xFF) > 200 && (rgb[mark + 1] & 0xFF) < 140);
    }

    @Test
    public void aFailedExportIsToldAndThePreviewComesBack() throws Exception {
        // With the server down, the export fails, and the test expects the preview to play again.
        server.stop(0);
        addPhoto(image("photo.png", "400x300", "green"));
        videoPrepared();
        edit.findViewById(R.id.save_video).performClick();
        Host.waitFor(() -> edit.exportLayout.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failer==="));
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) edit.findViewById(R.id.vv)).getCurrentVideoState());
    }

    @Test
    public void backDuringExportAsksThenCancelsAndKillsTheRun() throws Exception {
        // A pipe that nothing writes to keeps FFmpeg waiting for its input.
        File pipe = new File(folder.getRoot(), "pipe.mp4");
        // mkfifo's exit code 0 confirms the pipe exists before the editor opens it.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        open(pipe.getPath(), server.getAddress().getPort());
        addPhoto(image("photo.png", "400x300", "green"));
        videoPrepared();
        String crop = Edit_Video.img_Path;
        edit.findViewById(R.id.save_video).performClick();
        // ffmpegTask is set once the FFmpeg run has started, so back now meets a running export.
        Host.waitFor(() -> edit.ffmpegTask != null);

        // Both No and Cancel close the confirmation dialog.
        for (int button : new int[]{R.id.no, R.id.cancel}) {
            edit.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(edit.isFinishing());
        assertFalse(new File(edit.stickerPath).exists());
        assertFalse(new File(crop).exists());
        // Waits until the killed FFmpeg run is no longer reported as running.
        Host.waitFor(() -> !FFmpeg.getInstance(edit).isCommandRunning(edit.ffmpegTask));
    }

    @Test
    public void progressFollowsFfmpegsTimeOutput() {
        Edit_Video.ExportHandler handler = edit.new ExportHandler();
        // Progress is time over duration: time=00:01:05.00 is 65 s, and 65/130 gives 50.
        edit.videoDuration = 130;
        handler.onProgress("frame=  25 fps=0.0 size=N/A time=00:01:05.00 bitrate=N/A speed=2x");
        assertEquals(50, edit.progressView.getProgress());
        // A line with no time= field leaves progress unchanged.
        handler.onProgress("Stream mapping:");
        assertEquals(50, edit.progressView.getProgress());
        // 00:02:20 is 140 s, past the 130 s duration, and that reading is ignored rather than
        // shown as more than 100.
        handler.onProgress("frame= 400 fps=0.0 size=N/A time=00:02:20.00 bitrate=N/A speed=2x");
        assertEquals(50, edit.progressView.getProgress());
    }
}

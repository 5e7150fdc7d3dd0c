/*
 * Robolectric tests that drive Start, Winner_List, Direct_Play and VideoPlay against an HTTP
 * server that Host.startServer runs over a temporary folder around each test. The activities fetch
 * through APIClient, whose callbacks are posted to the main looper. Because of that, tests wait
 * with Host.waitFor until an adapter, toast or started activity appears. The assertions fix what
 * the server returns: two templates, four winners, per-title counts, and a contacts file.
 */
package com.talnedor.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talnedor.video.maker.Retrofit.APIClient;
import com.talnedor.video.maker.Retrofit.UserService;
import com.talnedor.video.maker.Retrofit.Video_Model;
import com.talnedor.video.maker.download.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // TemporaryFolder gives each test a fresh folder, so files the server writes there, such
        // as contacts.txt, do not carry over from one test to the next.
        server = Host.startServer(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * A RecyclerView creates view holders only during layout. Measuring and laying it out at
     * 1080x2000 binds the visible cards, so findViewHolderForAdapterPosition returns them instead
     * of null.
     */
    private static RecyclerView.ViewHolder card(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTheServersTemplatesAsCards() throws Exception {
        Start start = Robolectric.setupActivity(Start.class);
        RecyclerView list = start.findViewById(R.id.video_list);
        // Start sets the adapter only in onResponse, after the asynchronous fetch returns.
        Host.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // With a span of 2, positions 0 and 1 share the first row, so both are bound by one
        // layout.
        RecyclerView.ViewHolder first = card(list, 0);
        RecyclerView.ViewHolder second = card(list, 1);
        assertEquals("Birthday Wishes", ((TextView) first.itemView.findViewById(R.id.video_name)).getText().toString());
        assertEquals("Festival Greetings", ((TextView) second.itemView.findViewById(R.id.video_name)).getText().toString());
        assertEquals(Color.parseColor("#f5c027"), ((CardView) first.itemView.findViewById(R.id.card_bg)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#fa5a5f"), ((CardView) second.itemView.findViewById(R.id.card_bg)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void aCardTapOpensItsTemplateOrSaysWhyNot() throws Exception {
        Start start = Robolectric.setupActivity(Start.class);
        RecyclerView list = start.findViewById(R.id.video_list);
        Host.waitFor(() -> list.getAdapter() != null);

        // A thumbnail tap stores the tapped model in Utils.videoModel and starts Direct_Play;
        // getNextStartedActivity also removes that intent from the queue.
        card(list, 0).itemView.findViewById(R.id.video_thumb).performClick();
        assertEquals("Birthday Wishes", Utils.videoModel.getTitle());
        assertEquals(Direct_Play.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        ((Video_Adapter) list.getAdapter()).videos.get(1).setUrl(null);
        card(list, 1).itemView.findViewById(R.id.video_thumb).performClick();
        assertEquals("Slow Network Connection. Try Again.", ShadowToast.getTextOfLatestToast());

        // With no active network, a tap reports no connection. The null next activity then shows
        // that neither of the last two taps started anything.
        shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        card(list, 0).itemView.findViewById(R.id.video_thumb).performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aFailedFetchIsToldAsAToast() throws Exception {
        // Changing baseUrl makes APIClient build a new service on its next call, so every path
        // resolves under missing/. The server answers that with 404, and Start turns the empty
        // body into an HttpException, whose message is asserted.
        APIClient.baseUrl += "missing/";
        Robolectric.setupActivity(Start.class);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        // Resetting clears the latest toast, so the next waitFor waits for a new one instead of
        // returning at once.
        ShadowToast.reset();
        Robolectric.setupActivity(Winner_List.class);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the server stopped, the connection fails, and only the address in the message is
        // checked, since the rest of the wording comes from the HTTP client.
        server.stop(0);
        Robolectric.setupActivity(Start.class);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));

        ShadowToast.reset();
        Robolectric.setupActivity(Winner_List.class);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }

    @Test
    public void startOpensTheWinnersGrid() throws Exception {
        Start start = Robolectric.setupActivity(Start.class);
        start.findViewById(R.id.winners).performClick();
        // Winner_List is built from the exact intent Start issued, so the test checks what the
        // winners button really sends.
        Winner_List winners = Robolectric.buildActivity(Winner_List.class, shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView grid = winners.findViewById(R.id.win_list);
        Host.waitFor(() -> grid.getAdapter() != null);

        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The image URLs arrive absolute, built on the same base URL the client uses.
        assertEquals(APIClient.baseUrl + "files/winner1.png", ((Winner_Adapter) grid.getAdapter()).winners.get(0).getImage_url());
        winners.findViewById(R.id.back).performClick();
        assertTrue(winners.isFinishing());
    }

    @Test
    public void everyServerCallReachesItsPathAndIsRead() throws Exception {
        // execute runs each call synchronously on the test thread, with no activity involved.
        UserService service = APIClient.getInterface();
        Video_Model template = service.getVideos().execute().body().getData().get(0);
        assertEquals(APIClient.baseUrl + "files/template1.mp4", template.getUrl());
        assertEquals("1920", template.getImage_height());
        assertEquals("0", template.getStarting_point());
        assertEquals(4, service.getWinners().execute().body().getData().size());

        // After two calls for the same title, the second reply reports a count of 2, so each call
        // adds one.
        service.update_count_video("Birthday Wishes").execute();
        assertEquals("Count of Birthday Wishes is now 2",
                service.update_count_video("Birthday Wishes").execute().body().getData().get(0).getSuccess_msg());
        assertEquals("Thank you, Ann", service.update_contact_api("Ann", "98765").execute().body().getData().get(0).getSuccess_msg());
        // The server stores each contact as one line, with the name and number separated by a tab.
        assertEquals("Ann\t98765\n", new String(Files.readAllBytes(new File(folder.getRoot(), "contacts.txt").toPath())));
        assertEquals("1", service.getCoinVisibility().execute().body().getData().get(0).getOn_off());
        assertEquals("0", service.getRating().execute().body().getData().get(0).getOn_off());
    }

    @Test
    public void directPlayFetchesTheTemplateAndOpensTheEditor() throws Exception {
        // The second template is taken just as Start's list would hand it over.
        Utils.videoModel = APIClient.getInterface().getVideos().execute().body().getData().get(1);
        Direct_Play play = Robolectric.setupActivity(Direct_Play.class);
        assertEquals("Festival Greetings", ((TextView) play.findViewById(R.id.video_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.vv));
        assertEquals(Utils.videoModel.getUrl(), video.getVideoURIString());
        // The START state shows that onCreate began playback without any tap.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        play.findViewById(R.id.create).performClick();
        // DownloadTask runs off the main thread. Peeking waits for onPostExecute to start
        // Edit_Video while leaving the intent queued for getNextStartedActivity.
        Host.waitFor(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent edit = shadowOf(play).getNextStartedActivity();
        assertEquals(Edit_Video.class.getName(), edit.getComponent().getClassName());
        Video_Model m = Utils.videoModel;
        String[][] extras = {{"image_width", m.getImage_width()}, {"image_height", m.getImage_height()},
                {"video_resolution", m.getVideo_resolution()}, {"video_watermark", m.getWatermark()},
                {"zoom_start", m.getZoom_start()}, {"zoom_duration", m.getZoom_duration()},
                {"starting_point", m.getStarting_point()}, {"video_title", m.getTitle()}};
        for (String[] extra : extras) {
            // The extra's name is the assertion message, so a mismatch names the extra that
            // failed.
            assertEquals(extra[0], extra[1], edit.getStringExtra(extra[0]));
        }
        // The file sits in the folder named by app_name and is named after the URL's last segment,
        // and equal sizes show the whole body was copied.
        assertTrue(Start.videoPath.endsWith("/Video Maker/template2.mp4"));
        assertEquals(Files.size(new File(folder.getRoot(), "files/template2.mp4").toPath()), new File(Start.videoPath).length());

        // This changes the shared model itself, and the new Direct_Play reads it afresh; the
        // server's 404 makes openStream throw, so the task returns null.
        Utils.videoModel.setUrl(APIClient.baseUrl + "files/missing.mp4");
        Direct_Play failing = Robolectric.setupActivity(Direct_Play.class);
        failing.findViewById(R.id.create).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download Failed. Try Again.", ShadowToast.getTextOfLatestToast());
        // The failing activity started nothing, so Edit_Video opens only after a complete
        // download.
        assertEquals(null, shadowOf(failing).getNextStartedActivity());
    }

    @Test
    public void videoPlayPlaysTheGivenFile() {
        // A bare path with no scheme is used to check that it reaches the VideoView unchanged.
        Intent intent = new Intent().putExtra("videourl", "/sdcard/Video Maker/video_1.mp4");
        VideoPlay player = Robolectric.buildActivity(VideoPlay.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv));
        assertEquals("/sdcard/Video Maker/video_1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.back).performClick();
        // isFinishing is true once back has been handled.
        assertTrue(player.isFinishing());
    }
}

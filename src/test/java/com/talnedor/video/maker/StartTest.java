package com.talnedor.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talnedor.video.maker.Retrofit.APIClient;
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

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static RecyclerView.ViewHolder card(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTheServersTemplatesAsCards() throws Exception {
        Start start = Robolectric.setupActivity(Start.class);
        RecyclerView list = start.findViewById(R.id.video_list);
        Host.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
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

        card(list, 0).itemView.findViewById(R.id.video_thumb).performClick();
        assertEquals("Birthday Wishes", Utils.videoModel.getTitle());
        assertEquals(Direct_Play.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        ((Video_Adapter) list.getAdapter()).videos.get(1).setUrl(null);
        card(list, 1).itemView.findViewById(R.id.video_thumb).performClick();
        assertEquals("Slow Network Connection. Try Again.", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        card(list, 0).itemView.findViewById(R.id.video_thumb).performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aFailedFetchIsToldAsAToast() throws Exception {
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
        Winner_List winners = Robolectric.buildActivity(Winner_List.class, shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView grid = winners.findViewById(R.id.win_list);
        Host.waitFor(() -> grid.getAdapter() != null);

        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(APIClient.baseUrl + "files/winner1.png", ((Winner_Adapter) grid.getAdapter()).winners.get(0).getImage_url());
        winners.findViewById(R.id.back).performClick();
        assertTrue(winners.isFinishing());
    }
}

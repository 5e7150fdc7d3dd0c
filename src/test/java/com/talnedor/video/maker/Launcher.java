package com.talnedor.video.maker;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talnedor.video.maker.Retrofit.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import server.AppServer;

/**
 * Starts the app as a person would see it, Robolectric as its device: the server stand-in on
 * port api.port (8765), then Start, and prints what the screen holds. Not one of the tests:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        HttpServer server = AppServer.start(Integer.getInteger("api.port", 8765), Paths.get("stubs/server/data"));
        APIClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Start start = Robolectric.setupActivity(Start.class);
        RecyclerView list = start.findViewById(R.id.video_list);
        Host.waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        System.out.println("Start, against " + APIClient.baseUrl + ":");
        System.out.println("  [" + ((TextView) start.findViewById(R.id.winners)).getText() + "]");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.video_name);
            System.out.println("  card " + (i + 1) + ": " + title.getText());
        }
        server.stop(0);
    }
}

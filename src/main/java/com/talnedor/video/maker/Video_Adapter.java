/*
 * Binds Video_Model entries to cards sized from the screen width, tinted from a rotating palette
 * and showing a title and a Glide-loaded thumbnail. Tapping a thumbnail checks connectivity, then
 * either shows the host Start activity's interstitial ad and opens Direct_Play once it closes, or
 * opens Direct_Play at once when no ad is loaded. The tapped entry travels only through the static
 * Utils.videoModel, set just before startActivity; the Intent carries no extras.
 */
package com.talnedor.video.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.video.maker.Retrofit.Video_Model;
import com.talnedor.video.maker.download.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

public class Video_Adapter extends RecyclerView.Adapter<Video_Adapter.MyViewHolder> {

    /**
     * Cast to Activity for the display size and to Start for the ad, so the adapter must be
     * created with a Start instance.
     */
    Context context;
    /**
     * Card backgrounds cycle through these five colors.
     */
    String[] colors = {"#f5c027", "#fa5a5f", "#7782fd", "#d154ad", "#51bdd7"};
    /**
     * Advanced on every bind rather than per position, so a card's color follows the order views
     * are bound; scrolling back rebinds a card with whatever color comes next.
     */
    int colorIndex = 0;
    /**
     * Kept by reference; changes to the caller's list show up here only after the adapter is
     * notified.
     */
    ArrayList<Video_Model> videos;

    public Video_Adapter(Context context, ArrayList<Video_Model> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
     */
    private boolean isConnectingToInternet() {

        NetworkInfo activeNetworkInfo =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Measures the display width on each bind; a 1080-pixel-wide screen gives a 540 by 469 box
        // (1080 / 2.3 = 469.56, truncated by the int cast).
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int width_box = width / 2;
        int height_box = (int) (width / 2.3);
        RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams(width_box, height_box);
        wp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The params go on the inner main_rela layout; the CENTER_IN_PARENT rule is honored only
        // when its parent is a RelativeLayout.
        holder.mainLayout.setLayoutParams(wp);

        // With five colors, binds one to five take indexes 0 to 4 and the sixth bind wraps back to
        // index 0.
        holder.cardBg.setCardBackgroundColor(Color.parseColor(colors[colorIndex]));
        ++colorIndex;
        if (colorIndex == colors.length) {
            colorIndex = 0;
        }

        holder.name.setText(videos.get(position).getTitle());

        Glide.with(context).load(videos.get(position).getThumbnail_url()).into(holder.thumb);

        // A new listener replaces the old one on each bind, so a recycled view always opens the
        // entry for its latest position.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps only show a toast; neither the ad nor navigation is attempted.
                if (isConnectingToInternet()) {
                    // When Start's ad is loaded, navigation waits for onAdClosed so the ad is
                    // shown first; a new listener is set on each such tap, replacing the previous
                    // one.
                    if (((Start) context).mInterstitialAd.isLoaded()) {
                        ((Start) context).mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Set only after the ad closes, then checked for a non-null URL
                                // before navigating.
                                Utils.videoModel = videos.get(position);
                                if (Utils.videoModel != null && Utils.videoModel.getUrl() != null) {
                                    ((Start) context).loadInterstitialAd();
                                    Intent i = new Intent(context, Direct_Play.class);
                                    context.startActivity(i);
                                } else {
                                    Toast.makeText(context, "Slow Network Connection. Try Again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        ((Start) context).mInterstitialAd.show();
                    } else {
                        // No ad ready: the same null checks run and navigation happens
                        // immediately.
                        Utils.videoModel = videos.get(position);
                        if (Utils.videoModel != null && Utils.videoModel.getUrl() != null) {
                            Intent i = new Intent(context, Direct_Play.class);
                            context.startActivity(i);
                        } else {
                            Toast.makeText(context, "Slow Network Connection. Try Again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_adptr, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Holds the four views looked up once per inflated card, so each bind reuses them instead of
     * searching again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        RelativeLayout mainLayout;
        TextView name;
        CardView cardBg;

        public MyViewHolder(View v) {
            super(v);
            thumb = v.findViewById(R.id.video_thumb);
            name = v.findViewById(R.id.video_name);
            cardBg = v.findViewById(R.id.card_bg);
            mainLayout = v.findViewById(R.id.main_rela);
        }

    }
}

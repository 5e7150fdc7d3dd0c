package com.talnedor.video.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.video.maker.Retrofit.APIClient;
import com.talnedor.video.maker.Retrofit.RestResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: fetches the template list once on creation and shows it in a two-column grid.
 */
public class Start extends Activity {

    /**
     * The template video on this device that Edit_Video plays and renders over.
     */
    public static String videoPath;
    public InterstitialAd mInterstitialAd;
    RecyclerView videoList;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        loadInterstitialAd();

        videoList = findViewById(R.id.video_list);
        findViewById(R.id.winners).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start.this, Winner_List.class));
            }
        });
        getVideoList();
    }

    /**
     * Loads the interstitial that Video_Adapter shows before a template opens, again after each
     * time it was shown.
     */
    public void loadInterstitialAd() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_start_init));
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void getVideoList() {
        Call<RestResponse> videos = APIClient.getInterface().getVideos();
        videos.enqueue(new Callback<RestResponse>() {
            @Override
            public void onFailure(Call<RestResponse> call, Throwable t) {
                Log.println(Log.ASSERT, "ERROR", String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {
                if (response.body() == null) {
                    // An error status, such as 404 or 500, has no body: tell it as a failure.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A span of 2 matches the half-width boxes in Video_Adapter.
                Video_Adapter videoAdptr = new Video_Adapter(Start.this, response.body().getData());
                videoList.setLayoutManager(new GridLayoutManager(Start.this, 2, GridLayoutManager.VERTICAL, false));
                videoList.setItemAnimator(new DefaultItemAnimator());
                videoList.setAdapter(videoAdptr);
            }
        });
    }
}

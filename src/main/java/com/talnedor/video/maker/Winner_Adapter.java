/*
 * Shows winner images in cards, one per Winner_Model, each card resized from the screen width on
 * every bind and filled by Glide from the entry's image URL. Unlike Video_Adapter, it sizes the
 * CardView itself, keeps no shared color state and sets no click handling. Winner_List creates it
 * once per successful response.
 */
package com.talnedor.video.maker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.video.maker.Retrofit.Winner_Model;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Winner_Adapter extends RecyclerView.Adapter<Winner_Adapter.MyViewHolder> {

    /**
     * Cast to Activity in onBindViewHolder to read the display, so it must be an Activity.
     */
    Context context;
    ArrayList<Winner_Model> winners;

    public Winner_Adapter(Context context, ArrayList<Winner_Model> winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public int getItemCount() {
        // Counts the list passed in by reference; it is not copied.
        return winners.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A 1080-pixel-wide screen gives a 540 by 900 box (1080 / 1.2), a taller shape than
        // Video_Adapter's 540 by 469.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int width_box = width/2;
        int height_box = (int) (width/1.2);

        RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams(width_box, height_box);
        wp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The RelativeLayout params replace card_bg's own, so the centering rule applies only
        // inside a RelativeLayout parent.
        holder.cardBg.setLayoutParams(wp);

        Glide.with(context).load(winners.get(position).getImage_url()).into(holder.thumb);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // winner_adptr reuses the video_thumb and card_bg ids that the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_adptr, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        CardView cardBg;

        public MyViewHolder(View v) {
            super(v);
            thumb = v.findViewById(R.id.video_thumb);
            cardBg = v.findViewById(R.id.card_bg);
        }

    }
}

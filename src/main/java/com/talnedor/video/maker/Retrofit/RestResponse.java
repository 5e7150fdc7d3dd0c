/*
 * Gson target for the video list call: the "data" array becomes Video_Model items, the type
 * Video_Adapter binds one per card.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestResponse {
    @SerializedName("data")
    ArrayList<Video_Model> data;

    public ArrayList<Video_Model> getData() {
        return data;
    }

    public void setData(ArrayList<Video_Model> data) {
        this.data = data;
    }
}

/*
 * Gson target for the winners call: the "data" array becomes Winner_Model items, which Winner_List
 * passes to Winner_Adapter.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetWinnerList {

    @SerializedName("data")
    ArrayList<Winner_Model> data;

    public ArrayList<Winner_Model> getData() {
        return data;
    }

    public void setData(ArrayList<Winner_Model> data) {
        this.data = data;
    }
}

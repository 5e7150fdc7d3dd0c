/*
 * Wraps the "data" array of an on/off response as a list of Coin entries; both on/off calls in
 * UserService return it.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoinVisibility {

    @SerializedName("data")
    ArrayList<Coin> data;

    public ArrayList<Coin> getData() {
        return data;
    }

    public void setData(ArrayList<Coin> data) {
        this.data = data;
    }
}

/*
 * Response body for the contact and view-count update calls: the "data" array is parsed into
 * Sucess_PayTM_Model entries, each carrying one message string.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Rest {
    @SerializedName("data")
    ArrayList<Sucess_PayTM_Model> data;

    public ArrayList<Sucess_PayTM_Model> getData() {
        return data;
    }

    public void setData(ArrayList<Sucess_PayTM_Model> data) {
        this.data = data;
    }
}

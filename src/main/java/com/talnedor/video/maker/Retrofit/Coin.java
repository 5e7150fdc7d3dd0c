/*
 * Holds one on/off flag that Gson reads from the "on_off" JSON key, kept as raw text.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

public class Coin {
    @SerializedName("on_off")
    String on_off;

    public String getOn_off() {
        return on_off;
    }

    public void setOn_off(String on_off) {
        this.on_off = on_off;
    }
}

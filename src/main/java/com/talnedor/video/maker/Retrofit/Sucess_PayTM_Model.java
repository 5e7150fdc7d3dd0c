/*
 * Holds the "success_msg" text from each entry of a Rest response; @Expose only matters when the
 * Gson instance is set to skip unannotated fields.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sucess_PayTM_Model {
    @Expose
    @SerializedName("success_msg")
    private String success_msg;

    public String getSuccess_msg() {
        return success_msg;
    }

    public void setSuccess_msg(String success_msg) {
        this.success_msg = success_msg;
    }
}

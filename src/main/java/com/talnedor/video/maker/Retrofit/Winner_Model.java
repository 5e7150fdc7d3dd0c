/*
 * One winner entry: a "sequence" string and the "image_url" that Winner_Adapter loads through
 * Glide; Gson leaves either null when its key is missing.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

public class Winner_Model {
    @SerializedName("sequence")
    String sequence;
    @SerializedName("image_url")
    String image_url;

    public String getImage_url() {
        return image_url;
    }

    public String getSequence() {
        return sequence;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}

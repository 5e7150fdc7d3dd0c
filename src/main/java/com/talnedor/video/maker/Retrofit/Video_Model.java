/*
 * Carries one video template entry as Gson parses it from the video list response. Every field,
 * sizes, positions and durations included, stays the string the server sent, so a caller must
 * parse numbers itself and expect null when a key is absent. Gson fills the private fields by
 * reflection, so the setters are not needed for parsing.
 */
package com.talnedor.video.maker.Retrofit;

import com.google.gson.annotations.SerializedName;

public class Video_Model {

    /**
     * Video_Adapter loads this with Glide into the card's thumbnail.
     */
    @SerializedName("thumbnail_url")
    private String thumbnail_url;
    /**
     * Video_Adapter opens the player only when this is non-null; otherwise it shows the
     * slow-network toast.
     */
    @SerializedName("url")
    private String url;
    /**
     * Shown as the card's caption text.
     */
    @SerializedName("title")
    private String title;
    /**
     * Kept as text; nothing here checks that it is a number.
     */
    @SerializedName("image_height")
    private String image_height;
    @SerializedName("image_width")
    private String image_width;
    @SerializedName("starting_point")
    private String starting_point;
    @SerializedName("video_resolution")
    private String video_resolution;
    @SerializedName("watermark")
    private String watermark;
    @SerializedName("zoom_duration")
    private String zoom_duration;
    @SerializedName("zoom_start")
    private String zoom_start;

    /**
     * Getters return the stored string unchanged, null included.
     */
    public String getImage_height() {
        return image_height;
    }

    public String getImage_width() {
        return image_width;
    }

    public String getStarting_point() {
        return starting_point;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_resolution() {
        return video_resolution;
    }

    public String getWatermark() {
        return watermark;
    }

    public String getZoom_duration() {
        return zoom_duration;
    }

    public String getZoom_start() {
        return zoom_start;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public void setStarting_point(String starting_point) {
        this.starting_point = starting_point;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_resolution(String video_resolution) {
        this.video_resolution = video_resolution;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setZoom_duration(String zoom_duration) {
        this.zoom_duration = zoom_duration;
    }

    public void setZoom_start(String zoom_start) {
        this.zoom_start = zoom_start;
    }
}

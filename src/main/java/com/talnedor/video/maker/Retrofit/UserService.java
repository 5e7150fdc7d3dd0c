/*
 * Retrofit interface declaring six GET endpoints, each a PHP script resolved against the base URL
 * of the Retrofit instance that creates it; each returns a Call that runs only when executed or
 * enqueued.
 */
package com.talnedor.video.maker.Retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserService {

    @GET("video_api.php")
    Call<RestResponse> getVideos();

    @GET("winner_api.php")
    Call<GetWinnerList> getWinners();

    /**
     * Both values go into the query string as nm and mobile; Retrofit URL-encodes them.
     */
    @GET("contact_api.php")
    Call<Rest> update_contact_api(@Query("nm") String nm, @Query("mobile") String mobile);

    @GET("count_api.php")
    Call<Rest> update_count_video(@Query("video_nm") String videoName);

    @GET("onoff_api.php")
    Call<CoinVisibility> getCoinVisibility();

    @GET("on_off_rating_box.php")
    Call<CoinVisibility> getRating();

}

package com.talnedor.video.maker.Retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the UserService for the app's server. The service is rebuilt when baseUrl changes.
 */
public class APIClient {

    /**
     * The app's server: the stand-in on this machine's loopback port unless the system property
     * api.base.url names another. A test or a run may set it.
     */
    public static String baseUrl = System.getProperty("api.base.url", "http://127.0.0.1:8765/");

    private static String serviceUrl;
    private static UserService userService;

    public static synchronized UserService getInterface() {
        if (!baseUrl.equals(serviceUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views: deliver them on the main thread, as Retrofit does on
                    // a device, wherever this runs.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            userService = retrofit.create(UserService.class);
            serviceUrl = baseUrl;
        }
        return userService;
    }
}

package com.talnedor.video.maker.download;

import com.talnedor.video.maker.Retrofit.Video_Model;

/**
 * Hands the template chosen in Start's list on to Direct_Play.
 */
public class Utils {
    public static Video_Model videoModel;
}

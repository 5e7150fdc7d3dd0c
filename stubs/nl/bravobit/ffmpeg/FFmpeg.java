/*
 * Stand-in for FFmpeg-Android's FFmpeg (nl.bravobit), which no registry serves: runs Debian's
 * ffmpeg (see FFbinary).
 */
package nl.bravobit.ffmpeg;

import android.content.Context;

public class FFmpeg extends FFbinary {

    private static FFmpeg instance;

    private FFmpeg() {
        super("ffmpeg");
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }
}

/*
 * Stand-in for FFmpeg-Android's FFprobe (nl.bravobit), which no registry serves: runs Debian's
 * ffprobe (see FFbinary).
 */
package nl.bravobit.ffmpeg;

import android.content.Context;

public class FFprobe extends FFbinary {

    private static FFprobe instance;

    private FFprobe() {
        super("ffprobe");
    }

    public static synchronized FFprobe getInstance(Context context) {
        if (instance == null) {
            instance = new FFprobe();
        }
        return instance;
    }
}

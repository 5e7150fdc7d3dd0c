/*
 * Stand-in for FFmpeg-Android's FFtask (nl.bravobit), which no registry serves: one started run
 * of a Debian program, as FFbinary.execute returns it.
 */
package nl.bravobit.ffmpeg;

public class FFtask {

    final Process process;
    volatile boolean killed;

    FFtask(Process process) {
        this.process = process;
    }
}

/*
 * Stand-in for FFmpeg-Android's ExecuteBinaryResponseHandler (nl.bravobit), which no registry
 * serves: the callbacks of one command, each called on the main thread. Override what you need.
 */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of the program's output, standard error included. */
    public void onProgress(String message) {
    }

    /** The program exited with 0; message is its whole output. */
    public void onSuccess(String message) {
    }

    /** The program exited otherwise or could not start; message is its output or the error. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}

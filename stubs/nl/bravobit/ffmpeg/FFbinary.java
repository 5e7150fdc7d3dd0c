/*
 * Stand-in for FFmpeg-Android (nl.bravobit), which no registry serves: instead of a bundled binary
 * it runs Debian's program of the same name (package ffmpeg) from the PATH. Each command runs in
 * its own process; its handler hears onStart, every output line, then onSuccess or onFailure by
 * exit code and onFinish, all on the main thread. A killed run reports nothing more.
 */
package nl.bravobit.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class FFbinary {

    private final String program;

    FFbinary(String program) {
        this.program = program;
    }

    /** True when the program is on the PATH. */
    public boolean isSupported() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) {
                return true;
            }
        }
        return false;
    }

    public FFtask execute(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(Arrays.asList(cmd));
        final Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(handler::onStart);
        final FFtask task;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            task = new FFtask(process);
        } catch (IOException e) {
            mainThread.post(() -> {
                handler.onFailure(e.toString());
                handler.onFinish();
            });
            return new FFtask(null);
        }
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(task.process.getInputStream()))) {
                // readLine also ends a line at '\r', which ends each of ffmpeg's progress lines.
                String line;
                while ((line = reader.readLine()) != null) {
                    String text = line;
                    output.append(text).append('\n');
                    deliver(mainThread, task, () -> handler.onProgress(text));
                }
                exitCode = task.process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                exitCode = -1;
            }
            String message = output.toString();
            boolean success = exitCode == 0;
            deliver(mainThread, task, () -> {
                if (success) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, program).start();
        return task;
    }

    private static void deliver(Handler mainThread, final FFtask task, final Runnable callback) {
        mainThread.post(() -> {
            if (!task.killed) {
                callback.run();
            }
        });
    }

    public boolean isCommandRunning(FFtask task) {
        return task != null && task.process != null && task.process.isAlive();
    }

    public boolean killRunningProcesses(FFtask task) {
        if (!isCommandRunning(task)) {
            return false;
        }
        task.killed = true;
        // Android's Process.destroy sends SIGKILL; so does this.
        task.process.destroyForcibly();
        return true;
    }
}

package com.talnedor.video.maker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talnedor.video.maker.Retrofit.APIClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.AppServer;

/** What the device and the network give the app in the tests: the server stand-in and time. */
final class Host {

    private Host() {
    }

    /** The server stand-in on a free loopback port over a copy of its data; APIClient points at it. */
    static HttpServer startServer(File folder) throws Exception {
        Path data = folder.toPath();
        Files.createDirectories(data.resolve("files"));
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, data.resolve(Paths.get("stubs/server/data").relativize(file)), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        HttpServer server = AppServer.start(0, data);
        APIClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Runs the main looper until done holds, as a device would while background work ends. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-loglevel";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor() == 0);
    }
}

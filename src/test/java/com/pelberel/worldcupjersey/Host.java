/*
 * Shared test helpers. The first caller of startApi launches the server script
 * stubs/api/server.py, and a shutdown hook stops it when the JVM exits. apiState reads back the
 * JSON file the server writes its state to. idleUntil pumps the main looper until a condition
 * holds, so replies that network threads post back get handled. goOffline and goOnline switch the
 * shadow ConnectivityManager between no active network and a connected Wi-Fi network, which
 * Utils.checkNetworkAvailability reads as false and true.
 */
package com.pelberel.worldcupjersey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The test host's part: the API replacement in stubs/api (started once per JVM, stopped with it),
 * the main looper and the network state.
 */
public final class Host {

    /**
     * The server is told to write its state here and apiState reads it back. The path is relative
     * to the working directory.
     */
    static final File STATE = new File("target/api-state.json");

    private Host() {
    }

    public static void startApi() throws Exception {
        // A system property marks the start for the whole JVM, so later calls from other test
        // classes return at once.
        if (System.getProperty("api.started") != null) {
            return;
        }
        // Stderr is merged into stdout and both go to target/api-server.log, which the failure
        // message below points to.
        final Process server = new ProcessBuilder("python3", "stubs/api/server.py", "--state", STATE.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/api-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && server.isAlive(); i++) {
            try (Socket socket = new Socket("127.0.0.1", 80)) {
                System.setProperty("api.started", "true");
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        // Reached if the process exited or no connect succeeded in 100 tries.
        throw new IllegalStateException("The API replacement did not start: see target/api-server.log");
    }

    /** What the replacement has kept: installs, share_counts and suggestions. */
    public static JSONObject apiState() {
        try {
            // The file is read again on every call, so values reflect the server's latest write.
            // Any read or parse failure becomes an unchecked exception.
            return new JSONObject(new String(Files.readAllBytes(STATE.toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds, as the app's network callbacks arrive. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is 20 seconds of wall-clock time. Each round runs the main looper's due
        // tasks, then sleeps 20 ms so network threads can post their results. A condition that is
        // already true returns without running the looper at all.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's "Settings" preferences. */
    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    public static void goOffline() {
        // A null active network makes checkNetworkAvailability return false.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    public static void goOnline() {
        // A connected Wi-Fi NetworkInfo makes the same check return true again.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}

package com.lorvoza.app;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.nimlib.LocalImServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import server.BackendServer;
import unnamed.ConfigPrefs;
import unnamed.ServerConfig;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: a backend stand-in on a free local port that the app's host
 * setting (and hook_host, for the hook API's fixed host) points at, a fresh IM stand-in, and a
 * wait that runs the main looper.
 */
public abstract class AppTestSupport {

    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        ServerConfig.getInstance().changeHost(server.url());
        ConfigPrefs.putValue("hook_host", server.url());
        LocalImServer.reset();
    }

    @After
    public void stopBackend() {
        server.stop();
        // Local broadcasts are process-wide: this test's screens would hear the next test's.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}

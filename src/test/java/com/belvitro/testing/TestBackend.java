package com.belvitro.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * The backend stand-in for tests: started once (port 0) and pointed at through belvitro.api.host,
 * since HttpApiManager keeps its Retrofit services for the whole run.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("belvitro.api.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; io-thread results arrive asynchronously. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out after " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A login posts UserEvent(1), which logs IM in on another thread: wait for it, so that it doesn't
     * finish inside a later test.
     */
    public static void awaitIm(long userId) {
        idleUntil(() -> String.valueOf(userId).equals(com.hyphenate.chat.EMClient.getInstance().getCurrentUser()), 10000);
    }

    /**
     * Robolectric keeps the app's singletons for the whole run, but not the screens of earlier
     * tests, which stay registered on EventBus and would still act on its events: each test starts
     * logged out, IM too, with only IMManager on a new EventBus.
     */
    public static ExternalResource freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                server();
                java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
                EventBus.getDefault().register(com.belvitro.im.IMManager.getInstance());
                com.hyphenate.chat.EMClient.getInstance().logout(true);
                com.belvitro.base.managers.UserManager.getInstance().logOut();
            }
        };
    }

    /** ObjectBox ships a native library for x86_64 Linux only: tests that need it are not run elsewhere. */
    public static boolean objectBoxLoads() {
        try {
            io.objectbox.internal.NativeLibraryLoader.ensureLoaded();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

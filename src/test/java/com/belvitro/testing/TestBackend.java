package com.belvitro.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import backend.BackendServer;

/**
 * The backend stand-in for tests: started once (port 0) and pointed at through belvitro.api.host,
 * since HttpApiManager keeps its Retrofit services for the whole run.
 */
public final class TestBackend {

    private static BackendServer server;

    /** A key for each RxJava io task scheduled and not yet run through: the app's requests (call and answer check) in flight. */
    private static final Set<Object> pendingIo = ConcurrentHashMap.newKeySet();

    private TestBackend() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
                RxJavaPlugins.setIoSchedulerHandler(TestBackend::countingPendingTasks);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // A test with another Robolectric configuration runs in a sandbox of its own, with its
            // own copy of this class: the app keeps talking to the first server.
            if (System.getProperty("belvitro.api.host") == null) {
                System.setProperty("belvitro.api.host", server.baseUrl());
            }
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
     * Waits (at most 5 s) until the app's requests are answered and their results delivered. A request still in
     * flight when a test logs out is sent without a token, and its "login expired" answer logs the next user out.
     */
    public static void awaitRequests() {
        try {
            idleUntil(() -> pendingIo.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle(), 5000);
        } catch (AssertionError e) {
            // an io task that is not due yet doesn't hold the login up
        }
    }

    private static Scheduler countingPendingTasks(Scheduler io) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                Set<Object> mine = ConcurrentHashMap.newKeySet();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        Object key = new Object();
                        Runnable done = () -> {
                            pendingIo.remove(key);
                            mine.remove(key);
                        };
                        pendingIo.add(key);
                        mine.add(key);
                        Disposable d = worker.schedule(() -> {
                            try {
                                run.run();
                            } finally {
                                done.run();
                            }
                        }, delay, unit);
                        return Disposables.fromAction(() -> {
                            d.dispose();
                            done.run();
                        });
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                        pendingIo.removeAll(mine);
                        mine.clear();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        };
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
            protected void before() {
                resetApp();
            }
        };
    }

    /** What {@link #freshApp()} does before each test: logged out, IM too, with only IMManager on a new EventBus. */
    public static void resetApp() {
        server();
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().register(com.belvitro.im.IMManager.getInstance());
        com.hyphenate.chat.EMClient.getInstance().logout(true);
        UserManager.getInstance().logOut();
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

    /** Logs a seed user in the way the password login screen does: the token, then the profile through user/init. */
    public static void logIn(String phone, String password) {
        server();
        awaitRequests();
        UserManager.getInstance().logOut();
        MineHttpHelper.getInstance().loginByPassword(phone, password, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onSucc(UserInfo info) {
                        UserManager.getInstance().loginSucc(info);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
            }

            @Override
            public void onErr(Throwable e) {
                throw new AssertionError(e);
            }
        });
        idleUntil(() -> UserManager.getInstance().isLogin(), 5000);
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        awaitIm(UserManager.getInstance().getUserId());
        settle();
    }

    /**
     * Runs the main looper for a moment, so that events posted from other threads (IM, network)
     * are delivered before the test ends and Robolectric drops what is still queued.
     */
    public static void settle() {
        long until = System.currentTimeMillis() + 200;
        idleUntil(() -> System.currentTimeMillis() > until, 1000);
    }
}

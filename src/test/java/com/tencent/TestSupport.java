package com.tencent;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.community_sns.SNSRegistrar;
import com.tencent.main.ActivityMain;
import com.tencent.main.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the game screen as the program starts it, calls made from the engine's
 * thread or from a web page's bridge thread, and a local HTTP server.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * ActivityMain after its logo has played once: a fresh registration of the web-page services
     * with this activity, as a new process would make.
     */
    public static ActivityMain startMain() {
        return startMain(null);
    }

    /** The same, started with the given intent. */
    public static ActivityMain startMain(Intent intent) {
        ReflectionHelpers.setStaticField(SNSRegistrar.class, "isRegistered", false);
        ((MainApplication) RuntimeEnvironment.getApplication()).setHasInit(true);
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    /**
     * Runs the call on a thread of its own, as the native engine does, while the main looper
     * handles the messages it posts.
     */
    public static <T> T onEngineThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task, "engine");
        thread.start();
        long end = System.currentTimeMillis() + 20000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return unwrap(task, 1);
    }

    /**
     * Runs the call on a thread with a Looper of its own, as a WebView's bridge thread calls a
     * page's JavaScript objects; returns the pending result.
     */
    public static <T> FutureTask<T> onBridgeThread(Callable<T> call) {
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.start();
        FutureTask<T> task = new FutureTask<>(call);
        new Handler(thread.getLooper()).post(task);
        return task;
    }

    /** Runs the action on the given looper's thread, as a click there would, and waits for it. */
    public static void onLooper(Looper looper, Runnable action) throws Exception {
        FutureTask<Void> task = new FutureTask<>(action, null);
        new Handler(looper).post(task);
        unwrap(task, 10);
    }

    public static <T> T unwrap(FutureTask<T> task, int seconds) throws Exception {
        try {
            return task.get(seconds, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** A local server on the given port (0: any) answering "ok" and queueing "METHOD uri body". */
    public static class LocalServer implements AutoCloseable {
        public final BlockingQueue<String> requests = new ArrayBlockingQueue<>(20);
        public final HttpServer server;

        public LocalServer(int port, final byte[] answer) throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public String next() throws InterruptedException {
            return requests.poll(10, TimeUnit.SECONDS);
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

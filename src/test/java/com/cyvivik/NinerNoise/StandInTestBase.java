/*
 * Shared base for the app's Robolectric tests. Before each test it makes sure the feed and Twitter
 * servers are running, creates the download folder under /sdcard, and uses reflection to null or
 * clear every static singleton and cache the app keeps, so the next use rebuilds them. startFeed
 * and stopFeed let tests take the feed down and bring it back. answering serves a fixed reply for
 * error cases, and waitFor polls a condition while pumping the main looper, since server replies
 * are handled off the test thread.
 */
package com.cyvivik.NinerNoise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import com.cyvivik.NinerNoise.support.NewsData;
import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.SectionData;
import com.cyvivik.NinerNoise.support.Selectable;
import com.cyvivik.NinerNoise.support.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.NewsFeedServer;
import standin.TwitterServer;

/**
 * Runs the app against the stand-in servers of stubs/server, on the ports its strings name, and
 * gives each test the app's singletons afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public abstract class StandInTestBase {
    /**
     * Resolved against the working directory, so tests must run from the project root.
     */
    static final File DATA = new File("stubs/server/data");
    /**
     * The URLs the tests expect name this same port.
     */
    static final int FEED_PORT = 8089;
    /**
     * Shared by all tests and null while stopped. A stopped feed is rebuilt on the next startFeed.
     */
    static NewsFeedServer feed;
    /**
     * Created once on first use and kept for the rest of the run.
     */
    static TwitterServer twitter;

    @Before
    public void freshApp() throws Exception {
        startFeed();
        if (twitter == null)
            twitter = new TwitterServer(8090, DATA);
        new File("/sdcard/download").mkdirs();
        // The field names must match the private statics exactly, or getDeclaredField throws and
        // every test fails in setup.
        setStatic(Settings.class, "mInstance", null);
        setStatic(Settings.class, "mInit", false);
        setStatic(NoticeServer.class, "mInstance", null);
        setStatic(NewsData.class, "mInstance", null);
        setStatic(Selectable.class, "mInit", false);
        setStatic(Selectable.class, "mSelection", null);
        ((Map<?, ?>) getStatic(SectionData.class, "map")).clear();
        ((Map<?, ?>) getStatic(Selectable.class, "mMap")).clear();
    }

    /**
     * Does nothing while a feed is already running, so each test can call it.
     */
    static void startFeed() throws Exception {
        if (feed == null)
            feed = new NewsFeedServer(FEED_PORT, DATA);
    }

    /**
     * The field is set to null so the next startFeed builds a new server. Calling this twice in a
     * row throws, because feed is null by then.
     */
    static void stopFeed() {
        feed.stop();
        feed = null;
    }

    /** A server on a free localhost port that answers every request with this status and body. */
    static HttpServer answering(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back from getAddress. A
        // backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written below. Using the UTF-8 byte count
            // rather than the string length keeps this true for non-ASCII bodies.
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Idles the main looper until the condition holds, as replies arrive from other threads. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives each condition up to 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread work, such as handlers posted by network threads, before the
            // condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // The short sleep gives background threads time to finish their requests between
            // polls.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Passing null to Field.get reads the static value, and setAccessible lets private fields be
     * read.
     */
    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

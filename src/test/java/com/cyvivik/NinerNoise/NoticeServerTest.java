/*
 * Tests NoticeServer's report upload and its handling of failed replies. The first test attaches
 * three files, including one outside /sdcard, files a report through sendReportAsync, and checks
 * what the feed server received for the message and each part, then expects a connection failure
 * once the server is stopped. The second test checks that an error reply is a response failure,
 * and that repeated failures do not use up the connections kept for a host, by running the
 * requests on a separate thread under a time limit.
 */
package com.cyvivik.NinerNoise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NoticeServerTest extends StandInTestBase {

    /**
     * The one-element array lets the anonymous Handler store the reply code. It starts at -1, so
     * this assumes no result code is -1. The no-argument Handler is bound to the test thread's
     * looper, so handleMessage runs only while waitFor idles that looper.
     */
    static int fileReport(NNActivity activity) throws Exception {
        final int[] result = { -1 };
        NoticeServer.instance(activity).sendReportAsync(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.getData().getInt(NoticeServer.RESULT_CODE_KEY);
            }
        });
        waitFor("the report reply", () -> result[0] != -1);
        return result[0];
    }

    @Test
    public void filesReportWithAttachments() throws Exception {
        NoticeNewsActivity activity = Robolectric.buildActivity(NoticeNewsActivity.class).setup().get();
        // The report needs initialised Settings, which the activity sets up once the feed replies.
        waitFor("the settings", Settings::isInit);
        byte[] photo = { (byte) 0xff, (byte) 0xd8, 0, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
        byte[] clip = Files.readAllBytes(new File(DATA, "clip102.3gp").toPath());
        File photoFile = new File("/sdcard/report_photo.jpg");
        File clipFile = new File("/sdcard/report_clip.3gp");
        Files.write(photoFile.toPath(), photo);
        Files.write(clipFile.toPath(), clip);
        // Outside /sdcard, as a picture picked from the gallery: copied through the content resolver
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), photo);
        Vector<Uri> attachments = new Vector<Uri>();
        attachments.add(Uri.fromFile(photoFile));
        attachments.add(Uri.fromFile(clipFile));
        attachments.add(Uri.fromFile(picked));
        Settings.instance().setReportMsg("Flooding on Quay Street & Main");
        Settings.instance().setReportAttachments(attachments);

        assertEquals(NoticeServer.RESULT_SUCCESS, fileReport(activity));
        assertEquals("Flooding on Quay Street & Main", feed.reportMessage);
        // Each part is named item followed by its index in the attachment list and an extension.
        // The picked .png arrives as item2.jpg, carrying the same bytes.
        assertEquals("image/jpeg", feed.reportParts.get("item0.jpg").type);
        assertArrayEquals(photo, feed.reportParts.get("item0.jpg").bytes);
        assertEquals("video/3gpp", feed.reportParts.get("item1.3gp").type);
        assertArrayEquals(clip, feed.reportParts.get("item1.3gp").bytes);
        assertArrayEquals(photo, feed.reportParts.get("item2.jpg").bytes);

        stopFeed();
        // With nothing listening, the code is the connection failure, which is distinct from the
        // response failure used for error replies.
        assertEquals(NoticeServer.RESULT_FAILURE_CONNECTION, fileReport(activity));
    }

    @Test
    public void errorRepliesFailAndGiveBackTheirConnections() throws Exception {
        final NoticeServer server = NoticeServer.instance(RuntimeEnvironment.getApplication());
        HttpServer broken = answering(500, "<html>Internal Server Error</html>");
        String url = "http://localhost:" + broken.getAddress().getPort() + "/ApplicationLoad";
        // sendRawRequest takes a full URL, whereas sendRequest below takes a path relative to the
        // feed server.
        assertEquals(NoticeServer.RESULT_FAILURE_RESPONSE, server.sendRawRequest(url).resultCode);
        broken.stop(0);

        // More unknown stories than the two connections kept for a host, then a known one
        Future<Integer> known = Executors.newSingleThreadExecutor().submit(() -> {
            for (int i = 0; i < 3; i++)
                assertEquals(NoticeServer.RESULT_FAILURE_RESPONSE, server.sendRequest("StoryByID?id=999").resultCode);
            return server.sendRequest("StoryByID?id=101").resultCode;
        });
        assertEquals(NoticeServer.RESULT_SUCCESS, (int) known.get(20, TimeUnit.SECONDS));
    }
}

/*
 * Tests the main screen, which shows one headline row per enabled section. A row opens that
 * section's CategoryActivity, and the rows are rebuilt on resume after section or thumbnail
 * settings change. Two tests cover failed loads: a stopped server raises a connection alert whose
 * positive button retries, and a reply that is not JSON also ends in an alert, without Settings
 * being initialised. text is the row-reading helper the other activity tests import.
 */
package com.cyvivik.NinerNoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoticeNewsActivityTest extends StandInTestBase {

    /**
     * Throws if the id is missing from the row or the view is not a TextView.
     */
    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsOneRowPerEnabledSectionAndOpensItsCategory() throws Exception {
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<NoticeNewsActivity> controller = Robolectric.buildActivity(NoticeNewsActivity.class).setup();
        NoticeNewsActivity activity = controller.get();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.headline_list);
        waitFor("the section rows", () -> list.getChildCount() > 0);

        // Health is in default_sections_off
        assertEquals(3, list.getChildCount());
        assertEquals("Top Stories", text(list.getChildAt(0), R.id.article_headline));
        assertEquals("Business", text(list.getChildAt(1), R.id.article_headline));
        assertEquals("Sports", text(list.getChildAt(2), R.id.article_headline));
        String teaser = text(list.getChildAt(0), R.id.article_teaser);
        // The teaser joins source, relative age and story text with " - ". The teaser is passed as
        // the message so a failure shows the actual text.
        assertTrue(teaser, teaser.matches("Harbor Ledger - \\d+ days ago - The line will link the old port.*"));
        // Each section row asks for a single story, and the space in Top Stories is form-encoded
        // as +.
        assertTrue(feed.requests.contains("IncidentsForCategory?cat=Top+Stories&count=1&tag=nn"));

        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Business", started.getStringExtra(CategoryActivity.CATEGORY_KEY));

        // A section switched off has no row once the screen comes back, and with thumbnails off
        // each row shows its section's own thumbnail
        Settings.instance().setSectionEnabled("Business", false);
        Settings.instance().setThumbnails(false);
        // Pausing and resuming stands for coming back to the screen. The rows are rebuilt on
        // resume from the changed settings.
        controller.pause().resume();
        waitFor("the rows without Business", () -> list.getChildCount() == 2);
        // With Business gone, Sports moves up from the third row to the second.
        assertEquals("Sports", text(list.getChildAt(1), R.id.article_headline));
        for (int i = 0; i < 2; i++) {
            ImageView thumb = (ImageView) list.getChildAt(i).findViewById(R.id.article_thumbnail);
            assertEquals(View.VISIBLE, thumb.getVisibility());
            assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void connectionAlertRetriesOnceTheServerIsBack() throws Exception {
        // Stopping the server before the activity is built makes its very first load fail.
        stopFeed();
        NoticeNewsActivity activity = Robolectric.buildActivity(NoticeNewsActivity.class).setup().get();
        waitFor("the connection alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_connection), shadowOf(alert).getMessage().toString());

        startFeed();
        // The server is restarted before retry is pressed, so the retried load reaches it.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.headline_list);
        waitFor("the section rows", () -> list.getChildCount() == 3);
    }

    @Test
    public void replyThatIsNotJsonOffersRetry() throws Exception {
        // The status is 200, but the body is not JSON, so the app must treat the reply as a
        // failure despite the success status.
        HttpServer busy = answering(200, "Service busy, try later");
        // The NoticeServer singleton is created first, and only afterwards is BASE_URL pointed at
        // the busy server's port.
        NoticeServer.instance(RuntimeEnvironment.getApplication());
        NoticeServer.BASE_URL = "http://localhost:" + busy.getAddress().getPort() + "/";
        NoticeNewsActivity activity = Robolectric.buildActivity(NoticeNewsActivity.class).setup().get();
        waitFor("the connection alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // Settings is still not initialised because the load never produced a usable reply.
        assertFalse(Settings.isInit());
        // Stops at once, with no delay for exchanges in progress.
        busy.stop(0);
    }
}

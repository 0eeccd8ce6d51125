/*
 * Exercises the section screen against the local feed server. It covers the story list with its ad
 * rows, one row's text fields and thumbnail, See more and refresh, opening the reader, text size
 * on a dense screen, and the retry dialog after a failed load. Each test starts CategoryActivity
 * with the section name under CATEGORY_KEY, then polls the list with waitFor, because rows arrive
 * from the feed asynchronously. The request strings checked in feed.requests show how the count
 * parameter follows what is on screen.
 */
package com.cyvivik.NinerNoise;

import static com.cyvivik.NinerNoise.NoticeNewsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivik.NinerNoise.support.AdView;
import com.cyvivik.NinerNoise.support.ArticlePreview;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class CategoryActivityTest extends StandInTestBase {

    @Test
    public void listsSectionStoriesWithAdsSeeMoreRefreshAndOpensReader() throws Exception {
        Intent intent = new Intent().putExtra(CategoryActivity.CATEGORY_KEY, "Business");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.article_list);
        // The list starts empty and fills once the feed replies, so any child at all marks the
        // load as done.
        waitFor("the stories", () -> list.getChildCount() > 0);

        // Ten stories, with an ad before the 5th and the 9th
        assertEquals(12, list.getChildCount());
        assertTrue(list.getChildAt(4) instanceof AdView);
        assertTrue(list.getChildAt(9) instanceof AdView);
        // Child 5 is the story straight after the first ad, and that row must show its top
        // separator.
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.top_separator).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advertisement).getVisibility());

        View first = list.getChildAt(0);
        assertEquals("Port operator reports record container traffic", text(first, R.id.article_headline));
        assertEquals("Market Courier", text(first, R.id.article_src));
        // The age is relative to the current time, so only its shape is checked.
        assertTrue(text(first, R.id.article_time).matches(" - \\d+ days ago"));
        assertEquals(" (1 more)", text(first, R.id.article_more));
        assertEquals("Volumes rose for the fifth quarter in a row.", text(first, R.id.article_teaser));
        final ImageView thumb = (ImageView) first.findViewById(R.id.article_thumbnail);
        waitFor("the thumbnail", () -> thumb.getVisibility() == View.VISIBLE && thumb.getDrawable() != null);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.article_thumbnail).getVisibility());

        // A weak reference lets the test learn whether this row object is dropped once the list is
        // rebuilt. A strong reference here would itself keep the row alive.
        final WeakReference<View> shownBefore = new WeakReference<View>(list.getChildAt(3));
        // See more asks for ten more stories than are shown, ads aside: 14 stories and 3 ads
        activity.findViewById(R.id.see_more).performClick();
        // Ads still come every four stories, before the 5th, 9th and 13th, so 14 stories plus 3
        // ads make 17 children.
        waitFor("more stories", () -> list.getChildCount() == 17);
        assertTrue(feed.requests.contains("IncidentsForCategory?cat=Business&count=20&tag=nn"));

        activity.findViewById(R.id.refresh_button).performClick();
        // Refresh asks for as many stories as are now on screen, 14, not the original ten.
        waitFor("the refresh", () -> feed.requests.contains("IncidentsForCategory?cat=Business&count=14&tag=nn"));
        // The request showing up in the log does not mean the rows are rebuilt yet, so the test
        // also waits until the activity reports no load in progress.
        waitFor("the refreshed rows", () -> !activity.inProgress());
        assertEquals(17, list.getChildCount());
        // Rows taken off the list are not kept
        waitFor("the old row to go", () -> {
            // Garbage collection is requested on every poll, because the weak reference clears
            // only after a collection finds nothing else holding the old row.
            System.gc();
            return shownBefore.get() == null;
        });

        // Child 2 is the third story, since no ad comes before child 4. Clicking it must start the
        // reader with that story's id and the section name.
        list.getChildAt(2).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(203L, reader.getLongExtra(ReaderActivity.STORY_ID_EXTRA, -1));
        assertEquals("Business", reader.getStringExtra("section"));
    }

    @Test
    @Config(qualifiers = "+hdpi")
    public void rowTextOnDenseScreenIsScaledOnce() throws Exception {
        Intent intent = new Intent().putExtra(CategoryActivity.CATEGORY_KEY, "Sports");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.article_list);
        waitFor("the stories", () -> list.getChildCount() == 3);
        // 14sp at density 1.5 is 21px, and the dense screen's font multiplier is 0.75
        TextView headline = (TextView) list.getChildAt(0).findViewById(R.id.article_headline);
        // 21px × 0.75 = 15.75. Scaling a second time would give about 15.75 × 0.75 ≈ 11.81, and
        // applying density twice would give 21 × 1.5 × 0.75 = 23.625.
        assertEquals(15.75f, headline.getTextSize(), 0.01f);
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        Intent intent = new Intent().putExtra(CategoryActivity.CATEGORY_KEY, "Sports");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final LinearLayout list = (LinearLayout) activity.findViewById(R.id.article_list);
        waitFor("the stories", () -> list.getChildCount() == 3);

        // The feed is stopped only after the first load has succeeded, so only the refresh fails.
        stopFeed();
        activity.findViewById(R.id.refresh_button).performClick();
        // ProgressDialog is itself an AlertDialog, so the loading spinner is ruled out to be sure
        // the latest dialog is the retry alert.
        waitFor("the retry alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // The server is back before retry is pressed, so the reload can succeed.
        startFeed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload asks for the three stories that were on screen.
        waitFor("the reload", () -> feed.requests.contains("IncidentsForCategory?cat=Sports&count=3&tag=nn"));
    }
}

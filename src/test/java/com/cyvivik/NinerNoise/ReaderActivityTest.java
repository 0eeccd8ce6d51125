/*
 * Tests ReaderActivity. It covers loading a story by id into the WebView with font size and device
 * token, the related-stories panel with its video-thumbnail overlay, and sharing by email as a
 * chooser around a send intent. It also covers an unknown id falling back to a bundled page, a
 * plain URL that offers no sharing, and a video story's play button. The last part checks that a
 * story whose own URL is a video starts the player at once, and only once. open builds a reader
 * from an intent, and waitForPage polls the WebView shadow until something has been loaded.
 */
package com.cyvivik.NinerNoise;

import static com.cyvivik.NinerNoise.NoticeNewsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvivik.NinerNoise.support.NewsData;
import com.cyvivik.NinerNoise.support.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReaderActivityTest extends StandInTestBase {
    /**
     * Port 8089 matches FEED_PORT. This is the story's page URL with no extra parameters, as
     * shared links carry it.
     */
    static final String STORY_101 = "http://localhost:8089/StoryBody?id=101";

    static ReaderActivity open(Intent intent) {
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
    }

    /**
     * Returns the last URL handed to the WebView, waiting until there is one.
     */
    static String waitForPage(ReaderActivity reader) throws Exception {
        final WebView web = (WebView) reader.findViewById(R.id.web_view);
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void loadsStoryByIdWithRelatedStoriesAndSharesByEmail() throws Exception {
        ReaderActivity reader = open(new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 101L));
        // The loaded URL is the story page plus the default font size of 12 and this device's
        // token.
        assertEquals(STORY_101 + "&font_size=12&deviceToken=" + Settings.getDeviceToken(reader), waitForPage(reader));
        assertTrue(feed.requests.contains("StoryByID?id=101&tag=nn"));

        assertEquals(View.VISIBLE, reader.findViewById(R.id.related_button).getVisibility());
        // The list is looked up inside related_view, because article_list is a shared id.
        final LinearLayout related = (LinearLayout) reader.findViewById(R.id.related_view).findViewById(R.id.article_list);
        waitFor("the related stories", () -> related.getChildCount() == 2);
        assertEquals("Watch: the first test run on the riverside tracks", text(related.getChildAt(0), R.id.article_headline));
        assertEquals("Port operator reports record container traffic", text(related.getChildAt(1), R.id.article_headline));
        // The video story's thumbnail carries the video overlay
        final ImageView videoThumb = (ImageView) related.getChildAt(0).findViewById(R.id.article_thumbnail);
        // The overlay is stacked on the image, so the drawable becomes a LayerDrawable once the
        // thumbnail arrives.
        waitFor("the video thumbnail", () -> videoThumb.getDrawable() instanceof LayerDrawable);
        reader.findViewById(R.id.related_button).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.related_view).getVisibility());
        reader.findViewById(R.id.shade_view).performClick();
        // Tapping the shade closes the related panel again.
        assertEquals(View.GONE, reader.findViewById(R.id.related_view).getVisibility());

        reader.findViewById(R.id.share_button).performClick();
        reader.findViewById(R.id.email_share_button).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which is read back out of its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(reader.getString(R.string.email_subject_saw_this_on), send.getStringExtra(Intent.EXTRA_SUBJECT));
        Spanned body = (Spanned) send.getCharSequenceExtra(Intent.EXTRA_TEXT);
        String headline = "City council approves the new riverside tram line after a long night of debate";
        assertTrue(body.toString().endsWith("\n" + headline));
        // Spans are taken over the last headline.length() characters, so the first one found
        // covers the headline.
        URLSpan[] links = body.getSpans(body.length() - headline.length(), body.length(), URLSpan.class);
        // The shared link is the bare story URL, without font size or device token.
        assertEquals(STORY_101, links[0].getURL());
    }

    @Test
    public void unknownStoryPlainUrlAndVideoStory() throws Exception {
        // Id 999 is unknown to the feed, so the reader falls back to the not_found page in the
        // app's assets.
        assertEquals("file:///android_asset/not_found.html",
                waitForPage(open(new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 999L))));

        String url = "http://localhost:8089/StoryBody?id=103";
        // With only a URL and no story id, the reader loads the URL as given.
        ReaderActivity plain = open(new Intent().putExtra("url", url).putExtra("section", "Top Stories"));
        assertEquals(url, waitForPage(plain));
        // A plain URL has no story to share
        plain.findViewById(R.id.email_share_button).performClick();
        plain.findViewById(R.id.twitter_share_button).performClick();
        // Neither share button started anything.
        assertNull(shadowOf(plain).getNextStartedActivity());

        // Story 102 is a video story, so the reader shows the video panel instead of related
        // stories.
        ReaderActivity reader = open(new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 102L));
        waitForPage(reader);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.video_panel).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.related_button).getVisibility());
        reader.findViewById(R.id.video_button).performClick();
        Intent video = shadowOf(reader).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost:8089/Files/clip102.3gp", video.getStringExtra("movie_url"));

        // A story whose page is itself a video plays it at once, and only once: backing out of
        // the player leaves the reader
        NewsData.instance().getCachedPreview(102L).url = "http://localhost:8089/Files/clip102.mp4";
        ActivityController<ReaderActivity> direct = Robolectric.buildActivity(ReaderActivity.class,
                new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 102L)).setup();
        waitFor("the player", () -> shadowOf(direct.get()).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(), shadowOf(direct.get()).getNextStartedActivity().getComponent().getClassName());
        // Resuming, as after backing out of the player, must not start it a second time.
        direct.pause().resume();
        assertNull(shadowOf(direct.get()).getNextStartedActivity());
    }
}

package com.cyvivik.NinerNoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TwitterActivityTest extends StandInTestBase {

    static TwitterActivity post(Intent intent, String password) throws Exception {
        final TwitterActivity activity = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
        final EditText text = (EditText) activity.findViewById(R.id.twitter_text);
        waitFor("the stored text", () -> text.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.twitter_name)).setText("ninernoise_reader");
        ((EditText) activity.findViewById(R.id.twitter_pwd)).setText(password);
        activity.findViewById(R.id.update_button).performClick();
        waitFor("the reply", () -> !activity.inProgress());
        return activity;
    }

    @Test
    public void sharesTheStoryAsAStatus() throws Exception {
        ReaderActivity reader = ReaderActivityTest.open(new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 101L));
        ReaderActivityTest.waitForPage(reader);
        reader.findViewById(R.id.share_button).performClick();
        reader.findViewById(R.id.twitter_share_button).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), intent.getComponent().getClassName());

        String expected = "City council approves the new riverside  " + ReaderActivityTest.STORY_101;
        int before = twitter.statuses.size();
        TwitterActivity refused = post(intent, "wrong");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(!(alert instanceof ProgressDialog));
        assertEquals(refused.getString(R.string.error_twitter_auth_failure), shadowOf(alert).getMessage().toString());
        assertEquals(before, twitter.statuses.size());

        TwitterActivity sent = post(intent, "quiet-please");
        assertEquals(expected, ((EditText) sent.findViewById(R.id.twitter_text)).getText().toString());
        assertTrue(sent.isFinishing());
        assertEquals(expected, twitter.statuses.get(twitter.statuses.size() - 1));
    }
}

package com.cyvivik.NinerNoise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoActivityTest extends StandInTestBase {

    @Test
    public void downloadsThenPlaysTheVideoAndReportsAMissingOne() throws Exception {
        File target = new File("/sdcard/download/clip102.3gp");
        target.delete();
        Intent intent = new Intent().putExtra("movie_url", "http://localhost:8089/Files/clip102.3gp");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        final VideoView video = (VideoView) activity.findViewById(R.id.video_view);
        waitFor("the video", () -> shadowOf(video).getVideoPath() != null);
        assertEquals(target.getPath(), shadowOf(video).getVideoPath());
        assertEquals(View.GONE, activity.findViewById(R.id.video_prog_panel).getVisibility());
        assertArrayEquals(Files.readAllBytes(new File(DATA, "clip102.3gp").toPath()), Files.readAllBytes(target.toPath()));

        intent = new Intent().putExtra("movie_url", "http://localhost:8089/Files/missing.3gp");
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_video), shadowOf(alert).getMessage().toString());
        activity.findViewById(R.id.done_button).performClick();
        assertEquals(true, activity.isFinishing());
    }
}

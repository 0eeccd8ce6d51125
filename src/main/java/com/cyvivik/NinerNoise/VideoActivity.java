/*
 * Shows a progress panel while NoticeServer downloads the video named by the movie_url intent
 * extra, then plays the local copy in a VideoView. On failure it shows an alert whose OK button
 * closes the screen. Pausing cancels the download and finishes the activity, so this screen never
 * resumes.
 */
package com.cyvivik.NinerNoise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.cyvivik.NinerNoise.support.NoticeServer;

/**
 * Downloads the video at the movie_url extra into /sdcard/download/, then plays it.
 */
public class VideoActivity extends NNActivity {
    private NoticeServer mServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        Button done = (Button) findViewById(R.id.done_button);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        final Uri video = Uri.parse(getIntent().getStringExtra("movie_url"));
        final View progPanel = findViewById(R.id.video_prog_panel);
        progPanel.setVisibility(View.VISIBLE);

        // The download starts in onCreate without waiting for init(), so it runs alongside
        // NNActivity's settings load.
        mServer = NoticeServer.instance(getApplicationContext());
        mServer.downloadVideoAsync(video, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A result that arrives after the activity is destroyed is ignored.
                if (isDead())
                    return;
                progPanel.setVisibility(View.GONE);
                if (msg.what == NoticeServer.RESULT_SUCCESS) {
                    VideoView videoView = (VideoView) findViewById(R.id.video_view);
                    // The local path comes from the URL's last path segment: a URL ending in
                    // clips/a.mp4 plays /sdcard/download/a.mp4, so the downloaded file is expected
                    // under that name.
                    videoView.setVideoPath("/sdcard/download/" + video.getLastPathSegment());
                    videoView.start();
                }
                else {
                    new AlertDialog.Builder(VideoActivity.this)
                        .setTitle(R.string.error_video_title)
                        .setMessage(R.string.error_video)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
                }
            }
        });
    }

    /**
     * Leaving the screen stops the download and closes it.
     */
    @Override
    public void onPause() {
        // The download is stopped before super.onPause, so it does not continue once the screen is
        // leaving.
        mServer.stopVideoDownload();
        super.onPause();
        finish();
    }
}

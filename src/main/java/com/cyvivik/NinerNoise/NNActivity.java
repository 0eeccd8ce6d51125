/*
 * Base activity that loads the settings asynchronously under a progress dialog and calls init()
 * only after a successful load; on failure it offers a retry alert. Static fields record the
 * activity created last and the one resumed last, so code without a context can reach an activity.
 * Each activity holds at most one ProgressDialog, guarded by the instance lock. mDead lets late
 * handler callbacks return without touching a destroyed activity. Each feature switch reads a
 * string resource that must equal "true" exactly.
 */
package com.cyvivik.NinerNoise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvivik.NinerNoise.support.AdView;
import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.Settings;

/**
 * Base of every screen: loads the settings once, then calls init(), and keeps the progress
 * indicator, the connection alert and the feature switches that the screens share.
 */
public class NNActivity extends Activity {
    /**
     * Set in onCreate and onResume and not reset on destroy; NewsData.instance() takes its
     * application context from mLastCreated.
     */
    private static NNActivity mLastCreated = null;
    private static NNActivity mLastSelected = null;

    protected Settings mSettings;
    /**
     * Becomes true just before init() runs, that is, only after a successful settings load.
     */
    protected boolean mInit = false;

    /**
     * Written under the instance lock in onDestroy and read through isDead() by handlers whose
     * reply may arrive after the activity is gone.
     */
    private boolean mDead = false;
    private ProgressDialog mProgress = null;

    public static NNActivity getLastCreated() {
        return mLastCreated;
    }

    /**
     * The activity resumed last, the one the user sees.
     */
    public static NNActivity getLastSelected() {
        return mLastSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLastCreated = this;
        // Assigned before the load starts because init() and the subclasses' handlers read
        // mSettings.
        mSettings = Settings.create(getApplicationContext());
        loadSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLastSelected = this;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            mDead = true;
        }
        // Dismisses any open dialog while the activity's window still exists, before
        // super.onDestroy tears it down.
        stopProgress();
        super.onDestroy();
    }

    /**
     * Runs once the settings have loaded; each screen sets itself up from them here.
     */
    protected void init() {
    }

    public synchronized boolean isDead() {
        return mDead;
    }

    private void loadSettings() {
        // The dialog stays up until the handler below stops it, whatever the result.
        startProgress(getResources().getString(R.string.label_loading), null);
        Settings.initSettings(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reply that arrives after onDestroy is dropped, so no dialog or init() runs on
                // a finished activity.
                if (isDead())
                    return;
                stopProgress();
                if (msg.what == NoticeServer.RESULT_SUCCESS) {
                    mInit = true;
                    init();
                }
                else {
                    showConnectionAlert(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry calls loadSettings again, which reopens the progress dialog
                            // and repeats the whole request.
                            loadSettings();
                        }
                    });
                }
            }
        });
    }

    public synchronized void startProgress(String title, String message) {
        // At most one dialog at a time: calling startProgress again while one is showing keeps the
        // first dialog and its title.
        if (mProgress == null)
            mProgress = ProgressDialog.show(this, title, message, true);
    }

    public synchronized void stopProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public synchronized boolean inProgress() {
        return mProgress != null;
    }

    /**
     * Tells the user the server can't be reached: Retry runs the listener, Quit closes the screen.
     */
    public void showConnectionAlert(DialogInterface.OnClickListener retryListener) {
        new AlertDialog.Builder(this)
            .setMessage(R.string.error_connection)
            .setPositiveButton(R.string.alert_retry, retryListener)
            .setNegativeButton(R.string.alert_quit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show();
    }

    /**
     * Shows the banner of this screen's layout and starts its ads.
     */
    protected void initAd() {
        AdView ad = (AdView) findViewById(R.id.advertisement);
        ad.setVisibility(View.VISIBLE);
        ad.initAd(this);
    }

    /**
     * All three ad positions follow the same show_ads switch.
     */
    public boolean fillStandardAdPosition() {
        return isFeaturePresent(R.string.show_ads);
    }

    public boolean fillBottomAdPosition() {
        return isFeaturePresent(R.string.show_ads);
    }

    public boolean fillListAdPosition() {
        return isFeaturePresent(R.string.show_ads);
    }

    public boolean isRelatedFeaturePresent() {
        return isFeaturePresent(R.string.related_feature);
    }

    public boolean isShareFeaturePresent() {
        return isFeaturePresent(R.string.share_feature);
    }

    public boolean areReaderWebControlsPresent() {
        return isFeaturePresent(R.string.reader_web_controls);
    }

    public boolean isReaderTitlePresent() {
        return isFeaturePresent(R.string.reader_title);
    }

    public boolean isThumbnailFeaturePresent() {
        return isFeaturePresent(R.string.show_thumbnails);
    }

    private boolean isFeaturePresent(int id) {
        // Exact, case-sensitive comparison: "True" or " true" counts as off. Each call reads the
        // resource anew.
        return getResources().getString(id).equals("true");
    }
}

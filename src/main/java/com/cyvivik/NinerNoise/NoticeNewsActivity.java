/*
 * Main news screen. After NNActivity's settings load, init() fetches the first story of each
 * enabled section through NewsData and builds one CatPreview row per section into the headline
 * list. The refresh button repeats the load, and so does a resume after a settings change newer
 * than the last build. A failed load offers a retry alert.
 */
package com.cyvivik.NinerNoise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyvivik.NinerNoise.support.CatPreview;
import com.cyvivik.NinerNoise.support.NewsData;
import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.TabMenuBar;

import java.util.Date;

/**
 * The main screen: one row per enabled section, showing its newest story.
 */
public class NoticeNewsActivity extends NNActivity {
    private NewsData mNewsData;
    // When the rows were last built, to rebuild them once the settings change.
    private Date mShown = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_news);

        ImageButton refresh = (ImageButton) findViewById(R.id.refresh_main_button);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadSections();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        TabMenuBar menu = (TabMenuBar) findViewById(R.id.news_menu_bar);
        menu.setChecked(TabMenuBar.Tabs.NEWS_TAB);

        // Sections switched on or off, reordered, or a new font size since the rows were built
        if (mShown != null && mSettings.getLastModified().after(mShown)) {
            loadSections();
        }
    }

    @Override
    protected void init() {
        super.init();
        // CatPreview opens the category screen from this context
        CatPreview.init(this);
        mNewsData = NewsData.instance();
        loadSections();
    }

    private void loadSections() {
        // The section list is captured once, so the rows built on success match exactly what was
        // requested, even if the settings change in the meantime.
        final String[] sections = mSettings.getEnabledSections();
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDead())
                    return;
                stopProgress();
                if (msg.what == NoticeServer.RESULT_SUCCESS) {
                    showSections(sections);
                    // Only a successful load clears the first-time flag.
                    mSettings.setFirstTime(false);
                }
                else {
                    showConnectionAlert(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loadSections();
                        }
                    });
                }
            }
        };
        startProgress(getResources().getString(R.string.label_loading), null);
        mNewsData.loadSections(sections, h);
    }

    private void showSections(String[] sections) {
        // Stamped before building, so any settings change made after this moment triggers a
        // rebuild on the next resume.
        mShown = new Date();
        LinearLayout list = (LinearLayout) findViewById(R.id.headline_list);
        list.removeAllViews();
        for (String section : sections) {
            // Inflated against the list so it gets the list's layout params, but attached by hand
            // because attachToRoot is false.
            CatPreview row = (CatPreview) getLayoutInflater().inflate(R.layout.cat_preview, list, false);
            list.addView(row);
            // A successful load stored a fresh NewsData entry for every requested section, so each
            // row finds its data here.
            row.load(mNewsData.getSectionPreviews(section));
        }
    }
}

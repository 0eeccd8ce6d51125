package com.cyvivik.NinerNoise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivik.NinerNoise.support.AdView;
import com.cyvivik.NinerNoise.support.ArticlePreview;
import com.cyvivik.NinerNoise.support.NewsData;
import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.PreviewData;
import com.cyvivik.NinerNoise.support.SectionData;
import com.cyvivik.NinerNoise.support.Selectable;

import java.util.Vector;

/**
 * Screen that shows a list of all articles for this section
 * and allows the user to load or refresh for more.
 *
 */
public class CategoryActivity extends NNActivity {
    /**
     * Extra key holding the category name; onNewIntent rewrites it in the activity's intent.
     */
    public static String CATEGORY_KEY = "Category";

    private String mCategory = "";
    private NewsData mNewsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);

        ArticlePreview.init(getApplicationContext());

        if (getResources().getString(R.string.use_header_img).equals("true")) {
            findViewById(R.id.main_title_img).setVisibility(View.VISIBLE);
            findViewById(R.id.main_title).setVisibility(View.GONE);
        }

        // Back button returns to caller
        ImageButton backButton = (ImageButton)findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        // Refresh button reloads the articles
        ImageButton refresh = (ImageButton)findViewById(R.id.refresh_button);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshData();
            }
        });

        TextView seeMore = (TextView)findViewById(R.id.see_more);
        new Selectable(seeMore) {
            @Override public void clickView(View v) {
                moreArticles();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        mNewsData = NewsData.instance();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get the category to be displayed from our bundle.
        Bundle extras = getIntent().getExtras();
        // With no extras at all the category is the empty string; extras without this key give
        // null.
        mCategory = extras != null ? extras.getString(CATEGORY_KEY) : "";

        TextView catTitle = (TextView)findViewById(R.id.cat_title);
        catTitle.setText(mCategory);

        // If there are no items in our list, go fetch some articles
        LinearLayout articleList = (LinearLayout)findViewById(R.id.article_list);
        int count = articleList.getChildCount();
        // Loads only when the list is empty, so returning to this screen keeps the list already
        // shown. onNewIntent clears it to force a reload.
        if (count == 0) {
            loadArticles(10);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Emptying the list makes the following onResume see zero children and reload for the new
        // category.
        clearResults();

        // Get the category to be displayed from our bundle.
        Bundle extras = intent.getExtras();
        String cat = extras != null ? extras.getString(CATEGORY_KEY) : null;

        // A missing or empty category keeps the one already in the activity's intent.
        if (cat != null && cat.length() > 0) {
            // If we are on a new category, replace the one in our intent
            getIntent().removeExtra(CATEGORY_KEY);
            getIntent().putExtra(CATEGORY_KEY, cat);
        }
    }

    @Override
    protected void init() {
        super.init();

        // Only show an ad in the bottom position if configured
        if (fillBottomAdPosition()) {
            initAd();
        }
    }

    private void refreshData() {
        // Work out how many articles we have and reload the same number
        LinearLayout articleList = (LinearLayout)findViewById(R.id.article_list);
        // Ad rows are not counted. For example, 10 articles with ads before the 5th and 9th
        // reload 10.
        int count = countArticles(articleList);
        if (count == 0) {
            count = 10;
        }

        loadArticles(count);
    }

    /**
     * Fetch this number of articles and populate the category
     * @param count
     */
    private void loadArticles(final int count) {
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies can arrive after the activity has gone. The isDead check keeps them from
                // touching its views.
                synchronized(CategoryActivity.this) {
                    // Make sure we are not dead
                    if (isDead() == false) {
                        super.handleMessage(msg);

                        // A what of 0 is success. Anything else offers a retry dialog that repeats
                        // the same request.
                        if (msg.what == NoticeServer.RESULT_SUCCESS) {
                            setResults(mNewsData.getSectionPreviews(mCategory));
                        }
                        else {
                            showConnectionAlert(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    loadArticles(count);
                                }
                            });
                        }

                        // Progress is stopped on both success and failure.
                        stopProgress();
                    }
                }
            }
        };

        startProgress(getResources().getString(R.string.label_loadingmore), null);
        // count is the total number of articles wanted, not an increment.
        mNewsData.loadMorePreviews(mCategory, count, h);
    }

    /**
     * Fetch and populate ten more articles
     */
    private void moreArticles() {
        // Work out how many articles we have and get another set of ten
        LinearLayout articleList = (LinearLayout)findViewById(R.id.article_list);
        // Ad rows are not counted. For example, 12 children (10 articles and 2 ads) requests 20.
        int count = countArticles(articleList) + 10;

        loadArticles(count);
    }

    private int countArticles(LinearLayout articleList) {
        int count = 0;
        for (int i = 0; i < articleList.getChildCount(); i++) {
            if (articleList.getChildAt(i) instanceof ArticlePreview) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clear all articles from our list so we can fetch fresh ones
     */
    private void clearResults() {
        LinearLayout articleList = (LinearLayout) findViewById(R.id.article_list);
        articleList.removeAllViews();

        TextView seeMore = (TextView)findViewById(R.id.see_more);
        seeMore.setVisibility(View.GONE);
    }

    /**
     * Populate the category screen with a complete list of fresh articles,
     * displayed in collapsed preview format
     * @param sectionData
     */
    private void setResults(SectionData sectionData) {
        TextView seeMore = (TextView)findViewById(R.id.see_more);
        seeMore.setVisibility(View.VISIBLE);

        LinearLayout articleList = (LinearLayout) findViewById(R.id.article_list);
        // The whole list is rebuilt each time from the full section data.
        articleList.removeAllViews();

        // Make a layout inflation service to make views for our articles
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) findViewById(R.id.category_activity_layout);

        Vector<PreviewData> previews = sectionData.articlePreviews;

        for (int i = 0; i < previews.size(); i++) {
            PreviewData p = previews.get(i);
            View article = ArticlePreview.makePreview(p, sectionData.section, v);

            // Ads go before indexes 4, 8, 12 and so on, never before the first article. For
            // example, 10 previews gives ads before the 5th and 9th.
            if (i != 0 && i % 4 == 0 && fillListAdPosition()) {
                // Insert an ad every four articles, if desired
                AdView ad = (AdView)inflater.inflate(R.layout.ad_view, articleList, false);
                articleList.addView(ad);
                ad.initAd(this);

                // If we got an ad, make the top separator visible on the following article
                View topSeparator = article.findViewById(R.id.top_separator);
                if (topSeparator != null) {
                    topSeparator.setVisibility(View.VISIBLE);
                }
            }

            articleList.addView(article);
        }
    }
}

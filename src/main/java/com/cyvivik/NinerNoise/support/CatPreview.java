/*
 * Fills one category tile from a SectionData: the section name as the header, a thumbnail, and a
 * teaser line. The teaser is built from the section's first article preview, or from its
 * description for sections that have a url. The static init must run first so the shared context,
 * Settings and NewsData fields are set, and load must run before any click, because the click
 * callback reads mSectionData. A click opens ReaderActivity on the section url, ReaderActivity on
 * the first story for one-story sections, or CategoryActivity for the section otherwise.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivik.NinerNoise.CategoryActivity;
import com.cyvivik.NinerNoise.NNActivity;
import com.cyvivik.NinerNoise.R;
import com.cyvivik.NinerNoise.ReaderActivity;

import java.util.Date;

public class CatPreview extends LinearLayout {
    /**
     * Base sizes in scaled pixels. load multiplies them by the font setting, so a multiplier of
     * 1.25 makes the header 22.5.
     */
    private final static int HEADER_TEXT_SIZE = 18;
    private final static int TEASER_TEXT_SIZE = 12;

    private static Context mContext = null;
    private static Settings mSettings = null;
    private static NewsData mNewsData = null;

    /**
     * Set by load and read by the click callback.
     */
    private SectionData mSectionData;

    public static void init (Context context) {
        mContext = context;
        mSettings = Settings.instance();
        mNewsData = NewsData.instance();
    }

    public CatPreview(Context context) {
        super(context);
        internalInit();
    }

    public CatPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    public void load (SectionData sectionData) {
        mSectionData = sectionData;

        TextView articleText = (TextView) findViewById(R.id.article_headline);
        TextView articleTeaser = (TextView) findViewById(R.id.article_teaser);
        ImageView img = (ImageView) findViewById(R.id.article_thumbnail);
        articleText.setText(sectionData.section);

        // The cat_header_gravity resource picks the header alignment: "left", "right", or centred
        // for any other value.
        String gravity = getResources().getString(R.string.cat_header_gravity);
        if (gravity.equals("left"))
            articleText.setGravity(Gravity.LEFT);
        else if (gravity.equals("right"))
            articleText.setGravity(Gravity.RIGHT);
        else articleText.setGravity(Gravity.CENTER);

        // The section thumbnail is set first; an article image may replace it below.
        mNewsData.loadImage(sectionData.thumbnail, img);

        // A section without its own url must have at least one article preview, because the first
        // one supplies the teaser. The teaser reads source, then " - " and the age unless the
        // section is a no-timestamp one, then " - " and the teaser text.
        if (sectionData.url == null) {
            PreviewData previewData = sectionData.articlePreviews.get(0);
            String timestamp = "";
            if (!mSettings.isNoTimestampSection(sectionData.section))
                timestamp = (" - " + getTimeAgo(previewData.time));
            articleTeaser.setText(
                previewData.source + timestamp + " - " + previewData.teaser);
            if (previewData.imageID != -1 && mSettings.getThumbnails())
                mNewsData.loadImage(previewData.imageID, true, img, previewData.movieUrl != null && previewData.movieUrl.length() > 0);
        } else {
            String timestamp = "";
            // For url sections, the age is taken from the last-modified date kept in Settings and
            // placed before the description.
            if (!mSettings.isNoTimestampSection(sectionData.section))
                timestamp = getTimeAgo(Settings.instance().getLastModified()) + " - ";
            articleTeaser.setText(timestamp + sectionData.desc);
        }

        float fontSizeMultiplier = mSettings.getFontMultiplier();
        articleText.setTextSize(HEADER_TEXT_SIZE * fontSizeMultiplier);
        articleTeaser.setTextSize(TEASER_TEXT_SIZE * fontSizeMultiplier);

        String headlineFont = mContext.getString(R.string.headline_font);
        if (headlineFont.length() > 0) {
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + headlineFont);
            articleText.setTypeface(tf);
        }

        // Max lines change only outside the range 1.0 to 1.2: above 1.2 the teaser gets two lines,
        // below 1.0 it gets four, and otherwise the layout's own limit stays.
        if (fontSizeMultiplier > 1.2)
            articleTeaser.setMaxLines(2);
        else if (fontSizeMultiplier < 1.0)
            articleTeaser.setMaxLines(4);
    }

    /**
     * The url check comes first, so a section with a url opens the reader on that url even if it
     * is also a one-story section. CategoryActivity is started from the shared init context, while
     * the reader is started from the last selected NNActivity.
     */
    private void internalInit () {
        new Selectable(this) {
            @Override
            public void clickView(View view) {
                if (mSectionData.url != null) {
                    Intent intent = new Intent(NNActivity.getLastSelected(), ReaderActivity.class);
                    intent.putExtra("url", mSectionData.url);
                    intent.putExtra("section", mSectionData.section);
                    NNActivity.getLastSelected().startActivity(intent);
                } else if (mSettings.isOneStorySection(mSectionData.section)) {
                    Intent intent = new Intent(NNActivity.getLastSelected(), ReaderActivity.class);
                    intent.putExtra(ReaderActivity.STORY_ID_EXTRA, mSectionData.articlePreviews.get(0).storyID);
                    intent.putExtra("url", mNewsData.getSectionPreviews(mSectionData.section).url);
                    intent.putExtra("section", mSectionData.section);
                    NNActivity.getLastSelected().startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CategoryActivity.class);
                    intent.putExtra(CategoryActivity.CATEGORY_KEY, mSectionData.section);
                    mContext.startActivity(intent);
                }
            }
        };
    }

    /**
     * Integer division truncates within the chosen unit. For example, 5,400,000 ms is under a day
     * but over an hour, so it reads "1" plus the hours-ago string rather than 1.5.
     */
    private String getTimeAgo(Date date) {
        if (date == null)
            return "";
        long curTime = System.currentTimeMillis();
        long storyTime = date.getTime();
        long diff = curTime - storyTime;
        String time;
        if (diff < 60000)
            time = (diff / 1000) + " " + getResources().getString(R.string.time_seconds_ago);
        else if (diff < 3600000)
            time = (diff / 60000) + " " + getResources().getString(R.string.time_minutes_ago);
        else if (diff < 86400000)
            time = (diff / 3600000) + " " + getResources().getString(R.string.time_hours_ago);
        else
            time = (diff / 86400000) + " " + getResources().getString(R.string.time_days_ago);
        return time;
    }

}

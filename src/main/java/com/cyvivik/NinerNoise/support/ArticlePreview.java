/*
 * Builds one row of a story list. makePreview inflates the article_preview layout, records the
 * section, and fills in the headline, source, age, related-story count, teaser and thumbnail from
 * a PreviewData. The static init must be called first, because inflation and font loading use the
 * shared context and the Settings and NewsData singletons held in static fields. load puts each
 * view's story id into a shared weak map, and the Selectable click callback reads it back to open
 * ReaderActivity on that story, adding the section and its url when the preview belongs to a
 * section.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivik.NinerNoise.NNActivity;
import com.cyvivik.NinerNoise.R;
import com.cyvivik.NinerNoise.ReaderActivity;

import java.util.Date;
import java.util.WeakHashMap;

public class ArticlePreview extends LinearLayout {
    /**
     * These static fields are shared by every preview and stay null until init runs.
     */
    private static Context mContext = null;
    private static Settings mSettings = null;
    private static NewsData mNewsData = null;

    /**
     * Shared by all previews and keyed weakly by view; the click handler looks up the story id here.
     */
    private static WeakHashMap<View, Long> mStoryMap = new WeakHashMap<View, Long>();

    /**
     * Section the preview was made for, or null. It decides the terse layout and whether the click
     * adds section extras.
     */
    private String mSection = null;

    public static void init (Context context) {
        mContext = context;
        mSettings = Settings.instance();
        mNewsData = NewsData.instance();
    }

    /**
     * The parent is passed only for layout parameters; the new view is not attached. mSection must
     * be set before load, because load reads it to choose the terse layout.
     */
    public static ArticlePreview makePreview (
            PreviewData previewData, String section,
            ViewGroup parent
    ) {
        LayoutInflater inflater =
            (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ArticlePreview articlePreview =
            (ArticlePreview) inflater.inflate(
                R.layout.article_preview, parent, false);
        articlePreview.mSection = section;
        articlePreview.load(previewData);
        return articlePreview;
    }

    public ArticlePreview(Context context) {
        super(context);
        internalInit();
    }

    public ArticlePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    /**
     * Runs from both constructors, so previews inflated from XML also get the click behaviour. The
     * reader is started from the last selected NNActivity rather than from this view's context. A
     * view with no entry in the map only logs an error.
     */
    private void internalInit () {
        new Selectable(this) {
            @Override
            public void clickView(View view) {
                Long sid = mStoryMap.get(view);
                if (sid == null)
                    Log.e("ArticlePreview.clickView", "NO STORY ID for article preview");
                else {
                    long storyID = sid.longValue();
                    Intent intent = new Intent(NNActivity.getLastSelected(), ReaderActivity.class);
                    intent.putExtra(ReaderActivity.STORY_ID_EXTRA, storyID);
                    if (mSection != null) {
                        intent.putExtra("url", mNewsData.getSectionPreviews(mSection).url);
                        intent.putExtra("section", mSection);
                    }
                    NNActivity.getLastSelected().startActivity(intent);
                }
            }
        };
    }

    /**
     * Picks the largest unit the elapsed time reaches and truncates the count. For example, 90,000
     * ms gives "1" plus the minutes-ago string, and 7,200,000 ms gives "2" hours. A null date
     * gives an empty string; a future time makes diff negative and falls into the seconds branch.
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

    /**
     * Each text size is scaled from the view's current size in pixels. For example, a 20 px
     * headline with multiplier 1.25 becomes 25 px.
     */
    private void load (PreviewData previewData) {
        mStoryMap.put(this, previewData.storyID);

        float fontSizeMultiplier = mSettings.getFontMultiplier();
        // Terse applies only to a named section that Settings marks as terse. It hides the
        // headline and drops the " - " before the time.
        boolean terse = mSection == null ? false : mSettings.isTerseSection(mSection);

        TextView articleText = (TextView) findViewById(R.id.article_headline);
        if (!terse) {
            articleText.setVisibility(View.VISIBLE);
            articleText.setText(previewData.headline);
            articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleText.getTextSize() * fontSizeMultiplier);
        } else
            articleText.setVisibility(View.GONE);

        TextView articleSrc = (TextView) findViewById(R.id.article_src);
        articleSrc.setText(previewData.source);
        articleSrc.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleSrc.getTextSize() * fontSizeMultiplier);

        TextView articleTime = (TextView) findViewById(R.id.article_time);
        articleTime.setText((terse ? "" : " - ") + getTimeAgo(previewData.time));
        articleTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleTime.getTextSize() * fontSizeMultiplier);

        TextView articleMore = (TextView) findViewById(R.id.article_more);
        String moreString = "";
        // A relatedCount of 3 gives " (3 ", the more label and ")". Zero or less leaves the field
        // empty.
        if (previewData.relatedCount > 0)
            moreString = " (" + previewData.relatedCount + " " + getResources().getString(R.string.label_more) + ")";
        articleMore.setText(moreString);
        articleMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleMore.getTextSize() * fontSizeMultiplier);

        TextView articleTeaser = (TextView) findViewById(R.id.article_teaser);
        String teaser = previewData.teaser;
        articleTeaser.setText(teaser);
        articleTeaser.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleTeaser.getTextSize() * fontSizeMultiplier);
        // Larger text gets fewer teaser lines: a multiplier of 1.3 gives 1 line, 0.8 gives 3, and
        // anything from 0.9 to 1.2 gives 2.
        if (fontSizeMultiplier > 1.2)
            articleTeaser.setMaxLines(1);
        else if (fontSizeMultiplier < 0.9)
            articleTeaser.setMaxLines(3);
        else
            articleTeaser.setMaxLines(2);

        // A thumbnail is loaded only when imageID is not -1 and thumbnails are enabled in
        // Settings. The last argument is true when the preview has a non-empty movie url.
        if (previewData.imageID != -1 && mSettings.getThumbnails()) {
            ImageView img = (ImageView) findViewById(R.id.article_thumbnail);
            mNewsData.loadImage(previewData.imageID, true, img, previewData.movieUrl != null && previewData.movieUrl.length() > 0);
        }

        // An empty headline_font resource keeps the layout's typeface; otherwise the named file is
        // loaded from the assets fonts folder.
        String headlineFont = mContext.getString(R.string.headline_font);
        if (headlineFont.length() > 0) {
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + headlineFont);
            articleText.setTypeface(tf);
        }
    }

}

/*
 * Process-wide singleton that fetches stories from NoticeServer on worker threads, parses the JSON
 * replies into PreviewData, and caches sections, stories, pictures and the related list in maps.
 * Screens start a load with a Handler and, once the handler receives success, read the cached
 * results through the getters. Every story parsed by any request lands in the story cache, which
 * getCachedPreview and getURL read. instance() needs an NNActivity to have run onCreate first.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cyvivik.NinerNoise.NNActivity;
import com.cyvivik.NinerNoise.R;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stories the screens show, fetched through NoticeServer and kept in memory. Every load runs
 * off the main thread and ends by sending its handler what = the result code, 0 for success.
 */
public class NewsData {
    private static NewsData mInstance = null;

    private Context mContext;
    /**
     * Bound to the main looper, so image views are always updated on the UI thread even though the
     * fetches run on workers.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HashMap<String, SectionData> mSections = new HashMap<String, SectionData>();
    private HashMap<Long, PreviewData> mStories = new HashMap<Long, PreviewData>();
    private HashMap<Long, Bitmap> mImages = new HashMap<Long, Bitmap>();
    private Vector<PreviewData> mRelated = new Vector<PreviewData>();
    /**
     * Stays -1 until getURL returns a page for some story.
     */
    private long mCurrentArticle = -1;

    public static synchronized NewsData instance() {
        if (mInstance == null) {
            // Needs an NNActivity to have run onCreate, or getLastCreated() is null; only the
            // application context is kept, not the activity.
            mInstance = new NewsData(NNActivity.getLastCreated().getApplicationContext());
        }
        return mInstance;
    }

    private NewsData(Context context) {
        mContext = context;
    }

    /**
     * Loads the first story of each section in turn and stops at the first failure.
     */
    public void loadSections(final String[] sections, final Handler h) {
        new Thread(new Runnable() {
            public void run() {
                int resultCode = NoticeServer.RESULT_SUCCESS;
                // The loop condition stops after the first failing section. With sections a, b, c
                // and b failing, c is never requested and the handler gets b's code. Sections
                // loaded before the failure stay cached.
                for (int i = 0; i < sections.length && resultCode == NoticeServer.RESULT_SUCCESS; i++) {
                    resultCode = fetchSection(sections[i], 1);
                }
                // An empty array sends success at once without making any request.
                h.sendEmptyMessage(resultCode);
            }
        }).start();
    }

    /**
     * Loads the section's newest count stories; count is the total wanted, not an increment.
     */
    public void loadMorePreviews(final String section, final int count, final Handler h) {
        new Thread(new Runnable() {
            public void run() {
                h.sendEmptyMessage(fetchSection(section, count));
            }
        }).start();
    }

    public SectionData getSectionPreviews(String section) {
        synchronized (mSections) {
            return mSections.get(section);
        }
    }

    public void loadStory(final long storyID, final Handler h) {
        new Thread(new Runnable() {
            public void run() {
                // The story ID is appended to the request prefix as decimal text.
                NoticeServer.ServerResults results = server().sendRequest(NoticeServer.GET_STORY_REQUEST + storyID);
                int resultCode = results.resultCode;
                if (resultCode == NoticeServer.RESULT_SUCCESS) {
                    try {
                        // The only result is the story cached by parsePreview; the handler gets
                        // just the code.
                        parsePreview(new JSONObject(results.jsonData).getJSONObject("incident"));
                    } catch (Exception e) {
                        // Malformed JSON, or a missing id, headline or time, turns a server
                        // success into RESULT_FAILURE_NO_DATA.
                        resultCode = NoticeServer.RESULT_FAILURE_NO_DATA;
                    }
                }
                h.sendEmptyMessage(resultCode);
            }
        }).start();
    }

    public PreviewData getCachedPreview(long storyID) {
        synchronized (mStories) {
            return mStories.get(storyID);
        }
    }

    /**
     * The page of the story, which becomes the current article; null when it has none.
     */
    public String getURL(long storyID) {
        PreviewData p = getCachedPreview(storyID);
        // An empty url counts as none, and then the current article is left unchanged.
        if (p == null || p.url == null || p.url.length() == 0)
            return null;
        mCurrentArticle = storyID;
        return p.url;
    }

    public long getCurrentArticle() {
        return mCurrentArticle;
    }

    public void loadRelated(final long storyID, final Handler h) {
        new Thread(new Runnable() {
            public void run() {
                Vector<PreviewData> related = new Vector<PreviewData>();
                int resultCode = fetchPreviews(NoticeServer.INCIDENTS_BY_ID + storyID, related);
                if (resultCode == NoticeServer.RESULT_SUCCESS) {
                    synchronized (mRelated) {
                        // The list is replaced whole rather than filled in place, so a failed load
                        // keeps the previous list.
                        mRelated = related;
                    }
                }
                h.sendEmptyMessage(resultCode);
            }
        }).start();
    }

    public Vector<PreviewData> getRelated() {
        synchronized (mRelated) {
            return mRelated;
        }
    }

    /**
     * The story's picture once loadImage has fetched it, else null.
     */
    public Bitmap getBitmap(long imageID) {
        synchronized (mImages) {
            return mImages.get(imageID);
        }
    }

    /**
     * Shows a section's own thumbnail, and hides the view when the section has none.
     */
    public void loadImage(Bitmap thumbnail, ImageView img) {
        img.setImageBitmap(thumbnail);
        img.setVisibility(thumbnail == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches a story's picture off the main thread and shows it, with the small overlay on top
     * when the story is a video.
     */
    public void loadImage(final long imageID, final boolean thumbnail, final ImageView img, final boolean video) {
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bm = server().loadImage(imageID, thumbnail);
                // A failed fetch leaves the view as it was and caches nothing.
                if (bm == null)
                    return;
                synchronized (mImages) {
                    // Keyed by image ID alone; the thumbnail flag is not part of the key.
                    mImages.put(imageID, bm);
                }
                mMainHandler.post(new Runnable() {
                    public void run() {
                        Drawable d = new BitmapDrawable(mContext.getResources(), bm);
                        if (video) {
                            // The overlay is the second layer, so it is drawn over the picture.
                            d = new LayerDrawable(new Drawable[] { d, mContext.getResources().getDrawable(R.drawable.small_overlay) });
                        }
                        img.setImageDrawable(d);
                        img.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    private NoticeServer server() {
        return NoticeServer.instance(mContext);
    }

    private int fetchSection(String section, int count) {
        Vector<PreviewData> previews = new Vector<PreviewData>();
        // The request is built from the URL-encoded section name and the count; for example,
        // section "Top News" with count 5 appends "Top+News&count=5".
        int resultCode = fetchPreviews(NoticeServer.INCIDENT_REQUEST + URLEncoder.encode(section) + "&count=" + count, previews);
        if (resultCode == NoticeServer.RESULT_SUCCESS) {
            synchronized (mSections) {
                // A successful fetch replaces the section's whole entry, so loading 10 stories and
                // then 1 leaves just 1.
                mSections.put(section, SectionData.createSection(section, mContext, previews));
            }
        }
        return resultCode;
    }

    /**
     * Fills the list with the stories of a reply of the form {"incidents": [story, ...]}.
     */
    private int fetchPreviews(String request, Vector<PreviewData> previews) {
        NoticeServer.ServerResults results = server().sendRequest(request);
        if (results.resultCode != NoticeServer.RESULT_SUCCESS)
            return results.resultCode;
        try {
            JSONArray stories = new JSONObject(results.jsonData).getJSONArray("incidents");
            for (int i = 0; i < stories.length(); i++) {
                // One bad story fails the whole reply, though the stories parsed before it are
                // already in the story cache.
                previews.add(parsePreview(stories.getJSONObject(i)));
            }
        } catch (Exception e) {
            return NoticeServer.RESULT_FAILURE_NO_DATA;
        }
        return NoticeServer.RESULT_SUCCESS;
    }

    private PreviewData parsePreview(JSONObject story) throws Exception {
        PreviewData p = new PreviewData();
        p.storyID = story.getLong("id");
        // Optional fields fall back to -1, an empty string or 0; id, headline and time are
        // required and throw when absent.
        p.imageID = story.optLong("image_id", -1);
        p.url = story.optString("url", "");
        p.origUrl = story.optString("orig_url", "");
        p.movieUrl = story.optString("movie_url", "");
        p.headline = story.getString("headline");
        p.source = story.optString("source", "");
        // The server's time is in seconds; for example, 1000 becomes 1,000,000 ms after the epoch.
        p.time = new Date(story.getLong("time") * 1000);
        p.teaser = story.optString("teaser", "");
        p.relatedCount = story.optInt("related_count", 0);
        synchronized (mStories) {
            // Keyed by story ID, so a later parse of the same story replaces the cached copy.
            mStories.put(p.storyID, p);
        }
        return p;
    }
}

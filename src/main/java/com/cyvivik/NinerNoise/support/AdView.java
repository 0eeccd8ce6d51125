/*
 * Shows one ad at a time inside a RelativeLayout, switching among a clickable default banner, an
 * AdWhirl rotation layout, an AdMarvel view and two notice-ad layouts (a full image, or an icon
 * with a title). initAd must run once after the child views are inflated: it finds them, builds
 * the AdWhirl layout and leaves the AdWhirl layout showing. The AdWhirl delegate routes callbacks
 * to the show methods, and every branch that switches ads makes exactly one of the five views
 * visible. Notice ads come from an asynchronous NoticeServer request; its handler parses the JSON
 * into mNoticeAd, the state the notice methods share, and then runs showNoticeAd again.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelView;
import com.adwhirl.AdWhirlLayout;
import com.cyvivik.NinerNoise.NNActivity;
import com.cyvivik.NinerNoise.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    /**
     * Host activity, set by initAd. It supplies resources and window metrics, starts the click
     * intents, and is checked with isDead before a late notice response is applied.
     */
    private NNActivity mActivity;
    private AdWhirlLayout mAdWhirlLayout;
    private AdMarvelView mAdMarvelAd;
    private LinearLayout mDefaultAd;
    private ImageView mNoticeImageAd;
    private LinearLayout mNoticeIconAd;

    private Settings mSettings = null;
    /**
     * Last notice parsed from a successful server response. It is null until one arrives and is
     * reset to null after a parse failure.
     */
    private NoticeAd mNoticeAd = null;
    /**
     * Created with the view so that initAdWhirl can register it as soon as the AdWhirl layout
     * exists.
     */
    private AdWhirlDelegate mAdWhirlDelegate = new AdWhirlDelegate();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called after inflation, because the children are looked up by id. Order matters: the
     * lookups come first, and initAdWhirl must run before showDefaultAd because every show method
     * changes mAdWhirlLayout's visibility.
     */
    public void initAd (NNActivity activity) {
        mActivity = activity;

        mNoticeImageAd = (ImageView) findViewById(R.id.notice_image_ad);
        mNoticeIconAd = (LinearLayout) findViewById(R.id.notice_icon_title_ad);
        mAdMarvelAd = (AdMarvelView) findViewById(R.id.ad);

        mDefaultAd = (LinearLayout) findViewById(R.id.default_ad);
        mSettings = Settings.instance();

        initDefaultAd();
        initAdWhirl ();

        showDefaultAd ();

        // The default ad is visible only until this call, which leaves the AdWhirl layout showing;
        // later switches come through the delegate callbacks.
        showAdWhirlAd();
    }

    /**
     * Sizes the AdWhirl layout to the full screen width and 52 density-independent pixels high.
     * For example, a 480-pixel-wide screen at density 1.5 gives 480 by 78 pixels. The layout's id
     * comes from a string resource.
     */
    protected void initAdWhirl () {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mAdWhirlLayout = new AdWhirlLayout(mActivity, mActivity.getResources().getString(R.string.adwhirl_id));
        mAdWhirlLayout.setAdWhirlInterface(mAdWhirlDelegate);
        LinearLayout.LayoutParams adWhirlLayoutParams = new LinearLayout.LayoutParams(
                metrics.widthPixels, (int) (52 * metrics.density));
        addView (mAdWhirlLayout, adWhirlLayoutParams);
    }

    /**
     * Makes the fallback banner clickable; a click opens a fixed address through an ACTION_VIEW
     * intent.
     */
    protected void initDefaultAd () {
        mDefaultAd.setVisibility(View.VISIBLE);

        mDefaultAd.setFocusable(true);
        mDefaultAd.setClickable(true);

        mDefaultAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://publisher.example"));
                mActivity.startActivity(intent);
            }
        });

    }

    /**
     * Each show method sets the same five views, making one visible and the rest GONE so they take
     * no space. A new ad view would have to be hidden in every one of them.
     */
    protected void showDefaultAd () {
        mDefaultAd.setVisibility(View.VISIBLE);
        mAdMarvelAd.setVisibility(View.GONE);
        mAdWhirlLayout.setVisibility(View.GONE);
        mNoticeImageAd.setVisibility(View.GONE);
        mNoticeIconAd.setVisibility(View.GONE);
    }

    protected void showAdWhirlAd () {
        mDefaultAd.setVisibility(View.GONE);
        mAdMarvelAd.setVisibility(View.GONE);
        mAdWhirlLayout.setVisibility(View.VISIBLE);
        mNoticeImageAd.setVisibility(View.GONE);
        mNoticeIconAd.setVisibility(View.GONE);
    }

    /**
     * The coordinates are sent as "lat,lng", for example "37.5,-122.3", when a location is known.
     */
    protected void showAdMarvelAd () {
        mDefaultAd.setVisibility(View.GONE);
        mAdMarvelAd.setVisibility(View.VISIBLE);
        mAdWhirlLayout.setVisibility(View.GONE);
        mNoticeImageAd.setVisibility(View.GONE);
        mNoticeIconAd.setVisibility(View.GONE);
        // With no known location, the request goes out with an empty target map.
        Map<String, String> targetParams = new HashMap<String, String>();
        Location l = mSettings.getLocation();
        if (l != null)
            targetParams.put("GEOLOCATION", l.getLatitude() + "," + l.getLongitude());
        mAdMarvelAd.requestNewAd(targetParams);
    }

    /**
     * Callback target for the AdWhirl layout; each method only switches to the matching ad
     * display.
     */
    class AdWhirlDelegate implements AdWhirlLayout.AdWhirlInterface {
        @Override
        public void adWhirlGeneric() {
            showAdWhirlAd();
        }

        public void showAdMarvel() {
            showAdMarvelAd();
        }

        public void showNotice() {
            showNoticeAd();
        }

    }

    /**
     * Starts a fresh notice request, then acts on whatever notice is currently held. Type 0 shows
     * the image layout, 1 the icon-and-title layout, and any other type falls back to the default
     * banner. With no notice yet, or an invalid one, the display is left unchanged. When the
     * request succeeds, its handler stores the new notice and calls this method again.
     */
    protected synchronized void showNoticeAd () {
        loadNoticeAd();

        if (mNoticeAd != null  &&  mNoticeAd.isValid()) {
            int t = mNoticeAd.getType();
            if (t == 0)
                showNoticeImageAd();
            else if (t == 1)
                showNoticeIconTitleAd();
            else {
                mDefaultAd.setVisibility(View.VISIBLE);
                mAdMarvelAd.setVisibility(View.GONE);
                mAdWhirlLayout.setVisibility(View.GONE);
                mNoticeImageAd.setVisibility(View.GONE);
                mNoticeIconAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mNoticeAd must be non-null. The image is fetched off the main thread. Any failure is only
     * logged, and the view keeps its previous drawable.
     */
    protected synchronized void showNoticeImageAd () {
        if (mNoticeAd.isValid()) {
            mDefaultAd.setVisibility(View.GONE);
            mAdMarvelAd.setVisibility(View.GONE);
            mAdWhirlLayout.setVisibility(View.GONE);
            mNoticeImageAd.setVisibility(View.VISIBLE);
            mNoticeIconAd.setVisibility(View.GONE);
            loadNoticeImage(mNoticeAd.getValue("image"), mNoticeImageAd, "Failed to load ad image");
            // A click handler is attached only when the notice has a non-empty url.
            if (mNoticeAd.getValue("url").length() > 0) {
                mNoticeImageAd.setFocusable(true);
                mNoticeImageAd.setClickable(true);
                final Uri url = Uri.parse(mNoticeAd.getValue("url"));
                mNoticeImageAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                url);
                        mActivity.startActivity(intent);
                    }
                });
            }
        } else
            Log.e("AdView.showNoticeImageAd", "Failure to show ad");
    }

    protected synchronized void showNoticeIconTitleAd () {
        // Here the click handler is attached whatever the url holds. An invalid notice leaves the
        // display unchanged, with nothing logged.
        if (mNoticeAd.isValid()) {
            mDefaultAd.setVisibility(View.GONE);
            mAdMarvelAd.setVisibility(View.GONE);
            mAdWhirlLayout.setVisibility(View.GONE);
            mNoticeImageAd.setVisibility(View.GONE);
            mNoticeIconAd.setVisibility(View.VISIBLE);

            mNoticeIconAd.setFocusable(true);
            mNoticeIconAd.setClickable(true);
            final Uri url = Uri.parse(mNoticeAd.getValue("url"));
            mNoticeIconAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            url);
                    mActivity.startActivity(intent);
                }
            });

            // The icon and title views are children of the icon layout, so they are looked up
            // inside it. The icon arrives asynchronously, while the title is set at once.
            ImageView icon = (ImageView) mNoticeIconAd.findViewById(R.id.notice_icon_title_ad_icon);
            loadNoticeImage(mNoticeAd.getValue("icon"), icon, "Failed to load ad icon");

            String titleStr = mNoticeAd.getValue("title");
            TextView title = (TextView) mNoticeIconAd.findViewById(R.id.notice_icon_title_ad_title);
            title.setText(titleStr);

        }
    }

    /**
     * Fetches an ad's picture off the main thread and shows it in the view. A failure is only
     * logged.
     */
    private void loadNoticeImage (final String src, final ImageView view, final String error) {
        // Each call starts its own thread, so the network read stays off the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL imgUrl = new URL(src);
                    InputStream is = imgUrl.openStream();
                    final Drawable drawable = Drawable.createFromStream(is, "none");
                    is.close();
                    // Views may only be changed on the main thread, so the decoded drawable is
                    // handed back through view.post.
                    view.post(new Runnable() {
                        public void run() {
                            view.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    Log.e("AdView.loadNoticeImage", error);
                }
            }
        }).start();
    }

    protected void loadNoticeAd () {
        // The no-argument Handler binds to the calling thread's looper, so handleMessage runs on
        // that thread. Responses that arrive after the activity has died are dropped.
        NoticeServer.instance(mActivity.getApplicationContext()).sendRequestAsync (NoticeServer.REQUEST_NOTICE_AD, new Handler() {
            public void handleMessage (Message msg) {
                synchronized (this) {
                    if (mActivity.isDead())
                        return;
                    super.handleMessage(msg);
                    Bundle bundle = msg.getData();
                    int resultCode = bundle.getInt(NoticeServer.RESULT_CODE_KEY);
                    String results = bundle.getString(NoticeServer.DATA_KEY);
                    // Only RESULT_SUCCESS is acted on; other result codes leave mNoticeAd as it
                    // was.
                    if (resultCode == NoticeServer.RESULT_SUCCESS) {
                        try {
                            JSONObject json = new JSONObject(results);
                            mNoticeAd = new NoticeAd(json);
                            showNoticeAd();
                        } catch (Exception e) {
                            mNoticeAd = null;
                        }
                    }
                }
            }
        });
    }
}

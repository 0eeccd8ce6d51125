/*
 * Shows one news story in a WebView and manages the controls around it: back and forward arrows, a
 * refresh button that doubles as cancel, a progress bar, an optional related-articles panel, an
 * optional share menu and a video panel. On each resume the story ID is read from the intent; a
 * plain "url" extra is loaded directly instead. loadArticle takes the story's preview from
 * NewsData's cache, or asks NewsData to fetch it and calls itself again on success. The
 * WebViewClient keeps the progress and navigation state in step with page loads and routes media
 * and store links to other activities. mWebInProgress and the progress bar are guarded by the
 * activity's monitor.
 */
package com.cyvivik.NinerNoise;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivik.NinerNoise.support.ArticlePreview;
import com.cyvivik.NinerNoise.support.NewsData;
import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.PreviewData;
import com.cyvivik.NinerNoise.support.Settings;

public class ReaderActivity extends NNActivity {
	/**
	 * Intent extra key holding the story ID; a missing extra reads as -1, which loadArticle
	 * ignores.
	 */
	public static final String STORY_ID_EXTRA = "story_id";
	
	/**
	 * Shared NewsData instance that supplies cached previews, story URLs, bitmaps and related
	 * lists.
	 */
	private NewsData mNewsData;
	private ImageButton mPrevButton;
	private ImageButton mNextButton;
	private WebView mWebView;
	private ImageButton mRefreshButton;
	private ProgressBar mWebProg;
	/**
	 * Shade laid over the page while the related panel or share menu is open; tapping it closes
	 * them.
	 */
	private LinearLayout mShadeView;
	private LinearLayout mRelatedView;
	private Animation mMenuInAnim;
	private Animation mMenuOutAnim;
	/**
	 * Re-read from the intent on every resume, so it follows whatever onNewIntent stored.
	 */
	private long mStoryID = -1;
	/**
	 * True from onPageStarted until the page finishes, fails or is cancelled; the refresh button
	 * uses it to choose between reload and stop.
	 */
	private boolean mWebInProgress = false;
	
	/**
	 * 44x44 thumbnail with the play overlay drawn on it; the previous one is recycled before it is
	 * replaced.
	 */
	private Bitmap mVideoBitmap = null;
	/**
	 * Movie URL of the current story, passed to VideoActivity by playVideo; empty until a story
	 * with a movie is shown.
	 */
	private String mVideoURL = "";
	// The story whose video was last played directly, so coming back from the player does not
	// start it again.
	private long mPlayedStoryID = -1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader);
        
    	mNewsData = NewsData.instance();
        // Must run before loadRelated calls ArticlePreview.makePreview.
        ArticlePreview.init(getApplicationContext());
        
        mShadeView = (LinearLayout) findViewById(R.id.shade_view);
        mShadeView.setOnClickListener(
        	new View.OnClickListener() {
                public void onClick(View v) {
                	hideSecondaryView();
                }
            });

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
    	backButton.setOnClickListener(
    		new View.OnClickListener() {
                public void onClick(View view) {
                	finish();
                }
           	});
        
    	// Feature checks decide which optional parts are wired; the hide methods repeat the same
    	// checks.
    	if (isRelatedFeaturePresent())
    		initRelatedView();

    	if (isShareFeaturePresent())
    		initShareMenu();
    	
    	LinearLayout webControls = (LinearLayout) findViewById(R.id.web_controls);
    	if (areReaderWebControlsPresent())
    		webControls.setVisibility(View.VISIBLE);
    	else
    		webControls.setVisibility(View.GONE);
    	
    	TextView mainTitle = (TextView) findViewById(R.id.main_title);
		ImageButton aboutIcon = (ImageButton) findViewById(R.id.about_button);
    	if (isReaderTitlePresent())
    	{
    		mainTitle.setVisibility(View.VISIBLE);
    		aboutIcon.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		mainTitle.setVisibility(View.GONE);
    		aboutIcon.setVisibility(View.GONE);
    	}
    	
    	// Both arrows start disabled; setNavState later enables them from the WebView's history.
    	mPrevButton = (ImageButton) findViewById(R.id.prev_button);
		mPrevButton.setEnabled(false);
		mNextButton = (ImageButton) findViewById(R.id.next_button);
		mNextButton.setEnabled(false);
        mPrevButton.setOnClickListener(
            	new View.OnClickListener() {
            		public void onClick(View view) {
                		loadPrev();
            		}
            	});
        mNextButton.setOnClickListener(
            	new View.OnClickListener() {
            		public void onClick(View view) {
                		loadNext();
            		}
            	});

		mWebView = (WebView) findViewById(R.id.web_view);
    	mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
    	mWebView.getSettings().setBuiltInZoomControls(true);
    	
    	mRefreshButton = (ImageButton) findViewById(R.id.refresh_button);
    	mRefreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_button));
    	mRefreshButton.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    // Holds the activity's lock, the same one startWebProgress and stopWebProgress
                    // take, so reading mWebInProgress and acting on it are not interleaved with
                    // them. With no load running the page is reloaded and the icon becomes the X;
                    // otherwise loading is stopped and the arrows and progress bar are reset.
                    synchronized(ReaderActivity.this)
                    {
                        if (mWebInProgress == false)
                        {
                        	Log.i("RefreshButton click listener", "*** RELOAD ***");
                        	mRefreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.x_button));
                        	mWebView.reload();
                        }
                        else
                        {
                            Log.i("RefreshButton click listener", "*** CANCEL ***");
                        	mRefreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_button));
                            mWebView.stopLoading();
                            setNavState();
                            stopWebProgress();
                        }
                    }
                }
            });

        // onPageStarted turns the progress display on, while onPageFinished and onReceivedError
        // turn it off; all three refresh the arrows, because each load can change the history.
        WebViewClient webListener = new WebViewClient() {
        
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("onPageFinished", "*** INSIDE WEBVIEWCLIENT ***");
                super.onPageFinished(view, url);
                setNavState();                
                stopWebProgress();
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("onReceivedError", "*** INSIDE WEBVIEWCLIENT ***");
                setNavState();                
                stopWebProgress();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
                Log.i("onPageStarted", "*** INSIDE WEBVIEWCLIENT ***");
                super.onPageStarted(view, url, favIcon);
                setNavState();
                synchronized(this) {
                    startWebProgress();
                }
            }

        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{
        		// Routes every clicked link and always returns true, so the WebView never loads a
        		// link on its own. mp4 or 3gp links open VideoActivity with the story's mVideoURL,
        		// not the clicked link, and only when catch_video_web_clicks is "true"; otherwise
        		// they fall through. For example, a link ending in "a.mp3" goes to playAudio,
        		// market, rtsp and vnd.youtube links go to an outside viewer, and anything else is
        		// loaded into this WebView.
        		if (isVideoWebClicksEnabled() && (url.endsWith("mp4") || url.endsWith("3gp")))
        		{
        			playVideo();
        		}
        		else if (url.endsWith("mp3"))
        		{
        			playAudio(url);
        		}
        		else if (url.contains("market.android.com") || url.startsWith("market://") ||
        				url.startsWith("rtsp://") || url.startsWith("vnd.youtube:"))
        		{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
        		}
        		else
        		{
        			mWebView.loadUrl(url);
        		}
                
        		return true;
           	}
        };
        mWebView.setWebViewClient(webListener);
        
    	// The thumbnail and the button both start playback of mVideoURL.
    	ImageButton videoImage = (ImageButton) findViewById(R.id.video_image);
    	Button videoButton = (Button) findViewById(R.id.video_button);
    	View.OnClickListener videoClickListener = new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
            	playVideo();
    		}
    	};
		videoImage.setOnClickListener(videoClickListener);
		videoButton.setOnClickListener(videoClickListener);
    	
        // One pair of animations serves both the related panel and the share menu.
        mMenuInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_in_anim);
        mMenuOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_out_anim);
    }
    
    @Override
    public void onResume()
    {
    	// Leaves 48 pixels at the bottom in portrait when ads are enabled.
    	if (getResources().getString(R.string.show_ads).equals("true") &&
    			getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    		findViewById(R.id.main_view).setPadding(0, 0, 0, 48);
    	
    	// Hides any soft keyboard still up for the reader's window.
    	View reader = findViewById(R.id.reader_view);
        IBinder token = reader.getWindowToken();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(token, 0);
		
		// Hidden on every resume; loadArticle shows it again only for a story with a movie.
		View videoPanel = findViewById(R.id.video_panel);
		videoPanel.setVisibility(View.GONE);
		
		mStoryID = getIntent().getLongExtra(STORY_ID_EXTRA, -1);

		// A "url" extra skips the story lookup, the notification cancel and the mInit check.
		String url = getIntent().getStringExtra("url");
		if (url != null)
		{
			loadOrphanURL(url);
		}
		else
		{
	    	// Clears the notification posted for this story, whose ID is the story ID cast to int:
	    	// story 12 clears notification 12.
	    	NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	nm.cancel((int) mStoryID);
			
			// Until the base class has run init(), the article is not loaded here, because init()
			// loads it itself.
			if (mInit)
	    		loadArticle(mStoryID);
		}

		super.onResume();
    }

    @Override
    public void onPause()
    {
    	stopWebProgress();
    	hideSecondaryView();
    	super.onPause();
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	
        // getIntent() keeps returning the intent the activity started with, so the new ID is
        // written into it for onResume to read. The old extra is removed first, so a negative or
        // missing ID leaves no extra and onResume reads -1.
        long storyID = intent.getLongExtra(STORY_ID_EXTRA, -1);
        getIntent().removeExtra(STORY_ID_EXTRA);
        if (storyID >= 0)
        	getIntent().putExtra(STORY_ID_EXTRA, storyID);
    }
    
    /**
     * Loads a story in two passes when needed. Without a cached preview it asks NewsData to load
     * the story; on success the handler calls this method again, which should then find the
     * preview, and on failure it shows the bundled not_found page. With a preview it sets up the
     * video panel, builds the final URL and loads it. A negative ID does nothing beyond the
     * orientation step.
     */
    public void loadArticle(final long storyID)
    {
    	String section = getIntent().getStringExtra("section");
    	// No section means the sensor decides the orientation; a section listed as landscape or
    	// portrait in the settings locks it; any other section leaves the orientation as it is.
    	if (section == null)
    	{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
    	}
    	else
    	{
        	if (mSettings.isLandscapeSection(section))
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	else if (mSettings.isPortraitSection(section))
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
		
    	if (storyID >= 0)
    	{
    		View videoPanel = findViewById(R.id.video_panel);
    		videoPanel.setVisibility(View.GONE);
    		
        	PreviewData p = mNewsData.getCachedPreview(storyID);
        	if (p == null)
        	{
                mNewsData.loadStory(storyID, new Handler() {
                	@Override
					public void handleMessage(Message msg) {
                		if (msg.what == NoticeServer.RESULT_SUCCESS)
                		{
                			loadArticle(storyID);
                		}
                		else
                		{
                			Log.e("ReaderActivity.loadArticle", "*** Failed to load story " + storyID + " ***");
                			
                			View videoPanel = findViewById(R.id.video_panel);
                    		videoPanel.setVisibility(View.GONE);
                			
                			mWebView.loadUrl("file:///android_asset/not_found.html");
                		}
                    }
                });
        	}
        	else
        	{
            	// A non-empty movieUrl marks a video story.
            	if (p.movieUrl.length() > 0)
            	{
            		if (isVideoPanelUsed())
            			videoPanel.setVisibility(View.VISIBLE);
            		
            		mVideoURL = p.movieUrl;
            		
                	ImageButton videoImg = (ImageButton) findViewById(R.id.video_image);
                	boolean playDirectly = false;
                	// Checks the story's own url, not movieUrl; note that "mp4" is matched without
                	// its dot.
                	if (p.url.endsWith("mp4") || p.url.endsWith(".mkv") ||
                			p.url.endsWith(".h264") || p.url.endsWith(".avi"))
                		playDirectly = true;
                	
                	// Returning from VideoActivity resumes this activity, which loads the same
                	// story again. Recording the ID stops a second launch: story 7 plays once and
                	// sets mPlayedStoryID to 7, and the next load of 7 shows the thumbnail
                	// instead.
                	if (playDirectly && mPlayedStoryID != storyID)
                	{
                		mPlayedStoryID = storyID;
                		playVideo();
                	}
                	else
                	{
                		// Only a positive imageID is looked up; without a bitmap the thumbnail is
                		// hidden.
                		Bitmap source = (p.imageID > 0) ? mNewsData.getBitmap(p.imageID) : null;
                		if (source == null)
                		{
                			videoImg.setVisibility(View.GONE);
                		}
                		else
                		{
                			if (mVideoBitmap != null)
                				mVideoBitmap.recycle();
                		
                			// The scaled bitmap is copied as mutable so a Canvas can draw on it,
                			// then the scaled intermediate is recycled.
                			Bitmap scaledSource = Bitmap.createScaledBitmap(source, 44, 44, true);
                			mVideoBitmap = scaledSource.copy(scaledSource.getConfig(), true);
                			Canvas canvas = new Canvas(mVideoBitmap);
                			scaledSource.recycle();
                    	
                			// Play overlay drawn at the top-left corner of the 44x44 thumbnail.
                			Bitmap overlay = ((BitmapDrawable) getResources().getDrawable(R.drawable.small_overlay)).getBitmap();
                			canvas.drawBitmap(overlay, 0, 0, null);
                        
                			videoImg.setVisibility(View.VISIBLE);
                			videoImg.setBackgroundDrawable(new BitmapDrawable(mVideoBitmap));
                		}
                	}
            	}
            	else
            	{
            		videoPanel.setVisibility(View.GONE);
            	}
            	
                String url = mNewsData.getURL(storyID);
                // No URL for this ID sends the user to NoticeNewsActivity and closes the reader.
                if (url == null)
                {
                	Intent i = new Intent(this, NoticeNewsActivity.class);
                	startActivity(i);
                	finish();
                }
                else
                {
                    // StoryBody pages get the font size and device token appended with "&", so
                    // their URL must already hold a query string. A font multiplier of 1.5 gives
                    // font_size=18 (1.5 * 12, cast to int).
                    if (url.contains("StoryBody"))
                    {
                    	float fontSizeMultiplier = mSettings.getFontMultiplier();
                    	url += "&font_size=" + ((int) (fontSizeMultiplier * 12));
                    	url += "&deviceToken=" + Settings.getDeviceToken(this);
                    }

            		String currentUrl = mWebView.getUrl();
            		Log.i("*** LOAD ARTICLE ***", "url = " + url + ", currentUrl = " + currentUrl);
                	
                	setNavState();
                    mWebView.loadUrl(url);
                    
                	if (isRelatedFeaturePresent())
                	{
                		ImageButton relatedButton = (ImageButton) findViewById(R.id.related_button);
                		// Reads the same cached preview again; the related button shows, and
                		// loadRelated runs, only when it reports related articles.
                		int count = mNewsData.getCachedPreview(storyID).relatedCount;
                		if (count > 0)
                		{
                    		relatedButton.setVisibility(View.VISIBLE);
                    		loadRelated();
                		}
                		else
                		{
                    		relatedButton.setVisibility(View.GONE);
                		}
                	}
                }
        	}
    	}
    }
    
    /**
     * Loads a URL that has no story data behind it. The intent must carry a "section" extra, since
     * it is compared directly; built-in zoom controls are turned on only for the "Weather"
     * section. The related button is hidden because there is nothing related to show.
     */
    public void loadOrphanURL(String url)
    {
    	String section = getIntent().getStringExtra("section");
    	
    	boolean isWeather = section.equals("Weather");
    	mWebView.getSettings().setBuiltInZoomControls(isWeather);

		String currentUrl = mWebView.getUrl();
		Log.i("*** LOAD ARTICLE ***", "url = " + url + ", currentUrl = " + currentUrl);
    	
    	setNavState();
        mWebView.loadUrl(url);
        
    	if (isRelatedFeaturePresent())
    	{
    		ImageButton relatedButton = (ImageButton) findViewById(R.id.related_button);
    		relatedButton.setVisibility(View.GONE);
    	}
    }
    
    /**
     * After the base setup, places an ad when the standard position is to be filled and loads the
     * current story; from then on onResume loads stories itself because mInit is set.
     */
    @Override
    protected void init()
    {
    	super.init();
		
        if (fillStandardAdPosition())
        	initAd();
		
        loadArticle(mStoryID);
    }
    
    private void loadPrev()
    {
    	// The arrows are set again here and also on every page callback, so they match the history
    	// once the new page starts.
    	mWebView.goBack();
    	setNavState();
    }
    
    private void loadNext()
    {
    	mWebView.goForward();
    	setNavState();
    }

    /**
     * Enables each arrow only when the WebView has history in that direction.
     */
    private void setNavState()
    {
		mPrevButton.setEnabled(mWebView.canGoBack());
		mNextButton.setEnabled(mWebView.canGoForward());
    }
    
    /**
     * Closes every secondary view and undoes what the show methods did. setNavState runs last, so
     * if the title-bar loop re-enabled the arrows they are set back from history.
     */
    private void hideSecondaryView()
    {
    	mShadeView.setVisibility(View.GONE);
		setTitleBarEnabled(true);
    	if (isRelatedFeaturePresent())
    		hideRelatedView();
    	if (isShareFeaturePresent())
    		hideShareMenu();
		setNavState();
    }
    
    private void initRelatedView()
    {
		ImageButton relatedButton = (ImageButton) findViewById(R.id.related_button);
		relatedButton.setVisibility(View.VISIBLE);
		relatedButton.setOnClickListener(
	    		new View.OnClickListener() {
	                public void onClick(View view) {
	                	showRelatedView();
	                }
	           	});
        
		mRelatedView = (LinearLayout) findViewById(R.id.related_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRelatedView.getLayoutParams();
		// The related panel takes half the display height.
		params.height = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
		mRelatedView.setLayoutParams(params);    	
    }
    
    /**
     * Fetches the related articles of NewsData's current article and fills the panel's list. The
     * handler returns early if the activity is dead, so no views are touched after it ends. On
     * success the list is cleared and rebuilt, one preview view per item. On failure a connection
     * alert offers to retry by calling this method again. stopProgress runs in both cases,
     * matching the startProgress before the request.
     */
    private void loadRelated()
    {
        Handler h = new Handler() { 
			public void handleMessage(Message msg) {
				synchronized(ReaderActivity.this)
				{
					if (isDead())
						return;
				}
				super.handleMessage(msg);
				
				if (msg.what == NoticeServer.RESULT_SUCCESS)
				{
                	LinearLayout articleList = (LinearLayout) mRelatedView.findViewById(R.id.article_list);
                	articleList.removeAllViews();
                	
                	for (PreviewData p : mNewsData.getRelated())
                	{
                        View article = ArticlePreview.makePreview(p, null, mRelatedView);
                        articleList.addView(article);
                    }
				}
				else
				{
					showConnectionAlert(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1)
								{
									loadRelated();
								}
							});
				}
				
				stopProgress();
			}
		};

		startProgress(null, null);
		mNewsData.loadRelated(mNewsData.getCurrentArticle(), h);
    }
    
    private void showRelatedView()
    {
    	mShadeView.setVisibility(View.VISIBLE);
		setTitleBarEnabled(false);
		
		LinearLayout relatedView = (LinearLayout) findViewById(R.id.related_view);
		relatedView.setVisibility(View.VISIBLE);
		relatedView.startAnimation(mMenuInAnim);
    }
    
    private void hideRelatedView()
    {
		LinearLayout relatedView = (LinearLayout) findViewById(R.id.related_view);
		// Animates only when the panel is showing, so hideSecondaryView's repeated calls do
		// nothing while it is hidden.
		if (relatedView.getVisibility() == View.VISIBLE)
		{
			relatedView.startAnimation(mMenuOutAnim);
			relatedView.setVisibility(View.GONE);
		}
    }
    
    private void initShareMenu()
    {
    	ImageButton shareButton = (ImageButton) findViewById(R.id.share_button);
    	shareButton.setVisibility(View.VISIBLE);
    	shareButton.setOnClickListener(
        	new View.OnClickListener() {
            	public void onClick(View view)
            	{
                	showShareMenu();
                }
           	});
    	
    	// Each share action closes the menu and shade before it starts.
    	Button emailButton = (Button) findViewById(R.id.email_share_button);
    	emailButton.setOnClickListener(
    		new View.OnClickListener() {
            	public void onClick(View v) {
            		hideSecondaryView();
            		shareByEmail();
            	}
            });
    	
    	Button twitterButton = (Button) findViewById(R.id.twitter_share_button);
    	twitterButton.setOnClickListener(
    		new View.OnClickListener() {
            	public void onClick(View v) {
            		hideSecondaryView();
            		shareByTwitter();
            	}
            });
    	
    	Button cancelButton = (Button) findViewById(R.id.cancel_share_button);
    	cancelButton.setOnClickListener(
    		new View.OnClickListener() {
            	public void onClick(View v) {
            		hideSecondaryView();
            	}
            });
    }
    
    private void showShareMenu()
    {
    	mShadeView.setVisibility(View.VISIBLE);
		setTitleBarEnabled(false);
		
		LinearLayout shareMenu = (LinearLayout) findViewById(R.id.share_menu);
		shareMenu.setVisibility(View.VISIBLE);
		shareMenu.startAnimation(mMenuInAnim);
    }
    
    /**
     * Like hideRelatedView, only animates out a menu that is visible.
     */
    private void hideShareMenu()
    {
		LinearLayout shareMenu = (LinearLayout) findViewById(R.id.share_menu);
		if (shareMenu.getVisibility() == View.VISIBLE)
		{
			shareMenu.startAnimation(mMenuOutAnim);
			shareMenu.setVisibility(View.GONE);
		}
    }
    
    private void shareByEmail()
    {
		Resources r = getResources();
		
		// An orphan URL or a story that failed to load has no preview, so nothing is shared.
		PreviewData preview = mNewsData.getCachedPreview(mStoryID);
		// An orphan URL or a story that failed to load has no preview to share.
		if (preview == null)
			return;
		
		// Links to origUrl when it is non-empty, else to the story url; the whole headline becomes
		// the link text.
		String s = ((preview.origUrl != null) && (preview.origUrl.length() > 0)) ? preview.origUrl : preview.url;		
		SpannableString ss = new SpannableString(preview.headline);
        ss.setSpan(new URLSpan(s), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        // Body is the localised prefix, a newline, then the linked headline, sent as text/html
        // through a chooser.
        SpannableStringBuilder body = new SpannableStringBuilder(r.getString(R.string.email_body_saw_this_on)).append("\n").append(ss);
        
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, r.getString(R.string.email_subject_saw_this_on));
	    sendIntent.setType("text/html");
	    startActivity(Intent.createChooser(sendIntent, "Email Sharing"));
    }
    
    private void shareByTwitter()
    {
		PreviewData preview = mNewsData.getCachedPreview(mStoryID);
		if (preview == null)
			return;
		
		String s = ((preview.origUrl != null) && (preview.origUrl.length() > 0)) ? preview.origUrl : preview.url;	
		// Uses at most 40 headline characters: a 55-character headline is cut to its first 40,
		// then a space and the stripped link follow. A non-empty twitter_address resource adds "
		// (via @name)".
		String text = preview.headline.substring(0, Math.min(preview.headline.length(), 40)) + " " + stripURL(s);
		s = getResources().getString(R.string.twitter_address);
		if (s != null && !s.equals(""))
		{
			text += " (via @" + s + ")";
		}
		
		// The text is kept in Settings before TwitterActivity is started.
		mSettings.setTwitterText(text);
    	
    	Intent twitterIntent = new Intent(this, TwitterActivity.class);
    	startActivity(twitterIntent);
    }
	
    private void shareByFaceBook()
    {
    }

    private void shareBySMS()
    {
    }
    
    private String stripURL(String url)
    {
    	int j = url.indexOf("http://", url.indexOf("http://") + 1);
    	if (j >= 0)
    		return url.substring(j);
    	
    	return url;
    }
    
    /**
     * Enables or disables each direct child of the title bar, so its buttons do nothing while an
     * overlay is shown.
     */
    private void setTitleBarEnabled(boolean value)
    {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.main_title_bar);
		for (int i = 0; i < titleBar.getChildCount(); i++) {
			View child = titleBar.getChildAt(i);
			child.setEnabled(value);
		}
    }
    
    /**
     * The bar is looked up again after stopWebProgress cleared it, and shown only when the base
     * progress indicator is not running; stopProgress shows it later. The refresh button switches
     * to the X to offer cancelling.
     */
    private synchronized void startWebProgress()
    {
        mWebInProgress = true;
        if (mWebProg == null)
        {
            mWebProg = (ProgressBar) findViewById(R.id.web_prog);
        }
        mWebProg.setProgress(mWebView.getProgress());
        if (!inProgress())
        {
            mWebProg.setVisibility(View.VISIBLE);
        }
        mRefreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.x_button));
        mRefreshButton.invalidate();
    }
    
    /**
     * The flag is always cleared, but the bar and icon are reset only if a bar is being tracked;
     * clearing mWebProg marks the web load as over for stopProgress.
     */
    private synchronized void stopWebProgress()
    {
        mWebInProgress = false;
        if (mWebProg != null)
        {
            mWebProg.setProgress(100);
            mWebProg.setVisibility(View.GONE);
            mWebProg = null;
            mRefreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_button));
            mRefreshButton.invalidate();
        }
    }

    /**
     * Once the base progress ends, shows the web progress bar again if a page load is still being
     * tracked.
     */
    @Override
    public synchronized void stopProgress()
    {
    	super.stopProgress();
    	if (mWebProg != null)
    		mWebProg.setVisibility(View.VISIBLE);
    }

    /**
     * Always plays mVideoURL, whatever started playback.
     */
    private void playVideo()
    {
    	Intent i = new Intent(this, VideoActivity.class);
    	i.putExtra("movie_url", mVideoURL);
    	startActivity(i);
    }
    
    /**
     * Hands the mp3 URL to any app that views audio/mp3.
     */
    private void playAudio(String url)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	Uri data = Uri.parse(url);
    	intent.setDataAndType(data, "audio/mp3");
    	startActivity(intent);
    }
    
    /**
     * Both feature switches are string resources compared with "true"; any other value, casing
     * included, counts as off.
     */
    public boolean isVideoPanelUsed()
    {
    	return getResources().getString(R.string.show_video_panel).equals("true");
    }
    
    public boolean isVideoWebClicksEnabled()
    {
    	return getResources().getString(R.string.catch_video_web_clicks).equals("true");
    }
}

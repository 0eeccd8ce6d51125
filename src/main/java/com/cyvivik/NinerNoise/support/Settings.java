/*
 * Keeps one shared settings object that stores user choices in SharedPreferences and reads section
 * lists from string resources. create must run before initSettings, because initSettings calls
 * straight into the stored instance. initSettingsPrivate opens the preferences, parses the
 * resource lists and picks a location provider. It then starts a thread that sends the app-load
 * request, derives the section list, runs load() to restore the saved state, sets the init flag
 * and posts the result code to the caller's handler. Enabling alerts, or changing a section while
 * alerts are on, registers categories with the server and then starts AlertService.
 */
package com.cyvivik.NinerNoise.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adwhirl.util.AdWhirlUtil;
import com.cyvivik.NinerNoise.AlertService;
import com.cyvivik.NinerNoise.NNActivity;
import com.cyvivik.NinerNoise.R;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings {
	
	private final static String TWITTER_USER = "twitter_user_name";
	private final static String TWITTER_PWD = "twitter_password";
	private final static String TWITTER_TEXT = "twitter_text";
	private final static String REPORT_MSG = "report_msg";
	private final static String REPORT_ATTACHMENTS = "report_attachments";
	private final static String REPORT_CURRENT_PHOTO = "report_current_photo";
	private static final String PREFS = "notice_news_prefs";
	private static final String PREF_THUMB = "pref_thumb";
	private static final String PREF_FIRST = "pref_first";
	private static final String PREF_FONT_SIZE = "pref_font_size";
	private Context mContext;
	private int mFontSize = 12;
	private Date mLastModified = new Date();
	/**
	 * Read and written only under the Settings class lock: by the static synchronized methods and
	 * by the loader's synchronized block.
	 */
	private static boolean mInit = false;
	private static Settings mInstance;
	private boolean mThumbnails = true;
	private Vector<String> mSections = new Vector<String>();
	/**
	 * Set by the loader thread before load() runs. Its length fixes how many entries saveSections
	 * writes.
	 */
	private String[] mloadedSections = null;
	/**
	 * Replaced by the comma-split R.string.default_cats in initSettingsPrivate.
	 */
	private String[] mDefaultSections = { "US", "World", "Business", "Tech", "Science", "Arts", "Health", "Politics", "Sports", "Entertainment" };
	/**
	 * These lists are filled from comma-separated resource strings in initSettingsPrivate; the
	 * is...Section checks test exact, case-sensitive membership.
	 */
	private List<String> mHiddenSectionList = null;
	private List<String> mLandscapeSectionList = null;
	private List<String> mPortraitSectionList = null;
	private List<String> mTersePreviewSectionList = null;
	private List<String> mNoTimestampSectionList = null;
	private List<String> mURLCatList = null;
	private List<String> mOneStorySectionList = null;
	private SharedPreferences mPrefs;
	private boolean mUseNoticeAds = false;
	private LocationManager mLocMgr;
	private String mLocProvider;

	/**
	 * Only the first call builds the instance, so the context passed first is kept; contexts
	 * passed later are ignored.
	 */
	static public Settings create(Context c) {
		if (mInstance == null) {
			mInstance = new Settings(c);
		}
		return mInstance;
	}
	
	/**
	 * Gives null until create has been called.
	 */
	static public Settings instance() {
		// Return the already created settings instance.
		return mInstance;
	}
	
	static synchronized public boolean isInit() {
		return mInit;
	}
	
	/**
	 * Starts loading the settings in the background unless that has already been done.
	 * The handler receives the server result code, or 0 if the settings were already loaded.
	 */
	static public synchronized Settings initSettings(final Context c, final Handler h) {

		// mInit becomes true only after the background load succeeds, so each call made before
		// then starts another load thread.
		if (!mInit) {
			mInstance.initSettingsPrivate(h); 
		}
		else {
			// The app already initialized, no need to do anything.
			h.sendEmptyMessage(NoticeServer.RESULT_SUCCESS);
		}
		
		return mInstance;
	}
	
	public static String getDeviceToken(Context c) {
		TelephonyManager telephonyMgr = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE); 
		// The device ID with the app tag appended; used as the device parameter in app-load and
		// alert-registration requests.
		return telephonyMgr.getDeviceId() + c.getResources().getString(R.string.tag);
	}
	
	public String getTag() {
		return mContext.getResources().getString(R.string.tag);
	}
	
	public Date getLastModified() {
		return mLastModified;
	}

	public boolean getThumbnails() {
		return mThumbnails;
	}
	
	public void setThumbnails(boolean on) {
		// The timestamp is bumped on every visible change so callers comparing getLastModified can
		// tell the display needs refreshing.
		setLastModified();
		mThumbnails = on;
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(PREF_THUMB, mThumbnails);
		editor.commit();
	}
	
	public boolean getFirstTime() {
		return mPrefs.getBoolean(PREF_FIRST, true);
	}
	
	public void setFirstTime(boolean on) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(PREF_FIRST, on);
		editor.commit();
	}
	
	public int getFontSize() {
		return mFontSize;
	}
	
	public void setFontSize(int size) {
		setLastModified();
		mFontSize = size;
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(PREF_FONT_SIZE, mFontSize);
		editor.commit();
	}
	
	public float getFontMultiplier() {
		
		// The stored size maps linearly, with 5 giving 1.0: size 12 gives 1 + 7/20 = 1.35, and
		// size 0 gives 0.75.
		float fontSizeMult = 1.0f + ((float)(getFontSize() - 5) / 20);
		
		DisplayMetrics dm = new DisplayMetrics();
		// Needs an activity to have been created, since the metrics come from its window.
		NNActivity.getLastCreated().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Low-density screens scale up by 1.5 and high-density screens scale down by 0.75; density
		// exactly 1.0 is unchanged. For example, size 12 at density 1.5 gives 1.35 × 0.75 =
		// 1.0125.
		if (dm.density < 1.0) {
			fontSizeMult *= 1.5;
		} else if (dm.density > 1.0) {
			fontSizeMult *= .75;
		}
		return fontSizeMult;
	}
	
	public String[] getSections() {
		// Copies into a new array, whereas getSectionList hands out the live vector, whose edits
		// are not saved until saveSections runs.
		String[] list = new String[mSections.size()];
		return mSections.toArray(list);
	}
	
	public String[] getEnabledSections() {
		Vector<String> v = new Vector<String>();
		for (int i =0; i < mSections.size(); i++) {
			String s = mSections.get(i);
			if (getSectionEnabled(s)) {
				v.add(s);
			}
		}
		String[] list = new String[v.size()];
		return v.toArray(list);
	}
	
	public Vector<String> getSectionList() {
		return mSections;
	}
	
	public String getSection(int pos) {
		return mSections.get(pos);
	}
	
	public boolean getSectionEnabled(String section) {
		// Each section's flag is stored under the section name itself as the key, and a section
		// with no stored flag counts as enabled.
		return mPrefs.getBoolean(section, true);
	}
	
	public void setSectionEnabled(String section, boolean on) {
		setLastModified();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(section, on);
		editor.commit();
		// Re-registers so the server receives the new set of enabled categories.
		if (getAlertsEnabled()) {
			startAlerts();
		}
	}
	
	public boolean isLandscapeSection(String section) {
		return mLandscapeSectionList.contains(section);
	}
	
	public boolean isPortraitSection(String section) {
		return mPortraitSectionList.contains(section);
	}
	
	public boolean isTerseSection(String section) {
		return mTersePreviewSectionList.contains(section);
	}
	
	public boolean isNoTimestampSection(String section) {
		return mNoTimestampSectionList.contains(section);
	}
	
	public boolean isOneStorySection(String section) {
		return mOneStorySectionList.contains(section);
	}
	
	public boolean isSingleSection() {
		// True for zero sections as well as one.
		return mSections.size() <= 1;
	}
	
	public static boolean getAlertsEnabled(Context context) {
		// Opens the same preferences file by name, so it works without an initialized instance.
		return context.getSharedPreferences(context.getResources().getString(R.string.prefs), Context.MODE_PRIVATE).getBoolean("alerts_enabled", false);
	}
	
	public boolean getAlertsEnabled() {
		return mPrefs.getBoolean("alerts_enabled", false);
	}
	
	public void setAlertsEnabled(boolean on) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean("alerts_enabled", on);
		editor.commit();
		// Turning alerts on goes through server registration before the service starts; turning
		// them off only stops the service.
		if (on) {
			startAlerts();
		} else {
			stopAlerts();
		}
	}

	public int getSectionCount() {
		return mSections.size();
	}
	
	public void moveSection(String section, int to) {
		
		// Indices count after the removal: [US, World, Tech] with US moved to 2 gives [World,
		// Tech, US]. An unknown section has nothing to remove, so it is simply inserted. The new
		// order is saved at once.
		int from = mSections.indexOf(section);
		if (from != to) {
			mSections.remove(section);
			mSections.insertElementAt(section, to);
			saveSections();
		}
	}
	
	public boolean isURLCat(String section) {
		
		// "Top Stories" becomes "top_stories", and the lookup is for the string resource
		// cat_url_top_stories; getIdentifier returns 0 when no such resource exists.
		String sectionKey = section.replaceAll(" ", "_").toLowerCase();
		
		Resources r = mContext.getResources();
		int urlID = r.getIdentifier("cat_url_"+sectionKey, "string", "com.cyvivik.NinerNoise");
		return urlID != 0;
	}
	
	public String getTwitterUserName() {
		return mPrefs.getString(TWITTER_USER, "");
	}
	
	public void setTwitterUserName(String userName) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(TWITTER_USER, userName);
		editor.commit();
	}
	
	public String getTwitterPassword() {
		return mPrefs.getString(TWITTER_PWD, "");
	}
	
	public void setTwitterPassword(String password) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(TWITTER_PWD, password);
		editor.commit();
	}
	
	public String getTwitterText() {
		return mPrefs.getString(TWITTER_TEXT, "");
	}
	
	public void setTwitterText(String text) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(TWITTER_TEXT, text);
		editor.commit();
	}
	
	public String getReportMsg() {
		return mPrefs.getString(REPORT_MSG, "");
	}
	
	public void setReportMsg(String msg) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(REPORT_MSG, msg);
		editor.commit();
	}
	
	public Vector<Uri> getReportAttachments() {
		Vector<Uri> uriList = new Vector<Uri>();
		
		// A null default separates "never stored" from an empty array. On a parse error, URIs
		// added before the failure stay in the result.
		String uriString = mPrefs.getString(REPORT_ATTACHMENTS, null);
		if (uriString != null) {
			try {
				JSONArray uriArray = new JSONArray(uriString);
				for (int i = 0; i < uriArray.length(); i++) {
					uriList.add(Uri.parse(uriArray.getString(i)));
				}
			} catch (Exception e) {
				Log.e("Settings.getReportAttachments", "*** Attachments could not be parsed from prefs ***");
			}
		}
		
		return uriList;
	}
	
	public void setReportAttachments(Vector<Uri> attachments) {
		SharedPreferences.Editor editor = mPrefs.edit();
		
		// Each entry is stored as its string: JSONArray keeps no Uri objects.
		JSONArray uriArray = new JSONArray();
		for (Uri uri : attachments) {
			uriArray.put(uri.toString());
		}
		editor.putString(REPORT_ATTACHMENTS, uriArray.toString());
		editor.commit();
	}
	
	public Uri getReportCurrentPhoto() {
		Uri cp = null;
		// An empty stored string means there is no current photo, so null is returned.
		String photoPath = mPrefs.getString(REPORT_CURRENT_PHOTO, "");
		if (photoPath.length() > 0) {
			cp = Uri.parse(photoPath);
		}
		return cp;
	}
	
	public void setReportCurrentPhoto(Uri currentPhoto) {
		SharedPreferences.Editor editor = mPrefs.edit();
		// currentPhoto must be non-null, because it is turned into a string here.
		editor.putString(REPORT_CURRENT_PHOTO, currentPhoto.toString());
		editor.commit();
	}
	
	public void clearReport() {
		clearReportMsg();
		clearReportAttachments();
	}
	
	/**
	 * clearReport leaves the current-photo entry untouched.
	 */
	public void clearReportMsg() {
		setReportMsg("");
	}
	
	public void clearReportAttachments() {
		setReportAttachments(new Vector<Uri>());
	}
	
	public boolean debugEnabled() {
		// Debug mode holds only when the resource is exactly "true".
		return mContext.getResources().getString(R.string.debug).equals("true");
	}
	
	/**
	 * May return null when no provider is enabled or it has no last known location.
	 */
	public Location getLocation() {
		return mLocProvider == null ? null : mLocMgr.getLastKnownLocation(mLocProvider);
	}

	private Settings(Context c) {
		mContext = c;
	}
		
	private void initSettingsPrivate(final Handler h) {
		
		// mPrefs is first assigned here, so every preference getter and setter depends on
		// initSettings having run.
		mPrefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.prefs), Context.MODE_PRIVATE);

		String defaultSections = mContext.getResources().getString(R.string.default_cats, null);
		
		if (defaultSections != null) {
			mDefaultSections = defaultSections.split(",");
		}
		
		String defaultHiddenSections = mContext.getResources().getString(R.string.hidden_cats, null);
		
		if (defaultHiddenSections != null) {
			String[] hiddenCatsArray = defaultHiddenSections.split(",");
			mHiddenSectionList = Arrays.asList(hiddenCatsArray);
		}
		
		String landscapeSections = mContext.getResources().getString(R.string.landscape_cats, null);
		
		if (landscapeSections != null) {
			String[] ls = landscapeSections.split(",");
			mLandscapeSectionList = Arrays.asList(ls);
		}
		
		String portraitSections = mContext.getResources().getString(R.string.portrait_cats, null);
		
		if (portraitSections != null) {
			String[] ps = portraitSections.split(",");
			mPortraitSectionList= Arrays.asList(ps);
		}
		
		String terseSections = mContext.getResources().getString(R.string.terse_preview_cats, null);
		
		if (terseSections != null) {
			String[] ts = terseSections.split(",");
			mTersePreviewSectionList = Arrays.asList(ts);
		}

		String noTimeSections = mContext.getResources().getString(R.string.no_timestamp_cats, null);
		
		if (noTimeSections != null) {
			String[] nts = noTimeSections.split(",");
			mNoTimestampSectionList = Arrays.asList(nts);
		}
		
		String oneStorySections = mContext.getResources().getString(R.string.one_story_cats, null);
		
		if (oneStorySections != null) {
			String[] oss = oneStorySections.split(",");
			mOneStorySectionList = Arrays.asList(oss);
		}
		
		// Runs on its own thread so the network request stays off the caller's thread.
		Runnable loader = new Runnable() {
			
			public void run() {
				NoticeServer.ServerResults initResults = NoticeServer.instance(mContext).sendRequest(NoticeServer.APP_LOAD_REQUEST + "1.2&os=Android&device=" + getDeviceToken(mContext));
				if (initResults.resultCode == NoticeServer.RESULT_SUCCESS) {
					try {
						
						// The parse only checks that the reply is JSON; nothing is read from it.
						new JSONObject(initResults.jsonData);
						
						try {
							
							// The section list comes from the resource defaults, not from the
							// server reply.
							mloadedSections = mDefaultSections;
							
							// If there are hidden sections, remove them from the loaded section list
							if (mHiddenSectionList != null && mHiddenSectionList.size() > 0) {
								// Arrays.asList returns a fixed-size list, so the names are copied
								// into a Vector before hidden names are removed.
								Vector<String> loaded = new Vector<String>(Arrays.asList(mloadedSections));
								for (int i=0; i < mHiddenSectionList.size(); i++) {
									if (loaded.contains(mHiddenSectionList.get(i))) {
										loaded.remove(mHiddenSectionList.get(i));
									}
								}
								mloadedSections = loaded.toArray(new String [loaded.size()]);
							}
						} catch (Exception e) {
							Log.w("initSettingsPrivate", "no categories from server");
						}
					} catch (Exception e) {
						// A reply that is not JSON fails the load like a bad response.
						initResults.resultCode = NoticeServer.RESULT_FAILURE_NO_DATA;
					}
					// Runs whenever the request itself succeeded, even if the reply then failed to
					// parse.
					load();	// synchronized
				}
				// The flag is set before the message under the same lock isInit uses, so a handler
				// checking isInit sees the new value.
				synchronized (Settings.class) {
					mInit = (initResults.resultCode == NoticeServer.RESULT_SUCCESS);
					h.sendEmptyMessage(initResults.resultCode);
				}
				
				// Check if alerts should be turned on
				if (mContext.getResources().getString(R.string.show_alerts).equals("true")) {
					if (getAlertsEnabled()) {
						startAlerts();
					}
				}
				
			}
		};
		mLocMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		// Coarse, low-power providers are preferred. Only enabled providers are considered, so the
		// result can be null, which getLocation checks for.
		mLocProvider = mLocMgr.getBestProvider(criteria, true);
		AdWhirlUtil.setNNTag(getTag());
		new Thread(loader).start();	
	}


	/**
	 * Sorts copies so the comparison ignores order and the callers' arrays stay unchanged;
	 * duplicate entries still have to match in number.
	 */
	private boolean sameContents(final String[] a, final String[] b) {
		String[] aa = a.clone();
		String[] bb = b.clone();
		
		StrComp sc = new StrComp();
		Arrays.sort(aa, sc);
		Arrays.sort(bb, sc);
		return Arrays.equals(aa, bb);
	}

	// comparator for strings
	class StrComp implements Comparator<String> {
		   public int compare(String a, String b) { 
		      return a.compareTo(b); 
		   } 
		}
	
	private synchronized void load() {

		// getFirstTime stays true until setFirstTime(false) is called elsewhere, so this disabling
		// runs on every load until then. When alerts are on, each setSectionEnabled call also
		// re-registers them.
		if (getFirstTime()) {

			String[] disabledSections = mContext.getResources().getString(R.string.default_sections_off).split(",");
			for (int i = 0; i < disabledSections.length; i++) {
				setSectionEnabled(disabledSections[i], false);
			}
			
		}

		mThumbnails = mPrefs.getBoolean(PREF_THUMB, true);
		
		// The stored default of 5 overrides the field's initial 12 and gives a multiplier of 1.0
		// before density scaling.
		mFontSize = mPrefs.getInt(PREF_FONT_SIZE, 5);
		
		try {
			mSections.clear();
			
			String sectionString = mPrefs.getString("sections", null);
			JSONArray jSections = null;
			
			// Restores the user's saved order.
			if(sectionString != null && sectionString.length() > 0 ){
				jSections = new JSONArray(sectionString);
				for (int i = 0; i < jSections.length(); i++) {
					
					mSections.add(jSections.getString(i));
				}
				
			}
			
			// The saved order is discarded and replaced by the loaded list when nothing usable is
			// stored or when sectionsChanged reports a difference.
			if (jSections == null || jSections.length() == 0 || sectionsChanged(jSections)) {
				mSections.clear();

				// Order is set by the default sections list
				for (int i = 0; i < mloadedSections.length; i++) {
					mSections.add(mloadedSections[i]);
				}
				saveSections();
			}
		} catch (Exception e) {
			Log.e("notice news", "Problem comparing sections on load");
		}
		
		setLastModified();
	}

	private boolean sectionsChanged(final JSONArray jSections) {
		
		// With no loaded list, the stored order is kept. For example, stored [US, World] and
		// loaded [World, US] have the same count and the same members, so the user's order
		// survives.
		if (mloadedSections == null) return false;
		if (mloadedSections.length != jSections.length()) return true;
		
		try {
			for (int i = 0; i < mloadedSections.length; i++) {
				if (!mSections.contains(mloadedSections[i])) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("sectionsChanged", "Problem comparing sections to loaded values");
			return true;
		}
		
		return false;
	}

	private void saveSections() {
		SharedPreferences.Editor editor = mPrefs.edit();
		
		// save this as a JSON array
		String saveString = "[";
		// The entry count comes from mloadedSections, not from mSections. For [US, World] the loop
		// builds ["US","World", and the trailing comma is then cut.
		for(int j = 0; j < mloadedSections.length; j++){
			saveString += "\"" + mSections.get(j) + "\",";
		}
		
		// remove the last comma
		saveString = saveString.substring(0, saveString.length() - 1);
		saveString += "]";
		
		editor.putString("sections", saveString);
		editor.commit();
	}
	
	private void setLastModified() {
		mLastModified = new Date();
	}
	
	// Starts the alert service once the alert registration request has completed.
	private Handler mStartAlertHandler = new Handler() {
				
		public void handleMessage(Message msg) {
			// msg.what is not checked, so any reply starts the service.
			mContext.startService(new Intent(mContext, AlertService.class));
		}
	};

	private void startAlerts() {
		// A non-empty alert_cats resource replaces the user's enabled sections as the category
		// list.
		String cats = mContext.getResources().getString(R.string.alert_cats, "");
		
		if (cats.length() == 0) {
			cats = getSectionString();
		}
		
		// The commas are URL-encoded so the list travels as a single cat parameter.
		String request = NoticeServer.REG_ALERT_REQUEST + "&device=" + getDeviceToken(mContext) + "&cat=" + URLEncoder.encode(cats);
		NoticeServer.instance(mContext).sendRequestAsync(request, mStartAlertHandler);
	}

	private void stopAlerts() {
		// Only stops the local service; no request is sent to the server.
		mContext.stopService(new Intent(mContext, AlertService.class));
	}
	
	private String getSectionString() {
		// Construct a comma delimited list of all sections that are enabled.
		String sectionString = "";
		Vector<String> sections = getSectionList();
		for (int i = 0; i < sections.size(); i++) {
			String s = sections.get(i);
			if (getSectionEnabled(s)) {
				if (sectionString.length() > 0) {
					sectionString += ",";
				}
				sectionString += s;
			}
		}
		return sectionString;
	}
}

/*
 * Robolectric tests that open a reader screen on story 103 and check its ad banner. First the
 * default ad and the banner's AdWhirlLayout show. Then custom events, fired through reflection,
 * switch the banner to the notice image and icon ads or to the showAdMarvel view. That view's tag
 * map carries the device location only when a location provider is on.
 */
package com.cyvivik.NinerNoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.cyvivik.NinerNoise.support.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdViewTest extends StandInTestBase {

    /**
     * Clicks the view and checks that the next started activity is an ACTION_VIEW intent for the
     * expected address; each call consumes one started intent.
     */
    static void assertOpens(NNActivity activity, View ad, String url) {
        ad.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /** Calls a custom event of AdWhirl's on the interface the banner handed it. */
    static void adWhirlCalls(AdView banner, String event) throws Exception {
        // Reads AdWhirlLayout's private adWhirlInterface field and calls the named no-argument
        // method on that object. A banner with no AdWhirlLayout child does nothing.
        for (int i = 0; i < banner.getChildCount(); i++)
            if (banner.getChildAt(i) instanceof AdWhirlLayout) {
                Field f = AdWhirlLayout.class.getDeclaredField("adWhirlInterface");
                f.setAccessible(true);
                Object delegate = f.get(banner.getChildAt(i));
                // getMethod finds only public methods, so the event must be public; setAccessible
                // lets it run even when the delegate's class itself is not public.
                Method m = delegate.getClass().getMethod(event);
                m.setAccessible(true);
                m.invoke(delegate);
            }
    }

    @Test
    public void bannerShowsDefaultAdWhirlNoticeAndAdMarvelAds() throws Exception {
        // Sets a last known network location for the banner to pass on; it is expected back as
        // "37.5,-122.25", latitude first.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(-122.25);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        final ReaderActivity reader = ReaderActivityTest.open(new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 103L));
        final AdView banner = (AdView) reader.findViewById(R.id.advertisement);
        // The banner is awaited rather than asserted at once, so the check holds however long the
        // reader screen takes to show it.
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        AdWhirlLayout adWhirl = null;
        // Keeps the last AdWhirlLayout child; if there is none, the next line throws a
        // NullPointerException.
        for (int i = 0; i < banner.getChildCount(); i++)
            if (banner.getChildAt(i) instanceof AdWhirlLayout)
                adWhirl = (AdWhirlLayout) banner.getChildAt(i);
        assertEquals(View.VISIBLE, adWhirl.getVisibility());
        assertOpens(reader, banner.findViewById(R.id.default_ad), "http://publisher.example");

        adWhirlCalls(banner, "showNotice");
        final ImageView image = (ImageView) banner.findViewById(R.id.notice_image_ad);
        // Waits for both visibility and a drawable, since the picture can arrive after the view is
        // shown.
        waitFor("the image ad", () -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        // Showing a notice ad hides the default ad.
        assertEquals(View.GONE, banner.findViewById(R.id.default_ad).getVisibility());
        assertOpens(reader, image, "http://publisher.example/subscribe");
        final View icon = banner.findViewById(R.id.notice_icon_title_ad);
        // The icon ad is checked in the same banner after the image ad, waiting again for it to
        // appear.
        waitFor("the icon ad", () -> icon.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, banner.findViewById(R.id.default_ad).getVisibility());
        assertEquals("Alerts for your sections", ((TextView) icon.findViewById(R.id.notice_icon_title_ad_title)).getText().toString());
        final ImageView iconImage = (ImageView) icon.findViewById(R.id.notice_icon_title_ad_icon);
        waitFor("the ad icon", () -> iconImage.getDrawable() != null);
        assertOpens(reader, icon, "http://publisher.example/alerts");

        adWhirlCalls(banner, "showAdMarvel");
        View adMarvel = banner.findViewById(R.id.ad);
        assertEquals(View.VISIBLE, adMarvel.getVisibility());
        // The tag is a map of ad parameters; GEOLOCATION holds "latitude,longitude" from the
        // location set above.
        assertEquals("37.5,-122.25", ((Map<?, ?>) adMarvel.getTag()).get("GEOLOCATION"));
    }

    @Test
    public void adMarvelAdWithLocationOff() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Turns off every provider, so no location is available to the banner.
        for (String provider : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(provider, false);
        ReaderActivity reader = ReaderActivityTest.open(new Intent().putExtra(ReaderActivity.STORY_ID_EXTRA, 103L));
        final AdView banner = (AdView) reader.findViewById(R.id.advertisement);
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        adWhirlCalls(banner, "showAdMarvel");
        View adMarvel = banner.findViewById(R.id.ad);
        assertEquals(View.VISIBLE, adMarvel.getVisibility());
        // With no location, the map holds no GEOLOCATION value.
        assertNull(((Map<?, ?>) adMarvel.getTag()).get("GEOLOCATION"));
    }
}

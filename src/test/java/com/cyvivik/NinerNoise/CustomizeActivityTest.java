/*
 * Tests the Customize screen. A section checkbox, the thumbnail box and the font slider must each
 * write through to Settings, and dragging a row must reorder the saved section list. The About
 * button and the News tab must open their screens, and the main screen must then follow the
 * changed sections. open is shared with AlertServiceTest and returns only once the section rows
 * have been built from the feed. touch feeds raw MotionEvents straight to the list's onTouchEvent,
 * so a drag is a down, a move and an up at chosen y positions.
 */
package com.cyvivik.NinerNoise;

import static com.cyvivik.NinerNoise.NoticeNewsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvivik.NinerNoise.support.Settings;
import com.cyvivik.NinerNoise.support.TabMenuBar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomizeActivityTest extends StandInTestBase {

    /**
     * Waits for at least three rows, because the feed may list more sections than that, such as
     * Health.
     */
    static CustomizeActivity open() throws Exception {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        final CustomizeListView list = (CustomizeListView) activity.findViewById(R.id.cat_list);
        waitFor("the section rows", () -> list.getChildCount() >= 3);
        return activity;
    }

    static void touch(View view, int action, int y) {
        // Down time and event time are both now, x is fixed at 5, meta state is 0, and only y
        // varies between calls.
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void savesSettingsSectionsAndOrder() throws Exception {
        CustomizeActivity activity = open();
        final CustomizeListView list = (CustomizeListView) activity.findViewById(R.id.cat_list);
        assertEquals("Top Stories", text(list.getChildAt(0), R.id.section_name));
        assertEquals("Business", text(list.getChildAt(1), R.id.section_name));
        // Business starts out enabled, so the click below switches it off.
        assertEquals(true, ((CheckBox) list.getChildAt(1).findViewById(R.id.section_checkbox)).isChecked());

        list.getChildAt(1).findViewById(R.id.section_checkbox).performClick();
        // The click changes Settings at once, with no separate save step.
        assertFalse(Settings.instance().getSectionEnabled("Business"));
        activity.findViewById(R.id.thumbnail_cb).performClick();
        assertFalse(Settings.instance().getThumbnails());
        ((SeekBar) activity.findViewById(R.id.font_slider)).setProgress(8);
        assertEquals(8, Settings.instance().getFontSize());

        // Drag Top Stories by its handle onto the third row
        View first = list.getChildAt(0);
        // Adding 10 puts the point just inside the third row, rather than on its boundary.
        int third = list.getChildAt(2).getTop() + 10;
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + 10);
        // The down alone starts the drag, and the flag for it is held statically on
        // CustomizeActivity.
        assertEquals(true, CustomizeActivity.isDragging());
        touch(list, MotionEvent.ACTION_MOVE, third);
        touch(list, MotionEvent.ACTION_UP, third);
        // Settings holds the new order as soon as the up is handled, with Top Stories moved from
        // first to third and Health left last. The row views catch up later, hence the wait below.
        assertEquals(Arrays.asList("Business", "Sports", "Top Stories", "Health"), Settings.instance().getSectionList());
        waitFor("the new order", () -> text(list.getChildAt(2), R.id.section_name).equals("Top Stories"));

        activity.findViewById(R.id.about_button).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        WebView page = (WebView) aboutActivity.findViewById(R.id.about_view);
        assertEquals(activity.getString(R.string.about_url), shadowOf(page).getLastLoadedUrl());

        TabMenuBar tabs = (TabMenuBar) activity.findViewById(R.id.customize_menu_bar);
        // The tab bar's children are in Tabs order, so ordinal picks the News tab's view.
        tabs.getChildAt(TabMenuBar.Tabs.NEWS_TAB.ordinal()).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeNewsActivity.class.getName(), news.getComponent().getClassName());

        // The main screen leaves out the section switched off, in the new order
        NoticeNewsActivity main = Robolectric.buildActivity(NoticeNewsActivity.class, news).setup().get();
        final LinearLayout rows = (LinearLayout) main.findViewById(R.id.headline_list);
        // Only two rows are expected, because Health is off by default and Business was switched
        // off above.
        waitFor("the main rows", () -> rows.getChildCount() == 2);
        assertEquals("Sports", text(rows.getChildAt(0), R.id.article_headline));
        assertEquals("Top Stories", text(rows.getChildAt(1), R.id.article_headline));
    }
}

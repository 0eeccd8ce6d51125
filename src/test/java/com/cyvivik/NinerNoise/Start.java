package com.cyvivik.NinerNoise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the main screen under Robolectric against the stand-in
 * servers and prints what it shows.
 */
public class Start extends StandInTestBase {
    @Test
    public void mainScreen() throws Exception {
        NoticeNewsActivity activity = Robolectric.buildActivity(NoticeNewsActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.headline_list);
        waitFor("the main screen", () -> rows.getChildCount() > 0);
        System.out.println(((TextView) activity.findViewById(R.id.main_title)).getText());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("[" + ((TextView) row.findViewById(R.id.article_headline)).getText() + "] "
                    + ((TextView) row.findViewById(R.id.article_teaser)).getText());
        }
    }
}

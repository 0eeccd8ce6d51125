/*
 * Horizontal bar that builds one equal-width button per Tabs constant in the constructor, so each
 * button's child index equals its tab's ordinal. setChecked records the current tab and marks its
 * button selected. Tapping any other tab starts that tab's activity with REORDER_TO_FRONT, which
 * brings an existing instance forward instead of creating another.
 */
package com.cyvivik.NinerNoise.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvivik.NinerNoise.CustomizeActivity;
import com.cyvivik.NinerNoise.NoticeNewsActivity;
import com.cyvivik.NinerNoise.R;

/**
 * The tab bar at the foot of the main screens; a tap on a tab that isn't checked brings up its
 * screen.
 */
public class TabMenuBar extends LinearLayout {
    public enum Tabs {
        NEWS_TAB(R.string.news_tab, NoticeNewsActivity.class),
        CUSTOMIZE_TAB(R.string.customize_tab, CustomizeActivity.class);

        private final int mTitle;
        private final Class<? extends Activity> mActivity;

        Tabs(int title, Class<? extends Activity> activity) {
            mTitle = title;
            mActivity = activity;
        }
    }

    private Tabs mChecked = null;

    public TabMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final Tabs tab : Tabs.values()) {
            Button button = new Button(context);
            button.setText(tab.mTitle);
            button.setBackgroundResource(R.drawable.button);
            button.setTextColor(getResources().getColor(R.color.article_header));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // mChecked is null until setChecked is called, so until then every tab,
                    // including the current screen's, starts its activity.
                    if (tab != mChecked) {
                        Intent intent = new Intent(getContext(), tab.mActivity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getContext().startActivity(intent);
                    }
                }
            });
            // Zero width with weight 1 shares the width evenly; for example, two tabs get half
            // each.
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setChecked(Tabs checked) {
        mChecked = checked;
        for (Tabs tab : Tabs.values()) {
            // Relies on the buttons being the bar's only children, added in enum order.
            getChildAt(tab.ordinal()).setSelected(tab == checked);
        }
    }
}

package com.cyvivik.NinerNoise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvivik.NinerNoise.support.TabMenuBar;

import java.util.List;

/**
 * Allows the user to change our user-settable settings,
 * including alert settings.
 *
 */
public class CustomizeActivity extends NNActivity {
    // We are never allowed to have two ongoing drags at the same time,
    // so keep this static flag to tell us if a drag is going
    private static String mDragSection = null;

    private CheckBox mThumbCheckBox;
    private CheckBox mAlertCheckBox;
    private SeekBar mSlider;
    private LayoutInflater mInflater;
    private DragLayer mDragLayer;
    private CompoundButton.OnCheckedChangeListener mSectionCheckListener;
    private View.OnTouchListener mDragTouchListener;
    private SectionAdapter mSectionAdapter;
    private CustomizeListView mCatList;

    private long mLastScroll = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize);

        // About button launches about screen
        ImageButton about = (ImageButton)findViewById(R.id.about_button);
        about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                                      AboutActivity.class);
                startActivity(i);
            }
        });

        // Set ranges on our slider and hookup slider progress drawable
        mSlider = (SeekBar)findViewById(R.id.font_slider);
        mSlider.setProgressDrawable(getResources().getDrawable(R.drawable.slider));
        // Font size runs from 0 to 10, and the progress value is stored directly as the font size.
        mSlider.setMax(10);

        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Set up our header, either title or image
        if (getResources().getString(R.string.use_header_img).equals("true")) {
            findViewById(R.id.main_title_img).setVisibility(View.VISIBLE);
            findViewById(R.id.main_title).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set customize to be the selected option on the menu bar
        TabMenuBar menu = (TabMenuBar)findViewById(R.id.customize_menu_bar);
        menu.setChecked(TabMenuBar.Tabs.CUSTOMIZE_TAB);
    }

    /**
     * Static, so other classes can ask without a reference. True from a down on a drag handle
     * until the up or cancel.
     */
    public static boolean isDragging() {
        return mDragSection != null;
    }

    @Override
    protected void init() {
        super.init();

        // If thumbnails feature enabled, hookup checkbox
        if (isThumbnailFeaturePresent()) {
            mThumbCheckBox = (CheckBox)findViewById(R.id.thumbnail_cb);
            mThumbCheckBox.setChecked(mSettings.getThumbnails());

            // If the user check or uncheck the box, save the settings
            mThumbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton cb, boolean checked) {
                    mSettings.setThumbnails(mThumbCheckBox.isChecked());
                }
            });
        }
        else {
            // Remove all traces of thumbnail setting from view
            findViewById(R.id.thumbnail_setting).setVisibility(View.GONE);
        }

        // Looked up before the feature check because the else branch hides the whole row, not just
        // the box.
        mAlertCheckBox = (CheckBox)findViewById(R.id.alerts_cb);

        // If alerts feature enabled, hookup checkbox
        if (getResources().getString(R.string.show_alerts).equals("true")) {
            mAlertCheckBox.setChecked(mSettings.getAlertsEnabled());

            // If the user check or uncheck the box, save the settings
            mAlertCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton cb, boolean checked) {
                    mSettings.setAlertsEnabled(mAlertCheckBox.isChecked());
                }
            });
        }
        else {
            // Remove all traces of alert setting from view
            findViewById(R.id.alerts_setting).setVisibility(View.GONE);
        }

        // Set before the listener is attached, so the initial value is not written back to
        // settings.
        mSlider.setProgress(mSettings.getFontSize());

        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // As soon as we move, start saving the data
                mSettings.setFontSize(mSlider.getProgress());
            }

            public void onStartTrackingTouch(SeekBar arg0) {
                // No action
            }

            public void onStopTrackingTouch(SeekBar arg0) {
                // No action
            }
        });

        // For each of the above cases, set new font as desired
        String settingsFont = getString(R.string.settings_font);
        // An empty resource keeps the default typeface.
        if (settingsFont.length() > 0) {
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + settingsFont);

            TextView thumbnailSection = (TextView)findViewById(R.id.thumbnail_setting_text);
            thumbnailSection.setTypeface(face);

            TextView fontSection = (TextView)findViewById(R.id.font_setting_text);
            fontSection.setTypeface(face);

            TextView alertsSection = (TextView)findViewById(R.id.alerts_setting_text);
            alertsSection.setTypeface(face);
        }

        // In single-section mode only the header is hidden, and the list, adapter and drag layer
        // are never set up.
        if (mSettings.isSingleSection()) {
            findViewById(R.id.custom_cats_section).setVisibility(View.GONE);
        }
        else {
            // Listen to taps on the section checkboxes
            mSectionCheckListener = new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton cb, boolean checked) {
                    // Relies on the checkbox's direct parent being the row layout that holds
                    // section_name.
                    LinearLayout section = (LinearLayout)cb.getParent();

                    // Disable or enable alerts to match checkbox status
                    TextView sectionTitle = (TextView)section.findViewById(R.id.section_name);
                    String sectionName = sectionTitle.getText().toString();

                    // Sections are keyed by their displayed name.
                    mSettings.setSectionEnabled(sectionName, checked);

                    // Show alert only for enabled sections
                    if (getResources().getString(R.string.show_alerts).equals("true")) {
                        // The per-section alert box is enabled only while its section is enabled.
                        CheckBox alert = (CheckBox)section.findViewById(R.id.alert_checkbox);
                        alert.setEnabled(checked);
                    }
                }
            };

            // Establish our on-touch listener for this screen, and
            // do all touch-dragging through the list view's touch proxy
            mDragTouchListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent e) {
                    boolean handled = false;

                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        // If this touch down was on a drag handle, start dragging
                        int pos = mCatList.pointToPosition((int)e.getX(), (int)e.getY());
                        View c = mSectionAdapter.getChildView(pos);

                        if (c != null) {
                            ImageView dragHandle = (ImageView)c.findViewById(R.id.drag_handle);
                            int x = (int)e.getX();
                            // Only a touch whose x falls within the handle's column starts a drag.
                            // Elsewhere the event falls through to the ListView.
                            if (x >= dragHandle.getLeft() && x <= dragHandle.getRight()) {
                                // Get this section's name and start drag
                                TextView t = (TextView)c.findViewById(R.id.section_name);
                                mDragSection = t.getText().toString();

                                // The row's drawing cache is the image shown while dragging, drawn
                                // 10 px above the finger.
                                mDragLayer.setDragInfo(c.getDrawingCache(), (int)e.getY() - 10);

                                handled = true;
                            }
                        }
                    }
                    else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        if (mDragSection != null) {
                            // Do any necessary autoscrolling
                            final int minDelta = 400;

                            if (mLastScroll + minDelta < System.currentTimeMillis()) {
                                int count = mCatList.getChildCount();
                                // The row at (1,1) is the top visible row. The row at the top edge
                                // of the last child is the bottom visible row.
                                int topPos = mCatList.pointToPosition(1, 1);
                                int bottomPos = mCatList.pointToPosition(1, mCatList.getChildAt(count - 1).getTop());

                                // Always scroll one row at a time
                                if (e.getY() < 0 && topPos > 0) {
                                    // Autoscroll up a bit
                                    mCatList.setSelection(topPos - 1);
                                }
                                else if (e.getY() > mCatList.getMeasuredHeight() &&
                                         bottomPos < mSectionAdapter.getCount() - 1) {
                                    // Autoscroll down a bit
                                    mCatList.setSelection(bottomPos + 1);
                                }

                                mLastScroll = System.currentTimeMillis();
                            }

                            mDragLayer.updateDragInfo((int)e.getY() - 10);

                            handled = true;
                        }
                    }
                    else if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (mDragSection != null) {
                            // We are finishing a drag, move the section
                            // and clear the drag call
                            mDragLayer.clearDragInfo();

                            int y = (int)e.getY();
                            // Released off any row, pos is -1, and moveSection leaves the section
                            // where it was.
                            int pos = mCatList.pointToPosition(0, y);
                            moveSection(pos);

                            // Cleared only after moveSection, which reads mDragSection.
                            mDragSection = null;
                            mCatList.invalidate();

                            handled = true;
                        }
                    }
                    else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Cancel current drag if any
                        if (mDragSection != null) {
                            mDragLayer.clearDragInfo();

                            mDragSection = null;
                            handled = true;
                        }
                    }

                    // Once a drag is under way, every later event is consumed so the ListView
                    // neither scrolls nor clicks.
                    if (e.getAction() != MotionEvent.ACTION_DOWN && mDragSection != null) {
                        // If we are dragging, be sure we are consuming all
                        // interesting touch events
                        handled = true;
                    }

                    return handled;
                }
            };

            // Set up the handler on the custom list view
            mCatList = (CustomizeListView)findViewById(R.id.cat_list);
            // The proxy sees each touch before the ListView's own handling.
            mCatList.setTouchProxy(mDragTouchListener);

            // Set up our drag layer
            mDragLayer = (DragLayer)findViewById(R.id.drag_layer);

            // Get data and make our adapter
            mSectionAdapter = new SectionAdapter(this, mSettings.getSectionList());
            mCatList.setAdapter(mSectionAdapter);

            // Change font on headers
            String sectionFont = getString(R.string.section_font);
            if (sectionFont.length() > 0) {
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + sectionFont);

                TextView settingsSection = (TextView)findViewById(R.id.custom_settings_section);
                settingsSection.setTypeface(face);

                TextView catsSection = (TextView)findViewById(R.id.custom_cats_section);
                catsSection.setTypeface(face);
            }

            mCatList.invalidate();
        }
    }

    /**
     * Move this section to the indicated position
     * @param pos
     */
    private void moveSection(int pos) {
        // Ignore moves outside our range (which means keep us where we are)
        if (pos != -1) {
            // The new order is saved to settings, then the adapter is told to redraw the rows.
            mSettings.moveSection(mDragSection, pos);
            mSectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter that supplies and formats views within our section list.
     *
     */
    class SectionAdapter extends ArrayAdapter<String> {
        /**
         * Holds the last view handed out for each position, for positions 0 to 99, so touch
         * handling can find a row by its position.
         */
        private View mChildViews[] = new View[100];

        public SectionAdapter(Context c, List<String> sections) {
            super(c, R.layout.section_setting, sections);
        }

        public View getChildView(int position) {
            // No row at this position (e.g. a touch outside the list items)
            if (position < 0 || position >= mChildViews.length) {
                return null;
            }
            return mChildViews[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout section;

            // Recycled rows are refilled instead of being inflated again.
            if (convertView != null) {
                section = (LinearLayout)convertView;
            }
            else {
                section = (LinearLayout)mInflater.inflate(R.layout.section_setting,
                                          mCatList, false);
            }

            // Enable the drawing cache so the row's image can be shown while dragging
            section.setDrawingCacheEnabled(true);

            // Fill in section name
            TextView sectionTitle = (TextView)section.findViewById(R.id.section_name);
            sectionTitle.setText(getItem(position));
            // Apply settings font if desired
            String settingsFont = getString(R.string.settings_font);
            if (settingsFont.length() > 0) {
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + settingsFont);
                sectionTitle.setTypeface(face);
            }

            // The drag handle is for display only.  The actual drag detection
            // happens on the overall listview, not on the drag handle.
            ImageView dragHandle = (ImageView)section.findViewById(R.id.drag_handle);
            dragHandle.setEnabled(false);

            // Set up checkbox for this section
            CheckBox cb = (CheckBox)section.findViewById(R.id.section_checkbox);
            // The checkbox state comes from settings on every bind, so a recycled row shows its
            // new section's state.
            cb.setChecked(mSettings.getSectionEnabled(getItem(position)));

            cb.setOnCheckedChangeListener(mSectionCheckListener);

            mChildViews[position] = section;
            return section;
        }
    }
}

/*
 * Screen that loads a page named by a string resource into a WebView, with a back button that
 * simply finishes the activity.
 */
package com.cyvivik.NinerNoise;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Shows the about page that the about_url string names.
 */
public class AboutActivity extends NNActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        WebView about = (WebView) findViewById(R.id.about_view);
        // The page loads directly in onCreate rather than in init(), so it does not wait for the
        // settings that NNActivity loads.
        about.loadUrl(getResources().getString(R.string.about_url));
    }
}

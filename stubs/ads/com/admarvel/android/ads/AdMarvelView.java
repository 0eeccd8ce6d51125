// Stand-in for the AdMarvel ad SDK's banner, an ad service that can't be had here. It shows no
// ad: a request only leaves its targeting parameters as the view's tag.
package com.admarvel.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {
    public AdMarvelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestNewAd(Map<String, String> targetParams) {
        setTag(targetParams);
    }
}

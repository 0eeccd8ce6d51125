// Stand-in for the AdWhirl ad mediation SDK, an ad service that can't be had here. It shows no
// ad; it only holds the interface that AdWhirl calls back with its ad events and custom events.
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {
    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    private AdWhirlInterface adWhirlInterface;

    public AdWhirlLayout(Activity context, String keyAdWhirl) {
        super(context);
    }

    public void setAdWhirlInterface(AdWhirlInterface i) {
        adWhirlInterface = i;
    }
}

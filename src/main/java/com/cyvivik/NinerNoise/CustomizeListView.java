package com.cyvivik.NinerNoise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView subclass that lets a touch proxy handle touch events first,
 * allowing the enclosing activity to reinterpret them
 * as drag moves instead.
 *
 */
public class CustomizeListView extends ListView {
    private View.OnTouchListener mTouchProxy;
    private int mCacheX = 0;
    private int mCacheY = 0;

    public CustomizeListView(Context c) {
        super(c);
        // Rows take focus as a whole rather than their child views.
        setItemsCanFocus(false);
    }

    public CustomizeListView(Context c, AttributeSet s) {
        super(c, s);
        setItemsCanFocus(false);
    }

    public void setTouchProxy(View.OnTouchListener touchProxy) {
        mTouchProxy = touchProxy;

        // Install a touch listener that never consumes events
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Give the touch proxy the first dibs on touch actions,
        // and don't let super interpret any actions it handles.
        if (mTouchProxy == null || mTouchProxy.onTouch(this, e) == false) {
            return super.onTouchEvent(e);
        }
        else {
            return true;
        }
    }
}

/*
 * Overlay view that paints one bitmap at the left edge and a vertical offset chosen by the caller.
 * Callers set the bitmap once, move it with updateDragInfo, and clear it to stop drawing.
 */
package com.cyvivik.NinerNoise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sits over the section list and draws the row being dragged at the finger's height.
 */
public class DragLayer extends View {
    private Bitmap mDragBitmap = null;
    private int mDragY = 0;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragInfo(Bitmap bitmap, int y) {
        mDragBitmap = bitmap;
        updateDragInfo(y);
    }

    public void updateDragInfo(int y) {
        mDragY = y;
        // invalidate() schedules onDraw, so each change of y repaints the bitmap at its new
        // height.
        invalidate();
    }

    public void clearDragInfo() {
        mDragBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, 0, mDragY, null);
        }
    }
}

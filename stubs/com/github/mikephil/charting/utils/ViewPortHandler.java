// Stand-in for MPAndroidChart's ViewPortHandler: the chart's drawing area inside its offsets.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    /** 뷰 크기에서 여백을 뺀 영역을 그리기 영역으로 */
    public void setContentRect(float width, float height, float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, width - right), Math.max(top, height - bottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}

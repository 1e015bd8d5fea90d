// Stand-in for MPAndroidChart's Chart: a ViewGroup (as the library's, for setClipToPadding) that keeps the chart's data and settings and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    /** 데이터가 없을 때 안내 문구를 그리는 Paint */
    public static final int PAINT_INFO = 7;

    protected T mData;
    protected Paint mInfoPaint;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private String mNoDataText = "차트 데이터가 없습니다.";
    private Description mDescription = new Description();
    private Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        setWillNotDraw(false);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    /**
     * Any other constant gives null here, while the library also returns its description paint
     * and, in its chart subclasses, further paints.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setPaint(Paint p, int which) {
        if (which == PAINT_INFO) {
            mInfoPaint = p;
        }
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Only stored: this view handles no touches, while the library's charts drag, zoom and
     * highlight on touch.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** 여백은 dp 단위 */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = dp(left);
        mExtraTop = dp(top);
        mExtraRight = dp(right);
        mExtraBottom = dp(bottom);
    }

    protected float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            // 데이터가 없으면 안내 문구만 가운데에
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        mViewPortHandler.setContentRect(getWidth(), getHeight(),
                getPaddingLeft() + mExtraLeft, getPaddingTop() + mExtraTop,
                getPaddingRight() + mExtraRight, getPaddingBottom() + mExtraBottom);
        // The description and legend are kept but never drawn here, while the library draws both
        // around the data.
        drawData(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 자식 뷰가 없다
    }

    /** 데이터가 있을 때 mViewPortHandler 의 영역 안에 그린다 */
    protected abstract void drawData(Canvas canvas);
}

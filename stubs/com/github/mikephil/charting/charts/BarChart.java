// Stand-in for MPAndroidChart's BarChart: keeps bar data and axes and draws plain bars with the x-axis labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Only stored: drawData never paints a grid background, while the library fills the area
     * behind the grid when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** 확대/이동이 없으니 다시 그리기만 */
    public void fitScreen() {
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        yMin = mAxisLeft.getAxisMinimum(yMin);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        RectF area = new RectF(mViewPortHandler.getContentRect());
        mLabelPaint.setTextSize(dp(10f));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setColor(0xFF666666);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        if (xLabels) {
            area.bottom -= mLabelPaint.getTextSize() * 1.5f;
        }

        // x 위치마다 한 칸, 막대는 칸의 80%
        int slots = (int) (xMax - xMin) + 1;
        float slot = area.width() / slots;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = area.left + (e.getX() - xMin + 0.5f) * slot;
                float top = area.bottom - (Math.max(e.getY(), yMin) - yMin) / (yMax - yMin) * area.height();
                mBarPaint.setColor(set.getColor(i));
                canvas.drawRect(cx - slot * 0.4f, top, cx + slot * 0.4f, area.bottom, mBarPaint);
            }
        }
        if (xLabels) {
            for (int s = 0; s < slots; s++) {
                String label = mXAxis.getFormattedLabel(xMin + s);
                canvas.drawText(label, area.left + (s + 0.5f) * slot, area.bottom + mLabelPaint.getTextSize() * 1.2f, mLabelPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            // Only the top and bottom values get labels, and no grid lines or right axis are
            // drawn, while the library spaces several labels with grid lines along each enabled
            // axis.
            canvas.drawText(mAxisLeft.getFormattedLabel(yMax), area.left - dp(2f), area.top + mLabelPaint.getTextSize(), mLabelPaint);
            canvas.drawText(mAxisLeft.getFormattedLabel(yMin), area.left - dp(2f), area.bottom, mLabelPaint);
        }
    }
}

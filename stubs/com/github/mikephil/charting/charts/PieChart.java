// Stand-in for MPAndroidChart's PieChart: keeps pie data and draws plain slices with their formatted values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieChart extends Chart<PieData> {

    private boolean mDrawEntryLabels = true;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelPaint.setColor(Color.WHITE);
        mEntryLabelPaint.setTextSize(dp(13f));
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelPaint.setColor(color);
    }

    /** 크기는 dp 단위 */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelPaint.setTextSize(dp(size));
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.max(0f, e.getValue());
        }
        if (total <= 0f) {
            return;
        }

        RectF area = mViewPortHandler.getContentRect();
        float radius = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        IValueFormatter formatter = mData.getValueFormatter();

        // 12시 방향부터 시계 방향으로
        float angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.max(0f, e.getValue()) / total * 360f;
            mSlicePaint.setStyle(Paint.Style.FILL);
            mSlicePaint.setColor(set.getColor(i));
            // Slices fill the whole circle, while the library by default leaves a hole in the
            // centre with a translucent ring around it.
            canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
            if (set.getSliceSpace() > 0f) {
                // 조각 사이 간격은 흰 테두리로
                mSlicePaint.setStyle(Paint.Style.STROKE);
                mSlicePaint.setStrokeWidth(dp(set.getSliceSpace()));
                mSlicePaint.setColor(Color.WHITE);
                // A white outline is stroked over every edge of the slice, outer arc included,
                // while the library cuts the gap out of the slices themselves.
                canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
            }

            double mid = Math.toRadians(angle + sweep / 2f);
            float tx = cx + (float) Math.cos(mid) * radius * 0.65f;
            float ty = cy + (float) Math.sin(mid) * radius * 0.65f;
            String text = formatter != null
                    ? formatter.getFormattedValue(e.getValue(), e, 0, mViewPortHandler)
                    : String.valueOf(e.getValue());
            if (set.isDrawValuesEnabled() && text != null && text.length() > 0) {
                canvas.drawText(text, tx, ty, mValuePaint);
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), tx, ty + mEntryLabelPaint.getTextSize() * 1.2f, mEntryLabelPaint);
            }
            angle += sweep;
        }
    }
}

// Stand-in for MPAndroidChart's Legend: keeps the legend settings the app gives (the app draws its own legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Only two forms here, whereas MPAndroidChart also has others such as LINE and NONE.
     */
    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendOrientation { VERTICAL }

    public enum LegendDirection { LEFT_TO_RIGHT }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendPosition mPosition;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendVerticalAlignment mVerticalAlignment;
    private LegendOrientation mOrientation;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private boolean mDrawInside;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    /**
     * Only stores the value, whereas MPAndroidChart also derives the alignment, orientation and
     * draw-inside flag from the position.
     */
    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDirection(LegendDirection direction) {
        mDirection = direction;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }
}

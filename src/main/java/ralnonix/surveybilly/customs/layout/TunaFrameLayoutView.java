/*
 * A FrameLayout whose height is always its measured width times a ratio. The ratio comes from the
 * first attribute of its styleable when the view is inflated from XML, and is 1 otherwise, which
 * gives a square.
 */
package ralnonix.surveybilly.customs.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ralnonix.surveybilly.R;

public class TunaFrameLayoutView extends FrameLayout {

    private float heightRatio = 1f;

    public TunaFrameLayoutView(Context context) {
        super(context);
    }

    public TunaFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TunaFrameLayoutView);
        // Index 0 is the first attribute in the styleable, and a missing attribute leaves the
        // ratio at 1. Only this constructor reads it, so the three- and four-argument constructors
        // keep 1.
        heightRatio = typedArray.getFloat(0, 1f);
    }

    public TunaFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TunaFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is kept from the normal measure and height is derived from it. For example, width
        // 400 px with ratio 0.75 gives height 300, and the int cast drops any fraction.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * heightRatio));
    }


}

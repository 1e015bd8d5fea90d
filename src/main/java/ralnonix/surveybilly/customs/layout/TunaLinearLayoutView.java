/*
 * A LinearLayout whose height is always its measured width times a ratio. The ratio is read from
 * the first attribute of its styleable when inflated from XML, and is 1 otherwise.
 */
package ralnonix.surveybilly.customs.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ralnonix.surveybilly.R;

public class TunaLinearLayoutView extends LinearLayout {

    private float heightRatio = 1f;

    public TunaLinearLayoutView(Context context) {
        super(context);
    }

    public TunaLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TunaLinearLayoutView);
        // Only this constructor reads index 0, so the three- and four-argument constructors keep
        // the default of 1.
        heightRatio = typedArray.getFloat(0, 1f);
    }

    public TunaLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TunaLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, width 360 with ratio 1.5 gives height 540, and the int cast truncates
        // fractions.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * heightRatio));
    }


}

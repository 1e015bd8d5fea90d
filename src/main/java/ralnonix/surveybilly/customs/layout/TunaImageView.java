/*
 * An image view whose height follows its width times a ratio. The ratio comes from the first
 * attribute of its styleable when inflated from XML, defaults to 1, and can be replaced at runtime
 * through setViewHeight.
 */
package ralnonix.surveybilly.customs.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import ralnonix.surveybilly.R;

public class TunaImageView extends AppCompatImageView {

    private float heightRatio = 1f;

    public TunaImageView(Context context) {
        super(context);
    }

    public TunaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TunaImageView);
        // Only this constructor reads the attribute, so the other constructors leave the ratio at
        // 1.
        heightRatio = typedArray.getFloat(0, 1f);
    }

    public TunaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is derived from the measured width. For example, width 300 with ratio 0.5 gives
        // height 150.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * heightRatio));
    }

    /**
     * The value is a height-to-width ratio, not pixels. onMeasure reads it, so it applies the next
     * time the view is measured.
     */
    public void setViewHeight(float value) {
        this.heightRatio = value;
        invalidate();
    }

    public float getViewHeight() {
        return heightRatio;
    }


}

/*
 * Maps the scroll offset to one of three states and reports only changes to a single listener. The
 * listener registered in the constructor sorts each offset. It then compares the result with the
 * last value kept in mState. So a listener hears each transition once, no matter how many offset
 * callbacks arrive.
 */
package com.quarevio.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * 펼침/접힘 상태를 알려주는 AppBarLayout (CoordinatorLayout 안에서 스크롤될 때).
 */
public class BaseAppBarLayout extends AppBarLayout {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    public interface OnStateChangeListener {
        void onStateChange(State state);
    }

    /**
     * Starts null, so the first offset callback always differs from it and is always reported.
     */
    private State mState;
    private OnStateChangeListener mListener;

    public BaseAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                State state;
                // Example with a total scroll range of 200: offset 0 gives EXPANDED, -200 or
                // beyond gives COLLAPSED, and -1 to -199 gives IDLE. With a range of 0, any
                // nonzero offset counts as COLLAPSED.
                if (verticalOffset == 0)
                    state = State.EXPANDED;
                else if (Math.abs(verticalOffset) >= getTotalScrollRange())
                    state = State.COLLAPSED;
                else
                    state = State.IDLE;

                // Only changes are reported.
                if (state != mState) {
                    mState = state;
                    if (mListener != null)
                        mListener.onStateChange(state);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. mState keeps updating while the listener is null, so a
     * listener set later hears only the next change.
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }
}

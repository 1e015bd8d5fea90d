/*
 * Item decoration that gives each item mSpace on the left, right and bottom, and also on top for
 * the item at layout position 0. In a single-column list this gives equal gaps between and around
 * items; in a grid, only position 0 gets the top gap.
 */
package ralnonix.surveybilly.customs.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class HolderSingleTopBottomDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public HolderSingleTopBottomDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean part = false;
        int position = 0;
        int index = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // GridLayoutManager is checked before LinearLayoutManager because it is a subclass. index
        // picks which LayoutParams cast to use, and -1 leaves part false.
        if (layoutManager instanceof GridLayoutManager) {
            index = 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            index = 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            index = 2;
        }

        switch (index) {
            case 0:
                position = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                part = position == 0;
                break;
            case 1:
                position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                part = position == 0;
                break;
            case 2:
                position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                part = position == 0;
                break;
            default:
                break;
        }

        // Offsets are set for every layout manager, so unknown ones still get side and bottom
        // space but no top gap. For example, mSpace 16 gives item 0 16 on all sides, and later
        // items get top 0.
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.top = 0;
        outRect.bottom = mSpace;
        if (part) {
            outRect.top = mSpace;
        }
    }
}

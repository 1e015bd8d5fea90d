/*
 * Item decoration that spaces grid items. For a GridLayoutManager it splits mSpace across columns
 * and adds top and bottom gaps. For a StaggeredGridLayoutManager it adds 1.5 times mSpace above
 * the first row and below the last. Any other layout manager gets zero offsets.
 */
package ralnonix.surveybilly.customs.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class HolderDoubleTopBottomDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private final int mSpace;
    private boolean includeEdge = true;
    private int headerNum;

    public HolderDoubleTopBottomDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are zeroed first, so unmatched layout managers and sides left unset end at 0.
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // The adapter position is shifted by headerNum, and items before that count get
            // negative positions and no spacing.
            position = parent.getChildAdapterPosition(view) - headerNum;
            if(position >= 0) {

                int column = position % spanCount;

                if (includeEdge) {
                    // With edges included, the outer edges get a full mSpace and the gaps between
                    // columns also total mSpace. For example, with mSpace 30 and 3 columns, column
                    // 0 gets left 30 and right 10, column 1 gets 20 and 20, and column 2 gets 10
                    // and 30.
                    outRect.left = mSpace - column * mSpace / spanCount;
                    outRect.right = (column + 1) * mSpace / spanCount;

                    if (position < spanCount) {
                        outRect.top = mSpace;
                    }
                    outRect.bottom = mSpace;
                } else {
                    // Without edges, the outer edges and the first row's top get 0, and only the
                    // gaps between items get space.
                    outRect.left = column * mSpace / spanCount;
                    outRect.right = mSpace - (column + 1) * mSpace / spanCount;
                    if (position >= spanCount) {
                        outRect.top = mSpace;
                    }
                }
            } else {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The first spanCount layout positions count as the top row and the last spanCount as
            // the bottom row. For example, with 10 items, 2 spans and mSpace 20, positions 0 and 1
            // get top 30, and positions 8 and 9 get bottom 30.
            if (position < spanCount) {
                outRect.top = (int) (mSpace * 1.5);
            }

            if (state.getItemCount() - 1 - position < spanCount) {
                outRect.bottom = (int) (mSpace * 1.5);
            }
        }
    }

}

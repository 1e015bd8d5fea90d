/*
 * Base adapter over a list of typed items with JSON payloads. Every list mutator notifies the
 * whole data set and then updates an optional empty view. It also drives paged loading: callers
 * record page counts with setPages, attach the scroll listener with setScrollListener, and get
 * onRecyclerScrollEnd when the user nears the end of newly grown data. refresh detaches the
 * listener, resets the pages and clears the items together.
 */
package ralnonix.surveybilly.customs.recycler;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.utils.SLog;

import java.util.ArrayList;

public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected final FragmentManager mFragmentManager;
    protected final BaseRecyclerListener mClickListener;

    /**
     * getItems returns this same list, so changes made through it skip the notification and the
     * empty-view update.
     */
    protected ArrayList<BaseRecyclerItem> mDataList = new ArrayList<>();
    private View mEmptyView;
    private int[] types;

    /**
     * Page counters are set by setPages and read by hasNextPage, and both start at 1.
     */
    private int mTotalPage = 1;
    private int mCurrentPage = 1;
    /**
     * previousCnt is the item count recorded when the end trigger last armed, and isLastItem says
     * whether it is armed. Only the scroll listener and resetPages change them.
     */
    private int previousCnt = 0;
    private boolean isLastItem = false;
    /**
     * Fires onRecyclerScrollEnd at most once each time the list grows. It arms when the item count
     * exceeds previousCnt, then fires and disarms once the first visible position reaches the
     * total minus the visible children. For example, with 20 items and 6 children on screen, it
     * fires at first position 14 or more, then waits until more than 20 items exist.
     */
    private RecyclerView.OnScrollListener bottomCheckScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
            int visibleCnt = recyclerView.getChildCount();
            int totalCnt = getItemCount();
            // GridLayoutManager extends LinearLayoutManager, so it must be tested first to reach
            // this branch.
            if (layout instanceof GridLayoutManager) {
                int firstItem = ((GridLayoutManager) layout).findFirstVisibleItemPosition();
                {
                    if (!isLastItem) {
                        if (totalCnt > previousCnt) {
                            isLastItem = true;
                            previousCnt = totalCnt;
                        }
                    }
                    if (isLastItem) {
                        if (totalCnt - visibleCnt <= firstItem) {
                            isLastItem = false;
                            if (mClickListener != null)
                                mClickListener.onRecyclerScrollEnd();
                        }
                    }
                }
                SLog.LogD("isLastItem " + ((isLastItem) ? "true" : "false") + ", firstItem " + firstItem + ", visibleCnt " + visibleCnt + ", totalCnt " + totalCnt);
            } else if (layout instanceof StaggeredGridLayoutManager) {
                int[] firstItems = ((StaggeredGridLayoutManager) layout).findFirstVisibleItemPositions(null);
                {
                    if (!isLastItem) {
                        if (totalCnt > previousCnt) {
                            isLastItem = true;
                            previousCnt = totalCnt;
                        }
                    }
                    if (isLastItem) {
                        // Only the first span's first visible position is compared, so in
                        // staggered grids the threshold follows span 0.
                        if (totalCnt - visibleCnt <= firstItems[0]) {
                            isLastItem = false;
                            if (mClickListener != null)
                                mClickListener.onRecyclerScrollEnd();
                        }
                    }
                }
                SLog.LogD("isLastItem " + ((isLastItem) ? "true" : "false") + ", firstItem_0 " + firstItems[0] + ", visibleCnt " + visibleCnt + ", totalCnt " + totalCnt);
            } else if (layout instanceof LinearLayoutManager) {
                int firstItem = ((LinearLayoutManager) layout).findFirstVisibleItemPosition();
                {
                    if (!isLastItem) {
                        if (totalCnt > previousCnt) {
                            isLastItem = true;
                            previousCnt = totalCnt;
                        }
                    }
                    if (isLastItem) {
                        if (totalCnt - visibleCnt <= firstItem) {
                            isLastItem = false;
                            if (mClickListener != null)
                                mClickListener.onRecyclerScrollEnd();
                        }
                    }
                }
                SLog.LogD("isLastItem " + ((isLastItem) ? "true" : "false") + ", firstItem " + firstItem + ", visibleCnt " + visibleCnt + ", totalCnt " + totalCnt);
            }
        }
    };

    public BaseRecyclerAdapter(FragmentManager fragmentManager, BaseRecyclerListener clickListener) {
        mFragmentManager = fragmentManager;
        mClickListener = clickListener;
    }

    public BaseRecyclerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is each item's own itemType, which subclasses can switch on when creating
        // holders.
        return mDataList.get(position).getItemType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null here, so a subclass has to override this to create a holder for each view
        // type.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }


    public ArrayList<BaseRecyclerItem> getItems() {
        return mDataList;
    }

    public BaseRecyclerItem getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * This and the other mutators redraw the whole list rather than a range, then recompute
     * empty-view visibility.
     */
    public void clearItems() {
        mDataList.clear();
        notifyDataSetChanged();
        visibleEmptyView();
    }

    public void addItem(BaseRecyclerItem item) {
        mDataList.add(item);
        notifyDataSetChanged();
        visibleEmptyView();
    }

    public void addItems(ArrayList<BaseRecyclerItem> items) {
        mDataList.addAll(items);
        notifyDataSetChanged();
        visibleEmptyView();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException before any notification.
     */
    public void removeItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
        visibleEmptyView();
    }

    public void removeScrollListener(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(bottomCheckScrollListener);
    }

    /**
     * Removing first keeps repeated calls from registering the listener twice. It is added back
     * only while hasNextPage holds, so setPages should come before this call.
     */
    public void setScrollListener(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(bottomCheckScrollListener);
        if (hasNextPage())
            recyclerView.addOnScrollListener(bottomCheckScrollListener);
    }

    /**
     * Clearing previousCnt and isLastItem lets the next loaded batch re-arm the end check from
     * zero.
     */
    public void resetPages() {
        mTotalPage = 1;
        mCurrentPage = 1;
        previousCnt = 0;
        isLastItem = false;
    }

    public void setPages(int total, int page) {
        mTotalPage = total;
        mCurrentPage = page;
    }

    /**
     * True while the current page does not exceed the total. For example, page 3 of 3 gives true
     * and page 4 of 3 gives false.
     */
    public boolean hasNextPage() {
        return (mCurrentPage <= mTotalPage);
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * After this, the pages are 1 of 1, so a following setScrollListener attaches the listener
     * again.
     */
    public void refresh(RecyclerView recyclerView) {
        removeScrollListener(recyclerView);
        resetPages();
        clearItems();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * The given types are the item types that count as content for the empty view.
     */
    public void setEmptyView(View emptyView, int... type) {
        mEmptyView = emptyView;
        types = new int[type.length];
        types = type;
    }

    /**
     * With no empty view set, this does nothing. An empty list shows the view. A non-empty list
     * hides it, unless filter types were given and no item matches any of them; for example, types
     * {2} with items of types 0 and 1 keeps it visible.
     */
    private void visibleEmptyView() {
        if (mEmptyView != null) {
            if (mDataList.size() > 0) {
                if (types != null && types.length > 0) {
                    int matchCount = 0;
                    for (int i = 0; i < mDataList.size(); i++) {
                        int viewType = mDataList.get(i).getItemType();
                        for (int j = 0; j < types.length; j++) {
                            if (viewType == types[j]) {
                                matchCount++;
                            }
                        }
                    }
                    if (matchCount > 0) {
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}

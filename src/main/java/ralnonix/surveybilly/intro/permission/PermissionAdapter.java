/*
 * Turns permission rows into recycler rows of two kinds, chosen by view type: parent rows, which
 * fill the full width of a staggered grid, and child rows. A tap on a parent row's title is passed
 * on as an expand request for that row's adapter position. It goes only to a listener that
 * implements PermissionRecyclerClickListener.
 */
package ralnonix.surveybilly.intro.permission;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;

public class PermissionAdapter extends BaseRecyclerAdapter {

    public PermissionAdapter(FragmentManager fm) {
        super(fm);
    }

    public PermissionAdapter(FragmentManager fm, BaseRecyclerListener listener) {
        super(fm, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The literals 0 and 1 equal PermissionItem.TYPE.PARENT and TYPE.CHILD. Each holder gets
        // the adapter's mClickListener.
        if(viewType == 0) {
            //최상위
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_permission_parent, parent, false);
            return new ViewParentHolder(itemLayoutView, mClickListener);
        } else if(viewType == 1) {
            //subheader
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_permission_parent, parent, false);
            return new ViewChildHolder(itemLayoutView, mClickListener);
        }

        // Any view type other than 0 or 1 gets no holder and returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        if(holder instanceof ViewParentHolder) {
            // The cast needs the RecyclerView to use a StaggeredGridLayoutManager. Other layout
            // managers supply a different LayoutParams class, and the cast would throw
            // ClassCastException.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
            // A full span makes a parent row stretch across every column, as a header above its
            // children.
            layoutParams.setFullSpan(true);

            mDataList.get(position).getObject();

        } else if(holder instanceof ViewChildHolder) {
            mDataList.get(position).getObject();
        }

    }

    /**
     * Holder for a parent row, whose title tap asks for its children to be expanded.
     */
    public class ViewParentHolder extends BaseViewHolder {
        private AppCompatTextView title;

        public ViewParentHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            title = (AppCompatTextView) view.findViewById(R.id.row_title);
        }

        @Override
        public void onClick(View view) {
            // Only a click on the title view counts. Clicks on other views in the row do nothing
            // here.
            if(view.getId() == R.id.row_title) {
                // The instanceof test also rules out null. A BaseRecyclerListener of any other
                // kind never receives the expand call.
                if(PermissionAdapter.this.mClickListener != null && PermissionAdapter.this.mClickListener instanceof PermissionRecyclerClickListener) {
                    ((PermissionRecyclerClickListener)PermissionAdapter.this.mClickListener).onRecyclerExpand(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holder for a child row. It only looks up its title view and adds no click handling.
     */
    public class ViewChildHolder extends BaseViewHolder {
        private AppCompatTextView title;

        public ViewChildHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            title = (AppCompatTextView) view.findViewById(R.id.row_title);
        }
    }
}

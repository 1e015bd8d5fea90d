/*
 * A holder that registers itself as its row's click listener and forwards taps with the row's
 * adapter position. It can also collapse or restore its row, or set the row's size, through
 * RecyclerView layout params.
 */
package ralnonix.surveybilly.customs.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private BaseRecyclerListener mClickListener;
    private boolean isVisible = true;

    public BaseViewHolder(View itemView, BaseRecyclerListener listener) {
        super(itemView);
        mClickListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition is NO_POSITION (-1) while the adapter has pending updates, and no
        // extra objects are passed.
        if(mClickListener != null)
            mClickListener.onRecyclerClick(getAdapterPosition());
    }

    /**
     * Hiding sets GONE and a 0 by 0 size so the row takes no space. Showing restores full width
     * and wrapped height, replacing any size set through setSize. The cast requires the row to
     * already carry RecyclerView layout params.
     */
    public void setVisibility(boolean visible) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if(visible) {
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            param.width = 0;
            param.height = 0;
        }
        itemView.setLayoutParams(param);
        isVisible = visible;
        itemView.setOnClickListener(this);
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setSize(int width, int height) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        param.width = width;
        param.height = height;
        itemView.setLayoutParams(param);
    }
}

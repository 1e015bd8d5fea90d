/*
 * Holds a row for empty states and looks up its row_empty text view once, in the constructor, so
 * binding code can set it directly.
 */
package ralnonix.surveybilly.customs.recycler;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ralnonix.surveybilly.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public AppCompatTextView mEmpty;

    public EmptyViewHolder(final View view) {
        super(view);
        mEmpty = view.findViewById(R.id.row_empty);
    }
}

/*
 * Adapter for the list of surveys the member joined. onCreateViewHolder picks a layout by view
 * type. A ROW_VIEW row shows the title, earned bill amount and start date taken from its item's
 * JSON object. A ROW_EMPTY row shows a fixed "no joined surveys" message. Item storage, paging and
 * click dispatch come from BaseRecyclerAdapter. JoinFragment fills the list and adds the single
 * empty row itself.
 */
package ralnonix.surveybilly.main.profile.join;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class JoinAdapter extends BaseRecyclerAdapter {

    public JoinAdapter(FragmentManager fm) {
        super(fm);
    }

    public JoinAdapter(FragmentManager fm, BaseRecyclerListener listener) {
        super(fm, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE.ROW_EMPTY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_empty_row, parent, false);
            // The empty row gets a null listener, while data rows get mClickListener so their taps
            // reach the fragment.
            return new ViewEmptyHolder(view, null);
        }
        if (viewType == TYPE.ROW_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_join_row, parent, false);
            return new ViewRowHolder(view, mClickListener);
        }
        // Any view type other than the two TYPE constants yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.getContext();

        if (holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("참여한 설문이 없습니다.");
        } else if (holder instanceof ViewRowHolder) {
            // Position indexes mDataList directly, so each data row maps one-to-one to a stored
            // BaseRecyclerItem.
            JSONObject object = mDataList.get(position).getObject();

            ((ViewRowHolder) holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewRowHolder) holder).bill.setText(JSONParser.getStringDecimalFormat(object, "gain_bill_price") + "빌");
            ((ViewRowHolder) holder).date.setText(JSONParser.getString(object, "poll_start_date"));
        }
    }


    /**
     * View-type codes stored in each BaseRecyclerItem. The empty placeholder uses -1 so it cannot
     * clash with the data row type 0.
     */
    public class TYPE {
        public static final int ROW_VIEW = 0;
        public static final int ROW_EMPTY = -1;
    }

    public class ViewRowHolder extends BaseViewHolder {
        private AppCompatTextView title;
        private AppCompatTextView bill;
        private AppCompatTextView date;

        public ViewRowHolder(final View itemView, final BaseRecyclerListener listener) {
            super(itemView, listener);

            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            bill = (AppCompatTextView) itemView.findViewById(R.id.row_bill);
            date = (AppCompatTextView) itemView.findViewById(R.id.row_date);
        }
    }

    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(final View itemView, final BaseRecyclerListener listener) {
            super(itemView, listener);

            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }
}

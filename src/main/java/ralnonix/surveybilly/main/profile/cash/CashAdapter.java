/*
 * Shows one member's cash or bill history as rows of title, date and signed amount; which kind is
 * fixed for each adapter by its constructor. getItemViewType returns that kind for every position,
 * so onCreateViewHolder builds one holder class per adapter and onBindViewHolder routes each row
 * to the matching bind method. Rows come from JSON objects handed to refreshData, which replaces
 * the whole list and redraws it.
 */
package ralnonix.surveybilly.main.profile.cash;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TAB_CASH and TAB_BILL double as the view type values returned by getItemViewType and tested
     * in onCreateViewHolder.
     */
    public static final int TAB_CASH = 0;
    public static final int TAB_BILL = 1;
    /**
     * Set once by the constructor and returned as the view type for every row.
     */
    private int mViewType = -1;
    private ArrayList<JSONObject> mDataList = new ArrayList<>();

    public CashAdapter(int $type) {
        mViewType = $type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Cash and bill rows share one layout; only the holder class differs.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cash_list_row, null);

        switch (viewType) {
            case TAB_CASH:
                viewHolder = new ViewHolderCash(v);
                break;
            case TAB_BILL:
                viewHolder = new ViewHolderBill(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a ViewHolderCash is treated as a ViewHolderBill.
        if(holder instanceof ViewHolderCash) {
            onBindCash((ViewHolderCash) holder, position);
        }
        else {
            onBindBill((ViewHolderBill) holder, position);
        }
    }

    private void onBindCash(ViewHolderCash holder, int position) {
        JSONObject item = mDataList.get(position);
        String title = JSONParser.getString(item, "cash_title");
        // A missing price becomes 0 and a missing state becomes -1.
        int price = JSONParser.getInt(item, "cash_price", 0);
        String date = JSONParser.getString(item, "ins_date");
        int type = JSONParser.getInt(item, "cash_state", -1); //0 : 적립, 1:사용
        holder.mRowTitle.setText(title);
        holder.mRowDate.setText(date);
        int bgId = 0;
        String s_price = TNUtils.valueToMoney(price);
        // State 0 gives a "+" prefix and the first background, and state 1 gives a "-" prefix and
        // the second; any other state, including the -1 default, leaves the amount unsigned and
        // bgId at 0. For example, price 1500 with state 1 shows "-" followed by the
        // money-formatted 1500.
        switch (type) {
            case 0:
                bgId = R.drawable.rect_round_13_5b84c1_fill;
                s_price = "+" + s_price;
                break;
            case 1:
                bgId = R.drawable.rect_round_13_fe7b7b_fill;
                s_price = "-" + s_price;
                break;
        }
        holder.mRowPrice.setText(s_price);
        // Passing 0 removes the background, so a row with an unknown state shows a plain amount.
        holder.mRowPrice.setBackgroundResource(bgId);
    }

    /**
     * Same steps as onBindCash, but reads the bill_title, bill_price and bill_state keys.
     */
    private void onBindBill(ViewHolderBill holder, int position) {
        JSONObject item = mDataList.get(position);
        String title = JSONParser.getString(item, "bill_title");
        int price = JSONParser.getInt(item, "bill_price", 0);
        String date = JSONParser.getString(item, "ins_date");
        int type = JSONParser.getInt(item, "bill_state", -1); //0 : 적립, 1:사용
        holder.mRowTitle.setText(title);
        holder.mRowDate.setText(date);
        int bgId = 0;
        String s_price = TNUtils.valueToMoney(price);
        switch (type) {
            case 0:
                bgId = R.drawable.rect_round_13_5b84c1_fill;
                s_price = "+" + s_price;
                break;
            case 1:
                bgId = R.drawable.rect_round_13_fe7b7b_fill;
                s_price = "-" + s_price;
                break;
        }
        holder.mRowPrice.setText(s_price);
        holder.mRowPrice.setBackgroundResource(bgId);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    public void refreshData(ArrayList<JSONObject> $list) {
        // The adapter keeps its own list of the same JSON objects, so the caller's list can keep
        // growing without changing the rows until the next call.
        mDataList.clear();
        mDataList.addAll($list);
        notifyDataSetChanged();
    }

    /**
     * Both holder classes have the same fields; they are separate types so that onBindViewHolder
     * can pick the bind method with instanceof.
     */
    class ViewHolderCash extends RecyclerView.ViewHolder {
        private AppCompatTextView       mRowTitle;
        private AppCompatTextView       mRowDate;
        private AppCompatTextView       mRowPrice;

        public ViewHolderCash(View v) {
            super(v);

            //textView init
            mRowTitle = v.findViewById(R.id.row_title);
            mRowDate = v.findViewById(R.id.row_date);
            mRowPrice = v.findViewById(R.id.row_price);
        }
    }

    class ViewHolderBill extends RecyclerView.ViewHolder {
        private AppCompatTextView       mRowTitle;
        private AppCompatTextView       mRowDate;
        private AppCompatTextView       mRowPrice;

        public ViewHolderBill(View v) {
            super(v);

            //textView init
            mRowTitle = v.findViewById(R.id.row_title);
            mRowDate = v.findViewById(R.id.row_date);
            mRowPrice = v.findViewById(R.id.row_price);
        }
    }
}

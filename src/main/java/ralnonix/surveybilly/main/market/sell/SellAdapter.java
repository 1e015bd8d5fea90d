/*
 * RecyclerView adapter for the market's list of surveys on sale. It binds each item's JSON object
 * from the inherited mDataList to one of two holders, chosen by the view type from TYPE. A data
 * row shows the title and the optional contents and tag, plus the price, question count and
 * participant count. It also shows a bought marker when the item is flagged as bought. A
 * placeholder row shows a fixed message when the list has no items.
 */
package ralnonix.surveybilly.main.market.sell;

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

public class SellAdapter extends BaseRecyclerAdapter
{

    /**
     * Item type codes stored in each BaseRecyclerItem; ROW_EMPTY marks the single placeholder that
     * SellFragment adds when a response leaves the list empty.
     */
    public class TYPE
    {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_VIEW  = 0;
    }

    /**
     * Empty ViewHolder
     */
    public class ViewEmptyHolder extends BaseViewHolder
    {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View view, BaseRecyclerListener listener)
        {
            super(view, listener);

            empty = (AppCompatTextView) view.findViewById(R.id.row_empty);
        }
    }

    /**
     * Item Row ViewHolder
     */
    public class ViewRowHolder extends BaseViewHolder
    {
        private AppCompatTextView title;
        private AppCompatTextView buyYn;
        private AppCompatTextView contents;
        private AppCompatTextView tag;
        private AppCompatTextView price;
        private AppCompatTextView attendCnt;
        private AppCompatTextView questionCnt;

        public ViewRowHolder(View view, BaseRecyclerListener listener)
        {
            super(view, listener);

            title       = (AppCompatTextView) view.findViewById(R.id.row_title);
            buyYn       = (AppCompatTextView) view.findViewById(R.id.row_buy_yn);

            contents    = (AppCompatTextView) view.findViewById(R.id.row_contents);
            tag         = (AppCompatTextView) view.findViewById(R.id.row_tag);
            price       = (AppCompatTextView) view.findViewById(R.id.row_price);
            questionCnt = (AppCompatTextView) view.findViewById(R.id.row_question_cnt);
            attendCnt= (AppCompatTextView) view.findViewById(R.id.row_attent_cnt);
        }

    }

    public SellAdapter(FragmentManager mFragManager )
    {
        super(mFragManager);
    }

    public SellAdapter(FragmentManager mFragManager, BaseRecyclerListener mListener)
    {
        super(mFragManager, mListener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        if (viewType == TYPE.ROW_EMPTY)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            // The placeholder holder is built with a null listener, unlike data rows, which get
            // mClickListener.
            return new ViewEmptyHolder(view, null);
        }
        else if (viewType == TYPE.ROW_VIEW)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_row, parent, false);
            // Any viewType other than these two falls through to a null return.
            return new ViewRowHolder(view, mClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        if (holder instanceof ViewEmptyHolder)
        {
            ViewEmptyHolder empty = (ViewEmptyHolder) holder;
            // Fixed message telling the user that no surveys are on sale.
            empty.empty.setText("판매중인 설문이 없습니다.");
        }
        else if (holder instanceof ViewRowHolder)
        {
            // The adapter position is used directly as the index into mDataList.
            JSONObject obj = mDataList.get(position).getObject();
            ViewRowHolder rows = (ViewRowHolder) holder;
            rows.title.setText(JSONParser.getString(obj, "poll_title"));

            String msg = JSONParser.getString(obj, "poll_contents");
            // Every branch sets visibility explicitly, because holders are recycled and would
            // otherwise keep the state of an earlier row; empty contents collapse with GONE.
            if (msg.length() > 0)
            {
                rows.contents.setVisibility(View.VISIBLE);
                rows.contents.setText(msg);
            }
            else rows.contents.setVisibility(View.GONE);

            msg = JSONParser.getString(obj, "tag_name");
            // Same rule for the tag: an empty tag_name hides the view.
            if (msg.length() > 0)
            {
                rows.tag.setVisibility(View.VISIBLE);
                rows.tag.setText(msg);
            }
            else rows.tag.setVisibility(View.GONE);


            // The price is shown decimal-formatted, while the two counts are shown as the raw
            // strings from the JSON.
            String price = JSONParser.getStringDecimalFormat(obj, "selling_price");
            rows.price.setText(price);
            rows.questionCnt.setText(JSONParser.getString(obj , "poll_question_cnt"));
            // Appends the counter suffix for people to the completed-participant count.
            rows.attendCnt.setText(JSONParser.getString(obj , "complete_people_cnt")+"명");

            // The comparison ignores case, so "y" or "Y" shows the marker; a missing buy_yn
            // defaults to "N" and hides it.
            if("Y".equalsIgnoreCase(JSONParser.getString(obj, "buy_yn", "N")))
            {
                rows.buyYn.setVisibility(View.VISIBLE);
            }
            else
            {
                rows.buyYn.setVisibility(View.GONE);
            }

        }
    }


}

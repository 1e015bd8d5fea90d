/*
 * Turns search result items into RecyclerView rows, using two view types: a placeholder row for an
 * empty result and a result row for each survey listing. onCreateViewHolder inflates a layout and
 * holder chosen by view type. onBindViewHolder then picks the branch by holder class and fills the
 * text views from the item's JSONObject. Only result rows are given the adapter's click listener,
 * so only they can report clicks back to the fragment that owns the adapter.
 */
package ralnonix.surveybilly.main.market.sell.search;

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

public class SearchAdapter extends BaseRecyclerAdapter
{
    /********************************************************************************
     ** Constructor
     ********************************************************************************/
    public SearchAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public SearchAdapter(FragmentManager fm, BaseRecyclerListener listener)
    {
        super(fm, listener);
    }



    /********************************************************************************
     ** View Holder
     ********************************************************************************/
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The placeholder gets its own layout and no click listener, so tapping the "no results"
        // row is not forwarded like a result row.
        if(viewType == TYPE.ROW_EMPTY)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            return new ViewEmptyHolder(view, null);
        }
        else if(viewType == TYPE.ROW_VIEW)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_search_row, parent, false);
            return new ViewRowHolder(view, mClickListener);
        }
        else
        {
            // Any view type other than the two TYPE constants yields no holder, so items must be
            // created with one of those constants.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        // The branch is chosen by holder class rather than by view type, which makes each cast
        // below match the holder that onCreateViewHolder built.
        if(holder instanceof ViewEmptyHolder)
        {
            ((ViewEmptyHolder) holder).empty.setText("검색결과가 없습니다.");
        }
        else if(holder instanceof ViewRowHolder)
        {
            // Each result item wraps one JSON entry from the server's data_array, and every text
            // view is filled from a key in it. Price goes through getStringDecimalFormat before
            // its unit suffix is added. The participant count also gets a unit suffix, while the
            // question count is shown as-is.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewRowHolder) holder).title.setText(JSONParser.getString(obj, "poll_title"));
            ((ViewRowHolder) holder).contents.setText(JSONParser.getString(obj, "poll_contents"));
            ((ViewRowHolder) holder).tag.setText(JSONParser.getString(obj, "tag_name"));
            ((ViewRowHolder) holder).price.setText(JSONParser.getStringDecimalFormat(obj, "selling_price") + "캐시");
            ((ViewRowHolder) holder).questionCnt.setText(JSONParser.getString(obj, "poll_question_cnt"));
            ((ViewRowHolder) holder).attendCnt.setText(JSONParser.getString(obj, "complete_people_cnt") + "명");
        }
    }



    /********************************************************************************
     ** View Holder Class
     ********************************************************************************/
    public class ViewEmptyHolder extends BaseViewHolder
    {
        /**
         * Looked up once in the constructor so binding does not repeat findViewById.
         */
        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }



    /**
     * Caches the six text views of a result row so each bind only sets text, and passes the
     * listener to the base holder for click handling.
     */
    public class ViewRowHolder extends BaseViewHolder
    {
        private AppCompatTextView title;
        private AppCompatTextView contents;
        private AppCompatTextView tag;
        private AppCompatTextView price;
        private AppCompatTextView questionCnt;
        private AppCompatTextView attendCnt;

        public ViewRowHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            contents = (AppCompatTextView) itemView.findViewById(R.id.row_contents);
            tag = (AppCompatTextView) itemView.findViewById(R.id.row_tag);
            price = (AppCompatTextView) itemView.findViewById(R.id.row_price);
            questionCnt = (AppCompatTextView) itemView.findViewById(R.id.row_question_cnt);
            attendCnt = (AppCompatTextView) itemView.findViewById(R.id.row_attent_cnt);
        }
    }



    /********************************************************************************
     ** Constant Class
     ********************************************************************************/
    public class TYPE
    {
        /**
         * Negative value marks the placeholder; both values are the item types the fragment passes
         * to BaseRecyclerItem.
         */
        public final static int ROW_EMPTY = -1;
        public final static int ROW_VIEW = 0;
    }
}

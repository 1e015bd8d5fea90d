/*
 * Lists the answer options of one question inside a question row of CartDetailAdapter. Every
 * position gets the same example row layout, whatever item type the parent stored. Binding labels
 * each option with its number followed by its title.
 */
package ralnonix.surveybilly.main.market.cart.detail;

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

public class CartDetailChildAdapter extends BaseRecyclerAdapter {

    // [STR] =================================================================== [LIFECYCLE]
    public CartDetailChildAdapter(FragmentManager fm) {
        super(fm);
    }
    // [END] =================================================================== [LIFECYCLE]

    // [STR] ==================================================================== [INIT_UI]
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every item inflates the example row, regardless of how the parent
        // adapter tagged it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_example_row, parent, false);
        return new ViewExampleHolder(view, mClickListener);
    }
    // [END] ==================================================================== [INIT_UI]

    // [STR] =================================================================== [UI_INTERACTION]
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The label is the number, a closing parenthesis and the title. For example, example_num 2
        // and example_title "Often" give "2) Often".
        JSONObject obj = mDataList.get(position).getObject();
        ((ViewExampleHolder)holder).title.setText(JSONParser.getString(obj, "example_num") + ") " + JSONParser.getString(obj, "example_title"));
    }
    // [END] =================================================================== [UI_INTERACTION]

    // [STR] =================================================================== [HOLDER_UI_DECLARATION]
    public class ViewExampleHolder extends BaseViewHolder {
        public AppCompatTextView title;

        public ViewExampleHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
        }
    }
    // [END] =================================================================== [HOLDER_UI_DECLARATION]
}

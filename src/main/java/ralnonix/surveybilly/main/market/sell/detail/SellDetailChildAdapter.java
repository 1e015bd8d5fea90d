/*
 * Lists the examples of one question inside a parent question row, using a single layout for every
 * row whatever the view type. Each example shows as its number and title, or, when only an image
 * is given, as its number and a fixed placeholder in italics.
 */
package ralnonix.surveybilly.main.market.sell.detail;

import android.graphics.Typeface;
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

public class SellDetailChildAdapter extends BaseRecyclerAdapter {

    public SellDetailChildAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_market_sell_detail_example_row, parent, false);
        return new ViewExampleHolder(itemView, mClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        JSONObject json = mDataList.get(position).getObject();

        // The title takes priority over the image: example_num 2 with example_title Yes shows "2)
        // Yes". With no title but an example_img it shows the number and the placeholder. With
        // neither, setText is not called and the row keeps whatever text it already had.
        if (!JSONParser.getString(json, "example_title").equals("")) {
            ((ViewExampleHolder) holder).title.setText(JSONParser.getString(json, "example_num") + ") " + JSONParser.getString(json, "example_title"));
        } else if (!JSONParser.getString(json, "example_img").equals("")) {
            ((ViewExampleHolder) holder).title.setText(JSONParser.getString(json, "example_num") + ") " + "[이미지입니다. 웹에서 확인하세요.]");
            ((ViewExampleHolder) holder).title.setTypeface(null, Typeface.ITALIC);
        }
    }

    public class ViewExampleHolder extends BaseViewHolder {

        public AppCompatTextView title;

        public ViewExampleHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
        }
    }
}

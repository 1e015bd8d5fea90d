/*
 * Turns a survey's detail into a scrolling list: one header row for the poll, then one row per
 * question, with the kind of each row chosen by an int view type from TYPE. onCreateViewHolder
 * inflates a layout and a holder for each type. onBindViewHolder fills that holder from the
 * JSONObject stored in the matching mDataList item. Radio, check and order rows each hold a nested
 * RecyclerView backed by a SellDetailChildAdapter that lists the question's examples, while
 * rating, text and header rows only set labels. The holders are non-static inner classes so they
 * can reach the enclosing adapter's mFragmentManager and mClickListener.
 */
package ralnonix.surveybilly.main.market.sell.detail;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Items in mDataList are read through getObject() as JSONObjects, and a row's view type is
 * compared against the TYPE constants to pick its layout.
 */
public class SellDetailAdapter extends BaseRecyclerAdapter {

    /**
     * Builds the adapter without a row listener; SellDetailFragment uses the two-argument form
     * instead.
     */
    public SellDetailAdapter( FragmentManager manager) {
        super(manager);
    }

    /**
     * The listener goes to BaseRecyclerAdapter and reaches the non-empty holders through
     * mClickListener.
     */
    public SellDetailAdapter( FragmentManager manager,  BaseRecyclerListener listener) {
        super(manager, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE.ROW_EMPTY) {
            itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_empty_row, parent, false);
            // The empty row gets null rather than mClickListener as its listener.
            return new ViewEmptyHolder(itemView, null);
        } else if (viewType == TYPE.ROW_RADIO) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_market_sell_detail_radio_row, parent, false);
            // Radio, check and order holders each build their own SellDetailChildAdapter in their
            // constructor, so the child adapter lives as long as the recycled holder and is
            // refilled on each bind.
            return new ViewRadioHolder(itemView, mClickListener);
        } else if (viewType == TYPE.ROW_CHECK) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_market_sell_detail_check_row, parent, false);
            return new ViewCheckHolder(itemView, mClickListener);
        } else if (viewType == TYPE.ROW_ORDER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_market_sell_detail_order_row, parent, false);
            return new ViewOrderHolder(itemView, mClickListener);
        } else if (viewType == TYPE.ROW_RATING) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_market_sell_detail_rating_row, parent, false);
            return new ViewRatingHolder(itemView, mClickListener);
        } else if (viewType == TYPE.ROW_TEXT) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_market_sell_detail_text_row, parent, false);
            return new ViewTextHolder(itemView, mClickListener);
        } else if (viewType == TYPE.ROW_QUESTION) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_market_sell_detail_question_row, parent, false);
            return new ViewQuestionHolder(itemView, mClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Empty rows show a fixed message and read no data. A question with no question_type lands
        // here because the fragment defaults that field to -1, the ROW_EMPTY value.
        if (holder instanceof  ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("설문 문항이 없습니다.");
        } else if (holder instanceof ViewRadioHolder) {
            // The title is the number, a dot and a space, then the title: question_num 3 with
            // question_title Age gives "3. Age".
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewRadioHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            JSONArray array = JSONParser.getArray(obj, "examples");
            ((ViewRadioHolder) holder).adapter.clearItems();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = JSONParser.getArrayItem(array, i);
                // Adds only while the child list is shorter than the examples array; it was emptied
                // above, so every example is added.
                if (array.length() > ((ViewRadioHolder) holder).adapter.getItemCount())
                    ((ViewRadioHolder) holder).adapter.addItem(new BaseRecyclerItem(0, item));
            }
            ((ViewRadioHolder) holder).adapter.notifyDataSetChanged();
        } else if (holder instanceof ViewCheckHolder) {
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewCheckHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            JSONArray array = JSONParser.getArray(obj, "examples");
            // The child adapter is emptied first, so a rebind does not append to the examples it
            // showed before.
            ((ViewCheckHolder) holder).adapter.clearItems();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = JSONParser.getArrayItem(array, i);
                ((ViewCheckHolder) holder).adapter.addItem(new BaseRecyclerItem(0, item));
            }
            ((ViewCheckHolder) holder).adapter.notifyDataSetChanged();
        } else if (holder instanceof ViewOrderHolder) {
            // Order questions bind exactly like check questions: a numbered title plus a child
            // list rebuilt from examples.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewOrderHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            JSONArray array = JSONParser.getArray(obj, "examples");
            ((ViewOrderHolder) holder).adapter.clearItems();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = JSONParser.getArrayItem(array, i);
                ((ViewOrderHolder) holder).adapter.addItem(new BaseRecyclerItem(0, item));
            }
            ((ViewOrderHolder) holder).adapter.notifyDataSetChanged();
        } else if (holder instanceof ViewRatingHolder) {
            // Rating rows fill only the title and the two end labels from question_sub_1 and
            // question_sub_2; no child adapter is involved.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewRatingHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            ((ViewRatingHolder) holder).left.setText(JSONParser.getString(obj, "question_sub_1"));
            ((ViewRatingHolder) holder).right.setText(JSONParser.getString(obj, "question_sub_2"));
        } else if (holder instanceof ViewTextHolder) {
            // Text questions show only the numbered title.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewTextHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
        } else if (holder instanceof ViewQuestionHolder) {
            // The header row reads poll-level fields, not question fields. It shows the title,
            // contents and tag name, the price formatted by getStringDecimalFormat with a fixed
            // suffix, the question count, and the completed-people count with a fixed suffix.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewQuestionHolder) holder).title.setText(JSONParser.getString(obj, "poll_title"));
            ((ViewQuestionHolder) holder).contents.setText(JSONParser.getString(obj, "poll_contents"));
            ((ViewQuestionHolder) holder).tag.setText(JSONParser.getString(obj, "tag_name"));
            ((ViewQuestionHolder) holder).price.setText(JSONParser.getStringDecimalFormat(obj, "selling_price") + "캐시");
            ((ViewQuestionHolder) holder).questionCnt.setText(JSONParser.getString(obj, "poll_question_cnt"));
            ((ViewQuestionHolder) holder).attendCnt.setText(JSONParser.getString(obj, "complete_people_cnt") + "명");
        }
    }

    /**
     * Holder for the placeholder row; it only looks up the message view.
     */
    public class ViewEmptyHolder extends BaseViewHolder {

        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }

    /**
     * Holds a question title and a nested vertical list of examples; the child adapter is attached
     * to the recycler once, here.
     */
    public class ViewRadioHolder extends BaseViewHolder {

        public AppCompatTextView title;
        public SellDetailChildAdapter adapter;
        public RecyclerView recycler;

        public ViewRadioHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            recycler = (RecyclerView) itemView.findViewById(R.id.row_recycler);
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // mFragmentManager belongs to the enclosing adapter, which this inner class can read
            // directly.
            adapter = new SellDetailChildAdapter(mFragmentManager);
            recycler.setAdapter(adapter);
        }
    }

    /**
     * Same structure as ViewRadioHolder, but a separate class so onBindViewHolder can tell the row
     * kinds apart with instanceof.
     */
    public class ViewCheckHolder extends BaseViewHolder {

        public AppCompatTextView title;
        public SellDetailChildAdapter adapter;
        public RecyclerView recycler;

        public ViewCheckHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            recycler = (RecyclerView) itemView.findViewById(R.id.row_recycler);
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new SellDetailChildAdapter(mFragmentManager);
            recycler.setAdapter(adapter);
        }
    }

    /**
     * Same structure as ViewRadioHolder, kept distinct for the instanceof dispatch in
     * onBindViewHolder.
     */
    public class ViewOrderHolder extends BaseViewHolder {

        public AppCompatTextView title;
        public SellDetailChildAdapter adapter;
        public RecyclerView recycler;

        public ViewOrderHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            recycler = (RecyclerView) itemView.findViewById(R.id.row_recycler);
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new SellDetailChildAdapter(mFragmentManager);
            recycler.setAdapter(adapter);
        }
    }

    /**
     * Looks up the title, a RatingBar and the labels shown at the bar's left and right ends.
     */
    public class ViewRatingHolder extends BaseViewHolder {

        public AppCompatTextView title;
        private RatingBar rating;
        private AppCompatTextView left, right;

        public ViewRatingHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            rating = (RatingBar) itemView.findViewById(R.id.row_rating);
            left = (AppCompatTextView) itemView.findViewById(R.id.row_left);
            right = (AppCompatTextView) itemView.findViewById(R.id.row_right);
        }
    }

    /**
     * Holder for free-text questions, which show only a title.
     */
    public class ViewTextHolder extends BaseViewHolder {

        public AppCompatTextView title;

        public ViewTextHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
        }
    }

    /**
     * Holder for the poll summary that the fragment adds as the first row.
     */
    public class ViewQuestionHolder extends BaseViewHolder {

        private AppCompatTextView title, contents, tag, price, questionCnt, attendCnt;

        public ViewQuestionHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            contents = (AppCompatTextView) itemView.findViewById(R.id.row_contents);
            tag = (AppCompatTextView) itemView.findViewById(R.id.row_tag);
            price = (AppCompatTextView) itemView.findViewById(R.id.row_price);
            questionCnt = (AppCompatTextView) itemView.findViewById(R.id.row_question_cnt);
            attendCnt = (AppCompatTextView) itemView.findViewById(R.id.row_attent_cnt);
        }
    }

    /**
     * View type codes. 0 to 4 are compared against the question_type values the fragment copies
     * unchanged from each question. -1 is the fragment's default when question_type is missing. 99
     * keeps the header row apart from every question code.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_RADIO = 0;
        public static final int ROW_CHECK = 1;
        public static final int ROW_ORDER = 2;
        public static final int ROW_RATING = 3;
        public static final int ROW_TEXT = 4;
        public static final int ROW_QUESTION = 99;
    }
}

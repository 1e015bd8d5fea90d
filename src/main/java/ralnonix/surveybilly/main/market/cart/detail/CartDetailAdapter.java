/*
 * Renders a survey's detail as a vertical list: one summary row followed by one row per question,
 * with the row layout picked by the item's view type. onCreateViewHolder maps a view type to a
 * layout and a holder class. onBindViewHolder then branches on the holder's class and reads fields
 * from the JSONObject stored at that position in mDataList, which comes from BaseRecyclerAdapter.
 * Radio, check and order questions each host a nested RecyclerView driven by its own
 * CartDetailChildAdapter, which is refilled from the question's "examples" array every time the
 * row is bound.
 */
package ralnonix.surveybilly.main.market.cart.detail;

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

public class CartDetailAdapter extends BaseRecyclerAdapter {

    /**
     * View type codes stored as the type of each BaseRecyclerItem. The fragment uses a question's
     * question_type value directly as the view type, so these numbers have to match what the
     * survey data carries. ROW_EMPTY is -1, which is also the default the fragment uses when a
     * question's type can't be read, so such a question shows as the empty-message row.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_RADIO = 0;
        public static final int ROW_CHECK = 1;
        public static final int ROW_ORDER = 2;
        public static final int ROW_RATING = 3;
        public static final int ROW_TEXT = 4;
        /**
         * The summary row is kept at 99 so it stays distinct from the question codes 0 to 4.
         */
        public static final int ROW_QUESTION = 99;
    }

    // [STR] =================================================================== [LIFECYCLE]
    public CartDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    public CartDetailAdapter(FragmentManager fm, BaseRecyclerListener listener) {
        super(fm, listener);
    }
    // [END] =================================================================== [LIFECYCLE]

    // [STR] ==================================================================== [INIT_UI]
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates its row without attaching it to parent, because RecyclerView
        // attaches the view itself. The empty row's holder gets a null listener, while every other
        // holder receives mClickListener.
        if (viewType == TYPE.ROW_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            return new ViewEmptyHolder(view, null);

        } else if (viewType == TYPE.ROW_RADIO) {
            // Radio, check and order rows use different layouts, but their holders build identical
            // nested option lists, so only the layout and holder class set them apart.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_radio_row, parent, false);
            return new ViewRadioHolder(view, mClickListener);

        } else if (viewType == TYPE.ROW_CHECK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_check_row, parent, false);
            return new ViewCheckHolder(view, mClickListener);

        } else if (viewType == TYPE.ROW_ORDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_order_row, parent, false);
            return new ViewOrderHolder(view, mClickListener);

        } else if (viewType == TYPE.ROW_RATING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_rating_row, parent, false);
            return new ViewRatingHolder(view, mClickListener);

        } else if (viewType == TYPE.ROW_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_text_row, parent, false);
            return new ViewTextHolder(view, mClickListener);

        } else if (viewType == TYPE.ROW_QUESTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_sell_detail_question_row, parent, false);
            return new ViewQuestionHolder(view, mClickListener);
        }
        return null;
    }
    // [END] ==================================================================== [INIT_UI]

    // [STR] =================================================================== [UI_INTERACTION]
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatch is on the holder's class, not the view type, so each branch relies on the
        // holder having been built by the matching branch of onCreateViewHolder.
        if (holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("설문 문항이 없습니다.");

        } else if (holder instanceof ViewRadioHolder) {
            // The title is the question number, a period and the title. For example, question_num
            // 3 and question_title "Age" give "3. Age".
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewRadioHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            ((ViewRadioHolder) holder).adapter.clearItems();
            // Holders are recycled between questions, which is why the nested adapter is cleared
            // just above. Without that, options from the previously bound question would stay next
            // to these ones.
            JSONArray jArray = JSONParser.getArray(obj, "examples");
            // Each example becomes one child row, in array order. The child adapter inflates the
            // same layout for every type, and ROW_RADIO equals the 0 used in the check and order
            // branches, so all three render identically.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject ob = JSONParser.getArrayItem(jArray, i);
                ((ViewRadioHolder) holder).adapter.addItem(new BaseRecyclerItem(TYPE.ROW_RADIO, ob));
            }
            ((ViewRadioHolder) holder).adapter.notifyDataSetChanged();

        } else if (holder instanceof ViewCheckHolder) {
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewCheckHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            ((ViewCheckHolder) holder).adapter.clearItems();
            // Same refill sequence as the radio branch: clear, add one child per example, then
            // notify the nested adapter once.
            JSONArray jArray = JSONParser.getArray(obj, "examples");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject ob = JSONParser.getArrayItem(jArray, i);
                ((ViewCheckHolder) holder).adapter.addItem(new BaseRecyclerItem(0, ob));
            }
            ((ViewCheckHolder) holder).adapter.notifyDataSetChanged();

        } else if (holder instanceof ViewOrderHolder) {
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewOrderHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            ((ViewOrderHolder) holder).adapter.clearItems();
            JSONArray jArray = JSONParser.getArray(obj, "examples");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject ob = JSONParser.getArrayItem(jArray, i);
                ((ViewOrderHolder) holder).adapter.addItem(new BaseRecyclerItem(0, ob));
            }
            ((ViewOrderHolder) holder).adapter.notifyDataSetChanged();

        } else if (holder instanceof ViewRatingHolder) {
            // Rating questions have no option list. Their two sub-labels, question_sub_1 and
            // question_sub_2, go to the left and right captions.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewRatingHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));
            ((ViewRatingHolder) holder).left.setText(JSONParser.getString(obj, "question_sub_1"));
            ((ViewRatingHolder) holder).right.setText(JSONParser.getString(obj, "question_sub_2"));

        } else if (holder instanceof ViewTextHolder) {
            // Free-text questions show only the numbered title.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewTextHolder) holder).title.setText(JSONParser.getString(obj, "question_num") + ". " + JSONParser.getString(obj, "question_title"));

        } else if (holder instanceof ViewQuestionHolder) {
            // The summary row's object is the cart entry the fragment passed in, so these keys are
            // poll-level fields rather than question fields. The price goes through the decimal
            // formatter before the currency suffix is added, and the participant count gets a
            // people-count suffix.
            JSONObject obj = mDataList.get(position).getObject();
            ((ViewQuestionHolder) holder).title.setText(JSONParser.getString(obj, "poll_title"));
            ((ViewQuestionHolder) holder).contents.setText(JSONParser.getString(obj, "poll_contents"));
            ((ViewQuestionHolder) holder).tag.setText(JSONParser.getString(obj, "tag_name"));
            ((ViewQuestionHolder) holder).price.setText(JSONParser.getStringDecimalFormat(obj, "selling_price") + "캐시");
            ((ViewQuestionHolder) holder).questionCnt.setText(JSONParser.getString(obj, "poll_question_cnt"));
            ((ViewQuestionHolder) holder).attendCnt.setText(JSONParser.getString(obj, "complete_people_cnt") + "명");
        }
    }
    // [END] =================================================================== [UI_INTERACTION]

    // [STR] =================================================================== [HOLDER_UI_DECLARATION]
    public class ViewQuestionHolder extends BaseViewHolder {
        private AppCompatTextView title;
        private AppCompatTextView contents;
        private AppCompatTextView tag;
        private AppCompatTextView price;
        private AppCompatTextView questionCnt;
        private AppCompatTextView attendCnt;

        /**
         * All six text views are looked up once at creation, so binding only has to set text.
         */
        public ViewQuestionHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
            this.contents = (AppCompatTextView) view.findViewById(R.id.row_contents);
            this.tag = (AppCompatTextView) view.findViewById(R.id.row_tag);
            this.price = (AppCompatTextView) view.findViewById(R.id.row_price);
            this.questionCnt = (AppCompatTextView) view.findViewById(R.id.row_question_cnt);
            this.attendCnt = (AppCompatTextView) view.findViewById(R.id.row_attent_cnt);
        }
    }

    public class ViewTextHolder extends BaseViewHolder {
        public AppCompatTextView title;

        public ViewTextHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
        }
    }

    public class ViewRatingHolder extends BaseViewHolder {
        public AppCompatTextView title;
        private RatingBar rating;
        private AppCompatTextView left;
        private AppCompatTextView right;

        public ViewRatingHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
            this.rating = (RatingBar) view.findViewById(R.id.row_rating);
            this.left = (AppCompatTextView) view.findViewById(R.id.row_left);
            this.right = (AppCompatTextView) view.findViewById(R.id.row_right);
        }
    }

    /**
     * Each order, check or radio holder creates its child adapter and layout manager only in its
     * constructor. Binding only swaps the adapter's items, so a recycled row keeps its nested
     * RecyclerView setup.
     */
    public class ViewOrderHolder extends BaseViewHolder {
        public AppCompatTextView title;
        public RecyclerView recycler;
        public CartDetailChildAdapter adapter;

        public ViewOrderHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
            this.recycler = (RecyclerView) view.findViewById(R.id.row_recycler);
            this.recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // Built with the outer adapter's mFragmentManager, which these holders can reach
            // because they are inner, non-static classes.
            this.adapter = new CartDetailChildAdapter(mFragmentManager);
            this.recycler.setAdapter(this.adapter);
        }
    }

    public class ViewCheckHolder extends BaseViewHolder {
        public AppCompatTextView title;
        public RecyclerView recycler;
        public CartDetailChildAdapter adapter;

        public ViewCheckHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
            this.recycler = (RecyclerView) view.findViewById(R.id.row_recycler);
            this.recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
            this.adapter = new CartDetailChildAdapter(mFragmentManager);
            this.recycler.setAdapter(this.adapter);
        }
    }

    public class ViewRadioHolder extends BaseViewHolder {
        public AppCompatTextView title;
        public RecyclerView recycler;
        public CartDetailChildAdapter adapter;

        public ViewRadioHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.title = (AppCompatTextView) view.findViewById(R.id.row_title);
            this.recycler = (RecyclerView) view.findViewById(R.id.row_recycler);
            this.recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
            this.adapter = new CartDetailChildAdapter(mFragmentManager);
            this.recycler.setAdapter(this.adapter);
        }
    }

    /**
     * Used for ROW_EMPTY. It reads no data and only shows the fixed message set during binding.
     */
    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);
            this.empty = (AppCompatTextView) view.findViewById(R.id.row_empty);
        }
    }
    // [END] =================================================================== [HOLDER_UI_DECLARATION]
}

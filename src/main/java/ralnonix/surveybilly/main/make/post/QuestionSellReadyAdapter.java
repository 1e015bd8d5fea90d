/*
 * Binds the question checklist shown while a survey is prepared for sale. onCreateViewHolder picks
 * the empty-row layout or the question-row layout from the view type, and onBindViewHolder fills
 * each holder according to its class, reading SellReadyItem entries from mDataList. Only question
 * rows get mClickListener, so taps on them reach the owning fragment. That fragment toggles the
 * item's check flag and asks for a rebind.
 */
package ralnonix.surveybilly.main.make.post;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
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

public class QuestionSellReadyAdapter extends BaseRecyclerAdapter {
    public QuestionSellReadyAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public QuestionSellReadyAdapter(FragmentManager fragmentManager, BaseRecyclerListener listener) {
        super(fragmentManager, listener);
    }

    /**
     * View-type codes: -1 marks the placeholder row and 0 a question row. Any other value makes
     * onCreateViewHolder return null.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_VIEW = 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case TYPE.ROW_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
                // The placeholder row is built without a listener, so taps on it report nothing.
                viewHolder = new ViewEmptyHolder(view, null);
                break;
            case TYPE.ROW_VIEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_sell_ready_row, parent, false);
                viewHolder = new ViewRowHolder(view, mClickListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        if (holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("설문 문항이 없습니다.");
        } else if (holder instanceof ViewRowHolder) {
            // The cast holds as long as question rows are added as SellReadyItem.
            SellReadyItem item = (SellReadyItem) mDataList.get(position);
            // The title reads "question_num. question_title"; for example, number 3 with title
            // "Age" gives "3. Age". The check icon's selected state mirrors the item flag, so a
            // rebind after a toggle updates it.
            JSONObject object = item.getObject();
            ((ViewRowHolder) holder).title.setText(JSONParser.getString(object, "question_num") + ". " + JSONParser.getString(object, "question_title"));
            ((ViewRowHolder) holder).check.setSelected(item.isCheck());
        }
    }

    public class ViewRowHolder extends BaseViewHolder {
        private AppCompatImageView check;
        private AppCompatTextView title;

        public ViewRowHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            check = (AppCompatImageView) itemView.findViewById(R.id.row_check);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
        }
    }

    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }
}

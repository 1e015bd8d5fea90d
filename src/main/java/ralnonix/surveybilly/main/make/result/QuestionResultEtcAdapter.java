/*
 * Shows the free-text answers of one question as a vertical list, one text row per item.
 * QuestionResultAdapter fills it with entries whose answer_etc is not empty, and each bind reads
 * only that field from the item's JSON object.
 */
package ralnonix.surveybilly.main.make.result;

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

/**
 *
 * 내용 : 질문 결과별 그중 주관식 결과들만 표시하는 어답터
 *
 */
public class QuestionResultEtcAdapter extends BaseRecyclerAdapter{

    public QuestionResultEtcAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public QuestionResultEtcAdapter(FragmentManager fragmentManager, BaseRecyclerListener listener) {
        super(fragmentManager, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Every view type gets the same layout and holder, so item types are not told apart.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_result_etc_row, parent, false);
        return new ViewEtcHolder(v, mClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewEtcHolder vh = (ViewEtcHolder) holder;
        // When filled from QuestionResultAdapter, each item's object already has a non-empty
        // answer_etc.
        JSONObject q = getItem(position).getObject();
        vh.title.setText(JSONParser.getString(q, "answer_etc"));
    }

    public class ViewEtcHolder extends BaseViewHolder{
        public AppCompatTextView title;
        public ViewEtcHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);
            title = v.findViewById(R.id.row_title);
        }
    }
}

/*
 * Feeds a RecyclerView with inquiry rows taken from a JSONArray, each row showing a title, a
 * formatted registration date and whether the inquiry was answered, and shows a single placeholder
 * row when there is nothing to list. addDataList replaces the held list. getItemCount and
 * getItemViewType then decide together between real rows and one empty row, and onCreateViewHolder
 * and onBindViewHolder choose the layout and the binding by that type. A tap on a real row passes
 * its adapter position to the ClickListener given to the constructor. addDataList does not notify
 * the RecyclerView itself, so the caller refreshes it after loading.
 */
package ralnonix.surveybilly.main.profile.qna;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.EmptyViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 제목 : 문의하기 어댑터
* */
public class QnaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * View type for a real inquiry row, used while the list holds at least one item.
     */
    private final static int TYPE_VIEW = 0; // 타입 뷰 아이템
    /**
     * View type for the single placeholder row shown when the list is empty.
     */
    private final static int TYPE_EMPTY = 1; // 타입 빈 아이템
    /**
     * getDataList hands out this same list, so changes made through it show up in the rows.
     */
    private ArrayList<JSONObject> mDataList = new ArrayList<>(); // 아답터 전체 아이템 리스트
    private final ClickListener mClickListener; // 클릭 리스너

    public interface ClickListener { // 클릭 리스너 인터페이스
        void onRecyclerClick(int position);
    }

    public QnaAdapter(ClickListener c) { // 생성자
        mClickListener = c; // 클릭 리스너 초기화
    }

    /* 뷰홀더 */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ClickListener mClickListener; // 클릭 리스너
        private AppCompatTextView mTitle;
        private AppCompatTextView mDate;
        private AppCompatTextView mStatus;

        public ViewHolder(View v, ClickListener c) {
            super(v);
            mClickListener = c; // 클릭 리스너 초기화
            v.setOnClickListener(this); // 클릭 리스너 할당

            mTitle = v.findViewById(R.id.row_title);
            mDate = v.findViewById(R.id.row_date);
            mStatus = v.findViewById(R.id.row_status);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            if (mClickListener != null)
                mClickListener.onRecyclerClick(getAdapterPosition());
        }
    }

    // 뷰 홀더 초기화
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_qna_row, parent, false); // 레이아웃 인플레이션 설정
            return new ViewHolder(v, mClickListener);
        } else if (viewType == TYPE_EMPTY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false); // 레이아웃 인플레이션 설정
            return new EmptyViewHolder(v);
        }
        // getItemViewType only yields TYPE_VIEW or TYPE_EMPTY, so one of the two branches above is
        // taken.
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder; // 홀더 설정
            mHolder.mTitle.setText(JSONParser.getString(mDataList.get(position), "title"));
            // 날짜 포멧 적용
            mHolder.mDate.setText("등록일 : " + JSONParser.getStringDateFormat(mDataList.get(position), "yyyy-MM-dd HH:mm:ss", "ins_date", JSONParser.getString(mDataList.get(position), "ins_date_format")));
            // 답변 여부
            if (JSONParser.getString(mDataList.get(position), "reply_yn").equals("Y")) {
                // Only a reply_yn of exactly "Y" counts as answered.
                mHolder.mStatus.setText("답변");
            } else {
                // Any other reply_yn value, including an empty one, is shown as unanswered.
                mHolder.mStatus.setText("미답변");
            }
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).mEmpty.setText("문의하기가 없습니다.");
        }
    }

    @Override
    public int getItemCount() {
        // With 0 items this returns 1 for the placeholder row, and with 3 items it returns 3.
        return mDataList.size() > 0 ? mDataList.size() : 1; // 리스트가 비어 있으면 빈 아이템 1개
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every position gets the same type, chosen by whether the
        // list is empty.
        return mDataList.size() > 0 ? QnaAdapter.TYPE_VIEW : QnaAdapter.TYPE_EMPTY;
    }

    // 아이템 추가
    public void addDataList(JSONArray dataList) {
        // Clearing first makes each call replace the rows rather than append, so loading 5 items
        // and then 2 leaves 2.
        mDataList.clear();
        for (int x = 0; x < dataList.length(); x++) {
            mDataList.add(JSONParser.getArrayItem(dataList, x));
        }
    }

    // 아이템 리스트 가져오기
    public ArrayList<JSONObject> getDataList() {
        return mDataList;
    }
}

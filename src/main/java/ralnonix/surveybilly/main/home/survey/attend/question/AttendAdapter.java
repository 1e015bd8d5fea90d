/*
 * Binds the answer choices of one survey question to RecyclerView rows and keeps them in step with
 * the shared AttendData singleton. The view type picks one of six row layouts: empty, single
 * choice, multiple choice, ranking, rating or free text. Choice rows look up the chosen example
 * numbers of the question at mPagePosition to mark themselves selected, and they show an extra 기타
 * input only when selected and allowed. Changes flow back the other way: rating changes are
 * written at once, while typed text is stored only when a holder's saveData is called.
 * setPagePosition must receive the question's index before rows are bound.
 */
package ralnonix.surveybilly.main.home.survey.attend.question;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.glide.GlideLoader;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.main.home.survey.attend.data.AttendData;
import ralnonix.surveybilly.main.home.survey.attend.data.AttendExampleItem;

public class AttendAdapter
        extends BaseRecyclerAdapter {

    public AttendAdapter(FragmentManager Manager) {
        super(Manager);
    }

    public AttendAdapter(FragmentManager Manager, BaseRecyclerListener Listener) {
        super(Manager, Listener);
    }

    /**
     * Index of the question in AttendData that these rows belong to. Binding reads it and every
     * holder's write-back uses it, so it has to match the page the items came from.
     */
    private int mPagePosition;

    /**
     * Row view types: ROW_EMPTY is the placeholder row, and each other value maps to one answer
     * layout.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_RADIO = 0;
        public static final int ROW_CHECK = 1;
        public static final int ROW_ORDER = 2;
        public static final int ROW_RATING= 3;
        public static final int ROW_TEXT  = 4;
    }

    /**
     * Only stores the index; rows already bound keep their old state until they are rebound.
     */
    public void setPagePosition(int position) {
        mPagePosition = position;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout without attaching it to parent, as RecyclerView
        // expects. The empty row gets no click listener, while all the others get mClickListener.
        if (viewType == TYPE.ROW_EMPTY){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            return new ViewEmptyHolder(view, null);
        }else if(viewType == TYPE.ROW_RADIO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_radio_row, parent, false);
            return new ViewRadioHolder(view, mClickListener);
        }else if(viewType == TYPE.ROW_CHECK){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_check_row, parent, false);
            return new ViewCheckHolder(view, mClickListener);
        }else if(viewType == TYPE.ROW_ORDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_order_row, parent, false);
            return new ViewOrderHolder(view, mClickListener);
        }else if(viewType == TYPE.ROW_RATING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_rating_row, parent, false);
            return new ViewRatingHolder(view, mClickListener);
        }
        else if(viewType == TYPE.ROW_TEXT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_text_row, parent, false);
            return new ViewTextHolder(view, mClickListener);
        }
        // Any viewType outside the TYPE constants yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Every position is cast to AttendExampleItem, so the data list must hold only that type,
        // even for the empty row.
        AttendExampleItem item = (AttendExampleItem) mDataList.get(position);

        if (holder instanceof ViewEmptyHolder){
            ((ViewEmptyHolder) holder).empty.setText("설문 유형을 선택해 보세요.");

        }else if (holder instanceof ViewRadioHolder){
            final ViewRadioHolder viewHolder = (ViewRadioHolder) holder;

            // 기본값 설정
            viewHolder.itemView.setSelected(false);
            // Holders are recycled, so selection and the check mark are cleared first; otherwise a
            // row reused from a selected answer would still look chosen.
            viewHolder.check.setVisibility(View.INVISIBLE);

            // current
            for(int i=0; i<AttendData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); i++) {
                // 유효하면서 현재 아이템과 같다면
                if(item.getExample_num() == AttendData.getInstance().getQuestion(mPagePosition).getAnswerNum(i)){
                    // A row is selected when its example number appears anywhere in the question's
                    // answer list; for example, answers [3, 1] mark the rows numbered 3 and 1.
                    viewHolder.itemView.setSelected(true);
                    viewHolder.check.setVisibility(View.VISIBLE);
                }
            }

            // Single-choice rows are numbered like "3)", while check and order rows use "3.".
            viewHolder.index.setText(item.getExample_num() +")");
            viewHolder.title.setText(item.getExample_title());

            // An empty image path hides the whole image area instead of loading nothing into it.
            if (item.getExample_img().length() > 0) {
                viewHolder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), viewHolder.img);

            } else {
                viewHolder.layoutImg.setVisibility(View.GONE);

            }

            // 기타를 허용할 때만 기타 입력 필드를 보여줌.

                // 기타를 선택한 상태일 때만
            if(viewHolder.itemView.isSelected()
                    && item.isEtc()) {
                // The 기타 field appears only on a selected row whose item allows it. Its text comes
                // from the question at item.getPage(), which must be the same question as
                // mPagePosition for saveData to write back to the right place.
                viewHolder.etc.setVisibility(View.VISIBLE);
                viewHolder.etc.setText(AttendData.getInstance().getQuestion(item.getPage()).getAnswer_etc());

            }else{
                // Hidden otherwise, which also stops saveData from storing the field's text.
                viewHolder.etc.setVisibility(View.GONE);
            }

        }else if (holder instanceof ViewCheckHolder){
            ViewCheckHolder viewHolder = (ViewCheckHolder) holder;

            // 기본값 설정
            viewHolder.itemView.setSelected(false);
            viewHolder.check.setVisibility(View.INVISIBLE);

            // current
            for(int i=0; i<AttendData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); i++) {
                // 유효하면서 현재 아이템과 같다면
                if(item.getExample_num() == AttendData.getInstance().getQuestion(mPagePosition).getAnswerNum(i)){
                    // Same membership test as the single-choice row, so several rows are selected
                    // at once when the answer list holds several numbers.
                    viewHolder.itemView.setSelected(true);
                    viewHolder.check.setVisibility(View.VISIBLE);
                }
            }

            viewHolder.index.setText(item.getExample_num() +".");
            viewHolder.title.setText(item.getExample_title());

            if (item.getExample_img().length() > 0) {
                viewHolder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), viewHolder.img);
            } else {
                viewHolder.layoutImg.setVisibility(View.GONE);
            }

            // 기타를 허용할 때만 기타 입력 필드를 보여줌.

            // 기타를 선택한 상태일 때만
            if(viewHolder.itemView.isSelected()
                    && item.isEtc()) {
                viewHolder.etc.setVisibility(View.VISIBLE);
                viewHolder.etc.setText(AttendData.getInstance().getQuestion(item.getPage()).getAnswer_etc());

            }else{
                viewHolder.etc.setVisibility(View.GONE);
            }

        }else if (holder instanceof ViewOrderHolder){
            ViewOrderHolder viewHolder = (ViewOrderHolder) holder;

            // 기본값 설정
            viewHolder.itemView.setSelected(false);
            viewHolder.check.setVisibility(View.INVISIBLE);

            // current
            for(int i=0; i<AttendData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); i++) {
                // 유효하면서 현재 아이템과 같다면
                if(item.getExample_num() == AttendData.getInstance().getQuestion(mPagePosition).getAnswerNum(i)){
                    viewHolder.itemView.setSelected(true);
                    viewHolder.check.setVisibility(View.VISIBLE);

                    // set rank image
                    switch (i){
                        // The position in the answer list is the rank. With answers [4, 2, 7], row
                        // 4 shows i_1, row 2 shows i_2 and row 7 shows i_3. For a sixth or later
                        // rank no case matches, so the icon keeps whatever image it already had.
                        case 0:
                            viewHolder.check.setImageResource(R.drawable.i_1);
                            break;
                        case 1:
                            viewHolder.check.setImageResource(R.drawable.i_2);
                            break;
                        case 2:
                            viewHolder.check.setImageResource(R.drawable.i_3);
                            break;
                        case 3:
                            viewHolder.check.setImageResource(R.drawable.i_4);
                            break;
                        case 4:
                            viewHolder.check.setImageResource(R.drawable.i_5);
                            break;
                    }
                }
            }

            viewHolder.index.setText(item.getExample_num() +".");
            viewHolder.title.setText(item.getExample_title());

            if (item.getExample_img().length() > 0) {
                viewHolder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), viewHolder.img);
            } else {
                viewHolder.layoutImg.setVisibility(View.GONE);
            }

            // 기타를 허용할 때만 기타 입력 필드를 보여줌.

            // 기타를 선택한 상태일 때만
            if(viewHolder.itemView.isSelected()
                    && item.isEtc()) {
                viewHolder.etc.setVisibility(View.VISIBLE);
                viewHolder.etc.setText(AttendData.getInstance().getQuestion(item.getPage()).getAnswer_etc());

            }else{
                viewHolder.etc.setVisibility(View.GONE);
            }

        }else if (holder instanceof ViewRatingHolder){
            // The rating answer is stored as text. An unparseable value shows 5 stars and is also
            // written back as "5.0", so the stored answer becomes a number.
            String getAnswer = AttendData.getInstance().getQuestion(item.getPage()).getAnswer();
            float answer = 5f;
            try{
                answer = Float.parseFloat(getAnswer);
            }catch (NumberFormatException e){
                AttendData.getInstance().getQuestion(item.getPage()).setAnswer(String.valueOf(5f));
            }
            ViewRatingHolder viewHolder = (ViewRatingHolder) holder;

            // Setting the bar here can fire onRatingChanged, which stores the value on the
            // question at mPagePosition.
            viewHolder.rating.setRating(answer);
            // The two end labels come from the question's sub texts, not from the example item.
            viewHolder.left.setText(AttendData.getInstance().getQuestion(item.getPage()).getQuestion_sub_1());
            viewHolder.right.setText(AttendData.getInstance().getQuestion(item.getPage()).getQuestion_sub_2());

        }else if (holder instanceof ViewTextHolder){
            ViewTextHolder viewHolder = (ViewTextHolder) holder;
            // The free-text row shows the stored answer; edits are kept only once saveData runs.
            viewHolder.title.setText(AttendData.getInstance().getQuestion(item.getPage()).getAnswer());

        }

    }


    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View item, BaseRecyclerListener Listener) {
            super(item, Listener);
            empty = (AppCompatTextView) item.findViewById(R.id.row_empty); // text

        }
    }

    public class ViewRadioHolder extends BaseViewHolder {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private AppCompatImageView check;
        private TextInputEditText etc;

        // 이미지가 있는 경우
        private RelativeLayout layoutImg;
        private AppCompatImageView img; // image

        public ViewRadioHolder(View item, BaseRecyclerListener Listener) {
            super(item, Listener);
            index = (AppCompatTextView) item.findViewById(R.id.row_index); // 번호
            title = (AppCompatTextView) item.findViewById(R.id.row_title); // 제목
            check = (AppCompatImageView) item.findViewById(R.id.row_check); // 체크 표시
            etc = (TextInputEditText) item.findViewById(R.id.row_etc); // 기타

            // image
            layoutImg = (RelativeLayout) item.findViewById(R.id.row_layout_img); // 이미지 레이아웃
            img = (AppCompatImageView) item.findViewById(R.id.row_img); // 질문 이미지

        }

        /**
         * Stores the typed 기타 text on the question at mPagePosition, but only while the field is
         * visible, that is, when the row was last bound as a selected 기타 row. A hidden field
         * leaves the stored text untouched.
         */
        public void saveData(){

            // save etc (기타 입력 필드가 보이는 행만)
            if(etc.getVisibility() == View.VISIBLE)
                AttendData.getInstance().getQuestion(mPagePosition)
                        .setAnswer_etc(etc.getText().toString());

        }

    }

    public class ViewCheckHolder extends BaseViewHolder {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private AppCompatImageView check;
        private TextInputEditText etc;

        // 이미지가 있는 경우
        private RelativeLayout layoutImg;
        private AppCompatImageView img; // image

        public ViewCheckHolder(View item, BaseRecyclerListener Listener) {
            super(item, Listener);
            index = (AppCompatTextView) item.findViewById(R.id.row_index); // 번호
            title = (AppCompatTextView) item.findViewById(R.id.row_title); // 제목
            check = (AppCompatImageView) item.findViewById(R.id.row_check); // 체크 표시
            etc = (TextInputEditText) item.findViewById(R.id.row_etc); // 기타

            // image
            layoutImg = (RelativeLayout) item.findViewById(R.id.row_layout_img); // 이미지 레이아웃
            img = (AppCompatImageView) item.findViewById(R.id.row_img); // 질문 이미지

        }

        /**
         * Same rule as the single-choice row: only a visible 기타 field is saved.
         */
        public void saveData(){

            // save etc (기타 입력 필드가 보이는 행만)
            if(etc.getVisibility() == View.VISIBLE)
                AttendData.getInstance().getQuestion(mPagePosition)
                        .setAnswer_etc(etc.getText().toString());

        }

    }

    public class ViewOrderHolder extends BaseViewHolder {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private AppCompatImageView check;
        private TextInputEditText etc;

        // 이미지가 있는 경우
        private RelativeLayout layoutImg;
        private AppCompatImageView img; // image

        public ViewOrderHolder(View item, BaseRecyclerListener Listener) {
            super(item, Listener);
            index = (AppCompatTextView) item.findViewById(R.id.row_index); // 번호
            title = (AppCompatTextView) item.findViewById(R.id.row_title); // 제목
            check = (AppCompatImageView) item.findViewById(R.id.row_check); // 체크 표시
            etc = (TextInputEditText) item.findViewById(R.id.row_etc); // 기타

            // image
            layoutImg = (RelativeLayout) item.findViewById(R.id.row_layout_img); // 이미지 레이아웃
            img = (AppCompatImageView) item.findViewById(R.id.row_img); // 질문 이미지

        }

        /**
         * Same rule as the other choice rows: only a visible 기타 field is saved.
         */
        public void saveData(){

            // save etc (기타 입력 필드가 보이는 행만)
            if(etc.getVisibility() == View.VISIBLE)
                AttendData.getInstance().getQuestion(mPagePosition)
                        .setAnswer_etc(etc.getText().toString());

        }

    }

    public class ViewRatingHolder extends BaseViewHolder implements RatingBar.OnRatingBarChangeListener {
        private RatingBar rating;
        private AppCompatTextView left;
        private AppCompatTextView right;

        public ViewRatingHolder(View item, BaseRecyclerListener Listener) {
            super(item, Listener);
            rating = (RatingBar) item.findViewById(R.id.row_rating); // 평가

            // Starts at 10 before the listener is attached, so this first value is not stored;
            // binding then sets the real answer.
            rating.setRating(10);
            // Made editable so the user can change the score rather than only view it.
            rating.setIsIndicator(false);
            rating.setOnRatingBarChangeListener(this);

            left = (AppCompatTextView) item.findViewById(R.id.row_left); // 왼쪽 말풍선
            right = (AppCompatTextView) item.findViewById(R.id.row_right); // 오른쪽 말풍선

        }

        /**
         * Writes every change as text such as "3.5" on the question at mPagePosition, whether it
         * comes from the user or from setRating during binding, since fromUser is not checked.
         */
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // 상태 저장
            AttendData.getInstance().getQuestion(mPagePosition).setAnswer(String.valueOf(rating));
        }
    }

    public class ViewTextHolder extends BaseViewHolder {
        private TextInputEditText title;

        public ViewTextHolder(View item, BaseRecyclerListener Listener) {
            super(item, Listener);
            title = (TextInputEditText) item.findViewById(R.id.row_title); // 텍스트 입력 필드

        }

        /**
         * Overwrites the question's answer with the current field text, so an empty field stores
         * an empty answer.
         */
        public void saveData(){
            // save answer
            AttendData.getInstance().getQuestion(mPagePosition).setAnswer(title.getText().toString());

        }
    }

}

/*
 * Binds the examples of one question to recycler rows for a preview of that question.
 * onCreateViewHolder picks a layout and holder class from the view type, one per TYPE constant,
 * and onBindViewHolder fills the holder from the ExampleV2Item at that position. Radio rows show
 * the image, the jump choice and the target question; check and order rows show index, title and
 * image. Rating rows take their labels from the owning question in QuestionV2Data, and text rows
 * show only the title. Among the holders here, only the radio row registers clicks on child views.
 */
package ralnonix.surveybilly.main.make_v2.view_v2;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.glide.GlideLoader;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.ExampleV2Item;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.QuestionV2Data;

public class QuestionViewV2Adapter extends BaseRecyclerAdapter {
    private int	mPagePosition;
    public void setPagePosition(int position) {
        this.mPagePosition = position;
    }

    /**
     * Row view types. They use the same numbers as question_type values in QuestionV2Item, where
     * -1 means the question has no type yet.
     */
    public class TYPE {
        public static final int ROW_EMPTY	= -1;
        public static final int ROW_RADIO	= 0;
        public static final int ROW_CHECK	= 1;
        public static final int ROW_ORDER	= 2;
        public static final int ROW_RATING	= 3;
        public static final int ROW_TEXT	= 4;
    }

    public QuestionViewV2Adapter(FragmentManager manager) {
        super(manager);
    }

    public QuestionViewV2Adapter(FragmentManager manager, BaseRecyclerListener listener) {
        super(manager, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE.ROW_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            // The empty row gets no listener, since it only shows a prompt.
            return new ViewEmptyHolder(view, null);
        } else if(viewType == TYPE.ROW_RADIO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_radio_row, parent, false);
            return new ViewRadioHolder(view, mClickListener);
        } else if(viewType == TYPE.ROW_CHECK){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_check_row, parent, false);
            return new ViewCheckHolder(view, mClickListener);
        } else if(viewType == TYPE.ROW_ORDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_order_row, parent, false);
            return new ViewOrderHolder(view, mClickListener);
        } else if(viewType == TYPE.ROW_RATING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_rating_row, parent, false);
            return new ViewRatingHolder(view, mClickListener);
        } else if(viewType == TYPE.ROW_TEXT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_text_row, parent, false);
            return new ViewTextHolder(view, mClickListener);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Taken from the row view, so GlideLoader gets a Context without the adapter holding one.
        Context context = holder.itemView.getContext();

        // The cast happens before the holder check, so every entry in mDataList must be an
        // ExampleV2Item, even for the empty row.
        ExampleV2Item item = (ExampleV2Item) mDataList.get(position);
        if(holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder)holder).empty.setText("설문 유형을 선택해 보세요.");

        } else if(holder instanceof ViewRadioHolder) {
            ViewRadioHolder realHolder = (ViewRadioHolder) holder;
            // Labels count from one: adapter position 0 shows "1)".
            realHolder.index.setText((position + 1) + ")");
            realHolder.title.setText(item.getExample_title());

            // An empty image string hides the image area, and a non-empty one is loaded into it
            // through GlideLoader. Holders are reused, so each branch sets visibility explicitly
            // to keep a previous row's state from carrying over.
            if(item.getExample_img().length() > 0) {
                realHolder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), realHolder.img);
            } else {
                realHolder.layoutImg.setVisibility(View.GONE);
            }

            // The jump area appears only for examples with a jump, as derived in ExampleV2Item.
            if(item.isJump()) {
                realHolder.layoutJump.setVisibility(View.VISIBLE);
            } else {
                realHolder.layoutJump.setVisibility(View.GONE);
            }

            // Exactly one of finish and nextTo is visible, and the one shown is always selected,
            // because isFinish is true in the first branch and false in the second. When isFinish
            // is false, the raw move_question text is shown as the target.
            if(item.isFinish()) {
                realHolder.finish.setVisibility(View.VISIBLE);
                realHolder.nextTo.setVisibility(View.GONE);

                realHolder.finish.setSelected(item.isFinish());
            } else {
                realHolder.finish.setVisibility(View.GONE);
                realHolder.nextTo.setVisibility(View.VISIBLE);

                realHolder.nextTo.setSelected(!item.isFinish());
                realHolder.jumpIndex.setText(item.getMove_question());
            }

            // Examples flagged etc get a disabled title view; the else branch re-enables it for
            // reused holders.
            if(item.isEtc()) {
                realHolder.title.setEnabled(false);
            } else {
                realHolder.title.setEnabled(true);
            }

        } else if(holder instanceof ViewCheckHolder) {
            ViewCheckHolder realHolder = (ViewCheckHolder) holder;
            realHolder.index.setText((position + 1) + ")");
            realHolder.title.setText(item.getExample_title());

            if(item.getExample_img().length() > 0) {
                realHolder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), realHolder.img);
            } else {
                realHolder.layoutImg.setVisibility(View.GONE);
            }

            if(item.isEtc()) {
                realHolder.title.setEnabled(false);
            } else {
                realHolder.title.setEnabled(true);
            }

        } else if(holder instanceof ViewOrderHolder) {
            ViewOrderHolder realHolder = (ViewOrderHolder) holder;
            realHolder.index.setText((position + 1) + ")");
            realHolder.title.setText(item.getExample_title());

            if(item.getExample_img().length() > 0) {
                realHolder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), realHolder.img);
            } else {
                realHolder.layoutImg.setVisibility(View.GONE);
            }

            if(item.isEtc()) {
                realHolder.title.setEnabled(false);
            } else {
                realHolder.title.setEnabled(true);
            }

        } else if(holder instanceof ViewRatingHolder) {
            ViewRatingHolder realHolder = (ViewRatingHolder) holder;
            // The example's position is the owning question's index, so position 2 reads
            // question_list.get(2). getQuestion returns null past the end of the list, so that
            // index must be valid here.
            realHolder.left.setText(QuestionV2Data.getInstance().getQuestion(item.getPosition()).getQuestion_sub_1());
            realHolder.right.setText(QuestionV2Data.getInstance().getQuestion(item.getPosition()).getQuestion_sub_2());

        } else if(holder instanceof ViewTextHolder) {
            ViewTextHolder realHolder = (ViewTextHolder) holder;
            realHolder.title.setText(item.getExample_title());

        }
    }

    /** 선택 EMPTY Holder */
    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView	empty;

        public ViewEmptyHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            empty = (AppCompatTextView) view.findViewById(R.id.row_empty);
        }
    }
    /** 객관식 단일 Holder */
    public class ViewRadioHolder extends BaseViewHolder {
        /**
         * Views of the radio row: finish and nextTo are the two jump choices, and jumpIndex holds
         * the target question text.
         */
        private AppCompatTextView	index;
        private AppCompatTextView	title;
        private RelativeLayout		layoutImg;
        private AppCompatImageView	img;
        private LinearLayout		layoutJump;
        private LinearLayout		finish;
        private LinearLayout		nextTo;
        private AppCompatTextView	jumpIndex;

        public ViewRadioHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            index = (AppCompatTextView) view.findViewById(R.id.row_index);
            title = (AppCompatTextView) view.findViewById(R.id.row_title);

            layoutImg = (RelativeLayout) view.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) view.findViewById(R.id.row_img);

            layoutJump = (LinearLayout) view.findViewById(R.id.row_layout_jump);

            finish = (LinearLayout) view.findViewById(R.id.row_finish);
            // finish and nextTo register this holder as their click listener, so their clicks
            // reach the holder's inherited click handling.
            finish.setOnClickListener(this);

            nextTo = (LinearLayout) view.findViewById(R.id.row_next_to);
            nextTo.setOnClickListener(this);

            jumpIndex = (AppCompatTextView) view.findViewById(R.id.row_jump_index);
        }
    }

    /** 객관식 다중 Holder */
    public class ViewCheckHolder extends BaseViewHolder {
        /**
         * The check row uses the same row ids as the radio row but has no jump views; the order
         * row below matches it.
         */
        private AppCompatTextView	index;
        private AppCompatTextView	title;
        private RelativeLayout		layoutImg;
        private AppCompatImageView	img;

        public ViewCheckHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            index = (AppCompatTextView) view.findViewById(R.id.row_index);
            title = (AppCompatTextView) view.findViewById(R.id.row_title);

            layoutImg = (RelativeLayout) view.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) view.findViewById(R.id.row_img);
        }
    }

    /** 객관식 순서 Holder */
    public class ViewOrderHolder extends BaseViewHolder {
        private AppCompatTextView	index;
        private AppCompatTextView	title;
        private RelativeLayout		layoutImg;
        private AppCompatImageView	img;

        public ViewOrderHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            index = (AppCompatTextView) view.findViewById(R.id.row_index);
            title = (AppCompatTextView) view.findViewById(R.id.row_title);

            layoutImg = (RelativeLayout) view.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) view.findViewById(R.id.row_img);
        }
    }

    /** 객관식 상호평가 Holder */
    public class ViewRatingHolder extends BaseViewHolder {
        private RatingBar rating;

        private AppCompatTextView	left;
        private AppCompatTextView	right;

        public ViewRatingHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            // Preview only: the bar is fixed at 2.5 and set as an indicator, so the user cannot
            // change it. left and right are filled from question_sub_1 and question_sub_2 at bind
            // time.
            rating = (RatingBar) view.findViewById(R.id.row_rating);
            rating.setRating(2.5f);
            rating.setIsIndicator(true);

            left = (AppCompatTextView) view.findViewById(R.id.row_left);
            right = (AppCompatTextView) view.findViewById(R.id.row_right);
        }
    }

    /** 주관식 단답 Holder */
    public class ViewTextHolder extends BaseViewHolder {
        /**
         * Text rows carry only a title, set from the example's title.
         */
        private AppCompatTextView	title;

        public ViewTextHolder(View view, BaseRecyclerListener listener) {
            super(view, listener);

            title = (AppCompatTextView) view.findViewById(R.id.row_title);
        }
    }
}

/*
 * Builds the rows of one question's example list in a RecyclerView. onCreateViewHolder inflates a
 * row layout and a matching holder for each view type, and onBindViewHolder fills that holder from
 * the ExampleItem at the same position in the inherited mDataList. The holder's class decides
 * which fields get set, so the view type and the item must agree. Radio rows show index, title,
 * image, jump and finish or next-to controls. Check and order rows show index, title and image.
 * Rating rows take their two side labels from the question held in the QuestionData singleton, and
 * text rows show only a title.
 */
package ralnonix.surveybilly.main.make.question.view;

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
import ralnonix.surveybilly.main.make.question.data.ExampleItem;
import ralnonix.surveybilly.main.make.question.data.QuestionData;

public class QuestionViewAdapter extends BaseRecyclerAdapter
{
    private int mPagePosition;

    public QuestionViewAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public QuestionViewAdapter(FragmentManager fm, BaseRecyclerListener listener)
    {
        super(fm, listener);
    }

    /**
     * QuestionViewFragment calls this right after building the adapter, passing its page_position
     * argument.
     */
    public void setPagePosition(int position)
    {
        mPagePosition = position;
    }

    /**
     * View-type codes. onCreateViewHolder maps each one to a row layout, and QuestionViewFragment
     * compares a question's question_type against the same constants, so each number serves both
     * as a row view type and as a question type.
     */
    public class TYPE
    {
        /**
         * Negative, so it cannot clash with the question types 0 to 4; QuestionViewFragment gives
         * a question of this type a single placeholder example, and this adapter shows it as the
         * hint row.
         */
        public final static int ROW_EMPTY = -1;
        public final static int ROW_RADIO = 0;
        public final static int ROW_CHECK = 1;
        public final static int ROW_ORDER = 2;
        public final static int ROW_RATING = 3;
        public final static int ROW_TEXT = 4;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every branch inflates with attachToRoot false because the RecyclerView attaches the row
        // itself. The empty row is built with a null listener, while every other row gets the
        // inherited mClickListener.
        if(viewType == TYPE.ROW_EMPTY)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            return new ViewEmptyHolder(layout, null);
        }
        else if(viewType == TYPE.ROW_RADIO)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_radio_row, parent, false);
            return new ViewRadioHolder(layout, mClickListener);
        }
        else if(viewType == TYPE.ROW_CHECK)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_check_row, parent, false);
            return new ViewCheckHolder(layout, mClickListener);
        }
        else if(viewType == TYPE.ROW_ORDER)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_order_row, parent, false);
            return new ViewOrderHolder(layout, mClickListener);
        }
        else if(viewType == TYPE.ROW_RATING)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_rating_row, parent, false);
            return new ViewRatingHolder(layout, mClickListener);
        }
        else if(viewType == TYPE.ROW_TEXT)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_view_text_row, parent, false);
            return new ViewTextHolder(layout, mClickListener);
        }
        else
        {
            // Any view type outside -1 to 4 yields a null holder.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        // The row's own context is what GlideLoader receives for image loads below.
        Context context = holder.itemView.getContext();
        // Every entry of mDataList is cast to ExampleItem, including the placeholder row added for
        // a question of the empty type.
        final ExampleItem example = (ExampleItem) mDataList.get(position);
        if(holder instanceof ViewEmptyHolder)
        {
            ((ViewEmptyHolder) holder).empty.setText("설문 유형을 선택해 보세요.");
        }
        else if(holder instanceof ViewRadioHolder)
        {
            ((ViewRadioHolder) holder).index.setText((position + 1) + ")");
            ((ViewRadioHolder) holder).title.setText(example.getExample_title());
            // Visibility is set in both branches because holders are recycled. A row that showed
            // an image for one item must hide it when it is rebound to an item whose image string
            // is empty. The index text is position plus one, so position 0 reads "1)".
            if(example.getExample_img().length() > 0)
            {
                ((ViewRadioHolder) holder).layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, example.getExample_img(), ((ViewRadioHolder) holder).img);
            }
            else
            {
                ((ViewRadioHolder) holder).layoutImg.setVisibility(View.GONE);
            }
            // The jump layout is shown only for items flagged as jumps and is explicitly hidden
            // otherwise, again because of recycling.
            if(example.isJump())
            {
                ((ViewRadioHolder) holder).layoutJump.setVisibility(View.VISIBLE);
            }
            else
            {
                ((ViewRadioHolder) holder).layoutJump.setVisibility(View.GONE);
            }
            // Exactly one of finish and nextTo is visible, and the visible one is also marked
            // selected. The jump target text from getMove_question is only written in the next-to
            // branch.
            if(example.isFinish())
            {
                ((ViewRadioHolder) holder).finish.setVisibility(View.VISIBLE);
                ((ViewRadioHolder) holder).nextTo.setVisibility(View.GONE);
                ((ViewRadioHolder) holder).finish.setSelected(example.isFinish());
            }
            else
            {
                ((ViewRadioHolder) holder).finish.setVisibility(View.GONE);
                ((ViewRadioHolder) holder).nextTo.setVisibility(View.VISIBLE);
                ((ViewRadioHolder) holder).nextTo.setSelected(!example.isFinish());
                ((ViewRadioHolder) holder).jumpIndex.setText(example.getMove_question());
            }
        }
        else if(holder instanceof ViewCheckHolder)
        {
            ((ViewCheckHolder) holder).index.setText((position + 1) + ".");
            ((ViewCheckHolder) holder).title.setText(example.getExample_title());
            // This uses the same show-or-hide image rule as the radio row. Check rows number as
            // "1.", "2." rather than "1)", "2)".
            if(example.getExample_img().length() > 0)
            {
                ((ViewCheckHolder) holder).layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, example.getExample_img(), ((ViewCheckHolder) holder).img);
            }
            else
            {
                ((ViewCheckHolder) holder).layoutImg.setVisibility(View.GONE);
            }
        }
        else if(holder instanceof ViewOrderHolder)
        {
            ((ViewOrderHolder) holder).index.setText((position + 1) + ".");
            ((ViewOrderHolder) holder).title.setText(example.getExample_title());
            // Order rows bind exactly like check rows: index with a dot, title, and the image only
            // when its string is non-empty.
            if(example.getExample_img().length() > 0)
            {
                ((ViewOrderHolder) holder).layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, example.getExample_img(), ((ViewOrderHolder) holder).img);
            }
            else
            {
                ((ViewOrderHolder) holder).layoutImg.setVisibility(View.GONE);
            }
        }
        else if(holder instanceof ViewRatingHolder)
        {
            ((ViewRatingHolder) holder).left.setText(QuestionData.getInstance().getQuestion(example.getPage()).getQuestion_sub_1());
            ((ViewRatingHolder) holder).right.setText(QuestionData.getInstance().getQuestion(example.getPage()).getQuestion_sub_2());
        }
        else if(holder instanceof ViewTextHolder)
        {
            ((ViewTextHolder) holder).title.setText(example.getExample_title());
        }
    }

    /**
     * 빈 타입
     */
    public class ViewEmptyHolder extends BaseViewHolder
    {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);

            // The hint text is written at bind time, not here.
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }

    /**
     * 라디오 타입
     */
    public class ViewRadioHolder extends BaseViewHolder
    {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private LinearLayout layoutJump;
        private LinearLayout finish;
        private LinearLayout nextTo;
        private AppCompatTextView jumpIndex;

        /**
         * Looks up every radio-row view once per holder. Because finish and nextTo register the
         * holder itself via setOnClickListener(this), BaseViewHolder must implement
         * View.OnClickListener, and clicks on either control reach the holder's onClick.
         */
        public ViewRadioHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            layoutImg = (RelativeLayout) itemView.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) itemView.findViewById(R.id.row_img);
            layoutJump = (LinearLayout) itemView.findViewById(R.id.row_layout_jump);
            finish = (LinearLayout) itemView.findViewById(R.id.row_finish);
            finish.setOnClickListener(this);
            nextTo = (LinearLayout) itemView.findViewById(R.id.row_next_to);
            nextTo.setOnClickListener(this);
            jumpIndex = (AppCompatTextView) itemView.findViewById(R.id.row_jump_index);
        }
    }

    /**
     * 체크 타입
     */
    public class ViewCheckHolder extends BaseViewHolder
    {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private RelativeLayout layoutImg;
        private AppCompatImageView img;

        /**
         * Check rows register no click listener on any child view.
         */
        public ViewCheckHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            layoutImg = (RelativeLayout) itemView.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) itemView.findViewById(R.id.row_img);
        }
    }

    /**
     * 순서 타입
     */
    public class ViewOrderHolder extends BaseViewHolder
    {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private RelativeLayout layoutImg;
        private AppCompatImageView img;

        /**
         * Order rows register no click listener on any child view.
         */
        public ViewOrderHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            layoutImg = (RelativeLayout) itemView.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) itemView.findViewById(R.id.row_img);
        }
    }

    /**
     * 별점 타입
     */
    public class ViewRatingHolder extends BaseViewHolder
    {
        /**
         * onBindViewHolder only sets left and right, from getQuestion_sub_1 and getQuestion_sub_2
         * of the question at example.getPage(). The bar itself is never touched after
         * construction.
         */
        private RatingBar rating;
        private AppCompatTextView left;
        private AppCompatTextView right;

        public ViewRatingHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);

            rating = (RatingBar) itemView.findViewById(R.id.row_rating);
            // Fixed at 2.5 and made an indicator, so the user cannot change it; no code in this
            // adapter ever updates it.
            rating.setRating(2.5f);
            rating.setIsIndicator(true);    //읽기 전용
            left = (AppCompatTextView) itemView.findViewById(R.id.row_left);
            right = (AppCompatTextView) itemView.findViewById(R.id.row_right);
        }
    }

    /**
     * 주관식 타입
     */
    public class ViewTextHolder extends BaseViewHolder
    {
        private AppCompatTextView title;

        /**
         * Text rows bind only their title.
         */
        public ViewTextHolder(View itemView, BaseRecyclerListener listener)
        {
            super(itemView, listener);

            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
        }
    }
}

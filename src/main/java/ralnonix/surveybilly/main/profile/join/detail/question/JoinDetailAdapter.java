/*
 * Draws the example rows of one survey question as a read-only review of the stored answers. The
 * row layout is picked by viewType, which takes the TYPE constants the fragment also switches on.
 * Each bind reads the question's answers from the JoinDetailData singleton at mPagePosition:
 * radio, check and order rows are marked when their example number is among the answers, and order
 * rows also show the rank. Rating and text rows show the question-level answer. The rating row is
 * the only one that writes back, storing each rating change into that question's answer, so
 * setPagePosition must be called before rows are bound.
 */
package ralnonix.surveybilly.main.profile.join.detail.question;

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
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailData;
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailExampleItem;

public class JoinDetailAdapter extends BaseRecyclerAdapter {

    /**
     * Row kinds shared by viewType here and by the question_type switch in the fragment; ROW_EMPTY
     * is -1 so that it stays apart from the real answer kinds 0 to 4.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_RADIO = 0;
        public static final int ROW_CHECK = 1;
        public static final int ROW_ORDER = 2;
        public static final int ROW_RATING = 3;
        public static final int ROW_TEXT = 4;
    }

    /**
     * Index of the question in JoinDetailData whose answers decide row selection and which rating
     * changes are written to; until setPagePosition is called it is 0.
     */
    private int mPagePosition;

    public JoinDetailAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public JoinDetailAdapter(FragmentManager fragmentManager, BaseRecyclerListener listener) {
        super(fragmentManager, listener);
    }

    public void setPagePosition(int pagePosition) {
        mPagePosition = pagePosition;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Each known type inflates its own row layout. The empty row is built without the click
        // listener, while every answer row gets mClickListener.
        if (viewType == TYPE.ROW_EMPTY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            return new ViewEmptyHolder(view, null);
        } else if (viewType == TYPE.ROW_RADIO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_radio_row, parent, false);
            return new ViewRadioHolder(view, mClickListener);
        } else if (viewType == TYPE.ROW_CHECK) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_check_row, parent, false);
            return new ViewCheckHolder(view, mClickListener);
        } else if (viewType == TYPE.ROW_ORDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_order_row, parent, false);
            return new ViewOrderHolder(view, mClickListener);
        } else if (viewType == TYPE.ROW_RATING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_rating_row, parent, false);
            return new ViewRatingHolder(view, mClickListener);
        } else if (viewType == TYPE.ROW_TEXT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_text_row, parent, false);
            return new ViewTextHolder(view, mClickListener);
        }

        // A viewType outside TYPE yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        JoinDetailExampleItem item = (JoinDetailExampleItem) mDataList.get(position);

        if ( viewHolder instanceof ViewEmptyHolder ) {
            ((ViewEmptyHolder) viewHolder).empty.setText("설문 유형을 선택해 보세요.");
        }
        else if ( viewHolder instanceof  ViewRadioHolder) {
            ViewRadioHolder holder = (ViewRadioHolder) viewHolder;

            // Selection and the check mark are cleared first because holders are recycled; without
            // this a row reused from a selected example would stay marked.
            holder.itemView.setSelected(false);
            holder.check.setVisibility(View.INVISIBLE);
            // Scans every stored answer number, so several rows can be marked for a check
            // question. For answers [2, 4], the rows with example numbers 2 and 4 are selected and
            // every other row stays cleared.
            for ( int i=0; i<JoinDetailData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); i++ ) {
                if ( item.getExample_num() == JoinDetailData.getInstance().getQuestion(mPagePosition).getAnswerNum(i) ) {
                    holder.itemView.setSelected(true);
                    holder.check.setVisibility(View.VISIBLE);
                }
            }

            // Radio rows number their examples as "1)", while check and order rows use "1.".
            holder.index.setText(item.getExample_num() + ")");
            holder.title.setText(item.getExample_title());

            // An empty image string hides the image area; any other value is handed to
            // GlideLoader.
            if ( item.getExample_img().length() > 0 ) {
                holder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), holder.img);
            }
            else {
                holder.layoutImg.setVisibility(View.GONE);
            }

            // Only an example flagged as etc shows the free-text field, filled from the answer_etc
            // of the question given by the item's own page.
            if ( item.isEtc() ) {
                holder.etc.setVisibility(View.VISIBLE);
                holder.etc.setText(JoinDetailData.getInstance().getQuestion(item.getPage()).getAnswer_etc());
            }
            else {
                holder.etc.setVisibility(View.GONE);
            }
            // Disabled in every case, so the etc text can be shown but not edited here.
            holder.etc.setEnabled(false);
        }
        else if ( viewHolder instanceof ViewCheckHolder) {
            ViewCheckHolder holder = (ViewCheckHolder) viewHolder;

            holder.itemView.setSelected(false);
            holder.check.setVisibility(View.INVISIBLE);
            for ( int i=0; i<JoinDetailData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); i++ ) {
                if ( item.getExample_num() == JoinDetailData.getInstance().getQuestion(mPagePosition).getAnswerNum(i) ) {
                    holder.itemView.setSelected(true);
                    holder.check.setVisibility(View.VISIBLE);
                }
            }

            holder.index.setText(item.getExample_num() + ".");
            holder.title.setText(item.getExample_title());

            if ( item.getExample_img().length() > 0 ) {
                holder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), holder.img);
            }
            else {
                holder.layoutImg.setVisibility(View.GONE);
            }

            if ( item.isEtc() ) {
                holder.etc.setVisibility(View.VISIBLE);
                holder.etc.setText(JoinDetailData.getInstance().getQuestion(item.getPage()).getAnswer_etc());
            }
            else {
                holder.etc.setVisibility(View.GONE);
            }
            holder.etc.setEnabled(false);
        }
        else if ( viewHolder instanceof  ViewOrderHolder) {
            ViewOrderHolder holder = (ViewOrderHolder) viewHolder;

            holder.itemView.setSelected(false);
            holder.check.setVisibility(View.INVISIBLE);
            // The position i of a match in the answer list is its rank. For answers [3, 1],
            // example 3 gets the first icon and example 1 the second.
            for ( int i=0; i<JoinDetailData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); i++ ) {
                if ( item.getExample_num() == JoinDetailData.getInstance().getQuestion(mPagePosition).getAnswerNum(i) ) {
                    holder.itemView.setSelected(true);
                    holder.check.setVisibility(View.VISIBLE);

                    // Only ranks 0 to 4 have an icon. A match at rank 5 or later makes the mark
                    // visible but leaves whatever image the recycled view already had.
                    switch (i) {
                        case 0:
                            holder.check.setImageResource(R.drawable.i_1);
                            break;
                        case 1:
                            holder.check.setImageResource(R.drawable.i_2);
                            break;
                        case 2:
                            holder.check.setImageResource(R.drawable.i_3);
                            break;
                        case 3:
                            holder.check.setImageResource(R.drawable.i_4);
                            break;
                        case 4:
                            holder.check.setImageResource(R.drawable.i_5);
                            break;
                    }
                }
            }

            holder.index.setText(item.getExample_num() + ".");
            holder.title.setText(item.getExample_title());

            if ( item.getExample_img().length() > 0 ) {
                holder.layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), holder.img);
            }
            else {
                holder.layoutImg.setVisibility(View.GONE);
            }

            if ( item.isEtc() ) {
                holder.etc.setVisibility(View.VISIBLE);
                holder.etc.setText(JoinDetailData.getInstance().getQuestion(item.getPage()).getAnswer_etc());
            }
            else {
                holder.etc.setVisibility(View.GONE);
            }
            holder.etc.setEnabled(false);
        }
        else if ( viewHolder instanceof  ViewRatingHolder) {
            ViewRatingHolder holder = (ViewRatingHolder) viewHolder;

            // The stored answer is a number kept as text, such as "3.0". If it cannot be parsed,
            // the rating bar keeps its current value: 10 from the constructor, or the value from
            // an earlier bind.
            try {
                holder.rating.setRating(Float.parseFloat(JoinDetailData.getInstance().getQuestion(item.getPage()).getAnswer()));
            } catch (NumberFormatException e) { }

            // Captions for the two ends of the scale come from the question's two sub-texts.
            holder.left.setText(JoinDetailData.getInstance().getQuestion(item.getPage()).getQuestion_sub_1());
            holder.right.setText(JoinDetailData.getInstance().getQuestion(item.getPage()).getQuestion_sub_2());
        }
        else if ( viewHolder instanceof  ViewTextHolder) {
            ViewTextHolder holder = (ViewTextHolder) viewHolder;
            // Shows the stored free-text answer. Nothing here copies edits in this field back to
            // JoinDetailData.
            holder.title.setText(JoinDetailData.getInstance().getQuestion(item.getPage()).getAnswer());
        }
    }

    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener clickListener) {
            super(itemView, clickListener);

            // Placeholder row with one text view; onBindViewHolder always fills it with the same
            // fixed prompt.
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }

    /**
     * Holds the views of a single-choice row. Check and order rows use identical view ids and
     * fields, so the bind logic for the three kinds differs only in the index suffix and the rank
     * icons.
     */
    public class ViewRadioHolder extends BaseViewHolder {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private AppCompatImageView check;
        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private TextInputEditText etc;

        public ViewRadioHolder(View itemView, BaseRecyclerListener clickListener) {
            super(itemView, clickListener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            check = (AppCompatImageView) itemView.findViewById(R.id.row_check);
            etc = (TextInputEditText) itemView.findViewById(R.id.row_etc);
            layoutImg = itemView.findViewById(R.id.row_layout_img);
            img = itemView.findViewById(R.id.row_img);
        }
    }

    public class ViewCheckHolder extends BaseViewHolder {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private AppCompatImageView check;
        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private TextInputEditText etc;

        public ViewCheckHolder(View itemView, BaseRecyclerListener clickListener) {
            super(itemView, clickListener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            check = (AppCompatImageView) itemView.findViewById(R.id.row_check);
            etc = (TextInputEditText) itemView.findViewById(R.id.row_etc);
            layoutImg = itemView.findViewById(R.id.row_layout_img);
            img = itemView.findViewById(R.id.row_img);
        }
    }

    public class ViewOrderHolder extends BaseViewHolder {
        private AppCompatTextView index;
        private AppCompatTextView title;
        private AppCompatImageView check;
        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private TextInputEditText etc;

        public ViewOrderHolder(View itemView, BaseRecyclerListener clickListener) {
            super(itemView, clickListener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            check = (AppCompatImageView) itemView.findViewById(R.id.row_check);
            etc = (TextInputEditText) itemView.findViewById(R.id.row_etc);
            layoutImg = itemView.findViewById(R.id.row_layout_img);
            img = itemView.findViewById(R.id.row_img);
        }
    }

    public class ViewRatingHolder extends BaseViewHolder implements RatingBar.OnRatingBarChangeListener {
        private RatingBar rating;
        private AppCompatTextView left;
        private AppCompatTextView right;

        public ViewRatingHolder(View itemView, BaseRecyclerListener clickListener) {
            super(itemView, clickListener);

            rating = (RatingBar) itemView.findViewById(R.id.row_rating);
            // The initial rating is set before the listener is attached, so this value is never
            // written into the answer.
            rating.setRating(10);
            // Not an indicator, so the user can drag the bar and change the stored answer.
            rating.setIsIndicator(false);
            rating.setOnRatingBarChangeListener(this);
            left = (AppCompatTextView) itemView.findViewById(R.id.row_left);
            right = (AppCompatTextView) itemView.findViewById(R.id.row_right);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            JoinDetailData.getInstance().getQuestion(mPagePosition).setAnswer(String.valueOf(v));
        }
    }

    public class ViewTextHolder extends BaseViewHolder {
        /**
         * Editable text field that shows the question's free-text answer.
         */
        private TextInputEditText title;

        public ViewTextHolder(View itemView, BaseRecyclerListener clickListener) {
            super(itemView, clickListener);

            title = (TextInputEditText) itemView.findViewById(R.id.row_title);
        }
    }
}

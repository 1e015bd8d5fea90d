/*
 * Builds the editable answer-option rows for one survey question in a RecyclerView.
 * onCreateViewHolder picks a layout and holder class from a TYPE code, and onBindViewHolder fills
 * the row from the ExampleItem at that position: the image, the jump settings and the locked "etc"
 * option. Holders pass button taps on only when the click listener is a
 * QuestionMakeRecyclerClickListener. Each editable holder's saveData writes its typed text back
 * into the QuestionData singleton, under the question index given to setPagePosition.
 * setPagePosition must be called before any saveData runs, and setSize before the empty row is
 * bound.
 */
package ralnonix.surveybilly.main.make.question.make;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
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

public class QuestionMakeAdapter extends BaseRecyclerAdapter {

    /**
     * Width and height given to the empty placeholder row when it is bound; both stay 0 until
     * setSize is called.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Index of the question in QuestionData that every saveData writes to. Binding the rating row
     * reads from item.getPage() instead, so the shown labels and the saved labels match only when
     * both hold the same index.
     */
    private int mPagePosition;

    /**
     * Only stores the index and rebinds nothing, so it has to be set before any holder's saveData
     * runs.
     */
    public void setPagePosition(int page) {
        mPagePosition = page;
    }

    public QuestionMakeAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Row holders call back only when mClickListener is a QuestionMakeRecyclerClickListener; any
     * other BaseRecyclerListener type gets no calls from their onClick methods.
     */
    public QuestionMakeAdapter(FragmentManager fm, BaseRecyclerListener listener) {
        super(fm, listener);
    }

    /**
     * Compares viewType against the TYPE constants one at a time and inflates the matching row
     * layout. The empty row is built with a null listener, while every other row gets
     * mClickListener.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE.ROW_EMPTY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            return new ViewEmptyHolder(itemView, null);
        }

        if(viewType == TYPE.ROW_RADIO) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_radio_row, parent, false);
            return new ViewRadioHolder(itemView, mClickListener);
        }

        if(viewType == TYPE.ROW_CHECK) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_check_row, parent, false);
            return new ViewCheckHolder(itemView, mClickListener);
        }

        if(viewType == TYPE.ROW_ORDER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_order_row, parent, false);
            return new ViewOrderHolder(itemView, mClickListener);
        }

        if(viewType == TYPE.ROW_RATING) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_rating_row, parent, false);
            return new ViewRatingHolder(itemView, mClickListener);
        }

        if(viewType == TYPE.ROW_TEXT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_text_row, parent, false);
            return new ViewTextHolder(itemView, mClickListener);
        }

        if(viewType == TYPE.ROW_NEW) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_new_row, parent, false);
            return new ViewNewHolder(itemView, mClickListener);
        }

        // A viewType that matches no TYPE constant falls through to here, so any new row type
        // needs its own branch above or no holder is made for it.
        return null;
    }

    /**
     * Chooses what to fill by the holder's class, not by the view type. The rating row ignores the
     * item's own text and shows the two end labels stored on the question for item.getPage(). The
     * text row shows only the title, and the new-option row binds nothing.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        // Every position is cast to ExampleItem, including the empty row and the new row, so
        // mDataList must hold only ExampleItem objects.
        ExampleItem item = (ExampleItem) mDataList.get(position);

        // The placeholder shows a fixed prompt and takes the size stored by setSize. If setSize
        // was never called, it gets 0 by 0.
        if(holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("설문 유형을 선택해 보세요.");
            holder.setSize(mWidth, mHeight);


        } else if(holder instanceof ViewRadioHolder) {
            ((ViewRadioHolder) holder).index.setText((position + 1) + ")");
            ((ViewRadioHolder) holder).title.setText(item.getExample_title());

            // Rows are numbered from 1, so position 0 shows "1)". An empty image string hides the
            // image frame, and any non-empty string is passed to GlideLoader.
            if(item.getExample_img().length() > 0) {
                ((ViewRadioHolder) holder).layoutImg.setVisibility(View.VISIBLE);
                // The image is loaded into a view that gets recycled. The else branch hides the
                // frame, which stops a reused row from keeping an earlier item's picture.
                GlideLoader.loadView(context, item.getExample_img(), ((ViewRadioHolder) holder).img);
            } else {
                ((ViewRadioHolder) holder).layoutImg.setVisibility(View.GONE);
            }

            ((ViewRadioHolder) holder).jump.setSelected(item.isJump());
            // The jump icon's selected state and the jump panel's visibility both follow isJump,
            // and onClick reads that visibility back to choose the toggle. finish and nextTo get
            // opposite selected states, so exactly one of them is highlighted.
            if(item.isJump()) {
                ((ViewRadioHolder) holder).layoutJump.setVisibility(View.VISIBLE);
            } else {
                ((ViewRadioHolder) holder).layoutJump.setVisibility(View.GONE);
            }
            ((ViewRadioHolder) holder).finish.setSelected(item.isFinish());
            ((ViewRadioHolder) holder).nextTo.setSelected(!item.isFinish());
            ((ViewRadioHolder) holder).jumpIndex.setText(item.getMove_question());


            // An etc option's title field is disabled so its label can't be edited. The else
            // branch enables it again when a recycled view is bound to a normal option.
            if(item.isEtc()) {
                ((ViewRadioHolder) holder).title.setEnabled(false);
            } else {
                ((ViewRadioHolder) holder).title.setEnabled(true);
            }
            
            
        } else if(holder instanceof ViewCheckHolder) {
            ((ViewCheckHolder) holder).index.setText((position + 1) + ")");
            ((ViewCheckHolder) holder).title.setText(item.getExample_title());

            // Check rows, and order rows below, use the same image and etc handling as radio rows
            // but have no jump controls.
            if(item.getExample_img().length() > 0) {
                ((ViewCheckHolder) holder).layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), ((ViewCheckHolder) holder).img);
            } else {
                ((ViewCheckHolder) holder).layoutImg.setVisibility(View.GONE);
            }


            if(item.isEtc()) {
                ((ViewCheckHolder) holder).title.setEnabled(false);
            } else {
                ((ViewCheckHolder) holder).title.setEnabled(true);
            }

        } else if(holder instanceof ViewOrderHolder) {
            ((ViewOrderHolder) holder).index.setText((position + 1) + ")");
            ((ViewOrderHolder) holder).title.setText(item.getExample_title());

            if(item.getExample_img().length() > 0) {
                ((ViewOrderHolder) holder).layoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(context, item.getExample_img(), ((ViewOrderHolder) holder).img);
            } else {
                ((ViewOrderHolder) holder).layoutImg.setVisibility(View.GONE);
            }

            if(item.isEtc()) {
                ((ViewOrderHolder) holder).title.setEnabled(false);
            } else {
                ((ViewOrderHolder) holder).title.setEnabled(true);
            }

        } else if(holder instanceof ViewRatingHolder) {

            ((ViewRatingHolder) holder).left.setText(QuestionData.getInstance().getQuestion(item.getPage()).getQuestion_sub_1());
            ((ViewRatingHolder) holder).right.setText(QuestionData.getInstance().getQuestion(item.getPage()).getQuestion_sub_2());

        } else if(holder instanceof ViewTextHolder) {
            ((ViewTextHolder) holder).title.setText(item.getExample_title());

        } else if(holder instanceof ViewNewHolder) {


        }
    }

    /**
     * The stored size takes effect only when the empty row is next bound; rows already on screen
     * keep their old size.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Placeholder row that holds a single text view.
     */
    public class ViewEmptyHolder extends BaseViewHolder {

        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // The text is set on each bind rather than here, together with the row size.
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }

    /**
     * Holder for a single-choice option. Besides the title, image and delete controls, it has a
     * jump panel where either finish or move-to-question is chosen and a target question is typed.
     */
    public class ViewRadioHolder extends BaseViewHolder {

        private AppCompatTextView index;
        private TextInputEditText title;
        private AppCompatImageView addImg;
        private AppCompatImageView jump;
        private AppCompatImageView del;

        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private AppCompatImageView delImg;

        /**
         * Jump panel: finish and nextTo are the two choices, and jumpIndex holds the typed target,
         * bound from item.getMove_question().
         */
        private LinearLayout layoutJump;
        private LinearLayout finish;
        private LinearLayout nextTo;
        private TextInputEditText jumpIndex;

        public ViewRadioHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (TextInputEditText) itemView.findViewById(R.id.row_title);
            addImg = (AppCompatImageView) itemView.findViewById(R.id.row_add_img);
            addImg.setOnClickListener(this);
            jump = (AppCompatImageView) itemView.findViewById(R.id.row_jump);
            jump.setOnClickListener(this);
            del = (AppCompatImageView) itemView.findViewById(R.id.row_del);
            del.setOnClickListener(this);

            layoutImg = (RelativeLayout) itemView.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) itemView.findViewById(R.id.row_img);
            delImg = (AppCompatImageView) itemView.findViewById(R.id.row_del_img);
            delImg.setOnClickListener(this);

            layoutJump = (LinearLayout) itemView.findViewById(R.id.row_layout_jump);
            finish = (LinearLayout) itemView.findViewById(R.id.row_finish);
            finish.setOnClickListener(this);
            nextTo = (LinearLayout) itemView.findViewById(R.id.row_next_to);
            nextTo.setOnClickListener(this);
            jumpIndex = (TextInputEditText) itemView.findViewById(R.id.row_jump_index);
        }

        /**
         * Each branch passes on the row's current adapter position, and the tapped view as well
         * for adding an image. Nothing happens when the listener is not a
         * QuestionMakeRecyclerClickListener.
         */
        public void onClick(View v) {

            if(v.getId() == R.id.row_add_img) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerAddImage(v, getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_del) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerDelExample(getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_del_img) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerDelImage(getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_jump) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    // Asks for the opposite of what is shown. With the panel visible (isJump was
                    // true at the last bind) it passes false; with the panel hidden it passes
                    // true. onClick does not change the panel itself, so the row changes only when
                    // it is rebound.
                    listener.onRecyclerJump(getAdapterPosition(), layoutJump.getVisibility() == View.VISIBLE ? false : true);
                }
            } else if(v.getId() == R.id.row_finish) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    // finish and nextTo both call onRecyclerJumpFinish and differ only in the
                    // flag: true for finish, false for next-to.
                    listener.onRecyclerJumpFinish(getAdapterPosition(), true);
                }
            } else if(v.getId() == R.id.row_next_to) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerJumpFinish(getAdapterPosition(), false);
                }
            }
        }

        /**
         * Copies the typed title and jump target into the example at this row's adapter position
         * in question mPagePosition, so row i must line up with example i of that question. The
         * target is saved as the raw text of jumpIndex, with no number check.
         */
        public void saveData() {
            QuestionData.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
            QuestionData.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setMove_question(jumpIndex.getText().toString());
        }
    }

    /**
     * Holder for a multiple-choice option. It has the same title, image and delete controls as the
     * radio row, but no jump panel.
     */
    public class ViewCheckHolder extends BaseViewHolder {

        private AppCompatTextView index;
        private TextInputEditText title;
        private AppCompatImageView addImg;
        private AppCompatImageView del;

        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private AppCompatImageView delImg;

        public ViewCheckHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (TextInputEditText) itemView.findViewById(R.id.row_title);
            addImg = (AppCompatImageView) itemView.findViewById(R.id.row_add_img);
            addImg.setOnClickListener(this);
            del = (AppCompatImageView) itemView.findViewById(R.id.row_del);
            del.setOnClickListener(this);

            layoutImg = (RelativeLayout) itemView.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) itemView.findViewById(R.id.row_img);
            delImg = (AppCompatImageView) itemView.findViewById(R.id.row_del_img);
            delImg.setOnClickListener(this);
        }

        public void onClick(View v) {

            if(v.getId() == R.id.row_add_img) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerAddImage(v, getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_del) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerDelExample(getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_del_img) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerDelImage(getAdapterPosition());
                }
            }
        }

        /**
         * Saves only the title text. Adding and removing images goes through the listener
         * callbacks in onClick instead.
         */
        public void saveData() {
            QuestionData.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
        }
    }

    /**
     * Holder for an ordering option; its controls, click routing and saving are the same as the
     * check row's.
     */
    public class ViewOrderHolder extends BaseViewHolder {

        private AppCompatTextView index;
        private TextInputEditText title;
        private AppCompatImageView addImg;
        private AppCompatImageView del;

        private RelativeLayout layoutImg;
        private AppCompatImageView img;
        private AppCompatImageView delImg;

        public ViewOrderHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            index = (AppCompatTextView) itemView.findViewById(R.id.row_index);
            title = (TextInputEditText) itemView.findViewById(R.id.row_title);
            addImg = (AppCompatImageView) itemView.findViewById(R.id.row_add_img);
            addImg.setOnClickListener(this);
            del = (AppCompatImageView) itemView.findViewById(R.id.row_del);
            del.setOnClickListener(this);

            layoutImg = (RelativeLayout) itemView.findViewById(R.id.row_layout_img);
            img = (AppCompatImageView) itemView.findViewById(R.id.row_img);
            delImg = (AppCompatImageView) itemView.findViewById(R.id.row_del_img);
            delImg.setOnClickListener(this);
        }

        public void onClick(View v) {

            if(v.getId() == R.id.row_add_img) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerAddImage(v, getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_del) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerDelExample(getAdapterPosition());
                }
            } else if(v.getId() == R.id.row_del_img) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerDelImage(getAdapterPosition());
                }
            }
        }

        public void saveData() {
            QuestionData.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
        }
    }

    /**
     * Holder for the rating row; its editable parts are the labels at the two ends of the scale.
     */
    public class ViewRatingHolder extends BaseViewHolder {

        private RatingBar rating;
        private TextInputEditText left;
        private TextInputEditText right;

        public ViewRatingHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            rating = (RatingBar) itemView.findViewById(R.id.row_rating);
            // The bar is a fixed preview at 2.5 and set to indicator-only, so the user can't move
            // it while making the question. Its value is never saved.
            rating.setRating(((float)2.5));
            rating.setIsIndicator(true);
            left = (TextInputEditText) itemView.findViewById(R.id.row_left);
            right = (TextInputEditText) itemView.findViewById(R.id.row_right);
        }

        /**
         * Writes to the question itself rather than to an example, so unlike the other holders it
         * does not depend on the row's adapter position.
         */
        public void saveData() {
            QuestionData.getInstance().getQuestion(mPagePosition).setQuestion_sub_1(left.getText().toString());
            QuestionData.getInstance().getQuestion(mPagePosition).setQuestion_sub_2(right.getText().toString());
        }
    }

    /**
     * Holder for a text-answer row with only a title field; saveData stores it in the example at
     * this row's position in question mPagePosition.
     */
    public class ViewTextHolder extends BaseViewHolder {

        private TextInputEditText title;

        public ViewTextHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            title = (TextInputEditText) itemView.findViewById(R.id.row_title);
        }

        public void saveData() {
            QuestionData.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
        }
    }

    /**
     * Trailing row with two buttons, one to add a normal option and one to add an etc option;
     * onBindViewHolder puts no data into it.
     */
    public class ViewNewHolder extends BaseViewHolder {


        private LinearLayout add;
        private LinearLayout addEtc;

        public ViewNewHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            add = (LinearLayout) itemView.findViewById(R.id.row_add);
            add.setOnClickListener(this);
            addEtc = (LinearLayout) itemView.findViewById(R.id.row_add_etc);
            addEtc.setOnClickListener(this);
        }

        /**
         * Neither callback is given a position or view, so the listener decides where the new
         * option goes.
         */
        public void onClick(View v) {
            if(v.getId() == R.id.row_add) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerAddExample();
                }
            } else if(v.getId() == R.id.row_add_etc) {
                if(mClickListener instanceof QuestionMakeRecyclerClickListener) {
                    QuestionMakeRecyclerClickListener listener = (QuestionMakeRecyclerClickListener)mClickListener;
                    listener.onRecyclerAddExampleEtc();
                }
            }
        }

    }

    /**
     * View-type codes checked in onCreateViewHolder. The option rows use 0 to 4, while the empty
     * row and the new row use -1 and 99, outside that range.
     */
    public class TYPE {

        public final static int ROW_EMPTY = -1;

        public final static int ROW_RADIO = 0;
        public final static int ROW_CHECK = 1;
        public final static int ROW_ORDER = 2;
        public final static int ROW_RATING = 3;

        public final static int ROW_TEXT = 4;

        public final static int ROW_NEW = 99;
    }
}

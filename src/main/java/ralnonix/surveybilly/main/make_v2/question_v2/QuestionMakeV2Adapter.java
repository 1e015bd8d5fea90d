/*
 * RecyclerView adapter for the rows of one survey question being edited: its answer examples, a
 * rating preview, a text row, an empty placeholder, and a footer for adding examples.
 * onCreateViewHolder inflates a layout and holder for each view type, and each holder forwards its
 * button clicks to mClickListener, but only when that listener is a
 * QuestionMakeV2RecyclerClickListener. onBindViewHolder fills a row from the ExampleV2Item at its
 * position in mDataList, or from the question stored in the QuestionV2Data singleton. Each
 * holder's saveData writes edited text back into that singleton. Binding and saving both index the
 * singleton by mPagePosition, so setPagePosition must be called before rows are bound or saved.
 */
package ralnonix.surveybilly.main.make_v2.question_v2;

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
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.ExampleV2Item;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.QuestionV2Data;

public class QuestionMakeV2Adapter extends BaseRecyclerAdapter {

	/**
	 * Width and height passed by setSize; onBindViewHolder applies them to the empty placeholder
	 * row only.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Index of the question in QuestionV2Data that this adapter edits. It is read on every bind of
	 * rating and footer rows and in every saveData.
	 */
	private int mPagePosition;

	public void setPagePosition(int position) {
		mPagePosition = position;
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public QuestionMakeV2Adapter(FragmentManager fm) {
		super(fm);
	}

	public QuestionMakeV2Adapter(FragmentManager fm, BaseRecyclerListener listener) {
		super(fm, listener);
	}

	/**
	 * View type codes handled by onCreateViewHolder. Codes 0 to 4 are example rows, ROW_NEW (99)
	 * is the add-example footer, and ROW_EMPTY (-1) is the placeholder row.
	 */
	public class TYPE {
		public static final int ROW_RADIO = 0;
		public static final int ROW_CHECK = 1;
		public static final int ROW_ORDER = 2;
		public static final int ROW_RATING = 3;
		public static final int ROW_TEXT = 4;
		public static final int ROW_NEW = 99;
		public static final int ROW_EMPTY = -1;
	}

	/**
	 * Picks the layout and holder class from viewType. Every branch except the empty row passes
	 * mClickListener on, so those holders can report clicks. Any code not listed here returns
	 * null.
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE.ROW_EMPTY) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
			// The placeholder has no buttons, so it gets no listener.
			return new ViewEmptyHolder(view, null);
		} else if (viewType == TYPE.ROW_RADIO) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_radio_row, parent, false);
			return new ViewRadioHolder(view, mClickListener);
		} else if (viewType == TYPE.ROW_CHECK) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_check_row, parent, false);
			return new ViewCheckHolder(view, mClickListener);
		} else if (viewType == TYPE.ROW_ORDER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_order_row, parent, false);
			return new ViewOrderHolder(view, mClickListener);
		} else if (viewType == TYPE.ROW_RATING) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_rating_row, parent, false);
			return new ViewRatingHolder(view, mClickListener);
		} else if (viewType == TYPE.ROW_TEXT) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_text_row, parent, false);
			return new ViewTextHolder(view, mClickListener);
		} else if (viewType == TYPE.ROW_NEW) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_make_new_row, parent, false);
			return new ViewNewHolder(view, mClickListener);
		}
		return null;
	}

	/**
	 * Holds the single text view of the placeholder row, filled in onBindViewHolder.
	 */
	public class ViewEmptyHolder extends BaseViewHolder {

		private AppCompatTextView empty;

		public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
			super(itemView, listener);

			empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
		}

	}

	/**
	 * Row for one example of a radio question. Besides the title and image it has a jump panel,
	 * which records whether choosing this example finishes the survey or moves on to the question
	 * typed into jumpIndex.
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
		 * Shown or hidden by onBindViewHolder according to item.isJump(). finish and nextTo are
		 * its two choices.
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
			// Each clickable child uses the holder itself as its click listener, so the clicks are
			// handled in onClick below, keyed by view id.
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

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.row_add_img:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerAddImage(v, getAdapterPosition());
					}
					break;

				case R.id.row_jump:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerJump(getAdapterPosition(), layoutJump.getVisibility() != View.VISIBLE);
					}
					break;

				case R.id.row_del:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerDelExample(getAdapterPosition());
					}
					break;

				case R.id.row_del_img:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerDelImage(getAdapterPosition());
					}
					break;

				// Finish and next-to call the same listener method and differ only in the flag:
				// true for finish, false for next-to.
				case R.id.row_finish:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerJumpFinish(getAdapterPosition(), true);
					}
					break;

				case R.id.row_next_to:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerJumpFinish(getAdapterPosition(), false);
					}
					break;
			}
		}

		/**
		 * Copies the typed title and jump target into the example at this row's adapter position.
		 * The jump target is stored as the raw text, with no parsing. getAdapterPosition returns
		 * -1 when the holder is no longer bound to data, so call this only while the row is in the
		 * adapter.
		 */
		public void saveData() {
			QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
			QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setMove_question(jumpIndex.getText().toString());
		}

	}

	/**
	 * Row for one example of a check question. It is the radio row without the jump controls, and
	 * it handles the same add-image, delete and delete-image clicks.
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

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.row_add_img:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerAddImage(v, getAdapterPosition());
					}
					break;

				case R.id.row_del:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerDelExample(getAdapterPosition());
					}
					break;

				case R.id.row_del_img:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerDelImage(getAdapterPosition());
					}
					break;
			}
		}

		/**
		 * Writes only the title, into the example at this row's adapter position.
		 */
		public void saveData() {
			QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
		}

	}

	/**
	 * Row for one example of an order question. Its layout, click handling and saving match the
	 * check row.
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

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.row_add_img:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerAddImage(v, getAdapterPosition());
					}
					break;

				case R.id.row_del:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerDelExample(getAdapterPosition());
					}
					break;

				case R.id.row_del_img:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerDelImage(getAdapterPosition());
					}
					break;
			}
		}

		public void saveData() {
			QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
		}

	}

	/**
	 * Preview row for a rating question. The two text fields edit the question's end labels and
	 * are not tied to an example.
	 */
	public class ViewRatingHolder extends BaseViewHolder {

		private TextInputEditText left;
		private TextInputEditText right;
		private RatingBar rating;

		public ViewRatingHolder(View itemView, BaseRecyclerListener listener) {
			super(itemView, listener);

			rating = (RatingBar) itemView.findViewById(R.id.row_rating);
			// Sets a fixed half-filled value and makes the bar an indicator, so the user cannot
			// change the preview.
			rating.setRating(2.5f);
			rating.setIsIndicator(true);
			left = (TextInputEditText) itemView.findViewById(R.id.row_left);
			right = (TextInputEditText) itemView.findViewById(R.id.row_right);
		}

		/**
		 * Writes to the question itself, not to an example, so the result does not depend on this
		 * row's adapter position.
		 */
		public void saveData() {
			QuestionV2Data.getInstance().getQuestion(mPagePosition).setQuestion_sub_1(left.getText().toString());
			QuestionV2Data.getInstance().getQuestion(mPagePosition).setQuestion_sub_2(right.getText().toString());

		}

	}

	/**
	 * Row for a text question. Only its title is editable; there are no buttons.
	 */
	public class ViewTextHolder extends BaseViewHolder {

		private TextInputEditText title;

		public ViewTextHolder(View itemView, BaseRecyclerListener listener) {
			super(itemView, listener);

			title = (TextInputEditText) itemView.findViewById(R.id.row_title);
		}

		public void saveData() {
			QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(getAdapterPosition()).setExample_title(title.getText().toString());
		}

	}

	/**
	 * Footer row with two add buttons. They are forwarded as onRecyclerAddExample and
	 * onRecyclerAddExampleEtc, with no position because they do not act on an existing row.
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

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.row_add:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerAddExample();
					}
					break;

				case R.id.row_add_etc:
					if (mClickListener instanceof QuestionMakeV2RecyclerClickListener) {
						((QuestionMakeV2RecyclerClickListener) mClickListener).onRecyclerAddExampleEtc();
					}
					break;

			}
		}

	}

	/**
	 * Every entry is cast to ExampleV2Item before the holder type is checked, so mDataList must
	 * hold an ExampleV2Item at every position, including placeholder and footer positions. Each
	 * branch sets every view it controls, both visible and gone, because a recycled holder still
	 * shows the state of the row it held before.
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		Context context = holder.itemView.getContext();
		ExampleV2Item item = (ExampleV2Item) mDataList.get(position);

		if (holder instanceof ViewEmptyHolder) {
			((ViewEmptyHolder) holder).empty.setText("설문 유형을 선택해 보세요.");
			holder.setSize(mWidth, mHeight);
		} else if (holder instanceof ViewRadioHolder) {
			ViewRadioHolder h = (ViewRadioHolder) holder;
			// The displayed number is one-based: position 0 shows "1)", position 2 shows "3)".
			h.index.setText((position + 1) + ")");
			h.title.setText(item.getExample_title());

			// An empty image string hides the image frame, and any other value is handed to
			// GlideLoader. A null image string would throw here, so items must hold an empty
			// string when there is no image.
			if (item.getExample_img().length() > 0) {
				h.layoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(context, item.getExample_img(), h.img);
			} else {
				h.layoutImg.setVisibility(View.GONE);
			}

			// The jump icon's selected state and the jump panel's visibility both follow isJump().
			// This is also what the jump click in onClick reads back through the panel's
			// visibility.
			h.jump.setSelected(item.isJump());
			if (item.isJump()) {
				h.layoutJump.setVisibility(View.VISIBLE);
			} else {
				h.layoutJump.setVisibility(View.GONE);
			}
			// Exactly one of finish and next-to is selected at a time, because next-to takes the
			// negation of isFinish().
			h.finish.setSelected(item.isFinish());
			h.nextTo.setSelected(!item.isFinish());
			h.jumpIndex.setText(item.getMove_question());

			// The "etc" example's title cannot be edited, while ordinary examples stay editable.
			// Both cases are set because holders are reused.
			if (item.isEtc()) {
				h.title.setEnabled(false);
			} else {
				h.title.setEnabled(true);
			}

		} else if (holder instanceof ViewCheckHolder) {
			ViewCheckHolder h = (ViewCheckHolder) holder;
			h.index.setText((position + 1) + ")");
			h.title.setText(item.getExample_title());

			// Same image handling as the radio row: an empty string hides the frame, anything else
			// is loaded.
			if (item.getExample_img().length() > 0) {
				h.layoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(context, item.getExample_img(), h.img);
			} else {
				h.layoutImg.setVisibility(View.GONE);
			}

			// Same rule as the radio row: the "etc" title is locked, and every other title is
			// re-enabled.
			if (item.isEtc()) {
				h.title.setEnabled(false);
			} else {
				h.title.setEnabled(true);
			}

		} else if (holder instanceof ViewOrderHolder) {
			ViewOrderHolder h = (ViewOrderHolder) holder;
			h.index.setText((position + 1) + ")");
			h.title.setText(item.getExample_title());

			// Same image handling as the radio and check rows.
			if (item.getExample_img().length() > 0) {
				h.layoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(context, item.getExample_img(), h.img);
			} else {
				h.layoutImg.setVisibility(View.GONE);
			}

			// Same editable rule as the radio and check rows.
			if (item.isEtc()) {
				h.title.setEnabled(false);
			} else {
				h.title.setEnabled(true);
			}

		} else if (holder instanceof ViewTextHolder) {
			ViewTextHolder h = (ViewTextHolder) holder;
			// Only the title is bound, and ViewTextHolder.saveData writes it back to the same
			// example position.
			h.title.setText(item.getExample_title());
		} else if (holder instanceof ViewRatingHolder) {
			ViewRatingHolder h = (ViewRatingHolder) holder;
			// Reads the labels from the question at mPagePosition, ignoring item, to match where
			// ViewRatingHolder.saveData stores them.
			h.left.setText(QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_sub_1());
			h.right.setText(QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_sub_2());
		} else if (holder instanceof ViewNewHolder) {
			ViewNewHolder h = (ViewNewHolder) holder;
			// "etc" example is offered for radio (0) and check (1) questions, hidden for order (2)
			switch (QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
				// A question type outside 0 to 2 matches no case, so addEtc keeps whatever
				// visibility the recycled view had before.
				case 0:
				case 1:
					h.addEtc.setVisibility(View.VISIBLE);
					break;
				case 2:
					h.addEtc.setVisibility(View.GONE);
					break;
			}
		}

	}

}

/*
 * Binds the example rows of one preview question to views, reading and writing answers in the
 * PreviewData singleton. onCreateViewHolder inflates a layout for each TYPE constant, and
 * onBindViewHolder picks its branch by holder class, redrawing selection marks from the question's
 * 1-based answer numbers. Selection state and the holders' listeners and saveData go through
 * mPagePosition, while etc text, the rating and the text answer are read through each item's
 * getPosition(). setPagePosition must be called before rows bind, or every lookup uses question 0.
 */
package ralnonix.surveybilly.main.make.preview.question;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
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
import ralnonix.surveybilly.main.make.preview.data.PreviewData;
import ralnonix.surveybilly.main.make.preview.data.PreviewExampleItem;

public class PreviewAdapter extends BaseRecyclerAdapter {

	/**
	 * Index of the question in PreviewData whose answer numbers mark rows selected and which the
	 * holders write into; it stays 0 until setPagePosition is called.
	 */
	private int mPagePosition;

	public PreviewAdapter(FragmentManager fm) {
		super(fm);
	}

	public PreviewAdapter(FragmentManager fm, BaseRecyclerListener listener) {
		super(fm, listener);
	}

	public void setPagePosition(int position) {
		mPagePosition = position;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// A view type matching none of these branches falls through to the null return at the end;
		// the placeholder row is the only one built with a null listener, the others get
		// mClickListener.
		if (viewType == TYPE.ROW_EMPTY) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
			return new PreviewAdapter.ViewEmptyHolder(view, null);

		} else if (viewType == TYPE.ROW_RADIO) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_radio_row, parent, false);
			return new PreviewAdapter.ViewRadioHolder(view, mClickListener);

		} else if (viewType == TYPE.ROW_CHECK) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_check_row, parent, false);
			return new PreviewAdapter.ViewCheckHolder(view, mClickListener);

		} else if (viewType == TYPE.ROW_ORDER) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_order_row, parent, false);
			return new PreviewAdapter.ViewOrderHolder(view, mClickListener);

		} else if (viewType == TYPE.ROW_RATING) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_rating_row, parent, false);
			return new PreviewAdapter.ViewRatingHolder(view, mClickListener);

		} else if (viewType == TYPE.ROW_TEXT) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_attend_text_row, parent, false);
			return new PreviewAdapter.ViewTextHolder(view, mClickListener);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		Context context = holder.itemView.getContext();

		// Every holder type is bound from a PreviewExampleItem, so the cast throws if the base
		// list holds anything else.
		final PreviewExampleItem item = (PreviewExampleItem) mDataList.get(position);

		// 없음
		if (holder instanceof PreviewAdapter.ViewEmptyHolder) {
			PreviewAdapter.ViewEmptyHolder h = (PreviewAdapter.ViewEmptyHolder) holder;
			h.empty.setText("설문 유형을 선택해 보세요.");
		}

		// 단일 선택
		else if (holder instanceof PreviewAdapter.ViewRadioHolder) {
			PreviewAdapter.ViewRadioHolder h = (PreviewAdapter.ViewRadioHolder) holder;
			// Holders are recycled, so selection and the check mark are cleared first and set
			// again only if this row's number is in the answer list.
			h.itemView.setSelected(false);
			h.check.setVisibility(View.INVISIBLE);

			// Answer numbers are 1-based row numbers: with stored answers [3], only the row at
			// position 2 is selected.
			for (int index = 0; index < PreviewData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); index++) {
				if ((position + 1) == PreviewData.getInstance().getQuestion(mPagePosition).getAnswerNum(index)) {
					h.itemView.setSelected(true);
					h.check.setVisibility(View.VISIBLE);
				}
			}

			h.index.setText((position + 1) + ")");
			h.title.setText(item.getExample_title());
			// An empty image string hides the image frame; otherwise Glide loads the image into
			// the row.
			if (item.getExample_img().length() > 0) {
				h.layoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(context, item.getExample_img(), h.img);
			}
			else {
				h.layoutImg.setVisibility(View.GONE);
			}

			// The etc input shows only on a row that is both selected and flagged as etc, and its
			// text comes from the question at the item's own position, not from mPagePosition.
			if (h.itemView.isSelected() && item.isEtc()) {
				h.etc.setVisibility(View.VISIBLE);
				h.etc.setText(PreviewData.getInstance().getQuestion(item.getPosition()).getAnswer_etc());
			}
			else {
				h.etc.setVisibility(View.GONE);
			}
		}

		// 중복 선택
		else if (holder instanceof PreviewAdapter.ViewCheckHolder) {
			PreviewAdapter.ViewCheckHolder h = (PreviewAdapter.ViewCheckHolder) holder;
			// Same reset-then-mark pass as the single-choice row, except that several numbers in
			// the list select several rows.
			h.itemView.setSelected(false);
			h.check.setVisibility(View.INVISIBLE);

			for (int index = 0; index < PreviewData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); index++) {
				if ((position + 1) == PreviewData.getInstance().getQuestion(mPagePosition).getAnswerNum(index)) {
					h.itemView.setSelected(true);
					h.check.setVisibility(View.VISIBLE);
				}
			}

			h.index.setText((position + 1) + ")");
			h.title.setText(item.getExample_title());
			if (item.getExample_img().length() > 0) {
				h.layoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(context, item.getExample_img(), h.img);
			}
			else {
				h.layoutImg.setVisibility(View.GONE);
			}

			if (h.itemView.isSelected() && item.isEtc()) {
				h.etc.setVisibility(View.VISIBLE);
				h.etc.setText(PreviewData.getInstance().getQuestion(item.getPosition()).getAnswer_etc());
			}
			else {
				h.etc.setVisibility(View.GONE);
			}
		}

		// 순위
		else if (holder instanceof PreviewAdapter.ViewOrderHolder) {
			PreviewAdapter.ViewOrderHolder h = (PreviewAdapter.ViewOrderHolder) holder;
			// Cleared here as well, because a recycled row may still show a rank image from its
			// last use.
			h.itemView.setSelected(false);
			h.check.setVisibility(View.INVISIBLE);

			for (int index = 0; index < PreviewData.getInstance().getQuestion(mPagePosition).getAnswerCnt(); index++) {
				if ((position + 1) == PreviewData.getInstance().getQuestion(mPagePosition).getAnswerNum(index)) {
					h.itemView.setSelected(true);
					h.check.setVisibility(View.VISIBLE);

					// The slot a number holds in the answer list gives its rank: with the list [4,
					// 2], row 4 shows i_1 and row 2 shows i_2; only slots 0 to 4 have a rank
					// image.
					switch (index) {
					case 0:
						h.check.setImageResource(R.drawable.i_1);
						break;

					case 1:
						h.check.setImageResource(R.drawable.i_2);
						break;

					case 2:
						h.check.setImageResource(R.drawable.i_3);
						break;

					case 3:
						h.check.setImageResource(R.drawable.i_4);
						break;

					case 4:
						h.check.setImageResource(R.drawable.i_5);
						break;
					}
				}
			}

			h.index.setText((position + 1) + ")");
			h.title.setText(item.getExample_title());
			if (item.getExample_img().length() > 0) {
				h.layoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(context, item.getExample_img(), h.img);
			}
			else {
				h.layoutImg.setVisibility(View.GONE);
			}

			if (h.itemView.isSelected() && item.isEtc()) {
				h.etc.setVisibility(View.VISIBLE);
				h.etc.setText(PreviewData.getInstance().getQuestion(item.getPosition()).getAnswer_etc());
			}
			else {
				h.etc.setVisibility(View.GONE);
			}
		}

		// 별점
		else if (holder instanceof PreviewAdapter.ViewRatingHolder) {
			PreviewAdapter.ViewRatingHolder h = (PreviewAdapter.ViewRatingHolder) holder;
			try {
				// The rating is stored as text such as "3.5", so it is parsed back into a float to
				// set the stars.
				h.rating.setRating(Float.parseFloat(
						PreviewData.getInstance().getQuestion(item.getPosition()).getAnswer()));

			} catch (NumberFormatException e) {}
			// A blank or non-numeric answer throws NumberFormatException, which is swallowed, so
			// the bar keeps the rating it already shows, 10 on a new holder.
			h.left.setText(PreviewData.getInstance().getQuestion(item.getPosition()).getQuestion_sub_1());
			h.right.setText(PreviewData.getInstance().getQuestion(item.getPosition()).getQuestion_sub_2());
		}

		// 주관식
		else if (holder instanceof PreviewAdapter.ViewTextHolder) {
			PreviewAdapter.ViewTextHolder h = (PreviewAdapter.ViewTextHolder) holder;
			// The stored answer is shown first; the watcher added next writes every later edit
			// back to the same question.
			h.title.setText(PreviewData.getInstance().getQuestion(item.getPosition()).getAnswer());

			h.title.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Reads the whole field rather than the changed span, so after each keystroke
					// the stored answer equals the full text.
					PreviewData.getInstance().getQuestion(item.getPosition()).setAnswer(
							((PreviewAdapter.ViewTextHolder) holder).title.getText().toString());
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Row view types; 0 to 4 match the question_type cases PreviewFragment handles, and -1 is the
	 * placeholder row.
	 */
	public class TYPE {
		public static final int ROW_EMPTY = -1;
		public static final int ROW_RADIO = 0;
		public static final int ROW_CHECK = 1;
		public static final int ROW_ORDER = 2;
		public static final int ROW_RATING = 3;
		public static final int ROW_TEXT = 4;
	}

	public class ViewEmptyHolder extends BaseViewHolder {
		private AppCompatTextView empty;

		public ViewEmptyHolder(View view, BaseRecyclerListener listener) {
			super(view, listener);
			// The placeholder row only has a text view, filled with a fixed prompt on bind.
			empty = view.findViewById(R.id.row_empty);
		}
	}

	public class ViewRadioHolder extends BaseViewHolder {
		private AppCompatTextView index;
		private AppCompatTextView title;
		private AppCompatImageView check;
		private TextInputEditText etc;
		private RelativeLayout layoutImg;
		private AppCompatImageView img;

		public ViewRadioHolder(View view, BaseRecyclerListener listener) {
			super(view, listener);
			index = view.findViewById(R.id.row_index);
			title = view.findViewById(R.id.row_title);
			check = view.findViewById(R.id.row_check);
			etc = view.findViewById(R.id.row_etc);
			layoutImg = view.findViewById(R.id.row_layout_img);
			img = view.findViewById(R.id.row_img);
		}

		/**
		 * Copies the etc input into answer_etc of the question at mPagePosition, replacing any
		 * earlier etc text for that question.
		 */
		public void saveData() {
			PreviewData.getInstance().getQuestion(mPagePosition).setAnswer_etc(etc.getText().toString());
		}
	}

	public class ViewCheckHolder extends BaseViewHolder {
		private AppCompatTextView index;
		private AppCompatTextView title;
		private AppCompatImageView check;
		private TextInputEditText etc;
		private RelativeLayout layoutImg;
		private AppCompatImageView img;

		public ViewCheckHolder(View view, BaseRecyclerListener listener) {
			super(view, listener);
			index = view.findViewById(R.id.row_index);
			title = view.findViewById(R.id.row_title);
			check = view.findViewById(R.id.row_check);
			etc = view.findViewById(R.id.row_etc);
			layoutImg = view.findViewById(R.id.row_layout_img);
			img = view.findViewById(R.id.row_img);
		}

		/**
		 * Same write as the single-choice row: one answer_etc per question, taken from this row's
		 * input.
		 */
		public void saveData() {
			PreviewData.getInstance().getQuestion(mPagePosition).setAnswer_etc(etc.getText().toString());
		}
	}

	public class ViewOrderHolder extends BaseViewHolder {
		private AppCompatTextView index;
		private AppCompatTextView title;
		private AppCompatImageView check;
		private TextInputEditText etc;
		private RelativeLayout layoutImg;
		private AppCompatImageView img;

		public ViewOrderHolder(View view, BaseRecyclerListener listener) {
			super(view, listener);
			index = view.findViewById(R.id.row_index);
			title = view.findViewById(R.id.row_title);
			check = view.findViewById(R.id.row_check);
			etc = view.findViewById(R.id.row_etc);
			layoutImg = view.findViewById(R.id.row_layout_img);
			img = view.findViewById(R.id.row_img);
		}

		/**
		 * Same answer_etc write as the other choice rows.
		 */
		public void saveData() {
			PreviewData.getInstance().getQuestion(mPagePosition).setAnswer_etc(etc.getText().toString());
		}
	}

	public class ViewRatingHolder extends BaseViewHolder implements RatingBar.OnRatingBarChangeListener {
		private RatingBar rating;
		private AppCompatTextView left;
		private AppCompatTextView right;

		public ViewRatingHolder(View view, BaseRecyclerListener listener) {
			super(view, listener);
			rating = view.findViewById(R.id.row_rating);
			// The initial 10 is set before the listener is attached, so it is never written into
			// the answer.
			rating.setRating(10f);
			// Not an indicator, so the user can drag the stars and trigger onRatingChanged.
			rating.setIsIndicator(false);
			rating.setOnRatingBarChangeListener(this);

			left = view.findViewById(R.id.row_left);
			right = view.findViewById(R.id.row_right);
		}


		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Stores the float as text, for example 4.0 becomes "4.0", which onBindViewHolder
			// parses back with Float.parseFloat.
			PreviewData.getInstance().getQuestion(mPagePosition).setAnswer(String.valueOf(rating));
		}
	}

	public class ViewTextHolder extends BaseViewHolder {
		private TextInputEditText title;

		public ViewTextHolder(View view, BaseRecyclerListener listener) {
			super(view, listener);
			title = view.findViewById(R.id.row_title);
		}

		/**
		 * Writes the whole field as the question's answer, the same value the watcher set in
		 * onBindViewHolder keeps up to date on each edit.
		 */
		public void saveData() {
			PreviewData.getInstance().getQuestion(mPagePosition).setAnswer(title.getText().toString());
		}
	}
}

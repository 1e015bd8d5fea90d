/*
 * Shows one question of the preview: a header with a type label, a 1-based number, the title and
 * an optional image, and below it the example rows drawn by PreviewAdapter. The page index comes
 * from the page_position argument and is handed to the adapter, so both read the same question
 * from PreviewData. resetType refreshes the adapter and rebuilds header and rows, first seeding
 * one example when the question has none. Row taps return through onRecyclerClick, which updates
 * the question's answer numbers and rebinds all rows.
 */
package ralnonix.surveybilly.main.make.preview.question;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.glide.GlideLoader;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.main.make.preview.data.PreviewData;
import ralnonix.surveybilly.main.make.preview.data.PreviewExampleItem;

import org.json.JSONObject;

public class PreviewFragment extends BaseFragment implements BaseRecyclerListener {
	public static final String FRAGMENT_TAG = PreviewFragment.class.getName();
	private PreviewAdapter mAdapter;

	/**
	 * Index of the shown question in PreviewData; -1 if the arguments lack page_position, and 0 if
	 * there are no arguments at all.
	 */
	private int mPagePosition;

	private RecyclerView mRecyclerView;

	private AppCompatTextView mTvType;
	private AppCompatTextView mTvIndex;
	private AppCompatTextView mTvTitle;

	private RelativeLayout mLayoutImg;
	private AppCompatImageView mImgQuestion;

	@Override
	protected void BundleData(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPagePosition = getArguments().getInt("page_position", -1);
			SLog.LogD("question position : " + mPagePosition);
		}

		// The adapter is created here, so BundleData must run before initLayout attaches it to the
		// RecyclerView; the index is passed on so both sides read one question.
		mAdapter = new PreviewAdapter(getFragmentManager(), this);
		mAdapter.setPagePosition(mPagePosition);
	}

	@Override
	protected void initLayout(View v) {
		mTvType = v.findViewById(R.id.ed_type);
		mTvIndex = v.findViewById(R.id.tv_index);
		mTvTitle = v.findViewById(R.id.ed_title);

		mLayoutImg = v.findViewById(R.id.layout_img);
		mImgQuestion = v.findViewById(R.id.img_question);

		mRecyclerView = v.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void initRequest() {
		resetType();
	}

	public void resetType() {
		// Rebuilds the rows and the header from what PreviewData currently holds for this page.
		mAdapter.refresh(mRecyclerView);
		initData();
	}

	@Override
	public void onRecyclerScrollEnd() {
	}

	private void initData() {
		// With no question at this index the header is left as it is, and the return below leaves
		// the list unfilled.
		if (PreviewData.getInstance().getQuestion(mPagePosition) != null) {
			int type = PreviewData.getInstance().getQuestion(mPagePosition).getQuestion_type();
			switch (type) {
			case 0: // 단일 선택
				mTvType.setText("(보기 중 하나 선택)");
				mTvType.setVisibility(View.VISIBLE);
				break;

			case 1: // 중복 선택
				mTvType.setText("(보기 중 여러개 선택)");
				mTvType.setVisibility(View.VISIBLE);
				break;

			case 2: // 순위
				mTvType.setText("(보기 중 순위 매기기)");
				mTvType.setVisibility(View.VISIBLE);
				break;

			case 3: // 별점
				mTvType.setText("(별점 매기기)");
				mTvType.setVisibility(View.VISIBLE);
				break;

			case 4: // 주관식
				mTvType.setText("(주관식)");
				mTvType.setVisibility(View.VISIBLE);
				break;

			default:
				mTvType.setVisibility(View.GONE);
				break;
			}

			// Page index 0 is shown as "1.".
			mTvIndex.setText((mPagePosition + 1) + ".");
			mTvTitle.setText(PreviewData.getInstance().getQuestion(mPagePosition).getQuestion_title());

			String img = PreviewData.getInstance().getQuestion(mPagePosition).getQuestion_img();
			// An empty image string hides the header image frame instead of loading it.
			if (img.length() > 0) {
				mLayoutImg.setVisibility(View.VISIBLE);
				GlideLoader.loadView(getActivity(), img, mImgQuestion);
			}
			else {
				mLayoutImg.setVisibility(View.GONE);
			}
		}

		if (PreviewData.getInstance().getQuestion(mPagePosition) == null) return;

		int type = PreviewData.getInstance().getQuestion(mPagePosition).getQuestion_type();
		switch (type) {
		case -1: // EMPTY
			// A question with no type gets a single placeholder row, and only while it has no
			// examples.
			if (PreviewData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) PreviewData.getInstance().getQuestion(mPagePosition).addExample(
					new PreviewExampleItem(mPagePosition, -1, null));
			break;

		// Choice, rating and text questions with no examples get one example built from an empty
		// JSONObject, so the list shows at least one row; unlisted types add nothing.
		case 0: // 단일 선택
		case 1: // 중복 선택
		case 2: // 순위
			if (PreviewData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
				PreviewExampleItem item = new PreviewExampleItem(mPagePosition, type, new JSONObject());
				PreviewData.getInstance().getQuestion(mPagePosition).addExample(item);
			}
			break;

		case 3: // 별점
			if (PreviewData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
				PreviewExampleItem item = new PreviewExampleItem(mPagePosition, type, new JSONObject());
				PreviewData.getInstance().getQuestion(mPagePosition).addExample(item);
			}
			break;

		case 4: // 주관식
			if (PreviewData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
				PreviewExampleItem item = new PreviewExampleItem(mPagePosition, type, new JSONObject());
				PreviewData.getInstance().getQuestion(mPagePosition).addExample(item);
			}
			break;

		default:
			break;
		}

		// The question's examples become the adapter's items, which onBindViewHolder casts back to
		// PreviewExampleItem.
		mAdapter.addItems(PreviewData.getInstance().getQuestion(mPagePosition).getExamples());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected int inflateLayout() {
		return R.layout.fragment_survey_attend;
	}

	@Override
	public void onRecyclerClick(int position, Object... objects) {
		// Rows are numbered from 1 here: tapping position 2 stores answer 3, the same value the
		// adapter compares with position + 1.
		int type = PreviewData.getInstance().getQuestion(mPagePosition).getQuestion_type();
		// Rating, text and placeholder questions have no case, so taps on their rows change
		// nothing.
		switch (type) {
		case 0:
			PreviewData.getInstance().getQuestion(mPagePosition).setAnswerNum(position + 1);
			// Every row is rebound, so marks on rows other than the tapped one are redrawn too.
			mAdapter.notifyDataSetChanged();
			break;

		case 1:
			// Multiple choice toggles: a second tap on the same row removes its number again.
			if (PreviewData.getInstance().getQuestion(mPagePosition).hasAnswerNum(position + 1)) {
				PreviewData.getInstance().getQuestion(mPagePosition).removeAnswerNum(position + 1);
			}
			else {
				PreviewData.getInstance().getQuestion(mPagePosition).addAnswerNum(position + 1);
			}
			mAdapter.notifyDataSetChanged();
			break;

		case 2:
			// Ranking toggles the same way; the adapter takes each rank from the number's slot in
			// the answer list, so where addAnswerNum places a number decides its rank.
			if (PreviewData.getInstance().getQuestion(mPagePosition).hasAnswerNum(position + 1)) {
				PreviewData.getInstance().getQuestion(mPagePosition).removeAnswerNum(position + 1);
			}
			else {
				PreviewData.getInstance().getQuestion(mPagePosition).addAnswerNum(position + 1);
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
}

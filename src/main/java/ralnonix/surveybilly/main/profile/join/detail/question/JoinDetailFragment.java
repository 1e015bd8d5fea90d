/*
 * Shows one survey question, chosen by the page_position argument, from the JoinDetailData
 * singleton. The header shows a label for the question kind, the number, the title and an optional
 * image, and the example rows are drawn by JoinDetailAdapter. BundleData creates the adapter and
 * gives it the page position. initLayout then attaches it to the RecyclerView, and initRequest
 * fills it through resetType. If the question has no examples yet, initData first adds a single
 * seed example, so every known kind has at least one row to draw.
 */
package ralnonix.surveybilly.main.profile.join.detail.question;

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
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailData;
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailExampleItem;

import org.json.JSONObject;

public class JoinDetailFragment extends BaseFragment implements BaseRecyclerListener {
    public static final String FRAGMENT_TAG = JoinDetailFragment.class.getName();

    private RecyclerView mRecyclerView;
    private JoinDetailAdapter mAdapter;
    private AppCompatTextView mTvType;
    private AppCompatTextView mTvIndex;
    private AppCompatTextView mTvTitle;
    private RelativeLayout mLayoutImg;
    private AppCompatImageView mImgQuestion;

    private int mPagePosition;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend;
    }

    @Override
    protected void BundleData(Bundle bundle) {
        if (getArguments() != null) {
            // A missing key gives -1. If there are no arguments at all, the field stays 0 and the
            // fragment shows the first question.
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
        }

        // The adapter is created here because initLayout attaches it and resetType relies on both
        // existing.
        mAdapter = new JoinDetailAdapter(getFragmentManager(), this);
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected void initLayout(View rootView) {
        mTvType = (AppCompatTextView) rootView.findViewById(R.id.ed_type);
        mTvIndex = (AppCompatTextView) rootView.findViewById(R.id.tv_index);
        mTvTitle = (AppCompatTextView) rootView.findViewById(R.id.ed_title);
        mLayoutImg = rootView.findViewById(R.id.layout_img);
        mImgQuestion = rootView.findViewById(R.id.img_question);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initRequest() {
        resetType();
    }

    /**
     * Public so the owning screen can rebuild this page. It refreshes the adapter against the
     * RecyclerView and then loads the question data again.
     */
    public void resetType( ) {
        mAdapter.refresh(mRecyclerView);

        initData();
    }

    private void initData() {

        // A missing question leaves the header as it is and stops before any rows are added.
        if ( JoinDetailData.getInstance().getQuestion(mPagePosition) != null ) {
            switch (JoinDetailData.getInstance().getQuestion(mPagePosition).getQuestion_type() ) {
                case JoinDetailAdapter.TYPE.ROW_RADIO:
                    mTvType.setText("(보기 중 하나 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                case JoinDetailAdapter.TYPE.ROW_CHECK:
                    mTvType.setText("(보기 중 여러개 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                case JoinDetailAdapter.TYPE.ROW_ORDER:
                    mTvType.setText("(보기 중 순위 매기기)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                case JoinDetailAdapter.TYPE.ROW_RATING:
                    mTvType.setText("(별점 매기기)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                case JoinDetailAdapter.TYPE.ROW_TEXT:
                    mTvType.setText("(주관식)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                // ROW_EMPTY and any value outside TYPE hide the type label.
                default:
                    mTvType.setVisibility(View.GONE);
                    break;
            }

            mTvIndex.setText(JoinDetailData.getInstance().getQuestion(mPagePosition).getQuestion_num() + ".");
            mTvTitle.setText(JoinDetailData.getInstance().getQuestion(mPagePosition).getQuestion_title());

            String imgUrl = JoinDetailData.getInstance().getQuestion(mPagePosition).getQuestion_img();
            // An empty image address hides the question image area; any other value is loaded into
            // it.
            if ( imgUrl.length() > 0 ) {
                mLayoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(getActivity(), imgUrl, mImgQuestion);
            }
            else {
                mLayoutImg.setVisibility(View.GONE);
            }
        }

        if ( JoinDetailData.getInstance().getQuestion(mPagePosition) == null ) {
            return;
        }
        int type = JoinDetailData.getInstance().getQuestion(mPagePosition).getQuestion_type();
        if ( type == JoinDetailAdapter.TYPE.ROW_EMPTY ) {
            // The placeholder row has null data and is added only while the question has no examples.
            if (JoinDetailData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                JoinDetailData.getInstance().getQuestion(mPagePosition).addExample(new JoinDetailExampleItem(mPagePosition, JoinDetailAdapter.TYPE.ROW_EMPTY, null));
            }
        }
        else if ( type == JoinDetailAdapter.TYPE.ROW_RADIO
                || type == JoinDetailAdapter.TYPE.ROW_CHECK
                || type == JoinDetailAdapter.TYPE.ROW_ORDER
                ) {
            // Seeds choice questions with one blank example numbered 1 from an empty JSON object,
            // only when the list is empty, so calling this again does not add duplicates.
            if (JoinDetailData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                JoinDetailExampleItem example = new JoinDetailExampleItem(mPagePosition, type, new JSONObject());
                example.setExample_num(1);
                JoinDetailData.getInstance().getQuestion(mPagePosition).addExample(example);
            }
        }
        else if ( type == JoinDetailAdapter.TYPE.ROW_RATING ) {
            // Rating and text questions draw a single row that reads the question-level answer, so
            // their seed example is the only row ever needed. Its page is mPagePosition, the same
            // index the adapter reads.
            if ( JoinDetailData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0 ) {
                JoinDetailExampleItem example = new JoinDetailExampleItem(mPagePosition, type, new JSONObject());
                example.setExample_num(1);
                JoinDetailData.getInstance().getQuestion(mPagePosition).addExample(example);
            }
        }
        else if ( type == JoinDetailAdapter.TYPE.ROW_TEXT ) {
            if ( JoinDetailData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0 ) {
                JoinDetailExampleItem example = new JoinDetailExampleItem(mPagePosition, type, new JSONObject());
                example.setExample_num(1);
                JoinDetailData.getInstance().getQuestion(mPagePosition).addExample(example);
            }
        }

        // The question's examples are handed to the adapter, and notifyDataSetChanged redraws the
        // rows. A question_type value outside TYPE gets no seed, so its row list may stay empty.
        mAdapter.addItems(JoinDetailData.getInstance().getQuestion(mPagePosition).getExamples());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerClick(int position, Object... objects) {
    }

    @Override
    public void onRecyclerScrollEnd() {

    }
}

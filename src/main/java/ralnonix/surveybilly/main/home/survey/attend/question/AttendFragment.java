/*
 * Shows one survey question page: it reads its page position from the arguments, fills the header
 * (type label, number, title, optional image) from the question that the AttendData singleton
 * holds at that position, and gives that question's examples to AttendAdapter as list rows. Row
 * clicks come back from the adapter through onRecyclerClick, which changes the question's answer
 * numbers in the singleton and redraws the list. saveData asks each visible row holder to write
 * its input back. The question object shared through AttendData is the only state tying these
 * paths together, and initLayout needs the adapter that BundleData creates, so BundleData must run
 * first.
 */
package ralnonix.surveybilly.main.home.survey.attend.question;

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
import ralnonix.surveybilly.main.home.survey.attend.data.AttendData;
import ralnonix.surveybilly.main.home.survey.attend.data.AttendExampleItem;

import org.json.JSONObject;

public class AttendFragment extends BaseFragment implements BaseRecyclerListener {
    /**
     * Built from the fully qualified class name, so the tag differs from every other fragment
     * class's tag.
     */
    public static final String FRAGMENT_TAG = AttendFragment.class.getName();

    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvType;
    private AppCompatTextView mTvIndex;

    private RelativeLayout mLayoutImg;
    private AppCompatImageView mImgQuestion;

    private RecyclerView mRecyclerView;
    private AttendAdapter mAdapter;

    /**
     * Index of this page's question in AttendData; it stays -1 when the "page_position" argument
     * is absent.
     */
    private int mPagePosition;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if(getArguments() != null) {
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
        }

        // Passing this fragment as the listener is what routes row clicks to onRecyclerClick
        // below.
        mAdapter = new AttendAdapter(getFragmentManager(), this);
        // The adapter gets the same position so it reads the same question from AttendData as this
        // fragment.
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend;
    }

    @Override
    protected void initLayout(View contentView) {
        mTvType = (AppCompatTextView) contentView.findViewById(R.id.ed_type);
        mTvIndex = (AppCompatTextView) contentView.findViewById(R.id.tv_index);
        mTvTitle = (AppCompatTextView) contentView.findViewById(R.id.ed_title);

        mLayoutImg = (RelativeLayout) contentView.findViewById(R.id.layout_img);
        mImgQuestion = (AppCompatImageView) contentView.findViewById(R.id.img_question);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        // A plain vertical list, one example per row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initRequest() {
        resetType();
    }

    /**
     * Public so the page can be rebuilt after it was first shown; it runs the same steps as
     * initRequest, with the adapter refresh done before initData adds the examples again.
     */
    public void resetType() {
        mAdapter.refresh(mRecyclerView);
        initData();
    }

    private void initData() {
        // With no question at this position the header views keep whatever they already showed.
        if(AttendData.getInstance().getQuestion(mPagePosition) != null) {
            switch (AttendData.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
                // 단일 객관식
                case 0:
                    mTvType.setText("(보기 중 하나 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                // 다중 객관식
                case 1:
                    mTvType.setText("(보기 중 여러개 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                // 순위 매기기
                case 2:
                    mTvType.setText("(보기 중 순위 매기기)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                // 별점 매기기
                case 3:
                    mTvType.setText("(별점 매기기)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                // 주관식
                case 4:
                    mTvType.setText("(주관식)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                // Any other type value, including -1, hides the type label instead of showing
                // stale text.
                default:
                    mTvType.setVisibility(View.GONE);
            }

            // The question number gets a trailing dot, so question_num 3 shows as "3.".
            mTvIndex.setText(AttendData.getInstance().getQuestion(mPagePosition).getQuestion_num() + ".");
            mTvTitle.setText(AttendData.getInstance().getQuestion(mPagePosition).getQuestion_title());

            String uri = AttendData.getInstance().getQuestion(mPagePosition).getQuestion_img();
            // An empty image string hides the whole image container; otherwise Glide loads the
            // image into the view inside it.
            if(uri.length() > 0) {
                mLayoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(getActivity(), uri, mImgQuestion);
            } else mLayoutImg.setVisibility(View.GONE);
        }

        // The header block above does not return, so the missing-question case must be stopped
        // again here before the seeding and adapter code dereference the question.
        if(AttendData.getInstance().getQuestion(mPagePosition) == null) return;

        // Makes sure the list has at least one row. Types 0 to 4 get a seed example numbered 1
        // with an empty JSONObject when the question has no examples. Type -1 gets one with a null
        // object, also only when the question has no examples.
        switch (AttendData.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
            case -1:
                if(AttendData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    AttendData.getInstance().getQuestion(mPagePosition).
                            addExample(new AttendExampleItem(mPagePosition, -1, null));
                }
                break;

            case 0:
            case 1:
            case 2:
                if(AttendData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    AttendExampleItem item = new AttendExampleItem(mPagePosition, AttendData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
                    item.setExample_num(1);
                    AttendData.getInstance().getQuestion(mPagePosition).addExample(item);

                }
                break;

            // 별점 매기기
            case 3:
                if(AttendData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    AttendExampleItem item = new AttendExampleItem(mPagePosition, AttendData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
                    item.setExample_num(1);
                    AttendData.getInstance().getQuestion(mPagePosition).addExample(item);

                }
                break;

            // 주관식
            case 4:
                if(AttendData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    AttendExampleItem item = new AttendExampleItem(mPagePosition, AttendData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
                    item.setExample_num(1);
                    AttendData.getInstance().getQuestion(mPagePosition).addExample(item);

                }
                break;
        }

        // The list handed over is the question's own example list, so it includes any seed row
        // just added.
        mAdapter.addItems(AttendData.getInstance().getQuestion(mPagePosition).getExamples());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Writes each row's on-screen input back into its data before the page is left.
     */
    public void saveData() {
        // getChildCount counts only rows that currently have an attached view, so rows scrolled
        // out of sight are not asked to save.
        for(int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));

            // Each holder class is tested on its own; a holder of any class other than these four
            // is skipped.
            if(viewHolder instanceof AttendAdapter.ViewRadioHolder) {
                ((AttendAdapter.ViewRadioHolder) viewHolder).saveData();
            }

            if(viewHolder instanceof AttendAdapter.ViewCheckHolder) {
                ((AttendAdapter.ViewCheckHolder) viewHolder).saveData();
            }

            if(viewHolder instanceof AttendAdapter.ViewOrderHolder) {
                ((AttendAdapter.ViewOrderHolder) viewHolder).saveData();
            }

            if(viewHolder instanceof AttendAdapter.ViewTextHolder) {
                ((AttendAdapter.ViewTextHolder) viewHolder).saveData();
            }
        }

        // Redraws so the rows show the values that were just saved.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerScrollEnd() {

    }

    /**
     * position is the clicked row's index in the question's example list; the answer is stored as
     * the example's example_num, not as the row index.
     */
    @Override
    public void onRecyclerClick(int position, Object... object) {
        // Types other than 0, 1 and 2 fall through with no change and no redraw.
        switch(AttendData.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
            // 단일 객관식
            case 0:
                // Single choice replaces the answer: clicking the row whose example_num is 2 makes
                // the answer 2, whatever was chosen before.
                int selectIdx = AttendData.getInstance().getQuestion(mPagePosition).getExample(position).getExample_num();
                AttendData.getInstance().getQuestion(mPagePosition).setAnswerNum(selectIdx);
                mAdapter.notifyDataSetChanged();
                break;

            // 다중 객관식
            case 1:
                // Multiple choice toggles: if 2 is already an answer number, clicking it removes
                // 2; otherwise 2 is added alongside the others.
                int num = AttendData.getInstance().getQuestion(mPagePosition).getExample(position).getExample_num();
                if (AttendData.getInstance().getQuestion(mPagePosition).hasAnswerNum(num)) {
                    AttendData.getInstance().getQuestion(mPagePosition).removeAnswerNum(num);
                } else {
                    AttendData.getInstance().getQuestion(mPagePosition).addAnswerNum(num);
                }
                mAdapter.notifyDataSetChanged();
                break;

            // 순위 매기기
            case 2:
                // Ranking uses the same toggle as multiple choice: a second click on a ranked
                // example removes it from the answer numbers.
                int order = AttendData.getInstance().getQuestion(mPagePosition).getExample(position).getExample_num();
                if(AttendData.getInstance().getQuestion(mPagePosition).hasAnswerNum(order)) {
                    AttendData.getInstance().getQuestion(mPagePosition).removeAnswerNum(order);
                } else {
                    AttendData.getInstance().getQuestion(mPagePosition).addAnswerNum(order);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}

/*
 * Shows one survey question as a page. The page has a header with a type label, number, title and
 * optional image, followed by a RecyclerView of the question's examples drawn by
 * QuestionViewAdapter. The page_position argument selects the question from the QuestionData
 * singleton, which QuestionViewPagerFragment fills before it creates these fragments. BundleData
 * builds the adapter, initLayout attaches it, and initRequest calls resetType, which refreshes the
 * adapter and re-reads the question in initData. For types -1 to 3, a question with no examples
 * gets one placeholder example stored in QuestionData, so the list has a row to show.
 */
package ralnonix.surveybilly.main.make.question.view;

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
import ralnonix.surveybilly.main.make.question.data.ExampleItem;
import ralnonix.surveybilly.main.make.question.data.QuestionData;

import org.json.JSONObject;

public class QuestionViewFragment extends BaseFragment implements BaseRecyclerListener
{
    public final static String FRAGMENT_TAG = QuestionViewFragment.class.getName();

    private QuestionViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AppCompatTextView mTvType;
    private AppCompatTextView mTvIndex;
    private AppCompatTextView mTvTitle;
    private RelativeLayout mLayoutImg;
    private AppCompatImageView mImgQuestion;

    /**
     * Index into QuestionData. It becomes -1 when the arguments lack page_position and stays 0
     * when there are no arguments at all.
     */
    private int mPagePosition;

    @Override
    protected void BundleData(Bundle savedInstanceState)
    {
        if(getArguments() != null)
        {
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
        }

        // Created here because initLayout hands mAdapter to setAdapter and needs it to exist.
        mAdapter = new QuestionViewAdapter(getFragmentManager());
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_question_view;
    }

    @Override
    protected void initLayout(View inflate)
    {
        mTvType = (AppCompatTextView) inflate.findViewById(R.id.ed_type);
        mTvIndex = (AppCompatTextView) inflate.findViewById(R.id.tv_index);
        mTvTitle = (AppCompatTextView) inflate.findViewById(R.id.ed_title);
        mLayoutImg = (RelativeLayout) inflate.findViewById(R.id.layout_img);
        mImgQuestion = (AppCompatImageView) inflate.findViewById(R.id.img_question);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        /* LayoutManager 설정 */
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initRequest()
    {
        resetType();
    }

    /**
     * Public so the page can be rebuilt later. The adapter's refresh runs before initData, which
     * hands the examples to the adapter again through addItems.
     */
    public void resetType()
    {
        mAdapter.refresh(mRecyclerView);
        initData();
    }

    private void initData()
    {
        if(QuestionData.getInstance().getQuestion(mPagePosition) != null)
        {
            // Codes 0 to 4 match QuestionViewAdapter.TYPE. Any other value, including -1, hides
            // the type label.
            switch (QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type())
            {
                case 0:
                    mTvType.setText("(보기 중 하나 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    mTvType.setText("(보기 중 여러개 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    mTvType.setText("(보기 중 순위 매기기)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    mTvType.setText("(별점 매기기)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    mTvType.setText("(주관식)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;

                default:
                    mTvType.setVisibility(View.GONE);
                    break;
            }

            // The number is shown with a trailing dot, so question_num 3 reads "3.".
            mTvIndex.setText(QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_num() + ".");
            mTvTitle.setText(QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_title());
            String imgFile = QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_img();
            // An empty image string hides the whole image layout; otherwise Glide loads the file
            // into mImgQuestion.
            if(imgFile.length() > 0)
            {
                mLayoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(getActivity(), imgFile, mImgQuestion);
            }
            else
            {
                mLayoutImg.setVisibility(View.GONE);
            }
        }

        // Repeats the null check from the header block so that nothing below runs for a missing
        // question.
        if(QuestionData.getInstance().getQuestion(mPagePosition) == null)
        {
            return;
        }

        int type = QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type();
        // An untyped question whose list is empty gets a placeholder ExampleItem with null JSON,
        // so the hint row appears. The check is against the question's stored examples, and the
        // placeholder is stored in the question's examples in QuestionData.
        if(type == QuestionViewAdapter.TYPE.ROW_EMPTY)
        {
            if(QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0)
            {
                QuestionData.getInstance().getQuestion(mPagePosition).addExample(new ExampleItem(mPagePosition, QuestionViewAdapter.TYPE.ROW_EMPTY, null));
            }
        }
        else if(type == QuestionViewAdapter.TYPE.ROW_RADIO || type == QuestionViewAdapter.TYPE.ROW_CHECK || type == QuestionViewAdapter.TYPE.ROW_ORDER)
        {
            if(QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0)
            {
                // Radio, check and order questions start with one example built from an empty
                // JSONObject. Type 4 and any unknown type get no placeholder, so their list can
                // stay empty. Because the size check comes first, repeated calls never add a
                // second placeholder.
                ExampleItem item = new ExampleItem(mPagePosition, type, new JSONObject());
                QuestionData.getInstance().getQuestion(mPagePosition).addExample(item);
            }
        }
        else if(type == QuestionViewAdapter.TYPE.ROW_RATING)
        {
            // Rating questions also get a single example so that one rating row is drawn.
            if(QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0)
            {
                ExampleItem item = new ExampleItem(mPagePosition, type, new JSONObject());
                QuestionData.getInstance().getQuestion(mPagePosition).addExample(item);
            }
        }

        // Passes the question's whole example list, placeholder included, to the adapter;
        // notifyDataSetChanged then redraws every row.
        mAdapter.addItems(QuestionData.getInstance().getQuestion(mPagePosition).getExamples());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerClick(int position, Object... params)
    {

    }

    @Override
    public void onRecyclerScrollEnd()
    {

    }
}

/*
 * Shows one survey question in read-only form, reading it from the shared QuestionV2Data store at
 * the page position passed in its arguments. BundleData builds the adapter and hands it that
 * position, initLayout attaches it to the RecyclerView, and initRequest calls resetType. resetType
 * clears the list and rebuilds the whole page from the stored question. That includes the type
 * label, the title, the optional image and the example rows.
 */
package ralnonix.surveybilly.main.make_v2.view_v2;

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
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.ExampleV2Item;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.QuestionV2Data;

import org.json.JSONObject;

public class QuestionViewV2Fragment extends BaseFragment implements BaseRecyclerListener{
    public final static String FRAGMENT_TAG = QuestionViewV2Fragment.class.getName();
    private AppCompatTextView mTvType;
    private AppCompatTextView mTvIndex;
    private AppCompatTextView mTvTitle;

    private RelativeLayout mLayoutImg;
    private AppCompatImageView mImgQuestion;
    private RecyclerView mRecyclerView;
    private QuestionViewV2Adapter mAdapter;
    /**
     * Index into QuestionV2Data's questions; it comes from the "page_position" argument and is -1
     * when the bundle lacks that key.
     */
    private int mPagePosition;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if(this.getArguments() != null){
            this.mPagePosition = this.getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + this.mPagePosition);
        }

        // The adapter must exist before initLayout attaches it and before resetType refreshes it,
        // so it is created here together with the page position it should render.
        mAdapter = new QuestionViewV2Adapter(getFragmentManager());
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_view;
    }

    @Override
    public void onRecyclerClick(int position, Object... items) {

    }

    @Override
    public void onRecyclerScrollEnd() {
    }

    @Override
    protected void initLayout(View layout) {
        mTvType = (AppCompatTextView) layout.findViewById(R.id.ed_type);
        mTvIndex = (AppCompatTextView) layout.findViewById(R.id.tv_index);
        mTvTitle = (AppCompatTextView) layout.findViewById(R.id.ed_title);
        mLayoutImg = (RelativeLayout) layout.findViewById(R.id.layout_img);
        mImgQuestion = (AppCompatImageView) layout.findViewById(R.id.img_question);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initRequest() {
        resetType();
    }

    /**
     * Public so a caller can rebuild this page later; the adapter is refreshed first so that
     * initData's addItems does not stack on rows from an earlier pass.
     */
    public void resetType(){
        mAdapter.refresh(mRecyclerView);
        initData();
    }
    private void initData(){
        // Every lookup goes back to the shared store, so if no question exists at this position,
        // the labels keep their layout defaults and nothing is seeded.
        if(QuestionV2Data.getInstance().getQuestion(mPagePosition) != null){
            switch (QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type()){
                case 1:
                    mTvType.setText("(보기 중 여러개 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    mTvType.setText("(보기 중 하나 선택)");
                    mTvType.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mTvType.setText("(주관식)");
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
                // Any unlisted type, including -1, hides the label instead of leaving stale text
                // in it.
                default:
                    mTvType.setVisibility(View.GONE);
                    break;
            }

            mTvTitle.setText(QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_title());

            String img = QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_img();

            // A non-empty image reference shows the image container and loads the image into it;
            // an empty string collapses the whole container so it takes no space.
            if(img.length() > 0){
                mLayoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(getActivity(), img, mImgQuestion);
            } else {
                mLayoutImg.setVisibility(View.GONE);
            }
        }

        // The seeding and the adapter fill below both need the question, so a missing one ends the
        // rebuild here with an empty list.
        if(QuestionV2Data.getInstance().getQuestion(mPagePosition) == null){
            return;
        }

        // Types other than descriptive (4) get an empty example when none exist yet
        switch (QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type()){
            case 1:
            case 0:
            case 2:
                // Seeding happens only while the list is empty, so repeated resetType calls add at
                // most one placeholder. For example, a type-0 question with no examples gets one
                // empty-JSON example on the first pass and none after.
                if(QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() == 0){
                    JSONObject object = new JSONObject();
                    ExampleV2Item exampleItem = new ExampleV2Item(mPagePosition, QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type(), object);
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(exampleItem);
                }
                break;
            case 3:
                if(QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() == 0){
                    JSONObject object = new JSONObject();
                    ExampleV2Item exampleItem = new ExampleV2Item(mPagePosition, QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type(), object);
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(exampleItem);
                }
                break;
            case -1:
                // Type -1 gets a placeholder with a null payload while the question has no
                // examples.
                if(QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() == 0){
                    ExampleV2Item exampleItem = new ExampleV2Item(mPagePosition, -1, null);
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(exampleItem);
                }
                break;
        }
        // The adapter receives the stored example list after any seeding, so a placeholder added
        // above appears as a row on this same pass.
        mAdapter.addItems(QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples());

        mAdapter.notifyDataSetChanged();
    }
}

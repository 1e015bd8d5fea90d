/*
 * Shows the poll's title and description from the shared PreviewData singleton as the consent step
 * of the preview. Pressing the next button swaps this fragment for PreviewPagerFragment in the
 * activity's main view container, so the question pages start from there.
 */
package ralnonix.surveybilly.main.make.preview.summary;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.make.preview.data.PreviewData;
import ralnonix.surveybilly.main.make.preview.question.PreviewPagerFragment;

/**
 * 미리보기)설문안내및동의
 * <p>
 * - 설문안내및동의
 * - 동의한다 선택시 질문페이지로 이동
 */
public class PreviewSummaryFragment extends BaseFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = PreviewSummaryFragment.class.getName();

    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvContents;
    private AppCompatButton mBtnNext;

    @Override
    protected void initLayout(View v) {
        // The views must be found here, before initRequest fills them from PreviewData.
        mTvTitle = (AppCompatTextView) v.findViewById(R.id.tv_title);
        mTvContents = (AppCompatTextView) v.findViewById(R.id.tv_contents);
        mBtnNext = (AppCompatButton) v.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }

    /**
     * Reads no arguments, because all of its data comes from PreviewData.
     */
    @Override
    protected void BundleData(Bundle bundle) {

    }

    @Override
    protected void initRequest() {
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                selectAttend();
                break;
        }
    }

    private void initData() {
        mTvTitle.setText(PreviewData.getInstance().getPoll_title());
        mTvContents.setText(PreviewData.getInstance().getPoll_contents());
    }

    /**
     * Builds a new pager fragment and puts it in place of this one, under the pager fragment's
     * tag, in the container the activity reports through getMainViewId.
     */
    private void selectAttend() {
        PreviewPagerFragment fragment = new PreviewPagerFragment();
        replaceAnimationTagFragment(
                ((BaseAppCompatActivity) getActivity()).getMainViewId(),
                fragment, PreviewPagerFragment.FRAGMENT_TAG, 0, 0);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend_summary;
    }

}

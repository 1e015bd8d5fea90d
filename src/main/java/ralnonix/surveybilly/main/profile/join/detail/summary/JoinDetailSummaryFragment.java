/*
 * Shows the survey title and contents held by the JoinDetailData singleton and offers one button
 * that opens the question pager in place of this screen. initLayout hides the button and wires its
 * click, initRequest fills the texts through initData and only then shows the button, and a click
 * builds a fresh JoinDetailPagerFragment and swaps it into the activity's main view.
 */
package ralnonix.surveybilly.main.profile.join.detail.summary;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailData;
import ralnonix.surveybilly.main.profile.join.detail.question.JoinDetailPagerFragment;

public class JoinDetailSummaryFragment extends BaseFragment implements View.OnClickListener {

    public final static String FRAGMENT_TAG = JoinDetailSummaryFragment.class.getName(); // 프래그먼트 태그
    private AppCompatTextView mTvTitle; // 제목
    private AppCompatTextView mTvContents; // 메세지 내용
    private AppCompatButton mBtnNext; // 참여하기 버튼

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_join_detail_summary;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout(View root) {
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvContents = root.findViewById(R.id.tv_contents);
        mBtnNext = root.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        // Hidden here so the button is not offered before initData has filled the title and
        // contents.
        mBtnNext.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        initData(); // 데이터 초기화
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                selectAttend(); // 다음 버튼
                break;
        }
    }

    // 다음버튼 클릭
    private void selectAttend() {
        JoinDetailPagerFragment fragment = new JoinDetailPagerFragment();
        // Replaces whatever sits in the activity's main view container with a new pager,
        // registered under the pager's FRAGMENT_TAG so it can be found by that tag later.
        replaceAnimationTagFragment(((BaseAppCompatActivity)getActivity()).getMainViewId(), fragment, JoinDetailPagerFragment.FRAGMENT_TAG, 0, 0);
    }

    // 데이터 초기화
    private void initData() {
        mTvTitle.setText(JoinDetailData.getInstance().getPoll_title());
        mTvContents.setText(JoinDetailData.getInstance().getPoll_contents());
        // Made visible only after both texts are set from JoinDetailData.
        mBtnNext.setVisibility(View.VISIBLE);
    }
}

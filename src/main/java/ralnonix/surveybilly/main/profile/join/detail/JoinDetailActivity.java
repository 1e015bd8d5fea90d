/*
 * Starts on JoinDetailSummaryFragment, imported from the summary subpackage, by returning a new
 * instance with no arguments from initFragment. The other hooks are empty, so extras on the
 * launching intent are not handed to it.
 */
package ralnonix.surveybilly.main.profile.join.detail;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.main.profile.join.detail.summary.JoinDetailSummaryFragment;

/**
 * 참여한 설문 상세 화면 (요약 -> 문항)
 */
public class JoinDetailActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new JoinDetailSummaryFragment();
    }


    @Override
    protected void initDefaultSet() {

    }


    @Override
    protected void initIntentData(Bundle data) {

    }


    @Override
    protected void initRequest() {

    }

}

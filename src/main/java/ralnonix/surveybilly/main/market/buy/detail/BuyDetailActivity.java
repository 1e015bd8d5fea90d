/*
 * Creates a BuyDetailPagerFragment, attaches the launching intent's extras as its arguments and
 * returns it from initFragment. The other three BaseAppCompatActivity hooks have empty bodies, so
 * the activity itself does no setup, intent parsing or requests.
 */
package ralnonix.surveybilly.main.market.buy.detail;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 구매한 설문 상세 화면
 */
public class BuyDetailActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        BuyDetailPagerFragment fragment = new BuyDetailPagerFragment();
        // Forwards the launching intent's extras so the fragment can read "poll_idx" from its
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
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

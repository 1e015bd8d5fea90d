/*
 * Supplies a CashFragment from initFragment, with the launching intent's extras as its arguments,
 * and overrides the other BaseAppCompatActivity hooks with empty bodies, so nothing is parsed or
 * requested at the activity level. An intent without extras leaves the fragment with no arguments.
 */
package ralnonix.surveybilly.main.profile.cash;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 적립금 화면
 */
public class CashActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        CashFragment fragment = new CashFragment();
        // Forwards the launching intent's extras so the fragment can read "cash_bill_info" from its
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

/*
 * Hosts a WithdrawFragment: initFragment creates it and forwards the launching intent's extras as
 * its arguments, while the other three hooks are empty. Without extras, getExtras returns null and
 * the fragment starts with no arguments.
 */
package ralnonix.surveybilly.main.profile.cash.withdraw;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 적립금 출금 화면
 */
public class WithdrawActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        WithdrawFragment fragment = new WithdrawFragment();
        // Forwards the launching intent's extras so the fragment can read "cash_obj" from its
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

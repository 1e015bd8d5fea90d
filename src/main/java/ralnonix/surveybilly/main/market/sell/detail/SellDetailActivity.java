/*
 * Builds a SellDetailFragment in initFragment and hands it the launching intent's extras as its
 * arguments. The initDefaultSet, initIntentData and initRequest hooks are empty, so no work runs
 * here beyond creating the fragment.
 */
package ralnonix.surveybilly.main.market.sell.detail;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 판매 설문 상세 화면
 */
public class SellDetailActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        SellDetailFragment fragment = new SellDetailFragment();
        // Forwards the launching intent's extras so the fragment can read "data_array" from its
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

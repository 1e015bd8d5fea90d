/*
 * Wraps PurchaseFragment: initFragment builds it and passes on the launching intent's extras as
 * its arguments. The other hooks are empty, so this activity reads nothing from the intent and
 * sends no request itself.
 */
package ralnonix.surveybilly.main.market.cart.detail.purchase;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 설문 구매 화면
 */
public class PurchaseActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        PurchaseFragment fragment = new PurchaseFragment();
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

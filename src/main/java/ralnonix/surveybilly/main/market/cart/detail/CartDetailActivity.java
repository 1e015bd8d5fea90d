/*
 * Returns a CartDetailFragment from initFragment, with the launching intent's extras as its
 * arguments, and leaves initDefaultSet, initIntentData and initRequest empty. If the intent has no
 * extras, getExtras returns null and the fragment gets no arguments bundle.
 */
package ralnonix.surveybilly.main.market.cart.detail;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 장바구니 상세 화면
 */
public class CartDetailActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        CartDetailFragment fragment = new CartDetailFragment();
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

/*
 * Hosts CartFragment as its only content; the other hooks from BaseAppCompatActivity do nothing
 * here.
 */
package ralnonix.surveybilly.main.market.cart;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 장바구니 화면
 */
public class CartActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        return new CartFragment();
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

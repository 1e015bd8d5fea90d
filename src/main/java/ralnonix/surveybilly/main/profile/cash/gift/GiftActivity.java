/*
 * Creates a GiftFragment and gives it, as arguments, the extras of the intent that started this
 * activity. initDefaultSet, initIntentData and initRequest do nothing, so the activity itself
 * never reads the passed data.
 */
package ralnonix.surveybilly.main.profile.cash.gift;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 선물하기 화면
 */
public class GiftActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        GiftFragment fragment = new GiftFragment();
        // The fragment reads "cash_obj" from its arguments.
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

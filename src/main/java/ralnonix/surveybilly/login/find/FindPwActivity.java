/*
 * Puts a new FindPwFragment without arguments into the base container. All other hooks are empty,
 * so the screen adds nothing beyond that fragment.
 */
package ralnonix.surveybilly.login.find;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 비밀번호 찾기 화면
 */
public class FindPwActivity extends BaseAppCompatActivity {

    /**
     * Runs only when savedInstanceState is null. Otherwise the base class keeps the restored
     * fragment.
     */
    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new FindPwFragment();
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

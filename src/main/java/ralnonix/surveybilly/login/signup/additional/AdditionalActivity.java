/*
 * Starts the screen with a RequiredFragment without arguments in the base container. All other
 * hooks are empty, so the screen adds nothing beyond that fragment.
 */
package ralnonix.surveybilly.login.signup.additional;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 추가 정보 입력 화면 (필수 -> 선택)
 */
public class AdditionalActivity extends BaseAppCompatActivity {

    /**
     * Runs only when savedInstanceState is null. Otherwise the base class keeps the restored
     * fragment.
     */
    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new RequiredFragment();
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

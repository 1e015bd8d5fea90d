/*
 * Returns a new ByeByeFragment from initFragment with no arguments set. The remaining
 * BaseAppCompatActivity hooks are empty, so the activity neither reads its intent nor sends any
 * request.
 */
package ralnonix.surveybilly.main.profile.bye;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 회원 탈퇴 화면
 */
public class ByeByeActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new ByeByeFragment();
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

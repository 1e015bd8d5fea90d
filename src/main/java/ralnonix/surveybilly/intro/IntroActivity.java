/*
 * Hosts an IntroFragment built from the launch intent's extras. Every other base hook is left
 * empty.
 */
package ralnonix.surveybilly.intro;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 인트로 화면 (런처)
 */
public class IntroActivity extends BaseAppCompatActivity {

    /**
     * Called only on a fresh start. After re-creation, the fragment manager restores the earlier
     * IntroFragment together with its arguments.
     */
    @Override
    protected BaseFragment initFragment() {
        IntroFragment fragment = new IntroFragment();
        // Forwards the launching intent's extras; IntroFragment hands them on to MainActivity, so a
        // push "index" still arrives there.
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

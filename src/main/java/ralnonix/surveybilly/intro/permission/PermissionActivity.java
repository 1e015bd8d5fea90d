/*
 * Puts a new PermissionFragment without arguments into the base container. All other hooks are
 * empty, so the screen adds nothing beyond that fragment.
 */
package ralnonix.surveybilly.intro.permission;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 권한 안내 화면
 */
public class PermissionActivity extends BaseAppCompatActivity {

    /**
     * Runs only when savedInstanceState is null. Otherwise the base class keeps the restored
     * fragment.
     */
    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new PermissionFragment();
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

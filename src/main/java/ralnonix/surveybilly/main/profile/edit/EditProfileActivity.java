/*
 * Returns a fresh EditProfileFragment from initFragment with no arguments and leaves every other
 * BaseAppCompatActivity hook empty, so anything the launching intent carries is not passed on.
 */
package ralnonix.surveybilly.main.profile.edit;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 프로필 수정 화면
 */
public class EditProfileActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new EditProfileFragment();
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

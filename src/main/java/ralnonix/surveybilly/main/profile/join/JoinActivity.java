/*
 * Hosts the joined-survey list screen: the base activity's setup hooks are left empty, and
 * initFragment supplies a new JoinFragment that does all of the screen's work.
 */
package ralnonix.surveybilly.main.profile.join;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

public class JoinActivity extends BaseAppCompatActivity {

    @Override
    protected void initDefaultSet() {

    }

    @Override
    protected void initIntentData(Bundle bundle) {
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected BaseFragment initFragment() {
        return new JoinFragment();
    }
}

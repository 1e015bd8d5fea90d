/*
 * Supplies a new QnaRegisterFragment as this activity's content through initFragment; the other
 * base-class hooks are empty, so all form logic lives in the fragment.
 */
package ralnonix.surveybilly.main.profile.qna.register;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

public class QnaRegisterActivity extends BaseAppCompatActivity {

	@Override
	protected BaseFragment initFragment() {
		return new QnaRegisterFragment();
	}

	@Override
	protected void initDefaultSet() {

	}

	@Override
	protected void initRequest() {

	}

	@Override
	protected void initIntentData(Bundle bundle) {

	}
}

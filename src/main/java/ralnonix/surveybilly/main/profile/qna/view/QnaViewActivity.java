/*
 * Hosts the Q&A detail screen: the launching intent's extras become the fragment's arguments,
 * which is how the "qna_idx" value reaches QnaViewFragment; the other hooks are empty.
 */
package ralnonix.surveybilly.main.profile.qna.view;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

public class QnaViewActivity extends BaseAppCompatActivity {


	@Override
	protected BaseFragment initFragment() {
		QnaViewFragment fragment = new QnaViewFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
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

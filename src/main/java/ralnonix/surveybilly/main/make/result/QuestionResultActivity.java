/*
 * Hosts a QuestionResultPagerFragment whose arguments are this activity's launch extras. All other
 * base hooks are left empty.
 */
package ralnonix.surveybilly.main.make.result;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 설문 결과 화면
 */
public class QuestionResultActivity extends BaseAppCompatActivity {

    /**
     * Called only on a fresh start. On re-creation, the restored fragment keeps the arguments it
     * had.
     */
    @Override
    protected BaseFragment initFragment() {
        QuestionResultPagerFragment fragment = new QuestionResultPagerFragment();
        // Forwards the launching intent's extras so the fragment can read "poll_idx" and "isFinish"
        // from its arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }


    @Override
    protected void initDefaultSet() {

    }


    /**
     * The extras are ignored here. They reach the fragment only through initFragment, which runs
     * after this.
     */
    @Override
    protected void initIntentData(Bundle data) {

    }


    @Override
    protected void initRequest() {

    }

}

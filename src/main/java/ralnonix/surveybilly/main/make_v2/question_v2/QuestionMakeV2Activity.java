/*
 * Hosts a QuestionMakePagerV2Fragment whose arguments are this activity's launch extras. All other
 * base hooks are left empty.
 */
package ralnonix.surveybilly.main.make_v2.question_v2;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 설문 문항 만들기 화면 (v2)
 */
public class QuestionMakeV2Activity extends BaseAppCompatActivity {

    /**
     * Called only on a fresh start. On re-creation, the restored fragment keeps the arguments it
     * had.
     */
    @Override
    protected BaseFragment initFragment() {
        QuestionMakePagerV2Fragment fragment = new QuestionMakePagerV2Fragment();
        // Forwards the launching intent's extras so the fragment can read "isFirst" and "poll_idx"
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

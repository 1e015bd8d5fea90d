/*
 * Starts with an AttendSummaryFragment whose arguments are this activity's launch extras. All
 * other base hooks are left empty, so that fragment controls every later page.
 */
package ralnonix.surveybilly.main.home.survey.attend;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.main.home.survey.attend.summary.AttendSummaryFragment;

/**
 * 설문 참여 화면 (요약 -> 문항 -> 완료)
 */
public class AttendActivity extends BaseAppCompatActivity {

    /**
     * Called only on a fresh start. On re-creation, the fragment manager restores whichever
     * fragment was showing, with its own arguments.
     */
    @Override
    protected BaseFragment initFragment() {
        AttendSummaryFragment fragment = new AttendSummaryFragment();
        // Forwards the launching intent's extras so the fragment can read "poll_idx" from its
        // arguments; it hands them on to the question and finish pages ("poll_bill").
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

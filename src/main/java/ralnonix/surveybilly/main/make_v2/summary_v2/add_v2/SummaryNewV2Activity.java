/*
 * Puts a new SummaryNewV2Fragment without arguments into the base container. All other hooks are
 * empty, so the screen adds nothing beyond that fragment.
 */
package ralnonix.surveybilly.main.make_v2.summary_v2.add_v2;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 설문 개요 등록 화면 (v2)
 */
public class SummaryNewV2Activity extends BaseAppCompatActivity {

    /**
     * Runs only when savedInstanceState is null. Otherwise the base class keeps the restored
     * fragment.
     */
    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new SummaryNewV2Fragment();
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

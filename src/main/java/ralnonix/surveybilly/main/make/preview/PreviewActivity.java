/*
 * Puts a new PreviewSummaryFragment without arguments into the base container. All other hooks are
 * empty, so the screen adds nothing beyond that fragment.
 */
package ralnonix.surveybilly.main.make.preview;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.main.make.preview.summary.PreviewSummaryFragment;

/**
 * 설문 미리보기 화면
 */
public class PreviewActivity extends BaseAppCompatActivity {

    /**
     * Runs only when savedInstanceState is null. Otherwise the base class keeps the restored
     * fragment.
     */
    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new PreviewSummaryFragment();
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

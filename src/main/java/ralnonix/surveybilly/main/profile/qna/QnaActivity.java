/*
 * Returns a new QnaFragment with no arguments from initFragment. List loading, registering and
 * viewing all run in that fragment, and this activity's other hooks are empty.
 */
package ralnonix.surveybilly.main.profile.qna;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

/**
 * 문의하기 화면
 */
public class QnaActivity extends BaseAppCompatActivity {

    @Override
    protected BaseFragment initFragment() {
        // The fragment reads no arguments, so no intent extras are passed on.
        return new QnaFragment();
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

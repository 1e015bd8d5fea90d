/*
 * Hosts a ChargeFragment as its content and passes activity results from the in-app purchase flow
 * back to that fragment; the other setup hooks do nothing.
 */
package ralnonix.surveybilly.main.profile.charge;

import android.content.Intent;
import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

public class ChargeActivity extends BaseAppCompatActivity {

    private static final int REQUEST_INAPP = 32459;

    @Override
    protected void initDefaultSet() {

    }

    @Override
    protected void initIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected BaseFragment initFragment() {
        return new ChargeFragment();
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when they carry this request code and a fragment is found
        // under FRAGMENT_TAG, and the base class still receives every result afterwards.
        if(requestCode == REQUEST_INAPP){
            if(getFindFragment(ChargeFragment.FRAGMENT_TAG) != null)
                ((ChargeFragment) getFindFragment(ChargeFragment.FRAGMENT_TAG)).onInappResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

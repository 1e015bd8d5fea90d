/*
 * Hosts MainFragment as the activity's content: launch extras become its arguments, the image
 * cache is cleared when requests are set up, and an "index" extra on a later intent is handed to
 * the running fragment's gcmAction.
 */
package ralnonix.surveybilly.main;

import android.content.Intent;
import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.tnutils.TNImageUtil;

public class MainActivity extends BaseAppCompatActivity {

    @Override
    protected void initRequest() {
        TNImageUtil.clearCache();
    }

    @Override
    protected BaseFragment initFragment() {
        MainFragment fragment = new MainFragment();
        if(getIntent() != null && getIntent().getExtras() != null){
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    protected void initDefaultSet() {}

    @Override
    protected void initIntentData(Bundle bundle) {}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MainFragment fragment = (MainFragment) getFindFragment(MainFragment.FRAGMENT_TAG);
        if(fragment != null){
            String key = intent.getStringExtra("index");
            if(key != null) {
                // Removing the extra before the hand-off keeps the same key from being acted on
                // again if this intent is read later.
                intent.removeExtra("index");
                fragment.gcmAction(key);
            }
        }
    }
}

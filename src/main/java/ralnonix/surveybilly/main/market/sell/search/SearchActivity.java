/*
 * Hosts the market search screen: it supplies a new SearchFragment as its fragment, and its
 * intent, default-setup and request hooks do nothing.
 */
package ralnonix.surveybilly.main.market.sell.search;

import android.os.Bundle;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

public class SearchActivity extends BaseAppCompatActivity
{
    @Override
    protected BaseFragment initFragment()
    {
        return new SearchFragment();
    }

    @Override
    protected void initDefaultSet()
    {

    }

    @Override
    protected void initIntentData(Bundle bundle)
    {

    }

    @Override
    protected void initRequest()
    {

    }
}

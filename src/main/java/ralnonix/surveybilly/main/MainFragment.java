/*
 * Decides what the user sees after launch, then runs the bottom-navigation screen. initRequest
 * sends a logged-out user to IntroActivity and a user lacking required data to AdditionalActivity;
 * otherwise the bar swaps one tab fragment at a time into sub_contents. An "index" key from the
 * arguments or from gcmAction is kept in mGcmBundle and picks a tab. That tab gets the key as its
 * arguments when it is created, or through its own gcmAction when it already exists. Back presses
 * arrive in onBack, which works with mUiHandler and handleMessage to give a two-press exit.
 */
package ralnonix.surveybilly.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.BaseUIHandler;
import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.login.signup.additional.AdditionalActivity;
import ralnonix.surveybilly.main.home.HomeFragment;
import ralnonix.surveybilly.main.make_v2.MakePagerV3Fragment;
import ralnonix.surveybilly.main.market.MarketFragment;
import ralnonix.surveybilly.main.profile.ProfileFragment;
import ralnonix.surveybilly.tnutils.TNConstants;

public class MainFragment extends BaseFragment
        implements BottomNavigationView.OnNavigationItemSelectedListener, BaseAppCompatActivity.onKeyBackPressedListener {

    /**
     * Holds the pending "index" key; this same Bundle is set as the arguments of each Profile,
     * Home and Make tab created here.
     */
    private Bundle mGcmBundle = new Bundle();
    private BottomNavigationView mBottomNavigationView;
    /**
     * True from a first back press until the delayed reset message arrives; while true, the next
     * press exits.
     */
    private boolean mExitPending = false;
    private BaseUIHandler mUiHandler = new BaseUIHandler(this);

    public static final String FRAGMENT_TAG = MainFragment.class.getName();

    @Override protected int inflateLayout() {
        return R.layout.fragment_main;
    }

    /**
     * The checks run in order and each redirect returns early, so the index key and the
     * crash-report user fields are only handled for a logged-in user who has the required data.
     */
    @Override protected void initRequest() {
        if(!UserInfo.getInstance().isLogin()){
            Intent intent = new Intent(getActivity(), IntroActivity.class);
            if(getArguments()!= null)
                intent.putExtras(getArguments());
            startActivity(intent);
            getActivity().finish();
            return;
        }

        if(! UserInfo.getInstance().isRequired()){
            // The result comes back in onActivityResult, which closes the activity unless it is
            // RESULT_OK.
            startActivityForResult(new Intent(getActivity(), AdditionalActivity.class), TNConstants.Request.REQ_REQUIRED);
            return;
        }

        if(getArguments()!= null) {
            String key = getArguments().getString("index");
            if (key != null) {
                // The key is removed before use so these arguments cannot trigger it a second
                // time; gcmAction needs mBottomNavigationView, which initLayout sets.
                getArguments().remove("index");
                gcmAction(key);
            }
        }
        SLog.LogD(UserInfo.getInstance().toString());
        Crashlytics.setUserIdentifier(UserInfo.getInstance().getMemberIdx());
        Crashlytics.setUserEmail(UserInfo.getInstance().getMemberEmail());
        Crashlytics.setUserName(UserInfo.getInstance().getMemberName());
    }

    @Override protected void BundleData(Bundle bundle) {
        // Registering here routes the activity's back presses to onBack.
        setHasOptionsMenu(true);
        ((BaseAppCompatActivity) getActivity()).setOnKeyBackPressedListener(this);
    }

    @Override protected void initLayout(View view) {
        mBottomNavigationView = (BottomNavigationView) view.findViewById(R.id.navi_bottom);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Selecting the item runs onNavigationItemSelected, so Home is shown as the first tab.
        mBottomNavigationView.setSelectedItemId(R.id.navigation_attend);
    }

    /**
     * Stores the key, then selects a tab: "1", "2" and "5" to "8" pick settings, "3" picks attend
     * and "4" picks make, while "0" and any other key are only stored. For "4",
     * onNavigationItemSelected then either creates MakePagerV3Fragment with mGcmBundle holding
     * index "4", or, if it exists, calls its gcmAction("4") and removes the key. A null key is
     * ignored.
     */
    public void gcmAction(String key){
        if(key != null){
            mGcmBundle.putString("index", key);
            switch (key){
                case "1":
                case "2":
                    mBottomNavigationView.setSelectedItemId(R.id.navigation_settings);
                    break;
                case "3":
                    mBottomNavigationView.setSelectedItemId(R.id.navigation_attend);
                    break;
                case "0":
                    break;
                case "5":
                case "6":
                case "7":
                case "8":
                    mBottomNavigationView.setSelectedItemId(R.id.navigation_settings);
                    break;
                case "4":
                    mBottomNavigationView.setSelectedItemId(R.id.navigation_make);
                    break;
            }
        }
    }

    /**
     * Each tab is looked up by tag and created once, with mGcmBundle as arguments. An existing tab
     * instead gets gcmAction with the stored key, or "" if none is stored, and the key is removed
     * so that no later tab takes it again. Market never gets the key. Returning true marks the item
     * selected, and unknown ids return false.
     */
    @Override public boolean onNavigationItemSelected(MenuItem item) {
        BaseFragment baseFragment;
        switch (item.getItemId()) {
            case R.id.navigation_settings:
                baseFragment = ((BaseAppCompatActivity)getActivity()).getFindFragment(ProfileFragment.FRAGMENT_TAG);
                if(baseFragment == null) {
                    baseFragment = new ProfileFragment();
                    // The new tab reads the key from its arguments; in this branch the key stays
                    // in mGcmBundle.
                    baseFragment.setArguments(mGcmBundle);
                    replaceAnimationTagFragment(R.id.sub_contents, baseFragment, ProfileFragment.FRAGMENT_TAG, 0, 0);
                }else {
                    String key = mGcmBundle.getString("index", "");
                    mGcmBundle.remove("index");
                    ((ProfileFragment) baseFragment).gcmAction(key);
                }
                return true;
            case R.id.navigation_attend:
                baseFragment = ((BaseAppCompatActivity)getActivity()).getFindFragment(HomeFragment.FRAGMENT_TAG);
                if(baseFragment == null) {
                    baseFragment = new HomeFragment();
                    baseFragment.setArguments(mGcmBundle);
                    replaceAnimationTagFragment(R.id.sub_contents, baseFragment, HomeFragment.FRAGMENT_TAG, 0, 0);
                }else {
                    // After gcmAction("3") with Home already present, Home gets gcmAction("3"); a
                    // later plain tap finds nothing stored and passes "".
                    String key = mGcmBundle.getString("index", "");
                    mGcmBundle.remove("index");
                    ((HomeFragment) baseFragment).gcmAction(key);
                }
                return true;
            case R.id.navigation_market:
                baseFragment = ((BaseAppCompatActivity)getActivity()).getFindFragment(MarketFragment.FRAGMENT_TAG);
                // Market is given no arguments, and once it exists, selecting it does nothing
                // more.
                if(baseFragment == null) {
                    baseFragment = new MarketFragment();
                    replaceAnimationTagFragment(R.id.sub_contents, baseFragment, MarketFragment.FRAGMENT_TAG, 0, 0);
                }
                return true;
            case R.id.navigation_make:
                baseFragment = ((BaseAppCompatActivity)getActivity()).getFindFragment(MakePagerV3Fragment.FRAGMENT_TAG);
                if(baseFragment == null) {
                    baseFragment = new MakePagerV3Fragment();
                    baseFragment.setArguments(mGcmBundle);
                    replaceAnimationTagFragment(R.id.sub_contents, baseFragment, MakePagerV3Fragment.FRAGMENT_TAG, 0, 0);
                }else {
                    String key = mGcmBundle.getString("index", "");
                    mGcmBundle.remove("index");
                    ((MakePagerV3Fragment) baseFragment).gcmAction(key);
                }
                return true;
        }
        return false;
    }

    /**
     * Only REQ_REQUIRED is checked: anything but RESULT_OK from AdditionalActivity closes the
     * activity, so the main screen is not used without the required data.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TNConstants.Request.REQ_REQUIRED){
            if(resultCode != Activity.RESULT_OK)
                getActivity().finish();
        }
    }

    // Back must be pressed twice within 2.5 seconds to exit
    @Override
    public void onBack() {
        if(! mExitPending) {
            showToast(getString(R.string.msg_exit_app));
            mExitPending = true;
            // The delayed task sends message 1 rather than clearing the flag itself, so the reset
            // goes through handleMessage just as the exit does.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUiHandler.obtainMessage(1).sendToTarget();
                }
            }, TNConstants.EXIT_DELAY);
        }else mUiHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Code 0 clears the stored user info, drops pending callbacks and messages, including the
     * scheduled reset, then finishes the activity. Code 1 reopens the exit window by clearing
     * mExitPending, and other codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                UserInfo.getInstance().clear();
                mUiHandler.removeCallbacksAndMessages(null);
                getActivity().finish();
                break;
            case 1:
                mExitPending = false;
                break;
        }
    }

}

/*
 * Runs the intro tutorial as a swipeable pager of four single-image pages, then hands off to
 * login. initLayout wires the pager, the indicator and the hidden bottom button bar, and
 * initRequest fills the adapter with one TutorialFragment per page before binding the indicator.
 * Page changes show the bottom bar only on the last page. Either button clears the tutorial flag
 * and opens LoginActivity, telling it whether to start in sign-up mode.
 */
package ralnonix.surveybilly.intro.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rd.PageIndicatorView;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.login.LoginActivity;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPreference;

import java.util.ArrayList;

public class TutorialPagerFragment extends BaseFragment
                                    implements View.OnClickListener, ViewPager.OnPageChangeListener{

    public static final String FRAGMENT_TAG = TutorialPagerFragment.class.getName();

    private LinearLayout mLayoutBottom;
    private AppCompatButton mBtnLogin, mBtnSignup;
    private PageIndicatorView mIndicator;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    @Override
    protected void BundleData(Bundle savedInstanceState) {

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_tutorial_pager;
    }

    @Override
    protected void initLayout(View view) {
        // Page fragments are held by this fragment's child fragment manager, so they belong to
        // this fragment rather than to the activity.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);

        mIndicator = (PageIndicatorView) view.findViewById(R.id.pager_indicator);

        mLayoutBottom = (LinearLayout)view.findViewById(R.id.bottom_area);
        // Stays hidden until the last page is selected in onPageSelected.
        mLayoutBottom.setVisibility(View.GONE);

        mBtnSignup = (AppCompatButton)view.findViewById(R.id.btn_sign_up);
        mBtnSignup.setOnClickListener(this);

        mBtnLogin = (AppCompatButton) view.findViewById(R.id.btn_log_in);
        mBtnLogin.setOnClickListener(this);
    }


    @Override
    protected void initRequest() {
        // Each page gets its index under the same "view_pager" key that TutorialFragment reads, so
        // index i shows tutorial image i+1.
        for (int i=0;i<4;i++){
            Bundle bundle = new Bundle();
            bundle.putInt("view_pager", i);
            TutorialFragment fragment = new TutorialFragment();
            fragment.setArguments(bundle);
            mPagerAdapter.addFragment(fragment,"view_page_"+i);
        }

        // The indicator is bound after the pages are added, so it sees all four.
        // notifyDataSetChanged then makes the pager pick up the new count.
        mIndicator.setViewPager(mViewPager);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void selectNext(boolean isSignUp){
        // Clears the first-run tutorial flag before leaving. Finishing the host activity keeps
        // Back from returning to the tutorial.
        TNPreference.setTutorialFirst(getActivity(),false);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra(TNConstants.Argument.ARG_SIGN_UP, isSignUp);
        startActivity(intent);
        getActivity().finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sign_up:
                selectNext(true);
                break;
            case R.id.btn_log_in:
                selectNext(false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four pages the last index is 3, and swiping back from it hides the bar again.
        if(position == mPagerAdapter.getCount() - 1){
            mLayoutBottom.setVisibility(View.VISIBLE);
        }else{
            mLayoutBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps pages and titles in two parallel lists, so addFragment and clearFragment must change
     * both together. getItem and getPageTitle index them by the same position.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> mFragments = new ArrayList<>();
        private ArrayList<String> mTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(BaseFragment fragment, String title) {
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * The empty body means the base adapter does not remove, or save the state of, a page
         * fragment that leaves the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public void clearFragment() {
            mFragments.clear();
            mTitleList.clear();
        }
    }
}

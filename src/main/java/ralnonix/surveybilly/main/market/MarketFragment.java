/*
 * Hosts a two-tab pager with a SellFragment page and a BuyFragment page under a toolbar.
 * initLayout installs the toolbar as the action bar and fills the adapter with both pages and
 * their titles. It then attaches the adapter to the ViewPager and links the tabs to it. refresh
 * reloads both pages through the same fragment instances the adapter holds.
 */
package ralnonix.surveybilly.main.market;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.market.buy.BuyFragment;
import ralnonix.surveybilly.main.market.sell.SellFragment;

import java.util.ArrayList;

public class MarketFragment extends BaseFragment{
    public final static String FRAGMENT_TAG = MarketFragment.class.getName();
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private TabLayout mTabLayout;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initLayout(View layout) {
        mToolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            // The up arrow is turned off, so the toolbar shows no back navigation here.
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }

        mTabLayout = (TabLayout) layout.findViewById(R.id.tab_layout);

        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) layout.findViewById(R.id.view_pager);
        // Insertion order sets tab order: the sell page is tab 0 and the buy page is tab 1.
        mPagerAdapter.addFragment(new SellFragment(), "판매중");
        mPagerAdapter.addFragment(new BuyFragment(), "구매한 설문");
        mViewPager.setAdapter(mPagerAdapter);
        // With a limit of 2 the page next to the visible one is always kept built, so both
        // fragments stay alive for refresh.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items other fragments or the activity added, so this screen
        // shows an empty menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void refresh(){
        for(int i=0; i<mPagerAdapter.getCount(); i++){
            // getItem returns the stored instances, so these casts reach the live pages; fragments
            // of any other type are skipped.
            if(mPagerAdapter.getItem(i) instanceof SellFragment){
                ((SellFragment) mPagerAdapter.getItem(i)).refreshList();
            } else if(mPagerAdapter.getItem(i) instanceof BuyFragment){
                ((BuyFragment) mPagerAdapter.getItem(i)).refreshList();
            }
        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> mFragments;
        /**
         * Kept parallel to mFragments: addFragment and clearFragment change both lists together,
         * so title i always belongs to fragment i.
         */
        private ArrayList<String> mTitleList;

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            mFragments = new ArrayList<BaseFragment>();
            mTitleList = new ArrayList<String>();
        }

        public void addFragment(BaseFragment fragment, String title){
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        public void clearFragment(){
            mFragments.clear();
            mTitleList.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive and never destroyed
        }
    }
}

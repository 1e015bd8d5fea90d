/*
 * Builds a tabbed main screen from a Toolbar, a TabLayout and a ViewPager. initLayout puts Home,
 * MakePager, Market and Profile pages into PagerAdapter, links the tabs to the pager and tints the
 * first tab's icon as selected. On each page change, onPageSelected sets the action bar title from
 * mTitleList at that position. It also tints the selected icon in the primary color and the rest
 * in grey. mTitleList is filled in BundleData and read by both methods.
 */
package ralnonix.surveybilly.main;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.home.HomeFragment;
import ralnonix.surveybilly.main.make.MakePagerFragment;
import ralnonix.surveybilly.main.market.MarketFragment;
import ralnonix.surveybilly.main.profile.ProfileFragment;

import java.util.ArrayList;
import java.util.Collections;

public class MainFragment_backup extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout mTabLayout;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ActionBar mActionBar;
    private ArrayList<String> mTitleList = new ArrayList<>();

    public static final String FRAGMENT_TAG = MainFragment_backup.class.getName();


    @Override
    protected int inflateLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void BundleData(Bundle bundle) {
        setHasOptionsMenu(true);
        // initLayout reads entry 0 and onPageSelected reads the entry at the page position, so the
        // array needs at least one entry per page, four here.
        Collections.addAll(mTitleList, getResources().getStringArray(R.array.action_bar_title));
    }

    @Override
    protected void initLayout(View view) {

        mToolbar = view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        // onPageSelected uses mActionBar without this check, so it relies on the activity having a
        // support action bar.
        if(mActionBar != null)
            mActionBar.setTitle(mTitleList.get(0));

        mTabLayout = view.findViewById(R.id.tab_layout);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.addTab(mTabLayout.newTab().setIcon(android.R.drawable.ic_menu_add));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(android.R.drawable.ic_menu_add));
        mPagerAdapter.addFragment(new HomeFragment());
        mPagerAdapter.addFragment(new MakePagerFragment());
        mPagerAdapter.addFragment(new MarketFragment());
        mPagerAdapter.addFragment(new ProfileFragment());
        mViewPager.setAdapter(mPagerAdapter);

        // Links tabs to pages so that a tap selects the page and a swipe selects the tab; the tabs
        // are made from the adapter's four pages, so getTabAt(0) to getTabAt(3) below exist.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setIcon(R.drawable.menu_01_off);
        mTabLayout.getTabAt(1).setIcon(R.drawable.menu_02_off);
        mTabLayout.getTabAt(2).setIcon(R.drawable.menu_03_off);
        mTabLayout.getTabAt(3).setIcon(R.drawable.menu_04_off);

        // Highlight the icon of the default (first) tab
        for(int i=0; i < mTabLayout.getTabCount(); i++){
            // Wrapping lets DrawableCompat tint the icon; on Lollipop and later, mutate keeps the
            // color filter off other drawables loaded from the same resource.
            Drawable getDrawable = DrawableCompat.wrap(mTabLayout.getTabAt(i).getIcon());
            if(i == 0) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getDrawable.mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                }else DrawableCompat.setTint(getDrawable, ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
            else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getDrawable.mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_ccc), PorterDuff.Mode.SRC_IN);
                }else DrawableCompat.setTint(getDrawable, ContextCompat.getColor(getActivity(), R.color.color_ccc));
            }
            // The wrapped, tinted drawable is set back so the tab shows the new color.
            mTabLayout.getTabAt(i).setIcon(getDrawable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving to page 2 shows title mTitleList.get(2) and colors tab 2's icon
        // colorPrimary and tabs 0, 1 and 3 color_ccc, so one icon is highlighted at a time.
        mActionBar.setTitle(mTitleList.get(position));
        for(int i=0; i < mTabLayout.getTabCount(); i++){
            Drawable getDrawable = DrawableCompat.wrap(mTabLayout.getTabAt(i).getIcon());
            if(i == position) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getDrawable.mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                }else DrawableCompat.setTint(getDrawable, ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getDrawable.mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_ccc), PorterDuff.Mode.SRC_IN);
                }else DrawableCompat.setTint(getDrawable, ContextCompat.getColor(getActivity(), R.color.color_ccc));
            }
            mTabLayout.getTabAt(i).setIcon(getDrawable);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Keeps the pages in the order they were added; getItem returns the stored instance, so each
     * page is the fragment created in initLayout.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> mFragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(BaseFragment baseFragment){
            mFragments.add(baseFragment);
        }

        public void clearFragment(){
            mFragments.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Four after initLayout; setupWithViewPager makes one tab per page from this count.
            return mFragments.size();
        }

        /**
         * The empty body replaces FragmentStatePagerAdapter's removal, so a page scrolled out of
         * range keeps its fragment instead of being removed and having its state saved.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }


    }
}

/*
 * Shows two web pages, the terms of use and the privacy policy, as swipeable tabs. initLayout
 * wires the toolbar and attaches a PagerAdapter built on the child fragment manager to the
 * ViewPager. It then links the TabLayout to the pager and creates one WebViewFragment per slot,
 * each with its title and a "web_url" argument. The nested adapter keeps titles and fragments in
 * two parallel lists that are read by position.
 */
package ralnonix.surveybilly.main.profile.terms;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;

import java.util.ArrayList;

public class TermsFragment extends BaseFragment{
	public static final String FRAGMENT_TAG = TermsFragment.class.getName();


	private Toolbar mToolbar;
	private ActionBar mActionBar;

	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;


	/**
	 * Two slots, one per tab; the loop below takes its length from this array, so adding a page
	 * means growing the array and adding a case.
	 */
	private WebViewFragment[] mWebFragment = new WebViewFragment[2];


	@Override
	protected void BundleData(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
	}

	@Override
	protected void initLayout(View view) {
		mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
		((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
		if(mActionBar != null){
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}


		mTabLayout = (TabLayout)view.findViewById(R.id.tabs);


		// Uses the child fragment manager because the pages are nested inside this fragment.
		mAdapter = new PagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager)view.findViewById(R.id.view_pager);
		mViewPager.setAdapter(mAdapter);
		mTabLayout.setupWithViewPager(mViewPager);




		// Tabs are linked before any page exists. The notifyDataSetChanged below makes the
		// TabLayout, which observes the adapter after setupWithViewPager, rebuild its tabs from
		// the page titles.
		for(int i = 0; i < mWebFragment.length; i++){
			String title = "";
			Bundle bundle = new Bundle();
			switch (i){
				case 0:
					title = "이용약관";
					bundle.putString("web_url", "http://api.app.example/cscenter/view_law");
					break;
				case 1:
					title = "개인정보 보호정책";
					bundle.putString("web_url", "http://api.app.example/cscenter/view_privacy");
					break;
				default:
					break;

			}
			mWebFragment[i] = new WebViewFragment();
			mWebFragment[i].setArguments(bundle);
			mAdapter.addFragment(title, mWebFragment[i]);
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected int inflateLayout() {
		return R.layout.fragment_setting_terms;
	}

	@Override
	protected void initRequest() {

	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Callers must add a title and a fragment together so both lists stay the same length;
	 * getPageTitle and getItem assume a shared index.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> mTitle = new ArrayList<>();
		private ArrayList<BaseFragment> mFragments = new ArrayList<>();

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitle.get(position);
		}


		public void addFragments(ArrayList<String> title, ArrayList<BaseFragment> fragments){
			mTitle.addAll(title);
			mFragments.addAll(fragments);
		}


		public void addFragment(String title, BaseFragment fragments){
			mTitle.add(title);
			mFragments.add(fragments);

		}

		public void clearFragment(){
			mTitle.clear();
			mFragments.clear();
		}



		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		/**
		 * Left empty, so the base class neither removes pages that are swiped away from the
		 * fragment manager nor saves their state.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		/**
		 * POSITION_NONE makes the ViewPager treat every page as changed on each
		 * notifyDataSetChanged and fetch it again from getItem.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}

package ralnonix.surveybilly.main.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.home.notify.NotifyFragment;
import ralnonix.surveybilly.main.home.survey.SurveyAbleFragment;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment
{
	public final static String FRAGMENT_TAG = HomeFragment.class.getName();

	/** initial ui components - start */
	private ViewPager 		mViewPager;
	private TabLayout 		mTabLayout;
	private PagerAdapter 	mPagerAdapter;

	/** initial ui components - end */

	@Override
	protected int inflateLayout()
	{
		return R.layout.fragment_home;
	}

	@Override
	protected void BundleData(Bundle arg)
	{
	}

	@Override
	protected void initLayout(View v)
	{
		mTabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

		// The child fragment manager ties the pages to this fragment's lifecycle rather than the
		// activity's.
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());

		mViewPager = (ViewPager) v.findViewById(R.id.view_pager);

		// Tabs follow the order pages are added: position 0 is SurveyAbleFragment and position 1
		// is NotifyFragment.
		mPagerAdapter.addFragment(new SurveyAbleFragment(), "참가 가능한 설문");
		mPagerAdapter.addFragment(new NotifyFragment(), "SurveyBilly 소식");

		mViewPager.setAdapter(mPagerAdapter);

		// Tab titles come from the adapter's getPageTitle, so the adapter is set on the pager
		// first.
		mTabLayout.setupWithViewPager(mViewPager);
	}

	@Override
	protected void initRequest()
	{
		if(getArguments() != null)
		{
			/** 넘겨 받은 데이터 처리 */
			String idx = getArguments().getString("index");
			if("3".equals(idx))
			{
				// The key is removed before dispatch so that running initRequest again on the same
				// arguments bundle does not handle the same push twice. Only Home's own key is taken: the
				// bundle is shared with the other tabs, and on a cold start Home is made before the tab
				// the push names reads it.
				getArguments().remove("index");
				gcmAction(idx);
			}
		}
	}

	/** GCM으로 넘어오는 post(push) 메세지로 처리 - start */
	public void gcmAction(String idx)
	{
		switch (idx)
		{
			case "3":
				break;
			default:
				break;
		}
	}

	/** GCM으로 넘어오는 post(push) 메세지로 처리 - end */

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		// This clears the whole menu, including items added by the host activity, while this
		// fragment is shown.
		menu.clear();

		super.onCreateOptionsMenu(menu, menuInflater);
	}

	public class PagerAdapter extends FragmentStatePagerAdapter
	{
		private ArrayList<BaseFragment> mFragments 	= new ArrayList();
		private ArrayList<String> 	mTitleList 		= new ArrayList();

		public PagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Both lists grow together, so title i always belongs to fragment i. clearFragment empties
		 * both lists.
		 */
		public void addFragment(BaseFragment fragment, String title)
		{
			mFragments.add(fragment);
			mTitleList.add(title);
		}

		/* 탭의 타이틀 getter */
		public CharSequence getPageTitle(int position)
		{
			return mTitleList.get(position);
		}

		public void clearFragment()
		{
			mFragments.clear();
			mTitleList.clear();
		}

		/**
		 * Return the Fragment associated with a specified position.
		 *
		 * @param position
		 */
		@Override
		public Fragment getItem(int position)
		{
			return mFragments.get(position);
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Pages are kept; nothing is destroyed here.
		}
	}
}

/*
 * Hosts the survey-making screen: a header of six counters filled from one ResMakeInfo request, a
 * tab strip of five MakeFragment pages, and a floating button that starts a new survey.
 * requestInfo is the hub: it runs at start-up and after a launched screen returns RES_OK, and on
 * success it fills the counters and then calls refreshPager so every page reloads. Screens are
 * started with REQ_REFRESH. onActivityResult either schedules that reload through mUiHandler or,
 * for RES_NEXT, opens the question editor for the returned poll. The app bar's expand and collapse
 * state shows or hides the button.
 */
package ralnonix.surveybilly.main.make;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.quarevio.ui.BaseAppBarLayout;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.BaseUIHandler;
import ralnonix.surveybilly.main.make.question.make.QuestionMakeActivity;
import ralnonix.surveybilly.main.make.summary.add.SummaryNewActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMakeInfo;
import ralnonix.surveybilly.tnutils.TNConstants;

import java.util.ArrayList;

import org.json.JSONObject;

// 만들기
public class MakePagerFragment extends BaseFragment
        implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener {
    public static final String FRAGMENT_TAG = MakePagerFragment.class.getName();

    /**
     * Constructed with this fragment; handleMessage below answers what 4 by calling requestInfo,
     * which is how the delayed reload in onActivityResult reaches the network.
     */
    private BaseUIHandler mUiHandler = new BaseUIHandler(this);

    private FloatingActionButton mFab;
    private BaseAppBarLayout mAppbar;
    private LinearLayout mLayoutInfo;
    private AppCompatTextView mTvWriteCnt, mTvIngCnt, mTvFinishCnt;
    private AppCompatTextView mTvSellCnt, mTvTotalSellCnt, mTvTotalCashCnt;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Holds the five pages in the order they are added in initLayout; refreshPager walks it by
     * index.
     */
    private PagerAdapter mPagerAdapter;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_make_pager;
    }

    @Override
    protected void BundleData(Bundle bundle) {
        // Declares an options menu so onCreateOptionsMenu runs; the bundle itself is not read
        // here.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initLayout(View layoutView) {
        mAppbar = (BaseAppBarLayout) layoutView.findViewById(R.id.appbar);
        // Keeps the button in step with the header: it is visible only while the app bar is fully
        // expanded and hidden in every other state, so it goes away as soon as the header starts
        // to collapse.
        mAppbar.setOnStateChangeListener(new BaseAppBarLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(BaseAppBarLayout.State state) {
                if (state == BaseAppBarLayout.State.EXPANDED) {
                    showFab();
                } else {
                    hideFab();
                }
            }
        });

        mLayoutInfo = (LinearLayout) layoutView.findViewById(R.id.layout_info);
        mTvWriteCnt = (AppCompatTextView) layoutView.findViewById(R.id.tv_write_cnt);
        mTvIngCnt = (AppCompatTextView) layoutView.findViewById(R.id.tv_ing_cnt);
        mTvFinishCnt = (AppCompatTextView) layoutView.findViewById(R.id.tv_finish_cnt);
        mTvSellCnt = (AppCompatTextView) layoutView.findViewById(R.id.tv_sell_cnt);
        mTvTotalSellCnt = (AppCompatTextView) layoutView.findViewById(R.id.tv_total_sell_cnt);
        mTvTotalCashCnt = (AppCompatTextView) layoutView.findViewById(R.id.tv_total_cash_cnt);

        mTabLayout = (TabLayout) layoutView.findViewById(R.id.tab_layout);

        // PagerAdapter
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) layoutView.findViewById(R.id.view_pager);
        // With five pages, a limit of 5 covers all four off-screen neighbours, so every page stays
        // attached from either end; for example, page 0 still keeps page 4.
        mViewPager.setOffscreenPageLimit(5);
        // Each tab is a MakeFragment whose only argument is a one-element "poll_state" array. Each
        // value must stay paired with its title, and the add order here is the tab order from left
        // to right.
        Bundle bundleProceed = new Bundle();
        bundleProceed.putStringArray("poll_state", new String[]{String.valueOf(3)});
        MakeFragment fragmentProceed = new MakeFragment();
        fragmentProceed.setArguments(bundleProceed);
        mPagerAdapter.addFragment(fragmentProceed, "결제대기");
        Bundle bundleWriting = new Bundle();
        bundleWriting.putStringArray("poll_state", new String[]{String.valueOf(0)});
        MakeFragment fragmentWriting = new MakeFragment();
        fragmentWriting.setArguments(bundleWriting);
        mPagerAdapter.addFragment(fragmentWriting, "작성중");
        Bundle bundleCheck = new Bundle();
        bundleCheck.putStringArray("poll_state", new String[]{String.valueOf(4)});
        MakeFragment fragmentCheck = new MakeFragment();
        fragmentCheck.setArguments(bundleCheck);
        mPagerAdapter.addFragment(fragmentCheck, "검토중");
        Bundle bundleProgress = new Bundle();
        bundleProgress.putStringArray("poll_state", new String[]{String.valueOf(1)});
        MakeFragment fragmentProgress = new MakeFragment();
        fragmentProgress.setArguments(bundleProgress);
        mPagerAdapter.addFragment(fragmentProgress, "진행중");
        Bundle bundleFinish = new Bundle();
        bundleFinish.putStringArray("poll_state", new String[]{String.valueOf(2)});
        MakeFragment fragmentFinish = new MakeFragment();
        fragmentFinish.setArguments(bundleFinish);
        mPagerAdapter.addFragment(fragmentFinish, "완료");

        // The adapter is filled before it is attached, and setupWithViewPager reads getPageTitle
        // for each page, so all five tabs exist from the first layout.
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mFab = (FloatingActionButton) layoutView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        requestInfo();
        // Drops an "index" argument if one was passed, so the arguments no longer carry it
        // afterwards.
        if (getArguments() != null && getArguments().getString("index") != null)
            getArguments().remove("index");
    }

    /**
     * Public entry for push-triggered updates: it reloads every page's list without requesting the
     * header counters again.
     */
    public void gcmAction() {
        refreshPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items that the host activity or other fragments put into the
        // shared menu; nothing is inflated here, so this screen shows no menu items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    // 만들기 선택
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                selectMake();
                break;
        }
    }

    // 만들기 선택
    private void selectMake() {
        Intent intentSummaryNew = new Intent(getActivity(), SummaryNewActivity.class);
        // REQ_REFRESH is shared with the question editor, so onActivityResult handles both return
        // paths through the same switch.
        startActivityForResult(intentSummaryNew, TNConstants.Request.REQ_REFRESH);
    }

    // 문항 수정
    private void selectMakeQuestion(boolean isNewPoll, String pollIdx) {
        // isNewPoll is passed on as "isFirst". With no poll index there is nothing to edit, so the
        // pages are reloaded instead.
        if (pollIdx != null) {
            Intent intentQuestionMake = new Intent(getActivity(), QuestionMakeActivity.class);
            intentQuestionMake.putExtra("isFirst", isNewPoll);
            intentQuestionMake.putExtra("poll_idx", pollIdx);
            startActivityForResult(intentQuestionMake, TNConstants.Request.REQ_REFRESH);
        } else
            refreshPager();
    }

    // 정보
    public void requestInfo() {
        // Builds a request keyed by the signed-in member index from the UserInfo singleton; the
        // result comes back through onHttpNetSuccessEvent. The thread-pool executor lets this task
        // run alongside other tasks instead of queuing behind them.
        ResMakeInfo resMakeInfo = new ResMakeInfo();
        resMakeInfo.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resMakeInfo);
    }

    private void refreshPager() {
        // getItem returns the stored instance rather than building a new one, so each call here
        // reaches the fragment the pager shows and asks it to reload its own list.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            MakeFragment fragment = (MakeFragment) mPagerAdapter.getItem(i);
            fragment.refreshList();
        }
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] baseHttpResources) {
        // Only the first resource is examined, because each task in this class is started with a
        // single resource.
        if (baseHttpResources[0] instanceof ResMakeInfo) {
            ResMakeInfo resInfo = (ResMakeInfo) baseHttpResources[0];
            JSONObject object = resInfo.getParseData();

            // Each counter goes through JSONParser's decimal formatting with "-" as the extra
            // argument and then gets a unit suffix; the last field takes the cash suffix instead
            // of the count suffix.
            mTvWriteCnt.setText(JSONParser.getStringDecimalFormat(object, "poll_write", "-") + "건");
            mTvIngCnt.setText(JSONParser.getStringDecimalFormat(object, "poll_ing", "-") + "건");
            mTvFinishCnt.setText(JSONParser.getStringDecimalFormat(object, "poll_finish", "-") + "건");
            mTvSellCnt.setText(JSONParser.getStringDecimalFormat(object, "market_reg_cnt", "-") + "건");
            mTvTotalSellCnt.setText(JSONParser.getStringDecimalFormat(object, "sell_cnt", "-") + "건");
            mTvTotalCashCnt.setText(JSONParser.getStringDecimalFormat(object, "sell_price", "-") + "캐시");
            // Every successful info request also reloads all five pages, so one call to
            // requestInfo refreshes the whole screen.
            refreshPager();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource baseHttpResource, int errorCode, String errorMsg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource baseHttpResource, int flag, String result) {

    }

    public void showFab() {
        // Public, so it can be reached before initLayout binds mFab, in which case it does
        // nothing. The true argument requests an animated change.
        if (mFab != null)
            mFab.show(true);
    }

    public void hideFab() {
        if (mFab != null)
            mFab.hide(true);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i of
     * each list always refers to the same page.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
        private ArrayList<String> mTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(BaseFragment fragment, String title) {
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier rather than a fresh one, so state kept in a page
            // survives being paged away and back.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * Empties both lists together so they keep the same length.
         */
        public void clearFragment() {
            mFragments.clear();
            mTitleList.clear();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        // Pages are kept alive; nothing is destroyed here
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_REFRESH results are handled here; any other request code only reaches the
        // superclass call above.
        switch (requestCode) {
            case TNConstants.Request.REQ_REFRESH:
                switch (resultCode) {
                    case TNConstants.Result.RES_OK:
                        // 딜레이 주기
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mUiHandler.obtainMessage(4).sendToTarget();
                            }
                        }, 100);
                        break;
                    case TNConstants.Result.RES_NEXT:
                        // RES_NEXT hands back a poll to continue: the editor opens as a new poll
                        // for the returned "poll_idx", again under REQ_REFRESH, so a RES_OK from
                        // it reloads this screen.
                        selectMakeQuestion(true, data.getStringExtra("poll_idx"));
                        break;
                }
                break;
        }
    }

    /**
     * Message 4 is the only code handled; other what values are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                requestInfo();
                break;
        }
    }
}

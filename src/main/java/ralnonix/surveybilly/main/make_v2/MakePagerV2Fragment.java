/*
 * Builds the survey management screen: summary totals, five tabs whose labels carry per-state
 * counts, and a floating button that starts a new survey. Each tab page is a MakeV2Fragment
 * filtered by one poll_state code. requestInfo sends a ResMakeInfo request for the current member
 * on a background executor. onHttpNetSuccessEvent then rewrites the tab titles and custom tab
 * views, fills the totals, and asks every page to reload its list. Activities started from the
 * button report back through onActivityResult, which either schedules a new counter request
 * through mUiHandler or opens the question editor for the returned poll index.
 */
package ralnonix.surveybilly.main.make_v2;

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
import ralnonix.surveybilly.main.make_v2.question_v2.QuestionMakeV2Activity;
import ralnonix.surveybilly.main.make_v2.summary_v2.add_v2.SummaryNewV2Activity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMakeInfo;
import ralnonix.surveybilly.tnutils.TNConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 메인화면 - 설문관리 탭
 */
public class MakePagerV2Fragment extends BaseFragment
implements TNHttpMultiPartTask.onHttpNetResultListener ,View.OnClickListener {

    public final static String FRAGMENT_TAG = MakePagerV2Fragment.class.getName();

    private BaseAppBarLayout mAppbar;
    private LinearLayout mLayoutInfo;
    private AppCompatTextView mTvWriteCnt;
    private AppCompatTextView mTvIngCnt;

    private AppCompatTextView mTvFinishCnt;
    private AppCompatTextView mTvSellCnt;
    private AppCompatTextView mTvTotalSellCnt;
    private AppCompatTextView mTvTotalCashCnt;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private FloatingActionButton mFab;
    private BaseUIHandler mUiHandler = new BaseUIHandler(this);

    @Override
    protected void BundleData(Bundle bundle) {
        setHasOptionsMenu(true);
    }

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_make_pager;
    }

    @Override
    protected void initLayout(View v)
    {
        mAppbar = (BaseAppBarLayout)v.findViewById(R.id.appbar);
        mAppbar.setOnStateChangeListener(new BaseAppBarLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(BaseAppBarLayout.State toolbarChange) {
                if(toolbarChange == BaseAppBarLayout.State.EXPANDED){ // 펼쳐져 있을때
                    showFab();
                }else{ // 접혀 있을때
                    hideFab();
                }
            }
        });
        mLayoutInfo = (LinearLayout)v.findViewById(R.id.layout_info);
        mTvWriteCnt = (AppCompatTextView)v.findViewById(R.id.tv_write_cnt);
        mTvIngCnt = (AppCompatTextView)v.findViewById(R.id.tv_ing_cnt);
        mTvFinishCnt = (AppCompatTextView)v.findViewById(R.id.tv_finish_cnt);
        mTvSellCnt = (AppCompatTextView)v.findViewById(R.id.tv_sell_cnt);
        mTvTotalSellCnt = (AppCompatTextView)v.findViewById(R.id.tv_total_sell_cnt);
        mTvTotalCashCnt = (AppCompatTextView)v.findViewById(R.id.tv_total_cash_cnt);
        mTabLayout = (TabLayout)v.findViewById(R.id.tab_layout);

        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager)v.findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(5);

        Bundle data = new Bundle();
        data.putStringArray("poll_state",new String[]{String.valueOf(0)});
        MakeV2Fragment first = new MakeV2Fragment();
        first.setArguments(data);
        mPagerAdapter.addFragment(first,"작성중");

        data = new Bundle();
        data.putStringArray("poll_state",new String[]{String.valueOf(4)});
        MakeV2Fragment second = new MakeV2Fragment();
        second.setArguments(data);
        mPagerAdapter.addFragment(second,"검토중");

        data = new Bundle();
        data.putStringArray("poll_state",new String[]{String.valueOf(3)});
        MakeV2Fragment three = new MakeV2Fragment();
        three.setArguments(data);
        mPagerAdapter.addFragment(three,"결제대기");

        data = new Bundle();
        data.putStringArray("poll_state",new String[]{String.valueOf(1)});
        MakeV2Fragment four = new MakeV2Fragment();
        four.setArguments(data);
        mPagerAdapter.addFragment(four,"진행중");

        data = new Bundle();
        data.putStringArray("poll_state",new String[]{String.valueOf(2)});
        MakeV2Fragment five = new MakeV2Fragment();
        five.setArguments(data);
        mPagerAdapter.addFragment(five,"완료");

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mFab = (FloatingActionButton) v.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        requestInfo();

        if ((getArguments() != null)
                && (getArguments().getString("index") != null)) {
            getArguments().remove("index");
        }
    }

    public void gcmAction(){
        refreshPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources) {
        if(resources[0] instanceof ResMakeInfo){
            ResMakeInfo resMakeInfo = (ResMakeInfo)resources[0];
            JSONObject parseData = resMakeInfo.getParseData();

            mTvWriteCnt.setText(JSONParser.getStringDecimalFormat(parseData,"poll_write","-") + "건");
            mTvIngCnt.setText(JSONParser.getStringDecimalFormat(parseData,"poll_ing","-") + "건");
            mTvFinishCnt.setText(JSONParser.getStringDecimalFormat(parseData,"poll_finish","-") + "건");
            mTvSellCnt.setText(JSONParser.getStringDecimalFormat(parseData,"market_reg_cnt","-") + "건");
            mTvTotalSellCnt.setText(JSONParser.getStringDecimalFormat(parseData,"sell_cnt","-") + "건");
            mTvTotalCashCnt.setText(JSONParser.getStringDecimalFormat(parseData,"sell_price","-") + "캐시");
            refreshPager();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int responeCode, String strMessage) { }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int respone, String result) { }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                selectMake();
                break;
            default:
                break;
        }
    }

    private void selectMake() {
        Intent intent = new Intent(getActivity(), SummaryNewV2Activity.class);
        startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
    }

    private void selectMakeQuestion(String poll_idx){
        if(poll_idx != null) {
            Intent intent = new Intent(getActivity(), QuestionMakeV2Activity.class);
            intent.putExtra("isFirst", true);
            intent.putExtra("poll_idx",poll_idx);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        }else{
            refreshPager();
        }
    }

    public void requestInfo(){
        ResMakeInfo resMakeInfo = new ResMakeInfo();
        resMakeInfo.setParameter(UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(),getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resMakeInfo);
    }

    private void refreshPager(){
        for(int i = 0; i< mPagerAdapter.getCount();i++){
            MakeV2Fragment makeV2Fragment = (MakeV2Fragment) mPagerAdapter.getItem(i);
            makeV2Fragment.refreshList();
        }
    }

    public void showFab(){
        if(mFab != null) {
            mFab.show(true);
        }
    }

    public void hideFab(){
        if(mFab != null) {
            mFab.hide(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TNConstants.Request.REQ_REFRESH) {
            if (resultCode == TNConstants.Result.RES_OK) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = mUiHandler.obtainMessage(4);
                        msg.sendToTarget();
                    }
                },100);
            }else if(resultCode == TNConstants.Result.RES_NEXT) {
                selectMakeQuestion(data.getStringExtra("poll_idx"));
            }
        }
    }

    public void handleMessage(Message msg) {
        switch(msg.what){
            case 4:
                requestInfo();
                break;
            default:
                break;
        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> mFragments;
        private ArrayList<String> mTitleList;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<BaseFragment>();
            mTitleList = new ArrayList<String>();
        }

        public void addFragment(BaseFragment fragment, String title) {
            mFragments.add(fragment);
            mTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 페이지 프래그먼트를 유지하기 위해 제거하지 않음
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mFragments.set(position, (BaseFragment) item);
            return item;
        }

        public void clearFragment() {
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
    }
}

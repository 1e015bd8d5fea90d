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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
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
public class MakePagerV3Fragment extends BaseFragment
        implements TNHttpMultiPartTask.onHttpNetResultListener ,View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public final static String FRAGMENT_TAG = MakePagerV3Fragment.class.getName();

    private AppCompatTextView mTvTotalSellCnt;
    private AppCompatTextView mTvTotalCashCnt;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private FloatingActionButton mFab;
    /**
     * Created with this fragment. The delayed message posted in onActivityResult uses what 4, the
     * one case handleMessage acts on.
     */
    private BaseUIHandler mUiHandler = new BaseUIHandler(this);

    @Override
    protected void BundleData(Bundle bundle) {
        // Without this flag the host would not call onCreateOptionsMenu here, so the menu.clear
        // there would never run.
        setHasOptionsMenu(true);
    }

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_make_pager_v3;
    }

    @Override
    protected void initLayout(View v)
    {
        mTvTotalSellCnt = (AppCompatTextView)v.findViewById(R.id.tv_total_sell_cnt);
        mTvTotalCashCnt = (AppCompatTextView)v.findViewById(R.id.tv_total_cash_cnt);
        mTabLayout = (TabLayout)v.findViewById(R.id.tab_layout);

        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager)v.findViewById(R.id.view_pager);
        // With five pages, a limit of 5 keeps every page alive on either side of the current one
        // instead of recreating it on swipe.
        mViewPager.setOffscreenPageLimit(5);
        // Registered so that onPageSelected can bring the button back whenever the user changes
        // tabs.
        mViewPager.addOnPageChangeListener(this);

        // Each page gets a one-element "poll_state" string array. The order of the addFragment
        // calls fixes the tab positions, and state codes do not follow them: tabs 0 to 4 hold
        // codes 0, 4, 3, 1, 2.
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

        // Replaces each tab's default label with the tab_custom layout. The subtitle starts empty
        // until counts arrive. The switch maps each position to the title given to addFragment for
        // that position, so the two must change together.
        for(int i=0;i<mTabLayout.getTabCount();i++) {
            switch (i) {
                case 4:
                    mTabLayout.getTabAt(i).setCustomView(getTabView("완료",""));
                    break;
                case 3:
                    mTabLayout.getTabAt(i).setCustomView(getTabView("진행중",""));
                    break;
                case 2:
                    mTabLayout.getTabAt(i).setCustomView(getTabView("결제대기",""));
                    break;
                case 1:
                    mTabLayout.getTabAt(i).setCustomView(getTabView("검토중",""));
                    break;
                case 0:
                    mTabLayout.getTabAt(i).setCustomView(getTabView("작성중",""));
                    break;
            }
        }

        mFab = (FloatingActionButton) v.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
    }

    /**
     * Inflates without a parent, so layout params from the root of tab_custom are not applied
     * here; the tab sets up its own container.
     */
    private View getTabView(String title,String subTitle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom, null);

        TextView tvTitle = (TextView)view.findViewById(R.id.row_title);
        tvTitle.setText(title);

        TextView tvSubTitle = (TextView)view.findViewById(R.id.row_subtitle);
        tvSubTitle.setText(subTitle);

        return view;
    }

    @Override
    protected void initRequest() {
        requestInfo();

        // "index" carries a push-style key. It is removed before acting so a later initRequest
        // does not replay it, and gcmAction only runs when the key was present.
        if (getArguments() != null) {
            String key = getArguments().getString("index");
            if (key != null) {
                getArguments().remove("index");
                gcmAction(key);
            }
        }
    }

    /**
     * Only key "4" has an effect, and it reloads the page lists only; any other key is ignored and
     * the counters are untouched.
     */
    public void gcmAction(String key){
        switch (key) {
            case "4":
                refreshPager();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so this tab shows
        // an empty options menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources) {
        // Only the first resource is checked; other types leave the screen unchanged. Each count
        // falls back to "-" when the key cannot be formatted. For example, if poll_ing formats as
        // 7, tab 3's title becomes its label, a newline, then 7 and the count suffix.
        if(resources[0] instanceof ResMakeInfo){
            ResMakeInfo resMakeInfo = (ResMakeInfo)resources[0];
            JSONObject parseData = resMakeInfo.getParseData();

            mPagerAdapter.setTitle(0,"작성중\n" + JSONParser.getStringDecimalFormat(parseData,"poll_write","-") + "건");
            mPagerAdapter.setTitle(1,"검토중\n" + JSONParser.getStringDecimalFormat(parseData,"poll_file","-") + "건");
            mPagerAdapter.setTitle(2,"결제대기\n" + JSONParser.getStringDecimalFormat(parseData,"poll_notpay","-") + "건");
            mPagerAdapter.setTitle(3,"진행중\n" + JSONParser.getStringDecimalFormat(parseData,"poll_ing","-") + "건");
            mPagerAdapter.setTitle(4,"완료\n" + JSONParser.getStringDecimalFormat(parseData,"poll_finish","-") + "건");
            // The TabLayout set up with this pager rebuilds its tabs from the adapter when
            // notified, which discards the custom views. That is why the loop below runs after
            // this call and re-applies them with the counts as subtitles.
            mPagerAdapter.notifyDataSetChanged();

            // Keys map to positions as follows: 0 poll_write, 1 poll_file, 2 poll_notpay, 3
            // poll_ing, 4 poll_finish. These must stay in step with the setTitle calls above.
            for(int i=0;i<mTabLayout.getTabCount();i++) {
                switch (i) {
                    case 4:
                        mTabLayout.getTabAt(i).setCustomView(getTabView("완료",JSONParser.getStringDecimalFormat(parseData,"poll_finish","-") + "건"));
                        break;
                    case 3:
                        mTabLayout.getTabAt(i).setCustomView(getTabView("진행중",JSONParser.getStringDecimalFormat(parseData,"poll_ing","-") + "건"));
                        break;
                    case 2:
                        mTabLayout.getTabAt(i).setCustomView(getTabView("결제대기",JSONParser.getStringDecimalFormat(parseData,"poll_notpay","-") + "건"));
                        break;
                    case 1:
                        mTabLayout.getTabAt(i).setCustomView(getTabView("검토중",JSONParser.getStringDecimalFormat(parseData,"poll_file","-") + "건"));
                        break;
                    case 0:
                        mTabLayout.getTabAt(i).setCustomView(getTabView("작성중",JSONParser.getStringDecimalFormat(parseData,"poll_write","-") + "건"));
                        break;
                }
            }

            mTvTotalSellCnt.setText(JSONParser.getStringDecimalFormat(parseData,"sell_cnt","-") + "건");
            mTvTotalCashCnt.setText(JSONParser.getStringDecimalFormat(parseData,"sell_price","-") + "캐시");
            // The pages reload after the counts so that both reflect the same refresh.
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

    /**
     * Uses REQ_REFRESH so the outcome lands in onActivityResult. RES_OK reloads the counts, and
     * RES_NEXT continues into the question editor.
     */
    private void selectMake() {
        Intent intent = new Intent(getActivity(), SummaryNewV2Activity.class);
        startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
    }

    /**
     * A null poll_idx only reloads the pages. Otherwise the editor opens with isFirst true and the
     * same request code, so its result loops back through onActivityResult.
     */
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

        // Results come back through this fragment's listener callbacks. The task also receives the
        // fragment manager along with the activity.
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(),getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resMakeInfo);
    }

    private void refreshPager(){
        // Casts every page to MakeV2Fragment, so no other fragment type may be added to the
        // adapter.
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
        // On RES_OK the reload is deferred by 100 ms through mUiHandler rather than called
        // directly. Any other request or result code is ignored.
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
            // Shows the button before reloading, since a scroll may have hidden it while the
            // started activity was open.
            case 4:
                showFab();
                requestInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        showFab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds two parallel lists indexed by page position: fragments and titles. addFragment appends
     * to both so they stay the same length, and getCount uses the fragment list.
     */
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

        /**
         * Positions past the end are ignored instead of throwing. The tab strip only picks up the
         * new text after notifyDataSetChanged.
         */
        public void setTitle(int position, String title) {
            if(position < mTitleList.size()) {
                mTitleList.set(position, title);
            }
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * Skipping super means FragmentStatePagerAdapter never removes or saves a page's state, so
         * each page stays attached once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 페이지 프래그먼트를 유지하기 위해 제거하지 않음
        }

        /**
         * The fragment manager may return an existing or restored instance instead of the listed
         * one. Storing it lets getItem and refreshPager reach the page that is actually shown.
         */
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

/*
 * Shows the full results of a purchased survey: a header row with progress and counts, and one tab
 * page per question. refreshList empties the pager and sends a ResQuestionResult request for
 * mPollIdx. onHttpNetSuccessEvent fills the header from the reply and builds a BuyDetailFragment
 * for each entry of question_array, which PagerAdapter serves to the ViewPager and its TabLayout.
 * Once the output menu item is shown, tapping it sends a ResMarketOutput request, and a successful
 * reply opens a message dialog. Both requests report to the same listener, which branches on the
 * type of resource[0].
 */
package ralnonix.surveybilly.main.market.buy.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketOutput;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 구매한 설문의 상세 결과
 * 문항별로 페이지를 구성한다.
 */
public class BuyDetailPagerFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener {
    public static final String FRAGMENT_TAG = BuyDetailPagerFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private CircularProgressBar mProgress;
    private AppCompatTextView mTvCnt, mTvStatus;
    private AppCompatTextView mTvTitle, mTvPrice, mTvQuestionCnt, mTvAttendCnt;

    private LinearLayout mLayoutSell;
    private AppCompatTextView mTvMarketSell;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;


    /**
     * Survey id taken from the "poll_idx" argument; it is sent with both requests and handed to
     * every question page.
     */
    private String mPollIdx;
    /**
     * Taken from the "isFinish" argument; onCreateOptionsMenu uses it as the output item's first
     * visibility.
     */
    private boolean isFinish;


    /**
     * 생성자
     */
    public BuyDetailPagerFragment() {

    }


    @Override
    protected int inflateLayout() {
        return R.layout.fragment_market_buy_detail_pager;
    }


    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // 옵션메뉴를 사용한다.
        setHasOptionsMenu(true);

        // Without arguments both fields keep their defaults: mPollIdx stays null and isFinish
        // stays false.
        if (getArguments() != null) {
            mPollIdx = getArguments().getString("poll_idx");
            isFinish = getArguments().getBoolean("isFinish");
        }
    }



    @Override
    protected void initLayout(View v) {
        // The casts to BaseAppCompatActivity mean this fragment only works inside such an
        // activity; any other host throws ClassCastException here.
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }


        //Poll Row
        mProgress = (CircularProgressBar) v.findViewById(R.id.row_progress);
        mTvCnt = (AppCompatTextView) v.findViewById(R.id.row_cnt);
        mTvStatus = (AppCompatTextView) v.findViewById(R.id.row_status);

        mTvTitle = (AppCompatTextView) v.findViewById(R.id.row_title);
        mTvPrice = (AppCompatTextView) v.findViewById(R.id.row_price);
        mTvQuestionCnt = (AppCompatTextView) v.findViewById(R.id.row_question_cnt);
        mTvAttendCnt = (AppCompatTextView) v.findViewById(R.id.row_attent_cnt);

        mLayoutSell = (LinearLayout) v.findViewById(R.id.layout_sell);
        mTvMarketSell = (AppCompatTextView) v.findViewById(R.id.row_market_sell);
        mTvMarketSell.setOnClickListener(this);
        mTvMarketSell.setVisibility(View.GONE);

        // 탭 뷰 페이지 목록
        mTabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        // 탭 뷰 페이저
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        // setupWithViewPager reads its tab titles from the adapter's getPageTitle and rebuilds the
        // tabs when the adapter notifies, so the adapter is attached first.
        mViewPager.setAdapter(mPagerAdapter);

        // 탭 목록과 뷰 페이지 연결
        mTabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Null until onCreateOptionsMenu runs, which starts the item as BuyFragment's "isFinish" says
     * (a result that came first finds it null); a result then shows it for poll_state 2.
     */
    private MenuItem mItemSelectOutput;


    /**
     * refreshList uses mPagerAdapter, so it depends on initLayout having created it.
     */
    @Override
    protected void initRequest() {
        // 리스트를 가져온다.
        refreshList();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_question_result, menu);

        super.onCreateOptionsMenu(menu, inflater);

        // An item with an action view does not reach onOptionsItemSelected, so the click listener
        // goes on the action view's layout and the tap arrives in onClick.
        mItemSelectOutput = menu.findItem(R.id.action_output);
        mItemSelectOutput.setVisible(isFinish);
        LinearLayout layout = (LinearLayout) mItemSelectOutput.getActionView().findViewById(R.id.opt_result_output);
        layout.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes the whole host activity rather than leaving only this fragment.
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opt_result_output:
                requestOutput();
                break;
            default:
                break;
        }
    }


    /**
     * 목록 갱신
     */
    private void refreshList() {
        // clearFragment does not notify the adapter, so the ViewPager only learns the new page
        // count at notifyDataSetChanged in onHttpNetSuccessEvent.
        mPagerAdapter.clearFragment();
        requestList();
    }


    private void requestList() {
        ResQuestionResult resource = new ResQuestionResult();
        resource.setParameter(mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(this.getActivity(), getFragmentManager());
        // Both request types report to this fragment, and onHttpNetSuccessEvent tells them apart
        // by the class of resource[0].
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    private void requestOutput() {
        ResMarketOutput resource = new ResMarketOutput();
        // Sends the member idx from the UserInfo singleton together with the survey id.
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(this.getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        if (resource[0] instanceof ResQuestionResult) {
            ResQuestionResult params = (ResQuestionResult) resource[0];
            JSONObject json = params.getParseData();

            // Only 1 (in progress) and 2 (done) change the header. Any other value, such as -1,
            // leaves the progress bar and status text as they were.
            int status = JSONParser.getInt(json, "poll_state", -1);
            switch (status) {
                case 1 :    // 진행중
                    if (mItemSelectOutput != null) {
                        mItemSelectOutput.setVisible(false);
                    }
                    // The bar and its label both come from ing_percent. For example, 42.5 fills
                    // the bar to 42.5, and the label shows that value formatted with "%" appended.
                    mProgress.setProgress(JSONParser.getFloat(json, "ing_percent", 0));
                    mTvCnt.setVisibility(View.VISIBLE);
                    mTvCnt.setText(JSONParser.getStringDecimalFormat(json, "ing_percent") + "%");
                    mTvStatus.setText("진행중");
                    break;
                case 2 :    // 완료
                    if (mItemSelectOutput != null) {
                        mItemSelectOutput.setVisible(true);
                    }
                    mProgress.setProgress(100);
                    // When the survey is done the percent label is hidden, and the bar is set to
                    // 100 whatever ing_percent says.
                    mTvCnt.setVisibility(View.GONE);
                    mTvStatus.setText("완료");
                    break;
                default :
                    break;
            }

            mTvTitle.setText(JSONParser.getString(json, "poll_title"));
            mTvPrice.setText(JSONParser.getStringDecimalFormat(json, "selling_price"));
            mTvQuestionCnt.setText(JSONParser.getStringDecimalFormat(json, "poll_question_cnt"));
            mTvAttendCnt.setText(JSONParser.getStringDecimalFormat(json, "response_people_cnt"));

            // question_array holds one object per question. Page i receives its index, the survey
            // id and that single question's JSON as a string under the key "question_array".
            JSONArray array = JSONParser.getArray(json, "question_array");
            Bundle bundle;
            BuyDetailFragment fragment;
            for (int i = 0; i < array.length(); i++) {
                json = JSONParser.getArrayItem(array, i);

                bundle = new Bundle();
                bundle.putInt("page_position", i);
                bundle.putString("poll_idx", mPollIdx);
                bundle.putString("question_array", json.toString());

                fragment = new BuyDetailFragment();
                fragment.setArguments(bundle);

                // The tab title is question_num with the 문항 suffix, so question_num 3 gives "3문항".
                mPagerAdapter.addFragment(fragment, JSONParser.getString(json, "question_num") + "문항");
            }

            // This makes the ViewPager re-read the count and, through setupWithViewPager, the
            // TabLayout rebuild its tabs from the titles.
            mPagerAdapter.notifyDataSetChanged();

            // 모든 문항 페이지를 유지한다.
            mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        }

        // Success of the export request only shows a single-button dialog saying the results were
        // sent to the registered e-mail.
        if (resource[0] instanceof ResMarketOutput) {
            ResMarketOutput params = (ResMarketOutput) resource[0];
            JSONObject json = params.getParseData();

            Bundle bundle = new Bundle();
            bundle.putString("dialog_msg", "등록된 E-mail로 설문결과를 전송하였습니다.");

            MsgSingleDialog dialog = new MsgSingleDialog();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog_single");
        }
    }


    /**
     * Failures cause no change on screen here.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int network_state, String data) {
    }


    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int network_state, String data) {
    }


    /**
     * 설문 조사 문항 페이저
     * 설문 하나당 여러개의 문항(질문)이 존재한다.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Parallel lists in which index i of mFragments and index i of mTitleList describe the
         * same page; addFragment and clearFragment keep them the same length.
         */
        private ArrayList<BaseFragment> mFragments = new ArrayList<>();
        private ArrayList<String> mTitleList = new ArrayList<>();


        public PagerAdapter(FragmentManager f) {
            super(f);
        }


        public void addFragment(BaseFragment f, String title) {
            mFragments.add(f);
            mTitleList.add(title);
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating a new one, so each page keeps the
            // arguments set in onHttpNetSuccessEvent.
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
         * 액자들을 지운다.
         */
        public void clearFragment() {
            mFragments.clear();
            mTitleList.clear();
        }


        /**
         * Leaving out the super call keeps each page fragment in the FragmentManager instead of
         * removing it and saving its state, which matches the offscreen limit that keeps all
         * question pages alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 페이지를 제거하지 않고 유지한다.
        }

    }


}

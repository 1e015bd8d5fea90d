package ralnonix.surveybilly.main.make.result;

import android.app.Activity;
import android.content.Intent;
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
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.main.make.post.QuestionSellReadyActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketUpload;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionOutput;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionResult;
import ralnonix.surveybilly.network.http.resource.data.ResSellPossible;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 설문조사 결과 뷰페이저
 */
public class QuestionResultPagerFragment extends BaseFragment implements
        TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener {
    public static final String FRAGMENT_TAG = QuestionResultPagerFragment.class.getName();

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private MenuItem mItemSelectOutput;

    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvPrice;
    private AppCompatTextView mTvQuestionCnt;
    private AppCompatTextView mTvAttendCnt;

    private CircularProgressBar mProgress;
    private AppCompatTextView mTvCnt;
    private AppCompatTextView mTvStatus;

    private LinearLayout mLayoutSell;
    private AppCompatTextView mTvMarketStatus;
    private AppCompatTextView mTvMarketSell;

    private boolean isFinish;
    private boolean isBuy;

    private String mPollIdx;

    /**
    protected void BundleData(Bundle bundle)
     * @param bundle
     * setHasOptionsMenu(true)
     * 변수
     */
    @Override
    protected void BundleData(Bundle bundle) {
        // Without this, onCreateOptionsMenu is never called and the output item is never set up.
        setHasOptionsMenu(true);

        if(getArguments() != null) {
            mPollIdx = getArguments().getString("poll_idx");
            isFinish = getArguments().getBoolean("isFinish");
            isBuy = getArguments().getBoolean("isBuy");
        }
    }

    /**
    protected void initLayout(View v)
     * @param v
     * 각종 뷰 할당
     */
    @Override
    protected void initLayout(View v) {
        // The toolbar becomes the action bar so the home-up arrow sends android.R.id.home to
        // onOptionsItemSelected.
        mToolbar = v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();
        if(mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mProgress = v.findViewById(R.id.row_progress);
        mTvCnt = v.findViewById(R.id.row_cnt);
        mTvStatus = v.findViewById(R.id.row_status);
        mTvTitle = v.findViewById(R.id.row_title);
        mTvPrice = v.findViewById(R.id.row_price);
        mTvQuestionCnt = v.findViewById(R.id.row_question_cnt);
        mTvAttendCnt = v.findViewById(R.id.row_attent_cnt);

        mLayoutSell = v.findViewById(R.id.layout_sell);
        mTvMarketStatus = v.findViewById(R.id.row_market_status);
        // isFinish comes from the arguments read in BundleData. For an unfinished survey the sell
        // area starts hidden.
        if(isFinish == false) {
            mLayoutSell.setVisibility(View.GONE);
        }
        mTvMarketSell = v.findViewById(R.id.row_market_sell);
        mTvMarketSell.setOnClickListener(this);
        // Stays hidden until a sell-possible reply decides which action to show.
        mTvMarketSell.setVisibility(View.GONE);

        mTabLayout = v.findViewById(R.id.tab_layout);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    /**
    protected void initRequest()
     * 서버 전송 시작
     */
    @Override
    protected void initRequest() {
        refreshList();
    }

    /**
    protected int inflateLayout()
     * @return
     * 레이아웃 연결
     */
    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_result_pager;
    }

    /**
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
     * @param menu
     * @param inflater
     * 상단 메뉴 설정
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_question_result, menu);
        super.onCreateOptionsMenu(menu, inflater);

        mItemSelectOutput = menu.findItem(R.id.action_output);
        // Shown for a survey opened as finished, since the result may arrive before this menu;
        // a result with poll_state 1 or 2 sets it again.
        mItemSelectOutput.setVisible(isFinish);
        View layoutView = mItemSelectOutput.getActionView();
        // Clicks on an item's action view do not reach onOptionsItemSelected, so the inner layout
        // gets its own listener.
        LinearLayout item = layoutView.findViewById(R.id.opt_result_output);
        item.setOnClickListener(this);
    }

    /**
    public boolean onOptionsItemSelected(MenuItem item)
     * @param item
     * @return
     * 상단 메뉴 선택
     * 왼족 상단 백버튼 클릭시
     * 화면 전환
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
    public void onClick(View view)
     * @param view
     * 각종 버튼 클릭시
     * 버튼별
     * 화면 전환
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.opt_result_output:
                requestOutput();
                break;
            case R.id.row_market_sell:
                // The selected state marks a survey that is already on the market. It is set only
                // when the sell-possible reply is handled.
                if(mTvMarketSell.isSelected()) {
                    selectMarketSellCancel();
                } else {
                    selectMarketSell();
                }
                break;
        }
    }

    /**
    private void requestSellPossible()
     * 서버측 데이터 송신
     * 설문 종료시 설문 마켓 등록 가능 유무 파라미터
     */
    private void requestSellPossible() {
        ResSellPossible http = new ResSellPossible();
        http.setParameter(
                UserInfo.getInstance().getMemberIdx(),
                mPollIdx
        );

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, http);
    }

    /**
    private void refreshList()
     * 설문 결과 리스트 갱신
     */
    private void refreshList() {
        // Clears the old pages first so the reloaded question_array replaces the tabs instead of
        // adding to them. The pager is told at once so its page count stays in step.
        mPagerAdapter.clearFragment();
        mPagerAdapter.notifyDataSetChanged();
        requestList();
    }

    /**
    private void requestList()
     * 서버측 데이터 송신
     * 설문 결과 파라미터
     */
    private void requestList() {
        ResQuestionResult http = new ResQuestionResult();
        http.setParameter(
                mPollIdx
        );

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, http);
    }

    /**
    private void requestOutput()
     * 서버측 데이터 송신
     * 설문 결과 E-mail 전송 파라미터
     */
    private void requestOutput() {
        ResQuestionOutput http = new ResQuestionOutput();
        http.setParameter(
                UserInfo.getInstance().getMemberIdx(),
                mPollIdx
        );

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, http);
    }

    /**
    private void selectMarketSell()
     * 설문 판매 마켓 등록 화면 전환
     */
    private void selectMarketSell() {
        Intent intent = new Intent(getActivity(), QuestionSellReadyActivity.class);
        intent.putExtra("poll_idx", mPollIdx);
        intent.putExtra("question_info", String.valueOf(mTvMarketSell.getTag()));
        // 1213 must match the case in onActivityResult, or the result is ignored.
        startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
    }

    /**
    private void selectMarketSellCancel()
     * 설문 판매 마켓 등록 취소 팝업창 출력
     * 선택시 서버와 데이터 송신 이벤트로 연결
     */
    private void selectMarketSellCancel() {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_msg", "마켓에서 내리시겠습니까?");
        final MsgDialog dialog = new MsgDialog();
        dialog.setArguments(bundle);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... resultObj) {
                // A Boolean true starts the cancel request and false closes the dialog. Empty or
                // non-Boolean results are ignored.
                if(resultObj.length > 0) {
                    if(resultObj[0] instanceof Boolean) {
                        if((Boolean)resultObj[0]) {
                            requestMarketUploadCancel();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog_sell_cancel");
    }

    /**
    private void requestMarketUploadCancel()
     * 서버측 데이터 송신
     * 설문 판매 마켓 등록 취소 파라미터
     */
    private void requestMarketUploadCancel() {
        ResMarketUpload http = new ResMarketUpload();
        // Uses the upload resource with "N" and empty or zero values to take the survey off the
        // market.
        http.setParameter(
                UserInfo.getInstance().getMemberIdx(),
                mPollIdx,
                "N",
                "",
                "0",
                ""
        );

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, http);
    }

    /**
    public void onHttpNetSuccessEvent(BaseHttpResource[] params)
     * @param params
     * 서버측 데이터 수신 성공 리스너
     * 수신받은 종류별
     * 데이터 후속 처리
     */
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] params) {
        // Each request sends exactly one resource, so only params[0] is checked. The checks are
        // separate ifs, but each resource type matches only one of them.
        if(params[0] instanceof ResSellPossible) {
            JSONObject obj = ((ResSellPossible)params[0]).getParseData();
            // A missing reg_market_yn counts as "N". The check ignores case, so "y" also means
            // registered.
            if("Y".equalsIgnoreCase(JSONParser.getString(obj, "reg_market_yn", "N"))) {
                mTvMarketSell.setSelected(true);
                mTvMarketSell.setText("마켓에서 내리기");
                mTvMarketStatus.setVisibility(View.VISIBLE);
                mLayoutSell.setVisibility(View.VISIBLE);
                mTvMarketSell.setVisibility(View.VISIBLE);
                // The whole response object is kept as the tag. selectMarketSell passes it on as
                // JSON text.
                mTvMarketSell.setTag(obj);
            } else if(mTvAttendCnt.getText().toString().equals("0") == false) {
                mTvMarketSell.setSelected(false);
                mTvMarketSell.setText("마켓에 올리기");
                mTvMarketStatus.setVisibility(View.GONE);
                mLayoutSell.setVisibility(View.GONE);
                mTvMarketSell.setVisibility(View.VISIBLE);
                mTvMarketSell.setTag(obj);
            }
        }

        if(params[0] instanceof ResQuestionResult) {
            JSONObject obj = ((ResQuestionResult)params[0]).getParseData();
            // A missing poll_state reads as -1. Any state other than 1 or 2 leaves the progress,
            // status and menu unchanged, but the fields below are still filled.
            switch (JSONParser.getInt(obj, "poll_state", -1)) {
                // 진행중
                case 1:
                    // The reply can arrive before the options menu is created, and the item stays
                    // null until then.
                    if(mItemSelectOutput != null) {
                        mItemSelectOutput.setVisible(false);
                    }
                    mProgress.setColor(TNUtils.getColor(getActivity(), R.color.color_5b84c1));
                    mProgress.setProgress(JSONParser.getFloat(obj, "ing_percent", 0f));

                    mTvCnt.setVisibility(View.VISIBLE);
                    mTvCnt.setTextColor(TNUtils.getColor(getActivity(), R.color.color_5b84c1));
                    mTvCnt.setText(JSONParser.getStringDecimalFormat(obj, "ing_percent") + "%");

                    mTvStatus.setTextColor(TNUtils.getColor(getActivity(), R.color.color_5b84c1));
                    mTvStatus.setText("진행중");
                    break;
                // 완료
                case 2:
                    if(mItemSelectOutput != null) {
                        mItemSelectOutput.setVisible(true);
                    }
                    mProgress.setColor(TNUtils.getColor(getActivity(), R.color.color_4c5374));
                    // A completed survey always shows a full ring, whatever ing_percent says.
                    mProgress.setProgress(100f);

                    mTvCnt.setVisibility(View.GONE);
                    mTvCnt.setTextColor(TNUtils.getColor(getActivity(), R.color.color_4c5374));

                    mTvStatus.setTextColor(TNUtils.getColor(getActivity(), R.color.color_4c5374));
                    mTvStatus.setText("완료");

                    // Whether the survey can be sold is only asked once the survey is complete.
                    requestSellPossible();
                    break;
            }

            mTvTitle.setText(JSONParser.getString(obj, "poll_title"));

            mTvPrice.setText(JSONParser.getStringDecimalFormat(obj, "selling_price"));
            mTvQuestionCnt.setText(JSONParser.getStringDecimalFormat(obj, "poll_question_cnt"));
            mTvAttendCnt.setText(JSONParser.getStringDecimalFormat(obj, "response_people_cnt"));

            JSONArray questionArray = JSONParser.getArray(obj, "question_array");
            for (int index = 0; index < questionArray.length(); index++) {
                JSONObject question = JSONParser.getArrayItem(questionArray, index);

                Bundle newArgs = new Bundle();
                // The page index and one question's JSON go to each page. The tab title is
                // question_num followed by "문항", e.g. "3문항".
                newArgs.putInt("page_position", index);
                newArgs.putString("poll_idx", mPollIdx);
                newArgs.putString("question_array", question.toString());

                QuestionResultFragment fragment = new QuestionResultFragment();
                fragment.setArguments(newArgs);

                mPagerAdapter.addFragment(
                        fragment,
                        JSONParser.getString(question, "question_num") + "문항"
                );
            }
            mPagerAdapter.notifyDataSetChanged();
            // Keeps every question page alive, however many there are. ViewPager treats a limit
            // below 1 as 1, so a survey with no questions still works.
            mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        }

        if(params[0] instanceof ResQuestionOutput) {
            ((ResQuestionOutput)params[0]).getParseData();

            Bundle bundle = new Bundle();
            bundle.putString("dialog_msg", "등록된 E-mail로 설문결과를 전송하였습니다.");
            MsgSingleDialog dialog = new MsgSingleDialog();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog_single");
        }

        if(params[0] instanceof ResMarketUpload) {
            ((ResMarketUpload)params[0]).getParseData();

            // Reloads everything so the market button is rebuilt from the server's new state.
            refreshList();
        }
    }

    /**
    public void onHttpNetFailEvent(BaseHttpResource resource, int resCode, String resMsg)
     * @param resource
     * @param resCode
     * @param resMsg
     * 서버측 데이터 로드 실패 리스너
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int resCode, String resMsg) {

    }

    /**
    public void onHttpDebugEvent(BaseHttpResource resource, int resCode, String resultMsg)
     * @param resource
     * @param resCode
     * @param resultMsg
     * 서버측 데이터 디버깅 리스너
     */
    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int resCode, String resultMsg) {

    }

    /**
    public void onActivityResult(int requestCode, int resultCode, Intent data)
     * @param requestCode
     * @param resultCode
     * @param data
     * 엑티비티 결과 리스너
     * 목록 갱신
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TNConstants.Request.REQ_REFRESH:
                if(resultCode == Activity.RESULT_OK) {
                    // 5101 tells the caller of this activity that the market state changed. It is
                    // sent only when the sell screen returns RESULT_OK.
                    getActivity().setResult(TNConstants.Result.RES_OK);
                    refreshList();
                }
                break;
        }
    }

    /**
     * public class PagerAdapter extends FragmentStatePagerAdapter
     * 페이저 어뎁터
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Pages are never destroyed (destroyItem is empty), and this list is the only source for
         * getItem and getCount. The two lists stay the same length because addFragment and
         * clearFragment always change both together.
         */
        private ArrayList<BaseFragment> mFragments = new ArrayList<>();
        private ArrayList<String> mTitleList = new ArrayList<>();

        /**
        public PagerAdapter(FragmentManager fm)
         * @param fm
         * 변수
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
        public void addFragment(BaseFragment fragment, String title)
         * @param fragment
         * @param title
         * 각종 BaseFragment 관리 리스트 변수 관리
         */
        public void addFragment(BaseFragment fragment, String title) {
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        /**
        @Override
        public CharSequence getPageTitle(int position)
         * @param position
         * @return
         * 페이지 제목 반환
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
        public void clearFragment()
         * 각종 BaseFragment 관리 변수 리스트 초기화
         */
        public void clearFragment() {
            mFragments.clear();
            mTitleList.clear();
        }

        /**
        @Override
        public Fragment getItem(int position)
         * @param position
         * @return
         * 해당 항목 Fragment 호출
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
        @Override
        public int getCount()
         * @return
         * 각종 BaseFragment 관리 변수 리스트 크기 반환
         */
        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
         * @param container
         * @param position
         * @param object
         * 항목을 제거하지 않음
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {}
    }
}

/*
 * Shows a member's current cash, bill and total balances, and hosts two paged history lists (cash
 * and bill) in a ViewPager whose tabs and pages follow each other both ways. The balances first
 * come from the "cash_bill_info" JSON argument and are later replaced by the server's answer to
 * requestCashBill. The withdraw button passes the current balance JSON to WithdrawActivity. When
 * that activity returns RESULT_OK, the result is forwarded to this fragment's activity, the
 * balances are fetched again and every attached list reloads from page one. A child list's
 * pull-to-refresh also calls requestCashBill to reload the balances.
 */
package ralnonix.surveybilly.main.profile.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.main.profile.cash.withdraw.WithdrawActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashBill;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CashFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener, ViewPager.OnPageChangeListener {
    public static final String FRAGMENT_TAG = CashFragment.class.getName();

    /**
     * Page indexes in the pager, matching the order in which initLayout adds the two lists; the
     * same numbers go into each list's "type", where CashAdapter reads them as its TAB_CASH and
     * TAB_BILL.
     */
    private static final int TAB_CASH = 0;
    private static final int TAB_BILL = 1;

    //action bar
    private Toolbar mToolbar;

    //ui
    private AppCompatTextView               mTvNowCash, mTvNowBill, mTvTotalMoney;
    private AppCompatTextView               mTabCash, mTabBill;
    private AppCompatButton                 mBtnWithdraw;

    //fragments
    private ViewPager       mViewPager;
    private PagerAdapter    mAdapter;

    /**
     * The latest balance JSON, first from the arguments and then from each requestCashBill
     * response; refreshUI displays it and the withdraw button forwards it.
     */
    private JSONObject      mReceiveObj;
    private int             mViewType = 0;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if(getArguments() != null) {
            try {
                // A malformed string is only logged, leaving mReceiveObj null so that initRequest
                // skips the initial balance display.
                mReceiveObj = new JSONObject(getArguments().getString("cash_bill_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initLayout(View view) {
        //툴바 설정 영역
        mToolbar = view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mTvNowCash = view.findViewById(R.id.tv_now_cash);
        mTvNowBill = view.findViewById(R.id.tv_now_bill);
        mTvTotalMoney = view.findViewById(R.id.tv_total_money);
        mTabCash = view.findViewById(R.id.tab_cash);
        mTabCash.setOnClickListener(this);
        mTabBill = view.findViewById(R.id.tab_bill);
        mTabBill.setOnClickListener(this);
        mBtnWithdraw = view.findViewById(R.id.btn_withdraw);
        mBtnWithdraw.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.view_pager);
        mAdapter = new PagerAdapter(getChildFragmentManager());
        Bundle _bundle;
        //cash list
        _bundle = new Bundle();
        _bundle.putInt("type", TAB_CASH);
        CashListFragment cashListFragment = new CashListFragment();
        cashListFragment.setArguments(_bundle);
        mAdapter.addFragments(cashListFragment);
        //bill list
        _bundle = new Bundle();
        _bundle.putInt("type", TAB_BILL);
        CashListFragment billListFragment = new CashListFragment();
        billListFragment.setArguments(_bundle);
        mAdapter.addFragments(billListFragment);

        mViewPager.setAdapter(mAdapter);
        // Swipes update the tab highlight through onPageSelected, and tab clicks move the pager in
        // onClick, which in turn fires onPageSelected.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void initRequest() {
        //Activity로 넘어온 데이터로 초기화
        if(mReceiveObj != null) {
            refreshUI(mReceiveObj);
        }
        // Only the cash tab is marked here because the pager starts on page 0; later changes go
        // through onChangeSelect.
        mTabCash.setSelected(true);
    }

    private void refreshUI(JSONObject $obj) {
        // Missing keys are shown as 0.
        int cash = JSONParser.getInt($obj, "member_cash", 0);
        int bill = JSONParser.getInt($obj, "member_bill", 0);
        int cal = JSONParser.getInt($obj, "member_cal", 0);
        mTvNowCash.setText(TNUtils.valueToMoney(cash));
        mTvNowBill.setText(TNUtils.valueToMoney(bill));
        mTvTotalMoney.setText(TNUtils.valueToMoney(cal));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_cash:
                mViewPager.setCurrentItem(TAB_CASH);
                break;
            case R.id.tab_bill:
                mViewPager.setCurrentItem(TAB_BILL);
                break;
            case R.id.btn_withdraw:
                Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                // The extra carries whichever balance JSON was loaded last, so WithdrawActivity
                // sees the refreshed figures after any requestCashBill response.
                intent.putExtra("cash_obj", mReceiveObj.toString());
                startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
                break;
        }
    }

    private void onChangeSelect(int position) {
        SLog.LogD("Ace : " + position);
        // Any position other than TAB_CASH highlights the bill tab, so exactly one tab is selected
        // after each page change.
        if(position == TAB_CASH) {
            mTabCash.setSelected(true);
            mTabBill.setSelected(false);
        }
        else {
            mTabCash.setSelected(false);
            mTabBill.setSelected(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onChangeSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the list fragments created in initLayout and returns them by index, so getItem hands
     * back the same instances every time; onActivityResult relies on this to reach the live lists.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<BaseFragment> mFragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragments(BaseFragment fragment) {
            mFragments.add(fragment);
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
        }
    }

    //----------------------------------------------------------------------------------------
    //                                      http
    //----------------------------------------------------------------------------------------
    public void requestCashBill() {
        // Called from onActivityResult and from a child list's pull-to-refresh; the response is
        // handled in onHttpNetSuccessEvent, which replaces mReceiveObj and redraws the balances.
        ResMyCashBill res = new ResMyCashBill();
        res.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        // Only the first resource is checked, which matches the single ResMyCashBill sent by
        // requestCashBill.
        if(res[0] instanceof ResMyCashBill) {
            mReceiveObj = ((ResMyCashBill) res[0]).getParseData();
            refreshUI(mReceiveObj);
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int error_code, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int error_code, String msg) {

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_cash;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TNConstants.Request.REQ_REFRESH && resultCode == Activity.RESULT_OK) {
            // Passing RESULT_OK up lets the screen that opened this one know that the balances
            // changed.
            getActivity().setResult(resultCode);
            requestCashBill();
            //프래그먼트 리스트 다시 갱신
            for(int i = 0; i < mAdapter.getCount(); i++) {
                if(mAdapter.getItem(i).getActivity() != null) {
                    ((CashListFragment) mAdapter.getItem(i)).refreshList();
                }
            }
        }
    }
}

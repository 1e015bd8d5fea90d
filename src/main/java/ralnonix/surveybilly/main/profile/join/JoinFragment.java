/*
 * Shows the member's joined surveys with count and bill totals, and sends three kinds of request
 * through one shared HTTP callback. refreshList resets the adapter and requests ResJoin. Tapping
 * the bill header requests ResMyCashBill and then opens CashActivity. Tapping a row requests
 * ResJoinDetail, stores the reply in the JoinDetailData singleton and opens JoinDetailActivity.
 * onHttpNetSuccessEvent tells the replies apart by the type of the first resource.
 */
package ralnonix.surveybilly.main.profile.join;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.main.profile.cash.CashActivity;
import ralnonix.surveybilly.main.profile.join.detail.JoinDetailActivity;
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailData;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResJoin;
import ralnonix.surveybilly.network.http.resource.data.ResJoinDetail;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashBill;
import ralnonix.surveybilly.tnutils.TNConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, BaseRecyclerListener, View.OnClickListener {

    public static final String FRAGMENT_TAG = JoinFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private JoinAdapter mAdapter;
    private LinearLayout mLayoutBill;
    private AppCompatTextView mTvTotalCnt;
    private AppCompatTextView mTvTotalBill;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;


    @Override
    protected void BundleData(Bundle bundle) {
        // Needed so onOptionsItemSelected receives the toolbar's up button.
        setHasOptionsMenu(true);

        // The fragment is the adapter's listener, so row taps arrive in onRecyclerClick.
        // initLayout and refreshList both use this adapter, so it has to exist before them.
        mAdapter = new JoinAdapter(getFragmentManager(), this);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_profile_join;
    }

    @Override
    protected void initLayout(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is only enabled when a bar exists.
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mLayoutBill = (LinearLayout) v.findViewById(R.id.layout_bill);
        // Clicks on the bill header go to onClick, which requests the cash/bill data.
        mLayoutBill.setOnClickListener(this);
        mTvTotalCnt = (AppCompatTextView) v.findViewById(R.id.tv_total_cnt);
        mTvTotalBill = (AppCompatTextView) v.findViewById(R.id.tv_total_bill);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The spinner is turned off as soon as the request is started. The task runs in
                // the background, so the spinner does not wait for the reply.
                mSwipeLayout.setRefreshing(false);
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initRequest() {
        // First load of the list when the screen starts.
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the host activity instead of navigating elsewhere.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_bill:
                requestCashBill();
                break;
        }
    }

    private void refreshList() {
        // The adapter is refreshed before the request goes out. onHttpNetSuccessEvent only appends
        // rows with addItem and never clears them.
        mAdapter.refresh(mRecyclerView);

        requestList();
    }

    private void requestList() {
        // 내가 참여한 설문 리스트
        ResJoin resource = new ResJoin();
        resource.setParameter(UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void requestCashBill() {
        ResMyCashBill resource = new ResMyCashBill();
        resource.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    @Override
    public void onRecyclerClick(int position, Object... objects) {
        // Only ROW_VIEW rows start a detail request; the ROW_EMPTY placeholder is ignored.
        switch (mAdapter.getItemViewType(position)) {
            case JoinAdapter.TYPE.ROW_VIEW:
                // The row's poll_idx from its stored JSON identifies which survey's detail to
                // fetch.
                requestDetail(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
        }
    }

    private void requestDetail(String pollIdx) {
        ResJoinDetail resource = new ResJoinDetail();
        // The detail request needs both the member index and the survey index.
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), pollIdx);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    private void selectDetail(JSONObject object) {
        // The detail is handed over through the JoinDetailData singleton rather than Intent
        // extras. It is cleared first so values from a previously opened survey do not carry over.
        // It must be filled before startActivity.
        JoinDetailData.getInstance().clear();
        JoinDetailData.getInstance().setPoll_title(JSONParser.getString(object, "poll_title"));
        JoinDetailData.getInstance().setPoll_contents(JSONParser.getString(object, "poll_contents"));
        JoinDetailData.getInstance().setQuestions(JSONParser.getArray(object, "data_array"));

        Intent i = new Intent(getActivity(), JoinDetailActivity.class);
        startActivity(i);
    }


    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        // Only resource[0] is checked. Each task here is started with exactly one resource.
        if (resource[0] instanceof ResJoin) {
            JSONObject object = ((ResJoin) resource[0]).getParseData();

            // Missing total_page or page_num fall back to the adapter's current values.
            int totalPage = JSONParser.getInt(object, "total_page", mAdapter.getTotalPage());
            int currPage = JSONParser.getInt(object, "page_num", mAdapter.getCurrentPage());
            // The stored page is one past the reply's page_num, e.g. page_num 1 stores 2.
            currPage++;
            mAdapter.setPages(totalPage, currPage);
            mAdapter.setScrollListener(mRecyclerView);

            // Totals are decimal-formatted, with "0" when the key is absent, and get a count
            // suffix or a bill suffix.
            mTvTotalCnt.setText(JSONParser.getStringDecimalFormat(object, "total_mypoll_cnt", "0") + "건");
            mTvTotalBill.setText(JSONParser.getStringDecimalFormat(object, "total_mypoll_bill", "0") + "빌");

            JSONArray array = JSONParser.getArray(object, "data_array");
            // Each array element becomes one ROW_VIEW item, appended after any rows already held.
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = JSONParser.getArrayItem(array, i);
                mAdapter.addItem(new BaseRecyclerItem(JoinAdapter.TYPE.ROW_VIEW, temp));
            }

            // If nothing at all is held after appending, one ROW_EMPTY placeholder is added so the
            // empty message shows.
            if (mAdapter.getItemCount() == 0) {
                mAdapter.addItem(new BaseRecyclerItem(JoinAdapter.TYPE.ROW_EMPTY, null));
            }
        }

        if (resource[0] instanceof ResMyCashBill) {
            JSONObject object = ((ResMyCashBill) resource[0]).getParseData();

            Intent i = new Intent(getActivity(), CashActivity.class);
            // The whole reply is passed as a JSON string extra. The REQ_REFRESH request code lets
            // onActivityResult reload the list when CashActivity returns.
            i.putExtra("cash_bill_info", object.toString());
            startActivityForResult(i, TNConstants.Request.REQ_REFRESH);
        }

        if (resource[0] instanceof ResJoinDetail) {
            JSONObject object = ((ResJoinDetail) resource[0]).getParseData();
            selectDetail(object);
        }
    }


    /**
     * Failures are ignored: no message is shown and the list stays as it was.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int httpResultCode, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int httpResultCode, String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the REQ_REFRESH request reloads the list; a cancelled
        // return leaves it unchanged.
        if (requestCode == TNConstants.Request.REQ_REFRESH && resultCode == Activity.RESULT_OK) {
            refreshList();
            // Passes RESULT_OK on to the host activity's result, so the screen that opened it can
            // react as well.
            getActivity().setResult(resultCode);
        }
    }

    /**
     * Left empty, so reaching the end of the list requests no further page here.
     */
    @Override
    public void onRecyclerScrollEnd() {

    }
}

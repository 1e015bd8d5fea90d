/*
 * Shows the user's purchased surveys in a pull-to-refresh list and handles the two requests tied
 * to it. The fragment builds its BuyAdapter with itself as listener and loads the list on start
 * and on every swipe. All network results arrive through onHttpNetSuccessEvent, which tells the
 * list response from the result-mail response by the type of the first resource. Tapping a row
 * opens the detail screen. Picking from a row's menu asks the server to send that survey's
 * results, and a dialog confirms success.
 */
package ralnonix.surveybilly.main.market.buy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.main.market.buy.detail.BuyDetailActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketBuy;
import ralnonix.surveybilly.network.http.resource.data.ResMarketOutput;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyFragment extends BaseFragment implements BuyRecyclerClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = BuyFragment.class.getName();

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private BuyAdapter mAdapter;

    public BuyFragment() {
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_market_buy;
    }

    @Override
    protected void BundleData(Bundle bundle) {
        // The adapter is created here with this fragment as its listener, so it must exist before
        // initLayout attaches it to the RecyclerView.
        mAdapter = new BuyAdapter(getFragmentManager(), this);
    }

    @Override
    protected void initLayout(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The spinner is cleared right after the request starts, not when its response
                // arrives.
                mSwipeLayout.setRefreshing(false);
            }
        });
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initRequest() {
        refreshList();
    }

    // ********** request
    public void refreshList(){
        // The adapter is refreshed against the RecyclerView first; rows from the new response are
        // then appended by onHttpNetSuccessEvent.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }
    private void requestList() {
        ResMarketBuy res = new ResMarketBuy();
        // The request carries only the member index from the UserInfo singleton;
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
        // serially.
        res.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseHttpResource[]{res});
    }

    // ********** ResultListener
    @Override
    public void onRecyclerClick(int position, Object... objects) {
        // A missing poll_idx leaves pollIdx null, and a toast is shown instead of opening the
        // detail screen.
        String pollIdx = JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx");
        if (pollIdx != null) {
            Intent intent = new Intent(getActivity(), BuyDetailActivity.class);
            intent.putExtra("isFinish", true);
            intent.putExtra("poll_idx", pollIdx);
            startActivityForResult(intent, 1213);
        }
        else
            this.showToast("설문을 읽는데 실패하였습니다.");
    }

    @Override
    public void onRecyclerEtc(int position, int order) {
        // The menu order value is not read here, so every menu entry sends the same result request
        // for the row's poll_idx.
        String pollIdx = JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx");
        requestOutput(pollIdx);
    }

    private void requestOutput(String pollIdx) {
        ResMarketOutput res = new ResMarketOutput();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), pollIdx);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseHttpResource[]{res});
    }

    // ********** NetworkListener
    @Override
    public void onHttpDebugEvent(BaseHttpResource baseHttpResource, int type, String string) {
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource baseHttpResource, int type, String string) {
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] baseHttpResources) {
        // Each request sends a single resource, so only element 0 is checked to tell which
        // response arrived.
        if (baseHttpResources[0] instanceof ResMarketBuy) {
            JSONObject json = ((ResMarketBuy) baseHttpResources[0]).getParseData();
            // When a key is absent, the adapter's current value is the fallback, and one is added
            // to the page value either way, so page_num 1 becomes 2.
            mAdapter.setPages(JSONParser.getInt(json, "total_page", mAdapter.getTotalPage())
                    , JSONParser.getInt(json, "page_num", mAdapter.getCurrentPage()) + 1);
            mAdapter.setScrollListener(mRecyclerView);

            JSONArray array = JSONParser.getArray(json, "data_array");
            // Each array element becomes a ROW_VIEW item that carries its JSONObject.
            for (int i = 0; i < array.length(); i++) {
                JSONObject resultObj = JSONParser.getArrayItem(array, i);
                mAdapter.addItem(new BaseRecyclerItem(BuyAdapter.TYPE.ROW_VIEW, resultObj));
            }

            // If the adapter still holds no items, one ROW_EMPTY item with a null object is added
            // so the message row appears.
            if (mAdapter.getItemCount() == 0)
                mAdapter.addItem(new BaseRecyclerItem(BuyAdapter.TYPE.ROW_EMPTY, null));
        }

        // A successful result request shows a one-button dialog whose text is passed under the
        // dialog_msg argument key.
        if (baseHttpResources[0] instanceof ResMarketOutput) {
            ((ResMarketOutput) baseHttpResources[0]).getParseData();
            Bundle bundle = new Bundle();
            bundle.putString("dialog_msg", "등록된 E-mail로 설문결과를 전송하였습니다.");
            MsgSingleDialog dialog = new MsgSingleDialog();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog_single");
        }
    }

    @Override
    public void onRecyclerScrollEnd() {

    }
}

/*
 * Shows one paged history list, cash or bill depending on the "type" argument, and loads further
 * pages when the user scrolls to the bottom. Each request sends the member index and mCurrentPage.
 * Each response appends its rows to mDataList, stores total_page, advances the page and pushes the
 * whole list to CashAdapter. refreshList resets the list to page one; it runs at start, on
 * pull-to-refresh and when the parent CashFragment asks after a withdrawal. Pull-to-refresh also
 * asks a parent CashFragment to reload the balances.
 */
package ralnonix.surveybilly.main.profile.cash;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMyBillList;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashListFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = CashListFragment.class.getName();

    //ui
    private SwipeRefreshLayout      mSwipeLayout;
    private RecyclerView            mRecyclerView;

    //layout manager
    private LinearLayoutManager mLayoutManager;
    private CashAdapter     mAdapter;

    //page 보관 1: default
    private int             mCurrentPage = 1, mTotalPage = 1;
    /**
     * Collects every loaded page in order; each refreshData call gives the adapter the full
     * collection.
     */
    private ArrayList<JSONObject> mDataList = new ArrayList<>();

    /**
     * -1 until BundleData reads "type"; any value other than CashAdapter.TAB_CASH loads the bill
     * list.
     */
    private int mViewType = -1;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if(getArguments() != null) {
            mViewType = getArguments().getInt("type");
        }
    }

    @Override
    protected void initLayout(View view) {
        //RecyclerView Setting
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts this list at page one while the parent reloads the balance figures.
                refreshList();
                //업데이트 필요함
                if(getParentFragment() instanceof CashFragment) {
                    ((CashFragment) getParentFragment()).requestCashBill();
                }
                // The spinner is hidden at once rather than when the responses arrive.
                mSwipeLayout.setRefreshing(false);
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new CashAdapter(mViewType);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by onScrolled; true when the last loaded row was on screen after the latest
            // downward scroll, and checked once scrolling stops.
            private boolean scroll_last = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && scroll_last) {
                    // For example, with total_page 3, once pages 1 to 3 have loaded mCurrentPage
                    // is 4 and nothing more is requested.
                    if (mCurrentPage <= mTotalPage) {
                        if (mViewType == CashAdapter.TAB_CASH) {
                            requestCashList();
                        }
                        else {
                            requestBillList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem;
                int childCount;
                int adapter_count;
                // Only downward scrolls update scroll_last; upward scrolls leave the previous
                // value in place.
                if (dy > 0) {
                    childCount = mLayoutManager.getChildCount();
                    adapter_count = mDataList.size();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // For example, 20 loaded rows, first visible position 12 and 8 children on
                    // screen give 12 + 8 >= 20, so the end counts as reached.
                    if (adapter_count > 0 && (firstVisibleItem + childCount >= adapter_count))
                        scroll_last = true;
                    else
                        scroll_last = false;
                }

            }
        });
    }

    @Override
    protected void initRequest() {
        refreshList();
    }

    public void refreshList() {
        // Clearing and resetting before the request makes the first response start a fresh list at
        // page 1 instead of appending to old rows.
        mDataList.clear();
        mCurrentPage = 1;
        mTotalPage = 1;
        if(mViewType == CashAdapter.TAB_CASH) {
            requestCashList();
        }
        else {
            requestBillList();
        }
    }

    private void requestCashList() {
        ResMyCashList res = new ResMyCashList();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), String.valueOf(mCurrentPage));
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void requestBillList() {
        ResMyBillList res = new ResMyBillList();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), String.valueOf(mCurrentPage));
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        if(res[0] instanceof ResMyCashList) {
            JSONObject object = ((ResMyCashList) res[0]).getParseData();
            // A missing total_page becomes 0, which stops further paging because mCurrentPage is
            // then above it.
            mTotalPage = JSONParser.getInt(object, "total_page", 0);
            //add data
            JSONArray array = JSONParser.getArray(object, "data_array");
            // Rows are appended after earlier pages, so the list grows in request order.
            for(int i = 0; i < array.length(); i++) {
                mDataList.add(JSONParser.getArrayItem(array, i));
            }
            // The next page to ask for; the scroll listener stops once it passes total_page.
            mCurrentPage++;
            mAdapter.refreshData(mDataList);
        }
        // Bill responses go through the same steps with ResMyBillList.
        if(res[0] instanceof ResMyBillList) {
            JSONObject object = ((ResMyBillList) res[0]).getParseData();
            mTotalPage = JSONParser.getInt(object, "total_page", 0);
            //add data
            JSONArray array = JSONParser.getArray(object, "data_array");
            for(int i = 0; i < array.length(); i++) {
                mDataList.add(JSONParser.getArrayItem(array, i));
            }
            mCurrentPage++;
            mAdapter.refreshData(mDataList);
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
        return R.layout.fragment_cash_list;
    }
}

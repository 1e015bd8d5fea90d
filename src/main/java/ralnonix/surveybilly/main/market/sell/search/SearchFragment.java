/*
 * Runs the market sell search screen: a toolbar with an up arrow, a SearchView, and a
 * swipe-to-refresh list backed by SearchAdapter. Submitting a query or swiping clears the adapter
 * and sends one ResMarketSell request carrying the member index and the current query text. The
 * success callback stores paging values from the response and appends a result row for each
 * data_array entry, or adds the placeholder when the list stays empty. Tapping a result row opens
 * SellDetailActivity with that row's JSON. The adapter is created in BundleData before initLayout
 * attaches it to the RecyclerView.
 */
package ralnonix.surveybilly.main.market.sell.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.main.market.sell.detail.SellDetailActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketSell;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements BaseRecyclerListener,
        SearchView.OnQueryTextListener,
        TNHttpMultiPartTask.onHttpNetResultListener
{
    /**
     * Tag derived from the fully qualified class name.
     */
    public final static String FRAGMENT_TAG = SearchFragment.class.getName();


    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private SearchView mSearchView;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;

    // Adapter --------------------------------------------------------------------------
    private SearchAdapter mAdapter;



    /********************************************************************************
     ** Base Event
     ********************************************************************************/
    @Override
    protected void BundleData(Bundle savedInstanceState)
    {
        // Needed so the fragment's onOptionsItemSelected receives the toolbar's home (up) item.
        setHasOptionsMenu(true);
        // Passing this fragment as listener routes result row clicks to onRecyclerClick.
        mAdapter = new SearchAdapter(getFragmentManager(), this);
    }

    @Override
    protected void initLayout(View view)
    {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if(mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(true);

        mSearchView = (SearchView) view.findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(this);
        // Expands the search field in place without a menu item, enables the submit button, then
        // drops focus so the screen does not open with the field focused.
        mSearchView.onActionViewExpanded();
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.clearFocus();

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is switched off right after the request is issued, not when the
                // asynchronous response arrives.
                SearchFragment.this.refreshList();
                mSwipeLayout.setRefreshing(false);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initRequest()
    {
        // Initial state is an emptied list holding only the placeholder; nothing is requested
        // until a query is submitted or the list is swiped.
        mAdapter.refresh(mRecyclerView);
        mAdapter.addItem(new BaseRecyclerItem(SearchAdapter.TYPE.ROW_EMPTY, null));
    }



    /********************************************************************************
     ** User Define Method
     ********************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Up navigation closes the hosting activity instead of popping a back stack.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshList()
    {
        // Clearing first means the new response replaces the old rows instead of being appended
        // after them.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }

    private void requestList()
    {
        ResMarketSell res = new ResMarketSell();
        // Uses whatever text is in the SearchView at that moment, so a swipe repeats the last
        // typed query, and an empty field sends an empty string.
        res.setParameter(UserInfo.getInstance().getMemberIdx(), mSearchView.getQuery().toString());
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(this.getActivity(), this.getFragmentManager());
        task.setOnHttpResultListener(this);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseHttpResource[]{res});
    }



    /********************************************************************************
     ** Interface Implementation Event
     ********************************************************************************/
    @Override
    public void onRecyclerClick(int position, Object... obj)
    {
        // Only result rows open the detail screen; a tap on the placeholder is ignored.
        if(mAdapter.getItem(position).getItemType() == SearchAdapter.TYPE.ROW_VIEW)
        {
            Intent detail = new Intent(getActivity(), SellDetailActivity.class);
            // The JSON is passed as a string because an Intent extra cannot hold a JSONObject
            // directly.
            detail.putExtra("data_array", mAdapter.getItem(position).getObject().toString());
            startActivity(detail);
        }
    }

    @Override
    public void onRecyclerScrollEnd()
    {

    }



    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int debugType, String message)
    {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resArray)
    {
        // Only one resource is sent per request, so index 0 is the only one checked.
        if(resArray[0] instanceof ResMarketSell)
        {
            JSONObject obj = ((ResMarketSell) resArray[0]).getParseData();
            // Missing keys fall back to the adapter's current values. The page number is stored
            // plus one, so a response with page_num 2 passes 3.
            mAdapter.setPages(JSONParser.getInt(obj, "total_page", mAdapter.getTotalPage()),
                    JSONParser.getInt(obj, "page_num", mAdapter.getCurrentPage()) + 1);

            mAdapter.setScrollListener(mRecyclerView);
            JSONArray array = JSONParser.getArray(obj, "data_array");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = JSONParser.getArrayItem(array, i);
                mAdapter.addItem(new BaseRecyclerItem(SearchAdapter.TYPE.ROW_VIEW, json));
            }

            // If nothing was added after the refresh, the placeholder row is restored so the list
            // is not left blank.
            if(mAdapter.getItemCount() == 0)
                mAdapter.addItem(new BaseRecyclerItem(SearchAdapter.TYPE.ROW_EMPTY, null));
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int debugType, String message)
    {

    }




    @Override
    public boolean onQueryTextSubmit(String query)
    {
        mSearchView.clearFocus();
        refreshList();
        // Returning false leaves the SearchView's default submit handling in place after the
        // reload is started.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Typing is only logged; a search runs only on submit or swipe.
        SLog.LogD("dazeminu onQueryTextChange : " + newText);
        return false;
    }




    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_market_search;
    }
}

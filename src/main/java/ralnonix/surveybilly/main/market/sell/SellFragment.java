/*
 * Lists the surveys on sale for the current member in a swipe-to-refresh RecyclerView backed by
 * SellAdapter. refreshList resets the adapter and requests the list. The response appends one row
 * per item, or a placeholder row when there are none. Tapping a row opens its detail screen, and
 * the floating button opens the cart; both start activities with REQ_REFRESH. When either returns
 * RESULT_OK, the result is passed up to the host activity and the parent MarketFragment is
 * refreshed after a short delay. The options menu adds a search action.
 */
package ralnonix.surveybilly.main.market.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.main.market.MarketFragment;
import ralnonix.surveybilly.main.market.cart.CartActivity;
import ralnonix.surveybilly.main.market.sell.detail.SellDetailActivity;
import ralnonix.surveybilly.main.market.sell.search.SearchActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketSell;
import ralnonix.surveybilly.tnutils.TNConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerListener, TNHttpMultiPartTask.onHttpNetResultListener
{
    public static final String FRAGMENT_TAG = SellFragment.class.getName();

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private SellAdapter mAdapter;
    private FloatingActionButton mBtnFab;

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_market_sell;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState)
    {

        setHasOptionsMenu(true);
        // The adapter is created here with this fragment as its click listener, so it already
        // exists when initLayout attaches it to the RecyclerView.
        mAdapter = new SellAdapter(this.getFragmentManager(), this);
    }

    @Override
    protected void initLayout(View rootView)
    {

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshList();
                // The request runs asynchronously, so the spinner is cleared right after the
                // request is sent, not when the response arrives.
                mSwipeLayout.setRefreshing( false );
            }
        } );

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mBtnFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mBtnFab.setOnClickListener(this);

    }

    @Override
    protected void initRequest()
    {
        refreshList();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_search:
                // Opens search as a plain activity, with no request code, so its result does not
                // trigger a refresh.
                startActivity(new Intent(getActivity(), SearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fab:
                selectCart();
                break;
        }
    }
    private void selectCart()
    {
        Intent intent = new Intent(getActivity(), CartActivity.class);
        // REQ_REFRESH lets onActivityResult refresh the list when the cart returns RESULT_OK.
        startActivityForResult( intent , TNConstants.Request.REQ_REFRESH )   ;
    }

    //---------------------------------------------------------------------------------------------
    // Http
    //---------------------------------------------------------------------------------------------
    public void refreshList()
    {
        // The adapter's refresh runs before the new request, so the response's rows are added
        // after the reset.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }
    private void requestList()
    {
        ResMarketSell res = new ResMarketSell();
        // The list request carries only the member index, with no page number.
        res.setParameter( UserInfo.getInstance().getMemberIdx() );
        TNHttpMultiPartTask post = new TNHttpMultiPartTask(this.getActivity(), this.getFragmentManager());
        post.setOnHttpResultListener(this);
        post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  res);
    }

    @Override
    public void onRecyclerClick(int index, Object... extras)
    {
        // Only data rows open the detail screen; the placeholder row is ignored.
        if (mAdapter.getItem(index).getItemType() == SellAdapter.TYPE.ROW_VIEW)
        {
            /**
             * Detail
             */
            Intent intent = new Intent(getActivity(), SellDetailActivity.class);
            // The row's JSON object is passed as a string under "data_array".
            intent.putExtra("data_array", mAdapter.getItem(index).getObject().toString());
            startActivityForResult( intent , TNConstants.Request.REQ_REFRESH )   ;
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int error, String msg){}

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int error, String msg){}

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] result)
    {
        if (result[0] instanceof ResMarketSell)
        {
            JSONObject objData = ((ResMarketSell) result[0]).getParseData();

            // The second argument is page_num plus one, so a response with page_num 1 passes 2.
            // Missing fields fall back to the adapter's current total page and current page.
            mAdapter.setPages(JSONParser.getInt(objData, "total_page", mAdapter.getTotalPage()), JSONParser.getInt(objData, "page_num", mAdapter.getCurrentPage()) + 1);
            mAdapter.setScrollListener(mRecyclerView);

            JSONArray array = JSONParser.getArray(objData, "data_array");
            for (int i = 0; i < array.length(); i++)
            {
                // Rows are appended in response order.
                JSONObject obj = JSONParser.getArrayItem(array, i);
                mAdapter.addItem(new BaseRecyclerItem(SellAdapter.TYPE.ROW_VIEW, obj));
            }

            // Checked after the loop, so the placeholder is added only when the adapter still
            // holds no items at all.
            if (mAdapter.getItemCount() == 0)
            {
                mAdapter.addItem(new BaseRecyclerItem(SellAdapter.TYPE.ROW_EMPTY, null));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        /**
         * 하위 화면이 RESULT_OK로 끝나면 상위 MarketFragment를 새로고침 한다.
         */
        if (requestCode == TNConstants.Request.REQ_REFRESH && resultCode == Activity.RESULT_OK)
        {
            // Passes RESULT_OK on to this fragment's host activity for its own caller.
            getActivity().setResult(resultCode);

            // The parent is looked up when the 300 ms delay ends, not now; if it is not a
            // MarketFragment at that point, nothing is refreshed.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(getParentFragment() instanceof MarketFragment)
                    {
                        MarketFragment as = (MarketFragment) getParentFragment();
                        // Refreshing the parent MarketFragment is what this result handling is
                        // for; this list itself is not reloaded here.
                        as.refresh();
                    }

                }
            }, 300);
        }
    }

    @Override
    public void onRecyclerScrollEnd(){}
}

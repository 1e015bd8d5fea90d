/*
 * Shows the signed-in member's cart as a pageable list and lets each entry be opened, bought or
 * removed. refreshList resets the adapter and sends a ResMarketCart request. The success callback
 * sets paging, appends a ROW_VIEW item per entry, and adds an empty row when nothing is listed. A
 * row tap opens CartDetailActivity. The overflow menu either opens PurchaseActivity or sends
 * ResCartOut, and a successful delete reloads the list. Both activities are started with
 * REQ_REFRESH; an OK result reloads the list and is passed on as the host activity's result.
 */
package ralnonix.surveybilly.main.market.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.main.market.cart.detail.CartDetailActivity;
import ralnonix.surveybilly.main.market.cart.detail.purchase.PurchaseActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCartOut;
import ralnonix.surveybilly.network.http.resource.data.ResMarketCart;
import ralnonix.surveybilly.tnutils.TNConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 장바구니 화면
 */
public class CartFragment extends BaseFragment implements CartRecyclerClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = CartFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private CartAdapter mAdapter;


    /**
     * 생성자
     */
    public CartFragment() {

    }


    @Override
    protected int inflateLayout() {
        return R.layout.fragment_market_cart;
    }


    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // 옵션메뉴를 사용한다.
        setHasOptionsMenu(true);

        // The adapter gets this fragment as its listener, so row taps come back to onRecyclerClick
        // and overflow choices to onRecyclerEtc.
        mAdapter = new CartAdapter(getFragmentManager(), this);
    }


    @Override
    protected void initLayout(View v) {
        // The casts require the host to be a BaseAppCompatActivity; any other host throws
        // ClassCastException here.
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }


        // 스와이프 새로고침을 사용한다.
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 장바구니 목록 갱신
                refreshList();
                // The spinner is turned off at once, not when the reply arrives; the request keeps
                // running in the background.
                mSwipeLayout.setRefreshing(false);
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // 리니어 레이아웃 매니저 사용
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * refreshList uses mRecyclerView, so it depends on initLayout having run first.
     */
    @Override
    protected void initRequest() {
        // 리스트를 가져온다.
        refreshList();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * 목록 갱신
     */
    private void refreshList() {
        // The adapter's refresh is called with the RecyclerView before the request, and the rows
        // of the reply are then appended with addItem.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }


    private void requestList() {
        ResMarketCart resource = new ResMarketCart();
        // The cart request carries only the member idx; no page number is sent with it.
        resource.setParameter(UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(this.getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    private void requestDelete(String cart_idx) {
        ResCartOut resource = new ResCartOut();
        // The row is deleted by the cart_idx of the chosen entry, together with the member idx.
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), cart_idx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(this.getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    @Override
    public void onRecyclerScrollEnd() {
    }


    @Override
    public void onRecyclerClick(int position, Object... params) {
        // Only data rows open the detail screen; a tap that resolves to the empty row does
        // nothing.
        if (mAdapter.getItem(position).getItemType() == CartAdapter.TYPE.ROW_VIEW) {
            Intent intent = new Intent(getActivity(), CartDetailActivity.class);
            // The row's whole JSON object is passed as a string under "data_array".
            intent.putExtra("data_array", mAdapter.getItem(position).getObject().toString());
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        }
    }


    @Override
    public void onRecyclerEtc(int position, int action) {
        // The action is the menu item order from CartAdapter's popup; values other than 1 and 2
        // are ignored.
        switch (action) {
            case 1 : //구매
                selectPurchase(mAdapter.getItem(position).getObject());
                break;
            case 2 : //삭제
                requestDelete(JSONParser.getString(mAdapter.getItem(position).getObject(), "cart_idx"));
                break;
            default :
                break;
        }
    }


    private void selectPurchase(JSONObject json) {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        intent.putExtra("data_array", json.toString());
        startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
    }


    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        if (resource[0] instanceof ResMarketCart) {
            ResMarketCart params = (ResMarketCart) resource[0];
            // Paging hands total_page and page_num + 1 to setPages, so a reply with page_num 1
            // yields 2. The adapter's current values are passed as the fallbacks.
            JSONObject json = params.getParseData();

            // 페이징 설정
            mAdapter.setPages(JSONParser.getInt(json, "total_page", mAdapter.getTotalPage()), JSONParser.getInt(json, "page_num", mAdapter.getCurrentPage()) + 1);
            mAdapter.setScrollListener(mRecyclerView);

            // Loop
            JSONArray array = JSONParser.getArray(json, "data_array");
            // Each entry is appended as a ROW_VIEW item that carries its own JSON.
            for (int i=0; i < array.length(); i++) {
                json = JSONParser.getArrayItem(array, i);

                mAdapter.addItem(new BaseRecyclerItem(CartAdapter.TYPE.ROW_VIEW, json));
            }

            // 데이터가 없음을 출력
            if (mAdapter.getItemCount() == 0) {
                // getItemCount covers rows already in the adapter, so the empty row is added only
                // when no row exists after this reply, for example a first page whose data_array
                // is empty.
                mAdapter.addItem(new BaseRecyclerItem(CartAdapter.TYPE.ROW_EMPTY, null));
            }
        }

        if (resource[0] instanceof ResCartOut) {
            ResCartOut params = (ResCartOut) resource[0];
            JSONObject json = params.getParseData();

            // After a successful delete the whole cart is fetched again instead of removing the
            // row locally.
            refreshList();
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_REFRESH with RESULT_OK reloads the list, and RESULT_OK is also set as the host
        // activity's own result.
        if (requestCode == TNConstants.Request.REQ_REFRESH && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode);
            refreshList();
        }
    }

}

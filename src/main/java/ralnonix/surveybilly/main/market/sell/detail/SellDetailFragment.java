/*
 * Shows one survey on sale in the market: its summary, read from JSON passed in the arguments,
 * followed by its questions fetched from the server. A floating button adds the survey to the
 * cart, and a toolbar cart icon shows the cart count. The three requests (detail, cart count, add
 * to cart) each run on a new TNHttpMultiPartTask with this fragment as listener, and
 * onHttpNetSuccessEvent tells their results apart by resource class. Scrolling hides or shows the
 * button, and a RESULT_OK return from the cart screen finishes the host activity with that result.
 */
package ralnonix.surveybilly.main.market.sell.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.main.market.cart.CartActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCartIn;
import ralnonix.surveybilly.network.http.resource.data.ResMarketCart;
import ralnonix.surveybilly.network.http.resource.data.ResMarketSellDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellDetailFragment extends BaseFragment
        implements View.OnClickListener, BaseRecyclerListener,
        TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = SellDetailFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private RecyclerView mRecyclerView;
    private SellDetailAdapter mAdapter;
    private FloatingActionButton mFab;
    private TextView mTvCartCnt;

    /**
     * Poll summary from the arguments; it becomes the header row's data once the detail response
     * arrives.
     */
    private JSONObject mObjSell;
    /**
     * poll_idx taken from mObjSell; passed to both the detail request and the add-to-cart request.
     */
    private String mPollIdx;

    @Override
    protected void BundleData(Bundle bundle) {
        setHasOptionsMenu(true);

        // Without arguments, mObjSell and mPollIdx stay null and the requests are given a null
        // poll index.
        if (getArguments() != null) {
            mObjSell = JSONParser.createObject(getArguments().getString("data_array"));
            mPollIdx = JSONParser.getString(mObjSell, "poll_idx");
        }
        // Created here so that initLayout attaches the same adapter that the detail response later
        // fills.
        mAdapter = new SellDetailAdapter(getFragmentManager(), this);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_market_sell_detail;
    }

    @Override
    protected void initLayout(View inflateView) {
        mToolbar = (Toolbar) inflateView.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) inflateView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The scroll listener drives the FAB's visibility.
        mRecyclerView.addOnScrollListener(mScrollListener);

        mFab = (FloatingActionButton) inflateView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {

        requestDetail();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_market_sell, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The cart icon is a custom action view, so its click is wired straight to onClick and its
        // count view is captured here. The cart is then requested so the badge gets a value.
        MenuItem item = menu.findItem(R.id.action_market_cart);
        FrameLayout cartButton = (FrameLayout) item.getActionView().findViewById(R.id.opt_market_cart);
        cartButton.setOnClickListener(this);
        mTvCartCnt = (TextView) item.getActionView().findViewById(R.id.opt_market_cart_cnt);

        requestCart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                requestCartIn();
                break;
            case R.id.opt_market_cart:
                selectCart();
                break;
        }
    }

    @Override
    public void onRecyclerClick(int position, Object... datas) {

    }

    @Override
    public void onRecyclerScrollEnd() {

    }

    private void setCartCnt(int cnt) {
        // Before the menu exists mTvCartCnt is null and nothing happens. Otherwise counts above 9
        // collapse: 12 shows "9+" and 9 shows "9".
        if (mTvCartCnt != null) {
            String count = cnt > 9 ? "9+" : String.valueOf(cnt);
            mTvCartCnt.setText(count);
        }
    }

    private void selectCart() {
        // 1213 is the request code that onActivityResult checks.
        startActivityForResult(new Intent(getActivity(), CartActivity.class), 1213);
    }

    /**
     * Adds this poll to the current member's cart.
     */
    private void requestCartIn() {
        ResCartIn res = new ResCartIn();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void requestCart() {
        ResMarketCart res = new ResMarketCart();
        res.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void requestDetail() {
        ResMarketSellDetail res = new ResMarketSellDetail();
        res.setParameter(mPollIdx);
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        // All three request kinds share this callback, so each branch checks the class of res[0].
        if (res[0] instanceof ResCartIn) {
            ((ResCartIn) res[0]).getParseData();
            showToast("장바구니에 저장되었습니다.");
            // The host activity is marked RESULT_OK after an add, and the count is fetched again
            // so the badge includes the new item.
            getActivity().setResult(Activity.RESULT_OK);
            requestCart();
        }

        if (res[0] instanceof ResMarketCart) {
            JSONObject json = ((ResMarketCart) res[0]).getParseData();
            // list_cnt defaults to 0 when absent.
            setCartCnt(JSONParser.getInt(json, "list_cnt", 0));
        }

        if (res[0] instanceof ResMarketSellDetail) {
            JSONObject json = ((ResMarketSellDetail) res[0]).getParseData();

            // The summary row is added first so it sits at position 0; a data_array of three
            // questions gives four rows.
            mAdapter.addItem(new BaseRecyclerItem(SellDetailAdapter.TYPE.ROW_QUESTION, mObjSell));

            JSONArray array = JSONParser.getArray(json, "data_array");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = JSONParser.getArrayItem(array, i);

                // question_type becomes the view type unchanged, and a missing value gives -1,
                // which SellDetailAdapter shows as its empty row.
                mAdapter.addItem(new BaseRecyclerItem(JSONParser.getInt(item, "question_type", -1), item));
            }
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int msgCode, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int msgCode, String msg) {

    }

    public void showFab() {
        if (mFab != null) mFab.show(true);
    }

    public void hideFab() {
        if (mFab != null) mFab.hide(true);
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            SLog.LogD("scroll dy : " + dy);
            // A positive dy means the list moved toward later rows, so the button hides. A
            // negative dy shows it, and zero leaves it as is.
            if (dy > 0) {
                hideFab();
            } else if (dy < 0) {
                showFab();
            }
        }
    };


    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the cart screen counts: it is passed on to the host activity,
        // which then finishes.
        if (requestCode == 1213 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }
}

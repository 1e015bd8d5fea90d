/*
 * Shows one survey from the cart. It parses the cart entry from its arguments, requests that
 * survey's questions by poll_idx, and fills a CartDetailAdapter with a summary row followed by one
 * row per question. BundleData has to run before initLayout, because the adapter it creates is the
 * one attached to the list. initRequest then starts the network call, whose success callback
 * appends the rows. A floating button opens PurchaseActivity with the same cart entry, a
 * successful purchase closes the hosting activity with RESULT_OK, and scrolling hides or shows the
 * button.
 */
package ralnonix.surveybilly.main.market.cart.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.main.market.cart.detail.purchase.PurchaseActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketSellDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartDetailFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerListener,
        TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = CartDetailFragment.class.getName();
    /**
     * Request code that onActivityResult matches to recognise the return from PurchaseActivity.
     */
    private static final int REQUEST_PURCHASE = 1213;

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private FloatingActionButton mFab;

    private RecyclerView mRecyclerView;
    private CartDetailAdapter mAdapter;

    /**
     * Cart entry parsed from the arguments. It supplies mPollIdx, the summary row's data and the
     * payload for the purchase screen.
     */
    private JSONObject mObjCart;
    private String mPollIdx;

    // [STR] =================================================================== [LIFECYCLE]
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the whole activity. The event is still passed to super, and super's
        // return value is what this method returns.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void BundleData(Bundle bundle) {
        // The fragment has to opt into the options menu for the home item to reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        if(getArguments() != null) {
            // The arguments carry the cart entry as a JSON string under data_array. It is parsed
            // here, and its poll_idx is kept for the detail request.
            mObjCart = JSONParser.createObject(getArguments().getString("data_array"));
            mPollIdx = JSONParser.getString(mObjCart, "poll_idx");
        }

        // Created here so that initLayout can attach it. This fragment is the listener for row
        // clicks and scroll-end events.
        mAdapter = new CartDetailAdapter(getFragmentManager(), this);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_market_cart_detail;
    }

    @Override
    protected void initLayout(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        // The action bar is read back after the toolbar is installed, so the up arrow is enabled
        // on the toolbar's bar.
        mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();
        if(mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);

        mFab = (FloatingActionButton) v.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        requestDetail();
    }
    // [END] =================================================================== [LIFECYCLE]

    // [STR] =================================================================== [UI_INTERACTION]
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                selectPurchase();
                break;
        }
    }

    @Override
    public void onRecyclerClick(int position, Object... items) {

    }

    @Override
    public void onRecyclerScrollEnd() {

    }
    // [END] =================================================================== [UI_INTERACTION]

    // [STR] =================================================================== [LOGIC_METHOD]
    private void selectPurchase() {
        // Passes the cart JSON under the same data_array key that this fragment reads from its own
        // arguments.
        Intent it = new Intent(getActivity(), PurchaseActivity.class);
        it.putExtra("data_array", mObjCart.toString());
        startActivityForResult(it, REQUEST_PURCHASE);
    }
    private void requestDetail() {
        // The poll index is the only request parameter. The task runs on the thread-pool executor,
        // so it runs in parallel with other AsyncTasks instead of waiting on the serial default.
        ResMarketSellDetail res = new ResMarketSellDetail();
        res.setParameter(mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] result) {
        // Only the first resource is checked, and only when it is the detail response.
        if(result[0] instanceof ResMarketSellDetail) {
            JSONObject jObj = ((ResMarketSellDetail) result[0]).getParseData();

            // The summary row is added first, built from the cart entry rather than the response,
            // so it sits above every question.
            BaseRecyclerItem item = new BaseRecyclerItem(CartDetailAdapter.TYPE.ROW_QUESTION, mObjCart);
            mAdapter.addItem(item);

            JSONArray jArray = JSONParser.getArray(jObj, "data_array");
            for(int i = 0; i < jArray.length(); i++) {
                JSONObject obj = JSONParser.getArrayItem(jArray, i);
                // The question's question_type becomes its view type, falling back to -1 (the
                // empty-message row) when it can't be read. For example, type 3 gives a rating row
                // and type 1 a check row.
                item = new BaseRecyclerItem(JSONParser.getInt(obj, "question_type", -1), obj);
                mAdapter.addItem(item);
            }
        }
    }
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int responseCode, String message) {

    }
    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int errorCode, String message) {

    }
    // [END] =================================================================== [LOGIC_METHOD]

    // [STR] =================================================================== [EXTERNAL_METHOD]
    public void showFab() {
        // The null check covers calls that arrive before initLayout has looked up the button.
        if(mFab != null) mFab.show(true);
    }
    public void hideFab() {
        if(mFab != null) mFab.hide(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase closes this screen, passing RESULT_OK on to whatever started
        // the host activity. A cancelled purchase leaves the detail open.
        if(requestCode == REQUEST_PURCHASE && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }
    // [END] =================================================================== [EXTERNAL_METHOD]

    // [STR] =================================================================== [INNER_CLASS]
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            SLog.LogD("scroll dy : "+dy);
            // A positive dy means the user is scrolling toward later rows, so the button hides. A
            // negative dy shows it again, and zero leaves it as it is.
            if(dy > 0) {
                hideFab();
            } else if(dy < 0) {
                showFab();
            }
        }
    };
    // [END] =================================================================== [INNER_CLASS]
}

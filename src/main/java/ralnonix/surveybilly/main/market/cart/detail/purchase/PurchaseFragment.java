/*
 * Shows the price and the member's cash balance for one cart entry and submits its purchase. The
 * cart entry comes in as a JSON string argument and is parsed once in BundleData. initRequest then
 * shows the price with a tenth added and requests the cash balance. The purchase button sends the
 * purchase request. Both requests report to this fragment as their listener, and
 * onHttpNetSuccessEvent tells them apart by resource type. A successful purchase shows a
 * confirmation toast, marks the host activity RESULT_OK and finishes it.
 */
package ralnonix.surveybilly.main.market.cart.detail.purchase;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashBill;
import ralnonix.surveybilly.network.http.resource.data.ResPurchase;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONObject;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerListener , TNHttpMultiPartTask.onHttpNetResultListener
{
    public static final String FRAGMENT_TAG = PurchaseFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private AppCompatTextView mTvCash;
    private AppCompatTextView mTvPurchase;

    private AppCompatButton  mBtnPurchase;

    /**
     * Cart entry parsed from the "data_array" argument; it supplies selling_price, poll_idx and
     * cart_idx, and stays null when the fragment has no arguments.
     */
    private JSONObject mObjCart;

    //---------------------------------------------------------------------------------------------
    // Base Implement
    //---------------------------------------------------------------------------------------------
    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_market_cart_purchase;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState)
    {
        // Needed so the toolbar's up arrow is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);

        if(getArguments() != null)
            mObjCart = JSONParser.createObject(getArguments().getString( "data_array" ));

    }

    @Override
    protected void initLayout(View rootView)
    {
        /**
         * Custom ToolBar
         */

        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        // The toolbar was just installed as the activity's action bar; the up arrow is enabled
        // only if the action bar is non-null.
        mActionBar  = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();
        if(mActionBar != null) mActionBar.setDisplayHomeAsUpEnabled(true);

        mTvCash = (AppCompatTextView) rootView.findViewById(R.id.tv_cash);
        mTvPurchase       = (AppCompatTextView) rootView.findViewById(R.id.tv_purchase);
        mBtnPurchase  = (AppCompatButton)  rootView.findViewById(R.id.btn_purchase);
        // The fragment itself handles the click; onClick dispatches on the view id.
        mBtnPurchase.setOnClickListener(this);
    }

    @Override
    protected void initRequest()
    {

        // Reads mObjCart and writes mTvPurchase, so it relies on BundleData and initLayout having
        // already set them.
        int sellingPrice = JSONParser.getInt(mObjCart, "selling_price", 0);
        // Adds a tenth using integer division, which truncates: 1000 gives 1000 + 100 = 1100, and
        // 995 gives 995 + 99 = 1094.
        int purchase = sellingPrice + sellingPrice/10;
        mTvPurchase.setText(TNUtils.valueToMoney(purchase));

        // Asynchronous: mTvCash is filled in later, in onHttpNetSuccessEvent, not here.
        requestCashBill();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Finishes without calling setResult, so the caller gets no RESULT_OK; super's
                // return value is still returned.
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_purchase:
                requestPurchase();
                break;

        }
    }

    private void requestCashBill()
    {
        ResMyCashBill res = new ResMyCashBill();
        // The balance request carries only the member index.
        res.setParameter( UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask post = new TNHttpMultiPartTask(this.getActivity(), this.getFragmentManager());
        post.setOnHttpResultListener(this);
        // Runs on the shared thread pool, so this request and a purchase request can be in flight
        // at once; either result comes back to this fragment.
        post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  res);
    }

    private void requestPurchase()
    {
        ResPurchase res = new ResPurchase();
        // Identifies the purchase by member index plus the poll_idx and cart_idx taken from the
        // cart entry.
        res.setParameter( UserInfo.getInstance().getMemberIdx(), JSONParser.getString(mObjCart, "poll_idx"), JSONParser.getString(mObjCart, "cart_idx"));
        TNHttpMultiPartTask post = new TNHttpMultiPartTask(this.getActivity(), this.getFragmentManager());
        post.setOnHttpResultListener(this);
        post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  res);
    }

    //---------------------------------------------------------------------------------------------
    // Http
    //---------------------------------------------------------------------------------------------
    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int error, String msg){}

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int error, String msg){}

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] result)
    {
        // Both request types report here; only the first element of result is inspected to decide
        // which one finished.
        if (result[0] instanceof ResMyCashBill)
        {
            JSONObject objData = ((ResMyCashBill) result[0]).getParseData();
            // member_cash is shown decimal-formatted.
            mTvCash.setText(JSONParser.getStringDecimalFormat( objData, "member_cash" ));
        }

        if (result[0] instanceof ResPurchase)
        {
            ((ResPurchase) result[0]).getParseData();
            showToast("설문을 구매하였습니다.");
            // RESULT_OK lets the calling activity know the purchase went through; the activity is
            // then finished.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }


    }

    //---------------------------------------------------------------------------------------------
    // EventListener
    //---------------------------------------------------------------------------------------------
    @Override
    public void onRecyclerClick(int index, Object... extras){}

    @Override
    public void onRecyclerScrollEnd(){}

}

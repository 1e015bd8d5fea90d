/*
 * Lets the user buy one of four cash products through the in-app billing library, then reports the
 * purchase to the server. BundleData builds the product list and the BillingProcessor, onResume
 * initializes it, and onBillingInitialized consumes every listed product so that it can be bought
 * again. A button tap stores its tag in mInAppTag and starts a purchase. The result comes through
 * ChargeActivity into onInappResult, and onProductPurchased then sends the order ID and the amount
 * taken from mInAppTag. A successful server response closes the activity with RESULT_OK.
 */
package ralnonix.surveybilly.main.profile.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCharge;

import java.util.ArrayList;

public class ChargeFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener, BillingProcessor.IBillingHandler {

    private static final String IN_APP_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * ChargeActivity passes this name to getFindFragment to find this fragment when a billing
     * result arrives.
     */
    public static final String FRAGMENT_TAG = ChargeFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private LinearLayout mBtnCash0;
    private LinearLayout mBtnCash1;
    private LinearLayout mBtnCash2;
    private LinearLayout mBtnCash3;

    /**
     * Product IDs consumed in onBillingInitialized; they match the tags given to the buttons in
     * initLayout.
     */
    private ArrayList<String> mItemList = new ArrayList<>();

    private BillingProcessor mBp;
    /**
     * Product ID of the last tapped button, which requestCharge reads; selectPayment must set it
     * before a purchase completes.
     */
    private String mInAppTag;

    public ChargeFragment() {
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mItemList.add("cash_10000");
        mItemList.add("cash_30000");
        mItemList.add("cash_50000");
        mItemList.add("cash_100000");

        // Passing this fragment as the handler routes the initialized, purchased and error
        // callbacks to the methods below.
        mBp = new BillingProcessor(getActivity(), IN_APP_KEY, this);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_charge;
    }

    @Override
    protected void initLayout(View v) {


        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mBtnCash0 = (LinearLayout) v.findViewById(R.id.btn_cash_0);
        // Each tag is both the product ID passed to purchase and the source of the amount computed
        // in requestCharge.
        mBtnCash0.setTag("cash_10000");
        mBtnCash0.setOnClickListener(this);
        mBtnCash1 = (LinearLayout) v.findViewById(R.id.btn_cash_1);
        mBtnCash1.setTag("cash_30000");
        mBtnCash1.setOnClickListener(this);
        mBtnCash2 = (LinearLayout) v.findViewById(R.id.btn_cash_2);
        mBtnCash2.setTag("cash_50000");
        mBtnCash2.setOnClickListener(this);
        mBtnCash3 = (LinearLayout) v.findViewById(R.id.btn_cash_3);
        mBtnCash3.setTag("cash_100000");
        mBtnCash3.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button closes the hosting activity instead of navigating within it.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps the processor from being initialized again each time the fragment
        // resumes.
        if (!mBp.isInitialized()) {
            mBp.initialize();
        }

        // Without the billing service no purchase can start, so the screen shows a toast and
        // closes.
        if (!BillingProcessor.isIabServiceAvailable(getActivity())) {
            showToast("인앱 결제를 이용할 수 없습니다.");
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the processor created in BundleData; the null check covers a fragment destroyed
        // before BundleData ran.
        if (mBp != null)
            mBp.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cash_0:
            case R.id.btn_cash_1:
            case R.id.btn_cash_2:
            case R.id.btn_cash_3:
                selectPayment(v);
                break;
            default:
                break;
        }
    }

    private void selectPayment(View v) {
        mInAppTag = (String) v.getTag();
        mBp.purchase(getActivity(), mInAppTag);
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only a product that the processor reports as owned triggers the server request, which is
        // keyed by the store order ID.
        if (mBp.isPurchased(productId)) {
            requestCharge(details.purchaseInfo.purchaseData.orderId);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // Consuming each product clears its owned state, so the same cash item can be bought again
        // later.
        for (int i = 0; i < mItemList.size(); i++) {
            mBp.consumePurchase(mItemList.get(i));
        }
    }

    private void requestCharge(String orderNumber) {
        // Strips the prefix to get the amount, for example "cash_50000" becomes "50000", which is
        // sent with the member index and order number.
        String cost = mInAppTag.replace("cash_", "");
        ResCharge resCharge = new ResCharge();
        resCharge.setParameter(UserInfo.getInstance().getMemberIdx(), cost, orderNumber);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // The thread pool executor lets this task run alongside other AsyncTasks, and its outcome
        // comes back through the listener methods below.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resCharge);
    }

    public void onInappResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the billing processor, which then reports the outcome
        // through onProductPurchased or onBillingError.
        mBp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        // Only a ResCharge response ends the flow and reports RESULT_OK to whoever started the
        // activity.
        if (resource[0] instanceof ResCharge) {
            ((ResCharge) resource[0]).getParseData();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int statusCode, String responseMessage) {

    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int statusCode, String responseMessage) {

    }
}

/*
 * Shows the member's cash and bill balances from the "cash_obj" JSON argument and builds a
 * withdrawal request for a cash amount, a bill amount, or both. initRequest stores the balances
 * and the fee rate in fields that the two text watchers share. Each watcher reformats both amount
 * fields, caps each one at its balance rounded down to a thousand, and recomputes the cash paid
 * after the fee and the combined total. The withdraw button runs onConfirm for the minimum and the
 * thousand-step rule, then requestWithdraw reads the formatted fields and labels, strips them to
 * digits and posts a ResWithdraw. On success it shows a notice and closes the activity with
 * RESULT_OK.
 */
package ralnonix.surveybilly.main.profile.cash.withdraw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResWithdraw;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = WithdrawFragment.class.getName();
    /**
     * Balance data parsed from the "cash_obj" argument; it stays null when there are no arguments
     * or the JSON is invalid.
     */
    private JSONObject mReceiveObj;
    private Toolbar mToolbar;
    private AppCompatTextView mTvNowCash, mTvNowBill, mTvRealPriceCash, mTvPriceTotal, mTvNotiCash;
    private AppCompatEditText mEditPriceCash, mEditPriceBill;
    private AppCompatButton mBtnCancel, mBtnWithdraw;
    /**
     * Balances and the fee percentage, set by initRequest and read by both watchers to cap amounts
     * and work out the cash paid after the fee.
     */
    private int mNowCash = 0, mNowBill = 0, mRate = 0;

    public WithdrawFragment() {
        // Required empty public constructor
    }

    /**
     * Enables the options menu so the close action is added, then parses the passed balances.
     */
    @Override
    protected void BundleData(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            try {
                mReceiveObj = new JSONObject(getArguments().getString("cash_obj"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initLayout(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mTvNowCash = (AppCompatTextView)view.findViewById(R.id.tv_now_cash);
        mTvNowBill = (AppCompatTextView)view.findViewById(R.id.tv_now_bill);

        mEditPriceCash = (AppCompatEditText)view.findViewById(R.id.edit_price_cash);
        // Each amount field gets its own watcher, but both watchers rewrite both fields, so each
        // one detaches both while it works.
        mEditPriceCash.addTextChangedListener(mWatcherCash);
        mTvNotiCash = (AppCompatTextView)view.findViewById(R.id.tv_noti_cash);
        mTvRealPriceCash = (AppCompatTextView)view.findViewById(R.id.tv_real_price_cash);

        mEditPriceBill = (AppCompatEditText)view.findViewById(R.id.edit_price_bill);
        mEditPriceBill.addTextChangedListener(mWatcherBill);
        mTvPriceTotal = (AppCompatTextView)view.findViewById(R.id.tv_price_total);

        mBtnCancel = (AppCompatButton)view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnWithdraw = (AppCompatButton)view.findViewById(R.id.btn_withdraw);
        mBtnWithdraw.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_close, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_close) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs after BundleData and initLayout have filled mReceiveObj and the views; any missing key
     * falls back to 0, and a rate of 0 means no fee is taken.
     */
    @Override
    protected void initRequest() {
        mNowCash = JSONParser.getInt(mReceiveObj, "member_cash", 0);
        mNowBill = JSONParser.getInt(mReceiveObj, "member_bill", 0);
        mRate = JSONParser.getInt(mReceiveObj, "calculate_rate", 0);
        mTvNowCash.setText(TNUtils.valueToMoney(mNowCash));
        mTvNowBill.setText(TNUtils.valueToMoney(mNowBill));
        // The fee label shows the raw percentage, the same value the watchers subtract.
        mTvNotiCash.setText("(수수료 " + mRate + "% 제외)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_withdraw:
                if(onConfirm()) {
                    requestWithdraw();
                }
                break;
        }
    }





    /**
     * 출금 전처리.
     */
    private boolean onConfirm() {
        // Strips the commas and the two suffix characters that the watcher adds, leaving digits
        // only.
        String strCashPrice = mEditPriceCash.getText().toString().replace(",", "").replace("캐", "").replace("시", "");
        // An empty field skips its checks, so either amount may be left out; if both are empty
        // this still returns true and zeros are sent.
        if(strCashPrice.length() > 0) {
            int mCashTest = Integer.parseInt(strCashPrice);
            // Example: 2500 fails the 3000 minimum, 3500 passes the minimum but fails the thousand
            // step, and 4000 passes both.
            if(mCashTest < 3000) {
                showToast("최소출금액은 3,000캐시 이상으로 입력하세요.");
                return false;
            }

            if(mCashTest % 1000 != 0) {
                showToast("1,000캐시 단위로 입력하세요.");
                return false;
            }
        }

        // The bill amount gets the same minimum and step rules as cash, checked only after cash
        // has passed.
        String strBillPrice = mEditPriceBill.getText().toString().replace(",", "").replace("빌", "");
        if(strBillPrice.length() > 0) {
            int mBillTest = Integer.parseInt(strBillPrice);
            if(mBillTest < 3000) {
                showToast("최소출금액은 3,000빌 이상으로 입력하세요.");
                return false;
            }

            if(mBillTest % 1000 != 0) {
                showToast("1,000빌 단위로 입력하세요.");
                return false;
            }
        }

        return true;
    }

    /**
     * 출금 요청.
     */
    private void requestWithdraw() {
        // Empty fields become "0" so the request always carries three numeric strings.
        String mCash = mEditPriceCash.getText().toString().replace(",", "").replace("캐", "").replace("시", "");
        if(mCash.length() == 0) { mCash = "0"; }

        // The after-fee cash comes from the label the watchers fill rather than being computed
        // again here, so it matches what the member saw.
        String mRealCash = mTvRealPriceCash.getText().toString().replace(",", "");
        if(mRealCash.length() == 0) { mRealCash = "0"; }
        String mBill = mEditPriceBill.getText().toString().replace(",", "").replace("빌", "");
        if(mBill.length() == 0) { mBill = "0"; }

        ResWithdraw resWithdraw = new ResWithdraw();
        // Sends the member index, the requested cash, the cash after the fee, and the bill amount.
        resWithdraw.setParameter(UserInfo.getInstance().getMemberIdx(), mCash, mRealCash, mBill);

        // The task reports back to this fragment through the onHttpNetResultListener callbacks.
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resWithdraw);
    }

    /**
     * Fires on cash edits, then normalizes both fields and refreshes the after-fee cash and the
     * total.
     */
    private TextWatcher mWatcherCash = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText below would fire both watchers again, so both are detached until the end of
            // the method.
            mEditPriceCash.removeTextChangedListener(mWatcherCash);
            mEditPriceBill.removeTextChangedListener(mWatcherBill);
            String mCash = mEditPriceCash.getText().toString().replace(",", "").replace("캐", "").replace("시", "");
            String mBill = mEditPriceBill.getText().toString().replace(",", "").replace("빌", "");

            int mCashValue = 0;
            float mFloatValue = 0;
            int mRealCashValue = 0;
            int mBillValue = 0;
            try {
                // An empty or non-numeric cash field throws, and the cash amount and after-fee
                // value stay 0.
                mCashValue = Integer.parseInt(mCash);
                if(mCashValue > mNowCash) {
                    // Example: with mNowCash 7,800, typing 9000 is capped to 7800 - 800 = 7000.
                    mCashValue = mNowCash - (mNowCash % 1000);
                }
                // Fee worked out in float and then truncated: 7000 cash at a 10 rate gives 7000 /
                // 100 * 90 = 6300; 3000 at a 3 rate gives 2910.
                mFloatValue = (float)mCashValue / (float)100 * (float)(100 - mRate);
                mRealCashValue = (int)mFloatValue;
            } catch(NumberFormatException ignore) {}

            try {
                mBillValue = Integer.parseInt(mBill);
                if(mBillValue > mNowBill) {
                    mBillValue = mNowBill - (mNowBill % 1000);
                }
            } catch(NumberFormatException ignore) {}

            // A zero cash amount clears both the field and the after-fee label, so requestWithdraw
            // later reads them as "0".
            if(mCashValue != 0) {
                mEditPriceCash.setText(TNUtils.valueToMoney(mCashValue) + "캐시");
                // Puts the cursor before the two-character "캐시" suffix so typing continues among
                // the digits.
                mEditPriceCash.setSelection(mEditPriceCash.getText().length() - 2);
                mTvRealPriceCash.setText(TNUtils.valueToMoney(mRealCashValue));
            } else {
                mEditPriceCash.setText("");
                mTvRealPriceCash.setText("");
            }

            // The bill field is normalized here too, since this watcher has detached the bill
            // watcher.
            if(mBillValue != 0) {
                mEditPriceBill.setText(TNUtils.valueToMoney(mBillValue) + "빌");
            } else {
                mEditPriceBill.setText("");
            }

            // The total is the cash after the fee plus the bill amount; bills have no fee.
            // Example: 6300 + 4000 = 10300.
            mTvPriceTotal.setText(TNUtils.valueToMoney(mRealCashValue + mBillValue));

            // Reattached only after every setText, so these programmatic edits never trigger the
            // watchers.
            mEditPriceCash.addTextChangedListener(mWatcherCash);
            mEditPriceBill.addTextChangedListener(mWatcherBill);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Fires on bill edits and does the same work as mWatcherCash, but keeps the cursor in the bill
     * field.
     */
    private TextWatcher mWatcherBill = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both watchers are detached because this method calls setText on both fields.
            mEditPriceCash.removeTextChangedListener(mWatcherCash);
            mEditPriceBill.removeTextChangedListener(mWatcherBill);
            String mCash = mEditPriceCash.getText().toString().replace(",", "").replace("캐", "").replace("시", "");
            String mBill = mEditPriceBill.getText().toString().replace(",", "").replace("빌", "");

            int mCashValue = 0;
            float mFloatValue = 0;
            int mRealCashValue = 0;
            int mBillValue = 0;
            try {
                mCashValue = Integer.parseInt(mCash);
                if(mCashValue > mNowCash) {
                    mCashValue = mNowCash - (mNowCash % 1000);
                }
                mFloatValue = (float)mCashValue / (float)100 * (float)(100 - mRate);
                mRealCashValue = (int)mFloatValue;
            } catch(NumberFormatException ignore) {}

            try {
                mBillValue = Integer.parseInt(mBill);
                if(mBillValue > mNowBill) {
                    mBillValue = mNowBill - (mNowBill % 1000);
                }
            } catch(NumberFormatException ignore) {}

            if(mCashValue != 0) {
                mEditPriceCash.setText(TNUtils.valueToMoney(mCashValue) + "캐시");
                mTvRealPriceCash.setText(TNUtils.valueToMoney(mRealCashValue));
            } else {
                mEditPriceCash.setText("");
                mTvRealPriceCash.setText("");
            }

            if(mBillValue != 0) {
                mEditPriceBill.setText(TNUtils.valueToMoney(mBillValue) + "빌");
                // Puts the cursor before the one-character "빌" suffix.
                mEditPriceBill.setSelection(mEditPriceBill.getText().length() - 1);
            } else {
                mEditPriceBill.setText("");
            }

            // Same total as in the cash watcher: cash after the fee plus bills.
            mTvPriceTotal.setText(TNUtils.valueToMoney(mRealCashValue + mBillValue));

            mEditPriceCash.addTextChangedListener(mWatcherCash);
            mEditPriceBill.addTextChangedListener(mWatcherBill);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int code, String message) {

    }
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources) {
        // Only a ResWithdraw result is handled; it shows the notice and then closes the screen
        // with RESULT_OK for the caller.
        if(resources[0] instanceof ResWithdraw) {
            ResWithdraw resource = (ResWithdraw) resources[0];
            // The return value is discarded, so the response contents do not change what happens
            // next.
            resource.getParseData();
            showToast("출금신청하였습니다. 통장 입금까지 최대 2주가량 소요될 수 있습니다.");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
    /**
     * Failures are not handled here, so after a failed request the screen stays open with its
     * amounts intact.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int code, String message) {

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_cash_withdraw;
    }
}

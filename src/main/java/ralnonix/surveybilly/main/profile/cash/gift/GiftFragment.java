/*
 * Shows the member's cash, bill and total balances taken from the "cash_obj" JSON argument, and
 * lets the member send bills to another user ID. BundleData parses the argument into mReceiveObj,
 * initLayout binds the views, and initRequest fills the balance labels and keeps the bill balance
 * in mNowBill. While the amount is typed, mWatcherBill caps it at mNowBill rounded down to a
 * thousand and reformats it with a "빌" suffix. The gift button runs onCheck, then requestGift,
 * which posts a ResGift through TNHttpMultiPartTask, and a successful response closes the activity
 * with RESULT_OK.
 */
package ralnonix.surveybilly.main.profile.cash.gift;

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
import ralnonix.surveybilly.network.http.resource.data.ResGift;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 선물하기.
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = GiftFragment.class.getName();
    private Toolbar mToolbar;
    private AppCompatEditText mEditId, mEditPrice;
    private AppCompatTextView mTvNowCash, mTvNowBill, mTvTotalMoney;
    private AppCompatButton mBtnCancel, mBtnGift;
    /**
     * Balance data parsed from the "cash_obj" argument; it stays null when there are no arguments
     * or the string is not valid JSON.
     */
    private JSONObject mReceiveObj;
    /**
     * Upper bound that mWatcherBill uses to cap the typed amount.
     */
    private int mNowBill; //보유 빌.
    public GiftFragment() {
        // Required empty public constructor
    }


    /**
     * Turns on the options menu so onCreateOptionsMenu adds the close action, and parses the
     * passed balances.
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

        mEditId = (AppCompatEditText)view.findViewById(R.id.edit_id);
        mEditPrice = (AppCompatEditText)view.findViewById(R.id.edit_gift);
        mEditPrice.addTextChangedListener(mWatcherBill);
        mBtnCancel = (AppCompatButton)view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnGift = (AppCompatButton)view.findViewById(R.id.btn_gift);
        mBtnGift.setOnClickListener(this);

        mTvNowCash = (AppCompatTextView)view.findViewById(R.id.tv_now_cash2);
        mTvNowBill = (AppCompatTextView)view.findViewById(R.id.tv_now_bill2);
        mTvTotalMoney = (AppCompatTextView)view.findViewById(R.id.tv_total_money2);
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
     * Reads mReceiveObj and writes to the labels, so it relies on BundleData and initLayout having
     * already run; each missing key falls back to 0.
     */
    @Override
    protected void initRequest() {
        mNowBill = JSONParser.getInt(mReceiveObj, "member_bill", 0);
        int mNowCash = JSONParser.getInt(mReceiveObj, "member_cash", 0);
        int mTotal = JSONParser.getInt(mReceiveObj, "member_cal", 0);
        mTvNowCash.setText(TNUtils.valueToMoney(mNowCash));
        mTvNowBill.setText(TNUtils.valueToMoney(mNowBill));
        mTvTotalMoney.setText(TNUtils.valueToMoney(mTotal));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_gift:
                if(onCheck()) {
                    requestGift();
                }
                break;
        }
    }


    /**
     * 선물 전처리.
     */
    private boolean onCheck() {
        // Checks run in order and stop at the first failure, showing one toast: user ID present,
        // amount present, at least 1000, and a multiple of 1000.
        if(mEditId.getText().length() == 0) {
            showToast("사용자 아이디를 입력하세요.");
            return false;
        }

        // The field holds watcher-formatted text with commas and a "빌" suffix, so both are
        // stripped before parsing.
        String mPrice = mEditPrice.getText().toString().replace(",", "").replace("빌", "");
        if(mPrice.length() > 0) {
            int mPriceTest = Integer.parseInt(mPrice);
            if(mPriceTest < 1000) {
                showToast("1000빌 이상 입력하세요.");
                return false;
            }

            if(mPriceTest % 1000 != 0) {
                showToast("1000빌 단위로 입력하세요.");
                return false;
            }
        } else {
            showToast("선물할 금액을 입력하세요.");
            return false;
        }

        return true;
    }

    /**
     * 선물 요청.
     */
    private void requestGift() {
        // The amount is stripped the same way as in onCheck, so the value checked is the value
        // sent.
        String mBill = mEditPrice.getText().toString().replace(",", "").replace("빌", "");

        ResGift resGift = new ResGift();
        // Sends the current member's index, the recipient ID exactly as typed, and the amount as a
        // digit string.
        resGift.setParameter(UserInfo.getInstance().getMemberIdx(), mEditId.getText().toString(), mBill);

        // The task is built with the activity and fragment manager and reports back to this
        // fragment through the onHttpNetResultListener callbacks.
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resGift);
    }

    /**
     * Rewrites the amount field on every edit so it always holds either a formatted amount or
     * nothing.
     */
    private TextWatcher mWatcherBill = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText below would fire this watcher again, so it is detached first and reattached
            // at the end to avoid endless recursion.
            mEditPrice.removeTextChangedListener(mWatcherBill);
            String mBill = mEditPrice.getText().toString().replace(",", "").replace("빌", "");
            int mBillValue = 0;
            try {
                mBillValue = Integer.parseInt(mBill);
                // Example: with mNowBill 12,500, typing 15000 gives 12500 - 500 = 12000; with a
                // balance under 1000 the cap is 0 and the field is cleared.
                if(mBillValue > mNowBill) {
                    mBillValue = mNowBill - (mNowBill % 1000);
                }
            } catch(NumberFormatException ignore) {
                // Text that is not a number, including empty text, counts as 0, which clears the
                // field.
                mBillValue = 0;
            }
            if(mBillValue != 0) {
                mEditPrice.setText(TNUtils.valueToMoney(mBillValue) + "빌");
                // Puts the cursor just before the one-character "빌" suffix so further typing lands
                // among the digits.
                mEditPrice.setSelection(mEditPrice.getText().length() - 1);
            } else {
                mEditPrice.setText("");
            }
            mEditPrice.addTextChangedListener(mWatcherBill);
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
        // Only a ResGift result is handled; its parsed data is not read, and success simply closes
        // the screen with RESULT_OK for the caller.
        if(resources[0] instanceof ResGift) {
            ResGift resource = (ResGift) resources[0];
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
    /**
     * Failures are not handled here, so after a failed request the screen stays open.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int code, String message) {

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_cash_gift;
    }
}

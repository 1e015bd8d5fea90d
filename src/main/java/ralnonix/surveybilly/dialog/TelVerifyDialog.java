/*
 * Runs a two-step phone verification in a dialog that back or an outside touch cannot close. The
 * verify button sends the typed number, and the server's reply supplies the number kept in
 * mMemberTel. Confirm then sends that kept number with the typed code, and it is refused until
 * such a reply has arrived. A "Y" verify flag makes the listener receive true with the confirmed
 * number before the dialog closes. Cancel reports false, while failure and debug callbacks do
 * nothing.
 */
package ralnonix.surveybilly.dialog;

import android.os.AsyncTask;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatTextView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;

import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResTelVerify;
import ralnonix.surveybilly.network.http.resource.data.ResTelVerifyConfirm;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONObject;

public class TelVerifyDialog extends BaseDialogFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    private TextInputEditText mEdTel, mEdTelVerify;
    private AppCompatTextView mBtnVerify;
    private Button mBtnCancel, mBtnConfirm;
    /**
     * Null until the first successful verify-request reply, and replaced by each later one. It
     * holds the server's value, not the field text, so editing the number after requesting does
     * not change what Confirm sends.
     */
    private String mMemberTel;

    @Override
    public void initBundleData() {
        // With cancelling off, only Cancel and a verified confirm close the dialog, and both go
        // through dismiss below.
        this.setCancelable(false);
    }

    @Override
    public Integer inflateLayout() {
        return R.layout.dialog_tel_verify;
    }

    @Override
    public void initLayout(View v) {
        mEdTel = (TextInputEditText) v.findViewById(R.id.ed_tel);
        // The watcher formats the number while it is typed, and that formatted text is what
        // requestVerify sends.
        mEdTel.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mBtnVerify = (AppCompatTextView) v.findViewById(R.id.btn_tel_verify);
        mBtnVerify.setOnClickListener(this);
        mEdTelVerify = (TextInputEditText) v.findViewById(R.id.ed_tel_verify);

        mBtnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel = (Button) v.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }

    private boolean checkValid() {
        if (mEdTel.getText().toString().length() == 0) {
            showToast("핸드폰 번호를 입력해 주세요.");
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: number field, then that a request reply has arrived, then code
     * field. A user who types a number and a code but never taps verify gets the second toast,
     * because mMemberTel is still null.
     */
    private boolean checkValidConfirm() {
        if (mEdTel.getText().toString().length() == 0) {
            showToast("핸드폰 번호를 입력해 주세요.");
            return false;
        }
        if (mMemberTel == null) {
            showToast("인증 요청해 주세요.");
            return false;
        }
        if (mEdTelVerify.getText().toString().length() == 0) {
            showToast("인증번호를 입력해 주세요.");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tel_verify: {
                if (checkValid()) {
                    requestVerify();
                }
                break;
            }
            case R.id.btn_confirm: {
                if (checkValidConfirm()) {
                    requestVerifyConfirm();
                }
                break;
            }
            case R.id.btn_cancel: {
                // Cancel tells the listener verification failed before closing; a null listener
                // just closes.
                if (mListener != null) {
                    mListener.onDialogResult(false);
                }
                dismiss();
                break;
            }
        }
    }

    private void requestVerify() {
        ResTelVerify res = new ResTelVerify();
        res.setParameter(mEdTel.getText().toString());
        TNHttpMultiPartTask mTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        mTask.setOnHttpResultListener(this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void requestVerifyConfirm() {
        ResTelVerifyConfirm res = new ResTelVerifyConfirm();
        // Sends the number from the server's reply, not the number currently in the field.
        res.setParameter(mMemberTel, mEdTelVerify.getText().toString());
        TNHttpMultiPartTask mTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        mTask.setOnHttpResultListener(this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    /*******************************************************
     Http Connection Result
     *******************************************************/
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        if (res[0] instanceof ResTelVerify) {
            JSONObject obj = ((ResTelVerify) res[0]).getParseData();
            // The value is read again only to log it.
            mMemberTel = JSONParser.getString(obj, "member_tel");
            SLog.LogD("member_tel : " + JSONParser.getString(obj, "member_tel"));
            showToast("등록된 연락처로 인증번호가 전송되었습니다.\n문자메세지를 확인하여 인증번호를 입력하세요.");
        }
        if (res[0] instanceof ResTelVerifyConfirm) {
            JSONObject obj = ((ResTelVerifyConfirm) res[0]).getParseData();
            // A missing flag defaults to "N" and the comparison ignores case, so "y" also passes.
            // Any other value leaves the dialog open with no message.
            if (JSONParser.getString(obj, "verify_yn", "N").equalsIgnoreCase("Y")) {
                showToast("핸드폰이 인증되었습니다.");
                if (mListener != null) {
                    // The number handed back comes from the confirm reply, not from mMemberTel.
                    mListener.onDialogResult(true, JSONParser.getString(obj, "member_tel"));
                }
                dismiss();
            }
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int state, String str) {

    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int state, String str) {

    }

    @Override
    public void dismiss() {
        // Both closing paths, Cancel and a verified confirm, come through here, so the keyboard is
        // hidden whenever the dialog closes.
        TNUtils.hideKeyboard(getActivity());
        super.dismiss();
    }
}

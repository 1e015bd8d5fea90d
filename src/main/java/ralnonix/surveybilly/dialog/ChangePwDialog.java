/*
 * Lets a signed-in member change their password in a dialog the user can also cancel. Confirm
 * first runs local checks, then sends the member index with the old, new and repeated new password
 * as one multipart request on the thread-pool executor. When a success result for that request
 * arrives, the new password is written to the stored preferences, the listener is told the change
 * succeeded, and the dialog closes. Failure and debug callbacks do nothing, so after a failed
 * request the dialog stays open with its fields as typed.
 */
package ralnonix.surveybilly.dialog;

import android.os.AsyncTask;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import com.quarevio.ui.fragment.BaseDialogFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMyProfilePwChange;
import ralnonix.surveybilly.tnutils.TNPreference;
import ralnonix.surveybilly.tnutils.TNUtils;

public class ChangePwDialog extends BaseDialogFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    /**
     * Bound in initLayout, so the click and validation code relies on initLayout having run first.
     */
    private AppCompatEditText mEdPw, mEdPwNew, mEdPwNewCheck;
    private Button mBtnCancel, mBtnConfirm;

    @Override
    public void initBundleData() {
        // Back or an outside touch can close the dialog this way, and no result is then sent to
        // mListener.
        this.setCancelable(true);
    }

    @Override
    public Integer inflateLayout() {
        return R.layout.dialog_change_pw;
    }

    @Override
    public void initLayout(View v) {
        mEdPw = (AppCompatEditText) v.findViewById(R.id.edit_pw);
        mEdPwNew = (AppCompatEditText) v.findViewById(R.id.edit_pw_new);
        mEdPwNewCheck = (AppCompatEditText) v.findViewById(R.id.edit_pw_check);

        mBtnCancel = (Button) v.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                if (checkValid()) {
                    selectConfirm();
                }
                break;
        }
    }

    /**
     * Stops at the first failing check and shows one toast: old password empty, then new password
     * empty, then new and repeat differing. For example, old "a", new "b", repeat "c" passes the
     * first two and fails the match check. Only emptiness is tested, so a password of spaces is
     * accepted.
     */
    private boolean checkValid() {
        if (mEdPw.getText().toString().length() == 0) {
            showToast("기존 비밀번호를 입력해 주세요.");
            return false;
        }
        String pw = mEdPwNew.getText().toString();
        String pwCheck = mEdPwNewCheck.getText().toString();
        if (pw.length() == 0) {
            showToast("새 비밀번호를 입력해 주세요.");
            return false;
        }
        if (!pw.equals(pwCheck)) {
            showToast("새 비밀번호가 일치하지 않습니다.");
            return false;
        }
        return true;
    }

    private void selectConfirm() {
        ResMyProfilePwChange res = new ResMyProfilePwChange();
        // The repeat field is sent as well, though checkValid has already made it equal to the new
        // password.
        res.setParameter(UserInfo.getInstance().getMemberIdx(),
                mEdPw.getText().toString(),
                mEdPwNew.getText().toString(),
                mEdPwNewCheck.getText().toString());
        // A new task is built on every valid Confirm, so two quick taps start two requests.
        TNHttpMultiPartTask mTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        mTask.setOnHttpResultListener(this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TNUtils.hideKeyboard(getActivity());
    }

    /*****************************************************************************************************
     Http Connection Callback
     *****************************************************************************************************/
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        if (res[0] instanceof ResMyProfilePwChange) {
            // The new password is read from the field again when the reply arrives, not from the
            // value that was sent.
            TNPreference.setMemberPw(getActivity(), mEdPwNew.getText().toString());
            if (mListener != null) {
                mListener.onDialogResult(true);
            }
            dismiss();
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int state, String str) {

    }

    /**
     * The dialog stays open on failure, and no result is reported.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int state, String str) {

    }
}

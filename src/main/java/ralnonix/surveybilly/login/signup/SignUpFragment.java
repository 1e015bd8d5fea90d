/*
 * Runs the sign-up form. The user enters an email, a password twice and an optional referral
 * value, can check the email with the server, and must verify a phone number through a dialog
 * before posting the sign-up request. All clicks go through onClick. The email check and the
 * sign-up each build a request resource and run it on a TNHttpMultiPartTask with this fragment as
 * the listener. onHttpNetSuccessEvent tells the two replies apart by the type of the first
 * resource. The phone-verification state is written only by the dialog callback, and it controls
 * whether the sign-up button is enabled.
 */
package ralnonix.surveybilly.login.signup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.dialog.TelVerifyDialog;
import ralnonix.surveybilly.main.profile.terms.TermsActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResEmailCheck;
import ralnonix.surveybilly.network.http.resource.data.ResSignUp;

public class SignUpFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = SignUpFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private TextInputEditText mEdEmail, mEdPasswd, mEdPasswdRe, mEdRecommend;

    private AppCompatButton mBtnEmailCheck, mBtnVerify, mBtnSignUp;
    private AppCompatImageView mBtnCheckTerms;
    private AppCompatTextView mBtnViewTerms;

    /**
     * Phone value returned as the second dialog result when verification completes; it is null
     * until then and is passed into the sign-up request as-is.
     */
    private String mTelEncrypt;

    /**
     * Whether phone verification succeeded; the verify and sign-up buttons are always set to
     * opposite enabled states from this flag.
     */
    private boolean isVerify = false;

    @Override
    protected void BundleData(Bundle bundle) {
        // Needed so onOptionsItemSelected receives the toolbar's up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_sign_up;
    }

    @Override
    protected void initLayout(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(true);

        mEdEmail = (TextInputEditText) v.findViewById(R.id.ed_email);
        mEdPasswd = (TextInputEditText) v.findViewById(R.id.ed_passwd);
        mEdPasswdRe = (TextInputEditText) v.findViewById(R.id.ed_passwd_re);
        mEdRecommend = (TextInputEditText) v.findViewById(R.id.ed_recommend);

        mBtnEmailCheck = (AppCompatButton) v.findViewById(R.id.btn_email_check);
        mBtnEmailCheck.setOnClickListener(this);
        mBtnVerify = (AppCompatButton) v.findViewById(R.id.btn_tel_verify);
        mBtnVerify.setOnClickListener(this);

        mBtnCheckTerms = (AppCompatImageView) v.findViewById(R.id.btn_check_terms);
        mBtnCheckTerms.setOnClickListener(this);
        // The terms box starts selected, so checkValidSignUp passes the agreement check unless the
        // user unticks it.
        mBtnCheckTerms.setSelected(true);

        mBtnViewTerms = (AppCompatTextView) v.findViewById(R.id.btn_view_terms);
        mBtnViewTerms.setOnClickListener(this);

        mBtnSignUp = (AppCompatButton) v.findViewById(R.id.btn_sign_up);
        mBtnSignUp.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // On first load isVerify is false, so verify starts enabled and sign-up disabled until the
        // dialog reports success.
        mBtnVerify.setEnabled(!isVerify);
        mBtnSignUp.setEnabled(isVerify);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation closes the whole host activity rather than popping a fragment.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_view_terms  :
                startActivity(new Intent(getActivity(), TermsActivity.class));
                break;

            case R.id.btn_email_check :
                // The typed email is sent as entered; the reply comes back to
                // onHttpNetSuccessEvent as a ResEmailCheck.
                final ResEmailCheck resEmailCheck = new ResEmailCheck();
                resEmailCheck.setParameter(mEdEmail.getText().toString());
                final TNHttpMultiPartTask tnHttpMultiPartTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
                tnHttpMultiPartTask.setOnHttpResultListener(this);
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing on the default serial executor.
                tnHttpMultiPartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resEmailCheck);
                break;

            case R.id.btn_check_terms :
                // The image's selected state acts as the checkbox value that checkValidSignUp
                // reads.
                mBtnCheckTerms.setSelected(!mBtnCheckTerms.isSelected());
                break;

            case R.id.btn_tel_verify  :
                selectTelVerify();
                break;

            case R.id.btn_sign_up     :
                if (checkValidSignUp())
                    requestSignUp();
                break;
        }
    }

    private void selectTelVerify() {
        final TelVerifyDialog dialog = new TelVerifyDialog();
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... objects) {
                // Result protocol: objects[0] is a Boolean success flag and, on success,
                // objects[1] holds the phone value. A false result re-enables verify and disables
                // sign-up again, while mTelEncrypt keeps whatever it held before.
                if (objects.length > 0 && objects[0] instanceof Boolean) {
                    final boolean complete = (boolean) objects[0];
                    isVerify = complete;
                    mBtnVerify.setEnabled(!isVerify);
                    mBtnSignUp.setEnabled(isVerify);
                    if (complete)
                        mTelEncrypt = String.valueOf(objects[1]);
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog_tel_verify");
    }

    /**
     * Checks in order: email non-empty, both password fields non-empty, terms selected. The first
     * failing check shows a toast and returns false. The passwords are only checked for emptiness
     * here, and both values go into the request.
     */
    private boolean checkValidSignUp() {
        if (mEdEmail.getText().toString().length() == 0) {
            showToast("E-Mail을 입력해 주세요.");
            return false;
        }

        final String pw = mEdPasswd.getText().toString();
        final String pwRe = mEdPasswdRe.getText().toString();

        if (pw.length() == 0 || pwRe.length() == 0) {
            showToast("비밀번호를 입력해 주세요.");
            return false;
        }

        if (!mBtnCheckTerms.isSelected()) {
            showToast("이용약관 및 개인정보 수집에 동의해 주세요.");
            return false;
        }

        return true;
    }

    private void requestSignUp() {
        // The Firebase registration token is sent with the sign-up; getToken can return null if
        // the token has not been generated yet.
        final String fcm = FirebaseInstanceId.getInstance().getToken();
        final String recommend = mEdRecommend.getText().toString();

        final ResSignUp resSignUp = new ResSignUp();
        // An empty referral field is passed as null rather than as an empty string.
        resSignUp.setParameter(
                fcm,
                mEdEmail.getText().toString(),
                mEdPasswd.getText().toString(),
                mEdPasswdRe.getText().toString(),
                mTelEncrypt,
                recommend.length() > 0 ? recommend : null);
        final TNHttpMultiPartTask tnHttpMultiPartTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        tnHttpMultiPartTask.setOnHttpResultListener(this);
        tnHttpMultiPartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resSignUp);
    }


    private void selectConfirm() {
        getActivity().finish();
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource baseHttpResource, int i, String s) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] baseHttpResources) {
        // Only the first resource is examined; its type identifies which request finished, and the
        // parsed data is not used.
        if (baseHttpResources[0] instanceof ResSignUp) {
            ((ResSignUp) baseHttpResources[0]).getParseData();

            final Bundle bundle = new Bundle();
            bundle.putString("dialog_msg", "회원가입을 축하합니다!!");
            final MsgSingleDialog dialog = new MsgSingleDialog();
            dialog.setArguments(bundle);
            // Confirming the congratulation dialog finishes the activity through selectConfirm,
            // ending the sign-up flow.
            dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                @Override
                public void onDialogResult(Object... objects) {
                    if (objects.length > 0 && objects[0] instanceof Boolean) {
                        final boolean confirm = (boolean) objects[0];
                        if (confirm)
                            selectConfirm();
                    }
                }
            });
            dialog.show(getFragmentManager(), "dialog_single");

        }
        else if (baseHttpResources[0] instanceof ResEmailCheck) {
            ((ResEmailCheck) baseHttpResources[0]).getParseData();
            // The email-available dialog has no result listener, so closing it leaves the user on
            // the form.
            final Bundle bundle = new Bundle();
            bundle.putString("dialog_msg", "사용가능한 이메일입니다.");
            final MsgSingleDialog dialog = new MsgSingleDialog();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog_single");
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource baseHttpResource, int i, String s) {

    }

}

/*
 * Handles email and password sign-in and routes to the sign-up and find-password screens. The
 * log-in button sends a ResLogin request with the device's Firebase token and the typed
 * credentials through TNHttpMultiPartTask, with this fragment as the result listener. On success
 * it saves the credentials in preferences, loads the parsed response into the UserInfo singleton
 * and replaces the host activity with MainActivity.
 */
package ralnonix.surveybilly.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.login.find.FindPwActivity;
import ralnonix.surveybilly.login.signup.SignUpActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResLogin;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPreference;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = LoginFragment.class.getName();

    /**
     * Set from the ARG_SIGN_UP argument, which the tutorial's sign-up button passes as true. It
     * stays false when there are no arguments.
     */
    private boolean isSignUp =false;

    private TextInputEditText mEdEmail, mEdPasswd;
    private AppCompatButton mBtnLogIn;
    private AppCompatTextView mBtnFindPw, mBtnSignUp;


    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if(getArguments() != null){
            isSignUp = getArguments().getBoolean(TNConstants.Argument.ARG_SIGN_UP);
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initLayout(View view) {
        mEdEmail = (TextInputEditText) view.findViewById(R.id.ed_email);
        mEdPasswd = (TextInputEditText) view.findViewById(R.id.ed_passwd);

        mBtnLogIn = (AppCompatButton)view.findViewById(R.id.btn_log_in);
        mBtnLogIn.setOnClickListener(this);

        mBtnFindPw = (AppCompatTextView)view.findViewById(R.id.btn_find_passwd);
        mBtnFindPw.setOnClickListener(this);

        mBtnSignUp = (AppCompatTextView)view.findViewById(R.id.btn_sign_up);
        mBtnSignUp.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // When true, the sign-up screen opens right away on top of this one, and this screen stays
        // underneath it.
        if(isSignUp){
            selectSignUp();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_log_in:
                requestLogin();
                break;
            case R.id.btn_find_passwd:
                selectFindPw();
                break;
            case R.id.btn_sign_up:
                selectSignUp();
                break;
        }
    }


    private void requestLogin(){
        // The token is read at request time and passed to setParameter together with the email and
        // the password, in that order.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();

        ResLogin resLogin = new ResLogin();

        resLogin.setParameter(fcmToken,
                mEdEmail.getText().toString(),
                mEdPasswd.getText().toString());

        TNHttpMultiPartTask task= new TNHttpMultiPartTask(getActivity(),getFragmentManager());
        task.setOnHttpResultListener(this);
        // Runs on the shared thread pool rather than the serial default executor, and results
        // arrive through the callbacks below.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,resLogin);
    }

    private void selectConfirm(){
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        startActivity(mainIntent);
        // Finishing the host activity keeps Back from returning to the login screen after sign-in.
        getActivity().finish();
    }

    /**
     * Unlike selectConfirm, this and selectSignUp leave the login screen open beneath the new
     * activity.
     */
    private void selectFindPw(){
        Intent findpwIntent = new Intent(getActivity(), FindPwActivity.class);
        startActivity(findpwIntent);
    }


    private void selectSignUp(){
        Intent signupIntent = new Intent(getActivity(), SignUpActivity.class);
        startActivity(signupIntent);
    }
    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int state, String msg) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        // Only the first resource is checked, and only a ResLogin result leads on to MainActivity.
        if (res[0] instanceof ResLogin) {
            JSONObject resJson = ((ResLogin) res[0]).getParseData();

            // The fields are read again here, at response time, so what gets stored is their
            // current text rather than a copy of what was sent.
            TNPreference.setMemberId(getActivity(),mEdEmail.getText().toString());
            TNPreference.setMemberPw(getActivity(),mEdPasswd.getText().toString());

            UserInfo.getInstance().setUserInfo(resJson);

            selectConfirm();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int state, String msg) {

    }
}

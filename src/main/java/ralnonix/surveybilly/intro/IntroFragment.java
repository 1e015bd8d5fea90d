/*
 * Drives app start-up: wait for a Firebase token, make sure permissions were checked, load common
 * info, then route to the tutorial, login or main screen. The token is polled every 100 ms until
 * it is non-null. After that, either common info is requested at once or PermissionActivity is
 * started, and its return triggers the request. A common-info reply fills the CommonInfo singleton
 * and calls selectNext, which may log in with stored credentials. A login reply fills UserInfo and
 * opens main, while a failed login clears the stored credentials and reruns selectNext. Each route
 * finishes the hosting activity.
 */
package ralnonix.surveybilly.intro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.permission.PermissionPreference;
import ralnonix.surveybilly.intro.tutorial.TutorialActivity;
import ralnonix.surveybilly.login.LoginActivity;
import ralnonix.surveybilly.main.MainActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCommonInfo;
import ralnonix.surveybilly.network.http.resource.data.ResLogin;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPreference;

import org.json.JSONObject;

public class IntroFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = IntroFragment.class.getName();

    @Override
    protected void initRequest() {
        getFirebaseKey();
    }

    /**
     * Each null token posts another check 100 ms later on a new Handler, with no retry limit, so
     * start-up waits here until Firebase returns a token.
     */
    private void getFirebaseKey() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                SLog.LogD("Refreshed token: " + refreshedToken);
                if (refreshedToken == null) {
                    getFirebaseKey();
                } else {
                    if (PermissionPreference.isPermissionCheck(getActivity())) {
                        requestCommonInfo();
                    } else {
                        // The result is handled in onActivityResult, which then requests common
                        // info.
                        startActivityForResult(new Intent(getActivity(), PermissionActivity.class), TNConstants.Request.REQ_PERMISSION);
                    }
                }
            }
        }, 100);
    }

    private void requestCommonInfo() {
        ResCommonInfo res = new ResCommonInfo();
        res.setParameter();
        TNHttpMultiPartTask mTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        mTask.setOnHttpResultListener(this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    /**
     * Waits 1000 ms before routing. The tutorial flag is checked first, so stored credentials are
     * ignored while it is set.
     */
    private void selectNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TNPreference.isTutorialFirst(getActivity())) {
                    selectTutorial();
                } else {
                    String memberId = TNPreference.getMemberId(getActivity());
                    String memberPw = TNPreference.getMemberPw(getActivity());
                    // Either value missing sends the user to login instead of trying an automatic
                    // login.
                    if (memberId == null || memberPw == null) {
                        selectLogin();
                    } else {
                        requestLogin(memberId, memberPw);
                    }
                }
            }
        }, 1000);
    }


    private void selectTutorial() {
        startActivity(new Intent(getActivity(), TutorialActivity.class));
        getActivity().finish();
    }

    private void selectLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    private void selectMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Arguments given to this fragment are passed on to MainActivity as intent extras.
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        startActivity(intent);
        getActivity().finish();
    }


    private void requestLogin(String id, String pw) {
        // The token is fetched again here; getFirebaseKey only waited for it to become non-null.
        String firebase = FirebaseInstanceId.getInstance().getToken();
        ResLogin res = new ResLogin();
        res.setParameter(firebase, id, pw);
        TNHttpMultiPartTask mTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        mTask.setOnHttpResultListener(this);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so common info is requested even if the permission
        // screen returns cancelled.
        if (requestCode == TNConstants.Request.REQ_PERMISSION) {
            requestCommonInfo();
        }
    }

    /*******************************************************
     Http Result Callback
     *******************************************************/
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {

        // Only the first resource in the array decides which branch runs.
        if (res[0] instanceof ResCommonInfo) {
            JSONObject obj = ((ResCommonInfo) res[0]).getParseData();
            CommonInfo.getInstance().setObject(JSONParser.getObject(obj, "info_list"));
            SLog.LogD(CommonInfo.getInstance().toString());
            selectNext();
        }

        if (res[0] instanceof ResLogin) {
            JSONObject obj = ((ResLogin) res[0]).getParseData();
            UserInfo.getInstance().setUserInfo(obj);
            selectMain();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int state, String str) {
        // Clearing id and password makes the rerun of selectNext go to login, unless the tutorial
        // flag is set. For example, a stored id and password rejected by the server lead to one
        // failed login, then the login screen about 1000 ms later.
        if (res instanceof ResLogin) {
            UserInfo.getInstance().clear();
            TNPreference.setMemberId(getActivity(), null);
            TNPreference.setMemberPw(getActivity(), null);
            selectNext();
        }

        // The task has shown the failure dialog; once it is answered the common info is asked again.
        if (res instanceof ResCommonInfo)
            requestCommonInfo();
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int state, String str) {

    }

    @Override
    protected void BundleData(Bundle bundle) {
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_intro;
    }

    @Override
    protected void initLayout(View v) {
    }
}

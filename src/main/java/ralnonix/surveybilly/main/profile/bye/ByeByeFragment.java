/*
 * Lets the signed-in member leave the service: a reason must be typed, a confirmation dialog is
 * shown, and only a positive answer sends the reason and the member index in a multipart HTTP
 * request. On success, the host activity is finished with RESULT_OK so that its caller can react.
 * The cancel button and the toolbar up arrow close the screen without sending anything, and a
 * negative answer dismisses the dialog. initLayout must run before any click is handled, because
 * onClick, checkValid and requestByeBye read the views it looks up.
 */
package ralnonix.surveybilly.main.profile.bye;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResByeBye;

public class ByeByeFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String      FRAGMENT_TAG = ByeByeFragment.class.getName();

    //action bar
    private Toolbar mToolbar;
    private ActionBar                       mActionBar;

    //ui
    private AppCompatButton                 mBtnCancel, mBtnConfirm;
    private TextInputEditText               mEdContents;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the toolbar's home (up) item.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initLayout(View view) {
        //툴바 설정 영역
        mToolbar = view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // The fragment's own toolbar becomes the activity's action bar, so the host must be a
        // BaseAppCompatActivity or these casts throw ClassCastException.
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if(mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        //내용입력 EditText
        mEdContents = view.findViewById(R.id.ed_contents);

        //버튼 설정 영역
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // Closes the screen without setting a result, so the caller sees the default
                // result rather than RESULT_OK.
                getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Only the home item is consumed here; every other item has already been handed to the
        // superclass.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_confirm:
                //최종 확인
                if(checkValid()) {
                    selectByeBye();
                }
                break;
        }
    }

    private void selectByeBye() {
        Bundle _bundle = new Bundle();
        // The message warns that accumulated cash and bills are lost and that re-registering with
        // the same details is blocked for three months.
        _bundle.putString("dialog_msg", "탈퇴하시겠습니까?\n탈퇴시 적립된 캐시와 빌은 모두 소멸되며, 동일한 정보로 3개월간 재가입이 불가능합니다.");
        final MsgDialog dialog = new MsgDialog();
        dialog.setArguments(_bundle);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... args) {
                // The dialog reports its answer as a Boolean in the first argument; an empty array
                // or any other type is ignored and the dialog is left as it is.
                if(args.length > 0 && args[0] instanceof Boolean) {
                    if((Boolean) args[0]) {
                        requestByeBye();
                    }
                    else {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog_msg");
    }

    //탈퇴 유효성 체크
    private boolean checkValid() {
        // Only an empty string is rejected; a reason made only of spaces has a non-zero length and
        // passes.
        if(mEdContents.getText().toString().length() == 0) {
            showToast("탈퇴사유를 작성해 주세요.");
            return false;
        }
        else {
            return true;
        }
    }

    private void requestByeBye() {
        // The text is read when the request is built, after confirmation, so it is the field's
        // content at that moment that gets sent.
        String contents = mEdContents.getText().toString();
        ResByeBye res = new ResByeBye();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), contents);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        // Only the first resource is inspected, which matches the single ResByeBye handed to the
        // task.
        if(res[0] instanceof ResByeBye) {
            //탈퇴 정상 처리가 되면 바로 종료
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int error_code, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int error_code, String msg) {

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_byebye;
    }
}

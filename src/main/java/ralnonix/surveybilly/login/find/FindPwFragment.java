/*
 * Runs the find-password screen. The user enters an email and a name, and the confirm button sends
 * them as a ResFindPw request through TNHttpMultiPartTask. A successful response closes the host
 * activity, and the toolbar's Up arrow closes it as well.
 */
package ralnonix.surveybilly.login.find;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResFindPw;

public class FindPwFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener{
    public static final String FRAGMENT_TAG = FindPwFragment.class.getName();


    private TextInputEditText mEdEmail, mEdName;
    private AppCompatButton mBtnConfirm;

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Lets this fragment receive options-menu callbacks, which the Up handling in
        // onOptionsItemSelected relies on.
        setHasOptionsMenu(true);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_find_pw;
    }

    @Override
    protected void initLayout(View view) {

        // The toolbar becomes the host's support action bar. The cast requires the host activity
        // to be a BaseAppCompatActivity.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();

        // The Up arrow is shown only when the action bar exists, and its clicks arrive as
        // android.R.id.home.
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mEdEmail = (TextInputEditText) view.findViewById(R.id.ed_email);
        mEdName = (TextInputEditText) view.findViewById(R.id.ed_name);

        mBtnConfirm = (AppCompatButton) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Up finishes the host activity rather than navigating to a parent screen. Other items
            // fall through to the default handling.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                selectConfirm();
                break;
        }
    }

    private void selectConfirm(){
        ResFindPw res = new ResFindPw();
        // Sends the current email and name, in that order.
        res.setParameter(
                mEdEmail.getText().toString(),
                mEdName.getText().toString());

        TNHttpMultiPartTask task= new TNHttpMultiPartTask(getActivity(),getFragmentManager());
        task.setOnHttpResultListener(this);
        // Runs on the shared thread pool, and the result comes back through the listener callbacks
        // below.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,res);
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int state, String msg) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        // Only a ResFindPw in the first slot counts. Its parsed result is fetched, and then the
        // screen closes. A fail event leaves the screen open with the entered text.
        if (res[0] instanceof ResFindPw) {
            ((ResFindPw) res[0]).getParseData();

            getActivity().finish();
        }

    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int state, String msg) {

    }
}

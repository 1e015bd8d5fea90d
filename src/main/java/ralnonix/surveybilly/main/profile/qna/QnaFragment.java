/*
 * Shows the logged-in member's inquiries in a RecyclerView and leads to writing and viewing them.
 * BundleData enables the options menu and builds the QnaAdapter; initLayout wires the toolbar,
 * list and register button; initRequest posts a ResQaList for the member's index through a
 * TNHttpMultiPartTask. The task reports back through onHttpNetSuccessEvent, which refills the
 * adapter from the response's data_array. Tapping a row opens QnaViewActivity with that row's
 * qa_idx. The register button starts QnaRegisterActivity for a result, and a RESULT_OK return
 * sends the same request again, so the list is always rebuilt from the server.
 */
package ralnonix.surveybilly.main.profile.qna;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.main.profile.qna.register.QnaRegisterActivity;
import ralnonix.surveybilly.main.profile.qna.view.QnaViewActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResQaList;
import ralnonix.surveybilly.tnutils.TNConstants;

/**
 * 문의하기 목록 화면
 */
public class QnaFragment extends BaseFragment implements View.OnClickListener, QnaAdapter.ClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    /**
     * Built from the full class name, so the tag differs from every other fragment class's tag.
     */
    public static final String FRAGMENT_TAG = QnaFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private RecyclerView mRecyclerView;
    private QnaAdapter mAdapter;

    private AppCompatButton mBtnRegister;


    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Needed so onOptionsItemSelected receives the toolbar home button.
        setHasOptionsMenu(true);

        // Created here, before initLayout attaches it.
        mAdapter = new QnaAdapter(this);
    }

    @Override
    protected void initLayout(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Read back after setSupportActionBar so the up arrow is set on the bar built from this
        // toolbar; the null check covers an activity that reports no action bar.
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mBtnRegister = (AppCompatButton) view.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_qna;
    }

    @Override
    protected void initRequest() {
        /** 서버 통신 */
        requestList();
    }


    /** 문의 목록 요청 */
    private void requestList() {
        ResQaList request = new ResQaList();
        // The only parameter is the logged-in member's index, taken from the UserInfo singleton.
        request.setParameter(UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of waiting
        // in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in initLayout; finishing the activity
            // returns to the screen that started it.
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // 문의 등록 후 목록을 다시 받는다.
                startActivityForResult(new Intent(getActivity(), QnaRegisterActivity.class), TNConstants.Request.REQ_REFRESH);
                break;
        }
    }

    @Override
    public void onRecyclerClick(int position) {
        // NO_POSITION comes while the row is being rebound.
        if (position == RecyclerView.NO_POSITION)
            return;

        // The extra is the row's qa_idx, read as a string from the JSON object at the tapped
        // position in the adapter's list.
        Intent intent = new Intent(getActivity(), QnaViewActivity.class);
        intent.putExtra("qna_idx", JSONParser.getString(mAdapter.getDataList().get(position), ResQaList.KEY_RES.qa_idx));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: leaving the register screen with back yields RESULT_CANCELED,
        // and the current list is then kept.
        if (requestCode == TNConstants.Request.REQ_REFRESH && resultCode == Activity.RESULT_OK) {
            requestList();
        }
    }


    @Override
    public void onHttpDebugEvent(BaseHttpResource httpResource, int appCode, String msg) {

    }

    /**
     * A failed request changes nothing here, so the list keeps the rows it showed before.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource httpResource, int appCode, String msg) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] httpResource) {
        // Each task carries a single resource, so index 0 is the response; the type check leaves
        // the list alone for any other resource type.
        if (httpResource[0] instanceof ResQaList) {
            // addDataList replaces the rows but does not notify.
            mAdapter.addDataList(JSONParser.getArray(((ResQaList) httpResource[0]).getParseData(), ResQaList.KEY_RES.data_array));
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a survey's introduction before answering starts: it requests the summary for the current
 * member and the poll index from the arguments, then fills the title and contents. The next button
 * appears only once a non-null summary has arrived. Pressing it sends a start request, and when
 * that succeeds the activity result is set to OK and this fragment is replaced by
 * AttendPagerFragment with the same arguments. Both requests report to this one listener, and
 * onHttpNetSuccessEvent tells them apart by the class of the returned resource.
 */
package ralnonix.surveybilly.main.home.survey.attend.summary;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.main.home.survey.attend.question.AttendPagerFragment;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendStart;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendSummary;

import org.json.JSONObject;

public class AttendSummaryFragment extends BaseFragment implements View.OnClickListener,
        TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = AttendSummaryFragment.class.getName();

    /**
     * Poll id from the "poll_idx" argument; it stays null when the arguments are missing, and both
     * requests send it.
     */
    private String mPollIdx;

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvContents;
    private AppCompatButton mBtnNext;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if(getArguments() != null) {
            mPollIdx = getArguments().getString("poll_idx");
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend_summary;
    }

    @Override
    protected void initLayout(View contentView) {
        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();

        if(mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(true);

        mTvTitle = (AppCompatTextView) contentView.findViewById(R.id.tv_title);
        mTvContents = (AppCompatTextView) contentView.findViewById(R.id.tv_contents);
        mBtnNext = (AppCompatButton) contentView.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        // Hidden until the summary has loaded, so a start request can't be sent before the survey
        // is shown.
        mBtnNext.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        refreshData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the whole activity, not just this fragment.
        if(item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                requestStart();
                break;
        }
    }

    private void refreshData() {
        ResSurveyAttendSummary p = new ResSurveyAttendSummary();
        p.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        // A new task is built for each request; THREAD_POOL_EXECUTOR lets it run in parallel
        // instead of waiting on AsyncTask's serial default executor.
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
    }

    private void initData(JSONObject data) {
        // A null summary leaves the title and contents empty and the next button hidden.
        if(data != null) {
            mTvTitle.setText(JSONParser.getString(data, "poll_title"));
            mTvContents.setText(JSONParser.getString(data, "poll_contents"));
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    private void requestStart() {
        ResSurveyAttendStart p = new ResSurveyAttendStart();
        p.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
    }

    private void selectAttend() {
        // The OK result is set before switching pages, so the caller gets it whenever this
        // activity later finishes.
        getActivity().setResult(Activity.RESULT_OK);

        AttendPagerFragment pagerFragment = new AttendPagerFragment();
        // Reusing the same argument bundle carries "poll_idx" on to the pager.
        pagerFragment.setArguments(getArguments());
        replaceAnimationTagFragment(((BaseAppCompatActivity)getActivity()).getMainViewId(), pagerFragment, AttendPagerFragment.FRAGMENT_TAG, 0, 0);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources) {
        // Only the first resource is checked, and each request here sends exactly one.
        if(resources[0] instanceof ResSurveyAttendSummary) {
            initData(((ResSurveyAttendSummary) resources[0]).getParseData());
        }

        if(resources[0] instanceof ResSurveyAttendStart) {
            ((ResSurveyAttendStart) resources[0]).getParseData();
            selectAttend();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int stateCode, String volleyErrorMessage) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int code, String msg) {

    }
}

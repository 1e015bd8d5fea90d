/*
 * Shows the last screen of a survey. The reward amount from the arguments is displayed with the 빌
 * suffix, a finish request for the poll is sent for the current member, and the confirm button
 * hands the poll id back to the calling activity. BundleData reads the arguments and initLayout
 * binds the views. initRequest then fills the label and calls refreshData, so mPollIdx and mTvBill
 * must already be set by then. The HTTP task reports back through the three listener callbacks on
 * this fragment.
 */
package ralnonix.surveybilly.main.home.survey.attend.finish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendFinish;

import org.json.JSONObject;

public class AttendFinishFragment
        extends BaseFragment
        implements View.OnClickListener,
                TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = AttendFinishFragment.class.getName();

    /**
     * Poll id from the "poll_idx" argument; it stays null when there are no arguments. It is sent
     * with the finish request and returned as the result's data Uri.
     */
    private String mPollIdx;

    private AppCompatTextView mTvBill;
    private AppCompatButton mBtnNext;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // get data
        if(getArguments() != null) mPollIdx = getArguments().getString("poll_idx");
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend_finish;
    }

    @Override
    protected void initLayout(View view) {
        mTvBill = (AppCompatTextView) view.findViewById(R.id.tv_bill); // 빌

        mBtnNext = (AppCompatButton) view.findViewById(R.id.btn_next); // 확인
        mBtnNext.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Set View
        String bill = "";
        // Without arguments bill stays empty, so the label shows only the suffix.
        if(getArguments() != null) bill = getArguments().getString("poll_bill");
        mTvBill.setText(bill + "빌");

        // Load Data
        refreshData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        // The home case still falls through to the base handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next: // 확인
                Intent output = new Intent();
                // The poll id travels back as the Intent data so the caller can tell which poll
                // finished; the result is set before finish so it reaches the caller.
                output.setData(Uri.parse(mPollIdx));
                getActivity().setResult(Activity.RESULT_OK, output);
                getActivity().finish();
                break;

        }
    }

    private void refreshData() {
        // Create Resource
        ResSurveyAttendFinish res = new ResSurveyAttendFinish();
        // Request parameters are the logged-in member's index from the UserInfo singleton plus the
        // poll id.
        res.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        // Sending Http
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        // Runs on the thread-pool executor rather than the default serial one, so it can proceed
        // alongside other AsyncTasks; results return through the listener set just above.
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void initData(JSONObject result){
        if(result != null) {
            // Replaces the argument-based amount with the server's poll_bill, formatted by
            // JSONParser with "0" passed as the fallback; a null result leaves the label as it
            // was.
            mTvBill.setText(JSONParser.getStringDecimalFormat(result, "poll_bill", "0") + "빌");

        }
    }

    // ------------------------------------------------------------------------------------------ //
    // Http Network Delegate
    // ------------------------------------------------------------------------------------------ //
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] results) {
        if (results[0] instanceof ResSurveyAttendFinish){
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource result, int statusCode, String model) {


    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource result, int type, String data) {

    }
}

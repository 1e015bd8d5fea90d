/*
 * Lets the user put a finished survey up for sale. It shows the poll's title (read-only) and
 * contents from the "question_info" argument, loads the poll's questions into a checklist, and on
 * save sends the contents, price and tags for the poll in "poll_idx". Both requests go through
 * TNHttpMultiPartTask and come back to onHttpNetSuccessEvent, which branches on the resource type:
 * question data is appended as rows, and a successful upload closes the activity with RESULT_OK.
 * initLayout attaches the adapter made in BundleData, and initRequest writes into the fields that
 * initLayout binds.
 */
package ralnonix.surveybilly.main.make.post;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMarketUpload;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeV2;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionSellReadyFragment extends BaseFragment
        implements BaseRecyclerListener, TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener {
    public static final String FRAGMENT_TAG = QuestionSellReadyFragment.class.getName();

    /**
     * Parsed from the "question_info" argument; it supplies only the title and contents shown at
     * start.
     */
    private JSONObject mObjInfo;
    private String mPollIdx;

    private QuestionSellReadyAdapter mAdapter;

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private RecyclerView mRecyclerView;

    private TextInputEditText mEdTitle, mEdContents;
    private AppCompatEditText mEdPrice;
    private TextInputEditText mEdTag;
    private AppCompatButton mBtnCancel, mBtnSave;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_sell_ready;
    }

    @Override
    protected void BundleData(Bundle intent) {
        setHasOptionsMenu(true);
        // Created here with this fragment as the listener, so row taps arrive in onRecyclerClick;
        // initLayout attaches it to the list.
        mAdapter = new QuestionSellReadyAdapter(getFragmentManager(), this);
        if (getArguments() != null) {
            mPollIdx = getArguments().getString("poll_idx");
            mObjInfo = JSONParser.createObject(getArguments().getString("question_info"));
        }
    }

    @Override
    protected void initLayout(View layoutView) {
        mToolbar = (Toolbar) layoutView.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(true);

        mEdTitle = (TextInputEditText) layoutView.findViewById(R.id.ed_title);
        // The title is only displayed; the upload request does not send it.
        mEdTitle.setEnabled(false);
        mEdContents = (TextInputEditText) layoutView.findViewById(R.id.ed_contents);
        mEdPrice = (AppCompatEditText) layoutView.findViewById(R.id.ed_price);
        // mWatcherCash is an instance field initialiser, so it already exists when this line runs.
        mEdPrice.addTextChangedListener(mWatcherCash);
        mEdTag = (TextInputEditText) layoutView.findViewById(R.id.ed_tag);

        mRecyclerView = (RecyclerView) layoutView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.GONE);

        mBtnCancel = (AppCompatButton) layoutView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnSave = (AppCompatButton) layoutView.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        mEdTitle.setText(JSONParser.getString(mObjInfo, "poll_title"));
        mEdContents.setText(JSONParser.getString(mObjInfo, "poll_contents"));
        // The fields are filled from the passed info first; the question list then loads over the
        // network.
        refreshList();
    }

    @Override
    public void onRecyclerScrollEnd() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen like Cancel. No result is set, so the caller
                // gets Android's default RESULT_CANCELED.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_save:
                // The price goes out as typed, apart from the formatting that requestMarketUpload
                // strips; no other check runs before the upload.
                requestMarketUpload();
                break;
        }
    }

    // 캐시 관련
    private TextWatcher mWatcherCash = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself before rewriting the field and reattaches at the end;
            // otherwise setText would fire onTextChanged again and recurse.
            mEdPrice.removeTextChangedListener(mWatcherCash);
            // Strips commas and each character of the cash suffix, leaving only the bare number
            // typed so far.
            String strNumber = mEdPrice.getText().toString().replace(",", "");
            strNumber = strNumber.replace("캐", "");
            strNumber = strNumber.replace("시", "");
            int nValue = 0;
            // Input that does not parse throws and leaves nValue at 0. This includes an empty
            // field and digits beyond int range such as 3000000000.
            try {
                nValue = Integer.parseInt(strNumber);
            } catch (NumberFormatException err) {
            }
            // A non-zero value is reformatted with the suffix, and the cursor goes just before the
            // two-character suffix so that further digits land in the number. Zero clears the
            // field.
            if (nValue != 0) {
                mEdPrice.setText(TNUtils.valueToMoney(nValue) + "캐시");
                mEdPrice.setSelection(mEdPrice.getText().length() - 2);
            } else {
                mEdPrice.setText("");
            }
            mEdPrice.addTextChangedListener(mWatcherCash);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void refreshList() {
        // onHttpNetSuccessEvent only appends rows, so any removal of old rows has to come from the
        // adapter's refresh here.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }

    // 문항 요청
    private void requestList() {
        ResQuestionMakeV2 resQuestionMake = new ResQuestionMakeV2();
        // The question list is looked up by member index plus the poll index from the arguments.
        resQuestionMake.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resQuestionMake);
    }

    // 판매 등록 요청
    private void requestMarketUpload() {
        // Same stripping as the watcher, so "12,345" followed by the suffix goes out as "12345";
        // an empty field goes out as an empty string.
        String strNumber = mEdPrice.getText().toString().replace(",", "");
        strNumber = strNumber.replace("캐", "");
        strNumber = strNumber.replace("시", "");
        ResMarketUpload resMarketUpload = new ResMarketUpload();
        // Besides the member and poll indexes, it sends a fixed "Y", the contents, the bare price
        // and the tag text as typed.
        resMarketUpload.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx
                , "Y", mEdContents.getText().toString()
                , strNumber, mEdTag.getText().toString());
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resMarketUpload);
    }

    // 판매 파일 선택
    @Override
    public void onRecyclerClick(int position, Object... objects) {
        // Only question rows react. The tap flips that row's flag, and notifyDataSetChanged
        // rebinds so the check icon follows.
        int itemType = mAdapter.getItem(position).getItemType();
        switch (itemType) {
            case QuestionSellReadyAdapter.TYPE.ROW_VIEW:
                boolean isCheck = ((SellReadyItem) mAdapter.getItem(position)).isCheck();
                ((SellReadyItem) mAdapter.getItem(position)).setCheck(!isCheck);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] baseHttpResources) {
        // The two branches are independent checks on the first resource; each task here carries a
        // single resource.
        if (baseHttpResources[0] instanceof ResQuestionMakeV2) {
            ResQuestionMakeV2 response = (ResQuestionMakeV2) baseHttpResources[0];
            JSONArray array = JSONParser.getArray(response.getParseData(), "data_array");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = JSONParser.getArrayItem(array, i);
                // Every question becomes an unchecked SellReadyItem of type ROW_VIEW, appended in
                // array order.
                mAdapter.addItem(new SellReadyItem(QuestionSellReadyAdapter.TYPE.ROW_VIEW, object));
            }
        }
        if (baseHttpResources[0] instanceof ResMarketUpload) {
            ResMarketUpload response = (ResMarketUpload) baseHttpResources[0];
            JSONObject scheme = response.getParseData();
            // A successful upload reports RESULT_OK to the caller and closes the screen.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource baseHttpResource, int errorCode, String errorMsg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource baseHttpResource, int flag, String result) {

    }
}

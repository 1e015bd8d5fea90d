/*
 * Shows one Q&A post and, once it has been answered, its reply. The post index arrives as the
 * "qna_idx" argument, initRequest sends a ResQaView request for it through TNHttpMultiPartTask,
 * and the success callback fills the text views from the parsed JSON. The category arrives as a
 * number and becomes a label through mCategoryList. The order of that list is therefore a contract
 * with the server and with the register screen's popup.
 */
package ralnonix.surveybilly.main.profile.qna.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResQaView;

import java.util.ArrayList;

import org.json.JSONObject;

public class QnaViewFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener{
	public static final String FRAGMENT_TAG = QnaViewFragment.class.getName();

	private Toolbar mToolbar;
	private ActionBar mActionBar;


	private String mQnaIndex;
	private AppCompatTextView mTvCategory;
	/**
	 * Index-to-label table filled in BundleData; position N must hold the label whose popup order
	 * in QnaRegisterFragment is N.
	 */
	private ArrayList<String> mCategoryList = new ArrayList<>();



	private AppCompatTextView mTvTitle, mTvContents;
	private LinearLayout mReplyArea; private AppCompatTextView mTvReply, mTvDate;


	@Override
	protected void BundleData(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// Without arguments mQnaIndex stays null, and that null is still passed to the request.
		if(getArguments() != null)
			mQnaIndex = getArguments().getString("qna_idx");

		mCategoryList.add("일반문의"); mCategoryList.add("개인정보");
		mCategoryList.add("설문진행"); mCategoryList.add("설문구매");
		mCategoryList.add("설문판매"); mCategoryList.add("결제, 환불");
		mCategoryList.add("적립금"); mCategoryList.add("부가서비스");
		mCategoryList.add("건의사항");
	}

	@Override
	protected void initLayout(View view) {
		mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
		((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
		if(mActionBar != null){
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		mTvCategory = (AppCompatTextView)view.findViewById(R.id.tv_category);
		mTvTitle = (AppCompatTextView)view.findViewById(R.id.tv_title);
		mTvContents = (AppCompatTextView)view.findViewById(R.id.tv_contents);
		mReplyArea = (LinearLayout)view.findViewById(R.id.reply_area);
		mTvReply = (AppCompatTextView)view.findViewById(R.id.tv_reply);
		mTvDate = (AppCompatTextView)view.findViewById(R.id.tv_date);

	}

	@Override
	protected int inflateLayout() {
		return R.layout.fragment_qna_view;
	}

	@Override
	protected void initRequest() {
		// refreshData builds a new request and task on each call, because an AsyncTask instance
		// can be executed only once.
		refreshData();
	}


	private void refreshData(){
		ResQaView request = new ResQaView();
		request.setParameter(mQnaIndex);

		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}



	@Override
	public void onHttpDebugEvent(BaseHttpResource httpResource, int appCode, String msg) {

	}

	@Override
	public void onHttpNetFailEvent(BaseHttpResource httpResource, int appCode, String msg) {

	}

	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] httpResource) {
		if(httpResource[0] instanceof ResQaView){
			JSONObject qnaData = ((ResQaView) httpResource[0]).getParseData();
			// qa_category selects the label by position and defaults to 0 when absent; for
			// example, 6 shows the seventh entry. The value must lie in 0..8, or ArrayList.get
			// throws.
			mTvCategory.setText(mCategoryList.get(JSONParser.getInt(qnaData, "qa_category", 0)));
			mTvTitle.setText(JSONParser.getString(qnaData, "title"));
			mTvContents.setText(JSONParser.getString(qnaData, "contents"));

			// The reply area and its texts change only when reply_yn is "Y"; for any other value
			// they keep whatever the layout defines.
			if(JSONParser.getString(qnaData, "reply_yn").equals("Y")){
				mReplyArea.setVisibility(View.VISIBLE);
				mTvReply.setText(JSONParser.getString(qnaData, "reply_contents"));
				// reply_date is parsed with the first pattern and re-rendered with the second,
				// which drops the time and removes zero padding from month and day.
				mTvDate.setText(
						"답변일 : "+ JSONParser.getStringDateFormat(qnaData, "yyyy-MM-dd HH:mm:ss", "reply_date", "yyyy.M.d"));
			}
		}
	}
}

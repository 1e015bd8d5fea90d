/*
 * Lets the user pick an inquiry category, type a title and body, and submit them as a new Q&A
 * post. A tap on the category text opens a popup menu, and the chosen item's order is kept in
 * requestCategory. The confirm button sends the post once a category is set. Submission builds a
 * ResQaRegister with the current member index and runs it on the thread pool through
 * TNHttpMultiPartTask, with this fragment as listener. On success the activity finishes with
 * RESULT_OK; the debug and failure callbacks do nothing, so the screen stays open.
 */
package ralnonix.surveybilly.main.profile.qna.register;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResQaRegister;

public class QnaRegisterFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener{
	public static final String FRAGMENT_TAG = QnaRegisterFragment.class.getName();



	private AppCompatTextView mTvCategory;
	private AppCompatEditText mEdTitle;
	private AppCompatEditText mEdContents;
	private AppCompatButton mBtnConfirm;



	private Toolbar mToolbar;
	private ActionBar mActionBar;



	// order of the selected category in the popup menu
	private String requestCategory;

	@Override
	protected void BundleData(Bundle savedInstanceState) {
		// Needed so that taps on the toolbar's up arrow reach this fragment's
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	protected void initLayout(View view) {
		// The layout's toolbar becomes the activity's action bar before the up arrow is enabled on
		// it; getSupportActionBar can return null, hence the check.
		mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
		((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
		if(mActionBar != null){
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}


		mTvCategory = (AppCompatTextView)view.findViewById(R.id.tv_category); mTvCategory.setOnClickListener(this);
		mEdTitle = (AppCompatEditText)view.findViewById(R.id.ed_title);
		mEdContents = (AppCompatEditText)view.findViewById(R.id.ed_contents);
		mBtnConfirm = (AppCompatButton)view.findViewById(R.id.btn_confirm); mBtnConfirm.setOnClickListener(this);




	}

	@Override
	protected int inflateLayout() {
		return R.layout.fragment_qna_register;
	}

	@Override
	protected void initRequest() {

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
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_category:
				selectCategory(v);
				break;
			case R.id.btn_confirm:
				selectConfirm();
				break;
		}
	}



	/**
	 * Every item shares item id 0, so a selection is told apart only by its order argument; this
	 * order must stay aligned with mCategoryList in QnaViewFragment, which maps the stored number
	 * back to a label.
	 */
	private void selectCategory(View v){
		PopupMenu popup = new PopupMenu(getActivity(), v);

		popup.getMenu().add(0, 0, 0, "일반문의");
		popup.getMenu().add(0, 0, 1, "개인정보");
		popup.getMenu().add(0, 0, 2, "설문진행");
		popup.getMenu().add(0, 0, 3, "설문구매");
		popup.getMenu().add(0, 0, 4, "설문판매");
		popup.getMenu().add(0, 0, 5, "결제, 환불");
		popup.getMenu().add(0, 0, 6, "적립금");
		popup.getMenu().add(0, 0, 7, "부가서비스");
		popup.getMenu().add(0, 0, 8, "건의사항");

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Example: picking the seventh entry, order 6, stores "6" and copies that entry's
				// title into the category text.
				requestCategory = String.valueOf(item.getOrder());
				mTvCategory.setText(item.getTitle());
				return false;
			}
		});


		popup.show();

	}




	private void selectConfirm(){
		if(requestCategory == null){
			// No category chosen yet: open the menu instead of sending.
			selectCategory(mTvCategory);
			return;
		}

		// The category is sent as the order string set by the popup, together with the current
		// text of both fields and the member index from the UserInfo singleton.
		ResQaRegister request = new ResQaRegister();
		request.setParameter(UserInfo.getInstance().getMemberIdx(), requestCategory, mEdTitle.getText().toString(), mEdContents.getText().toString());

		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		// THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of queueing
		// on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}




	@Override
	public void onHttpDebugEvent(BaseHttpResource httpResource, int appCode, String msg) {

	}

	@Override
	public void onHttpNetFailEvent(BaseHttpResource httpResource, int appCode, String msg) {

	}


	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] httpResource) {
		// Only a ResQaRegister result closes the screen; RESULT_OK is set before finish so the
		// launching screen receives it.
		if(httpResource[0] instanceof ResQaRegister){
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}

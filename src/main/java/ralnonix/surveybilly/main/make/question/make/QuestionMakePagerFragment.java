/*
 * Hosts the question editor for one poll as tabbed pages, one QuestionMakeFragment per question,
 * over the shared QuestionData singleton. initRequest loads the questions and per-type limits from
 * the server, and the success callback builds the pages. Before a type change, preview, save or
 * completion, saveData asks every page to write its edits back into QuestionData, which is then
 * serialized and sent or copied into PreviewData. Each network task reports back through
 * onHttpNetSuccessEvent, which branches on the resource type. The bottom bar and template panel
 * are shown or hidden through delayed handler messages.
 */
package ralnonix.surveybilly.main.make.question.make;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.BaseUIHandler;
import ralnonix.surveybilly.main.make.preview.PreviewActivity;
import ralnonix.surveybilly.main.make.preview.data.PreviewData;
import ralnonix.surveybilly.main.make.question.data.QuestionData;
import ralnonix.surveybilly.main.make.summary.edit.SummaryEditActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMakeView;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMake;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeComplete;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeSave;
import ralnonix.surveybilly.tnutils.TNConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionMakePagerFragment extends BaseFragment implements
		TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener, ViewPager.OnPageChangeListener {

	public static final String FRAGMENT_TAG = QuestionMakePagerFragment.class.getName();

	private Toolbar mToolbar;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private ActionBar mActionBar;

	private LinearLayout mBtnPreview, mBtnNext, mBtnSave;
	private LinearLayout mBtnRadio, mBtnCheck, mBtnOrder, mBtnRating, mBtnText;
	private LinearLayout mLayoutBottom;

	private FloatingActionButton mFab;
	private LinearLayout mLayoutTemplate;
	private CoordinatorLayout mLayoutTemplateParent;

	/**
	 * Poll id taken from the arguments; every request and the summary edit screen use it, and it
	 * stays null when no arguments are given.
	 */
	private String mPollIdx;

	@Override
	protected int inflateLayout() {

		return R.layout.fragment_question_make_pager;
	}

	@Override
	protected void BundleData(Bundle argument) {
		this.setHasOptionsMenu(true);
		if (getArguments() != null) {
			// With "isFirst" set, the host activity reports RES_OK even if the user leaves before
			// saving.
			if(getArguments().getBoolean("isFirst")) {
				getActivity().setResult(TNConstants.Result.RES_OK);
			}
			mPollIdx = getArguments().getString("poll_idx");
		}

		// The singleton is emptied before the server response refills it, so no questions from an
		// earlier poll remain.
		QuestionData.getInstance().clear();
	}

	@Override
	protected void initLayout(View v) {
		mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
		((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		mTabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
		// The page listener is added before the adapter so onPageSelected can sync the type
		// buttons and save data on each page switch.
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(mPagerAdapter);

		mTabLayout.setupWithViewPager(mViewPager);

		mBtnPreview = (LinearLayout) v.findViewById(R.id.btn_preview);
		mBtnPreview.setOnClickListener(this);
		mBtnSave = (LinearLayout) v.findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnNext = (LinearLayout) v.findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);

		mBtnRadio = (LinearLayout) v.findViewById(R.id.btn_radio);
		mBtnRadio.setOnClickListener(this);
		mBtnCheck = (LinearLayout) v.findViewById(R.id.btn_check);
		mBtnCheck.setOnClickListener(this);
		mBtnOrder = (LinearLayout) v.findViewById(R.id.btn_order);
		mBtnOrder.setOnClickListener(this);
		mBtnRating = (LinearLayout) v.findViewById(R.id.btn_rating);
		mBtnRating.setOnClickListener(this);
		mBtnText = (LinearLayout) v.findViewById(R.id.btn_text);
		mBtnText.setOnClickListener(this);

		mLayoutBottom = (LinearLayout) v.findViewById(R.id.layout_bottom);
		mLayoutTemplateParent = (CoordinatorLayout) v.findViewById(R.id.layout_template_parent);
		mFab = (FloatingActionButton) v.findViewById(R.id.fab);
		mFab.setOnClickListener(this);

		mLayoutTemplate = (LinearLayout) v.findViewById(R.id.layout_template);
		mLayoutTemplate.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initRequest() {
		refreshList();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_make_edit, menu);
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem edit = menu.findItem(R.id.action_edit);
		LinearLayout btnEdit = (LinearLayout) edit.getActionView().findViewById(R.id.opt_make_edit);
		btnEdit.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.opt_make_edit:
				selectMakeEdit(mPollIdx);
				break;
			case R.id.btn_preview:
				requestPreview();
				break;
			case R.id.btn_save:
				selectSave();
				break;
			case R.id.btn_next:
				selectConfirm();
				break;
			case R.id.btn_radio:
				selectTemplate(0);
				break;
			case R.id.btn_check:
				selectTemplate(1);
				break;
			case R.id.btn_order:
				selectTemplate(2);
				break;
			case R.id.btn_rating:
				selectTemplate(3);
				break;
			case R.id.btn_text:
				selectTemplate(4);
				break;
			case R.id.fab:
				showTemplate();
				break;
		}
	}

	private void selectMakeEdit(String pollIdx) {
		// Without a poll id there is nothing to edit, so only an error toast is shown.
		if (pollIdx != null) {
			Intent makeEdit = new Intent(getActivity(), SummaryEditActivity.class);
			makeEdit.putExtra("poll_idx", pollIdx);
			// REQ_REFRESH lets onActivityResult pass an RES_OK from the summary screen up to this
			// fragment's activity.
			startActivityForResult(makeEdit, TNConstants.Request.REQ_REFRESH);
		} else {
			showToast("설문을 읽는데 실패하였습니다.");
		}
	}

	private void showTemplate() {
		// Toggles the template panel and switches the FAB icon to match.
		if (mLayoutTemplate.getVisibility() != View.VISIBLE) {
			mLayoutTemplate.setVisibility(View.VISIBLE);
			mFab.setImageResource(R.drawable.floating_btn_animation);
		} else {
			mLayoutTemplate.setVisibility(View.INVISIBLE);
			mFab.setImageResource(R.drawable.floating_btn);
		}
	}

	/**
	 * Types 0 to 3 are objective and 4 is subjective; the change is refused when it would push its
	 * group past the limits from the server. Example: object_cnt 3, page types [0, 1, 4, 2],
	 * current page 2 and type 0 chosen; indices 0, 1 and 3 give counts[0] = 3, which is not below
	 * 3, so a toast is shown and nothing changes.
	 */
	private void selectTemplate(int type) {
		int position = mViewPager.getCurrentItem();

		// Choosing the type the page already has does nothing, so its examples are kept.
		if(type == QuestionData.getInstance().getQuestion(position).getQuestion_type()) {
			return;
		}

		// counts[0]: objective question types (0-3), counts[1]: subjective (4)
		int counts[] = new int[2];
		counts[0] = 0;
		counts[1] = 0;
		// Every question except the one on the current page is counted, since its type is being replaced.
		for (int i = 0; i < QuestionData.getInstance().getQuestionCount(); i++) {
			if (i == position) {
				continue;
			}
			switch (QuestionData.getInstance().getQuestion(i).getQuestion_type()) {
				case 0:
				case 1:
				case 2:
				case 3:
					counts[0]++;
					break;
				case 4:
					counts[1]++;
					break;
			}
		}

		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:
				if (counts[0] >= QuestionData.getInstance().getObject_cnt()) {
					showToast("더이상 객관식 문항을 선택할 수 없습니다.");
					return;
				}
				break;
			case 4:
				if (counts[1] >= QuestionData.getInstance().getSubject_cnt()) {
					showToast("더이상 주관식 문항을 선택할 수 없습니다.");
					return;
				}
				break;
		}

		// Every page's edits are flushed into QuestionData first, so the clearExamples call below
		// works on current data.
		saveData();

		changeTemplateButton(type);

		QuestionData.getInstance().getQuestion(position).setQuestion_type(type);
		QuestionData.getInstance().getQuestion(position).clearExamples();
		// The page is told to rebuild for the new type only when it is a QuestionMakeFragment.
		if (mPagerAdapter.getItem(position) instanceof QuestionMakeFragment) {
			((QuestionMakeFragment) mPagerAdapter.getItem(position)).resetType();
		}
	}

	/**
	 * Selects the one button matching the type and clears the others; a type outside 0 to 4 leaves
	 * none selected.
	 */
	public void changeTemplateButton(int type) {
		mBtnRadio.setSelected(false);
		mBtnCheck.setSelected(false);
		mBtnOrder.setSelected(false);
		mBtnRating.setSelected(false);
		mBtnText.setSelected(false);

		switch (type) {
			case 0:
				mBtnRadio.setSelected(true);
				break;
			case 1:
				mBtnCheck.setSelected(true);
				break;
			case 2:
				mBtnOrder.setSelected(true);
				break;
			case 3:
				mBtnRating.setSelected(true);
				break;
			case 4:
				mBtnText.setSelected(true);
				break;
		}
	}

	private void refreshList() {
		// The old pages are dropped before the new list arrives, so the success callback adds to
		// an empty adapter.
		mPagerAdapter.clearFragment();
		requestList();
	}

	private void requestList() {
		ResQuestionMake quest = new ResQuestionMake();
		quest.setParameter(mPollIdx);

		// Every request here uses this fragment as listener, so all results return to
		// onHttpNetSuccessEvent.
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, quest);
	}

	private void requestPreview() {
		ResMakeView preview = new ResMakeView();
		// The preview request sends the member id together with the poll id; the response supplies
		// title and contents for selectPreview.
		preview.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preview);
	}

	private void selectPreview(JSONObject response) {
		// Questions come from local edits, not the server, so unsaved changes are flushed first;
		// the server response only supplies title and contents.
		saveData();

		PreviewData.getInstance().clear();

		PreviewData.getInstance().setPoll_title(JSONParser.getString(response, "poll_title"));
		PreviewData.getInstance().setPoll_contents(JSONParser.getString(response, "poll_contents"));
		PreviewData.getInstance().setQuestions(QuestionData.getInstance().toArray());

		Intent preview = new Intent(getActivity(), PreviewActivity.class);
		startActivity(preview);

	}

	private void saveData() {
		// Writes each page's fields back into QuestionData; it reaches every page because the
		// pager keeps all of them alive.
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			if (mPagerAdapter.getItem(i) instanceof QuestionMakeFragment) {
				((QuestionMakeFragment) mPagerAdapter.getItem(i)).saveData();
			}
		}

		SLog.LogD("question result : " + QuestionData.getInstance().toArray());
	}


	private void selectSave() {
		saveData();

		ResQuestionMakeSave save = new ResQuestionMakeSave();
		// Sends the whole question list serialized as a JSON string.
		save.setParameter(mPollIdx, QuestionData.getInstance().toArray().toString());

		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, save);
	}

	private void selectConfirm() {
		saveData();

		ResQuestionMakeComplete confirm = new ResQuestionMakeComplete();
		// Takes the same path as selectSave but with the completion resource; both finish the
		// activity with RES_OK on success.
		confirm.setParameter(mPollIdx, QuestionData.getInstance().toArray().toString());

		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, confirm);

	}

	@Override
	public void onHttpDebugEvent(BaseHttpResource resource, int timeOut, String s) {

	}

	@Override
	public void onHttpNetFailEvent(BaseHttpResource resource, int resultCode, String responseMSG) {

	}

	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] resourceArrays) {

		// Only the first resource is looked at, and each branch below tests its own type.
		if (resourceArrays[0] instanceof ResQuestionMake) {
			JSONObject response = ((ResQuestionMake) resourceArrays[0]).getParseData();

			// Both limits default to 0 when missing, and selectTemplate checks its changes against
			// them.
			QuestionData.getInstance().setQuestionCount(JSONParser.getInt(response, "poll_object_cnt", 0),
					JSONParser.getInt(response, "poll_subject_cnt", 0));
			JSONArray resultArray = JSONParser.getArray(response, "data_array");

			QuestionData.getInstance().setQuestions(resultArray);

			// One page per array element; "page_position" tells the page which QuestionData entry
			// it edits, and its tab title is that question's number plus a suffix.
			for (int i = 0; i < resultArray.length(); i++) {
				Bundle bundle = new Bundle();
				bundle.putInt("page_position", i);
				QuestionMakeFragment fragment = new QuestionMakeFragment();
				fragment.setArguments(bundle);
				mPagerAdapter.addFragment(fragment,
						QuestionData.getInstance().getQuestion(i).getQuestion_num() + "문항");
			}

			mPagerAdapter.notifyDataSetChanged();
			// The offscreen limit equals the page count, so no page is dropped and saveData can
			// reach every editor.
			mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

			SLog.LogD("response : " + response.toString());
			SLog.LogD("return question : " + QuestionData.getInstance().toArray());
		}

		if (resourceArrays[0] instanceof ResQuestionMakeSave) {
			((ResQuestionMakeSave) resourceArrays[0]).getParseData();

			getActivity().setResult(TNConstants.Result.RES_OK);
			getActivity().finish();

		}

		if (resourceArrays[0] instanceof ResQuestionMakeComplete) {
			((ResQuestionMakeComplete) resourceArrays[0]).getParseData();

			getActivity().setResult(TNConstants.Result.RES_OK);
			getActivity().finish();

		}

		if (resourceArrays[0] instanceof ResMakeView) {
			JSONObject response = ((ResMakeView) resourceArrays[0]).getParseData();

			selectPreview(response);

		}
	}

	public void showFab() {
		if (mFab != null) {
			mFab.show(true);
		}
	}

	public void hideFab() {
		// The FAB stays visible while the template panel is open, so the panel can still be
		// closed.
		if (mFab != null && mLayoutTemplate.getVisibility() != View.VISIBLE) {
			mFab.hide(true);
		}
	}

	/**
	 * ***********************************
	 * 하단 버튼 영역 감추기, 나타나기
	 * 템플릿 선택부분 감추기, 나타나기
	 * ***********************************
	 */
	public void hideBottom() {
		// Posts MESSAGE_HIDE to mUiHandler after 200 ms rather than hiding at once.
		mUiHandler.postDelayed(new Runnable() {
			public void run() {
				mUiHandler.obtainMessage(MESSAGE_HIDE).sendToTarget();
			}
		}, 200);
	}

	public void showBottom() {
		mUiHandler.postDelayed(new Runnable() {
			public void run() {
				mUiHandler.obtainMessage(MESSAGE_SHOW).sendToTarget();
			}
		}, 200);
	}

	/**
	 * Message codes that handleMessage checks to hide or show the bottom bar and template panel.
	 */
	private static final int MESSAGE_HIDE = 3;
	private static final int MESSAGE_SHOW = 2;

	private BaseUIHandler mUiHandler = new BaseUIHandler(this);

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_HIDE:
				mLayoutBottom.setVisibility(View.GONE);
				mLayoutTemplateParent.setVisibility(View.GONE);
				break;
			case MESSAGE_SHOW:
				mLayoutBottom.setVisibility(View.VISIBLE);
				mLayoutTemplateParent.setVisibility(View.VISIBLE);
				break;
		}
		// After one message is handled, everything still queued on the handler is dropped.
		// Example: hideBottom then showBottom 50 ms later; the hide runs at 200 ms and the pending
		// show is removed, so only the first request takes effect.
		mUiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == TNConstants.Request.REQ_REFRESH) {
			if(resultCode == TNConstants.Result.RES_OK) {
				// A refresh result from the summary edit screen is passed on as this activity's
				// own result.
				getActivity().setResult(resultCode);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The type buttons are set to match the newly shown question before edits are flushed.
		changeTemplateButton(QuestionData.getInstance().getQuestion(position).getQuestion_type());
		saveData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Holds page fragments in its own list, in order, with titles at the same index; getItem
	 * returns the stored instance instead of creating one.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
		private ArrayList<String> mTitleList = new ArrayList<String>();

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		public void addFragment(BaseFragment fragment, String title) {
			mFragments.add(fragment);
			mTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleList.get(position);
		}

		/**
		 * Both lists are cleared together so titles stay aligned with pages; the caller must call
		 * notifyDataSetChanged afterwards.
		 */
		public void clearFragment() {
			mFragments.clear();
			mTitleList.clear();

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}

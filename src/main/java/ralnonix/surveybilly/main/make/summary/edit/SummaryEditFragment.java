/*
 * A screen that loads one existing survey, lets the user change its title, intro, respondent
 * count, end date, audience filters, question counts and registration mode, shows a running price
 * estimate, and sends the edit back to the server. initRequest resets every picker and sends one
 * batch that fetches the city list and then the survey; the success callback fills the form, then
 * walks city, region and town in turn, each request restoring the saved code once its list
 * arrives. Each chosen filter code is kept in the tag of its text view, and a null tag means no
 * filter. The two submit paths both validate first and then close the activity with a result code
 * that tells the caller what to do next.
 */
package ralnonix.surveybilly.main.make.summary.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.CountryInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.dialog.CalcPriceDialog;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.permission.PermissionPreference;
import ralnonix.surveybilly.main.profile.charge.ChargeActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.network.http.resource.data.ResImageUpload;
import ralnonix.surveybilly.network.http.resource.data.ResMakeEditWithPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakeEditWithoutPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakeView;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the back key, view clicks, HTTP results and typing in the
 * three count fields, so every asynchronous callback comes back to this one object and its shared
 * fields.
 */
public class SummaryEditFragment extends BaseFragment implements BaseAppCompatActivity.onKeyBackPressedListener, View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener, TextWatcher {
	
	/**
	 * Server-side date pattern: used to parse poll_end_date, and to write the value kept in
	 * mTvDate's tag that is sent back on submit.
	 */
	private static final String INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Display-only pattern for the end-date label; values in this form are never parsed back,
	 * because the tag keeps the server form.
	 */
	private static final String OUTPUT_FORMAT = "yyyy년 M월 d일 HH:mm:ss";
	
	/**
	 * Built from the class name, so the tag is the same for every instance of this fragment.
	 */
	public static final String FRAGMENT_TAG = SummaryEditFragment.class.getName();
	
	/** Toolbar */
	private Toolbar mToolbar;
	/**
	 * Can be null when the host activity has no support action bar; it is only used to show the up
	 * arrow.
	 */
	private ActionBar mActionBar;
	
	/** Background view */
	private NestedScrollView mScrollView;
	
	/** Content layout (page 0) */
	private LinearLayout mLayoutPg0;
	/**
	 * Title and intro must both be non-empty for checkValid to pass.
	 */
	private TextInputEditText mEdTitle;
	private TextInputEditText mEdContents;
	/**
	 * Respondent count; the text watcher added in initLayout recalculates the price on every
	 * change.
	 */
	private TextInputEditText mEdCnt;
	private LinearLayout mBtnDate;
	/**
	 * The label shows OUTPUT_FORMAT text, while the tag holds the INPUT_FORMAT string that is
	 * sent; a null tag means no end date, which checkValid rejects.
	 */
	private AppCompatTextView mTvDate;
	/**
	 * Each filter below pairs a tap target with a label whose tag carries the chosen code; the
	 * reset methods set the tag to null and the requests send null for that field.
	 */
	private LinearLayout mBtnGender;
	private AppCompatTextView mTvGender;
	private LinearLayout mBtnAgeStart;
	private AppCompatTextView mTvAgeStart;
	private LinearLayout mBtnAgeEnd;
	private AppCompatTextView mTvAgeEnd;
	private LinearLayout mBtnJob;
	private AppCompatTextView mTvJob;
	private LinearLayout mBtnCity;
	private AppCompatTextView mTvCity;
	private LinearLayout mBtnRegion;
	private AppCompatTextView mTvRegion;
	private LinearLayout mBtnTown;
	private AppCompatTextView mTvTown;
	/**
	 * Tapping only flips the selected state of this button; no label or tag goes with it.
	 */
	private LinearLayout mBtnAreaPropotion;
	private LinearLayout mBtnMarry;
	private AppCompatTextView mTvMarry;
	private LinearLayout mBtnReligion;
	private AppCompatTextView mTvReligion;
	private LinearLayout mBtnSchool;
	private AppCompatTextView mTvSchool;
	private LinearLayout mBtnPolicy;
	private AppCompatTextView mTvPolicy;
	private LinearLayout mBtnSalary;
	private AppCompatTextView mTvSalary;
	
	/** Content layout (page 1) */
	private LinearLayout mLayoutPg1;
	/**
	 * The objective plus subjective counts add up to the question total that picks the price tier
	 * in calcPrice.
	 */
	private TextInputEditText mEdObjectCnt;
	private TextInputEditText mEdSubjectCnt;
	
	/** Content layout (page 2) */
	private LinearLayout mLayoutPg2;
	/**
	 * The direct and file buttons are selected one at a time by selectSurvey;
	 * mBtnSurveyFile.isSelected() is what the submit, validation and price code read as the mode.
	 */
	private LinearLayout mBtnSurveyDirect;
	private LinearLayout mBtnSurveyFile;
	/**
	 * Shown only in file mode, so a file can be attached only after choosing that mode.
	 */
	private LinearLayout mBtnAddFile;
	private AppCompatTextView mTvAddFile;
	/**
	 * Shows the estimate from calcPrice.
	 */
	private AppCompatTextView mTvPrice;
	/**
	 * Opens CalcPriceDialog with the current counts.
	 */
	private AppCompatImageView mBtnInfo;
	
	/** Bottom Button */
	private AppCompatButton mBtnEdit;
	/**
	 * Hidden by initData for a paid survey, which leaves only the plain edit path.
	 */
	private AppCompatButton mBtnNext;
	
	/** Param */
	private String mPollIdx;
	/**
	 * Survey as returned by the server; it stays null until the first batch succeeds, and every
	 * init method returns early while it is null.
	 */
	private JSONObject mObjMakeView;

	/** Country data */
	private CountryInfo mCountry;
	
	/** File data */
	private ArrayList<String> mFilePath = new ArrayList<>();
	/**
	 * Server path of the attached file; non-null means a file is attached, and checkValid requires
	 * it in file mode.
	 */
	private String mFileUrl;
	/**
	 * Both the picker's maximum selection and the exact number of picks needed before an upload
	 * starts.
	 */
	private int mFileCnt = 1;
	
	/** Setting date format */
	private SimpleDateFormat sdf_field = new SimpleDateFormat(OUTPUT_FORMAT);
	/**
	 * Parses and formats the server-form date held in mTvDate's tag.
	 */
	private SimpleDateFormat sdf_web = new SimpleDateFormat(INPUT_FORMAT);
	
	/** UI data */
	private boolean showInfo = true;
	
	/**
	 * Runs before the layout exists: it turns on options-menu callbacks so the up arrow reaches
	 * onOptionsItemSelected, and routes the hardware back key to onBack.
	 */
	@Override
	protected void BundleData(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
		((BaseAppCompatActivity)getActivity()).setOnKeyBackPressedListener(this);
		
		/* 전달된 데이터 */
		if(getArguments() != null) {
			// When there are no arguments mPollIdx stays null, and it is passed as-is to the view
			// and edit requests.
			mPollIdx = getArguments().getString("poll_idx");
		}
	}
	
	@Override
	protected int inflateLayout() {
		return R.layout.fragment_question_summary_edit;
	}
	
	@Override
	protected void initLayout(View v) {
		/* Toolbar */
		mToolbar = (Toolbar)v.findViewById(R.id.toolbar);
		((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
		mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();
		// The up arrow arrives in onOptionsItemSelected as android.R.id.home.
		if(mActionBar != null) mActionBar.setDisplayHomeAsUpEnabled(true);
		
		/* Background view */
		mScrollView = (NestedScrollView)v.findViewById(R.id.scroll_view);
		
		/* Content layout (page 0) */
		mEdTitle = (TextInputEditText)v.findViewById(R.id.ed_title);
		mEdContents = (TextInputEditText)v.findViewById(R.id.ed_contents);
		mLayoutPg0 = (LinearLayout)v.findViewById(R.id.layout_pg_0);
		mEdCnt = (TextInputEditText)v.findViewById(R.id.ed_cnt);
		// This fragment is the watcher for all three count fields, so any edit to them reaches
		// onTextChanged and then calcPrice.
		mEdCnt.addTextChangedListener(this);
		mBtnDate = (LinearLayout)v.findViewById(R.id.btn_date);
		mBtnDate.setOnClickListener(this);
		mTvDate = (AppCompatTextView)v.findViewById(R.id.tv_date);
		mBtnGender = (LinearLayout)v.findViewById(R.id.btn_gender);
		mBtnGender.setOnClickListener(this);
		mTvGender = (AppCompatTextView)v.findViewById(R.id.tv_gender);
		mBtnAgeStart = (LinearLayout)v.findViewById(R.id.btn_age_start);
		mBtnAgeStart.setOnClickListener(this);
		mTvAgeStart = (AppCompatTextView)v.findViewById(R.id.tv_age_start);
		mBtnAgeEnd = (LinearLayout)v.findViewById(R.id.btn_age_end);
		mBtnAgeEnd.setOnClickListener(this);
		mTvAgeEnd = (AppCompatTextView)v.findViewById(R.id.tv_age_end);
		mBtnJob = (LinearLayout)v.findViewById(R.id.btn_job);
		mBtnJob.setOnClickListener(this);
		mTvJob = (AppCompatTextView)v.findViewById(R.id.tv_job);
		mBtnCity = (LinearLayout)v.findViewById(R.id.btn_city);
		mBtnCity.setOnClickListener(this);
		mTvCity = (AppCompatTextView)v.findViewById(R.id.tv_city);
		mBtnRegion = (LinearLayout)v.findViewById(R.id.btn_region);
		mBtnRegion.setOnClickListener(this);
		mTvRegion = (AppCompatTextView)v.findViewById(R.id.tv_region);
		mBtnTown = (LinearLayout)v.findViewById(R.id.btn_town);
		mBtnTown.setOnClickListener(this);
		mTvTown = (AppCompatTextView)v.findViewById(R.id.tv_town);
		mBtnAreaPropotion = (LinearLayout)v.findViewById(R.id.btn_area_propotion);
		mBtnAreaPropotion.setOnClickListener(this);
		mBtnMarry = (LinearLayout)v.findViewById(R.id.btn_marry);
		mBtnMarry.setOnClickListener(this);
		mTvMarry = (AppCompatTextView)v.findViewById(R.id.tv_marry);
		mBtnReligion = (LinearLayout)v.findViewById(R.id.btn_religion);
		mBtnReligion.setOnClickListener(this);
		mTvReligion = (AppCompatTextView)v.findViewById(R.id.tv_religion);
		mBtnSchool = (LinearLayout)v.findViewById(R.id.btn_school);
		mBtnSchool.setOnClickListener(this);
		mTvSchool = (AppCompatTextView)v.findViewById(R.id.tv_school);
		mBtnPolicy = (LinearLayout)v.findViewById(R.id.btn_policy);
		mBtnPolicy.setOnClickListener(this);
		mTvPolicy = (AppCompatTextView)v.findViewById(R.id.tv_policy);
		mBtnSalary = (LinearLayout)v.findViewById(R.id.btn_salary);
		mBtnSalary.setOnClickListener(this);
		mTvSalary = (AppCompatTextView)v.findViewById(R.id.tv_salary);
		
		/* Content layout (page 1) */
		mLayoutPg1 = (LinearLayout)v.findViewById(R.id.layout_pg_1);
		mEdObjectCnt = (TextInputEditText)v.findViewById(R.id.ed_object_cnt);
		// Same watcher as the respondent count; both question counts feed the price tier.
		mEdObjectCnt.addTextChangedListener(this);
		mEdSubjectCnt = (TextInputEditText)v.findViewById(R.id.ed_subject_cnt);
		mEdSubjectCnt.addTextChangedListener(this);
		
		/* Content layout (page 2) */
		mLayoutPg2 = (LinearLayout)v.findViewById(R.id.layout_pg_2);
		mBtnSurveyDirect = (LinearLayout)v.findViewById(R.id.btn_survey_direct);
		mBtnSurveyDirect.setOnClickListener(this);
		mBtnSurveyFile = (LinearLayout)v.findViewById(R.id.btn_survey_file);
		mBtnSurveyFile.setOnClickListener(this);
		mBtnAddFile = (LinearLayout)v.findViewById(R.id.btn_add_file);
		mBtnAddFile.setOnClickListener(this);
		mTvAddFile = (AppCompatTextView)v.findViewById(R.id.tv_add_file);
		mTvAddFile.setSelected(true);
		mBtnInfo = (AppCompatImageView)v.findViewById(R.id.btn_price_info);
		mBtnInfo.setOnClickListener(this);
		mTvPrice = (AppCompatTextView)v.findViewById(R.id.tv_price);
	
		/* Bottom button */
		mBtnEdit = (AppCompatButton)v.findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(this);
		mBtnNext = (AppCompatButton)v.findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
	}
	
	/**
	 * Order matters here: mCountry has to exist before any HTTP result arrives, the resets give
	 * every label its default text and a null tag, and selectSurvey(false) sets direct mode and
	 * the first price before the network batch is sent.
	 */
	@Override
	protected void initRequest() {
		/* Init Country Info */
		mCountry = new CountryInfo();
		
		/* Init Spinner UI */
		resetGender();
		resetAgeStart();
		resetAgeEnd();
		resetJob();
		// City, region and town start empty and are filled one level at a time by the network
		// responses.
		resetCity();
		resetRegion();
		resetTown();
		resetMarry();
		resetReligion();
		resetSchool();
		resetPolicy();
		resetSalary();
		
		/* Init Survey UI */
		selectSurvey(false);
		
		/* Get City */
		requestCityList();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// onBack finishes the activity; super is still called after that.
				onBack();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBack() {
		// Finishes without setting a result, so the caller receives the platform default result
		// rather than RES_OK or RES_NEXT.
		getActivity().finish();
	}

	/**
	 * Does nothing when no file is attached, so the label keeps its current text.
	 */
	private void initFileData() {
		if(mFileUrl == null) return;
		
		// Shows only the last path segment: a path such as "docs/2/report.pdf" becomes
		// "report.pdf", and a value with no slash is shown whole.
		String[] fileName = mFileUrl.split("/");
		String name = fileName[fileName.length-1];
		mTvAddFile.setText(name);
	}
	
	/**
	 * Gender UI 초기화.
	 */
	private void resetGender() {
		// A null tag is the marker for no filter: the menu then omits its cancel item, and the
		// submit requests send null for this field.
		mTvGender.setTag(null);
		mTvGender.setText("상관없음");
	}
	
	/**
	 * Age Start UI 초기화.
	 */
	private void resetAgeStart() {
		mTvAgeStart.setTag(null);
		mTvAgeStart.setText("상관없음");
	}
	
	/**
	 * Age End UI 초기화.
	 */
	private void resetAgeEnd() {
		mTvAgeEnd.setTag(null);
		mTvAgeEnd.setText("상관없음");
	}
	
	/**
	 * Job UI 초기화.
	 */
	private void resetJob() {
		mTvJob.setTag(null);
		mTvJob.setText("상관없음");
	}
	
	/**
	 * City UI 초기화.
	 */
	private void resetCity() {
		// Only the city label is cleared here; callers that clear the city also reset region and
		// town, which depend on it.
		mTvCity.setTag(null);
		mTvCity.setText("상관없음");
	}
	
	/**
	 * Region UI 초기화.
	 */
	private void resetRegion() {
		mTvRegion.setTag(null);
		mTvRegion.setText("상관없음");
	}
	
	/**
	 * Town UI 초기화.
	 */
	private void resetTown() {
		mTvTown.setTag(null);
		mTvTown.setText("상관없음");
	}
	
	/**
	 * Marry UI 초기화.
	 */
	private void resetMarry() {
		mTvMarry.setTag(null);
		mTvMarry.setText("상관없음");
	}
	
	/**
	 * Religion UI 초기화.
	 */
	private void resetReligion() {
		mTvReligion.setTag(null);
		mTvReligion.setText("상관없음");
	}
	
	/**
	 * School UI 초기화.
	 */
	private void resetSchool() {
		mTvSchool.setTag(null);
		mTvSchool.setText("상관없음");
	}
	
	/**
	 * Policy UI 초기화.
	 */
	private void resetPolicy() {
		mTvPolicy.setTag(null);
		mTvPolicy.setText("상관없음");
	}
	
	/**
	 * Salary UI 초기화.
	 */
	private void resetSalary() {
		mTvSalary.setTag(null);
		mTvSalary.setText("상관없음");
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids with no case, such as the title fields, are ignored.
		switch(v.getId()) {
			case R.id.btn_date:
				selectDate();
				break;
			
			case R.id.btn_gender:
				selectGender();
				break;
			
			case R.id.btn_age_start:
				selectAgeStart();
				break;
			
			case R.id.btn_age_end:
				selectAgeEnd();
				break;
			
			case R.id.btn_job:
				selectJob();
				break;
			
			case R.id.btn_city:
				selectCity();
				break;
			
			case R.id.btn_region:
				selectRegion();
				break;
			
			case R.id.btn_town:
				selectTown();
				break;
			
			case R.id.btn_area_propotion:
				// The selected state is the only thing this toggle changes.
				mBtnAreaPropotion.setSelected(!mBtnAreaPropotion.isSelected());
				break;
			
			case R.id.btn_marry:
				selectMarry();
				break;
			
			case R.id.btn_religion:
				selectReligion();
				break;
			
			case R.id.btn_school:
				selectSchool();
				break;
			
			case R.id.btn_policy:
				selectPolicy();
				break;
			
			case R.id.btn_salary:
				selectSalary();
				break;
			
			case R.id.btn_survey_direct:
				selectSurvey(false);
				break;
			
			case R.id.btn_survey_file:
				selectSurvey(true);
				break;
			
			case R.id.btn_add_file:
				// Without read permission the fragment opens PermissionActivity; onActivityResult
				// reopens the file menu when that activity returns RESULT_OK.
				if(PermissionPreference.hasPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
					selectFile();
				} else {
					startActivityForResult(new Intent(getActivity(), PermissionActivity.class), TNConstants.Request.REQ_PERMISSION);
				}
				break;
			
			case R.id.btn_price_info:
				selectInfo();
				break;
			
			case R.id.btn_edit:
				// Validation stops on the first missing field with a toast, so no request is sent
				// for an incomplete form.
				if(checkValid()) {
					requestEdit();
				}
				break;
			
			case R.id.btn_next:
				if(checkValid()) {
					// Same validation as the plain edit, but submits through the path that can
					// fail for lack of cash and then go on to the next step.
					requestEditAndNext();
				}
				break;
		}
	}
	
	/**
	 * The picker opens on the date already chosen when its tag parses, and otherwise on today; a
	 * parse failure is only logged and falls back to today.
	 */
	private void selectDate() {
		final Calendar now = Calendar.getInstance();
		if(mTvDate.getTag() != null) {
			final String date = String.valueOf(mTvDate.getTag());
			try {
				Date endDate = sdf_web.parse(date);
				now.setTimeInMillis(endDate.getTime());
			} catch (ParseException ex){
				ex.printStackTrace();
			}
		}
		
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
				now.set(Calendar.YEAR, year);
				now.set(Calendar.MONTH, monthOfYear);
				now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// The time is pinned to 23:59:59, so the survey end covers the whole chosen day
				// whatever time it is now.
				now.set(Calendar.HOUR_OF_DAY, 23);
				now.set(Calendar.MINUTE, 59);
				now.set(Calendar.SECOND, 59);
				
				Date date = new Date();
				date.setTime(now.getTimeInMillis());
				// The label gets the display form and the tag gets the server form; the tag is
				// what checkValid, the submits and the next selectDate call read.
				mTvDate.setText(sdf_field.format(date));
				mTvDate.setTag(sdf_web.format(date));
			}
		}, year, month, dayOfMonth);
		// Dates before today cannot be picked.
		dialog.setMinDate(Calendar.getInstance());
		// The picker is shown through the activity's framework fragment manager, not this
		// fragment's own manager.
		dialog.show(getActivity().getFragmentManager(), "dialog_birth");
	}
	
	private void selectAgeStart() {
		// Popup pattern used by every filter: group 1 holds a single cancel item added only when a
		// value is set, and group 0 holds one item per list entry, with the item order equal to
		// the list index.
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAgeStart, Gravity.END);
		if(mTvAgeStart.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getAgeList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						// The order is turned back into a code through CommonInfo, so the menu
						// order must match the order of getAgeList.
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getAgeCode(index);
						// The start code must not exceed the end code numerically. For example,
						// with an end tag of 3 and a picked code of 4 the toast is shown and the
						// old start stays; a pick equal to the end is accepted. String.valueOf
						// reads the tag whether it is a String from this menu or an Integer from
						// initData.
						if(mTvAgeEnd.getTag() != null) {
							int end = Integer.parseInt(String.valueOf(mTvAgeEnd.getTag()));
							if(Integer.parseInt(code) > end) {
								showToast("연령대를 다시 선택해 주세요.");
								return false;
							}
						}
						
						mTvAgeStart.setTag(code);
						// The label is the age name plus the "or above" suffix, while the tag
						// keeps the bare code.
						mTvAgeStart.setText(CommonInfo.getInstance().getAgeName(code) + " 이상");
						break;
					}
					
					case 1: {
						resetAgeStart();
						break;
					}
				}
				// The callback returns false in every branch, after any change has already been
				// applied.
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Mirrors selectAgeStart: a pick is rejected only when the existing start code is greater than
	 * it.
	 */
	private void selectAgeEnd() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAgeEnd, Gravity.END);
		if(mTvAgeEnd.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getAgeList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getAgeCode(index);
						if(mTvAgeStart.getTag() != null) {
							int start = Integer.parseInt(String.valueOf(mTvAgeStart.getTag()));
							if(start > Integer.parseInt(code)) {
								showToast("연령대를 다시 선택해 주세요.");
								return false;
							}
						}
						
						mTvAgeEnd.setTag(code);
						// The "or below" suffix marks the upper bound.
						mTvAgeEnd.setText(CommonInfo.getInstance().getAgeName(code) + " 이하");
						break;
					}
					
					case 1: {
						resetAgeEnd();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Same popup pattern with gender codes, with no cross-check against other fields.
	 */
	private void selectGender() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnGender, Gravity.END);
		if(mTvGender.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getGenderList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getGenderCode(index);
						mTvGender.setTag(code);
						mTvGender.setText(CommonInfo.getInstance().getGenderName(code));
						break;
					}
					
					case 1: {
						resetGender();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Job codes from CommonInfo; the chosen code goes into the tag as a String.
	 */
	private void selectJob() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnJob, Gravity.END);
		if(mTvJob.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getJobList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getJobCode(index);
						mTvJob.setTag(code);
						mTvJob.setText(CommonInfo.getInstance().getJobName(code));
						break;
					}
					
					case 1: {
						resetJob();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Marriage options, following the same order-to-code mapping.
	 */
	private void selectMarry() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnMarry, Gravity.END);
		if(mTvMarry.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getMarryList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getMarryCode(index);
						mTvMarry.setTag(code);
						mTvMarry.setText(CommonInfo.getInstance().getMarryName(code));
						break;
					}
					
					case 1: {
						resetMarry();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Religion options from CommonInfo.
	 */
	private void selectReligion() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnReligion, Gravity.END);
		if(mTvReligion.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getReligionList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getReligionCode(index);
						mTvReligion.setTag(code);
						mTvReligion.setText(CommonInfo.getInstance().getReligionName(code));
						break;
					}
					
					case 1: {
						resetReligion();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Education options from CommonInfo.
	 */
	private void selectSchool() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnSchool, Gravity.END);
		if(mTvSchool.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getSchoolList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getSchoolCode(index);
						mTvSchool.setTag(code);
						mTvSchool.setText(CommonInfo.getInstance().getSchoolName(code));
						break;
					}
					
					case 1: {
						resetSchool();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Policy options from CommonInfo.
	 */
	private void selectPolicy() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnPolicy, Gravity.END);
		if(mTvPolicy.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getPolicyList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getPolicyCode(index);
						mTvPolicy.setTag(code);
						mTvPolicy.setText(CommonInfo.getInstance().getPolicyName(code));
						break;
					}
					
					case 1: {
						resetPolicy();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Salary options from CommonInfo.
	 */
	private void selectSalary() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnSalary, Gravity.END);
		if(mTvSalary.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = CommonInfo.getInstance().getSalaryList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = CommonInfo.getInstance().getSalaryCode(index);
						mTvSalary.setTag(code);
						mTvSalary.setText(CommonInfo.getInstance().getSalaryName(code));
						break;
					}
					
					case 1: {
						resetSalary();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * 국가 정보 및 설문 정보 가져오기.
	 */
	private void requestCityList() {
		// The two resources go out in one task, city list first and survey second;
		// onHttpNetSuccessEvent reads the survey only inside the city branch, so this order must
		// be kept for the saved city name to resolve.
		ResCountryCity resCountryCity = new ResCountryCity();
		resCountryCity.setParameter();
		
		ResMakeView resMakeView = new ResMakeView();
		// Fetches the survey as the logged-in member, with mPollIdx taken from the arguments.
		resMakeView.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);
		
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resCountryCity, resMakeView);
	}
	
	/**
	 * The menu is built from whatever cities mCountry holds; unlike region and town there is no
	 * empty-list guard, so before the list loads only the cancel item, or nothing, appears.
	 */
	private void selectCity() {
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnCity, Gravity.END);
		if(mTvCity.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		ArrayList<String> list = mCountry.getCityList();
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = mCountry.getCityCode(index);
						mTvCity.setTag(code);
						mTvCity.setText(mCountry.getCityName(code));

						// Picking a city resets region and town and fetches its regions.
						resetRegion();
						resetTown();
						// When that response arrives, initRegion tries the survey's saved
						// region_cd against the new list and restores it, along with a town fetch,
						// if it is found there.
						requestRegionList(code);
						break;
					}
					
					case 1: {
						resetCity();
						// Clearing the city clears both levels below it as well.
						resetRegion();
						resetTown();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	private void requestRegionList(String cityCode) {
		ResCountryRegion resCountryRegion = new ResCountryRegion();
		// Its response lands in the ResCountryRegion branch of onHttpNetSuccessEvent.
		resCountryRegion.setParameter(cityCode);
		
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resCountryRegion);
	}
	
	private void selectRegion() {
		final ArrayList<String> list = mCountry.getRegionList();
		// An empty region list means no city has loaded regions yet, so a toast asks for a city
		// first instead of opening an empty menu.
		if(list.size() == 0) {
			showToast("시/도를 선택해 주세요.");
			return;
		}
		
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnRegion, Gravity.END);
		if(mTvRegion.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = mCountry.getRegionCode(index);
						mTvRegion.setTag(code);
						mTvRegion.setText(mCountry.getRegionName(code));
						
						// Picking a region resets the town and fetches its towns.
						resetTown();
						requestTownList(code);
						break;
					}
					
					case 1: {
						resetRegion();
						resetTown();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	private void requestTownList(String regionCode) {
		ResCountryTown resCountryTown = new ResCountryTown();
		// Its response lands in the ResCountryTown branch, which resets the town and calls
		// initTown.
		resCountryTown.setParameter(regionCode);
		
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resCountryTown);
	}
	
	private void selectTown() {
		final ArrayList<String> list = mCountry.getTownList();
		// Same guard one level down: with no towns loaded, the user is asked to pick a region
		// first.
		if(list.size() == 0) {
			showToast("구/시를 선택해 주세요.");
			return;
		}
		
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnTown, Gravity.END);
		if(mTvTown.getTag() != null) {
			popupMenu.getMenu().add(1, 0, 0, "선택취소");
		}
		for(int i = 0 ; i < list.size(); i++) {
			popupMenu.getMenu().add(0, 0, i, list.get(i));
		}
		
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						int index = item.getOrder();
						String code = mCountry.getTownCode(index);
						mTvTown.setTag(code);
						mTvTown.setText(mCountry.getTownName(code));
						break;
					}
					
					case 1: {
						resetTown();
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Selects one mode button and clears the other, shows the add-file button only in file mode,
	 * and recalculates the price because file mode adds a flat fee.
	 */
	private void selectSurvey(boolean isFile) {
		if(isFile) {
			mBtnSurveyDirect.setSelected(false);
			mBtnSurveyFile.setSelected(true);
			mBtnAddFile.setVisibility(View.VISIBLE);
		} else {
			mBtnSurveyDirect.setSelected(true);
			mBtnSurveyFile.setSelected(false);
			mBtnAddFile.setVisibility(View.GONE);
		}
		
		/* Calc price */
		calcPrice();
	}

	private void selectFile() {
		// The delete item appears only when a file is attached; in group 0, order 0 picks a photo
		// and order 1 picks a document.
		PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAddFile, Gravity.END);

		if(mFileUrl != null) {
			popupMenu.getMenu().add(1, 0, 0, "첨부파일 삭제");
		}
		popupMenu.getMenu().add(0, 0, 0, "이미지 첨부");
		popupMenu.getMenu().add(0, 0, 1, "파일 첨부");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getGroupId()) {
					case 0: {
						switch(item.getOrder()) {
							case 0:
								// Each pick starts with an empty preselection and is capped at
								// mFileCnt; the result returns to onActivityResult under the
								// picker library's photo or document request code.
								FilePickerBuilder.getInstance().setMaxCount(mFileCnt).setSelectedFiles(new ArrayList<String>()).setActivityTheme(R.style.FilePickerTheme).pickPhoto(SummaryEditFragment.this);
								break;

							case 1:
								FilePickerBuilder.getInstance().setMaxCount(mFileCnt).setSelectedFiles(new ArrayList<String>()).setActivityTheme(R.style.FilePickerTheme).pickFile(SummaryEditFragment.this);
								break;
						}
						break;
					}

					case 1: {
						// Clears the attachment; checkValid then rejects file mode until a new
						// file is uploaded.
						mFileUrl = null;
						break;
					}
				}
				return false;
			}
		});
		popupMenu.show();
	}
	
	/**
	 * Blank or non-numeric fields count as 0. The dialog gets the question total and the
	 * respondent count: for example 3 objective plus 2 subjective gives question_cnt 5.
	 */
	private void selectInfo() {
		/* 질문 문항 갯수 및 응답자 수 */
		int cnt = 0;
		try {
			cnt = Integer.parseInt(mEdCnt.getText().toString());
		} catch(NumberFormatException ex) {}
		
		int object_cnt = 0;
		try {
			object_cnt = Integer.parseInt(mEdObjectCnt.getText().toString());
		} catch(NumberFormatException ex) {}
		
		int subject_cnt = 0;
		try {
			subject_cnt = Integer.parseInt(mEdSubjectCnt.getText().toString());
		} catch(NumberFormatException ex) {}

		Bundle bundle = new Bundle();
		bundle.putInt("question_cnt", object_cnt + subject_cnt);
		bundle.putInt("people_cnt", cnt);
		
		CalcPriceDialog dialog = new CalcPriceDialog();
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "dialog_calc");
	}
	
	/**
	 * Make Data 초기화.
	 */
	private void initData() {
		// Does nothing until the survey has loaded; it is called only from the city branch of the
		// success handler.
		if(mObjMakeView == null) return;
		
		/* Title */
		mEdTitle.setText(JSONParser.getString(mObjMakeView, "poll_title"));
		
		/* Contents */
		mEdContents.setText(JSONParser.getString(mObjMakeView, "poll_contents"));
		
		/* 응답자 수 */
		mEdCnt.setText(JSONParser.getString(mObjMakeView, "response_people_cnt"));
		
		/* 종료기간 */
		try {
			// Parsing first means a bad or missing date skips both the label and the tag, which
			// leaves the tag null and makes checkValid ask for an end date.
			Date date = sdf_web.parse(JSONParser.getString(mObjMakeView, "poll_end_date"));
			
			mTvDate.setText(JSONParser.getStringDateFormat(mObjMakeView, INPUT_FORMAT, "poll_end_date", OUTPUT_FORMAT));
			mTvDate.setTag(sdf_web.format(date));
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		
		/* 성별 */
		int gender = JSONParser.getInt(mObjMakeView, "member_gender", -1);
		// Numeric filters are read with a default of -1 and looked up by name; a field is applied
		// only when the lookup gives a non-null value other than the text "null", so unknown codes
		// keep the reset default.
		String gender_str = CommonInfo.getInstance().getGenderName(String.valueOf(gender));
		if(gender_str != null && !gender_str.equals("null")) {
			mTvGender.setText(gender_str);
			// The tag is an Integer here but a String when set from the menu; String.valueOf at
			// submit time sends the same text for both.
			mTvGender.setTag(gender);
		}
		
		/* 연령대 (시작) */
		int age_start = JSONParser.getInt(mObjMakeView, "member_birth_s", -1);
		final String age_start_str = CommonInfo.getInstance().getAgeName(String.valueOf(age_start));
		if(age_start_str != null && !age_start_str.equals("null")) {
			mTvAgeStart.setText(age_start_str + " 이상");
			mTvAgeStart.setTag(age_start);
		}
		
		/* 연령대 (종료) */
		int age_end = JSONParser.getInt(mObjMakeView, "member_birth_e", -1);
		final String age_end_str = CommonInfo.getInstance().getAgeName(String.valueOf(age_end));
		if(age_end_str != null && !age_end_str.equals("null")) {
			mTvAgeEnd.setText(age_end_str + " 이하");
			mTvAgeEnd.setTag(age_end);
		}
		
		/* 직업 */
		String member_job = JSONParser.getString(mObjMakeView, "member_job");
		// Job and salary are read as strings, not ints, before the name lookup.
		final String member_job_str = CommonInfo.getInstance().getJobName(member_job);
		if(member_job_str != null && !member_job_str.equals("null")) {
			mTvJob.setText(member_job_str);
			mTvJob.setTag(member_job);
		}
		
		/* 결혼여부 */
		int member_marry = JSONParser.getInt(mObjMakeView, "member_marry", -1);
		final String member_marry_str = CommonInfo.getInstance().getMarryName(String.valueOf(member_marry));
		if(member_marry_str != null && !member_marry_str.equals("null")) {
			mTvMarry.setText(member_marry_str);
			mTvMarry.setTag(member_marry);
		}
		
		/* 종교 */
		int member_religion = JSONParser.getInt(mObjMakeView, "member_religion", -1);
		final String member_religion_str = CommonInfo.getInstance().getReligionName(String.valueOf(member_religion));
		if(member_religion_str != null && !member_religion_str.equals("null")) {
			mTvReligion.setText(member_religion_str);
			mTvReligion.setTag(member_religion);
		}
		
		/* 학력 */
		int member_school = JSONParser.getInt(mObjMakeView, "member_school", -1);
		final String member_school_str = CommonInfo.getInstance().getSchoolName(String.valueOf(member_school));
		if(member_school_str != null && !member_school_str.equals("null")) {
			mTvSchool.setText(member_school_str);
			mTvSchool.setTag(member_school);
		}
		
		/* 정책 */
		int member_policy = JSONParser.getInt(mObjMakeView, "member_policy", -1);
		final String member_policy_str = CommonInfo.getInstance().getPolicyName(String.valueOf(member_policy));
		if(member_policy_str != null && !member_policy_str.equals("null")) {
			mTvPolicy.setText(member_policy_str);
			mTvPolicy.setTag(member_policy);
		}
		
		/* 소득수준 */
		String member_salary = JSONParser.getString(mObjMakeView, "member_salary");
		final String member_salary_str = CommonInfo.getInstance().getSalaryName(String.valueOf(member_salary));
		if(member_salary_str != null && !member_salary_str.equals("null")) {
			mTvSalary.setText(member_salary_str);
			mTvSalary.setTag(member_salary);
		}
		
		/* 객관식 문제 갯수*/
		mEdObjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_object_cnt"));
		
		/* 주관식 문제갯수 */
		mEdSubjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_subject_cnt"));

		/* 설문 등록 방식 */
		if(JSONParser.getInt(mObjMakeView, "reg_state", 0) == 0) {
			selectSurvey(false);
		} else {
			selectSurvey(true);
			mFileUrl = JSONParser.getString(mObjMakeView, "reg_filedata");
			initFileData();
		}
		
		/* 결제상태여부 */
		if(JSONParser.getString(mObjMakeView, "pg_state", "N").equals("Y")) {
			/* 설문내용과 문항에 대한 설정 */
			mEdCnt.setEnabled(false);
			mEdObjectCnt.setEnabled(false);
			mEdSubjectCnt.setEnabled(false);
			
			/* 설문 방식에 대한 설정 */
			mBtnSurveyDirect.setClickable(false);
			mBtnSurveyFile.setClickable(false);
			
			/* 각 영역 숨기기 */
			mLayoutPg0.setVisibility(View.GONE);
			mLayoutPg1.setVisibility(View.GONE);
			mLayoutPg2.setVisibility(View.GONE);
			
			/* 버튼 숨기기 */
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Restores the saved city once the city list is known and starts the chain: its region request
	 * leads to initRegion, which leads to initTown.
	 */
	private void initCity() {
		if(mObjMakeView == null) return;
		
		String city_cd = JSONParser.getString(mObjMakeView, "city_cd");
		final String city_str = mCountry.getCityName(city_cd);
		if(city_str != null && !city_str.equals("null")) {
			mTvCity.setText(city_str);
			mTvCity.setTag(city_cd);
			
			requestRegionList(city_cd);
		}
	}
	
	/**
	 * Runs after every region response, including those that follow a city the user picked by
	 * hand.
	 */
	private void initRegion() {
		if(mObjMakeView == null) return;
		
		String region_cd = JSONParser.getString(mObjMakeView, "region_cd");
		final String region_str = mCountry.getRegionName(region_cd);
		if(region_str != null && !region_str.equals("null")) {
			mTvRegion.setText(region_str);
			mTvRegion.setTag(region_cd);
			
			requestTownList(region_cd);
		}
	}
	
	/**
	 * The last step of the restore chain; it sends no further request.
	 */
	private void initTown() {
		if(mObjMakeView == null) return;
		
		String town_cd = JSONParser.getString(mObjMakeView, "town_cd");
		final String town_str = mCountry.getTownName(town_cd);
		if(town_str != null && !town_str.equals("null")) {
			mTvTown.setText(town_str);
			mTvTown.setTag(town_cd);
			
		}
	}
	
	/**
	 * 설문 들어가기 위한 필수 값이 맞는지 체크.
	 * @return 작성된 결과
	 */
	private boolean checkValid() {
		/* 설문 제목 */
		String title = mEdTitle.getText().toString();
		// Checks run in form order and the first failure returns false with its toast. Only
		// emptiness is checked, not numbers; the filters are optional, and a file is required only
		// in file mode.
		if(title.length() == 0) {
			showToast("설문 제목을 입력해 주세요.");
			return false;
		}
		
		/* 설문 소개 */
		String contents = mEdContents.getText().toString();
		if(contents.length() == 0) {
			showToast("설문 소개를 입력해 주세요.");
			return false;
		}
		
		/* 설문 응답인 수 */
		String response = mEdCnt.getText().toString();
		if(response.length() == 0) {
			showToast("응답자 수를 입력해 주세요.");
			return false;
		}
		
		/* 종료기간 */
		if(mTvDate.getTag() == null) {
			showToast("종료기간을 선택해 주세요.");
			return false;
		}
		
		/* 객관식 문항 수 */
		String obj_cnt = mEdObjectCnt.getText().toString();
		if(obj_cnt.length() == 0) {
			showToast("객관식 문항 수를 입력해 주세요.");
			return false;
		}
		
		/* 서술형 문항 수 */
		String sub_cnt = mEdSubjectCnt.getText().toString();
		if(sub_cnt.length() == 0) {
			showToast("주관식 문항 수를 입력해 주세요.");
			return false;
		}
		
		/* 설문 등록 방식 */
		if(mBtnSurveyFile.isSelected()) {
			if(mFileUrl == null) {
				showToast("업로드할 파일을 선택해 주세요.");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 설문 수정하기.
	 */
	private void requestEdit() {
		// Sends the form without payment: pg_state is echoed from the loaded survey, untagged
		// filters go as null, the mode goes as "1" for file or "0" for direct, and the file path
		// only in file mode. Success leads to selectEdit.
		ResMakeEditWithoutPay resPoll = new ResMakeEditWithoutPay();
		resPoll.setParameter(
			UserInfo.getInstance().getMemberIdx(),
			mPollIdx,
			JSONParser.getString(mObjMakeView, "pg_state"),
			mEdTitle.getText().toString(),
			mEdContents.getText().toString(),
			mEdCnt.getText().toString(),
			String.valueOf(mTvDate.getTag()),
			mEdObjectCnt.getText().toString(),
			mEdSubjectCnt.getText().toString(),
			mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null,
			mTvAgeStart.getTag() != null ? String.valueOf(mTvAgeStart.getTag()) : null,
			mTvAgeEnd.getTag() != null ? String.valueOf(mTvAgeEnd.getTag()) : null,
			mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null,
			mTvCity.getTag() != null ? String.valueOf(mTvCity.getTag()) : null,
			mTvRegion.getTag() != null ? String.valueOf(mTvRegion.getTag()) : null,
			mTvTown.getTag() != null ? String.valueOf(mTvTown.getTag()) : null,
			mTvMarry.getTag() != null ? String.valueOf(mTvMarry.getTag()) : null,
			mTvReligion.getTag() != null ? String.valueOf(mTvReligion.getTag()) : null,
			mTvSchool.getTag() != null ? String.valueOf(mTvSchool.getTag()) : null,
			mTvPolicy.getTag() != null ? String.valueOf(mTvPolicy.getTag()) : null,
			mTvSalary.getTag() != null ? String.valueOf(mTvSalary.getTag()) : null,
			mBtnSurveyFile.isSelected() ? "1" : "0",
			mBtnSurveyFile.isSelected() ? mFileUrl : null
		);
		
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resPoll);
	}
	
	/**
	 * 설문 수정 후 종료하기.
	 */
	private void selectEdit() {
		// Reports RES_OK to the caller and closes the screen.
		getActivity().setResult(TNConstants.Result.RES_OK);
		getActivity().finish();
	}
	
	/**
	 * 설문 수정 후 등록하기.
	 */
	private void requestEditAndNext() {
		// Sends the same parameters as requestEdit under the pay resource; a success returns a
		// poll_idx that is handed to selectEditAndNext.
		ResMakeEditWithPay resPoll = new ResMakeEditWithPay();
		resPoll.setParameter(
			UserInfo.getInstance().getMemberIdx(),
			mPollIdx,
			JSONParser.getString(mObjMakeView, "pg_state"),
			mEdTitle.getText().toString(),
			mEdContents.getText().toString(),
			mEdCnt.getText().toString(),
			String.valueOf(mTvDate.getTag()),
			mEdObjectCnt.getText().toString(),
			mEdSubjectCnt.getText().toString(),
			mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null,
			mTvAgeStart.getTag() != null ? String.valueOf(mTvAgeStart.getTag()) : null,
			mTvAgeEnd.getTag() != null ? String.valueOf(mTvAgeEnd.getTag()) : null,
			mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null,
			mTvCity.getTag() != null ? String.valueOf(mTvCity.getTag()) : null,
			mTvRegion.getTag() != null ? String.valueOf(mTvRegion.getTag()) : null,
			mTvTown.getTag() != null ? String.valueOf(mTvTown.getTag()) : null,
			mTvMarry.getTag() != null ? String.valueOf(mTvMarry.getTag()) : null,
			mTvReligion.getTag() != null ? String.valueOf(mTvReligion.getTag()) : null,
			mTvSchool.getTag() != null ? String.valueOf(mTvSchool.getTag()) : null,
			mTvPolicy.getTag() != null ? String.valueOf(mTvPolicy.getTag()) : null,
			mTvSalary.getTag() != null ? String.valueOf(mTvSalary.getTag()) : null,
			mBtnSurveyFile.isSelected() ? "1" : "0",
			mBtnSurveyFile.isSelected() ? mFileUrl : null
		);
		
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		// Routes failures to onHttpNetFailEvent, where result code -2 opens the charge prompt.
		task.setFailType(TNHttpMultiPartTask.FAIL_TYPE.FAIL_LISTENER, -2);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resPoll);
	}
	
	/**
	 * 설문 수정 후 다음으로 이동.
	 */
	private void selectEditAndNext(String idx) {
		// The result code tells the caller which path was used: file mode returns RES_OK, direct
		// mode returns RES_NEXT, and both carry the poll_idx from the server.
		Intent intent = new Intent();
		/* idx : 설문 번호 */
		intent.putExtra("poll_idx", idx);
		
		if(mBtnSurveyFile.isSelected()) {
			/* 파일 등록 방식 */
			getActivity().setResult(TNConstants.Result.RES_OK, intent);
		} else {
			/* 직접 작성 방식 */
			getActivity().setResult(TNConstants.Result.RES_NEXT, intent);
		}
		getActivity().finish();
	}
	
	private void requestFileUpload() {
		// Only the first chosen path is uploaded; the response sets mFileUrl and the label in
		// onHttpNetSuccessEvent.
		if(mFilePath.size() == 0) return;
		
		ResImageUpload resImage = new ResImageUpload();
		resImage.setParameter(mFilePath.get(0));
		
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resImage);
	}
	
	@Override
	public void onHttpDebugEvent(BaseHttpResource baseResource, int what, String obj) {
	
	}
	
	/**
	 * Branches on the type of the first resource. The city branch also reads the second resource
	 * when the batch held one, so survey data is applied only after cities are known. The region
	 * and town branches reset their levels and then restore the saved codes.
	 */
	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] baseResource) {
		if(baseResource[0] instanceof ResCountryCity) {
			JSONObject json = ((ResCountryCity)baseResource[0]).getParseData();
			JSONArray array = JSONParser.getArray(json, "data_array");
			mCountry.setCity(array);
			
			// Resetting all three levels before initData and initCity run keeps labels from an
			// earlier list from carrying over.
			resetCity();
			resetRegion();
			resetTown();
			
			if(baseResource.length > 1) {
				if(baseResource[1] instanceof ResMakeView) {
					mObjMakeView = ((ResMakeView) baseResource[1]).getParseData();
					initData();
					initCity();
				}
			}
		}
		
		if(baseResource[0] instanceof ResCountryRegion) {
			JSONObject json = ((ResCountryRegion)baseResource[0]).getParseData();
			JSONArray array = JSONParser.getArray(json, "data_array");
			mCountry.setRegion(array);
			
			resetRegion();
			resetTown();
			
			initRegion();
		}
		
		if(baseResource[0] instanceof ResCountryTown) {
			JSONObject json = ((ResCountryTown)baseResource[0]).getParseData();
			JSONArray array = JSONParser.getArray(json, "data_array");
			mCountry.setTown(array);
			
			resetTown();
			
			initTown();
		}
		
		if(baseResource[0] instanceof ResMakeEditWithoutPay) {
			((ResMakeEditWithoutPay)baseResource[0]).getParseData();
			selectEdit();
		}
		
		if(baseResource[0] instanceof ResMakeEditWithPay) {
			JSONObject json = ((ResMakeEditWithPay)baseResource[0]).getParseData();
			selectEditAndNext(JSONParser.getString(json, "poll_idx"));
		}
		
		if(baseResource[0] instanceof ResImageUpload) {
			JSONObject json = ((ResImageUpload)baseResource[0]).getParseData();
			// The server path replaces any earlier attachment, and the label switches to its file
			// name.
			mFileUrl = JSONParser.getString(json, "file_path");
			initFileData();
		}
	}
	
	/**
	 * Only handles the pay-edit resource with code -2; any other failure does nothing here.
	 */
	@Override
	public void onHttpNetFailEvent(BaseHttpResource baseResource, int resultCode, String result) {
		if(baseResource instanceof ResMakeEditWithPay) {
			if(resultCode == -2) {
				((ResMakeEditWithPay)baseResource).getParseData();
				
				Bundle bundle = new Bundle();
				// The server message is followed by a question that offers the cash charge screen.
				bundle.putString("dialog_msg", result + "\n캐시 충전화면으로 이동하시겠습니까?");
				
				final MsgDialog dialog = new MsgDialog();
				dialog.setArguments(bundle);
				dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
					@Override
					public void onDialogResult(Object... objects) {
						if(objects.length >0 && objects[0] instanceof Boolean) {
							// Agreeing opens ChargeActivity while this screen stays open, so the
							// edit can be sent again later; declining only closes the dialog.
							if((Boolean)objects[0]) {
								startActivity(new Intent(getActivity(), ChargeActivity.class));
							} else {
								dialog.dismiss();
							}
						}
					}
				});
				dialog.show(getFragmentManager(), "dialog_cash");
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class still sees every result, including codes this fragment does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	
		switch(requestCode) {
			/* 이미지 선택 */
			case FilePickerConst.REQUEST_CODE_PHOTO:
				if (resultCode == Activity.RESULT_OK && data != null) {
					mFilePath.clear();
					// Replaces earlier picks, then uploads only when exactly mFileCnt paths came
					// back.
					mFilePath.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_PHOTOS));
					SLog.LogD("file path : " + mFilePath.toString());
					
					if (mFilePath.size() == mFileCnt) {
						requestFileUpload();
					}
				}
				break;
			
			/* 권한 요청 */
			case TNConstants.Request.REQ_PERMISSION:
				// Permission was granted, so the file menu reopens without another tap.
				if(resultCode == Activity.RESULT_OK) {
					selectFile();
				}
				break;
			
			/* 파일 선택 */
			case FilePickerConst.REQUEST_CODE_DOC:
				if (resultCode == Activity.RESULT_OK && data != null) {
					mFilePath.clear();
					// Same flow as photos, but reads the document key.
					mFilePath.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
					SLog.LogD("file path : " + mFilePath.toString());
					
					if (mFilePath.size() == mFileCnt) {
						requestFileUpload();
					}
				}
				break;
		}
	}
	
	/**
	 * 가격 계산.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called on every change in any of the three count fields.
		calcPrice();
	}
	
	/**
	 * Price = tier unit price × respondents, plus a flat 100000 in file mode. For example, 6
	 * objective + 2 subjective = 8 questions gives 510; with 100 respondents that is 51000, or
	 * 151000 in file mode.
	 */
	private void calcPrice() {
		int unitPrice = 0;
		int cnt = 0;
		int object_cnt = 0;
		int subject_cnt = 0;
		
		String cnt_str = mEdCnt.getText().toString();
		String object_cnt_str = mEdObjectCnt.getText().toString();
		String subject_cnt_str = mEdSubjectCnt.getText().toString();
		
		try {
			// Blank, non-numeric or out-of-int-range text counts as 0.
			cnt = Integer.parseInt(cnt_str);
		} catch(NumberFormatException ex) {}
		
		try {
			object_cnt = Integer.parseInt(object_cnt_str);
		} catch(NumberFormatException ex) {}
		
		try {
			subject_cnt = Integer.parseInt(subject_cnt_str);
		} catch(NumberFormatException ex) {}
		
		/* 문항 수에 따른 1인당 단가 */
		int total_cnt = object_cnt + subject_cnt;
		// The unit price rises in steps of 170 across uneven bands of the question total; totals
		// of 0 or above 30 leave it at 0, so only the file fee can remain.
		if(total_cnt >= 1 && total_cnt <= 4) {
			unitPrice = 170;
		} else if(total_cnt >= 5 && total_cnt <= 7) {
			unitPrice = 340;
		} else if(total_cnt >= 8 && total_cnt <= 9) {
			unitPrice = 510;
		} else if(total_cnt >= 10 && total_cnt <= 13) {
			unitPrice = 680;
		} else if(total_cnt >= 14 && total_cnt <= 16) {
			unitPrice = 850;
		} else if(total_cnt >= 17 && total_cnt <= 19) {
			unitPrice = 1020;
		} else if(total_cnt >= 20 && total_cnt <= 22) {
			unitPrice = 1190;
		} else if(total_cnt >= 23 && total_cnt <= 25) {
			unitPrice = 1360;
		} else if(total_cnt >= 26 && total_cnt <= 28) {
			unitPrice = 1530;
		} else if(total_cnt >= 29 && total_cnt <= 30) {
			unitPrice = 1700;
		}
		
		int totalPrice = unitPrice * cnt;
		if(mBtnSurveyFile.isSelected()) {
			totalPrice += 100000;
		}
		// The total is shown through TNUtils.valueToMoney.
		mTvPrice.setText(TNUtils.valueToMoney(totalPrice));
	}
	
	/**
	 * Required by TextWatcher; only onTextChanged does any work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	
	}
}

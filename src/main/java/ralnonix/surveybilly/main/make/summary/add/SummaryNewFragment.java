/*
 * Builds a new survey from one form: title, introduction, respondent count, end date, question
 * counts, optional audience criteria, and either direct entry or an uploaded survey file. Each
 * criterion row opens a popup menu and stores the chosen code as the tag of its text view; a null
 * tag means no restriction, and both save requests read the tags rather than the labels. City,
 * region and town lists arrive from the server in a cascade, with every response routed through
 * onHttpNetSuccessEvent. A price estimate is recomputed whenever a count changes or the survey
 * mode switches.
 */
package ralnonix.surveybilly.main.make.summary.add;

import android.Manifest;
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
import ralnonix.surveybilly.network.http.resource.data.ResMakeNewWithPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakeNewWithoutPay;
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
 * Acts as its own click listener, text watcher, HTTP result listener and back-key listener. Every
 * button, count field and network task in the form therefore reports back to this one object, and
 * onClick and onHttpNetSuccessEvent branch on the view id or the resource type.
 */
public class SummaryNewFragment extends BaseFragment implements BaseAppCompatActivity.onKeyBackPressedListener
        , View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener, TextWatcher {
    public static final String FRAGMENT_TAG = SummaryNewFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;


    private NestedScrollView mScrollView;
    private TextInputEditText mEdTitle;
    private TextInputEditText mEdContents;
    //질문
    private LinearLayout mLayoutPg0;
    /**
     * calcPrice and selectInfo parse the respondent count and read empty or non-numeric text as 0,
     * while checkValid only rejects it when it is empty.
     */
    private TextInputEditText mEdCnt;                   //응답자수
    private LinearLayout mBtnDate;                      //종료기간!
    /**
     * Shows the end date in sdf_field form, while its tag keeps the same moment in sdf_web form.
     * The tag is what checkValid tests, what selectDate parses back and what both save requests
     * send.
     */
    private AppCompatTextView mTvDate;

    private LinearLayout mBtnGender;                    //성별
    /**
     * Like every criterion text view below, its tag holds the selected code, or null for no
     * restriction, and its text holds the matching label.
     */
    private AppCompatTextView mTvGender;
    private LinearLayout mBtnAgeStart;                  //나이대(시작)
    private AppCompatTextView mTvAgeStart;
    private LinearLayout mBtnAgeEnd;                    //나이대(종료:이하)
    private AppCompatTextView mTvAgeEnd;

    private LinearLayout mBtnJob;                      //직업
    private AppCompatTextView mTvJob;
    private LinearLayout mBtnCity;
    private AppCompatTextView mTvCity;
    private LinearLayout mBtnRegion;
    private AppCompatTextView mTvRegion;
    private LinearLayout mBtnTown;
    private AppCompatTextView mTvTown;
    private LinearLayout mBtnAreaPropotion;
    private LinearLayout mBtnMarry;                     //결혼
    private AppCompatTextView mTvMarry;
    private LinearLayout mBtnReligion;                  //종교
    private AppCompatTextView mTvReligion;
    private LinearLayout mBtnSchool;                    //학력
    private AppCompatTextView mTvSchool;
    private LinearLayout mBtnPolicy;                     //지원형태 직업
    private AppCompatTextView mTvPolicy;
    private LinearLayout mBtnSalary;                     //소득수준 월평균
    private AppCompatTextView mTvSalary;

    //스크리너
    private LinearLayout mLayoutPg1;
    /**
     * calcPrice adds the objective and subjective counts into the question total that picks the
     * per-respondent rate, and selectInfo passes the same total to CalcPriceDialog.
     */
    private TextInputEditText mEdObjectCnt;                 //객관식 문항
    private TextInputEditText mEdSubjectCnt;                    //주관식 문항

    //설문
    private LinearLayout mLayoutPg2;
    /**
     * selectSurvey keeps exactly one of these two rows selected. mBtnSurveyFile.isSelected() is
     * the single flag that means file mode everywhere else in the class.
     */
    private LinearLayout mBtnSurveyDirect;
    private LinearLayout mBtnSurveyFile;
    private LinearLayout mBtnAddFile;
    private AppCompatTextView mTvAddFile;
    private AppCompatImageView mBtnInfo;
    /**
     * calcPrice writes the estimate here, after formatting it with TNUtils.valueToMoney.
     */
    private AppCompatTextView mTvPrice;

    private AppCompatButton mBtnSave;                         //저장하기
    private AppCompatButton mBtnNext;                         //다음단계

    /**
     * Holds the city, region and town lists sent by the server. initRequest creates it fresh, and
     * onHttpNetSuccessEvent fills each level as its response arrives.
     */
    private CountryInfo mCountry;

    /**
     * Local paths returned by the file picker. Each pick replaces the list, and only its first
     * entry is uploaded.
     */
    private ArrayList<String> mFilePath = new ArrayList<>();
    /**
     * Stays null until an upload succeeds, and removing the attachment sets it back to null.
     * checkValid requires it in file mode.
     */
    private String mFileUrl;    // 파일업로드 결과 파일 경로
    /**
     * Serves both as the picker's maximum selection and as the exact count of paths that must come
     * back before an upload starts.
     */
    private int mFileCnt = 1;       //파일 갯수 최대 1개

    /**
     * One-shot flag, so the price-hint snackbar appears at most once for this fragment instance.
     */
    private boolean showInfo = true;

    /**
     * Display format for the end date, using the Korean year, month and day markers.
     */
    private SimpleDateFormat sdf_field = new SimpleDateFormat("yyyy년 M월 d일 HH:mm:ss");
    /**
     * Format of the end date kept in mTvDate's tag and sent to the server. selectDate parses the
     * tag back with this same format, so the two must stay in step.
     */
    private SimpleDateFormat sdf_web = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Turns on options-menu callbacks, so a tap on the toolbar's up arrow reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        BaseAppCompatActivity activity = (BaseAppCompatActivity) getActivity();
        // Registers this fragment with the host as its back-key listener, so the host calls
        // onBack. The cast requires the host to be a BaseAppCompatActivity.
        activity.setOnKeyBackPressedListener(this);
    }

    /**
     * Looks up every view, attaches this fragment as click or text listener, and installs the
     * toolbar as the action bar. The default labels and the starting survey mode are set in
     * initRequest.
     */
    @Override
    protected void initLayout(View v) {
        //툴바 설정
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar may return null, hence the check before enabling the up arrow.
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mScrollView = (NestedScrollView) v.findViewById(R.id.scroll_view);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Distance in pixels between the bottom of the last child and the bottom of the
                // visible window. For example, a child bottom of 2000, a view height of 800 and a
                // scroll of 1150 give 2000 - (800 + 1150) = 50.
                int diff = (mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()));
                // Threshold converted by TNUtils.dp2px for this activity and compared with diff on
                // every scroll event.
                int offset = TNUtils.dp2px(getActivity(), 50);
                // within 50dp of the bottom: show the price info hint once
                if (diff <= offset && showInfo) {
                    showSnackbar("\"i\" 버튼을 누르면 어떻게 진행비용이 계산되는지 확인할 수 있습니다.");
                    // Cleared right after the snackbar is shown, so scrolling near the bottom
                    // again does not repeat it.
                    showInfo = false;
                }
            }
        });

        mEdTitle = (TextInputEditText) v.findViewById(R.id.ed_title);
        mEdContents = (TextInputEditText) v.findViewById(R.id.ed_contents);

        //질문
        mLayoutPg0 = (LinearLayout) v.findViewById(R.id.layout_pg_0);
        mEdCnt = (TextInputEditText) v.findViewById(R.id.ed_cnt);
        // The three count fields all report to this fragment's onTextChanged, which reruns
        // calcPrice on each edit.
        mEdCnt.addTextChangedListener(this);

        mBtnDate = (LinearLayout) v.findViewById(R.id.btn_date);
        mBtnDate.setOnClickListener(this);
        mTvDate = (AppCompatTextView) v.findViewById(R.id.tv_date);

        mBtnGender = (LinearLayout) v.findViewById(R.id.btn_gender);    // 성별
        mBtnGender.setOnClickListener(this);
        mTvGender = (AppCompatTextView) v.findViewById(R.id.tv_gender);
        mBtnAgeStart = (LinearLayout) v.findViewById(R.id.btn_age_start);   //나이대(시작)
        mBtnAgeStart.setOnClickListener(this);
        mTvAgeStart = (AppCompatTextView) v.findViewById(R.id.tv_age_start);
        mBtnAgeEnd = (LinearLayout) v.findViewById(R.id.btn_age_end);       //나이대(끝)
        mBtnAgeEnd.setOnClickListener(this);
        mTvAgeEnd = (AppCompatTextView) v.findViewById(R.id.tv_age_end);

        mBtnJob = (LinearLayout) v.findViewById(R.id.btn_job);
        mBtnJob.setOnClickListener(this);
        mTvJob = (AppCompatTextView) v.findViewById(R.id.tv_job);
        mBtnCity = (LinearLayout) v.findViewById(R.id.btn_city);
        mBtnCity.setOnClickListener(this);
        mTvCity = (AppCompatTextView) v.findViewById(R.id.tv_city);
        mBtnRegion = (LinearLayout) v.findViewById(R.id.btn_region);
        mBtnRegion.setOnClickListener(this);
        mTvRegion = (AppCompatTextView) v.findViewById(R.id.tv_region);
        mBtnTown = (LinearLayout) v.findViewById(R.id.btn_town);
        mBtnTown.setOnClickListener(this);
        mTvTown = (AppCompatTextView) v.findViewById(R.id.tv_town);
        mBtnAreaPropotion = (LinearLayout) v.findViewById(R.id.btn_area_propotion);
        mBtnAreaPropotion.setOnClickListener(this);


        mBtnMarry = (LinearLayout) v.findViewById(R.id.btn_marry);
        mBtnMarry.setOnClickListener(this);
        mTvMarry = (AppCompatTextView) v.findViewById(R.id.tv_marry);
        mBtnReligion = (LinearLayout) v.findViewById(R.id.btn_religion);
        mBtnReligion.setOnClickListener(this);
        mTvReligion = (AppCompatTextView) v.findViewById(R.id.tv_religion);
        mBtnSchool = (LinearLayout) v.findViewById(R.id.btn_school);
        mBtnSchool.setOnClickListener(this);
        mTvSchool = (AppCompatTextView) v.findViewById(R.id.tv_school);
        mBtnPolicy = (LinearLayout) v.findViewById(R.id.btn_policy);
        mBtnPolicy.setOnClickListener(this);
        mTvPolicy = (AppCompatTextView) v.findViewById(R.id.tv_policy);
        mBtnSalary = (LinearLayout) v.findViewById(R.id.btn_salary);
        mBtnSalary.setOnClickListener(this);
        mTvSalary = (AppCompatTextView) v.findViewById(R.id.tv_salary);

        //스크리너
        mLayoutPg1 = (LinearLayout) v.findViewById(R.id.layout_pg_1);
        mEdObjectCnt = (TextInputEditText) v.findViewById(R.id.ed_object_cnt);
        mEdObjectCnt.addTextChangedListener(this);
        mEdSubjectCnt = (TextInputEditText) v.findViewById(R.id.ed_subject_cnt);
        mEdSubjectCnt.addTextChangedListener(this);

        //설문
        mLayoutPg2 = (LinearLayout) v.findViewById(R.id.layout_pg_2);
        mBtnSurveyDirect = (LinearLayout) v.findViewById(R.id.btn_survey_direct);
        mBtnSurveyDirect.setOnClickListener(this);
        mBtnSurveyFile = (LinearLayout) v.findViewById(R.id.btn_survey_file);
        mBtnSurveyFile.setOnClickListener(this);
        mBtnAddFile = (LinearLayout) v.findViewById(R.id.btn_add_file);
        mBtnAddFile.setOnClickListener(this);
        mTvAddFile = (AppCompatTextView) v.findViewById(R.id.tv_add_file);
        mTvAddFile.setSelected(true);
        mBtnInfo = (AppCompatImageView) v.findViewById(R.id.btn_price_info);
        mBtnInfo.setOnClickListener(this);
        mTvPrice = (AppCompatTextView) v.findViewById(R.id.tv_price);

        mBtnSave = (AppCompatButton) v.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        mBtnNext = (AppCompatButton) v.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }

    /**
     * Puts the form into its starting state: a new CountryInfo, every criterion reset to the
     * no-restriction label, direct-entry mode, and then the request for the city list.
     */
    @Override
    protected void initRequest() {
        mCountry = new CountryInfo();
        resetGender();
        resetAgeStart();
        resetAgeEnd();
        resetJob();
        resetCity();
        resetRegion();
        resetTown();
        resetMarry();
        resetReligion();
        resetSchool();
        resetPolicy();
        resetSalary();

        // Choosing direct entry also hides the attachment row and computes the first price
        // estimate.
        selectSurvey(false);
        // Runs asynchronously. The city popup lists whatever mCountry holds until
        // onHttpNetSuccessEvent stores the response.
        requestCityList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBack();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows only the last path segment of the uploaded file's path. For example,
     * files/survey/form.pdf shows form.pdf, and a path without a slash is shown whole. Does
     * nothing while no upload result is stored.
     */
    private void initFileData(){
        if(mFileUrl==null) return;

        String[] temp = mFileUrl.split("/");
        String fileName = temp[temp.length-1];
        mTvAddFile.setText(fileName);
    }

    /**
     * Every reset method follows this pattern. A null tag marks the criterion as unrestricted,
     * which the save requests turn into a null parameter, and the label returns to the default
     * text.
     */
    private void resetGender() {
        mTvGender.setTag(null);
        mTvGender.setText("상관없음");
    }

    private void resetAgeStart() {
        mTvAgeStart.setTag(null);
        mTvAgeStart.setText("상관없음");
    }

    private void resetAgeEnd() {
        mTvAgeEnd.setTag(null);
        mTvAgeEnd.setText("상관없음");
    }

    private void resetJob() {
        mTvJob.setTag(null);
        mTvJob.setText("상관없음");
    }

    private void resetCity() {
        mTvCity.setTag(null);
        mTvCity.setText("상관없음");
    }

    private void resetRegion() {
        mTvRegion.setTag(null);
        mTvRegion.setText("상관없음");
    }

    private void resetTown() {
        mTvTown.setTag(null);
        mTvTown.setText("상관없음");
    }

    private void resetMarry() {
        mTvMarry.setTag(null);
        mTvMarry.setText("상관없음");
    }

    private void resetReligion() {
        mTvReligion.setTag(null);
        mTvReligion.setText("상관없음");
    }

    private void resetSchool() {
        mTvSchool.setTag(null);
        mTvSchool.setText("상관없음");
    }

    private void resetPolicy() {
        mTvPolicy.setTag(null);
        mTvPolicy.setText("상관없음");
    }

    private void resetSalary() {
        mTvSalary.setTag(null);
        mTvSalary.setText("상관없음");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date: {
                selectDate();
            }
            break;
            case R.id.btn_gender: {
                selectGender();
            }
            break;
            case R.id.btn_age_start: {
                selectAgeStart();
            }
            break;
            case R.id.btn_age_end: {
                selectAgeEnd();
            }
            break;
            case R.id.btn_job: {
                selectJob();
            }
            break;
            case R.id.btn_city: {
                selectCity();
            }
            break;
            case R.id.btn_region: {
                selectRegion();
            }
            break;
            case R.id.btn_town: {
                selectTown();
            }
            break;
            case R.id.btn_area_propotion: {
                mBtnAreaPropotion.setSelected(!mBtnAreaPropotion.isSelected());
            }
            break;
            case R.id.btn_marry: {
                selectMarry();
            }
            break;
            case R.id.btn_religion: {
                selectReligion();
            }
            break;
            case R.id.btn_school: {
                selectSchool();
            }
            break;
            case R.id.btn_policy: {
                selectPolicy();
            }
            break;
            case R.id.btn_salary: {
                selectSalary();
            }
            break;
            case R.id.btn_survey_direct: {
                selectSurvey(false);
            }
            break;
            case R.id.btn_survey_file: {
                selectSurvey(true);
            }
            break;
            case R.id.btn_add_file: {
                if (PermissionPreference.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectFile();
                } else {
                    Intent intent = new Intent(getActivity(), PermissionActivity.class);
                    startActivityForResult(intent, TNConstants.Request.REQ_PERMISSION);
                }
            }
            break;
            case R.id.btn_price_info: {
                selectInfo();
            }
            break;
            case R.id.btn_save: {
                if (checkValid()) {
                    requestSave();
                }
            }
            break;
            case R.id.btn_next: {
                if (checkValid()) {
                    requestSaveAndNext();
                }
            }
            break;
        }
    }

    /**
     * Opens a date picker starting at the previously chosen end date, or at today when none is set
     * or the stored tag fails to parse. setMinDate refuses any day before today.
     */
    private void selectDate(){
        final Calendar now = Calendar.getInstance();
        // The tag is in sdf_web form, so parsing it with sdf_web recovers the earlier choice. On a
        // ParseException the picker simply starts from the current moment.
        if(mTvDate.getTag() != null) {
            String strDate = String.valueOf(mTvDate.getTag());
            try {
                Date d = sdf_web.parse(strDate);
                now.setTimeInMillis(d.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int sYear = now.get(Calendar.YEAR);
        // The month is passed to the picker and set back from monthOfYear unchanged, so the picker
        // and Calendar use the same zero-based month numbering.
        int sMonth = now.get(Calendar.MONTH);
        int sDate = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, monthOfYear);
                now.set(Calendar.DATE, dayOfMonth);
                // The chosen day is pinned to its last second, 23:59:59, so the stored end time
                // covers the whole chosen day.
                now.set(Calendar.HOUR_OF_DAY, 23);
                now.set(Calendar.MINUTE, 59);
                now.set(Calendar.SECOND, 59);

                Date date = new Date();
                date.setTime(now.getTimeInMillis());
                // Label and tag are written from the same Date, so the displayed value and the
                // sent value always describe the same moment.
                mTvDate.setText(sdf_field.format(date));
                mTvDate.setTag(sdf_web.format(date));
            }
        }, sYear, sMonth, sDate);
        // Calendar.getInstance() is the current moment, so every earlier day is disabled in the
        // picker.
        dialog.setMinDate(Calendar.getInstance());
        dialog.show(getActivity().getFragmentManager(), "dialog_birth");
    }

    /**
     * Builds a popup from CommonInfo's gender names. The names go in group 0 with their list
     * position as order, so item.getOrder() maps straight back through getGenderCode. A cancel
     * entry goes in group 1 only when something is already chosen. The listener tells the two
     * apart by group id, because both groups can use order 0.
     */
    private void selectGender() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnGender, Gravity.END);
        if (mTvGender.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getGenderList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String gender = CommonInfo.getInstance().getGenderCode(idx);
                        mTvGender.setTag(gender);
                        mTvGender.setText(CommonInfo.getInstance().getGenderName(gender));
                    }
                    break;
                    case 1: {
                        resetGender();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, plus a range check against the stored end age. For
     * example, if the end tag holds 3, a start code that parses to 5 is refused with a toast,
     * while 2 or 3 is accepted.
     */
    private void selectAgeStart() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnAgeStart, Gravity.END);
        if (mTvAgeStart.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getAgeList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String age = CommonInfo.getInstance().getAgeCode(idx);
                        // The check runs before the tag is written, so a refused choice leaves the
                        // previous start selection in place.
                        if(mTvAgeEnd.getTag() != null) {
                            int ageEnd = Integer.parseInt(String.valueOf(mTvAgeEnd.getTag()));
                            if(Integer.parseInt(age) > ageEnd) {
                                showToast("연령대를 다시 선택해 주세요.");
                                return false;
                            }
                        }
                        mTvAgeStart.setTag(age);
                        // The start label gets a lower-bound suffix, and selectAgeEnd gives the
                        // end label an upper-bound suffix.
                        mTvAgeStart.setText(CommonInfo.getInstance().getAgeName(age)+" 이상");
                    }
                    break;
                    case 1: {
                        resetAgeStart();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Mirror of selectAgeStart: an end code below the stored start is refused. Whenever both tags
     * are set, start ≤ end therefore holds as integers, and equal values are allowed.
     */
    private void selectAgeEnd() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnAgeEnd, Gravity.END);
        if (mTvAgeEnd.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getAgeList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String age = CommonInfo.getInstance().getAgeCode(idx);
                        if(mTvAgeStart.getTag() != null){
                            int ageStart = Integer.parseInt(String.valueOf(mTvAgeStart.getTag()));
                            if(ageStart > Integer.parseInt(age)) {
                                showToast("연령대를 다시 선택해 주세요.");
                                return false;
                            }
                        }
                        mTvAgeEnd.setTag(age);
                        mTvAgeEnd.setText(CommonInfo.getInstance().getAgeName(age)+" 이하");
                    }
                    break;
                    case 1: {
                        resetAgeEnd();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, using CommonInfo's job names and codes.
     */
    private void selectJob() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnJob, Gravity.END);
        if (mTvJob.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getJobList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String job = CommonInfo.getInstance().getJobCode(idx);
                        mTvJob.setTag(job);
                        mTvJob.setText(CommonInfo.getInstance().getJobName(job));
                    }
                    break;
                    case 1: {
                        resetJob();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, using CommonInfo's marriage-status list.
     */
    private void selectMarry() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnMarry, Gravity.END);
        if (mTvMarry.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getMarryList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String marry = CommonInfo.getInstance().getMarryCode(idx);
                        mTvMarry.setTag(marry);
                        mTvMarry.setText(CommonInfo.getInstance().getMarryName(marry));
                    }
                    break;
                    case 1: {
                        resetMarry();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, using CommonInfo's religion list.
     */
    private void selectReligion() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnReligion, Gravity.END);
        if (mTvReligion.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getReligionList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String religion = CommonInfo.getInstance().getReligionCode(idx);
                        mTvReligion.setTag(religion);
                        mTvReligion.setText(CommonInfo.getInstance().getReligionName(religion));
                    }
                    break;
                    case 1: {
                        resetReligion();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, using CommonInfo's education list.
     */
    private void selectSchool() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnSchool, Gravity.END);
        if (mTvSchool.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getSchoolList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String school = CommonInfo.getInstance().getSchoolCode(idx);
                        mTvSchool.setTag(school);
                        mTvSchool.setText(CommonInfo.getInstance().getSchoolName(school));
                    }
                    break;
                    case 1: {
                        resetSchool();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, using CommonInfo's support-type list.
     */
    private void selectPolicy() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnPolicy, Gravity.END);
        if (mTvPolicy.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getPolicyList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String policy = CommonInfo.getInstance().getPolicyCode(idx);
                        mTvPolicy.setTag(policy);
                        mTvPolicy.setText(CommonInfo.getInstance().getPolicyName(policy));
                    }
                    break;
                    case 1: {
                        resetPolicy();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Same popup pattern as selectGender, using CommonInfo's income list.
     */
    private void selectSalary() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnSalary, Gravity.END);
        if (mTvSalary.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = CommonInfo.getInstance().getSalaryList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String salary = CommonInfo.getInstance().getSalaryCode(idx);
                        mTvSalary.setTag(salary);
                        mTvSalary.setText(CommonInfo.getInstance().getSalaryName(salary));
                    }
                    break;
                    case 1: {
                        resetSalary();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 시/도 목록 요청
     */
    private void requestCityList() {
        // Every request in this class is sent with the same three steps: fill a resource, attach
        // this fragment as the result listener, and run the task on AsyncTask's thread-pool
        // executor, so it can run alongside other tasks instead of waiting on the serial executor.
        ResCountryCity resource = new ResCountryCity();
        resource.setParameter();

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * Lists the cities currently held in mCountry. Picking a city clears region and town and
     * requests that city's regions. Cancelling clears all three levels, so a lower level is never
     * kept without its parent.
     */
    private void selectCity() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnCity, Gravity.END);
        if (mTvCity.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> nameList = mCountry.getCityList();
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String city = mCountry.getCityCode(idx);
                        mTvCity.setTag(city);
                        mTvCity.setText(mCountry.getCityName(city));
                        // Region and town belong to the previous city, so they are reset at once.
                        resetRegion();
                        resetTown();
                        requestRegionList(city);
                    }
                    break;
                    case 1: {
                        resetCity();
                        resetRegion();
                        resetTown();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * onHttpNetSuccessEvent handles the response: it replaces mCountry's region list and clears
     * the region and town selections again.
     */
    private void requestRegionList(String city) {
        ResCountryRegion resource = new ResCountryRegion();
        resource.setParameter(city);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * Refuses to open while mCountry has no regions and asks the user to pick a city first.
     * Picking a region clears the town and requests that region's towns. Cancelling clears region
     * and town.
     */
    private void selectRegion() {
        ArrayList<String> nameList = mCountry.getRegionList();
        if (nameList.size() == 0) {
            showToast("시/도를 선택해 주세요.");
            return;
        }

        PopupMenu menu = new PopupMenu(getActivity(), mBtnRegion, Gravity.END);
        if (mTvRegion.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String region = mCountry.getRegionCode(idx);
                        mTvRegion.setTag(region);
                        mTvRegion.setText(mCountry.getRegionName(region));
                        resetTown();
                        requestTownList(region);
                    }
                    break;
                    case 1: {
                        resetRegion();
                        resetTown();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * onHttpNetSuccessEvent handles the response: it replaces mCountry's town list and clears the
     * town selection.
     */
    private void requestTownList(String region) {
        ResCountryTown resource = new ResCountryTown();
        resource.setParameter(region);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * Last level of the cascade. It needs a non-empty town list, and picking or cancelling changes
     * only the town.
     */
    private void selectTown() {
        ArrayList<String> nameList = mCountry.getTownList();
        if (nameList.size() == 0) {
            showToast("구/시를 선택해 주세요.");
            return;
        }

        PopupMenu menu = new PopupMenu(getActivity(), mBtnTown, Gravity.END);
        if (mTvTown.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        for (int i = 0; i < nameList.size(); i++) {
            menu.getMenu().add(0, 0, i, nameList.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        String town = mCountry.getTownCode(idx);
                        mTvTown.setTag(town);
                        mTvTown.setText(mCountry.getTownName(town));
                    }
                    break;
                    case 1: {
                        resetTown();
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Switches between direct entry and file mode. checkValid, calcPrice, both save requests and
     * selectSaveAndNext all read the file row's selected state. The attachment row is visible only
     * in file mode, and the price is recomputed because file mode adds a fixed surcharge.
     */
    private void selectSurvey(boolean file) {
        if (file) {
            mBtnSurveyDirect.setSelected(false);
            mBtnSurveyFile.setSelected(true);
            mBtnAddFile.setVisibility(View.VISIBLE);
        } else {
            mBtnSurveyDirect.setSelected(true);
            mBtnSurveyFile.setSelected(false);
            mBtnAddFile.setVisibility(View.GONE);
        }
        calcPrice();
    }

    /**
     * Offers image or document picking, plus removal of the current attachment when an upload
     * result exists. Both pickers cap the selection at mFileCnt and start with no preselected
     * files. Their results come back to onActivityResult under FilePickerConst's request codes.
     */
    private void selectFile() {
        PopupMenu menu = new PopupMenu(getActivity(), mBtnAddFile, Gravity.END);
        if (mFileUrl != null) {
            menu.getMenu().add(1, 0, 0, "첨부파일 삭제");
        }
        menu.getMenu().add(0, 0, 0, "이미지 첨부");
        menu.getMenu().add(0, 0, 1, "파일 첨부");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0: {
                        int idx = item.getOrder();
                        switch (idx) {
                            case 0: {
                                FilePickerBuilder.getInstance().setMaxCount(mFileCnt)
                                        .setSelectedFiles(new ArrayList<String>())
                                        .setActivityTheme(R.style.FilePickerTheme)
                                        .pickPhoto(SummaryNewFragment.this);
                            }
                            break;
                            case 1: {
                                FilePickerBuilder.getInstance().setMaxCount(mFileCnt)
                                        .setSelectedFiles(new ArrayList<String>())
                                        .setActivityTheme(R.style.FilePickerTheme)
                                        .pickFile(SummaryNewFragment.this);
                            }
                            break;
                        }
                    }
                    break;
                    case 1: {
                        // Removing the attachment clears only the server path, so in file mode
                        // checkValid demands a file again.
                        mFileUrl = null;
                    }
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Reads the same three counts as calcPrice, with empty or non-numeric text read as 0, and
     * passes them to CalcPriceDialog as arguments. For example, 3 objective, 4 subjective and 100
     * respondents give question_cnt 7 and people_cnt 100.
     */
    private void selectInfo() {
        int object;
        int subject;
        int cnt;

        try {
            cnt = Integer.parseInt(mEdCnt.getText().toString());
        } catch (NumberFormatException e) {
            cnt = 0;
        }
        try {
            object = Integer.parseInt(mEdObjectCnt.getText().toString());
        } catch (NumberFormatException e) {
            object = 0;
        }
        try {
            subject = Integer.parseInt(mEdSubjectCnt.getText().toString());
        } catch (NumberFormatException e) {
            subject = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("question_cnt", object + subject);
        bundle.putInt("people_cnt", cnt);

        CalcPriceDialog dialog = new CalcPriceDialog();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "dialog_calc");
    }

    /**
     * Checks the required fields in screen order. At the first gap it shows a toast naming that
     * field and returns false. The count fields are checked only for emptiness, and the optional
     * criteria are not checked at all.
     */
    private boolean checkValid() {

        if (mEdTitle.getText().toString().length() == 0) {
            showToast("설문 제목을 입력해 주세요.");
            return false;
        }
        if (mEdContents.getText().toString().length() == 0) {
            showToast("설문 소개를 입력해 주세요.");
            return false;
        }
        if (mEdCnt.getText().toString().length() == 0) {
            showToast("응답자 수를 입력해 주세요.");
            return false;
        }
        // The tag, not the label, marks a chosen date. It stays null until onDateSet runs.
        if (mTvDate.getTag()== null) {
            showToast("종료기간을 선택해 주세요.");
            return false;
        }
        if (mEdObjectCnt.getText().toString().length() == 0) {
            showToast("객관식 문항 수를 입력해 주세요.");
            return false;
        }
        if (mEdSubjectCnt.getText().toString().length() == 0) {
            showToast("주관식 문항 수를 입력해 주세요.");
            return false;
        }


        // In file mode an uploaded file is required; both save requests send mFileUrl, the address
        // its upload returned.
        if (mBtnSurveyFile.isSelected()) {
            if (mFileUrl == null) {
                showToast("업로드할 파일을 선택해 주세요.");
                return false;
            }
        }

        return true;
    }


    /**
     * 다음에 결제
     */
    private void requestSave() {
        // Sends the whole form without payment. Criteria still at their reset state are sent as
        // null. The file flag is "1" or "0" according to the survey mode, and the uploaded path is
        // sent only in file mode. requestSaveAndNext sends the same list in the same order.
        ResMakeNewWithoutPay resource = new ResMakeNewWithoutPay();
        resource.setParameter(
                UserInfo.getInstance().getMemberIdx()                                               //회원인덱스
                , mEdTitle.getText().toString()                                                     //제목
                , mEdContents.getText().toString()                                                  //설문소개
                , mEdCnt.getText().toString()                                                       //응답자수 필수
                , String.valueOf(mTvDate.getTag())                                                   //종료기간 필수
                , mEdObjectCnt.getText().toString()                                                 //객관식 문항 수 필수
                , mEdSubjectCnt.getText().toString()                                                //주관식문항수 필수
                , mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null            //성별
                , mTvAgeStart.getTag() != null ? String.valueOf(mTvAgeStart.getTag()) : null               // 나이대 시작
                , mTvAgeEnd.getTag() != null ? String.valueOf(mTvAgeEnd.getTag()) : null                        //나이대 끝
                , mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null                      //직업
                , mTvCity.getTag() != null ? String.valueOf(mTvCity.getTag()) : null                    //시/도
                , mTvRegion.getTag() != null ? String.valueOf(mTvRegion.getTag()) : null                //구/시
                , mTvTown.getTag() != null ? String.valueOf(mTvTown.getTag()) : null                    //동
                , mTvMarry.getTag() != null ? String.valueOf(mTvMarry.getTag()) : null                      //결혼
                , mTvReligion.getTag() != null ? String.valueOf(mTvReligion.getTag()) : null                //종교
                , mTvSchool.getTag() != null ? String.valueOf(mTvSchool.getTag()) : null                    //학력
                , mTvPolicy.getTag() != null ? String.valueOf(mTvPolicy.getTag()) : null                        //지원형태
                , mTvSalary.getTag() != null ? String.valueOf(mTvSalary.getTag()) : null                        //소득수준
                , mBtnSurveyFile.isSelected() ? "1" : "0"                                     //설문 파일 업로드 유무
                , mBtnSurveyFile.isSelected() ? mFileUrl : null);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectSave() {
        // Runs after a successful save without payment. It returns RES_OK with no intent data to
        // the calling activity and closes the screen.
        getActivity().setResult(TNConstants.Result.RES_OK);
        getActivity().finish();
    }

    /**
     * 지금 결제
     */
    private void requestSaveAndNext() {
        // Sends the same fields as requestSave, but through the pay resource, whose success
        // response carries the poll index.
        ResMakeNewWithPay resource = new ResMakeNewWithPay();
        resource.setParameter(
                UserInfo.getInstance().getMemberIdx()                                               //회원인덱스
                , mEdTitle.getText().toString()                                                     //제목
                , mEdContents.getText().toString()                                                  //설문소개
                , mEdCnt.getText().toString()                                                       //응답자수 필수
                , String.valueOf(mTvDate.getTag())                                                   //종료기간 필수
                , mEdObjectCnt.getText().toString()                                                 //객관식 문항 수 필수
                , mEdSubjectCnt.getText().toString()                                                 //주관식문항수 필수
                , mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null            //성별
                , mTvAgeStart.getTag() != null ? String.valueOf(mTvAgeStart.getTag()) : null               // 나이대 시작
                , mTvAgeEnd.getTag() != null ? String.valueOf(mTvAgeEnd.getTag()) : null                        //나이대 끝
                , mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null                      //직업
                , mTvCity.getTag() != null ? String.valueOf(mTvCity.getTag()) : null                    //시/도
                , mTvRegion.getTag() != null ? String.valueOf(mTvRegion.getTag()) : null                //구/시
                , mTvTown.getTag() != null ? String.valueOf(mTvTown.getTag()) : null                    //동
                , mTvMarry.getTag() != null ? String.valueOf(mTvMarry.getTag()) : null                      //결혼
                , mTvReligion.getTag() != null ? String.valueOf(mTvReligion.getTag()) : null                //종교
                , mTvSchool.getTag() != null ? String.valueOf(mTvSchool.getTag()) : null                    //학력
                , mTvPolicy.getTag() != null ? String.valueOf(mTvPolicy.getTag()) : null                        //지원형태
                , mTvSalary.getTag() != null ? String.valueOf(mTvSalary.getTag()) : null                        //소득수준
                , mBtnSurveyFile.isSelected() ? "1" : "0"                                     //설문 파일 업로드 유무
                , mBtnSurveyFile.isSelected() ? mFileUrl : null);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // onHttpNetFailEvent checks for this same -2 code and only then offers the cash-charge
        // screen.
        task.setFailType(TNHttpMultiPartTask.FAIL_TYPE.FAIL_LISTENER, -2);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }


    /**
     * 파일 설문이면 5101, 직접 입력 설문이면 5102 결과로 종료
     */
    private void selectSaveAndNext(String poll_idx) {
        // Returns the poll index from the pay response to the caller under the key poll_idx. The
        // result code depends on the survey mode at the moment the response arrives.
        Intent intent = new Intent();
        intent.putExtra("poll_idx",poll_idx);
        if (mBtnSurveyFile.isSelected()) {
            getActivity().setResult(TNConstants.Result.RES_OK, intent);
        } else {
            getActivity().setResult(TNConstants.Result.RES_NEXT, intent);
        }
        getActivity().finish();
    }


    /**
     * Uploads the first picked path through ResImageUpload, whether it came from the photo picker
     * or the document picker. An empty list sends nothing. onHttpNetSuccessEvent stores the
     * returned server path in mFileUrl.
     */
    private void requestFileUpload() {
        if(mFilePath.size() == 0) return;
        ResImageUpload resource = new ResImageUpload();
        resource.setParameter(mFilePath.get(0));

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {

        if(resource[0] instanceof ResCountryCity) {
            JSONObject obj = ((ResCountryCity) resource[0]).getParseData();
            JSONArray cityArray = JSONParser.getArray(obj, "data_array");
            mCountry.setCity(cityArray);
            // Clearing after the new list arrives drops any selection made from an older list.
            resetCity();
            resetRegion();
            resetTown();
        }
        if(resource[0] instanceof ResCountryRegion){
            JSONObject obj = ((ResCountryRegion) resource[0]).getParseData();
            JSONArray regionArray = JSONParser.getArray(obj, "data_array");
            mCountry.setRegion(regionArray);
            resetRegion();
            resetTown();
        }
        if(resource[0] instanceof ResCountryTown){
            JSONObject obj = ((ResCountryTown) resource[0]).getParseData();
            JSONArray townArray = JSONParser.getArray(obj, "data_array");
            mCountry.setTown(townArray);
            resetTown();
        }
        if (resource[0] instanceof ResMakeNewWithoutPay) {
            ((ResMakeNewWithoutPay) resource[0]).getParseData();
            // The parsed body is not used; a successful response alone finishes the screen.
            selectSave();
        }
        if (resource[0] instanceof ResMakeNewWithPay) {
            JSONObject obj = ((ResMakeNewWithPay) resource[0]).getParseData();
            // Handed to selectSaveAndNext, which puts it in the result intent.
            String poll_idx = JSONParser.getString(obj, "poll_idx");
            selectSaveAndNext(poll_idx);
        }
        if (resource[0] instanceof ResImageUpload) {
            JSONObject obj = ((ResImageUpload) resource[0]).getParseData();
            // mFileUrl is the path returned by the upload, which both save requests send. mFilePath
            // still holds the local paths the picker returned.
            mFileUrl = JSONParser.getString(obj,"file_path");
            // Updates the attachment label from the stored server path.
            initFileData();

        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int code, final String msg) {
        if (resource instanceof ResMakeNewWithPay) {
            if(code == -2) {
                ((ResMakeNewWithPay) resource).getParseData();
                Bundle bundle = new Bundle();
                bundle.putString("dialog_msg", msg+"\n캐시 충전화면으로 이동하시겠습니까?");
                final MsgDialog dialog = new MsgDialog();
                dialog.setArguments(bundle);
                dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                    @Override
                    public void onDialogResult(Object... data) {
                        // The result data is checked for length and type before the cast, so an
                        // empty or non-Boolean result does nothing.
                        if (data.length > 0) {
                            if (data[0] instanceof Boolean) {
                                boolean isOk = (Boolean) data[0];
                                if (isOk) {
                                    startActivity(new Intent(getActivity(), ChargeActivity.class));
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
                dialog.show(getFragmentManager(), "dialog_cash");
            }
        }

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int code, String msg) {
    }

    @Override
    public void onBack() {
        getActivity().finish();
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_summary_new;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FilePickerConst.REQUEST_CODE_PHOTO: {
                // 사진 선택 결과
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mFilePath.clear();
                    mFilePath.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_PHOTOS));
                    SLog.LogD("file path : " + mFilePath.toString());
                    // With mFileCnt at 1, a single picked file starts the upload at once.
                    if(mFilePath.size() == mFileCnt) requestFileUpload();
                }
            }
            break;
            case FilePickerConst.REQUEST_CODE_DOC: {
                // 문서 선택 결과
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mFilePath.clear();
                    mFilePath.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
                    SLog.LogD("file path : " + mFilePath.toString());
                    if(mFilePath.size() == mFileCnt) requestFileUpload();
                }
            }
            break;
            case TNConstants.Request.REQ_PERMISSION: {
                // 권한 요청 결과
                if (resultCode == Activity.RESULT_OK) {
                    selectFile();
                }
            }
            break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        calcPrice();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Turns the three counts into a price. The question total picks a per-respondent rate from the
     * table below, the rate is multiplied by the respondent count, and file mode adds a flat
     * 100000. Empty or non-numeric counts are read as 0.
     */
    private void calcPrice() {
        int people;
        int object;
        int subject;
        int question;
        int price = 0;
        int totalPrice;

        String strCnt = mEdCnt.getText().toString();
        String strObject = mEdObjectCnt.getText().toString();
        String strSubject = mEdSubjectCnt.getText().toString();

        try {
            people = Integer.parseInt(strCnt);
        } catch (NumberFormatException e) {
            people = 0;
        }
        try {
            object = Integer.parseInt(strObject);
        } catch (NumberFormatException e) {
            object = 0;
        }
        try {
            subject = Integer.parseInt(strSubject);
        } catch (NumberFormatException e) {
            subject = 0;
        }

        // A total outside 1 to 30, including 0, leaves the rate at 0, so the estimate then shows
        // only the file surcharge, if any. For example, 3 + 4 = 7 questions fall in the 5 to 7
        // band and give a rate of 340.
        question = object + subject;

        if (question >= 1 && question <= 4) {
            price = 170;
        } else if (question >= 5 && question <= 7) {
            price = 340;
        } else if (question >= 8 && question <= 9) {
            price = 510;
        } else if (question >= 10 && question <= 13) {
            price = 680;
        } else if (question >= 14 && question <= 16) {
            price = 850;
        } else if (question >= 17 && question <= 19) {
            price = 1020;
        } else if (question >= 20 && question <= 22) {
            price = 1190;
        } else if (question >= 23 && question <= 25) {
            price = 1360;
        } else if (question >= 26 && question <= 28) {
            price = 1530;
        } else if (question >= 29 && question <= 30) {
            price = 1700;
        }

        // With 7 questions and 100 respondents this is 340 × 100 = 34000, and in file mode the
        // surcharge raises it to 134000.
        totalPrice = price * people;
        if (mBtnSurveyFile.isSelected()) {
            totalPrice += 100000;
        }
        // The displayed text is whatever TNUtils.valueToMoney produces for the total.
        String str_total_price = TNUtils.valueToMoney(totalPrice);
        mTvPrice.setText(str_total_price);
    }
}

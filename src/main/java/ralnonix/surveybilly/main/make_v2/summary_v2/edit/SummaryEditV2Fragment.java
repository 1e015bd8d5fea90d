/*
 * Loads an existing poll into an edit form, lets the user change its title, description,
 * respondent count, end date, target filters and question counts, keeps a price estimate current,
 * and sends the edit back to the server. Arguments supply the poll index, initLayout binds the
 * views, and initRequest resets every filter before one network task fetches both the city list
 * and the poll itself. onHttpNetSuccessEvent branches on the type of the first returned resource:
 * the initial response fills the form and starts a city, then region, then town request chain,
 * each step restoring the poll's stored location code once its list has arrived. Each filter's
 * chosen code lives in its TextView's tag, and a null tag means no filter; requestEdit reads those
 * tags directly. calcPrice runs on every keystroke in the three count fields and on every
 * survey-mode switch.
 */
package ralnonix.surveybilly.main.make_v2.summary_v2.edit;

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
import com.quarevio.ui.fragment.BaseFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import droidninja.filepicker.FilePickerBuilder;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.CountryInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.dialog.CalcPriceDialog;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.network.http.resource.data.ResImageUpload;
import ralnonix.surveybilly.network.http.resource.data.ResMakeEditV2;
import ralnonix.surveybilly.network.http.resource.data.ResMakeViewV2;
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
 * 설문 요약 수정
 */
public class SummaryEditV2Fragment extends BaseFragment implements BaseAppCompatActivity.onKeyBackPressedListener, View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener, TextWatcher {

    public static final String FRAGMENT_TAG = SummaryEditV2Fragment.class.getName();
    private ActionBar mActionBar;

    private NestedScrollView mScrollView;
    private Toolbar mToolbar;

    private TextInputEditText mEdTitle;
    private TextInputEditText mEdContents;
    private TextInputEditText mEdCnt;

    private LinearLayout mBtnDate;
    private AppCompatTextView mTvDate;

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

    private TextInputEditText mEdObjectCnt;
    private TextInputEditText mEdSubjectCnt;

    private LinearLayout mBtnSurveyDirect;
    private LinearLayout mBtnSurveyFile;

    private LinearLayout mBtnAddFile;
    private AppCompatTextView mTvAddFile;
    private AppCompatTextView mTvPrice;
    private AppCompatImageView mBtnInfo;
    private AppCompatButton mBtnEdit;

    /**
     * Holds the city, region and town lists and their code-to-name lookups. setCity, setRegion and
     * setTown replace them as responses arrive, so the region and town lists always reflect the
     * most recent city and region requests.
     */
    private CountryInfo mCountry;

    /**
     * Poll index read from the "poll_idx" argument and sent with both the view request and the
     * edit request. It stays null when the fragment has no arguments.
     */
    private String mPollIdx;

    /**
     * Parsed poll returned by ResMakeViewV2. It is null until the first combined response arrives,
     * and initData, initCity, initRegion and initTown each return at once while it is null.
     */
    private JSONObject mObjMakeView;

    /**
     * Server path of the attachment, or null when there is none. checkValid requires a value in
     * file mode, and initFileData shows only its last path segment.
     */
    private String mFileUrl;
    private ArrayList<String> mFilePath = new ArrayList<>();
    /**
     * Maximum selection count passed to the file picker, so each pick returns at most one file.
     */
    private int mFileCnt = 1;

    private boolean showInfo = true;

    /**
     * Server-side date pattern. mTvDate's tag is always kept in this form so it can be sent
     * unchanged and parsed again by selectDate.
     */
    private final static String INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Display pattern used only for mTvDate's visible text, never for the tag or the request.
     */
    private final static String OUTPUT_FORMAT = "yyyy년 M월 d일 HH:mm:ss";
    private SimpleDateFormat sdf_field = new SimpleDateFormat(OUTPUT_FORMAT);
    private SimpleDateFormat sdf_web = new SimpleDateFormat(INPUT_FORMAT);

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_summary_edit_v2;
    }

    @Override
    protected void BundleData(Bundle bundle) {
        // Enabling the options menu lets onOptionsItemSelected receive the toolbar's up item.
        // Registering with the activity routes the hardware back key to onBack.
        setHasOptionsMenu(true);
        ((BaseAppCompatActivity)getActivity()).setOnKeyBackPressedListener(this);

        // Without arguments mPollIdx stays null, and that null is passed to both requests.
        if(getArguments() != null) {
            mPollIdx = getArguments().getString("poll_idx");
        }
    }

    @Override
    protected void initLayout(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if(mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mScrollView = rootView.findViewById(R.id.scroll_view);

        mEdTitle = rootView.findViewById(R.id.ed_title);
        mEdContents = rootView.findViewById(R.id.ed_contents);
        mEdCnt = rootView.findViewById(R.id.ed_cnt);
        // The respondent, objective and subjective count fields all register this fragment as
        // their watcher, so every change to any of them recalculates the price through
        // onTextChanged.
        mEdCnt.addTextChangedListener(this);

        mBtnDate = rootView.findViewById(R.id.btn_date);
        mBtnDate.setOnClickListener(this);
        mTvDate = rootView.findViewById(R.id.tv_date);

        mBtnGender = rootView.findViewById(R.id.btn_gender);
        mBtnGender.setOnClickListener(this);
        mTvGender = rootView.findViewById(R.id.tv_gender);

        mBtnAgeStart = rootView.findViewById(R.id.btn_age_start);
        mBtnAgeStart.setOnClickListener(this);
        mTvAgeStart = rootView.findViewById(R.id.tv_age_start);

        mBtnAgeEnd = rootView.findViewById(R.id.btn_age_end);
        mBtnAgeEnd.setOnClickListener(this);
        mTvAgeEnd = rootView.findViewById(R.id.tv_age_end);

        mBtnJob = rootView.findViewById(R.id.btn_job);
        mBtnJob.setOnClickListener(this);
        mTvJob = rootView.findViewById(R.id.tv_job);

        mBtnCity = rootView.findViewById(R.id.btn_city);
        mBtnCity.setOnClickListener(this);
        mTvCity = rootView.findViewById(R.id.tv_city);

        mBtnRegion = rootView.findViewById(R.id.btn_region);
        mBtnRegion.setOnClickListener(this);
        mTvRegion = rootView.findViewById(R.id.tv_region);

        mBtnTown = rootView.findViewById(R.id.btn_town);
        mBtnTown.setOnClickListener(this);
        mTvTown = rootView.findViewById(R.id.tv_town);

        mBtnAreaPropotion = rootView.findViewById(R.id.btn_area_propotion);
        mBtnAreaPropotion.setOnClickListener(this);

        mBtnMarry = rootView.findViewById(R.id.btn_marry);
        mBtnMarry.setOnClickListener(this);
        mTvMarry = rootView.findViewById(R.id.tv_marry);

        mBtnReligion = rootView.findViewById(R.id.btn_religion);
        mBtnReligion.setOnClickListener(this);
        mTvReligion = rootView.findViewById(R.id.tv_religion);

        mBtnSchool = rootView.findViewById(R.id.btn_school);
        mBtnSchool.setOnClickListener(this);
        mTvSchool = rootView.findViewById(R.id.tv_school);

        mBtnPolicy = rootView.findViewById(R.id.btn_policy);
        mBtnPolicy.setOnClickListener(this);
        mTvPolicy = rootView.findViewById(R.id.tv_policy);

        mBtnSalary = rootView.findViewById(R.id.btn_salary);
        mBtnSalary.setOnClickListener(this);
        mTvSalary = rootView.findViewById(R.id.tv_salary);

        mEdObjectCnt = rootView.findViewById(R.id.ed_object_cnt);
        mEdObjectCnt.addTextChangedListener(this);

        mEdSubjectCnt = rootView.findViewById(R.id.ed_subject_cnt);
        mEdSubjectCnt.addTextChangedListener(this);

        // The two survey-mode rows carry their state only in their selected flag. checkValid and
        // calcPrice read mBtnSurveyFile.isSelected() to decide between direct and file mode.
        mBtnSurveyDirect = rootView.findViewById(R.id.btn_survey_direct);
        mBtnSurveyFile = rootView.findViewById(R.id.btn_survey_file);
        mBtnAddFile = rootView.findViewById(R.id.btn_add_file);
        mTvAddFile = rootView.findViewById(R.id.tv_add_file);
        mTvAddFile.setSelected(true);

        mBtnInfo = rootView.findViewById(R.id.btn_price_info);
        mBtnInfo.setOnClickListener(this);
        mTvPrice = rootView.findViewById(R.id.tv_price);

        mBtnEdit = rootView.findViewById(R.id.btn_edit);
        mBtnEdit.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Each filter is reset before any data arrives so that every tag starts as null, meaning
        // no filter. The location resets run again inside the success handler once the city list
        // is loaded.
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

        // Direct mode is the default until the poll's reg_state says otherwise. The call also runs
        // calcPrice once, so the price label starts at zero for empty fields.
        selectSurvey(false);
        // One task fetches both the city list and the poll. The success handler needs the city
        // list in place before it can restore the poll's city.
        requestCityList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity through onBack, and the item is still passed to the
        // superclass.
        if(item.getItemId() == android.R.id.home) {
            onBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows only the file name. A path such as "uploads/x/report.pdf" is displayed as
     * "report.pdf", and a value with no slash is shown whole. Nothing happens while mFileUrl is
     * null.
     */
    private void initFileData() {
        if(mFileUrl == null) return;

        String[] data = mFileUrl.split("/");
        String result = data[data.length-1];
        mTvAddFile.setText(result);
    }

    /**
     * Each reset method clears its tag to null, which requestEdit sends as null, and restores the
     * "doesn't matter" label. The gender, age, job, marriage, religion, school, policy and salary
     * resets all follow this pattern.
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

    /**
     * The city, region and town resets are chained by their callers. Clearing a higher level is
     * always followed by clearing the levels below it, so no stale child code is sent with a
     * different parent.
     */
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
        // Routes clicks by view id. The job, location, area, marriage, religion, school, policy
        // and salary rows only show an "in preparation" toast, so their tags keep whatever
        // initData or the resets gave them.
        switch (v.getId()) {
            case R.id.btn_date :
                selectDate();
                break;

            case R.id.btn_gender :
                selectGender();
                break;

            case R.id.btn_age_start :
                selectAgeStart();
                break;

            case R.id.btn_age_end :
                selectAgeEnd();
                break;

            case R.id.btn_job :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_city :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_region :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_town :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_area_propotion :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_marry :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_religion :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_school :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_policy :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_salary :
                showToast("현재 준비중입니다.");
                break;

            case R.id.btn_price_info :
                selectInfo();
                break;

            case R.id.btn_edit :
                // The edit is sent only when checkValid passes. On failure checkValid has already
                // shown a toast naming the missing field.
                if(checkValid()) requestEdit();
                break;
        }
    }

    /**
     * Opens a date picker that starts on the stored end date, or on today when none is stored or
     * it fails to parse. The chosen day is then written to both the text and the tag.
     */
    private void selectDate() {
        final Calendar now = Calendar.getInstance();
        if(mTvDate.getTag() != null) {
            // The tag holds the INPUT_FORMAT string. A parse failure is only logged, and the
            // picker then opens on today's date.
            String storedDate = String.valueOf(mTvDate.getTag());
            try {
                Date endDate = sdf_web.parse(storedDate);
                now.setTimeInMillis(endDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The picker receives it and returns monthOfYear in the same
        // convention, since onDateSet writes monthOfYear straight back into Calendar.MONTH.
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, monthOfYear);
                now.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                // the poll ends at the last second of the chosen day
                now.set(Calendar.HOUR_OF_DAY, 23);
                now.set(Calendar.MINUTE, 59);
                now.set(Calendar.SECOND, 59);

                // The Date is built from the updated Calendar's millisecond value so that both
                // formatters see the same instant.
                Date date = new Date();
                date.setTime(now.getTimeInMillis());

                // The text uses the display pattern and the tag uses the server pattern.
                // checkValid tests the tag for null, and requestEdit sends the tag.
                mTvDate.setText(sdf_field.format(date));
                mTvDate.setTag(sdf_web.format(date));
            }
        }, year, month, day);

        // Days before today cannot be picked. Because the time is forced to the end of the day,
        // choosing today still gives an end time later in the current day.
        dpd.setMinDate(Calendar.getInstance());

        dpd.show(getActivity().getFragmentManager(), "dialog_birth");
    }

    /**
     * Builds a popup from CommonInfo's age list. Group 0 holds one item per age, with its order
     * set to the list index, and getAgeCode(position) maps the order back to a code. A group 1
     * "cancel selection" item is added only when a start age is already set.
     */
    private void selectAgeStart() {

        final PopupMenu menu = new PopupMenu(getActivity(), mBtnAgeStart, Gravity.END);
        if(mTvAgeStart.getTag() != null) {
            // The cancel item and the first age item both have order 0. Only the group id, checked
            // in the switch below, tells them apart.
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getAgeList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String ageCode = CommonInfo.getInstance().getAgeCode(position);
                        // The start code may not exceed the end code. For example, with an end
                        // code of 3, picking a start code of 5 gives 5 > 3, so a toast asks for a
                        // new choice and the start stays unchanged. String.valueOf lets the tag be
                        // either the String set here or the int stored by initData.
                        if(mTvAgeEnd.getTag() != null) {
                            int endCode = Integer.parseInt(String.valueOf(mTvAgeEnd.getTag()));
                            int startCode = Integer.parseInt(ageCode);
                            if(startCode > endCode) {
                                showToast("연령대를 다시 선택해 주세요.");
                                return false;
                            }
                        }
                        mTvAgeStart.setTag(ageCode);
                        // The label appends a suffix marking a lower bound to the age name looked
                        // up from the code.
                        mTvAgeStart.setText(CommonInfo.getInstance().getAgeName(ageCode) + " 이상");
                        break;

                    case 1 :
                        resetAgeStart();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Mirror of selectAgeStart for the upper bound. The same start-not-above-end rule is checked
     * here from the other side, so neither bound can be chosen in a way that crosses the other.
     */
    private void selectAgeEnd() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnAgeEnd, Gravity.END);
        if(mTvAgeEnd.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getAgeList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String ageCode = CommonInfo.getInstance().getAgeCode(position);
                        if(mTvAgeStart.getTag() != null) {
                            int startCode = Integer.parseInt(String.valueOf(mTvAgeStart.getTag()));
                            int endCode = Integer.parseInt(ageCode);
                            if(startCode > endCode) {
                                showToast("연령대를 다시 선택해 주세요.");
                                return false;
                            }
                        }
                        mTvAgeEnd.setTag(ageCode);
                        // The suffix marks an upper bound, which matches the suffix initData uses
                        // when restoring member_birth_e.
                        mTvAgeEnd.setText(CommonInfo.getInstance().getAgeName(ageCode) + " 이하");
                        break;

                    case 1 :
                        resetAgeEnd();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Same popup pattern as the age pickers, with no cross-field check. A chosen gender code is
     * stored in the tag, and cancelling restores "doesn't matter".
     */
    private void selectGender() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnGender, Gravity.END);
        if(mTvGender.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getGenderList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String genderCode = CommonInfo.getInstance().getGenderCode(position);
                        mTvGender.setTag(genderCode);
                        mTvGender.setText(CommonInfo.getInstance().getGenderName(genderCode));
                        break;

                    case 1 :
                        resetGender();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Job picker built from CommonInfo.getJobList, using the same group 0 / group 1 scheme. The
     * item order indexes getJobCode.
     */
    private void selectJob() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnJob, Gravity.END);
        if(mTvJob.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getJobList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String jobCode = CommonInfo.getInstance().getJobCode(position);
                        mTvJob.setTag(jobCode);
                        mTvJob.setText(CommonInfo.getInstance().getJobName(jobCode));
                        break;

                    case 1 :
                        resetJob();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Marriage-status picker using the CommonInfo marry list and the same popup scheme.
     */
    private void selectMarry() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnMarry, Gravity.END);
        if(mTvMarry.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getMarryList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String marryCode = CommonInfo.getInstance().getMarryCode(position);
                        mTvMarry.setTag(marryCode);
                        mTvMarry.setText(CommonInfo.getInstance().getMarryName(marryCode));
                        break;

                    case 1 :
                        resetMarry();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Religion picker with the same scheme. The chosen code goes to mTvReligion's tag, and
     * cancelling restores "doesn't matter".
     */
    private void selectReligion() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnReligion, Gravity.END);
        if(mTvReligion.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getReligionList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String religionCode = CommonInfo.getInstance().getReligionCode(position);
                        mTvReligion.setTag(religionCode);
                        mTvReligion.setText(CommonInfo.getInstance().getReligionName(religionCode));
                        break;

                    case 1 :
                        resetReligion();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Education picker with the same scheme, backed by CommonInfo's school list and codes.
     */
    private void selectSchool() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnSchool, Gravity.END);
        if(mTvSchool.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getSchoolList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String schoolCode = CommonInfo.getInstance().getSchoolCode(position);
                        mTvSchool.setTag(schoolCode);
                        mTvSchool.setText(CommonInfo.getInstance().getSchoolName(schoolCode));
                        break;

                    case 1 :
                        resetSchool();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Policy picker with the same scheme, backed by CommonInfo's policy list and codes.
     */
    private void selectPolicy() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnPolicy, Gravity.END);
        if(mTvPolicy.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getPolicyList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String policyCode = CommonInfo.getInstance().getPolicyCode(position);
                        mTvPolicy.setTag(policyCode);
                        mTvPolicy.setText(CommonInfo.getInstance().getPolicyName(policyCode));
                        break;

                    case 1 :
                        resetPolicy();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Salary picker with the same scheme. Its code is stored as a String, matching initData, which
     * reads member_salary as a string.
     */
    private void selectSalary() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnSalary, Gravity.END);
        if(mTvSalary.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = CommonInfo.getInstance().getSalaryList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String salaryCode = CommonInfo.getInstance().getSalaryCode(position);
                        mTvSalary.setTag(salaryCode);
                        mTvSalary.setText(CommonInfo.getInstance().getSalaryName(salaryCode));
                        break;

                    case 1 :
                        resetSalary();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    private void requestCityList() {
        // The two resources go into one task, so a single success callback receives them in this
        // order: index 0 is the city list and index 1 is the poll. The ResCountryCity branch
        // depends on that order.
        ResCountryCity res1 = new ResCountryCity();
        res1.setParameter();

        ResMakeViewV2 res2 = new ResMakeViewV2();
        res2.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // THREAD_POOL_EXECUTOR lets this task run alongside the region and town requests instead
        // of queuing behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res1, res2);
    }

    /**
     * City picker backed by mCountry's loaded city list. Choosing a city clears region and town
     * and then requests that city's regions, while cancelling clears all three levels.
     */
    private void selectCity() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnCity, Gravity.END);
        if(mTvCity.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        ArrayList<String> list = mCountry.getCityList();
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String cityCode = mCountry.getCityCode(position);
                        mTvCity.setTag(cityCode);
                        mTvCity.setText(mCountry.getCityName(cityCode));

                        // Region and town are cleared before the request, so they never show
                        // entries from the previous city while the new list is loading.
                        resetRegion();
                        resetTown();
                        requestRegionList(cityCode);
                        break;

                    case 1 :
                        resetCity();
                        resetRegion();
                        resetTown();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Fetches regions for a city code. The ResCountryRegion branch of the success handler replaces
     * the region list and then calls initRegion.
     */
    private void requestRegionList(String key) {
        ResCountryRegion res = new ResCountryRegion();
        res.setParameter(key);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void selectRegion() {
        ArrayList<String> list = mCountry.getRegionList();
        // An empty region list means no city's regions have been loaded, so the user is asked to
        // choose a city first.
        if(list.size() == 0) {
            showToast("시/도를 선택해 주세요.");
            return;
        }

        // From here on the same popup scheme applies. Choosing a region clears the town and
        // requests that region's towns.
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnRegion, Gravity.END);
        if(mTvRegion.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String regionCode = mCountry.getRegionCode(position);
                        mTvRegion.setTag(regionCode);
                        mTvRegion.setText(mCountry.getRegionName(regionCode));

                        resetTown();
                        requestTownList(regionCode);
                        break;

                    case 1 :
                        resetRegion();
                        resetTown();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Fetches towns for a region code. The ResCountryTown branch stores them and then calls
     * initTown.
     */
    private void requestTownList(String key) {
        ResCountryTown res = new ResCountryTown();
        res.setParameter(key);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void selectTown() {
        ArrayList<String> list = mCountry.getTownList();
        // An empty town list means no region's towns have been loaded, so a toast asks for the
        // region first.
        if(list.size() == 0) {
            showToast("구/시를 선택해 주세요.");
            return;
        }

        final PopupMenu menu = new PopupMenu(getActivity(), mBtnTown, Gravity.END);
        if(mTvTown.getTag() != null) {
            menu.getMenu().add(1, 0, 0, "선택취소");
        }
        for(int i=0; i<list.size(); i++) {
            menu.getMenu().add(0, 0, i, list.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        int position = item.getOrder();
                        String townCode = mCountry.getTownCode(position);
                        mTvTown.setTag(townCode);
                        mTvTown.setText(mCountry.getTownName(townCode));
                        break;

                    case 1 :
                        resetTown();
                        break;
                }
                return false;
            }
        });

        menu.show();
    }

    /**
     * Switches between direct and file entry. The attachment row is visible only in file mode, and
     * the price is recalculated because file mode adds a flat fee in calcPrice.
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

        calcPrice();
    }

    /**
     * Offers "attach image" (order 0) and "attach file" (order 1) in group 0. A group 1 "delete
     * attachment" item appears only when mFileUrl is set.
     */
    private void selectFile() {
        final PopupMenu menu = new PopupMenu(getActivity(), mBtnAddFile, Gravity.END);
        if(mFileUrl != null) {
            menu.getMenu().add(1, 0, 0, "첨부파일 삭제");
        }
        menu.getMenu().add(0, 0, 0, "이미지 첨부");
        menu.getMenu().add(0, 0, 1, "파일 첨부");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getGroupId() == 1) {
                    // Clearing mFileUrl means checkValid will demand a new file while file mode
                    // stays selected.
                    mFileUrl = null;
                } else {
                    switch (item.getOrder()) {
                        case 0 :
                            // The picker starts with an empty pre-selection and a maximum of
                            // mFileCnt items, and this fragment is passed as the caller.
                            FilePickerBuilder.getInstance().setMaxCount(mFileCnt)
                                    .setSelectedFiles(new ArrayList<String>())
                                    .setActivityTheme(R.style.FilePickerTheme)
                                    .pickPhoto(SummaryEditV2Fragment.this);
                            break;

                        case 1 :
                            FilePickerBuilder.getInstance().setMaxCount(mFileCnt)
                                    .setSelectedFiles(new ArrayList<String>())
                                    .setActivityTheme(R.style.FilePickerTheme)
                                    .pickFile(SummaryEditV2Fragment.this);
                            break;
                    }
                }

                return false;
            }
        });

        menu.show();
    }

    /**
     * Opens CalcPriceDialog with the totals the dialog needs. Each field that is empty or
     * non-numeric counts as 0. For example, objective 3, subjective 2 and 100 respondents pass
     * question_cnt 5 and people_cnt 100.
     */
    private void selectInfo() {
        int edCnt = 0;
        int edQuestionCnt = 0;
        int edTextCnt = 0;
        int peopleCnt = 0;
        try {
            peopleCnt = Integer.parseInt(mEdCnt.getText().toString());
        }catch (NumberFormatException e) {}
        try {
            edQuestionCnt = Integer.parseInt(mEdObjectCnt.getText().toString());
        }catch (NumberFormatException e) {}
        try {
            edTextCnt = Integer.parseInt(mEdSubjectCnt.getText().toString());
        }catch (NumberFormatException e) {}

        edCnt = peopleCnt;
        edQuestionCnt = edQuestionCnt + edTextCnt;

        Bundle data = new Bundle();
        data.putInt("question_cnt", edQuestionCnt);
        data.putInt("people_cnt", edCnt);

        CalcPriceDialog dialog = new CalcPriceDialog();
        dialog.setArguments(data);
        dialog.show(getFragmentManager(), "dialog_calc");
    }

    /**
     * Copies the loaded poll into the form. Each coded field is turned into a name through
     * CommonInfo, and the label and tag change only when the lookup returns something other than
     * null or the text "null". Otherwise the field keeps its reset "doesn't matter" state.
     */
    private void initData() {
        if(mObjMakeView == null) return;

        mEdTitle.setText(JSONParser.getString(mObjMakeView, "poll_title"));
        mEdContents.setText(JSONParser.getString(mObjMakeView, "poll_contents"));
        mEdCnt.setText(JSONParser.getString(mObjMakeView, "response_people_cnt"));

        try {
            Date date = sdf_web.parse(JSONParser.getString(mObjMakeView, "poll_end_date"));
            // The text is reformatted from INPUT_FORMAT to OUTPUT_FORMAT by JSONParser, and the
            // tag is re-formatted from the parsed Date so it holds a normalized INPUT_FORMAT
            // string. If parsing fails, both stay unset and checkValid will ask for an end date.
            mTvDate.setText(JSONParser.getStringDateFormat(mObjMakeView, INPUT_FORMAT, "poll_end_date" ,OUTPUT_FORMAT));
            mTvDate.setTag(sdf_web.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A missing key yields -1, which is looked up as the code "-1". The int code is stored
        // directly in the tag, and later readers convert it with String.valueOf.
        int genderCode = JSONParser.getInt(mObjMakeView, "member_gender", -1);
        String genderResult = CommonInfo.getInstance().getGenderName(String.valueOf(genderCode));
        if(genderResult != null && !genderResult.equals("null")) {
            mTvGender.setText(genderResult);
            mTvGender.setTag(genderCode);
        }

        int startCode = JSONParser.getInt(mObjMakeView, "member_birth_s", -1);
        String startResult = CommonInfo.getInstance().getAgeName(String.valueOf(startCode));
        if(startResult != null && !startResult.equals("null")) {
            mTvAgeStart.setText(startResult + " 이상");
            mTvAgeStart.setTag(startCode);
        }

        int endCode = JSONParser.getInt(mObjMakeView, "member_birth_e", -1);
        String endResult = CommonInfo.getInstance().getAgeName(String.valueOf(endCode));
        if(endResult != null && !endResult.equals("null")) {
            mTvAgeEnd.setText(endResult + " 이하");
            mTvAgeEnd.setTag(endCode);
        }

        // Job and salary codes are read as strings, while the other demographic codes are read as
        // ints with a default of -1.
        String jobCode = JSONParser.getString(mObjMakeView, "member_job");
        String jobResult = CommonInfo.getInstance().getJobName(jobCode);
        if(jobResult != null && !jobResult.equals("null")) {
            mTvJob.setText(jobResult);
            mTvJob.setTag(jobCode);
        }

        int marryCode = JSONParser.getInt(mObjMakeView, "member_marry", -1);
        String marryResult = CommonInfo.getInstance().getMarryName(String.valueOf(marryCode));
        if(marryResult != null && !marryResult.equals("null")) {
            mTvMarry.setText(marryResult);
            mTvMarry.setTag(marryCode);
        }

        int religionCode = JSONParser.getInt(mObjMakeView, "member_religion", -1);
        String religionResult = CommonInfo.getInstance().getReligionName(String.valueOf(religionCode));
        if(religionResult != null && !religionResult.equals("null")) {
            mTvReligion.setText(religionResult);
            mTvReligion.setTag(religionCode);
        }

        int schoolCode = JSONParser.getInt(mObjMakeView, "member_school", -1);
        String schoolResult = CommonInfo.getInstance().getSchoolName(String.valueOf(schoolCode));
        if(schoolResult != null && !schoolResult.equals("null")) {
            mTvSchool.setText(schoolResult);
            mTvSchool.setTag(schoolCode);
        }

        int policyCode = JSONParser.getInt(mObjMakeView, "member_policy", -1);
        String policyResult = CommonInfo.getInstance().getPolicyName(String.valueOf(policyCode));
        if(policyResult != null && !policyResult.equals("null")) {
            mTvPolicy.setText(policyResult);
            mTvPolicy.setTag(policyCode);
        }

        String salaryCode = JSONParser.getString(mObjMakeView, "member_salary");
        String salaryResult = CommonInfo.getInstance().getSalaryName(String.valueOf(salaryCode));
        if(salaryResult != null && !salaryResult.equals("null")) {
            mTvSalary.setText(salaryResult);
            mTvSalary.setTag(salaryCode);
        }

        mEdObjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_object_cnt"));
        mEdSubjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_subject_cnt"));

        // A reg_state of 0 selects direct entry, and any other value selects file mode and loads
        // reg_filedata as the attachment path.
        int regState = JSONParser.getInt(mObjMakeView, "reg_state", 0);
        if(regState == 0) {
            selectSurvey(false);
        } else {
            selectSurvey(true);

            // mFileUrl is set after selectSurvey, which has already recalculated the price. The
            // price does not depend on the file path, only on the mode.
            mFileUrl = JSONParser.getString(mObjMakeView, "reg_filedata");
            initFileData();
        }
    }

    /**
     * Called only after setCity has filled the city list, since getCityName needs it. If city_cd
     * matches a loaded city, the city is restored and its regions are requested, which continues
     * the chain in initRegion.
     */
    private void initCity() {
        if(mObjMakeView == null) return;

        String cityCode = JSONParser.getString(mObjMakeView, "city_cd");
        String cityResult = mCountry.getCityName(cityCode);
        if(cityResult != null && !cityResult.equals("null")) {
            mTvCity.setText(cityResult);
            mTvCity.setTag(cityCode);

            requestRegionList(cityCode);
        }
    }

    /**
     * Runs on every region response, including ones started by the user's own city choice.
     * Whenever region_cd names an entry in the freshly loaded list, that region is selected again
     * and its towns are requested.
     */
    private void initRegion() {
        if(mObjMakeView == null) return;

        String regionCode = JSONParser.getString(mObjMakeView, "region_cd");
        String regionResult = mCountry.getRegionName(regionCode);
        if(regionResult != null && !regionResult.equals("null")) {
            mTvRegion.setText(regionResult);
            mTvRegion.setTag(regionCode);

            requestTownList(regionCode);
        }
    }

    /**
     * Last step of the restore chain. It selects town_cd when it is present in the town list just
     * loaded, and requests nothing further.
     */
    private void initTown() {
        if(mObjMakeView == null) return;

        String townCode = JSONParser.getString(mObjMakeView, "town_cd");
        String townResult = mCountry.getTownName(townCode);
        if(townResult != null && !townResult.equals("null")) {
            mTvTown.setText(townResult);
            mTvTown.setTag(townCode);
        }
    }
    /**
     * Checks the fields in form order and stops at the first failure with a toast naming it. The
     * respondent count must parse to at least 50, so "49" fails and "50" passes. The question
     * counts only need to be non-empty, and file mode additionally needs mFileUrl.
     */
    private boolean checkValid() {
        String title = mEdTitle.getText().toString();
        if(title.length() == 0) {
            showToast("설문 제목을 입력해 주세요.");
            return false;
        }

        String contents = mEdContents.getText().toString();
        if(contents.length() == 0) {
            showToast("설문 소개를 입력해 주세요.");
            return false;
        }

        String cnt = mEdCnt.getText().toString();
        if(cnt.length() == 0) {
            showToast("응답자 수를 입력해 주세요.");
            return false;
        } else {
            int number = Integer.parseInt(cnt);
            if(number < 50) {
                showToast("응답자 수는 최소 50명 이상입니다.");
                return false;
            }
        }

        if(mTvDate.getTag() == null) {
            showToast("종료기간을 선택해 주세요.");
            return false;
        }

        String objectCnt = mEdObjectCnt.getText().toString();
        if(objectCnt.length() == 0) {
            showToast("객관식 문항 수를 입력해 주세요.");
            return false;
        }

        String subjectCnt = mEdSubjectCnt.getText().toString();
        if(subjectCnt.length() == 0) {
            showToast("주관식 문항 수를 입력해 주세요.");
            return false;
        }

        if(mBtnSurveyFile.isSelected()) {
            if(mFileUrl == null) {
                showToast("업로드할 파일을 선택해 주세요.");
                return false;
            }
        }

        return true;
    }

    /**
     * Sends every field in the positional order of ResMakeEditV2.setParameter. Each filter tag
     * becomes its String value, or null when no filter is chosen, and the date goes out in
     * INPUT_FORMAT.
     */
    private void requestEdit() {
        ResMakeEditV2 res = new ResMakeEditV2();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx, mEdTitle.getText().toString(),
                mEdContents.getText().toString(), mEdCnt.getText().toString(), String.valueOf(mTvDate.getTag()),
                mEdObjectCnt.getText().toString(), mEdSubjectCnt.getText().toString(),
                (mTvGender.getTag() != null) ? String.valueOf(mTvGender.getTag()) : null,
                (mTvAgeStart.getTag() != null) ? String.valueOf(mTvAgeStart.getTag()) : null,
                (mTvAgeEnd.getTag() != null) ? String.valueOf(mTvAgeEnd.getTag()) : null,
                (mTvJob.getTag() != null) ? String.valueOf(mTvJob.getTag()) : null,
                (mTvCity.getTag() != null) ? String.valueOf(mTvCity.getTag()) : null,
                (mTvRegion.getTag() != null) ? String.valueOf(mTvRegion.getTag()) : null,
                (mTvTown.getTag() != null) ? String.valueOf(mTvTown.getTag()) : null,
                (mTvMarry.getTag() != null) ? String.valueOf(mTvMarry.getTag()) : null,
                (mTvReligion.getTag() != null) ? String.valueOf(mTvReligion.getTag()) : null,
                (mTvSchool.getTag() != null) ? String.valueOf(mTvSchool.getTag()) : null,
                (mTvPolicy.getTag() != null) ? String.valueOf(mTvPolicy.getTag()) : null,
                (mTvSalary.getTag() != null) ? String.valueOf(mTvSalary.getTag()) : null);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] baseHttpResources) {
        // Every branch tests only the type of the first resource, so each response kind is handled
        // independently. Only the initial combined request carries a second resource.
        if(baseHttpResources[0] instanceof ResCountryCity) {
            ResCountryCity res = (ResCountryCity) baseHttpResources[0];
            JSONObject obj = res.getParseData();
            JSONArray array = JSONParser.getArray(obj, "data_array");

            // The city list is stored first, and the location fields are then cleared so that
            // initData and initCity restore them from the poll against the fresh list.
            mCountry.setCity(array);

            resetCity();
            resetRegion();
            resetTown();

            // Only the initial combined request has a second resource. Index 1 is checked to be
            // ResMakeViewV2 before it is parsed.
            if(baseHttpResources.length > 1) {
                if (baseHttpResources[1] instanceof ResMakeViewV2) {
                    mObjMakeView = ((ResMakeViewV2) baseHttpResources[1]).getParseData();

                    initData();
                    initCity();
                }
            }
        }

        if(baseHttpResources[0] instanceof ResCountryRegion) {
            ResCountryRegion res = (ResCountryRegion) baseHttpResources[0];
            JSONObject obj = res.getParseData();
            JSONArray array = JSONParser.getArray(obj, "data_array");

            // A new region list makes any earlier region and town choice meaningless, so both are
            // reset before initRegion tries to restore the poll's region.
            mCountry.setRegion(array);

            resetRegion();
            resetTown();

            initRegion();
        }

        if(baseHttpResources[0] instanceof ResCountryTown) {
            ResCountryTown res = (ResCountryTown) baseHttpResources[0];
            JSONObject obj = res.getParseData();
            JSONArray array = JSONParser.getArray(obj, "data_array");

            // Only the town level is reset, because the region that started this request remains
            // valid.
            mCountry.setTown(array);

            resetTown();

            initTown();
        }

        if(baseHttpResources[0] instanceof ResMakeEditV2) {
            ResMakeEditV2 res = (ResMakeEditV2) baseHttpResources[0];
            JSONObject obj = res.getParseData();
            JSONParser.getString(obj, "poll_idx");

            // On a successful edit the activity reports RES_OK to its caller and closes.
            getActivity().setResult(TNConstants.Result.RES_OK);
            getActivity().finish();
        }

        if(baseHttpResources[0] instanceof ResImageUpload) {
            ResImageUpload res = (ResImageUpload) baseHttpResources[0];
            JSONObject obj = res.getParseData();

            // The path returned by the server becomes the attachment, which satisfies the
            // file-mode check in checkValid, and its last segment is displayed.
            mFileUrl = JSONParser.getString(obj, "file_path");

            initFileData();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource baseHttpResource, int i, String s) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource baseHttpResource, int i, String s) {

    }

    @Override
    public void onBack() {
        // Closes without sending anything. No RES_OK result is set on this path, unlike a
        // successful edit.
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shared by all three count fields. It does not check which field changed and always
        // recomputes the total from all of them.
        calcPrice();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Estimates the cost as respondents times a per-respondent unit price chosen from the total
     * question count, plus a flat fee in file mode. Fields that are empty or non-numeric count as
     * 0.
     */
    private void calcPrice() {
        int edCnt = 0;
        int edQuestionCnt = 0;
        int edTextCnt = 0;
        int unitPrice = 0;
        String edCntStr = mEdCnt.getText().toString();
        String edQuestionStr = mEdObjectCnt.getText().toString();
        String edTextStr = mEdSubjectCnt.getText().toString();
        try {
            edCnt = Integer.parseInt(edCntStr);
        }catch (NumberFormatException e) {}
        try {
            edQuestionCnt = Integer.parseInt(edQuestionStr);
        }catch (NumberFormatException e) {}
        try {
            edTextCnt = Integer.parseInt(edTextStr);
        }catch (NumberFormatException e) {}

        // Objective and subjective questions share one count. For example, 4 objective and 3
        // subjective questions give 7.
        edQuestionCnt = edQuestionCnt + edTextCnt;

        // unit price per respondent, by total question count
        if(edQuestionCnt >= 1 && edQuestionCnt <= 4) unitPrice = 170;
        else if(edQuestionCnt >= 5 && edQuestionCnt <= 7) unitPrice = 340;
        else if(edQuestionCnt >= 8 && edQuestionCnt <= 9) unitPrice = 510;
        else if(edQuestionCnt >= 10 && edQuestionCnt <= 13) unitPrice = 680;
        else if(edQuestionCnt >= 14 && edQuestionCnt <= 16) unitPrice = 850;
        else if(edQuestionCnt >= 17 && edQuestionCnt <= 19) unitPrice = 1020;
        else if(edQuestionCnt >= 20 && edQuestionCnt <= 22) unitPrice = 1190;
        else if(edQuestionCnt >= 23 && edQuestionCnt <= 25) unitPrice = 1360;
        else if(edQuestionCnt >= 26 && edQuestionCnt <= 28) unitPrice = 1530;
        else if(edQuestionCnt >= 29 && edQuestionCnt <= 30) unitPrice = 1700;

        // Continuing the example, 7 questions fall in the 5 to 7 bracket, so the unit price is
        // 340, and 100 respondents give 34,000. A total of 0 or more than 30 questions matches no
        // bracket, which leaves the unit price and the base price at 0.
        int price = unitPrice * edCnt;
        // File mode adds 100,000 to the base, so the example above becomes 134,000. A file-mode
        // poll with no questions still shows 100,000.
        if(mBtnSurveyFile.isSelected()) price += 100000;

        // The integer total is formatted by TNUtils.valueToMoney before it is shown in the price
        // label.
        mTvPrice.setText(TNUtils.valueToMoney(price));
    }
}

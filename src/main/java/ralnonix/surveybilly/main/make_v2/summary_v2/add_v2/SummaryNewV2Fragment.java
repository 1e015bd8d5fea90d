/*
 * Collects the settings for a new survey and posts them to the server: title, description,
 * respondent count, end date, question counts, optional demographic filters and a direct-or-file
 * mode. It then finishes the host activity with the new poll index. Each filter's chosen code is
 * kept in its text view's tag, with null meaning no filter, so the pickers, the reset methods and
 * requestSave share state through those tags. City, region and town lists load in a chain:
 * initRequest asks for cities, a city choice asks for its regions, a region choice asks for its
 * towns, and onHttpNetSuccessEvent stores each reply in mCountry. In file mode the picked file is
 * uploaded first and the returned path is sent with the save; any change to the three count fields
 * or to the mode recomputes the shown price.
 */
package ralnonix.surveybilly.main.make_v2.summary_v2.add_v2;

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
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.network.http.resource.data.ResImageUpload;
import ralnonix.surveybilly.network.http.resource.data.ResMakeNewV2;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * One object serves as back-key listener, click listener for every button, HTTP result listener
 * for every request it starts and text watcher for the three count fields, so each callback tells
 * its inputs apart by view id or by resource class.
 */
public class SummaryNewV2Fragment extends BaseFragment implements BaseAppCompatActivity.onKeyBackPressedListener, View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener, TextWatcher {

    /************************************************************************************************************************
     * 뷰 정보
     ************************************************************************************************************************/

    private Toolbar mToolbar;
    /**
     * Read back after setSupportActionBar, so it wraps mToolbar; it can be null, hence the check
     * before the up arrow is enabled.
     */
    private ActionBar mActionBar;

    /**
     * Watched only so the price hint snackbar can be shown once, when the user scrolls near the
     * end of the form.
     */
    private NestedScrollView mScrollView;

    /**
     * Title and description only need to be non-empty for checkValid to pass; their text is sent
     * unchanged.
     */
    private TextInputEditText mEdTitle;
    private TextInputEditText mEdContents;

    /**
     * Respondent count: calcPrice multiplies it by the per-respondent unit, and selectInfo passes
     * it as people_cnt; a text watcher keeps the price current while it is typed.
     */
    private TextInputEditText mEdCnt;

    private LinearLayout mBtnDate;
    /**
     * The text shows the end date in the sdf_field format, while the tag holds the same moment in
     * the sdf_web format; checkValid tests the tag and requestSave sends it.
     */
    private AppCompatTextView mTvDate;

    private LinearLayout mBtnGender;
    /**
     * As with every filter text view below, the tag carries the selected code (null for no filter)
     * and the text carries the label; requestSave reads only the tag.
     */
    private AppCompatTextView mTvGender;

    private LinearLayout mBtnAgeStart;
    private AppCompatTextView mTvAgeStart;

    private LinearLayout mBtnAgeEnd;
    private AppCompatTextView mTvAgeEnd;

    private LinearLayout mBtnJob;
    private AppCompatTextView mTvJob;

    /**
     * City, region and town form a chain: changing one level clears the levels under it, because
     * their codes came from lists loaded for the old parent.
     */
    private LinearLayout mBtnCity;
    private AppCompatTextView mTvCity;

    private LinearLayout mBtnRegion;
    private AppCompatTextView mTvRegion;

    private LinearLayout mBtnTown;
    private AppCompatTextView mTvTown;

    /**
     * Has no text view of its own; a click on it only shows a toast.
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

    /**
     * The two question counts are summed into totalCnt for the price tier and into question_cnt
     * for the price dialog.
     */
    private TextInputEditText mEdObjectCnt;
    private TextInputEditText mEdSubjectCnt;

    /**
     * The selected state of these two buttons is the survey mode. selectSurvey keeps exactly one
     * of them selected, and checkValid, requestSave and calcPrice all read
     * mBtnSurveyFile.isSelected().
     */
    private LinearLayout mBtnSurveyDirect;
    private LinearLayout mBtnSurveyFile;

    /**
     * Visible only in file mode; its text view shows the last path segment of the uploaded file.
     */
    private LinearLayout mBtnAddFile;
    private AppCompatTextView mTvAddFile;

    /**
     * Opens CalcPriceDialog filled with the current counts.
     */
    private AppCompatImageView mBtnInfo;

    private AppCompatTextView mTvPrice;

    /**
     * Save and Next both validate and post the same request; they differ only in the goNext flag,
     * which picks the activity result code. Next is disabled while file mode is selected.
     */
    private AppCompatButton mBtnSave;
    private AppCompatButton mBtnNext;

    /************************************************************************************************************************
     * 안드로이드 라이프 사이클
     ************************************************************************************************************************/

    public static final String FRAGMENT_TAG = SummaryNewV2Fragment.class.getName();

    @Override
    protected int inflateLayout() {
        // initLayout looks up its views by id in this layout, so each id used there must exist in
        // it.
        return R.layout.fragment_question_summary_new_v2;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Without the options-menu flag the toolbar's up arrow would not reach
        // onOptionsItemSelected; registering as back listener routes the back key to onBack.
        setHasOptionsMenu(true);
        ((BaseAppCompatActivity) getActivity()).setOnKeyBackPressedListener(this);
    }

    @Override
    protected void initLayout(View view) {
        // The toolbar becomes the activity's action bar, so the up arrow it shows is dispatched as
        // android.R.id.home.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mScrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // diff is the distance in pixels between the bottom of the scroll content and the
                // bottom of the visible window; it is 0 when scrolled all the way down.
                int diff = (mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom()
                        - (mScrollView.getHeight() + mScrollView.getScrollY()));
                // Once within 50 dp of the end the hint shows, and showInfo turns false, so no
                // later scroll shows it again for this fragment instance.
                if (diff <= TNUtils.dp2px(getActivity(), 50)) {
                    if (showInfo) {
                        showSnackbar("\"i\" 버튼을 누르면 어떻게 진행비용이 계산되는지 확인할 수 있습니다.");
                        showInfo = false;
                    }
                }
            }
        });

        mEdTitle = (TextInputEditText) view.findViewById(R.id.ed_title);
        mEdContents = (TextInputEditText) view.findViewById(R.id.ed_contents);
        mEdCnt = (TextInputEditText) view.findViewById(R.id.ed_cnt);
        // The same watcher is registered on all three count fields, so onTextChanged recomputes
        // the price from all three whichever one changed.
        mEdCnt.addTextChangedListener(this);

        mBtnDate = (LinearLayout) view.findViewById(R.id.btn_date);
        mBtnDate.setOnClickListener(this);
        mTvDate = (AppCompatTextView) view.findViewById(R.id.tv_date);
        mBtnGender = (LinearLayout) view.findViewById(R.id.btn_gender);
        mBtnGender.setOnClickListener(this);
        mTvGender = (AppCompatTextView) view.findViewById(R.id.tv_gender);

        mBtnAgeStart = (LinearLayout) view.findViewById(R.id.btn_age_start);
        mBtnAgeStart.setOnClickListener(this);
        mTvAgeStart = (AppCompatTextView) view.findViewById(R.id.tv_age_start);
        mBtnAgeEnd = (LinearLayout) view.findViewById(R.id.btn_age_end);
        mBtnAgeEnd.setOnClickListener(this);
        mTvAgeEnd = (AppCompatTextView) view.findViewById(R.id.tv_age_end);
        mBtnJob = (LinearLayout) view.findViewById(R.id.btn_job);
        mBtnJob.setOnClickListener(this);
        mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
        mBtnCity = (LinearLayout) view.findViewById(R.id.btn_city);
        mBtnCity.setOnClickListener(this);
        mTvCity = (AppCompatTextView) view.findViewById(R.id.tv_city);
        mBtnRegion = (LinearLayout) view.findViewById(R.id.btn_region);
        mBtnRegion.setOnClickListener(this);
        mTvRegion = (AppCompatTextView) view.findViewById(R.id.tv_region);
        mBtnTown = (LinearLayout) view.findViewById(R.id.btn_town);
        mBtnTown.setOnClickListener(this);
        mTvTown = (AppCompatTextView) view.findViewById(R.id.tv_town);
        mBtnAreaPropotion = (LinearLayout) view.findViewById(R.id.btn_area_propotion);
        mBtnAreaPropotion.setOnClickListener(this);

        mBtnMarry = (LinearLayout) view.findViewById(R.id.btn_marry);
        mBtnMarry.setOnClickListener(this);
        mTvMarry = (AppCompatTextView) view.findViewById(R.id.tv_marry);
        mBtnReligion = (LinearLayout) view.findViewById(R.id.btn_religion);
        mBtnReligion.setOnClickListener(this);
        mTvReligion = (AppCompatTextView) view.findViewById(R.id.tv_religion);
        mBtnSchool = (LinearLayout) view.findViewById(R.id.btn_school);
        mBtnSchool.setOnClickListener(this);
        mTvSchool = (AppCompatTextView) view.findViewById(R.id.tv_school);
        mBtnPolicy = (LinearLayout) view.findViewById(R.id.btn_policy);
        mBtnPolicy.setOnClickListener(this);
        mTvPolicy = (AppCompatTextView) view.findViewById(R.id.tv_policy);
        mBtnSalary = (LinearLayout) view.findViewById(R.id.btn_salary);
        mBtnSalary.setOnClickListener(this);
        mTvSalary = (AppCompatTextView) view.findViewById(R.id.tv_salary);

        mEdObjectCnt = (TextInputEditText) view.findViewById(R.id.ed_object_cnt);
        mEdObjectCnt.addTextChangedListener(this);
        mEdSubjectCnt = (TextInputEditText) view.findViewById(R.id.ed_subject_cnt);
        mEdSubjectCnt.addTextChangedListener(this);

        mBtnSurveyDirect = (LinearLayout) view.findViewById(R.id.btn_survey_direct);
        mBtnSurveyDirect.setOnClickListener(this);
        mBtnSurveyFile = (LinearLayout) view.findViewById(R.id.btn_survey_file);
        mBtnSurveyFile.setOnClickListener(this);

        mBtnAddFile = (LinearLayout) view.findViewById(R.id.btn_add_file);
        mBtnAddFile.setOnClickListener(this);
        mTvAddFile = (AppCompatTextView) view.findViewById(R.id.tv_add_file);
        mTvAddFile.setSelected(true);

        mBtnInfo = (AppCompatImageView) view.findViewById(R.id.btn_price_info);
        mBtnInfo.setOnClickListener(this);
        mTvPrice = (AppCompatTextView) view.findViewById(R.id.tv_price);

        mBtnSave = (AppCompatButton) view.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        mBtnNext = (AppCompatButton) view.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // mCountry must exist before the city reply arrives and before any city, region or town
        // picker opens. The reset calls below rely on initLayout having already found the text
        // views they write to.
        mCountry = new CountryInfo();
        // Every filter starts cleared, so its tag is null and requestSave sends null for it until
        // a choice is made.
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
        // Starts in direct mode, which hides the attach button, enables Next and sets the first
        // price: 0 while the count fields are empty.
        selectSurvey(false);
        // First link in the city, region and town chain; the reply is handled in
        // onHttpNetSuccessEvent.
        requestCityList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // onBack finishes the activity; super is still called afterwards, and its result is
            // returned for every item.
            onBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /************************************************************************************************************************
     * 초기화
     ************************************************************************************************************************/

    private void initFileData() {
        // null means no file has been uploaded yet, and the label is left as it is.
        if (mFileUrl == null) {
            return;
        }

        // Only the last path segment is shown. For example, "up/2/report.pdf" gives "report.pdf",
        // and a path without "/" is shown whole. split drops trailing empty parts, so "a/b/" gives
        // "b".
        String[] temp = mFileUrl.split("/");
        String fileName = temp[temp.length - 1];
        mTvAddFile.setText(fileName);
    }

    private void resetGender() {
        // Clearing the tag is what removes the filter; the text goes back to the "상관없음" label.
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

    /************************************************************************************************************************
     * on터치리스너
     ************************************************************************************************************************/

    @Override
    public void onClick(View view) {
        // Most filter buttons here only show a fixed toast; the date, survey mode, attach, info,
        // save and next buttons start real work.
        switch (view.getId()) {
            case R.id.btn_add_file:
                // The file picker needs read access to external storage. Without it
                // PermissionActivity is started, and selectFile runs again only when that screen
                // returns RESULT_OK.
                if (PermissionPreference.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectFile();
                } else {
                    // permission screen; the result is handled in onActivityResult
                    startActivityForResult(new Intent(getActivity(), PermissionActivity.class), TNConstants.Request.REQ_PERMISSION);
                }
                break;
            case R.id.btn_age_end:
                showToast("별도 문의 부탁드립니다.");
                break;
            case R.id.btn_age_start:
                showToast("별도 문의 부탁드립니다.");
                break;
            case R.id.btn_area_propotion:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_city:
                showToast("별도 문의 부탁드립니다.");
                break;
            case R.id.btn_date:
                selectDate();
                break;
            case R.id.btn_gender:
                showToast("별도 문의 부탁드립니다.");
                break;
            case R.id.btn_job:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_marry:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_next:
                // checkValid shows its own toast and returns false at the first missing field, so
                // no request is sent in that case.
                if (checkValid()) {
                    requestSave(true);
                }
                break;
            case R.id.btn_policy:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_price_info:
                selectInfo();
                break;
            case R.id.btn_region:
                showToast("별도 문의 부탁드립니다.");
                break;
            case R.id.btn_religion:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_salary:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_save:
                if (checkValid()) {
                    requestSave(false);
                }
                break;
            case R.id.btn_school:
                showToast("현재 준비중입니다.");
                break;
            case R.id.btn_survey_direct:
                selectSurvey(false);
                break;
            case R.id.btn_survey_file:
                selectSurvey(true);
                break;
            case R.id.btn_town:
                showToast("별도 문의 부탁드립니다.");
                break;
        }
    }

    private void selectDate() {
        final Calendar now = Calendar.getInstance();
        // Seeds the picker with the date chosen before. If the tag can't be parsed, the stack
        // trace is printed and the picker opens on today.
        if (mTvDate.getTag() != null) {
            String data = String.valueOf(mTvDate.getTag());
            try {
                now.setTimeInMillis(sdf_web.parse(data).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH); // Note: zero based!
        int day = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Writes into the same Calendar the picker was seeded from; the captured
                        // final variable is reused to build the result.
                        now.set(Calendar.YEAR, year);
                        now.set(Calendar.MONTH, monthOfYear);
                        now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The end moment is the last second of the chosen day. For example,
                        // picking the 5th stores "yyyy-MM-05 23:59:59", so the survey stays open
                        // through that whole day.
                        now.set(Calendar.HOUR_OF_DAY, 23);
                        now.set(Calendar.MINUTE, 59);
                        now.set(Calendar.SECOND, 59);

                        Date date = new Date();
                        date.setTime(now.getTimeInMillis());

                        // Label and tag are both formatted from this one Date, so the shown date
                        // and the sent value always describe the same moment.
                        mTvDate.setText(sdf_field.format(date));
                        mTvDate.setTag(sdf_web.format(date));
                    }
                }, year, month, day
        );
        // Days before today can't be picked, and today itself stays selectable.
        dpd.setMinDate(Calendar.getInstance());
        dpd.show(getActivity().getFragmentManager(), "dialog_birth");
    }

    private void selectAgeStart() {
        // Pattern shared by the list pickers below. The cancel item sits in group 1 and is added
        // only when a value is set. List entries sit in group 0 with order i, so getOrder()
        // returns the list index that is mapped to a code.
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAgeStart, Gravity.END);
        if (mTvAgeStart.getTag() != null) {
            // The cancel item and the first list item both have order 0; only the group id tells
            // them apart in the click listener.
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> ageList = CommonInfo.getInstance().getAgeList();
        for (int i = 0; i < ageList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, ageList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getAgeCode(index);

                        // Codes are compared as integers: a start above the current end is refused
                        // with a toast, and the earlier choice stays. For example, end code 30 and
                        // chosen start 40 give 30 < 40, so the start is refused.
                        if (mTvAgeEnd.getTag() != null
                                && Integer.parseInt(String.valueOf(mTvAgeEnd.getTag())) < Integer.parseInt(code)) {
                            showToast("연령대를 다시 선택해 주세요.");
                            break;
                        }

                        mTvAgeStart.setTag(code);
                        mTvAgeStart.setText(CommonInfo.getInstance().getAgeName(code) + " 이상");
                        break;
                    case 1:
                        resetAgeStart();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectAgeEnd() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAgeEnd, Gravity.END);
        if (mTvAgeEnd.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> ageList = CommonInfo.getInstance().getAgeList();
        for (int i = 0; i < ageList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, ageList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getAgeCode(index);

                        // Mirror of the start check: an end below the current start is refused.
                        // For example, start 40 and chosen end 30 give 40 > 30, so the end is
                        // refused.
                        if (mTvAgeStart.getTag() != null
                                && Integer.parseInt(String.valueOf(mTvAgeStart.getTag())) > Integer.parseInt(code)) {
                            showToast("연령대를 다시 선택해 주세요.");
                            break;
                        }

                        mTvAgeEnd.setTag(code);
                        mTvAgeEnd.setText(CommonInfo.getInstance().getAgeName(code) + " 이하");
                        break;
                    case 1:
                        resetAgeEnd();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectGender() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnGender, Gravity.END);
        if (mTvGender.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> genderList = CommonInfo.getInstance().getGenderList();
        for (int i = 0; i < genderList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, genderList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getGenderCode(index);
                        mTvGender.setTag(code);
                        mTvGender.setText(CommonInfo.getInstance().getGenderName(code));
                        break;
                    case 1:
                        resetGender();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectJob() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnJob, Gravity.END);
        if (mTvJob.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> jobList = CommonInfo.getInstance().getJobList();
        for (int i = 0; i < jobList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, jobList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getJobCode(index);
                        mTvJob.setTag(code);
                        mTvJob.setText(CommonInfo.getInstance().getJobName(code));
                        break;
                    case 1:
                        resetJob();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectMarry() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnMarry, Gravity.END);
        if (mTvMarry.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> marryList = CommonInfo.getInstance().getMarryList();
        for (int i = 0; i < marryList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, marryList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getMarryCode(index);
                        mTvMarry.setTag(code);
                        mTvMarry.setText(CommonInfo.getInstance().getMarryName(code));
                        break;
                    case 1:
                        resetMarry();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectReligion() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnReligion, Gravity.END);
        if (mTvReligion.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> religionList = CommonInfo.getInstance().getReligionList();
        for (int i = 0; i < religionList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, religionList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getReligionCode(index);
                        mTvReligion.setTag(code);
                        mTvReligion.setText(CommonInfo.getInstance().getReligionName(code));
                        break;
                    case 1:
                        resetReligion();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectSchool() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnSchool, Gravity.END);
        if (mTvSchool.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> schoolList = CommonInfo.getInstance().getSchoolList();
        for (int i = 0; i < schoolList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, schoolList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getSchoolCode(index);
                        mTvSchool.setTag(code);
                        mTvSchool.setText(CommonInfo.getInstance().getSchoolName(code));
                        break;
                    case 1:
                        resetSchool();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectPolicy() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnPolicy, Gravity.END);
        if (mTvPolicy.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> policyList = CommonInfo.getInstance().getPolicyList();
        for (int i = 0; i < policyList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, policyList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getPolicyCode(index);
                        mTvPolicy.setTag(code);
                        mTvPolicy.setText(CommonInfo.getInstance().getPolicyName(code));
                        break;
                    case 1:
                        resetPolicy();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectSalary() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnSalary, Gravity.END);
        if (mTvSalary.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> salaryList = CommonInfo.getInstance().getSalaryList();
        for (int i = 0; i < salaryList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, salaryList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = CommonInfo.getInstance().getSalaryCode(index);
                        mTvSalary.setTag(code);
                        mTvSalary.setText(CommonInfo.getInstance().getSalaryName(code));
                        break;
                    case 1:
                        resetSalary();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void requestCityList() {
        ResCountryCity resource = new ResCountryCity();
        resource.setParameter();

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // Runs on the thread-pool executor, so it does not queue behind other AsyncTasks; the
        // reply arrives in onHttpNetSuccessEvent.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectCity() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnCity, Gravity.END);
        if (mTvCity.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> list = mCountry.getCityList();
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        // index is the item's order, which is its position in getCityList;
                        // getCityCode maps that position to the city code.
                        String code = mCountry.getCityCode(index);
                        mTvCity.setTag(code);
                        mTvCity.setText(mCountry.getCityName(code));
                        // Region and town codes belong to the previous city, so they are reset
                        // before its regions are fetched.
                        resetRegion();
                        resetTown();
                        // When the region reply arrives it replaces mCountry's region list and
                        // clears the region and town selections again.
                        requestRegionList(code);
                        break;
                    case 1:
                        // Cancelling the city clears all three levels, since the region and town
                        // were chosen under it.
                        resetCity();
                        resetRegion();
                        resetTown();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void requestRegionList(String cityCode) {
        ResCountryRegion resource = new ResCountryRegion();
        resource.setParameter(cityCode);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectRegion() {
        ArrayList<String> list = mCountry.getRegionList();
        // An empty region list means no region reply has filled it yet, so the user is asked to
        // pick a city first.
        if (list.size() == 0) {
            showToast("시/도를 선택해 주세요.");
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnRegion, Gravity.END);
        if (mTvRegion.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = mCountry.getRegionCode(index);
                        mTvRegion.setTag(code);
                        mTvRegion.setText(mCountry.getRegionName(code));
                        // Same rule one level down: a new region invalidates the chosen town, and
                        // the new region's towns are requested.
                        resetTown();
                        requestTownList(code);
                        break;
                    case 1:
                        resetRegion();
                        resetTown();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void requestTownList(String regionCode) {
        ResCountryTown resource = new ResCountryTown();
        resource.setParameter(regionCode);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectTown() {
        ArrayList<String> list = mCountry.getTownList();
        // An empty town list means no region's towns have been loaded yet.
        if (list.size() == 0) {
            showToast("구/시를 선택해 주세요.");
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnTown, Gravity.END);
        if (mTvTown.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        int index = item.getOrder();
                        String code = mCountry.getTownCode(index);
                        mTvTown.setTag(code);
                        mTvTown.setText(mCountry.getTownName(code));
                        break;
                    case 1:
                        resetTown();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectSurvey(boolean isFile) {
        // File mode disables Next, so only Save can submit. mFileUrl is kept when switching back
        // to direct mode, but requestSave sends it only while file mode is selected.
        if (isFile) {
            mBtnSurveyDirect.setSelected(false);
            mBtnSurveyFile.setSelected(true);
            mBtnAddFile.setVisibility(View.VISIBLE);
            mBtnNext.setEnabled(false);
        } else {
            mBtnSurveyDirect.setSelected(true);
            mBtnSurveyFile.setSelected(false);
            mBtnAddFile.setVisibility(View.GONE);
            mBtnNext.setEnabled(true);
        }
        // The mode affects the price, because file mode adds a flat 100000.
        calcPrice();
    }

    private void selectFile() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAddFile, Gravity.END);
        // The delete item appears only after an upload has succeeded and set mFileUrl.
        if (mFileUrl != null) {
            popupMenu.getMenu().add(1, 0, 0, "첨부파일 삭제");
        }
        popupMenu.getMenu().add(0, 0, 0, "이미지 첨부");
        popupMenu.getMenu().add(0, 0, 1, "파일 첨부");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0:
                        // In group 0, order 0 opens the photo picker and order 1 the document
                        // picker. Both cap the selection at mFileCnt, start with nothing
                        // preselected, and return through onActivityResult under the picker's
                        // request codes.
                        switch (item.getOrder()) {
                            case 0:
                                FilePickerBuilder.getInstance().setMaxCount(mFileCnt)
                                        .setSelectedFiles(new ArrayList<>())
                                        .setActivityTheme(R.style.FilePickerTheme)
                                        .pickPhoto(SummaryNewV2Fragment.this);
                                break;
                            case 1:
                                FilePickerBuilder.getInstance().setMaxCount(mFileCnt)
                                        .setSelectedFiles(new ArrayList<>())
                                        .setActivityTheme(R.style.FilePickerTheme)
                                        .pickFile(SummaryNewV2Fragment.this);
                                break;
                        }
                        break;
                    case 1:
                        // Clearing mFileUrl makes checkValid refuse file mode again until another
                        // upload succeeds; the label text is not changed here.
                        mFileUrl = null;
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }


    private void selectInfo() {
        // A field that is empty, not an integer or too long for int counts as 0, the same rule
        // calcPrice uses.
        int cnt1;
        try {
            cnt1 = Integer.parseInt(mEdCnt.getText().toString());
        } catch (NumberFormatException nfe) {
            cnt1 = 0;
        }

        int cnt2;
        try {
            cnt2 = Integer.parseInt(mEdObjectCnt.getText().toString());
        } catch (NumberFormatException nfe) {
            cnt2 = 0;
        }

        int cnt3;
        try {
            cnt3 = Integer.parseInt(mEdSubjectCnt.getText().toString());
        } catch (NumberFormatException nfe) {
            cnt3 = 0;
        }

        Bundle bundle = new Bundle();
        // The dialog gets the summed question count and the respondent count. For example, 3 and 4
        // questions with 100 people give question_cnt 7 and people_cnt 100.
        bundle.putInt("question_cnt", cnt2 + cnt3);
        bundle.putInt("people_cnt", cnt1);

        CalcPriceDialog dialog = new CalcPriceDialog();
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "dialog_calc");
    }

    private boolean checkValid() {
        // Checks run in screen order and stop at the first failure, so only one toast shows. Only
        // emptiness is tested, so "0" passes.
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

        // The date tag is null until a date is picked, so this check ensures requestSave sends a
        // real date string and not "null".
        if (mTvDate.getTag() == null) {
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

        // File mode requires an uploaded file, whose address requestSave sends.
        if (mBtnSurveyFile.isSelected()) {
            if (mFileUrl == null) {
                showToast("업로드할 파일을 선택해 주세요.");
                return false;
            }
        }

        return true;
    }

    private void requestSave(boolean goNext) {
        ResMakeNewV2 resource = new ResMakeNewV2();
        // The flag rides on the resource because the success callback receives only the resource
        // and must know which button started the save.
        resource.setTag(goNext);
        // Arguments follow the order setParameter expects. Unset filters are passed as null, and
        // the mode flag is "1" for file and "0" for direct.
        resource.setParameter(UserInfo.getInstance().getMemberIdx()
                , mEdTitle.getText().toString()
                , mEdContents.getText().toString()
                , mEdCnt.getText().toString()
                , String.valueOf(mTvDate.getTag())
                , mEdObjectCnt.getText().toString()
                , mEdSubjectCnt.getText().toString()
                , mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null
                , mTvAgeStart.getTag() != null ? String.valueOf(mTvAgeStart.getTag()) : null
                , mTvAgeEnd.getTag() != null ? String.valueOf(mTvAgeEnd.getTag()) : null
                , mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null
                , mTvCity.getTag() != null ? String.valueOf(mTvCity.getTag()) : null
                , mTvRegion.getTag() != null ? String.valueOf(mTvRegion.getTag()) : null
                , mTvTown.getTag() != null ? String.valueOf(mTvTown.getTag()) : null
                , mTvMarry.getTag() != null ? String.valueOf(mTvMarry.getTag()) : null
                , mTvReligion.getTag() != null ? String.valueOf(mTvReligion.getTag()) : null
                , mTvSchool.getTag() != null ? String.valueOf(mTvSchool.getTag()) : null
                , mTvPolicy.getTag() != null ? String.valueOf(mTvPolicy.getTag()) : null
                , mTvSalary.getTag() != null ? String.valueOf(mTvSalary.getTag()) : null
                , mBtnSurveyFile.isSelected() ? "1" : "0"
                , mBtnSurveyFile.isSelected() ? mFileUrl : null
        );

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectSaveAndNext(boolean goNext, String idx) {
        // The poll index from the server reply is handed back to the calling activity.
        Intent intent = new Intent();
        intent.putExtra("poll_idx", idx);

        // 5102: save and continue, 5101: save only
        if (goNext) {
            getActivity().setResult(TNConstants.Result.RES_NEXT, intent);
        } else {
            getActivity().setResult(TNConstants.Result.RES_OK, intent);
        }
        // Finishing here delivers the result set just above to the caller.
        getActivity().finish();
    }

    private void requestFileUpload() {
        // Nothing is sent when no path has been picked.
        if (mFilePath.size() == 0) {
            return;
        }

        ResImageUpload resource = new ResImageUpload();
        // Only the first path is uploaded; with mFileCnt at 1 the picker allows no more than one.
        resource.setParameter(mFilePath.get(0));

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /************************************************************************************************************************
     * 통신 관련 이벤트
     ************************************************************************************************************************/

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int index, String responseData) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        // Only the first resource is inspected, and its class decides which reply this is. Each
        // branch is a separate if, so a reply matching no class does nothing.
        if (resource[0] instanceof ResCountryCity) {
            JSONObject json = ((ResCountryCity) resource[0]).getParseData();
            // The city reply rebuilds mCountry's city list from data_array. All three levels are
            // cleared because earlier codes need not match the new list.
            mCountry.setCity(JSONParser.getArray(json, "data_array"));

            resetCity();
            resetRegion();
            resetTown();
        }

        if (resource[0] instanceof ResCountryRegion) {
            JSONObject json = ((ResCountryRegion) resource[0]).getParseData();
            // Clearing after the reply, as well as before the request, keeps the region and town
            // tags in step with the list just stored.
            mCountry.setRegion(JSONParser.getArray(json, "data_array"));

            resetRegion();
            resetTown();
        }

        if (resource[0] instanceof ResCountryTown) {
            JSONObject json = ((ResCountryTown) resource[0]).getParseData();
            mCountry.setTown(JSONParser.getArray(json, "data_array"));

            resetTown();
        }

        if (resource[0] instanceof ResMakeNewV2) {
            ResMakeNewV2 res = (ResMakeNewV2) resource[0];

            JSONObject json = res.getParseData();

            boolean goNext = false;
            // A missing or non-Boolean tag falls back to save-only, which gives the RES_OK result.
            if (res.getTag() != null && res.getTag() instanceof Boolean) {
                goNext = (boolean) res.getTag();
            }
            selectSaveAndNext(goNext, JSONParser.getString(json, "poll_idx"));
        }

        if (resource[0] instanceof ResImageUpload) {
            ResImageUpload res = (ResImageUpload) resource[0];
            JSONObject json = res.getParseData();

            // The path returned by the server becomes the file url that requestSave sends, and its
            // last segment is shown as the label.
            mFileUrl = JSONParser.getString(json, "file_path");
            initFileData();
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int index, String responseData) {

    }

    /************************************************************************************************************************
     * 백버튼
     ************************************************************************************************************************/

    @Override
    public void onBack() {
        // Finishes without setting a result, so the caller gets the default canceled result.
        getActivity().finish();
    }

    /************************************************************************************************************************
     * 인텐트 결과값
     ************************************************************************************************************************/

    private ArrayList<String> mFilePath = new ArrayList<>();
    /**
     * Both the picker's maximum selection and the exact count onActivityResult requires before it
     * uploads.
     */
    private int mFileCnt = 1;

    /**
     * Server path of the uploaded file, or null when there is none. The upload reply sets it, the
     * delete menu item clears it, and checkValid requires it in file mode.
     */
    private String mFileUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TNConstants.Request.REQ_PERMISSION: // permission screen
                // Only a permission screen that returns RESULT_OK reopens the file menu; any other
                // result does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    selectFile();
                }
                break;
            case FilePickerConst.REQUEST_CODE_PHOTO: // photo picker
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Each pick replaces the earlier list instead of adding to it, so the upload
                    // always uses the latest choice.
                    mFilePath.clear();
                    mFilePath.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_PHOTOS));
                    SLog.LogD("file path : " + mFilePath.toString());

                    // The upload starts only when exactly mFileCnt paths come back; with the
                    // default of 1, an empty selection uploads nothing.
                    if (mFilePath.size() == mFileCnt) {
                        requestFileUpload();
                    }
                }
                break;
            case FilePickerConst.REQUEST_CODE_DOC: // document picker
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mFilePath.clear();
                    mFilePath.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
                    SLog.LogD("file path : " + mFilePath.toString());

                    if (mFilePath.size() == mFileCnt) {
                        requestFileUpload();
                    }
                }
                break;
        }
    }

    /************************************************************************************************************************
     * EditText 이벤트
     ************************************************************************************************************************/

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // calcPrice reads all three fields itself and ignores the changed text, so an edit in any
        // of them gives the same result.
        calcPrice();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void calcPrice() {
        String cntTxt = mEdCnt.getText().toString();
        String objTxt = mEdObjectCnt.getText().toString();
        String subTxt = mEdSubjectCnt.getText().toString();

        // Empty text, non-numeric text and numbers beyond int range all end up as 0.
        int cnt = 0;
        int cnt1 = 0;
        int cnt2 = 0;

        try {
            cnt = Integer.parseInt(cntTxt);
        } catch (NumberFormatException nfe) {
            cnt = 0;
        }

        try {
            cnt1 = Integer.parseInt(objTxt);
        } catch (NumberFormatException nfe) {
            cnt1 = 0;
        }

        try {
            cnt2 = Integer.parseInt(subTxt);
        } catch (NumberFormatException nfe) {
            cnt2 = 0;
        }

        // The total question count picks a per-respondent unit from fixed tiers.
        int totalCnt = cnt1 + cnt2;
        int unit;
        // The ten tiers run from 170 to 1700 in steps of 170, for example 6 questions give 340 and
        // 30 give 1700. A total below 1 or above 30 gives unit 0, so the price is 0 apart from the
        // file fee.
        if (totalCnt >= 1 && totalCnt <= 4) {
            unit = 170;
        } else if (totalCnt >= 5 && totalCnt <= 7) {
            unit = 340;
        } else if (totalCnt >= 8 && totalCnt <= 9) {
            unit = 510;
        } else if (totalCnt >= 10 && totalCnt <= 13) {
            unit = 680;
        } else if (totalCnt >= 14 && totalCnt <= 16) {
            unit = 850;
        } else if (totalCnt >= 17 && totalCnt <= 19) {
            unit = 1020;
        } else if (totalCnt >= 20 && totalCnt <= 22) {
            unit = 1190;
        } else if (totalCnt >= 23 && totalCnt <= 25) {
            unit = 1360;
        } else if (totalCnt >= 26 && totalCnt <= 28) {
            unit = 1530;
        } else if (totalCnt >= 29 && totalCnt <= 30) {
            unit = 1700;
        } else {
            unit = 0;
        }

        // For example, 6 questions and 100 respondents give 340 × 100 = 34000. The product is int
        // arithmetic, so it wraps once unit × cnt passes Integer.MAX_VALUE, such as above 1263225
        // respondents at unit 1700.
        int price = unit * cnt;
        if (mBtnSurveyFile.isSelected()) {
            // File mode adds a flat 100000, so the example above shows 134000 there; with unit 0,
            // file mode shows 100000 alone.
            price += 100000;
        }
        mTvPrice.setText(TNUtils.valueToMoney(price));
    }

    /************************************************************************************************************************
     * 기타
     ************************************************************************************************************************/

    private CountryInfo mCountry;

    /**
     * Format for the date label; like sdf_web it uses the device's default locale and time zone.
     */
    private SimpleDateFormat sdf_field = new SimpleDateFormat("yyyy년 M월 d일 HH:mm:ss");
    /**
     * Format of the tag value that is sent to the server and parsed back in selectDate; both
     * formats are applied to the same Date, so they agree.
     */
    private SimpleDateFormat sdf_web = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Guards the one-time scroll hint; it is never set back to true.
     */
    private boolean showInfo = true;
}

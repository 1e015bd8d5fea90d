/*
 * Loads the signed-in member's profile from the server, shows it in an editable form, and sends
 * the edited values back. On start, refreshData requests the stored profile and
 * onHttpNetSuccessEvent fills the fields. Each selectable field keeps its server code in the
 * view's tag or in a request field, and shows a readable name as its text. The popups and dialogs
 * opened from onClick update both the text and the stored code. selectConfirm reads those codes,
 * plus the "bank name, newline, account number" text of the account field, into an edit request.
 * Both requests run through TNHttpMultiPartTask with this fragment as listener, and the success
 * callback tells them apart by resource type.
 */
package ralnonix.surveybilly.main.profile.edit;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.dialog.AccountDialog;
import ralnonix.surveybilly.dialog.AddressDialog;
import ralnonix.surveybilly.dialog.ChangePwDialog;
import ralnonix.surveybilly.dialog.TelVerifyDialog;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMyProfileEdit;
import ralnonix.surveybilly.network.http.resource.data.ResMyProfileView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener {

    /**
     * Fully qualified class name, so the tag differs from that of every other fragment class.
     */
    public static final String FRAGMENT_TAG = EditProfileFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private NestedScrollView mScrollView;

    private AppCompatEditText mEdName;
    private AppCompatTextView mTvMail;
    private AppCompatTextView mTvPasswd;
    private AppCompatTextView mTvGender;
    private AppCompatTextView mTvBirth;
    private AppCompatTextView mTvPhone;
    private AppCompatTextView mTvRegion;
    private AppCompatTextView mTvJob;
    private AppCompatTextView mTvMarry;
    private AppCompatTextView mTvReligion;
    private AppCompatTextView mTvSchool;
    private AppCompatTextView mTvPolicy;
    private AppCompatTextView mTvSalary;
    private AppCompatTextView mTvAccount;

    private AppCompatButton mBtnConfirm;

    /**
     * Display pattern for the birth field. For example, 1990-03-05 is shown as "1990년 3월 5일", with
     * no zero padding on month or day.
     */
    private SimpleDateFormat sdf_field = new SimpleDateFormat("yyyy년 M월 d일");
    /**
     * Pattern for the birth value kept in the birth field's tag, matching the form in which
     * member_birth is read from the server.
     */
    private SimpleDateFormat sdf_web = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Region codes, first filled from the loaded profile and replaced when the address dialog
     * reports success; selectConfirm sends them as they stand.
     */
    private String requestCityCode;
    private String requestRegionCode;
    private String requestTownCode;

    /**
     * Filled only by the account dialog. selectConfirm sends requestBankOwner but takes the bank
     * name and number from the account field's text.
     */
    private String requestBankNumber;
    private String requestBankName;
    private String requestBankOwner;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_profile_edit;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Without this, the fragment would not receive onOptionsItemSelected, so the toolbar's up
        // arrow would do nothing here.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initLayout(View view) {
        // 액션바 쪽
        mToolbar = (Toolbar)view.findViewById(R.id.toolbar);

        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        // The toolbar must be installed as the support action bar first, or getSupportActionBar
        // would not return the bar for this toolbar.
        mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();

        if(mActionBar != null) {
            // Shows the up arrow, whose clicks arrive as android.R.id.home in
            // onOptionsItemSelected.
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 나머지 본문 쪽
        mScrollView = (NestedScrollView)view.findViewById(R.id.scroll_view);

        mEdName = (AppCompatEditText)view.findViewById(R.id.ed_name);
        // The name is read-only, but its text is still sent on confirm and passed to the account
        // dialog as the default owner.
        mEdName.setEnabled(false);

        mTvMail = (AppCompatTextView)view.findViewById(R.id.tv_email);

        mTvPasswd = (AppCompatTextView)view.findViewById(R.id.tv_passwd);
        mTvPasswd.setOnClickListener(this);

        mTvGender = (AppCompatTextView)view.findViewById(R.id.tv_gender);
        // Gender and birth are disabled and get no click listener, so the loaded values are shown
        // but cannot be changed from this screen.
        mTvGender.setEnabled(false);

        mTvBirth = (AppCompatTextView)view.findViewById(R.id.tv_birth);
        mTvBirth.setEnabled(false);

        mTvPhone = (AppCompatTextView)view.findViewById(R.id.tv_phone);
        // The watcher reformats the number each time the text is set, so selectConfirm sends the
        // text in whatever format the watcher produced.
        mTvPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mTvPhone.setOnClickListener(this);

        mTvRegion = (AppCompatTextView)view.findViewById(R.id.tv_region);
        mTvRegion.setOnClickListener(this);

        mTvJob = (AppCompatTextView)view.findViewById(R.id.tv_job);
        mTvJob.setOnClickListener(this);

        mTvMarry = (AppCompatTextView)view.findViewById(R.id.tv_marry);
        mTvMarry.setOnClickListener(this);

        mTvReligion = (AppCompatTextView)view.findViewById(R.id.tv_religion);
        mTvReligion.setOnClickListener(this);

        mTvSchool = (AppCompatTextView)view.findViewById(R.id.tv_school);
        mTvSchool.setOnClickListener(this);

        mTvPolicy = (AppCompatTextView)view.findViewById(R.id.tv_policy);
        mTvPolicy.setOnClickListener(this);

        mTvSalary = (AppCompatTextView)view.findViewById(R.id.tv_salary);
        mTvSalary.setOnClickListener(this);

        mTvAccount = (AppCompatTextView)view.findViewById(R.id.tv_account);
        mTvAccount.setOnClickListener(this);

        mBtnConfirm = (AppCompatButton)view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Runs the profile load that fills every field and request code before the user edits
        // anything.
        refreshData();
    }

    /**
     * 기본적인 화면 데이터들 받아오는 곳
     */
    private void refreshData(){
        // The view request is keyed only by the current member index from UserInfo.
        ResMyProfileView request_my_profile = new ResMyProfileView();
        request_my_profile.setParameter(UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // Runs off the main thread on the shared pool, and the result comes back through this
        // fragment's onHttpNet callbacks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request_my_profile);
    }

    /**
     * 메뉴 클릭 콜백
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                // Up closes the whole host activity rather than popping a fragment back stack.
                getActivity().finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable field, and the view id picks the handler.
        switch(v.getId()) {
            case R.id.tv_passwd: selectPasswd(v); break;
            case R.id.tv_gender: selectGender(v); break;
            case R.id.tv_birth: selectBirth(v); break;
            case R.id.tv_phone: selectPhone(v); break;
            case R.id.tv_region: selectRegion(v); break;
            case R.id.tv_job: selectJob(v); break;
            case R.id.tv_marry: selectMarry(v); break;
            case R.id.tv_religion: selectReligion(v); break;
            case R.id.tv_school: selectSchool(v); break;
            case R.id.tv_policy: selectPolicy(v); break;
            case R.id.tv_salary: selectSalary(v); break;
            case R.id.tv_account: selectAccount(); break;
            case R.id.btn_confirm: selectConfirm(); break;
        }
    }

    /**
     * 패스워드 변경 다이얼로그
     */
    private void selectPasswd(View tv){
        ChangePwDialog dialog = new ChangePwDialog();
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... obj) {
                // The dialog reports its outcome as a Boolean first element, which this cast
                // unboxes.
                boolean result = (boolean)obj[0];

            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * 성별 선택 팝업
     */
    private void selectGender(View tv){
        // The popup is anchored to the tapped field and aligned to its end edge.
        PopupMenu popupMenu = new PopupMenu(getActivity(), tv, Gravity.END);
        ArrayList<String> gender_list = CommonInfo.getInstance().getGenderList();
        for(int i = 0; i < gender_list.size(); i++){
            // All items share item id 0, and the order is set to the list index, so the click
            // handler identifies the choice by its order.
            popupMenu.getMenu().add(0, 0, i, gender_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The order is the item's index in the gender list, which getGenderCode maps to
                // the server code; for example, the third entry has order 2.
                int code_num = menuItem.getOrder();
                String gender_code = CommonInfo.getInstance().getGenderCode(code_num);

                // The tag carries the code sent to the server, and the text carries the name
                // looked up from that same code.
                mTvGender.setTag(gender_code);
                mTvGender.setText(CommonInfo.getInstance().getGenderName(gender_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 생년월일 선택 다이얼로그
     */
    private void selectBirth(View tv){
        final Calendar now = Calendar.getInstance();

        // The tag holds a yyyy-MM-dd string, so the picker opens at the stored birth date when one
        // was loaded.
        if(mTvBirth.getTag() != null){
            String date_str = String.valueOf(mTvBirth.getTag());
            try {
                Date date = sdf_web.parse(date_str);
                now.setTimeInMillis(date.getTime());
            } catch (ParseException e) {
                // If parsing fails, the calendar keeps the current date, and the picker opens at
                // today.
                e.printStackTrace();
            }
        }

        int mYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March is 2; the picker takes and returns the same
        // zero-based month.
        int mMonth = now.get(Calendar.MONTH);
        int mDay = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // The existing Calendar is reused, so the fields not set here, such as the time of
                // day, keep their earlier values. This does not affect the formatted date.
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, monthOfYear);
                now.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Date convert_date = new Date();
                convert_date.setTime(now.getTimeInMillis());

                // For example, year 1990, monthOfYear 2 and dayOfMonth 5 give the text "1990년 3월
                // 5일" and the tag "1990-03-05".
                mTvBirth.setText(sdf_field.format(convert_date));
                mTvBirth.setTag(sdf_web.format(convert_date));
            }
        }, mYear, mMonth, mDay);

        // Shown through the activity's platform fragment manager, unlike the other dialogs here,
        // which use the fragment's own manager.
        dpd.show(getActivity().getFragmentManager(), "dialog_birth");
    }

    /**
     * 전화번호 인증 다이얼로그
     */
    private void selectPhone(View v){
        TelVerifyDialog dialog = new TelVerifyDialog();
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... obj) {
                boolean result = false;
                // A missing or non-Boolean first element counts as failure, so the field keeps its
                // old number.
                if(obj.length > 0){
                    if(obj[0] instanceof Boolean){
                        result = (boolean)obj[0];
                    }
                }

                if(result){
                    // On success, the second element is the verified number, and it becomes the
                    // text that selectConfirm later sends.
                    String phone = String.valueOf(obj[1]);
                    mTvPhone.setText(phone);
                }
            }
        });

        dialog.show(getFragmentManager(), "dialog_tel_verify");
    }

    /**
     * 지역 선택 다이얼로그
     */
    private void selectRegion(View v){
        AddressDialog dialog = new AddressDialog();
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... obj) {
                boolean result = false;
                if(obj.length > 0){
                    if(obj[0] instanceof Boolean){
                        result = (boolean)obj[0];
                    }
                }

                if(result){
                    // On success, the dialog gives the display name and then the city, region and
                    // town codes, in that order; those codes replace the ones loaded from the
                    // profile.
                    String address_name = String.valueOf(obj[1]);
                    requestCityCode = String.valueOf(obj[2]);
                    requestRegionCode = String.valueOf(obj[3]);
                    requestTownCode = String.valueOf(obj[4]);
                    mTvRegion.setText(address_name);
                }
            }
        });

        dialog.show(getFragmentManager(), "dialog_address");
    }

    /**
     * 직업 선택
     */
    private void selectJob(View v){
        // Follows the same order-as-index pattern as the gender popup, with the job list and job
        // codes.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        ArrayList<String> job_list = CommonInfo.getInstance().getJobList();
        for(int i = 0; i < job_list.size(); i++){
            popupMenu.getMenu().add(0, 0, i, job_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The order maps to the job code through getJobCode, and the same code fills the
                // tag and, through getJobName, the text.
                int code_num = menuItem.getOrder();
                String job_code = CommonInfo.getInstance().getJobCode(code_num);

                mTvJob.setTag(job_code);
                mTvJob.setText(CommonInfo.getInstance().getJobName(job_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 결혼 여부 선택
     */
    private void selectMarry(View v){
        // Follows the same order-as-index pattern, with the marriage list; the chosen code goes
        // into the tag.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        ArrayList<String> marry_list = CommonInfo.getInstance().getMarryList();
        for(int i = 0; i < marry_list.size(); i++){
            popupMenu.getMenu().add(0, 0, i, marry_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int code_num = menuItem.getOrder();
                String marry_code = CommonInfo.getInstance().getMarryCode(code_num);

                mTvMarry.setTag(marry_code);
                mTvMarry.setText(CommonInfo.getInstance().getMarryName(marry_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 종교 선택
     */
    private void selectReligion(View v){
        // Follows the same order-as-index pattern, with the religion list; the chosen code goes
        // into the tag.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        ArrayList<String> religion_list = CommonInfo.getInstance().getReligionList();
        for(int i = 0; i < religion_list.size(); i++){
            popupMenu.getMenu().add(0, 0, i, religion_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int code_num = menuItem.getOrder();
                String religion_code = CommonInfo.getInstance().getReligionCode(code_num);

                mTvReligion.setTag(religion_code);
                mTvReligion.setText(CommonInfo.getInstance().getReligionName(religion_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 학력 선택
     */
    private void selectSchool(View v){
        // Follows the same order-as-index pattern, with the school list; the chosen code goes into
        // the tag.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        ArrayList<String> school_list = CommonInfo.getInstance().getSchoolList();
        for(int i = 0; i < school_list.size(); i++){
            popupMenu.getMenu().add(0, 0, i, school_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int code_num = menuItem.getOrder();
                String schoool_code = CommonInfo.getInstance().getSchoolCode(code_num);

                mTvSchool.setTag(schoool_code);
                mTvSchool.setText(CommonInfo.getInstance().getSchoolName(schoool_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 관련 정책 선택
     */
    private void selectPolicy(View v){
        // Follows the same order-as-index pattern, with the policy list; the chosen code goes into
        // the tag.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        ArrayList<String> policy_list = CommonInfo.getInstance().getPolicyList();
        for(int i = 0; i < policy_list.size(); i++){
            popupMenu.getMenu().add(0, 0, i, policy_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int code_num = menuItem.getOrder();
                String policy_code = CommonInfo.getInstance().getPolicyCode(code_num);

                mTvPolicy.setTag(policy_code);
                mTvPolicy.setText(CommonInfo.getInstance().getPolicyName(policy_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 소득 범위 선택
     */
    private void selectSalary(View v){
        // Follows the same order-as-index pattern, with the salary list; the chosen code goes into
        // the tag.
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        ArrayList<String> salary_list = CommonInfo.getInstance().getSalaryList();
        for(int i = 0; i < salary_list.size(); i++){
            popupMenu.getMenu().add(0, 0, i, salary_list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int code_num = menuItem.getOrder();
                String salary_code = CommonInfo.getInstance().getSalaryCode(code_num);

                mTvSalary.setTag(salary_code);
                mTvSalary.setText(CommonInfo.getInstance().getSalaryName(salary_code));

                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 계좌번호 입력 다이얼로그
     */
    private void selectAccount(){
        Bundle bundle = new Bundle();
        // The current member name is passed in under "bank_owner" as the dialog's starting owner.
        bundle.putString("bank_owner", mEdName.getText().toString());
        AccountDialog dialog = new AccountDialog();
        dialog.setArguments(bundle);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... obj) {
                // The result order is account number, bank name and owner, and each element is
                // cast straight to String.
                requestBankNumber = (String)obj[0];
                requestBankName = (String)obj[1];
                requestBankOwner = (String)obj[2];

                // The field text becomes "name, newline, number". selectConfirm relies on this
                // layout to split the two parts back out.
                mTvAccount.setText(requestBankName + "\n" + requestBankNumber);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * 수정 선택
     */
    private void selectConfirm(){
        // Without a newline in the account text, the bank name and number cannot be separated, so
        // no request is sent.
        if(mTvAccount.getText().toString().indexOf("\n") < 0) return;
        ResMyProfileEdit request_profile_edit = new ResMyProfileEdit();
        // Each coded field is sent as String.valueOf of its tag, so an unset tag is sent as the
        // text "null". The last two values split the account text at its first newline:
        // "Bank\n123-45" gives "Bank" as the name and "123-45" as the number.
        request_profile_edit.setParameter(
                UserInfo.getInstance().getMemberIdx(),
                mEdName.getText().toString(),
                mTvPhone.getText().toString(),
                String.valueOf(mTvJob.getTag()),
                String.valueOf(mTvMarry.getTag()),
                String.valueOf(mTvReligion.getTag()),
                String.valueOf(mTvSchool.getTag()),
                String.valueOf(mTvPolicy.getTag()),
                String.valueOf(mTvSalary.getTag()),
                requestCityCode,
                requestRegionCode,
                requestTownCode,
                "Y",
                requestBankOwner,
                mTvAccount.getText().toString().substring(0, mTvAccount.getText().toString().indexOf("\n")),
                mTvAccount.getText().toString().substring(mTvAccount.getText().toString().indexOf("\n") + 1)
        );

        // This task also calls back into this fragment, where the ResMyProfileEdit type marks it
        // as the edit response.
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request_profile_edit);
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int i, String s) {

    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int i, String s) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        // 회원 정보 가져오는 곳
        if(resource[0] instanceof ResMyProfileView){
            // Both requests share this listener, so the type of the first resource decides whether
            // this is the profile load or the edit response.
            JSONObject object = ((ResMyProfileView)resource[0]).getParseData();
            // 이름
            mEdName.setText(JSONParser.getString(object, "member_name"));

            // 이메일
            mTvMail.setText(JSONParser.getString(object, "member_email"));

            // 성별
            if(JSONParser.getInt(object, "member_gender", 0) == 0){
                // A gender value of 0, which is also the default when the key is missing, shows
                // the first label; any other value shows the second.
                mTvGender.setText("남자");
            }else {
                mTvGender.setText("여자");
            }
            // The gender tag stores the raw number as an Integer, not a code string from
            // CommonInfo.
            mTvGender.setTag(JSONParser.getInt(object, "member_gender", 0));

            // 생년월일
            mTvBirth.setText(JSONParser.getStringDateFormat(object, "yyyy-MM-dd", "member_birth", "yyyy년 M월 d일"));
            // The tag keeps the server's yyyy-MM-dd string, which selectBirth parses with sdf_web.
            mTvBirth.setTag(JSONParser.getString(object, "member_birth"));

            // 전화번호
            mTvPhone.setText(JSONParser.getString(object, "member_tel"));

            // 지역
            String city_name = JSONParser.getString(object, "city_name");
            // The three names are joined with slashes for display, and their codes are kept for
            // the edit request.
            String region_name = JSONParser.getString(object, "region_name");
            String town_name = JSONParser.getString(object, "town_name");
            mTvRegion.setText(city_name + "/" + region_name + "/" + town_name);
            // Keeping these codes lets a confirm without opening the address dialog send back the
            // same region.
            requestCityCode = JSONParser.getString(object, "city_cd");
            requestRegionCode = JSONParser.getString(object, "region_cd");
            requestTownCode = JSONParser.getString(object, "town_cd");

            // 직업
            String job_code = JSONParser.getString(object, "member_job");
            // The name is looked up from the code through CommonInfo, and the code stays in the
            // tag for selectConfirm. The same pattern follows for marriage, religion, school,
            // policy and salary.
            mTvJob.setText(CommonInfo.getInstance().getJobName(job_code));
            mTvJob.setTag(job_code);

            // 결혼 여부
            String marry_code = JSONParser.getString(object, "member_marry");
            mTvMarry.setText(CommonInfo.getInstance().getMarryName(marry_code));
            mTvMarry.setTag(marry_code);

            // 종교
            String religion_code = JSONParser.getString(object, "member_religion");
            mTvReligion.setText(CommonInfo.getInstance().getReligionName(religion_code));
            mTvReligion.setTag(religion_code);

            // 학력
            String school_code = JSONParser.getString(object, "member_school");
            mTvSchool.setText(CommonInfo.getInstance().getSchoolName(school_code));
            mTvSchool.setTag(school_code);

            // 관련 정책
            String policy_code = JSONParser.getString(object, "member_policy");
            mTvPolicy.setText(CommonInfo.getInstance().getPolicyName(policy_code));
            mTvPolicy.setTag(policy_code);

            // 소득 범위
            String salary_code = JSONParser.getString(object, "member_salary");
            mTvSalary.setText(CommonInfo.getInstance().getSalaryName(salary_code));
            mTvSalary.setTag(salary_code);

            // 계좌 정보
            mTvAccount.setText(JSONParser.getString(object, "bank_name") + "\n" + JSONParser.getString(object, "bank_account"));
            // Kept like the region codes, so a confirm without opening the account dialog sends the stored owner.
            requestBankOwner = JSONParser.getString(object, "bank_owner");
        }

        // 회원 정보 업데이트 하는 곳
        if(resource[0] instanceof ResMyProfileEdit){
            // Only a confirmation toast is shown; the fields already hold the values that were
            // sent.
            showToast("수정 되었습니다.");
        }
    }
}

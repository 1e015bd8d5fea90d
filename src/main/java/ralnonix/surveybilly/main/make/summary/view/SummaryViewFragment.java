/*
 * Shows a read-only summary of one poll: its title, contents, counts, end date and the respondent
 * filters it targets, such as gender, age range, job, location, marriage, religion, school, policy
 * and salary. initRequest first resets every filter label to the placeholder "상관없음", then sends
 * one HTTP task carrying both the city list and the poll detail. onHttpNetSuccessEvent picks a
 * branch by the type of the first resource. The city branch fills the labels and starts a region
 * request for the poll's city, and the region result in turn starts a town request. Each filter
 * label shows a name as its text and keeps the raw code as its tag, where a null tag means no
 * restriction.
 */
package ralnonix.surveybilly.main.make.summary.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.CountryInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.network.http.resource.data.ResMakeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SummaryViewFragment extends BaseFragment
        implements BaseAppCompatActivity.onKeyBackPressedListener,
        TNHttpMultiPartTask.onHttpNetResultListener {
    /**
     * The fully qualified class name, which serves as a tag string that is unique to this fragment
     * class.
     */
    public static final String FRAGMENT_TAG = SummaryViewFragment.class.getName();
    // 클래스 멤버변수

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private NestedScrollView mScrollView;
    private AppCompatTextView mEdTitle;
    private AppCompatTextView mEdContents;
    private LinearLayout mLayoutPg0;
    private AppCompatTextView mEdCnt;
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
    private LinearLayout mLayoutPg1;
    private AppCompatTextView mEdObjectCnt;
    private AppCompatTextView mEdSubjectCnt;

    /**
     * The poll index read from the "poll_idx" argument. It stays null when the fragment has no
     * arguments, and it is sent with the member index in the poll detail request.
     */
    private String mPollIdx;

    /**
     * Pattern of the server's date strings, with zero-padded month and day and a 24-hour clock.
     */
    private static final String INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Display pattern: M and d print without zero padding, while HH keeps a two-digit 24-hour
     * hour.
     */
    private static final String OUTPUT_FORMAT = "yyyy년 M월 d일 HH:mm:ss";
    private SimpleDateFormat sdf_field = new SimpleDateFormat(OUTPUT_FORMAT);
    /**
     * Used to parse the server end date and format it back, so the date label's tag holds the end
     * date normalized to INPUT_FORMAT.
     */
    private SimpleDateFormat sdf_web = new SimpleDateFormat(INPUT_FORMAT);

    /**
     * Holds the city, region and town lists. Each list is filled by its own response, and the init
     * methods look up names by code in it; initRequest replaces it with a fresh instance.
     */
    private CountryInfo mCountry;
    /**
     * Parsed poll detail. It stays null until the combined response arrives, and initData,
     * initCity, initRegion and initTown all return early while it is null.
     */
    private JSONObject mObjMakeView;
    // override method

    @Override
    protected void BundleData(Bundle bundle) {
        // Needed so the toolbar's home item reaches onOptionsItemSelected; the next line also
        // routes the hardware back key to onBack.
        setHasOptionsMenu(true);

        ((BaseAppCompatActivity) this.getActivity()).setOnKeyBackPressedListener(this);

        // Without arguments mPollIdx stays null, and the detail request is then sent with a null
        // poll index.
        if(getArguments() != null) {
            mPollIdx                = getArguments().getString("poll_idx");
        }
    }

    @Override
    protected void initLayout(View view) {
        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // read, so that the bar returned belongs to this toolbar.
        mToolbar            = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) this.getActivity()).setSupportActionBar(mToolbar);
        mActionBar          = ((BaseAppCompatActivity) this.getActivity()).getSupportActionBar();
        if(mActionBar      != null) {
            // Shows the up arrow, whose clicks arrive as android.R.id.home.
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Binds every summary view. Filter labels are filled only by initData and the country init
        // methods, never by user input here.
        mScrollView         = (NestedScrollView) view.findViewById(R.id.scroll_view);
        mEdTitle            = (AppCompatTextView) view.findViewById(R.id.ed_title);
        mEdContents         = (AppCompatTextView) view.findViewById(R.id.ed_contents);
        mLayoutPg0          = (LinearLayout) view.findViewById(R.id.layout_pg_0);
        mEdCnt              = (AppCompatTextView) view.findViewById(R.id.ed_cnt);
        mBtnDate            = (LinearLayout) view.findViewById(R.id.btn_date);
        mTvDate             = (AppCompatTextView) view.findViewById(R.id.tv_date);
        mBtnGender          = (LinearLayout) view.findViewById(R.id.btn_gender);
        mTvGender           = (AppCompatTextView) view.findViewById(R.id.tv_gender);
        mBtnAgeStart        = (LinearLayout) view.findViewById(R.id.btn_age_start);
        mTvAgeStart         = (AppCompatTextView) view.findViewById(R.id.tv_age_start);
        mBtnAgeEnd          = (LinearLayout) view.findViewById(R.id.btn_age_end);
        mTvAgeEnd           = (AppCompatTextView) view.findViewById(R.id.tv_age_end);
        mBtnJob             = (LinearLayout) view.findViewById(R.id.btn_job);
        mTvJob              = (AppCompatTextView) view.findViewById(R.id.tv_job);
        mBtnCity            = (LinearLayout) view.findViewById(R.id.btn_city);
        mTvCity             = (AppCompatTextView) view.findViewById(R.id.tv_city);
        mBtnRegion          = (LinearLayout) view.findViewById(R.id.btn_region);
        mTvRegion           = (AppCompatTextView) view.findViewById(R.id.tv_region);
        mBtnTown            = (LinearLayout) view.findViewById(R.id.btn_town);
        mTvTown             = (AppCompatTextView) view.findViewById(R.id.tv_town);
        mBtnAreaPropotion   = (LinearLayout) view.findViewById(R.id.btn_area_propotion);
        mBtnMarry           = (LinearLayout) view.findViewById(R.id.btn_marry);
        mTvMarry            = (AppCompatTextView) view.findViewById(R.id.tv_marry);
        mBtnReligion        = (LinearLayout) view.findViewById(R.id.btn_religion);
        mTvReligion         = (AppCompatTextView) view.findViewById(R.id.tv_religion);
        mBtnSchool          = (LinearLayout) view.findViewById(R.id.btn_school);
        mTvSchool           = (AppCompatTextView) view.findViewById(R.id.tv_school);
        mBtnPolicy          = (LinearLayout) view.findViewById(R.id.btn_policy);
        mTvPolicy           = (AppCompatTextView) view.findViewById(R.id.tv_policy);
        mBtnSalary          = (LinearLayout) view.findViewById(R.id.btn_salary);
        mTvSalary           = (AppCompatTextView) view.findViewById(R.id.tv_salary);
        mLayoutPg1          = (LinearLayout) view.findViewById(R.id.layout_pg_1);
        mEdObjectCnt        = (AppCompatTextView) view.findViewById(R.id.ed_object_cnt);
        mEdSubjectCnt       = (AppCompatTextView) view.findViewById(R.id.ed_subject_cnt);
    }

    @Override
    protected void initRequest() {
        // A new CountryInfo discards any lists held from an earlier call, so name lookups only see
        // data from the responses that follow.
        mCountry    = new CountryInfo();

        // Placeholders are set before any network call, so any filter whose lookup later fails, or
        // whose request never succeeds, keeps "상관없음" and a null tag.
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

        // This single request also fetches the poll detail, which sets off the whole chain of
        // label filling.
        requestCityList();
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_summary_view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes the host activity through onBack, and the item is still passed
        // on to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // 사용자정의 method

    private void resetGender() {
        // Every reset method follows this pattern: a null tag marks no restriction, and the shared
        // placeholder text replaces whatever name was shown.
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

    private void requestCityList() {
        // The city list goes first and the poll detail second in the same task, and
        // onHttpNetSuccessEvent reads resource[0] and resource[1] in that order.
        ResCountryCity resource = new ResCountryCity();
        resource.setParameter();

        ResMakeView resourceView = new ResMakeView();
        // The detail is requested for the current member from the UserInfo singleton together with
        // the poll index.
        resourceView.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        // The thread-pool executor lets this task run in parallel with the region and town tasks
        // instead of queuing behind them on AsyncTask's serial default.
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource, resourceView);
    }

    /**
     * Called only from initCity once the poll's city code is found; its single-resource result is
     * handled by the ResCountryRegion branch.
     */
    private void requestRegionList(String cityCd) {
        ResCountryRegion resource = new ResCountryRegion();
        resource.setParameter(cityCd);

        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * Called only from initRegion; its result reaches the ResCountryTown branch, which ends the
     * chain.
     */
    private void requestTownList(String regionCd) {
        ResCountryTown resource = new ResCountryTown();
        resource.setParameter(regionCd);

        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void initData() {
        if(mObjMakeView == null) return;

        // Title, contents and response count are copied as text with no lookup.
        String title = JSONParser.getString(mObjMakeView, "poll_title");
        String contents = JSONParser.getString(mObjMakeView, "poll_contents");
        String cnt = JSONParser.getString(mObjMakeView, "response_people_cnt");
        mEdTitle.setText(title);
        mEdContents.setText(contents);
        mEdCnt.setText(cnt);

        try {
            // The date is parsed first so that a malformed value throws before either the text or
            // the tag is set, leaving the date label as the layout had it.
            Date date = sdf_web.parse(JSONParser.getString(mObjMakeView, "poll_end_date"));
            mTvDate.setText(JSONParser.getStringDateFormat(mObjMakeView,
                    INPUT_FORMAT, "poll_end_date", OUTPUT_FORMAT));
            // Formatting the parsed Date with the same pattern stores a normalized string in the
            // tag, not the Date object.
            mTvDate.setTag(sdf_web.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A missing field falls back to -1, and its string form is looked up. The label changes
        // only when the lookup returns a name that is neither null nor the literal "null", so for
        // example an unknown code leaves the placeholder and a null tag.
        int gender = JSONParser.getInt(mObjMakeView, "member_gender", -1);
        String gender_name = CommonInfo.getInstance().getGenderName(String.valueOf(gender));
        if(gender_name != null && ! gender_name.equals("null")) {
            mTvGender.setText(gender_name);
            mTvGender.setTag(gender);
        }

        // The start age label gets the " 이상" suffix and the end age label gets " 이하". The tags
        // hold the Integer codes, not the display names.
        int age_start = JSONParser.getInt(mObjMakeView, "member_birth_s", -1);
        String age_start_name = CommonInfo.getInstance().getAgeName(String.valueOf(age_start));
        if(age_start_name != null && ! age_start_name.equals("null")) {
            mTvAgeStart.setText(age_start_name + " 이상");
            mTvAgeStart.setTag(age_start);
        }

        int age_end = JSONParser.getInt(mObjMakeView, "member_birth_e", -1);
        String age_end_name = CommonInfo.getInstance().getAgeName(String.valueOf(age_end));
        if(age_end_name != null && ! age_end_name.equals("null")) {
            mTvAgeEnd.setText(age_end_name + " 이하");
            mTvAgeEnd.setTag(age_end);
        }

        // Job and salary codes are read as strings and stored as String tags, while the other
        // filters store Integer tags.
        String job_cd = JSONParser.getString(mObjMakeView, "member_job");
        String job_name = CommonInfo.getInstance().getJobName(job_cd);
        if(job_name != null && ! job_name.equals("null")) {
            mTvJob.setText(job_name);
            mTvJob.setTag(job_cd);
        }

        int marry = JSONParser.getInt(mObjMakeView, "member_marry", -1);
        String marry_name = CommonInfo.getInstance().getMarryName(String.valueOf(marry));
        if(marry_name != null && ! marry_name.equals("null")) {
            mTvMarry.setText(marry_name);
            mTvMarry.setTag(marry);
        }

        int religion = JSONParser.getInt(mObjMakeView, "member_religion", -1);
        String religion_name = CommonInfo.getInstance().getReligionName(String.valueOf(religion));
        if(religion_name != null && ! religion_name.equals("null")) {
            mTvReligion.setText(religion_name);
            mTvReligion.setTag(religion);
        }

        int school = JSONParser.getInt(mObjMakeView, "member_school", -1);
        String school_name = CommonInfo.getInstance().getSchoolName(String.valueOf(school));
        if(school_name != null && ! school_name.equals("null")) {
            mTvSchool.setText(school_name);
            mTvSchool.setTag(school);
        }

        int policy = JSONParser.getInt(mObjMakeView, "member_policy", -1);
        String policy_name = CommonInfo.getInstance().getPolicyName(String.valueOf(policy));
        if(policy_name != null && ! policy_name.equals("null")) {
            mTvPolicy.setText(policy_name);
            mTvPolicy.setTag(policy);
        }

        String salary = JSONParser.getString(mObjMakeView, "member_salary");
        String salary_name = CommonInfo.getInstance().getSalaryName(String.valueOf(salary));
        if(salary_name != null && ! salary_name.equals("null")) {
            mTvSalary.setText(salary_name);
            mTvSalary.setTag(salary);
        }

        // Object and subject counts are shown as the raw server strings.
        mEdObjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_object_cnt"));
        mEdSubjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_subject_cnt"));
    }

    /**
     * Region and town are requested only after the city name resolves from the freshly loaded city
     * list; if the city_cd is unknown, the region and town labels keep their placeholders.
     */
    private void initCity() {
        if(mObjMakeView == null) return;
        String code = JSONParser.getString(mObjMakeView, "city_cd");
        String name = mCountry.getCityName(code);
        if(name != null && ! name.equals("null")) {
            mTvCity.setText(name);
            mTvCity.setTag(code);

            requestRegionList(code);
        }
    }
    /**
     * Runs after each region list arrives. A region_cd found in that list fills the label and
     * requests its towns.
     */
    private void initRegion() {
        if(mObjMakeView == null) return;
        String code = JSONParser.getString(mObjMakeView, "region_cd");
        String name = mCountry.getRegionName(code);
        if(name != null && ! name.equals("null")) {
            mTvRegion.setText(name);
            mTvRegion.setTag(code);

            requestTownList(code);
        }

    }
    /**
     * Last step of the chain: it fills the town label from the town list, and it makes no further
     * request.
     */
    private void initTown() {
        if(mObjMakeView == null) return;
        String code = JSONParser.getString(mObjMakeView, "town_cd");
        String name = mCountry.getTownName(code);
        if(name != null && ! name.equals("null")) {
            mTvTown.setText(name);
            mTvTown.setTag(code);
        }
    }

    // override method

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {

        // Branches on the type of the first resource, because the combined task and the region and
        // town tasks all report through this one callback.
        if(resource[0] instanceof ResCountryCity) {
            JSONObject obj_data = ((ResCountryCity) resource[0]).getParseData();
            mCountry.setCity(JSONParser.getArray(obj_data, "data_array"));
            // The city list was just replaced, so the city, region and town labels, which depend
            // on it, go back to the placeholder.
            resetCity();
            resetRegion();
            resetTown();

            // Only the combined request carries a second resource, so the region and town tasks
            // never reach this block.
            if(resource.length > 1) {
                if (resource[1] instanceof ResMakeView) {
                    mObjMakeView = ((ResMakeView) resource[1]).getParseData();
                    // initData runs before initCity so the scalar fields are filled first, and
                    // both read mObjMakeView, which must be set just above.
                    initData();

                    initCity();
                }
            }
        }

        if(resource[0] instanceof ResCountryRegion) {
            JSONObject obj_data = ((ResCountryRegion) resource[0]).getParseData();
            mCountry.setRegion(JSONParser.getArray(obj_data, "data_array"));
            // A new region list makes any shown region and town stale, so both are reset before
            // initRegion fills them again from the poll detail.
            resetRegion();
            resetTown();

            initRegion();
        }
        if(resource[0] instanceof ResCountryTown) {
            JSONObject obj_data = ((ResCountryTown) resource[0]).getParseData();
            mCountry.setTown(JSONParser.getArray(obj_data, "data_array"));
            // Only the town depends on the town list, so only it is reset before initTown.
            resetTown();

            initTown();
        }
    }

    /**
     * Failures are ignored here, so any labels not yet filled keep their placeholders.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int errorCode, String errorMsg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int debugCode, String errorMsg) {

    }

    /**
     * Back and the toolbar home arrow both finish the whole host activity rather than popping this
     * fragment.
     */
    @Override
    public void onBack() {
        getActivity().finish();
    }
}

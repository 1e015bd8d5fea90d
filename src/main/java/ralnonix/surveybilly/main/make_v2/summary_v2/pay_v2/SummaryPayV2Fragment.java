/*
 * Shows a read-only summary of a saved survey identified by a poll index, computes its displayed
 * price, and lets the user pay for it, request an emailed estimate or preview its questions. On
 * start, initRequest resets every targeting label to its default and sends one request carrying
 * both the city list and the survey detail. onHttpNetSuccessEvent dispatches on the type of the
 * first resource, fills the fields, then chains region and town requests so that each lookup table
 * in mCountry is loaded before its saved code is turned into a name. Each label keeps its selected
 * code in its view tag, and null there means no filter.
 */
package ralnonix.surveybilly.main.make_v2.summary_v2.pay_v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.CountryInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.dialog.CalcPriceDialog;
import ralnonix.surveybilly.main.make_v2.view_v2.QuestionViewV2Activity;
import ralnonix.surveybilly.main.profile.charge.ChargeActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.network.http.resource.data.ResEstimate;
import ralnonix.surveybilly.network.http.resource.data.ResMakePayV2;
import ralnonix.surveybilly.network.http.resource.data.ResMakeViewV2;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as its own back-key, HTTP result, click and text-change listener, so every callback from
 * the views and network tasks arrives in the methods of this class.
 */
public class SummaryPayV2Fragment extends BaseFragment implements BaseAppCompatActivity.onKeyBackPressedListener, TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener, TextWatcher
{
    public final static String FRAGMENT_TAG = SummaryPayV2Fragment.class.getName();

    private Toolbar mToolbar = null;
    private ActionBar mActionBar = null;

    /**
     * Read-only views filled from the survey detail by initData.
     */
    private AppCompatTextView mEdTitle = null;
    private AppCompatTextView mEdContents = null;

    /**
     * Response count view; because this fragment watches its text, any change, including the
     * setText in initData, reruns calcPrice.
     */
    private AppCompatTextView mEdCnt = null;
    /**
     * In each Btn/Tv pair below, the Tv text shows the readable name while its tag holds the raw
     * code from the server, or null after a reset.
     */
    private LinearLayout mBtnDate = null;
    private AppCompatTextView mTvDate = null;
    private LinearLayout mBtnGender = null;
    private AppCompatTextView mTvGender = null;

    private LinearLayout mBtnAgeStart = null;
    private AppCompatTextView mTvAgeStart = null;
    private LinearLayout mBtnAgeEnd = null;
    private AppCompatTextView mTvAgeEnd = null;

    private LinearLayout mBtnJob = null;
    private AppCompatTextView mTvJob = null;
    private LinearLayout mBtnCity = null;
    private AppCompatTextView mTvCity = null;
    private LinearLayout mBtnRegion = null;
    private AppCompatTextView mTvRegion = null;
    private LinearLayout mBtnTown = null;
    private AppCompatTextView mTvTown = null;
    private LinearLayout mBtnAreaPropotion = null;
    private LinearLayout mBtnMarry = null;
    private AppCompatTextView mTvMarry = null;
    private LinearLayout mBtnReligion = null;
    private AppCompatTextView mTvReligion = null;
    private LinearLayout mBtnSchool = null;
    private AppCompatTextView mTvSchool = null;
    private LinearLayout mBtnPolicy = null;
    private AppCompatTextView mTvPolicy = null;
    private LinearLayout mBtnSalary = null;
    private AppCompatTextView mTvSalary = null;

    /**
     * Planned object and subject question counts shown to the user; pricing instead reads the
     * poll_object_real_cnt and poll_subject_real_cnt fields.
     */
    private AppCompatTextView mEdObjectCnt = null;
    private AppCompatTextView mEdSubjectCnt = null;

    /**
     * Selection state of these two rows marks direct or file survey mode, and calcPrice reads
     * mBtnSurveyFile's state to decide on the file surcharge.
     */
    private LinearLayout mBtnSurveyDirect = null;
    private LinearLayout mBtnSurveyFile = null;

    private LinearLayout mBtnAddFile = null;
    private AppCompatTextView mTvAddFile = null;

    private AppCompatImageView mBtnInfo = null;
    private AppCompatTextView mTvPrice = null;
    private AppCompatButton mBtnQuestionView = null;
    private AppCompatButton mBtnPay = null;
    
    private AppCompatButton mBtnEstimate = null;

    private NestedScrollView mScrollView = null;

    private ArrayList<String> mFilePath = new ArrayList<>();
    private int mFileCnt = 1;

    /**
     * Taken from the poll_idx argument and sent with the detail, pay and estimate requests; stays
     * null when no arguments were given.
     */
    private String mPollIdx = null;
    /**
     * Set from reg_filedata only when reg_state is nonzero; initFileData shows its last path
     * segment.
     */
    private String mFileUrl = null;
    
    /**
     * Holds the city, region and town tables; each name lookup gives a result only after the
     * matching set call in onHttpNetSuccessEvent.
     */
    private CountryInfo mCountry;
    /**
     * Parsed survey detail; null until the first combined request succeeds, and read again by
     * calcPrice and selectInfo.
     */
    private JSONObject mObjMakeView = null;

    private boolean showInfo = true;

    private SimpleDateFormat sdf_field = new SimpleDateFormat(OUTPUT_FORMAT);
    /**
     * Parses poll_end_date and re-formats it for the date label's tag, using the default locale.
     */
    private SimpleDateFormat sdf_web = new SimpleDateFormat(INPUT_FORMAT);

    /**
     * Being compile-time constants, these are inlined into the instance initializers above even
     * though they appear later; the output layout puts year, month and day markers around an
     * unpadded month and day.
     */
    private static final String INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String OUTPUT_FORMAT = "yyyy년 M월 d일 HH:mm:ss";

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_question_summary_pay_v2;
    }

    /**
     * Registering as the back-key listener sends the hardware back key to onBack, and
     * setHasOptionsMenu lets the toolbar's up arrow reach onOptionsItemSelected.
     */
    @Override
    protected void BundleData(Bundle bundle)
    {
        setHasOptionsMenu(true);
        ((BaseAppCompatActivity) getActivity()).setOnKeyBackPressedListener(this);
        if (getArguments() != null)
        {
            mPollIdx = getArguments().getString("poll_idx");
        }
    }

    /**
     * Binds every view and installs the toolbar with an up arrow; only the info, question view,
     * pay and estimate controls get click listeners here, so the targeting rows are display only.
     */
    @Override
    protected void initLayout(View v)
    {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(true);

        mScrollView = (NestedScrollView) v.findViewById(R.id.scroll_view);

        mEdTitle = (AppCompatTextView) v.findViewById(R.id.ed_title);
        mEdContents = (AppCompatTextView) v.findViewById(R.id.ed_contents);

        mEdCnt = (AppCompatTextView) v.findViewById(R.id.ed_cnt);
        mEdCnt.addTextChangedListener(this);
        mBtnDate = (LinearLayout) v.findViewById(R.id.btn_date);
        mTvDate = (AppCompatTextView) v.findViewById(R.id.tv_date);
        mBtnGender = (LinearLayout) v.findViewById(R.id.btn_gender);
        mTvGender = (AppCompatTextView) v.findViewById(R.id.tv_gender);

        mBtnAgeStart = (LinearLayout) v.findViewById(R.id.btn_age_start);
        mTvAgeStart = (AppCompatTextView) v.findViewById(R.id.tv_age_start);
        mBtnAgeEnd = (LinearLayout) v.findViewById(R.id.btn_age_end);
        mTvAgeEnd = (AppCompatTextView) v.findViewById(R.id.tv_age_end);

        mBtnJob = (LinearLayout) v.findViewById(R.id.btn_job);
        mTvJob = (AppCompatTextView) v.findViewById(R.id.tv_job);
        mBtnCity = (LinearLayout) v.findViewById(R.id.btn_city);
        mTvCity = (AppCompatTextView) v.findViewById(R.id.tv_city);
        mBtnRegion = (LinearLayout) v.findViewById(R.id.btn_region);
        mTvRegion = (AppCompatTextView) v.findViewById(R.id.tv_region);
        mBtnTown = (LinearLayout) v.findViewById(R.id.btn_town);
        mTvTown = (AppCompatTextView) v.findViewById(R.id.tv_town);
        mBtnAreaPropotion = (LinearLayout) v.findViewById(R.id.btn_area_propotion);
        mBtnMarry = (LinearLayout) v.findViewById(R.id.btn_marry);
        mTvMarry = (AppCompatTextView) v.findViewById(R.id.tv_marry);
        mBtnReligion = (LinearLayout) v.findViewById(R.id.btn_religion);
        mTvReligion = (AppCompatTextView) v.findViewById(R.id.tv_religion);
        mBtnSchool = (LinearLayout) v.findViewById(R.id.btn_school);
        mTvSchool = (AppCompatTextView) v.findViewById(R.id.tv_school);
        mBtnPolicy = (LinearLayout) v.findViewById(R.id.btn_policy);
        mTvPolicy = (AppCompatTextView) v.findViewById(R.id.tv_policy);
        mBtnSalary = (LinearLayout) v.findViewById(R.id.btn_salary);
        mTvSalary = (AppCompatTextView) v.findViewById(R.id.tv_salary);


        mEdObjectCnt = (AppCompatTextView) v.findViewById(R.id.ed_object_cnt);
        mEdCnt.addTextChangedListener(this);
        mEdSubjectCnt = (AppCompatTextView) v.findViewById(R.id.ed_subject_cnt);
        mEdCnt.addTextChangedListener(this);

        mBtnSurveyDirect = (LinearLayout) v.findViewById(R.id.btn_survey_direct);
        mBtnSurveyFile = (LinearLayout) v.findViewById(R.id.btn_survey_file);
        mBtnAddFile = (LinearLayout) v.findViewById(R.id.btn_add_file);
        mTvAddFile = (AppCompatTextView) v.findViewById(R.id.tv_add_file);
        // marquee 효과를 위하여
        mTvAddFile.setSelected(true);

        mBtnInfo = (AppCompatImageView) v.findViewById(R.id.btn_price_info);
        mBtnInfo.setOnClickListener(this);
        mTvPrice = (AppCompatTextView) v.findViewById(R.id.tv_price);
        mBtnQuestionView = (AppCompatButton) v.findViewById(R.id.btn_question_vew);
        mBtnQuestionView.setOnClickListener(this);
        mBtnPay = (AppCompatButton) v.findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);
        mBtnEstimate = (AppCompatButton) v.findViewById(R.id.btn_estimate);
        mBtnEstimate.setOnClickListener(this);
    }

    /**
     * mCountry must exist before the city response arrives; direct mode is applied first so a
     * price is shown at once, and initData may switch to file mode once reg_state is known.
     */
    @Override
    protected void initRequest()
    {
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

        selectSurvey(false);

        requestCityList();
    }

    /**
     * The up arrow finishes the activity through onBack; the item is still handed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        if (i == android.R.id.home)
            onBack();

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows the text after the last slash, so "dir/sub/report.xlsx" gives "report.xlsx"; a value
     * without a slash is shown whole, and a trailing slash is ignored because split drops trailing
     * empty strings.
     */
    private void initFileData()
    {
        if(mFileUrl == null)
        {
            return;
        }

        String[] split = mFileUrl.split("/");
        String fileName = split[split.length-1];

        mTvAddFile.setText(fileName);
    }
    /**
     * Each reset method clears the tag to null, meaning no filter, and restores the shared default
     * label; the eleven below follow the same pattern.
     */
    private void resetGender()
    {
        mTvGender.setTag(null);
        mTvGender.setText("상관없음");
    }

    private void resetAgeStart()
    {
        mTvAgeStart.setTag(null);
        mTvAgeStart.setText("상관없음");
    }

    private void resetAgeEnd()
    {
        mTvAgeEnd.setTag(null);
        mTvAgeEnd.setText("상관없음");
    }

    private void resetJob()
    {
        mTvJob.setTag(null);
        mTvJob.setText("상관없음");
    }

    private void resetCity()
    {
        mTvCity.setTag(null);
        mTvCity.setText("상관없음");
    }

    private void resetRegion()
    {
        mTvRegion.setTag(null);
        mTvRegion.setText("상관없음");
    }

    private void resetTown()
    {
        mTvTown.setTag(null);
        mTvTown.setText("상관없음");
    }

    private void resetMarry()
    {
        mTvMarry.setTag(null);
        mTvMarry.setText("상관없음");
    }

    private void resetReligion()
    {
        mTvReligion.setTag(null);
        mTvReligion.setText("상관없음");
    }

    private void resetSchool()
    {
        mTvSchool.setTag(null);
        mTvSchool.setText("상관없음");
    }

    private void resetPolicy()
    {
        mTvPolicy.setTag(null);
        mTvPolicy.setText("상관없음");
    }

    private void resetSalary()
    {
        mTvSalary.setTag(null);
        mTvSalary.setText("상관없음");
    }


    /**
     * Only the four controls given this listener in initLayout reach here; any other id falls
     * through with no action.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_price_info:
                selectInfo();
                break;
            case R.id.btn_pay:
                selectPay();
                break;
            case R.id.btn_question_vew:
                selectQuestionView();
                break;
            case R.id.btn_estimate:
                selectEstimate();
                break;
        }
    }

    /**
     * Both resources travel in one task, and the success handler expects the city list at index 0
     * and the detail at index 1, so the detail is applied only after the city table is loaded.
     */
    private void requestCityList()
    {
        ResCountryCity city = new ResCountryCity();
        city.setParameter();

        ResMakeViewV2 pollView = new ResMakeViewV2();
        pollView.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, city, pollView);
    }

    /**
     * Called from initCity once the saved city code resolves; the reply is handled in the
     * ResCountryRegion branch of onHttpNetSuccessEvent.
     */
    private void requestRegionList(String cityCd)
    {
        ResCountryRegion region = new ResCountryRegion();
        region.setParameter(cityCd);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, region);
    }

    /**
     * Called from initRegion; the reply is handled in the ResCountryTown branch, which ends the
     * chain.
     */
    private void requestTownList(String regionCd)
    {
        ResCountryTown town = new ResCountryTown();
        town.setParameter(regionCd);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, town);
    }

    /**
     * Toggles which mode row is selected and shows the add-file row only in file mode; calcPrice
     * runs after setSelected because it reads mBtnSurveyFile's new state.
     */
    private void selectSurvey(boolean isFile)
    {
        if(isFile)
        {
            mBtnSurveyDirect.setSelected(false);
            mBtnSurveyFile.setSelected(true);

            mBtnAddFile.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtnSurveyDirect.setSelected(true);
            mBtnSurveyFile.setSelected(false);

            mBtnAddFile.setVisibility(View.GONE);
        }

        calcPrice();
    }

    /**
     * Each count that fails to parse stays 0; the dialog gets the object and subject real counts
     * summed, so "12" and "3" give question_cnt 15, along with the respondent count.
     */
    private void selectInfo()
    {
        int cnt = 0;
        int cnt2 = 0;
        int cnt3 = 0;
        try {
            cnt = Integer.parseInt(JSONParser.getString(mObjMakeView, "response_people_cnt"));
        }catch (NumberFormatException e)
        {

        }
        try {
            cnt2 = Integer.parseInt(JSONParser.getString(mObjMakeView, "poll_object_real_cnt"));
        }catch (NumberFormatException e)
        {

        }
        try {
            cnt3 = Integer.parseInt(JSONParser.getString(mObjMakeView, "poll_subject_real_cnt"));
        }catch (NumberFormatException e)
        {

        }

        Bundle b = new Bundle();
        b.putInt("question_cnt", cnt2+cnt3);
        b.putInt("people_cnt", cnt);

        CalcPriceDialog d = new CalcPriceDialog();
        d.setArguments(b);
        d.show(getFragmentManager(), "dialog_calc");
    }

    /**
     * Each coded field is turned into a name through CommonInfo; if the lookup gives null or the
     * text "null", the label keeps its default text and a null tag, and missing integer fields are
     * read as -1.
     */
    private void initData()
    {
        if(mObjMakeView == null)
            return;

        mEdTitle.setText(JSONParser.getString(mObjMakeView, "poll_title"));

        mEdContents.setText(JSONParser.getString(mObjMakeView, "poll_contents"));

        mEdCnt.setText(JSONParser.getString(mObjMakeView, "response_people_cnt"));

        // The date is parsed first so a malformed value throws before either the label or the tag
        // changes; on ParseException both keep their earlier state.
        try
        {
            Date d = sdf_web.parse(JSONParser.getString(mObjMakeView, "poll_end_date"));
            mTvDate.setText(JSONParser.getStringDateFormat(mObjMakeView, INPUT_FORMAT, "poll_end_date", OUTPUT_FORMAT));
            mTvDate.setTag(sdf_web.format(d));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        int gender = JSONParser.getInt(mObjMakeView, "member_gender", -1);
        String genderName = CommonInfo.getInstance().getGenderName(String.valueOf(gender));
        if(genderName != null && !genderName.equals("null"))
        {
            mTvGender.setText(genderName);
            mTvGender.setTag(gender);
        }

        int ageStart = JSONParser.getInt(mObjMakeView, "member_birth_s", -1);
        String ageStartName = CommonInfo.getInstance().getAgeName(String.valueOf(ageStart));
        if(ageStartName != null && !ageStartName.equals("null"))
        {
            // The start age is shown with an "or more" suffix and the end age with an "or less"
            // suffix, while the tags keep the plain codes.
            mTvAgeStart.setText(ageStartName + " 이상");
            mTvAgeStart.setTag(ageStart);
        }

        int ageEnd = JSONParser.getInt(mObjMakeView, "member_birth_e", -1);
        String ageEndName = CommonInfo.getInstance().getAgeName(String.valueOf(ageEnd));
        if(ageEndName != null && !ageEndName.equals("null"))
        {
            mTvAgeEnd.setText(ageEndName + " 이하");
            mTvAgeEnd.setTag(ageEnd);
        }

        String job = JSONParser.getString(mObjMakeView, "member_job");
        String jobName = CommonInfo.getInstance().getJobName(job);
        if(jobName != null && !jobName.equals("null"))
        {
            mTvJob.setText(jobName);
            mTvJob.setTag(job);
        }

        int marry = JSONParser.getInt(mObjMakeView, "member_marry", -1);
        String marryName = CommonInfo.getInstance().getMarryName(String.valueOf(marry));
        if(marryName != null && !marryName.equals("null"))
        {
            mTvMarry.setText(marryName);
            mTvMarry.setTag(marry);
        }

        int religion = JSONParser.getInt(mObjMakeView, "member_religion", -1);
        String religionName = CommonInfo.getInstance().getReligionName(String.valueOf(religion));
        if(religionName != null && !religionName.equals("null"))
        {
            mTvReligion.setText(religionName);
            mTvReligion.setTag(religion);
        }

        int school = JSONParser.getInt(mObjMakeView, "member_school", -1);
        String schoolName = CommonInfo.getInstance().getSchoolName(String.valueOf(school));
        if(schoolName != null && !schoolName.equals("null"))
        {
            mTvSchool.setText(schoolName);
            mTvSchool.setTag(school);
        }

        int policy = JSONParser.getInt(mObjMakeView, "member_policy", -1);
        String policyName = CommonInfo.getInstance().getPolicyName(String.valueOf(policy));
        if(policyName != null && !policyName.equals("null"))
        {
            mTvPolicy.setText(policyName);
            mTvPolicy.setTag(policy);
        }

        String salary = JSONParser.getString(mObjMakeView, "member_salary");
        String salaryName = CommonInfo.getInstance().getSalaryName(String.valueOf(salary));
        if(salaryName != null && !salaryName.equals("null"))
        {
            mTvSalary.setText(salaryName);
            mTvSalary.setTag(salary);
        }

        mEdObjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_object_cnt"));

        mEdSubjectCnt.setText(JSONParser.getString(mObjMakeView, "poll_subject_cnt"));

        // reg_state 0 means direct mode and any other value file mode with the attached file's
        // name shown; either call also recomputes the price.
        int regState = JSONParser.getInt(mObjMakeView, "reg_state", 0);
        if(regState == 0)
        {
            selectSurvey(false);
        }
        else
        {
            selectSurvey(true);
            mFileUrl = JSONParser.getString(mObjMakeView, "reg_filedata");

            initFileData();
        }

        // Payment is enabled only when poll_state is 3; a missing field reads as -1 and keeps the
        // button disabled.
        int pollState = JSONParser.getInt(mObjMakeView, "poll_state", -1);
        if(pollState == 3)
            mBtnPay.setEnabled(true);
        else
            mBtnPay.setEnabled(false);


    }

    /**
     * Needs the city table from the same response; when the saved code resolves, its region list
     * is requested, otherwise the chain stops and region and town keep their defaults.
     */
    private void initCity()
    {
        if(mObjMakeView == null)
            return;

        String cityCd = JSONParser.getString(mObjMakeView, "city_cd");
        String cityName = mCountry.getCityName(cityCd);
        if(cityName != null && !cityName.equals("null"))
        {
            mTvCity.setText(cityName);
            mTvCity.setTag(cityCd);

            requestRegionList(cityCd);
        }
    }

    /**
     * Runs after the region table loads; a resolved region code triggers the town request,
     * otherwise town keeps its default.
     */
    private void initRegion()
    {
        if(mObjMakeView == null)
            return;

        String regionCd = JSONParser.getString(mObjMakeView, "region_cd");
        String regionName = mCountry.getRegionName(regionCd);
        if(regionName != null && !regionName.equals("null"))
        {
            mTvRegion.setText(regionName);
            mTvRegion.setTag(regionCd);

            requestTownList(regionCd);
        }
    }

    /**
     * Last step of the chain; an unresolved town code leaves the default label and a null tag.
     */
    private void initTown()
    {
        if(mObjMakeView == null)
            return;

        String townCd = JSONParser.getString(mObjMakeView, "town_cd");
        String townName = mCountry.getTownName(townCd);
        if(townName != null && !townName.equals("null"))
        {
            mTvTown.setText(townName);
            mTvTown.setTag(townCd);
        }
    }

    /**
     * Asks for confirmation first; a true result sends the pay request and a false one dismisses
     * the dialog, which is held in a final local so the listener can reach it.
     */
    private void selectPay()
    {
        Bundle b = new Bundle();
        b.putString("dialog_msg", "해당 설문을 결제하시겠습니까?");

         final MsgDialog d = new MsgDialog();
        d.setArguments(b);
        d.setOnResultListener(new BaseDialogFragment.OnResultListener()
        {
            @Override
            public void onDialogResult(Object... args)
            {
                if (args.length > 0 && args[0] instanceof Boolean)
                {
                    if ((boolean) args[0])
                    {
                        requestPay();
                    }
                    else
                    {
                        d.dismiss();
                    }
                }
            }
        });
        d.show(getFragmentManager(), "dialog_msg");
    }

    /**
     * The fail type FAIL_LISTENER with code -2 matches the resultCode check in onHttpNetFailEvent,
     * which offers the charge screen.
     */
    private void requestPay()
    {
        ResMakePayV2 pay = new ResMakePayV2();
        pay.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.setFailType(TNHttpMultiPartTask.FAIL_TYPE.FAIL_LISTENER, -2);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pay);
    }

    /**
     * Opens the question preview for this poll, or shows a toast when no poll index was passed in.
     */
    private void selectQuestionView()
    {
        if(mPollIdx != null)
        {
            Intent i = new Intent(getActivity(), QuestionViewV2Activity.class);
            i.putExtra("poll_idx", mPollIdx);
            startActivity(i);
        }
        else
            showToast("설문을 읽는데 실패하였습니다.");
    }
    
    /**
     * Requests an estimate for this poll; on success the ResEstimate branch tells the user it was
     * sent by email.
     */
    private void selectEstimate()
    {
        ResEstimate est = new ResEstimate();
        est.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, est);
    }

    /**
     * Each task puts a single known resource type first, so the independent checks below act as a
     * dispatch on resources[0].
     */
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources)
    {
        if(resources[0] instanceof ResCountryCity)
        {
            JSONObject obj = ((ResCountryCity) resources[0]).getParseData();
            mCountry.setCity(JSONParser.getArray(obj, "data_array"));

            resetCity();
            resetRegion();
            resetTown();

            // The survey detail is present only in the combined task from requestCityList; region
            // and town replies carry a single resource.
            if(resources.length > 1)
            {
                if(resources[1] instanceof ResMakeViewV2)
                {
                    mObjMakeView = ((ResMakeViewV2) resources[1]).getParseData();
                    initData();
                    initCity();
                }
            }
        }

        // Region and town are reset before initRegion so that labels from an earlier city do not
        // remain if the saved region code no longer resolves.
        if(resources[0] instanceof ResCountryRegion)
        {
            JSONObject obj = ((ResCountryRegion) resources[0]).getParseData();
            mCountry.setRegion(JSONParser.getArray(obj, "data_array"));

            resetRegion();
            resetTown();

            initRegion();
        }

        if(resources[0] instanceof ResCountryTown)
        {
            JSONObject obj = ((ResCountryTown) resources[0]).getParseData();
            mCountry.setTown(JSONParser.getArray(obj, "data_array"));

            resetTown();

            initTown();
        }

        // On a successful payment the activity returns RES_OK to its caller and closes.
        if(resources[0] instanceof ResMakePayV2)
        {
            JSONObject obj = ((ResMakePayV2) resources[0]).getParseData();
            String poll_idx = JSONParser.getString(obj, "poll_idx");

            getActivity().setResult(TNConstants.Result.RES_OK);
            getActivity().finish();
        }
        
        // Confirms the emailed estimate with a single-button dialog that simply closes.
        if(resources[0] instanceof ResEstimate)
        {
            JSONObject obj = ((ResEstimate) resources[0]).getParseData();

            Bundle b = new Bundle();
            b.putString("dialog_msg", "E-mail로 견적을 발송했습니다.");

            final MsgSingleDialog d = new MsgSingleDialog();
            d.setArguments(b);
            d.setOnResultListener(new BaseDialogFragment.OnResultListener()
            {
                @Override
                public void onDialogResult(Object... args)
                {
                    d.dismiss();
                }
            });
            d.show(getFragmentManager(), "dialog_msg");

        }
    }

    /**
     * Only the pay request's -2 failure is handled here; failures of other requests, or other
     * codes, lead to no action in this method.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resources, int resultCode, String result)
    {
        if(resources instanceof ResMakePayV2)
        {
            if(resultCode == -2)
            {
                JSONObject obj = ((ResMakePayV2) resources).getParseData();

                Bundle b = new Bundle();
                // The server's message is shown followed by a prompt asking whether to open the
                // cash charge screen.
                b.putString("dialog_msg", result + "\n캐시 충전화면으로 이동하시겠습니까?");

                final MsgDialog d = new MsgDialog();
                d.setArguments(b);
                d.setOnResultListener(new BaseDialogFragment.OnResultListener()
                {
                    @Override
                    public void onDialogResult(Object... args)
                    {
                        if (args.length > 0 && args[0] instanceof Boolean)
                        {
                            if ((boolean) args[0])
                            {
                                // Opens the charge screen on top of this one, so the user can come
                                // back and try paying again.
                                Intent i = new Intent(getActivity(), ChargeActivity.class);
                                startActivity(i);
                            }
                            else
                            {
                                d.dismiss();
                            }
                        }
                    }
                });
                d.show(getFragmentManager(), "dialog_cash");
            }
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resources, int resultCode, String debugString)
    {

    }

    /**
     * Finishes without setting a result, unlike the pay success path, which sets RES_OK first.
     */
    @Override
    public void onBack()
    {
        getActivity().finish();
    }

    /**
     * Recomputes the price on every change; calcPrice takes its counts from mObjMakeView rather
     * than from the changed text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        calcPrice();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * Picks a per-person price from the total question count in tiers of 170, multiplies by
     * respondents, adds 10% tax with integer division, adds 100000 in file mode and rounds to the
     * nearest 10; totals of 0 or above 30 match no tier and price as 0.
     */
    private void calcPrice()
    {
        String resCnt = JSONParser.getString(mObjMakeView, "response_people_cnt");
        String objCnt = JSONParser.getString(mObjMakeView, "poll_object_real_cnt");
        String subCnt = JSONParser.getString(mObjMakeView, "poll_subject_real_cnt");

        int cnt = 0;
        int cnt2 = 0;
        int cnt3 = 0;
        int perPrice = 0;
        try {
            cnt = Integer.parseInt(resCnt);
        }catch (NumberFormatException e)
        {

        }
        try {
            cnt2 = Integer.parseInt(objCnt);
        }catch (NumberFormatException e)
        {

        }
        try {
            cnt3 = Integer.parseInt(subCnt);
        }catch (NumberFormatException e)
        {

        }

        // Example: 3 questions give 170, times 7 people is 1190, tax 119 makes 1309, and in direct
        // mode 130.9 rounds to 131, shown as 1310.
        cnt2 += cnt3;
        if(cnt2>=1 && cnt2<=4)
            perPrice = 170;
        else if(cnt2>=5 && cnt2<=7)
            perPrice = 340;
        else if(cnt2>=8 && cnt2<=9)
            perPrice = 510;
        else if(cnt2>=10 && cnt2<=13)
            perPrice = 680;
        else if(cnt2>=14 && cnt2<=16)
            perPrice = 850;
        else if(cnt2>=17 && cnt2<=19)
            perPrice = 1020;
        else if(cnt2>=20 && cnt2<=22)
            perPrice = 1190;
        else if(cnt2>=23 && cnt2<=25)
            perPrice = 1360;
        else if(cnt2>=26 && cnt2<=28)
            perPrice = 1530;
        else if(cnt2>=29 && cnt2<=30)
            perPrice = 1700;

        perPrice *= cnt;

        int tax = perPrice/10;
        int result = perPrice + tax;

        // The file surcharge is added before rounding, so it is included in the rounding to the
        // nearest 10.
        double res = mBtnSurveyFile.isSelected() ? result+100000 : result;

        // Math.round on a double returns a long, which is cast back to int before formatting.
        result = (int)(Math.round(res * 0.1) * 10);

        // The rounded amount is turned into display text by TNUtils.valueToMoney.
        String pay = TNUtils.valueToMoney(result);

        mTvPrice.setText(pay);
    }
}

/*
 * Collects a new member's required sign-up data (name, birth date, gender, a three-level
 * city/region/town address and a job), sends it to the server, and then moves on to the
 * optional-info fragment. Each selector stores the server code as the tag of its text view and the
 * display name as its text, so a null tag means "not chosen yet" and validation looks only at
 * tags. Address choices cascade: picking a city clears region and town and fetches regions, and
 * picking a region clears town and fetches towns. Every server response arrives in
 * onHttpNetSuccessEvent, which fills the shared CountryInfo and resets the dependent fields. The
 * back key and the toolbar home button both go through onBack, whose dialog either finishes the
 * activity or stays on this screen.
 */
package ralnonix.surveybilly.login.signup.additional;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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
import ralnonix.surveybilly.network.http.resource.data.ResSignUpRequired;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as its own click listener, its own HTTP result listener for every request it starts, and
 * the activity's back-key listener.
 */
public class RequiredFragment extends BaseFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener, BaseAppCompatActivity.onKeyBackPressedListener {
    /**
     * The fully qualified class name, used as the fragment tag.
     */
    public static final String FRAGMENT_TAG = RequiredFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private TextInputEditText mEdName;
    private LinearLayout mBtnBirth, mBtnGender;
    private AppCompatTextView mTvBirth, mTvGender;
    private LinearLayout mBtnCity, mBtnRegion, mBtnTown;
    private AppCompatTextView mTvCity, mTvRegion, mTvTown;
    private LinearLayout mBtnJob;
    private AppCompatTextView mTvJob;

    private AppCompatButton mBtnConfirm;

    /**
     * Holds the city, region and town lists with their codes as received from the server; the
     * popups index into it by menu order, and initRequest replaces it with a fresh instance.
     */
    private CountryInfo mCountry;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_required;
    }

    @Override
    protected void BundleData(Bundle bundle) {
        // Without this the fragment gets no onOptionsItemSelected calls, so the toolbar home
        // button would never reach onBack.
        setHasOptionsMenu(true);            //옵션메뉴 사용을 위한 선언

        ((BaseAppCompatActivity) getActivity()).setOnKeyBackPressedListener(this);
    }

    /**
     * Installs this fragment's toolbar as the activity's action bar and binds every selector row
     * to onClick; initRequest's resets depend on these views already being bound.
     */
    @Override
    protected void initLayout(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            // Shows the up arrow, whose clicks arrive as android.R.id.home in
            // onOptionsItemSelected.
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mEdName = (TextInputEditText) view.findViewById(R.id.ed_name);
        mBtnBirth = (LinearLayout) view.findViewById(R.id.btn_birth);
        mBtnBirth.setOnClickListener(this);
        mTvBirth = (AppCompatTextView) view.findViewById(R.id.tv_birth);
        mBtnGender = (LinearLayout) view.findViewById(R.id.btn_gender);
        mBtnGender.setOnClickListener(this);
        mTvGender = (AppCompatTextView) view.findViewById(R.id.tv_gender);
        mBtnCity = (LinearLayout) view.findViewById(R.id.btn_city);
        mBtnCity.setOnClickListener(this);
        mTvCity = (AppCompatTextView) view.findViewById(R.id.tv_city);
        mBtnRegion = (LinearLayout) view.findViewById(R.id.btn_region);
        mBtnRegion.setOnClickListener(this);
        mTvRegion = (AppCompatTextView) view.findViewById(R.id.tv_region);
        mBtnTown = (LinearLayout) view.findViewById(R.id.btn_town);
        mBtnTown.setOnClickListener(this);
        mTvTown = (AppCompatTextView) view.findViewById(R.id.tv_town);
        mBtnJob = (LinearLayout) view.findViewById(R.id.btn_job);
        mBtnJob.setOnClickListener(this);
        mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);

        mBtnConfirm = (AppCompatButton) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Starts from an empty address model; all fields are cleared so no tag survives from a
        // previous showing, then the city list is fetched, and its response fills mCountry.
        mCountry = new CountryInfo();

        //reset
        resetBirth();
        resetGender();
        resetCity();
        resetRegion();
        resetTown();
        resetJob();

        // 시/도 정보 요청
        requestCityList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow takes the same path as the hardware back key, so leaving this screen
            // always asks for confirmation first.
            case android.R.id.home:
                // 왼쪽 상단 버튼 아이콘을 선택했을 때
                onBack();
                break;
        }
        // Falls through to the superclass for every item, including home after the dialog has been
        // shown.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 생일 선택 값 초기화 함수
     */
    private void resetBirth() {
        // A null tag is what checkValidRequired treats as a missing field, so every reset clears
        // the tag as well as the visible text.
        mTvBirth.setTag(null);
        mTvBirth.setText("");
    }

    /**
     * 성별 선택 값 초기화 함수
     */
    private void resetGender() {
        mTvGender.setTag(null);
        mTvGender.setText("");
    }

    /**
     * 시 선택 값 초기화 함수
     */
    private void resetCity() {
        mTvCity.setTag(null);
        mTvCity.setText("");
    }

    /**
     * 구 선택 값 초기화 함수
     */
    private void resetRegion() {
        mTvRegion.setTag(null);
        mTvRegion.setText("");
    }

    /**
     * 읍 선택 값 초기화 함수
     */
    private void resetTown() {
        mTvTown.setTag(null);
        mTvTown.setText("");
    }

    /**
     * 직업 선택 값 초기화 함수
     */
    private void resetJob() {
        mTvJob.setTag(null);
        mTvJob.setText("");
    }

    /**
     * Routes each selector row to its picker; the confirm button sends the request only when every
     * required field has a tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_birth:
                // 생년월일 선택
                selectBirth();
                break;

            case R.id.btn_gender:
                // 성별 선택
                selectGender();
                break;

            case R.id.btn_city:
                // 시 선택
                selectCity();
                break;

            case R.id.btn_region:
                // 구 선택
                selectRegion();
                break;

            case R.id.btn_town:
                // 읍 선택
                selectTown();
                break;

            case R.id.btn_job:
                // 직업 선택
                selectJob();
                break;

            case R.id.btn_confirm:
                // 입력 정보 검사 후 요청
                if (checkValidRequired()) {
                    requestRequired();
                }
                break;
        }
    }

    /**
     * Display format for the birth field text; sdf_web below is the form sent to the server and
     * kept in the tag. Both use the device's default locale and time zone.
     */
    private SimpleDateFormat sdf_field = new SimpleDateFormat("yyyy\ub144 M\uc6d4 d\uc77c");
    private SimpleDateFormat sdf_web = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 생년월일 선택 함수
     */
    private void selectBirth() {
        // Defaults the picker to today; if a birth date was already chosen, its yyyy-MM-dd tag is
        // parsed back so the picker reopens on that date, and a parse failure leaves it on today.
        final Calendar now = Calendar.getInstance();

        if (mTvBirth.getTag() != null) {
            // 선택시간이 있을 경우, 현재날짜 설정
            String strDate = String.valueOf(mTvBirth.getTag());

            try {
                now.setTimeInMillis(sdf_web.parse(strDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects and returns,
        // so no adjustment is made either way.
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);

        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // The same Calendar instance is reused, so the time-of-day fields from now stay in
                // place; only the date fields change.
                now.set(Calendar.YEAR, year);
                now.set(Calendar.MONTH, month);
                now.set(Calendar.DATE, day);

                // Example: picking 1990, month 2, day 5 stores the tag "1990-03-05", because the
                // zero-based month 2 is March.
                Date date = new Date();
                date.setTime(now.getTimeInMillis());

                mTvBirth.setText(sdf_field.format(date));
                mTvBirth.setTag(sdf_web.format(date));
            }
        }, year, month, day);
        // Limits the picker to today or earlier, so a future birth date can't be chosen.
        dialog.setMaxDate(Calendar.getInstance());
        dialog.show(getActivity().getFragmentManager(), "dialog_birth");
    }

    /**
     * 성별 선택 함수
     */
    private void selectGender() {
        // Builds a popup from CommonInfo's gender names, anchored to the gender row.
        PopupMenu popup = new PopupMenu(getActivity(), mBtnGender, Gravity.END);

        ArrayList<String> list = CommonInfo.getInstance().getGenderList();

        for (int i = 0; i < list.size(); i++) {
            // Every item has id 0, so the order (equal to the list index i) is the only thing that
            // tells the items apart when one is clicked.
            popup.getMenu().add(Menu.NONE, 0, i, list.get(i));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int order = item.getOrder();
                // The order maps back to a code, and the text is then looked up from that code, so
                // text and tag always come from the same entry.
                String code = CommonInfo.getInstance().getGenderCode(order);

                // 성별 코드값을 tv_gender 의 태그로, 성별명칭을 텍스트로 설정
                mTvGender.setTag(code);
                mTvGender.setText(CommonInfo.getInstance().getGenderName(code));
                return false;
            }
        });
        popup.show();
    }

    /**
     * 직업 선택 함수
     */
    private void selectJob() {
        // Same popup pattern as selectGender, using CommonInfo's job list and codes.
        PopupMenu popup = new PopupMenu(getActivity(), mBtnJob, Gravity.END);

        ArrayList<String> list = CommonInfo.getInstance().getJobList();

        for (int i = 0; i < list.size(); i++) {
            popup.getMenu().add(Menu.NONE, 0, i, list.get(i));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int order = item.getOrder();
                String code = CommonInfo.getInstance().getJobCode(order);

                // 직업 코드값을 tv_job 의 태그로, 직업명칭을 텍스트로 설정
                mTvJob.setTag(code);
                mTvJob.setText(CommonInfo.getInstance().getJobName(code));
                return false;
            }
        });
        popup.show();
    }

    /**
     * 도시 정보 요청 함수
     */
    private void requestCityList() {
        // Asks for the top-level city list; the response is handled in the ResCountryCity branch
        // of onHttpNetSuccessEvent.
        ResCountryCity resource = new ResCountryCity();
        resource.setParameter();

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        // Running on THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * 시 선택 함수
     */
    private void selectCity() {
        PopupMenu popup = new PopupMenu(getActivity(), mBtnCity, Gravity.END);

        // Reads the city names stored by the last city response; the menu order of each item
        // indexes back into the same list for the code.
        ArrayList<String> list = mCountry.getCityList();

        for (int i = 0; i < list.size(); i++) {
            popup.getMenu().add(Menu.NONE, 0, i, list.get(i));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int order = item.getOrder();
                String code = mCountry.getCityCode(order);

                // 시 코드값을 tv_city 의 태그로, 시 명칭을 텍스트로 설정
                mTvCity.setTag(code);
                // Example: choosing the third city (order 2) tags mTvCity with getCityCode(2) and
                // shows that code's name.
                mTvCity.setText(mCountry.getCityName(code));

                // 이전 구/읍 선택 정보 리셋
                resetRegion();
                resetTown();

                // 구 정보 요청
                requestRegionList(code);
                return false;
            }
        });
        popup.show();
    }

    /**
     * 구 정보 요청 함수
     */
    private void requestRegionList(String cityCode) {
        ResCountryRegion resource = new ResCountryRegion();
        // The chosen city code is the only parameter; the response replaces mCountry's region
        // list.
        resource.setParameter(cityCode);

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * 구 선택 함수
     */
    private void selectRegion() {
        ArrayList<String> list = mCountry.getRegionList();

        // An empty region list means no region data has been stored yet, so a toast is shown and
        // no popup opens.
        if (list.size() == 0) {
            showToast("\uc2dc/\ub3c4\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return;
        }

        PopupMenu popup = new PopupMenu(getActivity(), mBtnRegion, Gravity.END);

        for (int i = 0; i < list.size(); i++) {
            popup.getMenu().add(Menu.NONE, 0, i, list.get(i));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int order = item.getOrder();
                String code = mCountry.getRegionCode(order);

                // 구 코드값을 tv_region 의 태그로, 구 명칭을 텍스트로 설정
                mTvRegion.setTag(code);
                mTvRegion.setText(mCountry.getRegionName(code));

                // 이전 읍 선택 정보 리셋
                resetTown();

                // 읍 정보 요청
                requestTownList(code);
                return false;
            }
        });
        popup.show();
    }

    /**
     * 동 정보 요청 함수
     */
    private void requestTownList(String regionCode) {
        ResCountryTown resource = new ResCountryTown();
        // The chosen region code is the only parameter; the response replaces mCountry's town
        // list.
        resource.setParameter(regionCode);

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * 동 선택 함수
     */
    private void selectTown() {
        ArrayList<String> list = mCountry.getTownList();

        // Same guard as selectRegion: with no town data stored, a toast is shown instead of an
        // empty popup.
        if (list.size() == 0) {
            showToast("\uad6c/\uc2dc\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return;
        }

        PopupMenu popup = new PopupMenu(getActivity(), mBtnTown, Gravity.END);

        for (int i = 0; i < list.size(); i++) {
            popup.getMenu().add(Menu.NONE, 0, i, list.get(i));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int order = item.getOrder();
                String code = mCountry.getTownCode(order);

                // 동 코드값을 tv_town 의 태그로, 읍/면/동 명칭을 텍스트로 설정
                mTvTown.setTag(code);
                mTvTown.setText(mCountry.getTownName(code));
                return false;
            }
        });
        popup.show();
    }

    /**
     * 입력정보 검사 함수
     */
    private boolean checkValidRequired() {
        // 입력정보 검사 및 부족한 정보 제시
        if (mEdName.getText().toString().length() == 0) {
            showToast("\uc774\ub984\uc744 \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
            return false;
        }
        if (mTvBirth.getTag() == null) {
            showToast("\uc0dd\uc77c\uc744 \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return false;
        }
        if (mTvGender.getTag() == null) {
            showToast("\uc131\ubcc4\uc744 \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return false;
        }

        if (mTvCity.getTag() == null) {
            showToast("\uc2dc/\ub3c4\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return false;
        }

        if (mTvRegion.getTag() == null) {
            showToast("\uad6c/\uc2dc\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return false;
        }

        if (mTvTown.getTag() == null) {
            showToast("\uc74d/\uba74/\ub3d9\uc744 \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return false;
        }

        if (mTvJob.getTag() == null) {
            showToast("\uc9c1\uc5c5\uc744 \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.");
            return false;
        }
        return true;
    }

    /**
     * 필수정보 입력 요청 함수
     */
    private void requestRequired() {
        // Every tag is non-null here because checkValidRequired ran first, so String.valueOf never
        // sends the literal "null". The arguments are member index, city, region, town, job, name,
        // gender and birth date, in that order.
        ResSignUpRequired resource = new ResSignUpRequired();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(),
                String.valueOf(mTvCity.getTag()),
                String.valueOf(mTvRegion.getTag()),
                String.valueOf(mTvTown.getTag()),
                String.valueOf(mTvJob.getTag()),
                mEdName.getText().toString(),
                String.valueOf(mTvGender.getTag()),
                String.valueOf(mTvBirth.getTag()));

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * 추가정보 프래그먼트 이동 함수
     */
    private void selectNext() {
        // Marks the activity result as OK before swapping in OptionalFragment in the activity's
        // main container.
        getActivity().setResult(Activity.RESULT_OK);

        replaceAnimationTagFragment(((BaseAppCompatActivity) getActivity()).getMainViewId(), new OptionalFragment(), OptionalFragment.FRAGMENT_TAG, 0, 0);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources) {
        // Each request in this fragment sends exactly one resource, so the type of the first
        // element tells which request this response answers; the branches are independent checks.
        if (resources[0] instanceof ResCountryCity) {
            JSONObject json = ((ResCountryCity) resources[0]).getParseData();

            // getArray 를 이용하여 JSONArray 값을 뽑자.
            // 키는 "data_array" 이다.
            mCountry.setCity(JSONParser.getArray(json, "data_array")); // 응답 내용 중 '시/도 정보' 를 저장한다.

            // 응답 성공하면 시/구/읍 선택 정보와 텍스트 내용 같이 리셋시킨다.
            resetCity();
            resetRegion();
            resetTown();
        }

        if (resources[0] instanceof ResCountryRegion) {
            JSONObject json = ((ResCountryRegion) resources[0]).getParseData();

            mCountry.setRegion(JSONParser.getArray(json, "data_array"));    // 응답 내용 중 '구 정보' 를 저장한다.

            // 응답 성공하면 구/읍 선택 정보와 텍스트 내용 같이 리셋시킨다.
            resetRegion();
            resetTown();
        }

        if (resources[0] instanceof ResCountryTown) {
            JSONObject json = ((ResCountryTown) resources[0]).getParseData();

            mCountry.setTown(JSONParser.getArray(json, "data_array"));      // 응답 내용 중 '읍 정보' 를 저장한다.

            // 읍 선택 정보와 텍스트 내용 같이 리셋시킨다.
            resetTown();
        }

        // The parsed body is not used; reaching this branch at all is what moves the user on to
        // the next screen.
        if (resources[0] instanceof ResSignUpRequired) {
            ((ResSignUpRequired) resources[0]).getParseData();

            // 필수 정보 등록 완료 시 다음 프래그먼트로 이동
            selectNext();
        }
    }

    /**
     * 인터넷 요청 전 디버깅 함수
     *
     * @param data 서버에 요청할 정보
     */
    @Override
    public void onHttpDebugEvent(BaseHttpResource data, int method, String url) {

    }

    /**
     * 요청에 대한 실패 응답 처리 함수
     *
     * @param data      서버에 요청한 정보
     * @param errorCode 오류 코드값
     * @param message   오류 메세지
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource data, int errorCode, String message) {

    }

    /**
     * 이전 버튼 클릭 시 이벤트 처리 핸들러
     */
    @Override
    public void onBack() {
        // The message is shown in MsgDialog, whose result decides between finishing the activity
        // and staying here.
        Bundle args = new Bundle();
        args.putString("dialog_msg", "\ud544\uc218\uc815\ubcf4\ub97c \uc785\ub825\ud558\uc154\uc57c \uc774\uc6a9 \uac00\ub2a5\ud569\ub2c8\ub2e4.\n\ud655\uc778\uc744 \ub204\ub974\uc2dc\uba74 \uc571\uc774 \uc885\ub8cc\ub429\ub2c8\ub2e4.");

        final MsgDialog dialog = new MsgDialog();
        dialog.setArguments(args);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... object) {
                // Results without a leading Boolean are ignored, so the dialog stays open in that
                // case.
                if (object.length > 0 && object[0] instanceof Boolean) {
                    boolean key = (boolean) object[0];

                    if (key) {
                        // Confirming finishes the whole activity, not just this fragment.
                        getActivity().finish();

                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog_finish");
    }
}

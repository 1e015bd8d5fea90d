/*
 * Collects optional profile details after sign-up: marriage, religion, school, policy and salary.
 * Each field pairs a clickable row with a text view whose tag holds the chosen code and whose text
 * holds its display name; a null tag means nothing is chosen. Each select method builds a popup
 * from a CommonInfo list and writes the pick back into the tag and text, while the reset methods
 * clear them. requestOptional reads all five tags into a ResSignUpOptional request for the member
 * index held in UserInfo. A successful reply, the back key and the up arrow each finish the host
 * activity.
 */
package ralnonix.surveybilly.login.signup.additional;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResSignUpOptional;

import java.util.ArrayList;

public class OptionalFragment extends BaseFragment implements View.OnClickListener, BaseAppCompatActivity.onKeyBackPressedListener, TNHttpMultiPartTask.onHttpNetResultListener {

    public static final String FRAGMENT_TAG = OptionalFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    /**
     * Clickable rows; each opens the popup for its field and anchors it.
     */
    private LinearLayout mBtnMarry, mBtnReligion, mBtnSchool, mBtnPolicy, mBtnSalary;
    /**
     * Selection holders: the tag is the code sent to the server and the text is the name shown to
     * the user.
     */
    private AppCompatTextView mTvMarry, mTvReligion, mTvSchool, mTvPolicy, mTvSalary;

    private AppCompatButton mBtnConfirm;

    @Override
    protected void BundleData(Bundle bundle) {
        setHasOptionsMenu(true);
        ((BaseAppCompatActivity) getActivity()).setOnKeyBackPressedListener(this);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_optional;
    }

    @Override
    protected void initLayout(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(true);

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

        mBtnConfirm = (AppCompatButton) v.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Starts with every field cleared, so each tag is null and would be sent as null if
        // confirmed unchanged.
        resetMarry();
        resetReligion();
        resetSchool();
        resetPolicy();
        resetSalary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes the activity, then still hands the item to super and returns its result.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void resetMarry() {
        // A null tag is the unset marker that the select methods and requestOptional both test.
        mTvMarry.setTag(null);
        mTvMarry.setText("");
    }

    private void resetReligion() {
        mTvReligion.setTag(null);
        mTvReligion.setText("");
    }

    private void resetSchool() {
        mTvSchool.setTag(null);
        mTvSchool.setText("");
    }

    private void resetPolicy() {
        mTvPolicy.setTag(null);
        mTvPolicy.setText("");
    }

    private void resetSalary() {
        mTvSalary.setTag(null);
        mTvSalary.setText("");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each row opens its own popup; confirm sends whatever is set, and no field is
            // required.
            case R.id.btn_marry    : selectMarry();    break;
            case R.id.btn_religion : selectReligion(); break;
            case R.id.btn_school   : selectSchool();   break;
            case R.id.btn_policy   : selectPolicy();   break;
            case R.id.btn_salary   : selectSalary();   break;

            case R.id.btn_confirm  : requestOptional(); break;
        }
    }

    private void selectMarry() {
        // The popup is anchored to the marriage row and aligned to its end edge.
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnMarry, Gravity.END);
        // The clear-selection entry appears only when a value is already set. It uses group 1 so
        // the listener can tell it from the choices in group 0.
        if (mTvMarry.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        final ArrayList<String> marryList = CommonInfo.getInstance().getMarryList();
        for (int i = 0; i < marryList.size(); i++) {
            // Choices go in group 0 with order equal to the list index, so the listener maps an
            // item back through getOrder. For example, the third entry has order 2, so
            // getMarryCode(2) gives its code. The clear entry also has order 0, but its group id
            // keeps it apart.
            popupMenu.getMenu().add(0, 0, i, marryList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        // The shown text is looked up from the code rather than copied from the
                        // menu title, so text and tag come from the same CommonInfo entry.
                        final String marryCode = CommonInfo.getInstance().getMarryCode(item.getOrder());
                        mTvMarry.setTag(marryCode);
                        mTvMarry.setText(CommonInfo.getInstance().getMarryName(marryCode));
                        break;
                    case 1 :
                        resetMarry();
                        break;
                }
                // Returns false, so the click is not reported as consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    private void selectReligion() {
        // Same scheme as selectMarry: a group-1 clear entry when set, then group-0 options ordered
        // by their index in the religion list.
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnReligion, Gravity.END);
        if (mTvReligion.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        final ArrayList<String> religionList = CommonInfo.getInstance().getReligionList();
        for (int i = 0; i < religionList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, religionList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        // The item order is the index into getReligionList, which is turned into
                        // the code stored as the tag.
                        final String religionCode = CommonInfo.getInstance().getReligionCode(item.getOrder());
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
        popupMenu.show();
    }

    private void selectSchool() {
        // Same popup scheme over the school list, anchored to the school row.
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnSchool, Gravity.END);
        if (mTvSchool.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        final ArrayList<String> schoolList = CommonInfo.getInstance().getSchoolList();
        for (int i = 0; i < schoolList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, schoolList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        // The order-to-code mapping relies on the menu being filled in the same
                        // order that getSchoolList returns.
                        final String schoolCode = CommonInfo.getInstance().getSchoolCode(item.getOrder());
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
        popupMenu.show();
    }

    private void selectPolicy() {
        // Same popup scheme over the policy list, anchored to the policy row.
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnPolicy, Gravity.END);
        if (mTvPolicy.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        final ArrayList<String> policyList = CommonInfo.getInstance().getPolicyList();
        for (int i = 0; i < policyList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, policyList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        // The code comes from the item's order, and the display name from that
                        // code.
                        final String policyCode = CommonInfo.getInstance().getPolicyCode(item.getOrder());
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
        popupMenu.show();
    }

    private void selectSalary() {
        // Same popup scheme over the salary list, anchored to the salary row.
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnSalary, Gravity.END);
        if (mTvSalary.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        final ArrayList<String> salaryList = CommonInfo.getInstance().getSalaryList();
        for (int i = 0; i < salaryList.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, salaryList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getGroupId()) {
                    case 0 :
                        // The salary code is stored as the tag so requestOptional can send it; the
                        // text is only for display.
                        final String salaryCode = CommonInfo.getInstance().getSalaryCode(item.getOrder());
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
        popupMenu.show();
    }

    private void requestOptional() {
        final ResSignUpOptional resSignUpOptional = new ResSignUpOptional();
        // Each tag is converted with String.valueOf only when it is non-null. A null tag is passed
        // as null, because String.valueOf on a null Object would give the four-letter string
        // "null" instead.
        resSignUpOptional.setParameter(
                UserInfo.getInstance().getMemberIdx(),
                mTvMarry.getTag() == null ? null : String.valueOf(mTvMarry.getTag()),
                mTvReligion.getTag() == null ? null : String.valueOf(mTvReligion.getTag()),
                mTvSchool.getTag() == null ? null : String.valueOf(mTvSchool.getTag()),
                mTvPolicy.getTag() == null ? null : String.valueOf(mTvPolicy.getTag()),
                mTvSalary.getTag() == null ? null : String.valueOf(mTvSalary.getTag()));
        final TNHttpMultiPartTask tnHttpMultiPartTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        tnHttpMultiPartTask.setOnHttpResultListener(this);
        // Runs on the thread pool like the other requests; the reply arrives in
        // onHttpNetSuccessEvent.
        tnHttpMultiPartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resSignUpOptional);

    }

    /**
     * Finishing the host activity ends this screen once the optional data is accepted.
     */
    private void selectConfirm() {
        getActivity().finish();
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource baseHttpResource, int i, String s) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] baseHttpResources) {
        // Only a ResSignUpOptional reply is acted on. Its parsed data is not used, and the
        // activity closes without showing a message.
        if (baseHttpResources[0] instanceof ResSignUpOptional) {
            ((ResSignUpOptional) baseHttpResources[0]).getParseData();
            selectConfirm();
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource baseHttpResource, int i, String s) {

    }

    @Override
    public void onBack() {
        // The back key closes the activity, whether or not anything was sent.
        getActivity().finish();
    }
}

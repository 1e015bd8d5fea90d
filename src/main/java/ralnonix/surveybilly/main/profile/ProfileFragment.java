/*
 * Shows the signed-in member's profile screen (name, email, bill and cash balances and an alarm
 * switch) and opens related screens from its buttons. Every server call goes through
 * TNHttpMultiPartTask with this fragment as listener, and every reply comes back to
 * onHttpNetSuccessEvent, which picks its work by the type of the first resource. Profile data is
 * fetched in initRequest and again whenever a screen started for REQ_REFRESH returns RESULT_OK.
 * Logout and withdrawal both end by clearing the saved id, password and UserInfo, then replacing
 * the activity with IntroActivity. Sharing copies a referral text to the clipboard and opens a
 * share target.
 */
package ralnonix.surveybilly.main.profile;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.intro.IntroActivity;
import ralnonix.surveybilly.main.profile.bye.ByeByeActivity;
import ralnonix.surveybilly.main.profile.cash.CashActivity;
import ralnonix.surveybilly.main.profile.charge.ChargeActivity;
import ralnonix.surveybilly.main.profile.edit.EditProfileActivity;
import ralnonix.surveybilly.main.profile.join.JoinActivity;
import ralnonix.surveybilly.main.profile.qna.QnaActivity;
import ralnonix.surveybilly.main.profile.terms.TermsActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResLogOut;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashBill;
import ralnonix.surveybilly.network.http.resource.data.ResMyPageNotify;
import ralnonix.surveybilly.network.http.resource.data.ResMyPageView;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, check-change and HTTP result listener, so every view and request set up
 * below reports back to this one instance.
 */
public class ProfileFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TNHttpMultiPartTask.onHttpNetResultListener {
    /**
     * Fully qualified class name, usable as a unique fragment tag.
     */
    public static final String FRAGMENT_TAG = ProfileFragment.class.getName();

    // 레이아웃
    private AppCompatTextView mTvName;
    private AppCompatTextView mTvMail;
    private AppCompatTextView mTvBill;
    private AppCompatTextView mTvCash;
    private LinearLayout mBtnEdit;
    private LinearLayout mBtnJoin;
    private LinearLayout mBtnRecommend;
    private LinearLayout mBtnTerms;
    private LinearLayout mBtnQna;
    /**
     * Has both a click and a check-change listener; onClick has no case for its id, so only
     * onCheckedChanged acts on it.
     */
    private SwitchCompat mBtnNotify;
    private LinearLayout mBtnLogout;
    private LinearLayout mBtnByebye;
    private LinearLayout mBtnCash;
    private LinearLayout mBtnCharge;

    /**
     * Nothing is read from saved state; arguments are handled in initRequest instead.
     */
    @Override
    protected void BundleData(Bundle savedInstanceState) {

    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_profile;
    }


    /**
     * Looks up each view by id and wires it to this fragment; the casts assume the layout types
     * match, and a missing id yields null and fails at the setter call.
     */
    @Override
    protected void initLayout(View layout) {
        //profile info part
        mTvName = (AppCompatTextView) layout.findViewById(R.id.tv_name);
        mTvMail = (AppCompatTextView) layout.findViewById(R.id.tv_email);
        mTvBill = (AppCompatTextView) layout.findViewById(R.id.tv_bill);
        mTvCash = (AppCompatTextView) layout.findViewById(R.id.tv_cash);

        mBtnEdit = (LinearLayout) layout.findViewById(R.id.btn_edit);
        mBtnEdit.setOnClickListener(this);

        mBtnJoin = (LinearLayout) layout.findViewById(R.id.btn_survey_my);
        mBtnJoin.setOnClickListener(this);

        mBtnRecommend = (LinearLayout) layout.findViewById(R.id.btn_recommend);
        mBtnRecommend.setOnClickListener(this);

        mBtnTerms = (LinearLayout) layout.findViewById(R.id.btn_terms);
        mBtnTerms.setOnClickListener(this);

        mBtnQna = (LinearLayout) layout.findViewById(R.id.btn_qna);
        mBtnQna.setOnClickListener(this);

        mBtnNotify = (SwitchCompat) layout.findViewById(R.id.btn_notify);
        mBtnNotify.setOnCheckedChangeListener(this);
        mBtnNotify.setOnClickListener(this);

        mBtnLogout = (LinearLayout) layout.findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(this);

        mBtnByebye = (LinearLayout) layout.findViewById(R.id.btn_byebye);
        mBtnByebye.setOnClickListener(this);

        mBtnCash = (LinearLayout) layout.findViewById(R.id.btn_cash);
        mBtnCash.setOnClickListener(this);

        mBtnCharge = (LinearLayout) layout.findViewById(R.id.btn_charge);
        mBtnCharge.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // The profile fetch is sent before any push action, so both requests may be in flight at
        // once.
        refreshData();

        // gcm
        if(getArguments()!=null) {
            String index = getArguments().getString("index");
            if(index!=null) {
                // Removing the key makes the action run once: a later initRequest with the same
                // arguments finds no index.
                getArguments().remove("index"); // remove key
                gcmAction(index);
            }
        }
    }

    /**
     * Maps a push-message index to an action code and then to a request or screen. Trace: "1",
     * "5", "6" and "8" map to 0 through 3 and all fetch cash and bill data, which opens
     * CashActivity when the reply arrives; "2" maps to 4 and opens QnA; "7" maps to 5 and opens
     * profile editing. Any other value keeps -1 and nothing happens. A null index would throw in
     * the string switch, so callers must pass a non-null value.
     */
    public void gcmAction(String index) {

        int action = -1;
        switch (index) {
            case "1":
                action = 0;
                break;
            case "2":
                action = 4;
                break;
            case "5":
                action = 1;
                break;
            case "6":
                action = 2;
                break;
            case "7":
                action = 5;
                break;
            case "8":
                action = 3;
                break;
        }

        if(action==0 || action==1 || action==2 || action==3) {
            requestCashBill();
        }
        else if(action==4) {
            selectQna();
        }
        else if(action==5) {
            selectEdit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already placed in the menu before the base class runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Requests the member page data for the current member index; the reply fills the text views
     * and the alarm switch in onHttpNetSuccessEvent.
     */
    private void refreshData() {
        // user info
        ResMyPageView res = new ResMyPageView();
        res.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // THREAD_POOL_EXECUTOR runs this in parallel with other tasks instead of queuing it behind
        // them on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onClick(View view) {
        // btn_cash fetches data first instead of opening a screen; CashActivity starts only when
        // that reply arrives.
        switch (view.getId()) {
            case R.id.btn_edit:
                selectEdit();
                break;
            case R.id.btn_survey_my:
                selectJoin();
                break;
            case R.id.btn_terms:
                selectTerms();
                break;
            case R.id.btn_recommend:
                selectRecommend();
                break;
            case R.id.btn_qna:
                selectQna();
                break;
            case R.id.btn_logout:
                selectLogout();
                break;
            case R.id.btn_byebye:
                selectByeBye();
                break;
            case R.id.btn_cash:
                requestCashBill();
                break;
            case R.id.btn_charge:
                selectCharge();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.btn_notify:
                String yn = b ? "Y" : "N";

                // Setting the switch to the value it already holds does not notify listeners
                // again, so this does not loop back into this method.
                if(b) {
                    mBtnNotify.setChecked(true);
                }
                else {
                    mBtnNotify.setChecked(false);
                }

                // The reply's alarm_yn is applied to the switch in onHttpNetSuccessEvent, so the
                // server's value wins over the local toggle.
                ResMyPageNotify res = new ResMyPageNotify();
                res.setParameter(UserInfo.getInstance().getMemberIdx(), yn);
                TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
                task.setOnHttpResultListener(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
                break;
        }
    }

    private void selectEdit() {
        // Started without a request code, so returning from editing does not trigger refreshData.
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        startActivity(intent);
    }

    private void selectJoin() {
        Intent intent = new Intent(getActivity(), JoinActivity.class);
        // REQ_REFRESH makes a RESULT_OK return reload the profile in onActivityResult.
        startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
    }

    private void selectRecommend() {
        onShare();
    }

    private void selectTerms() {
        Intent intent = new Intent(getActivity(), TermsActivity.class);
        startActivity(intent);
    }

    private void selectQna() {
        Intent intent = new Intent(getActivity(), QnaActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before logging out; the server logout request is sent only when the
     * dialog reports true in data[0].
     */
    private void selectLogout() {
        Bundle extras = new Bundle();
        extras.putString("dialog_title", "알림");
        extras.putString("dialog_msg", "로그아웃 하시겠습니까?");
        final MsgDialog dlg = new MsgDialog();
        dlg.setArguments(extras);
        dlg.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... data) {
                // The dialog must put a Boolean first in data; anything else throws here.
                boolean isOk = (Boolean) data[0];
                if (isOk) {
                    ResLogOut res = new ResLogOut();
                    res.setParameter(UserInfo.getInstance().getMemberIdx());
                    TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
                    // ProfileFragment.this is needed because inside the anonymous listener a plain
                    // this is the OnResultListener.
                    task.setOnHttpResultListener(ProfileFragment.this);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
                }
                else {
                    dlg.dismiss();
                }
            }
        });
        dlg.show(getFragmentManager(), "dialog");
    }

    private void selectByeBye() {
        Intent intent = new Intent(getActivity(), ByeByeActivity.class);
        // A RESULT_OK return under REQ_BYEBYE is handled in onActivityResult with the same local
        // sign-out as a server logout.
        startActivityForResult(intent, TNConstants.Request.REQ_BYEBYE);
    }

    /**
     * Fetches cash and bill details; the reply is passed on to CashActivity as a JSON string.
     */
    private void requestCashBill() {
        ResMyCashBill res = new ResMyCashBill();
        res.setParameter(UserInfo.getInstance().getMemberIdx());
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void selectCharge() {
        Intent intent = new Intent(getActivity(), ChargeActivity.class);
        // Uses the same refresh path as JoinActivity, so balances reload when charging returns
        // RESULT_OK.
        startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        if (res[0] instanceof ResMyPageView) {
            JSONObject obj = ((ResMyPageView)res[0]).getParseData();
            String memberName = JSONParser.getString(obj, "member_name");
            String memberEmail = JSONParser.getString(obj, "member_email");
            // Balances are formatted by JSONParser with "0" as the fallback, then given the bill
            // and cash unit words as suffixes.
            String memberBill = JSONParser.getStringDecimalFormat(obj, "member_bill","0");
            String memberCash = JSONParser.getStringDecimalFormat(obj, "member_cash","0");

            mTvName.setText(memberName);
            mTvMail.setText(memberEmail);
            mTvBill.setText(memberBill + "빌");
            mTvCash.setText(memberCash + "캐시");

            String yn = JSONParser.getString(obj, "alarm_yn");
            // Any alarm_yn other than "Y" turns the switch off. If this changes the switch,
            // onCheckedChanged fires and sends that same value back to the server.
            if (yn.equals("Y")) {
                mBtnNotify.setChecked(true);
            }
            else {
                mBtnNotify.setChecked(false);
            }
        }

        if (res[0] instanceof ResMyPageNotify) {
            JSONObject obj = ((ResMyPageNotify)res[0]).getParseData();
            String yn = JSONParser.getString(obj, "alarm_yn");
            if (yn.equals("Y")) {
                mBtnNotify.setChecked(true);
            }
            else {
                mBtnNotify.setChecked(false);
            }
        }

        if (res[0] instanceof ResLogOut) {
            // logout!!!
            // clear key
            TNPreference.setMemberId(getActivity(), null);
            TNPreference.setMemberPw(getActivity(), null);
            UserInfo.getInstance().clear();

            // Intro is started before this activity finishes, so the user lands there with stored
            // credentials and UserInfo already cleared.
            startActivity(new Intent(getActivity(), IntroActivity.class));
            getActivity().finish();
        }

        if (res[0] instanceof ResMyCashBill) {
            JSONObject obj = ((ResMyCashBill)res[0]).getParseData();
            Intent intent = new Intent(getActivity(), CashActivity.class);
            // Passes the parsed reply as a string extra; CashActivity is started for REQ_REFRESH
            // so balances reload when it returns RESULT_OK.
            intent.putExtra("cash_bill_info", obj.toString());
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int errorCode, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int procType, String msg) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and any other request codes, are ignored.
        switch (requestCode) {
            case TNConstants.Request.REQ_REFRESH:
                if(resultCode==Activity.RESULT_OK) {
                    refreshData();
                }
                break;

            case TNConstants.Request.REQ_BYEBYE:
                if(resultCode==Activity.RESULT_OK) {
                    // logout!!!
                    // clear key
                    TNPreference.setMemberId(getActivity(), null);
                    TNPreference.setMemberPw(getActivity(), null);
                    UserInfo.getInstance().clear();

                    // Same local sign-out as the ResLogOut branch, done here without a logout
                    // request.
                    startActivity(new Intent(getActivity(), IntroActivity.class));
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Builds three texts: a full share message with the app name, site link, referral code and
     * store link; a store link alone for one target; and a store link plus referral code for the
     * clipboard. The clipboard copy and toast happen before any share target is looked up, so they
     * occur even when no app can receive the share.
     */
    private void onShare() {
        StringBuilder text = new StringBuilder();
        StringBuilder textFacebook = new StringBuilder();
        StringBuilder textToClip = new StringBuilder();

        text.append("[" + getString(R.string.app_name) + "] ").append("\n");
        text.append("http://promo-site.example/").append("\n");
        text.append("추천인 코드 : " + UserInfo.getInstance().getMemberSptId()).append("\n");
        text.append("\n");
        text.append("구글 플레이").append("\n");
        text.append("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

        // The package matched as which 2 gets this store-link-only text in place of the full
        // message.
        textFacebook.append("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

        textToClip.append("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()).append("\n");
        textToClip.append("추천인 코드 : " + UserInfo.getInstance().getMemberSptId());
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("친구에게 추천", textToClip.toString());
        clipboard.setPrimaryClip(clip);

        showToast("친구추천 URL이 복사되었습니다.\n붙여넣기 기능을 통해 친구에게 전달해 주세요.");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text.toString());

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
        // With no matching apps nothing is launched, and only the clipboard copy remains.
        if (!resInfo.isEmpty()) {
            // Index 0 holds an empty Intent that remove(0) later hands to createChooser; the
            // per-app intents follow it.
            List targetsShare = new ArrayList();
            Intent targetShare = new Intent();
            targetsShare.add(targetShare);

            for (ResolveInfo info : resInfo) {
                // Cloning keeps the shared type and text, so each target can get its own package,
                // component or text without changing share.
                Intent targetedShare = (Intent) share.clone();
                String packageName = info.activityInfo.packageName.toLowerCase();

                // Package names are lower-cased before matching; which stays -1 for unlisted apps,
                // and those take the last branch along with codes 3 to 6.
                int which = -1;
                switch (packageName) {
                    case "com.kakao.talk":
                        which = 0;
                        break;
                    case "jp.naver.line.android":
                        which = 1;
                        break;
                    case "com.facebook.katana":
                        which = 2;
                        break;
                    case "com.android.mms": // mms
                        which = 3;
                        break;
                    case "com.android.email": // email
                        which = 4;
                        break;
                    case "com.google.android.gm": // gmail
                        which = 5;
                        break;
                    case "com.google.android.talk": // google talk
                        which = 6;
                        break;
                }

                // For the first two listed packages an intent is added only when the match is an
                // alias with a targetActivity; otherwise that app gets no entry.
                if (which==0 || which==1) {
                    if (info.activityInfo.targetActivity != null) {
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShare.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.targetActivity));
                        targetsShare.add(targetedShare);
                    }
                }
                else if (which==2) {
                    // Replaces the full message with the store link alone, and when the match is
                    // an alias points it at a fixed composer component.
                    targetedShare.putExtra(Intent.EXTRA_TEXT, textFacebook.toString());
                    // set component
                    if (info.activityInfo.targetActivity != null) {
                        targetedShare.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));
                    }
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetsShare.add(targetedShare);

                } else {
                    // set component
                    if (info.activityInfo.targetActivity != null) {
                        // Aliases are resolved to their targetActivity; plain activities get only
                        // the package.
                        targetedShare.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.targetActivity));
                    }
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetsShare.add(targetedShare);
                }
            }

            // On API 19 and newer the untargeted share intent is started directly and the per-app
            // list goes unused; older versions get a chooser whose extra entries are the per-app
            // intents.
            if (Build.VERSION.SDK_INT >= 19) {
                startActivity(share);
            } else {
                // createChooser wraps the placeholder, and EXTRA_INITIAL_INTENTS adds the targeted
                // intents at the start of the chooser list.
                Intent chooserIntent = Intent.createChooser((Intent) targetsShare.remove(0),
                        "친구에게 추천하기");
                chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        (Parcelable[]) targetsShare.toArray(new Parcelable[] {}));
                startActivity(chooserIntent);
            }
        }
    }
}

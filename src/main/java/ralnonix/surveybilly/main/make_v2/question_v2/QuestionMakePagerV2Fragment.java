/*
 * Runs a pager screen for editing the questions of one survey. It downloads the poll's questions
 * into the shared QuestionV2Data singleton and builds one QuestionMakeV2Fragment page per
 * question, plus one blank page whenever every question already has a type. The template buttons
 * change the current question's type. Preview, save and complete first flush every page into
 * QuestionV2Data with saveData, then read or serialise it. All four HTTP requests report back to
 * this fragment, which tells the results apart by resource class; save and complete close the
 * activity with RES_OK. The bottom bar is shown and hidden through delayed messages sent to a
 * BaseUIHandler.
 */
package ralnonix.surveybilly.main.make_v2.question_v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.AppInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.BaseUIHandler;
import ralnonix.surveybilly.main.make.preview.PreviewActivity;
import ralnonix.surveybilly.main.make.preview.data.PreviewData;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.QuestionV2Data;
import ralnonix.surveybilly.main.make_v2.summary_v2.edit.SummaryEditV2Activity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMakeViewV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeCompleteV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeSaveV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeV2;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own HTTP result listener, click listener and page change listener, so every button,
 * request result and page switch is routed through the methods below.
 */
public class QuestionMakePagerV2Fragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    public final static String FRAGMENT_TAG = QuestionMakePagerV2Fragment.class.getName();

    private CoordinatorLayout mLayoutTemplateParent;
    /**
     * mLayoutTemplate is the panel of five question-type buttons that the fab toggles;
     * mLayoutBottom is shown and hidden together with mLayoutTemplateParent by handleMessage.
     */
    private LinearLayout mLayoutBottom, mLayoutTemplate;
    private FloatingActionButton mFab;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private PagerAdapter mPagerAdapter;
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private LinearLayout mBtnPreview, mBtnSave, mBtnNext;
    private LinearLayout mBtnRadio, mBtnCheck, mBtnOrder, mBtnRating, mBtnText;

    /**
     * Poll id read from the "poll_idx" argument and sent with every request; it stays null when no
     * arguments were passed.
     */
    private String mPollIdx;

    /**
     * Built with this fragment; showBottom and hideBottom post to it, and handleMessage acts on
     * its message codes 2 and 3.
     */
    private BaseUIHandler mUiHandler = new BaseUIHandler(this);

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_make_pager;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and the edit action would not appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // Sets RES_OK up front on a first visit, so the caller sees a success result even if
            // the user leaves with the up button without saving.
            if (getArguments().getBoolean("isFirst"))
                getActivity().setResult(TNConstants.Result.RES_OK);

            mPollIdx = getArguments().getString("poll_idx");
        }

        // Empties the singleton before requestList fills it, so questions left over from a
        // previously edited poll cannot mix into this one.
        QuestionV2Data.getInstance().clear();
    }

    @Override
    protected void initLayout(View rootView) {
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true); // 업버튼 만들기
        }

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Uses the child fragment manager because the pages are nested inside this fragment;
        // setupWithViewPager builds the tabs from getPageTitle.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mBtnPreview = (LinearLayout) rootView.findViewById(R.id.btn_preview);
        mBtnPreview.setOnClickListener(this);
        mBtnSave = (LinearLayout) rootView.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        mBtnNext = (LinearLayout) rootView.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);

        mBtnRadio = (LinearLayout) rootView.findViewById(R.id.btn_radio);
        mBtnRadio.setOnClickListener(this);
        mBtnCheck = (LinearLayout) rootView.findViewById(R.id.btn_check);
        mBtnCheck.setOnClickListener(this);
        mBtnOrder = (LinearLayout) rootView.findViewById(R.id.btn_order);
        mBtnOrder.setOnClickListener(this);
        mBtnRating = (LinearLayout) rootView.findViewById(R.id.btn_rating);
        mBtnRating.setOnClickListener(this);
        mBtnText = (LinearLayout) rootView.findViewById(R.id.btn_text);
        mBtnText.setOnClickListener(this);

        mLayoutBottom = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
        mLayoutTemplateParent = (CoordinatorLayout) rootView.findViewById(R.id.layout_template_parent);
        mFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
        mLayoutTemplate = (LinearLayout) rootView.findViewById(R.id.layout_template);
        // The template panel starts hidden; showTemplate toggles it from the fab.
        mLayoutTemplate.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initRequest() {
        // Clears the adapter and starts the question download; the pages are created only when the
        // response arrives.
        refreshList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_make_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_edit);
        // The edit item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so the view is wired straight into onClick under opt_make_edit.
        LinearLayout editLayout = (LinearLayout) item.getActionView().findViewById(R.id.opt_make_edit);
        editLayout.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the activity without calling saveData or sending anything
                // to the server.
                getActivity().finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Indexes 0 to 4 passed to selectTemplate match the radio, check, order, rating and text
        // buttons, in the same order changeTemplateButton uses.
        switch (v.getId()) {
            case R.id.btn_preview:
                requestPreview();
                break;
            case R.id.btn_save:
                selectSave();
                break;
            case R.id.btn_next:
                selectConfirm();
                break;
            case R.id.opt_make_edit:
                selectMakeEdit(mPollIdx);
                break;
            case R.id.fab:
                showTemplate();
                break;
            case R.id.btn_radio:
                // When warningMake returns true, a single-button dialog warns that the expected
                // question count is exceeded and the cost may differ. The type change then runs
                // only from that dialog's result callback; otherwise it runs at once. The same
                // pattern repeats for each of the five type buttons.
                if(QuestionV2Data.getInstance().warningMake()) {
                    Bundle dialogData = new Bundle();
                    dialogData.putString("dialog_msg", "예상 설문 문항 수를 초과하였습니다.\n설문 결제시 예상 진행비용과 다를 수 있습니다.");
                    MsgSingleDialog dialog = new MsgSingleDialog();
                    dialog.setArguments(dialogData);
                    dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                        @Override
                        public void onDialogResult(Object... params) {
                            selectTemplate(0);
                        }
                    });
                    // Shown through the parent fragment manager, under the tag "dialog_single".
                    dialog.show(getFragmentManager(), "dialog_single");
                } else {
                    selectTemplate(0);
                }
                break;
            case R.id.btn_check:
                if(QuestionV2Data.getInstance().warningMake()) {
                    Bundle dialogData = new Bundle();
                    dialogData.putString("dialog_msg", "예상 설문 문항 수를 초과하였습니다.\n설문 결제시 예상 진행비용과 다를 수 있습니다.");
                    MsgSingleDialog dialog = new MsgSingleDialog();
                    dialog.setArguments(dialogData);
                    dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                        @Override
                        public void onDialogResult(Object... params) {
                            selectTemplate(1);
                        }
                    });
                    dialog.show(getFragmentManager(), "dialog_single");
                } else {
                    selectTemplate(1);
                }
                break;
            case R.id.btn_order:
                if(QuestionV2Data.getInstance().warningMake()) {
                    Bundle dialogData = new Bundle();
                    dialogData.putString("dialog_msg", "예상 설문 문항 수를 초과하였습니다.\n설문 결제시 예상 진행비용과 다를 수 있습니다.");
                    MsgSingleDialog dialog = new MsgSingleDialog();
                    dialog.setArguments(dialogData);
                    dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                        @Override
                        public void onDialogResult(Object... params) {
                            selectTemplate(2);
                        }
                    });
                    dialog.show(getFragmentManager(), "dialog_single");
                } else {
                    selectTemplate(2);
                }
                break;
            case R.id.btn_rating:
                if(QuestionV2Data.getInstance().warningMake()) {
                    Bundle dialogData = new Bundle();
                    dialogData.putString("dialog_msg", "예상 설문 문항 수를 초과하였습니다.\n설문 결제시 예상 진행비용과 다를 수 있습니다.");
                    MsgSingleDialog dialog = new MsgSingleDialog();
                    dialog.setArguments(dialogData);
                    dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                        @Override
                        public void onDialogResult(Object... params) {
                            selectTemplate(3);
                        }
                    });
                    dialog.show(getFragmentManager(), "dialog_single");
                } else {
                    selectTemplate(3);
                }
                break;
            case R.id.btn_text:
                if(QuestionV2Data.getInstance().warningMake()) {
                    Bundle dialogData = new Bundle();
                    dialogData.putString("dialog_msg", "예상 설문 문항 수를 초과하였습니다.\n설문 결제시 예상 진행비용과 다를 수 있습니다.");
                    MsgSingleDialog dialog = new MsgSingleDialog();
                    dialog.setArguments(dialogData);
                    dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
                        @Override
                        public void onDialogResult(Object... params) {
                            selectTemplate(4);
                        }
                    });
                    dialog.show(getFragmentManager(), "dialog_single");
                } else {
                    selectTemplate(4);
                }
                break;
        }
    }

    /**
     * Opens the summary editor for REQ_REFRESH. onActivityResult here only passes to super, so
     * this class does not reload anything when that result comes back.
     */
    private void selectMakeEdit(String pollIdx) {
        if (pollIdx != null) {
            Intent temp = new Intent(getActivity(), SummaryEditV2Activity.class);
            temp.putExtra("poll_idx", pollIdx);
            startActivityForResult(temp, TNConstants.Request.REQ_REFRESH);
        } else
            showToast("설문을 읽는데 실패하였습니다.");
    }

    /**
     * Toggles the template panel and swaps the fab image between the animated and plain drawables.
     */
    private void showTemplate() {
        if (mLayoutTemplate.getVisibility() != View.VISIBLE) {
            mLayoutTemplate.setVisibility(View.VISIBLE);
            mFab.setImageResource(R.drawable.floating_btn_animation);
        } else {
            mLayoutTemplate.setVisibility(View.INVISIBLE);
            mFab.setImageResource(R.drawable.floating_btn);
        }
    }

    private void selectTemplate(int type) {
        // Acts on the page currently shown; returns early when the type is unchanged, so a
        // repeated tap does not wipe that question's examples.
        int position = mViewPager.getCurrentItem();
        if (type == QuestionV2Data.getInstance().getQuestion(position).getQuestion_type())
            return;

        // Stores every page's input before the type changes, so that refreshView below and
        // pageNotify's type count work from current data.
        saveData();

        changeTemplateButton(type);
        QuestionV2Data.getInstance().getQuestion(position).setQuestion_type(type);
        // Changing the type discards the old answer examples, because they belong to the previous
        // question type.
        QuestionV2Data.getInstance().getQuestion(position).clearExamples();

        if (mPagerAdapter.getItem(position) instanceof QuestionMakeV2Fragment)
            ((QuestionMakeV2Fragment) mPagerAdapter.getItem(position)).refreshView();

        // If this was the only untyped question, the count in pageNotify drops to zero and a new
        // blank page is added. Example: pages 0 to 2 with page 2 at -1; picking radio (0) on page
        // 2 gives a count of 0, so page 3 is created.
        pageNotify();
    }

    /**
     * Adds a trailing blank question only while fewer than 30 pages exist and no question still
     * has type -1, so at most one untyped page is open at a time. Returns whether a page was
     * created.
     */
    private boolean pageNotify() {
        boolean createPage = false;
        if (mPagerAdapter.getCount() == 0 || mPagerAdapter.getCount() < 30) {
            // count questions whose type is not chosen yet (-1)
            int untypedCount = 0;
            for (int i = 0; i < QuestionV2Data.getInstance().getQuestionCount(); i++) {
                if (-1 == QuestionV2Data.getInstance().getQuestion(i).getQuestion_type())
                    untypedCount++;
            }

            if (untypedCount == 0) {
                // new page
                QuestionV2Data.getInstance().addQuestion(mPagerAdapter.getCount());

                Bundle bundle = new Bundle();
                bundle.putInt("page_position", mPagerAdapter.getCount());
                QuestionMakeV2Fragment addFragment = new QuestionMakeV2Fragment();
                addFragment.setArguments(bundle);
                mPagerAdapter.addFragment(addFragment);

                createPage = true;
            }
        }

        // Runs even when no page was added, so callers that rebuilt the fragment list also get the
        // pager refreshed.
        mPagerAdapter.notifyDataSetChanged();
        // Keeps every page alive rather than letting the pager destroy pages that go off screen.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

        return createPage;
    }

    public void removeQuestion(int removePosition) {
        SLog.LogD("question data pre " + QuestionV2Data.getInstance().toArray());

        // position 위치 수정
        for (int i = removePosition + 1; i < QuestionV2Data.getInstance().getQuestionCount(); i++) {
            // Shifts the stored positions of the later questions down before the removal. Example:
            // removing 1 of 4 questions sets questions 2 and 3 to positions 1 and 2, then index 1
            // is removed.
            QuestionV2Data.getInstance().getQuestion(i).setPosition(i - 1);
        }

        // question remove
        QuestionV2Data.getInstance().removeQuestion(removePosition);

        SLog.LogD("question data pre " + QuestionV2Data.getInstance().toArray());

        // refresh View in Page
        mPagerAdapter.clearFragment();
        // Rebuilds every page from scratch so that each fragment's "page_position" matches the
        // shortened list; the old instances are dropped together with their indexes.
        for (int i = 0; i < QuestionV2Data.getInstance().getQuestionCount(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("page_position", i);
            QuestionMakeV2Fragment addFragment = new QuestionMakeV2Fragment();
            addFragment.setArguments(bundle);
            mPagerAdapter.addFragment(addFragment);
        }
        pageNotify();
        // The cast holds because only QuestionMakeV2Fragment instances are ever added to the
        // adapter. pageNotify may have appended a blank page, which is refreshed too.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            ((QuestionMakeV2Fragment) mPagerAdapter.getItem(i)).refreshView();
        }

        SLog.LogD("question data pre " + QuestionV2Data.getInstance().toArray());
    }

    /**
     * Clears all five buttons first, so a type outside 0 to 4, such as -1 for an untyped page,
     * leaves none of them selected.
     */
    public void changeTemplateButton(int type) {
        mBtnRadio.setSelected(false);
        mBtnCheck.setSelected(false);
        mBtnOrder.setSelected(false);
        mBtnRating.setSelected(false);
        mBtnText.setSelected(false);

        switch (type) {
            case 0:
                mBtnRadio.setSelected(true);
                break;
            case 1:
                mBtnCheck.setSelected(true);
                break;
            case 2:
                mBtnOrder.setSelected(true);
                break;
            case 3:
                mBtnRating.setSelected(true);
                break;
            case 4:
                mBtnText.setSelected(true);
                break;
        }
    }

    private void refreshList() {
        // Empties the adapter first, so the pages built from the response are added to an empty
        // list.
        mPagerAdapter.clearFragment();
        requestList();
    }

    private void requestList() {
        ResQuestionMakeV2 resource = new ResQuestionMakeV2();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        // Routes failures to the listener with code -3; onHttpNetFailEvent handles a question-list
        // failure with exactly that code the same way as a success.
        httpTask.setFailType(TNHttpMultiPartTask.FAIL_TYPE.FAIL_LISTENER, -3);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    /**
     * Fetches the poll title and contents; the success callback passes them to selectPreview.
     */
    private void requestPreview() {
        ResMakeViewV2 resource = new ResMakeViewV2();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);
        TNHttpMultiPartTask httpTask = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        httpTask.setOnHttpResultListener(this);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectPreview(JSONObject response) {
        // Flushes the pages first, so the preview shows the latest edits. The questions come from
        // QuestionV2Data, while only the title and contents come from the server.
        saveData();
        PreviewData.getInstance().clear();
        PreviewData.getInstance().setPoll_title(JSONParser.getString(response, "poll_title"));
        PreviewData.getInstance().setPoll_contents(JSONParser.getString(response, "poll_contents"));
        PreviewData.getInstance().setQuestions(QuestionV2Data.getInstance().toArray());

        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        startActivity(intent);
    }

    private void fileBackUp(String poll_idx) {
        // Removes spaces from the id so the backup file name becomes "temp_" plus the id plus
        // ".txt" in the app's temp directory.
        poll_idx = poll_idx.replace(" ", "");
        String response = QuestionV2Data.getInstance().toArray().toString();

        FileOutputStream fos = null;
        File file = null;
        String filePath = AppInfo.getTempDirectory(getActivity()) + "/temp_" + poll_idx + ".txt";
        file = new File(filePath);
        try {
            fos = new FileOutputStream(file);

            // Writes the serialised question JSON with the platform default charset. An
            // IOException is only printed, and reloadFile still runs on the path.
            byte[] data = response.getBytes();
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        TNUtils.reloadFile(getActivity(), filePath);
    }

    private void saveData() {

        // Asks each page to write its inputs into QuestionV2Data. This must run before any code
        // reads toArray, or the latest edits are missing.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (mPagerAdapter.getItem(i) instanceof QuestionMakeV2Fragment)
                ((QuestionMakeV2Fragment) mPagerAdapter.getItem(i)).saveData();
        }

        SLog.LogD("question result : " +  QuestionV2Data.getInstance().toArray());
    }

    private void selectSave() {
        saveData();

        // Sends the poll id with the whole question array as a JSON string; on success the
        // activity finishes with RES_OK.
        ResQuestionMakeSaveV2 data = new ResQuestionMakeSaveV2();
        data.setParameter(mPollIdx, QuestionV2Data.getInstance().toArray().toString());
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    private void selectConfirm() {
        // Flushes the pages before the dialog appears, so requestConfirm can send QuestionV2Data
        // as it stands without saving again.
        saveData();

        Bundle dialogData = new Bundle();
        // The message asks the user to confirm completion and warns that the summary and questions
        // cannot be edited afterwards.
        dialogData.putString("dialog_msg", "설문 작성을 완료하시겠습니까?\n완료 이후 설문개요 및 문항에 대한 수정이 불가능합니다.");
        final MsgDialog dialog = new MsgDialog();
        dialog.setArguments(dialogData);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... params) {
                // Only a Boolean first parameter is acted on: true sends the completion request,
                // false just closes the dialog.
                if (params.length > 0 && params[0] instanceof Boolean) {
                    boolean value = (boolean) params[0];
                    if (value) {
                        requestConfirm();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog_msg");
    }

    private void requestConfirm() {
        ResQuestionMakeCompleteV2 data = new ResQuestionMakeCompleteV2();
        data.setParameter(mPollIdx, QuestionV2Data.getInstance().toArray().toString());
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] response) {
        // Each branch checks the class of response[0], so one listener serves the list, save,
        // complete and preview requests.
        if (response[0] instanceof ResQuestionMakeV2) {
            JSONObject responseData = ((ResQuestionMakeV2) response[0]).getParseData();
            // Stores the two counts from the response, each defaulting to 0 when absent, before
            // loading the questions themselves.
            QuestionV2Data.getInstance().setQuestionCount(JSONParser.getInt(responseData, "poll_object_cnt", 0), JSONParser.getInt(responseData, "poll_subject_cnt", 0));
            JSONArray array = JSONParser.getArray(responseData, "data_array");
            QuestionV2Data.getInstance().setQuestions(array);
            // Creates one page per returned question. pageNotify then adds a blank page if all of
            // them are typed. Example: two typed questions give pages 0 and 1 plus a new page 2.
            for (int i = 0; i < array.length(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("page_position", i);
                QuestionMakeV2Fragment addFragment = new QuestionMakeV2Fragment();
                addFragment.setArguments(bundle);
                mPagerAdapter.addFragment(addFragment);
            }
            pageNotify();

            SLog.LogD("response : " + responseData.toString());
            SLog.LogD("return question : " + QuestionV2Data.getInstance().toArray());
        }
        // save request
        if (response[0] instanceof ResQuestionMakeSaveV2) {
            ((ResQuestionMakeSaveV2) response[0]).getParseData();
            // The parsed save result is not inspected; any success ends the screen with RES_OK.
            getActivity().setResult(TNConstants.Result.RES_OK);

            getActivity().finish();
        }
        // confirm Request
        if (response[0] instanceof ResQuestionMakeCompleteV2) {
            ((ResQuestionMakeCompleteV2) response[0]).getParseData();
            // Completion ends the screen with RES_OK in the same way as save.
            getActivity().setResult(TNConstants.Result.RES_OK);

            getActivity().finish();
        }
        // preview
        if (response[0] instanceof ResMakeViewV2) {
            // Hands the title and contents to selectPreview, which opens PreviewActivity.
            JSONObject responseData = ((ResMakeViewV2) response[0]).getParseData();
            selectPreview(responseData);
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource response, int resultCode, String errorMessage) {
        // Only the question-list request with result code -3 is handled; every other failure is
        // ignored here.
        if (response instanceof ResQuestionMakeV2 && resultCode == -3) {
            JSONObject responseData = ((ResQuestionMakeV2) response).getParseData();
            QuestionV2Data.getInstance().setQuestionCount(JSONParser.getInt(responseData, "poll_object_cnt", 0), JSONParser.getInt(responseData, "poll_subject_cnt", 0));
            JSONArray array = JSONParser.getArray(responseData, "data_array");
            QuestionV2Data.getInstance().setQuestions(array);
            for (int i = 0; i < array.length(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("page_position", i);
                QuestionMakeV2Fragment addFragment = new QuestionMakeV2Fragment();
                addFragment.setArguments(bundle);
                mPagerAdapter.addFragment(addFragment);
            }
            pageNotify();

            SLog.LogD("response : " + responseData.toString());
            SLog.LogD("return question : " + QuestionV2Data.getInstance().toArray());
        }
    }

    public void showFab() {
        if (mFab != null) {
            mFab.show(true);
        }
    }

    public void hideFab() {
        // Leaves the fab visible while the template panel is open, since the fab is the control
        // that closes it.
        if (mFab != null && mLayoutTemplate.getVisibility() != View.VISIBLE) {
            mFab.hide(true);
        }
    }

    public void hideBottom() {
        // Waits 200 ms, then sends message 3, which handleMessage treats as hide.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUiHandler.obtainMessage(3).sendToTarget();
            }
        }, 200);
    }

    public void showBottom() {
        // Waits 200 ms, then sends message 2, which handleMessage treats as show.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUiHandler.obtainMessage(2).sendToTarget();
            }
        }, 200);
    }

    // 2: show bottom layout, 3: hide bottom layout
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                mLayoutBottom.setVisibility(View.VISIBLE);
                // The template button area is shown and hidden together with the bottom bar.
                mLayoutTemplateParent.setVisibility(View.VISIBLE);
                break;
            case 3:
                mLayoutBottom.setVisibility(View.GONE);
                mLayoutTemplateParent.setVisibility(View.GONE);
                break;
        }
        // Drops every pending callback and message once one message is handled, so a show or hide
        // request still queued at that moment never takes effect.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Runs in this order: show the bottom bar, mark the button for the new page's type, then
        // flush all pages into QuestionV2Data.
        showBottom();

        int type = QuestionV2Data.getInstance().getQuestion(i).getQuestion_type();
        changeTemplateButton(type);

        saveData();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource request, int resultCode, String errorMessage) {
    }

    public int getCurrentPage() {
        // Gives the index of the page currently shown in the pager.
        return mViewPager.getCurrentItem();
    }

    /**
     * Keeps its own list of page fragments, so the outer class can call methods on the same
     * instances the pager shows.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(BaseFragment addFragment) {
            mFragments.add(addFragment);
        }

        public void removeFragment(int index) {
            mFragments.remove(index);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the stored instance rather than creating a new one, which is what the casts
            // in the outer class rely on.
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are 1-based: position 0 shows as "1문항", meaning question 1.
            return position + 1 + "문항";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as changed on notifyDataSetChanged, so pages are
            // rebuilt after removeQuestion or refreshList replaces the list.
            return POSITION_NONE;
        }

        public void clearFragment() {
            // Only empties the list; the caller must still call notifyDataSetChanged, which
            // pageNotify does.
            mFragments.clear();
        }
    }
}

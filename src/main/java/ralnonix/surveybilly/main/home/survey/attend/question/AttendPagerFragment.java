/*
 * Runs one survey-answering session as a pager of question pages and sends the answers to a
 * server. initRequest clears the shared AttendData singleton and requests the question list.
 * onHttpNetSuccessEvent then fills AttendData, builds one AttendFragment per question, rebuilds
 * the back history from stored answers with setSavedPages and opens the last recorded page. Moving
 * forward validates the current page, records it with AttendData.addPage and goes to the next page
 * or to a branch target; moving back returns to AttendData.getLastPage and removes it. Saving
 * validates, clears answers that branches skip, and posts all answers with a flag that decides
 * between closing the activity and showing the finish screen.
 */
package ralnonix.surveybilly.main.home.survey.attend.question;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.main.home.survey.attend.data.AttendData;
import ralnonix.surveybilly.main.home.survey.attend.data.AttendExampleItem;
import ralnonix.surveybilly.main.home.survey.attend.data.AttendQuestionItem;
import ralnonix.surveybilly.main.home.survey.attend.finish.AttendFinishFragment;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttend;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendSave;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Receives HTTP results, pager page changes, clicks on the three floating buttons and the host
 * activity's back key, and keeps the page counter and button states in step with the pager's
 * current item.
 */
public class AttendPagerFragment extends BaseFragment
        implements TNHttpMultiPartTask.onHttpNetResultListener
                ,ViewPager.OnPageChangeListener
                ,View.OnClickListener
                ,BaseAppCompatActivity.onKeyBackPressedListener
{
    /**
     * Tag under which the finish screen replaces this fragment in the main view.
     */
    public static final String FRAGMENT_TAG = AttendPagerFragment.class.getName();
    private ActionBar mActionBar;
    private Toolbar mToolbar;

    private LinearLayout mBtnPrev, mBtnNext;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Survey id read from the "poll_idx" argument; sent with both the question-list request and
     * the save request, and passed on to the finish screen inside the same arguments bundle.
     */
    private String mPollIdx;

    private LinearLayout mBtnSave;
    /**
     * Page counter in the options menu; stays null until onCreateOptionsMenu runs, which is why
     * setAttendPage checks it first.
     */
    private TextView mTvAttendPage;
    private AppCompatImageView mImgSave;
    private AppCompatTextView mTvLabelSave;

    /**
     * Holds the page fragments and titles in two lists kept parallel by index: addFragment appends
     * to both and clearFragment empties both, so getItem and getPageTitle for one position refer
     * to the same question.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter
    {
        private ArrayList<BaseFragment> mFragments = new ArrayList<>();
        private ArrayList<String> mTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public void addFragment(BaseFragment fragment, String title)
        {
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        public void clearFragment()
        {
            mFragments.clear();
            mTitleList.clear();
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {
            // The pager sees new pages only after notifyDataSetChanged, which
            // onHttpNetSuccessEvent calls once all fragments are added.
            return mFragments.size();
        }

        /**
         * The body is empty and super is not called, so FragmentStatePagerAdapter never removes a
         * page fragment or saves its state when the pager lets a page go.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend_pager;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Needed so this fragment's onCreateOptionsMenu runs and the page counter view gets
        // created.
        setHasOptionsMenu(true);

        /****************************************************************
         * get arguments
         ****************************************************************/
        if(getArguments() != null)
        {
            // Without arguments mPollIdx stays null and is sent that way in both requests.
            mPollIdx = getArguments().getString("poll_idx");
        }

        ((BaseAppCompatActivity)getActivity()).setOnKeyBackPressedListener(this);
    }

    @Override
    protected void initLayout(View v) {
        /****************************************************************
         * toolbar, actionbar
         ****************************************************************/
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)(getActivity())).setSupportActionBar(mToolbar);

        // The action bar exists only after setSupportActionBar above, so this lookup must follow
        // it; the up arrow is hidden.
        mActionBar = ((BaseAppCompatActivity)(getActivity())).getSupportActionBar();
        if(mActionBar != null)
        {
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }

        /****************************************************************
         * ui pager
         ****************************************************************/
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        // With this listener, every page change, whether from a swipe or from setCurrentItem,
        // reaches onPageSelected. The adapter starts empty and gets its pages only when the
        // question list arrives.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);


        /****************************************************************
         * floating button
         ****************************************************************/
        mBtnPrev = (LinearLayout) v.findViewById(R.id.btn_prev);
        mBtnPrev.setOnClickListener(this);
        // Prev and next start hidden; setFabState shows them once questions have loaded and a page
        // is selected.
        mBtnPrev.setVisibility(View.INVISIBLE);

        mBtnSave = (LinearLayout) v.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        // setFabState swaps this label and icon between the last-page look and the look for every
        // other page.
        mTvLabelSave = (AppCompatTextView) v.findViewById(R.id.fab_label_save);
        mImgSave = (AppCompatImageView) v.findViewById(R.id.img_save);

        mBtnNext = (LinearLayout) v.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mBtnNext.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initRequest() {
        // First request of the screen; everything on the pager is built from its response.
        refreshList();
    }

    /****************************************************************
     * menu create
     ****************************************************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu resource must contain action_attend_page with an action view holding
        // opt_attend_page, or the lookups below fail on a null reference.
        inflater.inflate(R.menu.menu_survey_attend, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.action_attend_page);
        mTvAttendPage = (TextView) item.getActionView().findViewById(R.id.opt_attend_page);

        //set page indicator
        setAttendPage();
    }


    /**
     * Shows the one-based current page over the total, e.g. item 2 of ten pages gives "3/10"; does
     * nothing while the menu view does not exist.
     */
    private void setAttendPage()
    {
        if(mTvAttendPage != null)
            mTvAttendPage.setText((mViewPager.getCurrentItem() + 1) + "/" + mPagerAdapter.getCount());
    }

    /**
     * Sets the three buttons from the current item and page count. With five pages, item 0 hides
     * prev, item 4 switches save to the finish label and icon and hides next, and items 1 to 3
     * show both arrows with the temporary-save look. With zero pages the check for next is 0 >=
     * -1, so next stays hidden.
     */
    private void setFabState()
    {
        //prev button visibility setting
        if(mViewPager.getCurrentItem() == 0)
            mBtnPrev.setVisibility(View.INVISIBLE);
        else
            mBtnPrev.setVisibility(View.VISIBLE);

        //save button label setting
        if(mViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1)
        {
            // On the last page the save button submits the survey as finished, as onClick decides.
            mTvLabelSave.setText("완료");
            mImgSave.setImageResource(R.drawable.i_arrow_finish);
        }
        else
        {
            // On any other page the save button stores the answers as a temporary save.
            mTvLabelSave.setText("임시저장");
            mImgSave.setImageResource(R.drawable.i_arrow_save);
        }

        //next button visibility setting
        if(mViewPager.getCurrentItem() >= mPagerAdapter.getCount() - 1)
            mBtnNext.setVisibility(View.INVISIBLE);
        else
            mBtnNext.setVisibility(View.VISIBLE);
    }

    /****************************************************************
     * menu item selected
     ****************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item is handled here; any other id goes to the superclass.
        switch (item.getItemId())
        {
            //actionbar back button click
            case android.R.id.home: {
                onBack();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /****************************************************************
     * view on click
     ****************************************************************/
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_save: {
                // Before the question list arrives the adapter has no pages, so a save click does
                // nothing; this also keeps the save methods from calling getQuestion on an empty
                // list.
                if(mPagerAdapter.getCount() == 0)
                    break;
                // On the last page save is a final submission; on any other page it is a temporary
                // save.
                if(mViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1) {
                    selectSaveAndNext();
                }
                else {
                    selectSave();
                }
                break;
            }
            case R.id.btn_next: {
                selectPageNext();
                break;
            }
            case R.id.btn_prev: {
                selectPagePrev();
                break;
            }
        }
    }

    /****************************************************************
     * page move click event
     ****************************************************************/
    private void selectPagePrev()
    {
        //현재페이지 하나 작아짐.
        mViewPager.setCurrentItem(AttendData.getInstance().getLastPage());
        // Pairs with the addPage calls in the forward path: each forward move records the page it
        // leaves, so prev jumps to that page and then drops it from the history. After a branch
        // from index 2 to index 6, prev goes straight back to index 2.
        AttendData.getInstance().removePage();
    }

    /**
     * Validates the current page by question type and, when valid, records it with addPage before
     * moving, so selectPagePrev can come back. Type 0 needs an answer whose example may require
     * etc text or cause a branch; types 1 and 2 need etc text for any chosen etc example, type 2
     * also an answer for every example; type 3 always passes; type 4 needs five characters. Any
     * other type moves nowhere. A failed check shows a toast and returns with page and history
     * unchanged.
     */
    private void selectPageNext()
    {
        // Runs first so AttendData holds what every page fragment currently shows before the
        // checks below read it.
        saveData();
        //항목 조건이 변경되어야 해당 페이지 이동, 아니면 팝업 // 현재 페이지 하나 커짐
        int question_type = AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getQuestion_type();
        // Question index equals page index because onHttpNetSuccessEvent creates page i for
        // question i.
        if(question_type == 0) //객관식
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0)
            {
                showToast("보기를 선택해 주세요.");
                return;
            }

            //현재 선택한 보기의 index 구하기
            int selectNum = Integer.parseInt(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer());
            // If no example number matches, selectIndex stays 0 and the first example's etc and
            // jump flags decide the path.
            int selectIndex = 0;
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(selectNum == AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).getExample_num())
                {
                    selectIndex = i;
                    break;
                }
            }

            /**
             * 1. etc, etc_ans, jump, jump_question 필터링해서 아래 진행
             * 2. 답변 선택시 move, answer 삭제하기.
             **/
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(selectIndex).isEtc() ) //기타 답변 선택
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                {
                    showToast("기타 내용을 입력해 주세요.");
                    return;
                }
                else
                {
                    // With etc text present the page is recorded and the pager moves one page on.
                    AttendData.getInstance().addPage(mViewPager.getCurrentItem());
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }

            }
            else if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(selectIndex).isJump() ) //분기
            {
                // move_question holds the question_num of the branch target, compared as a string
                // below.
                String gotoNum = AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(selectIndex).getMove_question();
                if(gotoNum.length() > 0)
                {
                    // Looks for the page whose question_num equals gotoNum; if none matches, the
                    // loop ends and the pager does not move.
                    for(int i=0; i<AttendData.getInstance().getQuestionCount(); i++)
                    {
                        if(AttendData.getInstance().getQuestion(i).getQuestion_num().equals(gotoNum))
                        {
                            //삭제해야되는건. 현재페이지+1부터 i까지
                            for(int j=mViewPager.getCurrentItem()+1; j<i; j++)
                            {
                                // Clears the questions the jump passes over: with current page 2
                                // and target page 6, pages 3, 4 and 5 lose their answers and etc
                                // text.
                                AttendData.getInstance().getQuestion(j).clearAnswer();
                                AttendData.getInstance().getQuestion(j).setAnswer_etc("");
                            }
                            // Records the branching page, so prev returns here directly rather
                            // than to page i - 1.
                            AttendData.getInstance().addPage(mViewPager.getCurrentItem());
                            mViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
                else
                {
                    // A jump example with an empty move_question ends the survey: the answers are
                    // submitted as finished instead of moving.
                    selectSaveAndNext();
                }
            }
            else
            {
                AttendData.getInstance().addPage(mViewPager.getCurrentItem());
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }
        else if(question_type == 1) //중복선택
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0)
            {
                showToast("보기를 하나 이상 선택해 주세요.");
                return;
            }

            //etc_ans가 있는 것이 있을 경우 기타 답변이 없으면 팝업
            //선택된 보기의 콤마값.. item_etc가 있는 항목과 매칭시켜 콤마값이 없으면 팝업
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                // Example i is taken to have answer number i + 1, so this asks whether the i-th
                // example was chosen; any chosen etc example needs etc text.
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).hasAnswerNum(i + 1))
                {
                    if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).isEtc() ) //기타 답변 선택
                    {
                        if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                        {
                            showToast("기타 내용을 입력해 주세요.");
                            return;
                        }
                    }
                }
            }

            AttendData.getInstance().addPage(mViewPager.getCurrentItem());
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
        else if(question_type == 2) //순위
        {
            // Type 2 needs an answer for every example: with four examples and three answered, 3 <
            // 4 and the move is refused.
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() < AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size())
            {
                showToast("모든 보기에 순서를 지정해 주세요.");
                return;
            }

            //etc_ans가 있는 것이 있을 경우 기타 답변이 없으면 팝업
            //선택된 보기의 콤마값.. item_etc가 있는 항목과 매칭시켜 콤마값이 없으면 팝업
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).hasAnswerNum(i + 1))
                {
                    if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).isEtc() ) //기타 답변 선택
                    {
                        if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                        {
                            showToast("기타 내용을 입력해 주세요.");
                            return;
                        }
                    }
                }
            }

            AttendData.getInstance().addPage(mViewPager.getCurrentItem());
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
        else if(question_type == 3) //주관식
        {
            // Type 3 moves on without any check.
            AttendData.getInstance().addPage(mViewPager.getCurrentItem());
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
        else if(question_type == 4) //주관식 주소
        {
            // Type 4 needs at least five characters here, so "abcd" is refused.
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer().length() < 5)
            {
                showToast("5글자 이상 입력해 주세요.");
                return;
            }
            AttendData.getInstance().addPage(mViewPager.getCurrentItem());
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /****************************************************************
     * data save
     ****************************************************************/
    private void saveData()
    {
        //data save
        for(int i=0; i < mPagerAdapter.getCount(); i++)
        {
            // Asks every AttendFragment page, not only the visible one, to write its current input
            // into AttendData; getItem returns the stored instance, so no fragment is created
            // here.
            if(mPagerAdapter.getItem(i) instanceof AttendFragment)
            {
                ((AttendFragment)mPagerAdapter.getItem(i)).saveData();
            }
        }


        // Logs the whole answer array, the same data requestSave sends.
        SLog.LogD("question result : "+AttendData.getInstance().toArray());
    }

    /**
     * Temporary save from a non-last page or from the back dialog. It checks only the current
     * page, with the same rules as selectPageNext, then clears answers skipped by branches across
     * all questions and sends with isFinish false. A failed check shows a toast and sends nothing.
     */
    private void selectSave()
    {
        saveData();

        //check for 필수문항 답변 체크
        int question_type = AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getQuestion_type();
        if(question_type == 0) //객관식
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0)
            {
                showToast("보기를 선택해 주세요.");
                return;
            }

            //현재 선택한 보기의 index 구하기
            int selectNum = Integer.parseInt(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer());
            int selectIndex = 0;
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(selectNum == AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).getExample_num())
                {
                    selectIndex = i;
                    break;
                }
            }

            /**
             * 1. etc, etc_ans, jump, jump_question 필터링해서 아래 진행
             * 2. 답변 선택시 move, answer 삭제하기.
             **/
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(selectIndex).isEtc() ) //기타 답변 선택
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                {
                    showToast("기타 내용을 입력해 주세요.");
                    return;
                }
            }
        }
        else if(question_type == 1) //중복선택
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0)
            {
                showToast("보기를 하나 이상 선택해 주세요.");
                return;
            }

            //etc_ans가 있는 것이 있을 경우 기타 답변이 없으면 팝업
            //선택된 보기의 콤마값.. item_etc가 있는 항목과 매칭시켜 콤마값이 없으면 팝업
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).hasAnswerNum(i + 1))
                {
                    if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).isEtc() ) //기타 답변 선택
                    {
                        if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                        {
                            showToast("기타 내용을 입력해 주세요.");
                            return;
                        }
                    }
                }
            }
        }
        else if(question_type == 2) //순위
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() < AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size())
            {
                showToast("모든 보기에 순서를 지정해 주세요.");
                return;
            }

            //etc_ans가 있는 것이 있을 경우 기타 답변이 없으면 팝업
            //선택된 보기의 콤마값.. item_etc가 있는 항목과 매칭시켜 콤마값이 없으면 팝업
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).hasAnswerNum(i + 1))
                {
                    if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).isEtc() ) //기타 답변 선택
                    {
                        if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                        {
                            showToast("기타 내용을 입력해 주세요.");
                            return;
                        }
                    }
                }
            }
        }
        else if(question_type == 3) //주관식
        {

        }
        else if(question_type == 4) //주관식 주소
        {
            // Five characters again, while selectSaveAndNext accepts one.
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer().length() < 5)
            {
                showToast("5글자 이상 입력해 주세요.");
                return;
            }
        }


        // Clears skipped answers for the branch chosen on every type-0 question, not only the
        // current one, so answers left on an abandoned path are not sent. Numbers are compared as
        // integers here, so every question_num and any non-empty move_question must parse, or
        // parseInt throws.
        for(int i=0; i<AttendData.getInstance().getQuestionCount(); i++)
        {
            AttendQuestionItem item = AttendData.getInstance().getQuestion(i);
            if(item.getQuestion_type() == 0) //객관식
            {
                String answer = item.getAnswer();
                //보기 확인
                for(int j=0; j<item.getExamples().size(); j++)
                {
                    AttendExampleItem ex = item.getExample(j);
                    // Compares the stored answer text with the example number as text: answer "2"
                    // matches example_num 2, while "02" matches nothing.
                    if(answer.equals(String.valueOf(ex.getExample_num())))
                    {
                        if(ex.isJump())
                        {
                            String gotoNum = ex.getMove_question();
                            if(gotoNum.length() > 0)
                            {
                                int curNum = Integer.parseInt(item.getQuestion_num());
                                int gotoQuestionNum = Integer.parseInt(gotoNum);
                                for(int k=0; k<AttendData.getInstance().getQuestionCount(); k++) {
                                    int curNum2 = Integer.parseInt(AttendData.getInstance().getQuestion(k).getQuestion_num());

                                    // Strict bounds keep both ends: for question 3 jumping to 7,
                                    // questions 4, 5 and 6 are cleared while 3 and 7 keep their
                                    // answers.
                                    if(curNum < curNum2 && curNum2 < gotoQuestionNum)
                                    {
                                        AttendData.getInstance().getQuestion(k).clearAnswer();
                                        AttendData.getInstance().getQuestion(k).setAnswer_etc("");
                                    }
                                }
                            }
                            else
                            {
                                // An empty move_question ends the survey, so every question
                                // numbered higher than this one is cleared.
                                int curNum = Integer.parseInt(item.getQuestion_num());
                                for(int k=0; k<AttendData.getInstance().getQuestionCount(); k++) {
                                    if(curNum < Integer.parseInt(AttendData.getInstance().getQuestion(k).getQuestion_num()))
                                    {
                                        AttendData.getInstance().getQuestion(k).clearAnswer();
                                        AttendData.getInstance().getQuestion(k).setAnswer_etc("");
                                    }
                                }
                            }
                            // Stops at the first matching example that jumps; a matching example
                            // without a jump lets the scan go on.
                            break;
                        }
                    }
                }
            }
        }

        //set finish flag = false (temporary save)
        requestSave(false);
    }

    /**
     * Final submission, reached by save on the last page or by a type-0 jump with an empty target.
     * It validates and clears skipped answers just as selectSave does, except that type 4 needs
     * only one character, and sends with isFinish true so the response opens the finish screen.
     */
    private void selectSaveAndNext()
    {
        saveData();

        //check for 필수문항 답변 체크
        int question_type = AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getQuestion_type();
        if(question_type == 0) //객관식
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0)
            {
                showToast("보기를 선택해 주세요.");
                return;
            }

            //현재 선택한 보기의 index 구하기
            int selectNum = Integer.parseInt(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer());
            int selectIndex = 0;
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(selectNum == AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).getExample_num())
                {
                    selectIndex = i;
                    break;
                }
            }

            /**
             * 1. etc, etc_ans, jump, jump_question 필터링해서 아래 진행
             * 2. 답변 선택시 move, answer 삭제하기.
             **/
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(selectIndex).isEtc() ) //기타 답변 선택
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                {
                    showToast("기타 내용을 입력해 주세요.");
                    return;
                }
            }
        }
        else if(question_type == 1) //중복선택
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0)
            {
                showToast("보기를 하나 이상 선택해 주세요.");
                return;
            }

            //etc_ans가 있는 것이 있을 경우 기타 답변이 없으면 팝업
            //선택된 보기의 콤마값.. item_etc가 있는 항목과 매칭시켜 콤마값이 없으면 팝업
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).hasAnswerNum(i + 1))
                {
                    if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).isEtc() ) //기타 답변 선택
                    {
                        if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                        {
                            showToast("기타 내용을 입력해 주세요.");
                            return;
                        }
                    }
                }
            }
        }
        else if(question_type == 2) //순위
        {
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() < AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size())
            {
                showToast("모든 보기에 순서를 지정해 주세요.");
                return;
            }

            //etc_ans가 있는 것이 있을 경우 기타 답변이 없으면 팝업
            //선택된 보기의 콤마값.. item_etc가 있는 항목과 매칭시켜 콤마값이 없으면 팝업
            for(int i=0; i<AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++)
            {
                if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).hasAnswerNum(i + 1))
                {
                    if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(i).isEtc() ) //기타 답변 선택
                    {
                        if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer_etc().length() == 0)
                        {
                            showToast("기타 내용을 입력해 주세요.");
                            return;
                        }
                    }
                }
            }
        }
        else if(question_type == 3) //주관식
        {

        }
        else if(question_type == 4) //주관식 주소
        {
            // One character is enough here: "a" passes, though selectSave and selectPageNext would
            // refuse it.
            if(AttendData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer().length() < 1)
            {
                showToast("1글자 이상 입력해 주세요.");
                return;
            }
        }


        // Same branch clearing as in selectSave, run before the answers are sent.
        for(int i=0; i<AttendData.getInstance().getQuestionCount(); i++)
        {
            AttendQuestionItem item = AttendData.getInstance().getQuestion(i);
            if(item.getQuestion_type() == 0) //객관식
            {
                String answer = item.getAnswer();
                //보기 확인
                for(int j=0; j<item.getExamples().size(); j++)
                {
                    AttendExampleItem ex = item.getExample(j);
                    if(answer.equals(String.valueOf(ex.getExample_num())))
                    {
                        if(ex.isJump())
                        {
                            String gotoNum = ex.getMove_question();
                            if(gotoNum.length() > 0)
                            {
                                int curNum = Integer.parseInt(item.getQuestion_num());
                                int gotoQuestionNum = Integer.parseInt(gotoNum);
                                for(int k=0; k<AttendData.getInstance().getQuestionCount(); k++) {
                                    int curNum2 = Integer.parseInt(AttendData.getInstance().getQuestion(k).getQuestion_num());

                                    if(curNum < curNum2 && curNum2 < gotoQuestionNum)
                                    {
                                        AttendData.getInstance().getQuestion(k).clearAnswer();
                                        AttendData.getInstance().getQuestion(k).setAnswer_etc("");
                                    }
                                }
                            }
                            else
                            {
                                int curNum = Integer.parseInt(item.getQuestion_num());
                                for(int k=0; k<AttendData.getInstance().getQuestionCount(); k++) {
                                    if(curNum < Integer.parseInt(AttendData.getInstance().getQuestion(k).getQuestion_num()))
                                    {
                                        AttendData.getInstance().getQuestion(k).clearAnswer();
                                        AttendData.getInstance().getQuestion(k).setAnswer_etc("");
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        //set finish flag = true
        requestSave(true);
    }


    /**
     * Sends member id, survey id and the answer array as JSON text in one request.
     */
    private void requestSave(boolean isFinish)
    {
        ResSurveyAttendSave resource = new ResSurveyAttendSave();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx, AttendData.getInstance().toArray().toString());
        // The tag is the only link between this call and the response handling;
        // onHttpNetSuccessEvent reads it back to choose between closing and finishing.
        resource.setTag(isFinish);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(AttendPagerFragment.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);

        // A finished submission opens the finish screen only after the server response arrives,
        // in onHttpNetSuccessEvent.
    }

    /****************************************************************
     * list load
     ****************************************************************/
    private void refreshList()
    {
        mPagerAdapter.clearFragment();
        // A fresh AttendData, so the page history of an earlier survey is not resumed here.
        AttendData.getInstance().clear();
        // The pager is refilled only when this request's response arrives.
        requestList();
    }

    private void requestList()
    {
        // Requests the questions of survey mPollIdx for the current member; a successful response
        // reaches onHttpNetSuccessEvent as a ResSurveyAttend.
        ResSurveyAttend resource = new ResSurveyAttend();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(AttendPagerFragment.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    private void selectAttend()
    {
        // Passes on this fragment's own arguments so the finish screen gets the same poll_idx.
        AttendFinishFragment fragment = new AttendFinishFragment();
        fragment.setArguments(getArguments());
        // Replaces the main view with the finish screen; right after, the back listener is cleared
        // so the back key no longer opens this fragment's save dialog.
        replaceAnimationTagFragment(
                ((BaseAppCompatActivity) getActivity()).getMainViewId(),
                fragment,
                FRAGMENT_TAG,
                0,
                0
        );

        ((BaseAppCompatActivity) getActivity()).setOnKeyBackPressedListener(null);
    }

    /****************************************************************
     * Event Listener : http
     ****************************************************************/
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resources)
    {
        // Both response kinds arrive here and are told apart by the type of resources[0].
        if(resources[0] instanceof ResSurveyAttend)
        {
            //add data to AttendData
            JSONArray questions = JSONParser.getArray(((ResSurveyAttend)resources[0]).getParseData(), "data_array");
            // Page i gets question i because fragments are created in the same order as the
            // questions in data_array.
            AttendData.getInstance().setQuestions(questions);

            //create fragments
            for(int i=0; i <  questions.length(); i++)
            {
                Bundle b = new Bundle();
                // The page fragment reads its question index from this argument.
                b.putInt("page_position", i);
                AttendFragment f = new AttendFragment();
                f.setArguments(b);
                // Title is the question_num followed by a fixed suffix.
                mPagerAdapter.addFragment(f, AttendData.getInstance().getQuestion(i).getQuestion_num() + "문항");
            }
            mPagerAdapter.notifyDataSetChanged();

            // A limit equal to the page count keeps every page alive, not just the neighbors of
            // the current one.
            mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
            // Runs before the history is rebuilt, while the current item is 0; when setCurrentItem
            // below changes the page, onPageSelected refreshes the counter and buttons again.
            setAttendPage();
            setFabState();
            // Rebuilds the history from stored answers; the pager then opens the last recorded
            // page and pops it, so the history again holds only the pages before it. Recorded
            // pages 0, 1, 2 open page 2 with history 0, 1.
            setSavedPages();
            mViewPager.setCurrentItem(AttendData.getInstance().getLastPage());
            AttendData.getInstance().removePage();
        }

        // Only resources[0] is examined. A save response with a true tag opens the finish screen.
        if(resources[0] instanceof ResSurveyAttendSave)
        {
            ResSurveyAttendSave data = (ResSurveyAttendSave)resources[0];

            data.getParseData();
            // A response without a Boolean tag is ignored.
            if(data.getTag() != null && data.getTag() instanceof Boolean)
            {
                // Temporary save succeeded: after the toast the whole activity closes with
                // RESULT_OK.
                if(!(Boolean)data.getTag()) // temporary save
                {
                    showToast("설문을 임시저장하였습니다.");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                else
                {
                    // Finished submission succeeded: the finish screen replaces this fragment.
                    selectAttend();
                }
            }
        }
    }

    /**
     * Replays stored answers in question order and records each answered page with addPage,
     * building the history that onHttpNetSuccessEvent resumes from. Types 1 to 4 count as answered
     * when the answer has at least five characters. Type 0 follows branches like selectPageNext,
     * skipping the questions a jump passes over, and stops at a jump with no target.
     */
    private void setSavedPages()
    {
        for(int i=0; i<AttendData.getInstance().getQuestionCount(); i++)
        {
            AttendQuestionItem item = AttendData.getInstance().getQuestion(i);
            String answer = item.getAnswer();

            switch (item.getQuestion_type())
            {
                //객관식
                case 0: {
                    // An empty type-0 answer records nothing, and the scan moves to the next
                    // question.
                    if(answer.length() > 0)
                    {
                        //보기 확인
                        for (int j = 0; j < item.getExamples().size(); j++)
                        {
                            AttendExampleItem ex = item.getExample(j);

                            if (answer.equals(String.valueOf(ex.getExample_num())))
                            {
                                if (ex.isJump()) {
                                    String gotoNum = ex.getMove_question();
                                    if (gotoNum.length() > 0) {
                                        // Moves the scan to the branch target, assuming question
                                        // number n sits at index n - 1. For i = 2 and target "7",
                                        // count is 4, i becomes 5 and the loop's i++ makes it 6,
                                        // the index of question 7, so indexes 3 to 5 are skipped.
                                        int count = Integer.parseInt(gotoNum) - 1 - i;
                                        AttendData.getInstance().addPage(i);
                                        i += count - 1;
                                    } else {
                                        AttendData.getInstance().addPage(i);
                                        // A jump with no target ends the survey, so no later page
                                        // is recorded.
                                        return;
                                    }
                                } else {
                                    AttendData.getInstance().addPage(i);
                                }
                            }
                        }
                    }
                    break;
                }

                //중복선택
                case 1: {
                    // Types 1 to 4 count as answered only with at least five characters of answer
                    // text; a shorter answer leaves the page out of the history.
                    if(answer.length() >= 5)
                    {
                        AttendData.getInstance().addPage(i);
                    }
                    break;
                }

                //순위
                case 2: {
                    if(answer.length() >= 5)
                    {
                        AttendData.getInstance().addPage(i);
                    }
                    break;
                }

                //주관식
                case 3: {
                    if(answer.length() >= 5)
                    {
                        AttendData.getInstance().addPage(i);
                    }
                    break;
                }

                //주관식 주소
                case 4: {
                    if(answer.length() >= 5)
                    {
                        AttendData.getInstance().addPage(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int responseCode, String responseBody) {

    }

    /**
     * Left empty: a failed request gets no handling in this fragment, so after a failed list load
     * the pager stays empty and save clicks do nothing.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int responseCode, String responseBody) {

    }

    /****************************************************************
     * Event Listener : viewpager
     ****************************************************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * Each page change refreshes the counter and buttons, then saves all page input into
     * AttendData.
     */
    @Override
    public void onPageSelected(int position)
    {
        setAttendPage();
        setFabState();
        saveData();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /****************************************************************
     * Event Listener : on key back down
     ****************************************************************/
    @Override
    public void onBack()
    {
        /***************************************************
         * make item
         ***************************************************/
        Bundle b = new Bundle();
        // Reached through the back listener set in BundleData and through the home item; asks
        // whether to save before leaving.
        b.putString("dialog_msg", "설문을 완료하지 않았습니다.\n임시저장하시겠습니까?");
        b.putBoolean("dialog_cancelable", true);

        MsgDialog dialog = new MsgDialog();
        dialog.setArguments(b);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... objects) {
                // A true result runs selectSave, which may stop at a validation toast and leave
                // the screen open; false closes the activity without saving; an empty or
                // non-Boolean result does nothing.
                if(objects.length > 0 && objects[0] instanceof Boolean) {
                    if ((Boolean) objects[0]) {
                        selectSave();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        // The dialog is shown in this fragment's own fragment manager under the tag "dialog_save".
        dialog.show(getFragmentManager(), "dialog_save");
    }
}

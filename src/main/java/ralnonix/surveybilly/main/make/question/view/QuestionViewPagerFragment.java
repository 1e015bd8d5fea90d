/*
 * Loads one poll by its poll_idx and shows each of its questions on its own tab. BundleData clears
 * the QuestionData singleton, initLayout binds a ViewPager and TabLayout to PagerAdapter, and
 * initRequest sends a ResQuestionMake request on the thread pool. When the response arrives,
 * onHttpNetSuccessEvent stores the counts and the question array in QuestionData. It then adds one
 * QuestionViewFragment per question, giving each its array index as page_position. A menu action
 * opens SummaryViewActivity for the same poll.
 */
package ralnonix.surveybilly.main.make.question.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.make.question.data.QuestionData;
import ralnonix.surveybilly.main.make.summary.view.SummaryViewActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMake;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionViewPagerFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener
{
    public final static String FRAGMENT_TAG = QuestionViewPagerFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private TabLayout mTabLayout;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Read from the arguments; it is null when they are missing, and selectMakeView checks for
     * that.
     */
    private String mPollIdx;

    @Override
    protected void BundleData(Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);

        if(getArguments() != null)
        {
            mPollIdx = getArguments().getString("poll_idx");
        }

        // QuestionViewFragment pages read this shared singleton by position, and
        // onHttpNetSuccessEvent refills it after the request.
        QuestionData.getInstance().clear();
    }

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_question_view_pager;
    }

    @Override
    protected void initLayout(View inflate)
    {
        mToolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();
        if(mActionBar != null)
        {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mTabLayout = (TabLayout) inflate.findViewById(R.id.tab_layout);
        // Pages are nested fragments, so they go through the child fragment manager.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) inflate.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // The tabs take their labels from PagerAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initRequest()
    {
        refreshList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_make_view, menu);

        super.onCreateOptionsMenu(menu, inflater);

        // The menu item's action view must contain opt_make_view; taps on it arrive in onClick
        // with that id.
        LinearLayout view = (LinearLayout) menu.findItem(R.id.action_view).getActionView().findViewById(R.id.opt_make_view);
        view.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home is the up arrow enabled in initLayout, and it closes the whole activity.
                getActivity().finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.opt_make_view:
                selectMakeView(mPollIdx);
                break;

            default:
                break;
        }
    }

    private void selectMakeView(String pollIdx)
    {
        // A null poll id shows a failure toast instead of opening the summary screen.
        if(pollIdx != null)
        {
            Intent intent = new Intent(getActivity(), SummaryViewActivity.class);
            intent.putExtra("poll_idx", pollIdx);
            startActivity(intent);
        }
        else
        {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    /**
     * Holds parallel lists of fragments and titles, where index i in both is page i. addFragment
     * is the only place either list grows.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter
    {
        private ArrayList<BaseFragment> mFragments = new ArrayList<>();
        private ArrayList<String> mTitleList = new ArrayList<>();

        public PagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        public void addFragment(BaseFragment baseFragment, String title)
        {
            mFragments.add(baseFragment);
            mTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Titles are added together with fragments, so every position below getCount() has a
            // title.
            return mTitleList.get(position);
        }

        public void clearFragment()
        {
            mFragments.clear();
            mTitleList.clear();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position)
        {
            // Returns the stored instance instead of creating one, so each page is the fragment
            // built for its question with its page_position.
            return mFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

        /**
         * Not calling super keeps page fragments from being removed. Together with the offscreen
         * limit set after loading, every page stays alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // 페이지를 제거하지 않고 유지한다.
        }
    }

    /********************************************************************************************/
    /******************************************* 데이터 요청 ************************************/
    /********************************************************************************************/

    /**
     * 리스트 새로 고침
     */
    private void refreshList()
    {
        // Empties the page lists without notifying the adapter; the notify happens only after the
        // response has added the new pages.
        mPagerAdapter.clearFragment();
        // Runs asynchronously; this fragment is the registered listener, so the result comes back
        // through onHttpNetSuccessEvent.
        requestList();
    }

    /**
     * 설문 요청
     */
    private void requestList()
    {
        /** Http Resource 생성 */
        ResQuestionMake res = new ResQuestionMake();
        /** Parameter setting */
        res.setParameter(mPollIdx);
        /** Http Task Thread 생성 */
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        /** Http Event Listener등록 */
        task.setOnHttpResultListener(this);
        /** 요청 실행 */
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    /********************************************************************************************/
    /****************************************** 내부 리스너 *************************************/
    /********************************************************************************************/
    /**
     * Http 리스너
     */
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource... resArray)
    {
        // Only the first resource is examined, and only when it is a ResQuestionMake.
        if(resArray[0] instanceof ResQuestionMake)
        {
            JSONObject result = ((ResQuestionMake) resArray[0]).getParseData();
            // A missing count key falls back to 0.
            QuestionData.getInstance().setQuestionCount(JSONParser.getInt(result, "poll_object_cnt", 0), JSONParser.getInt(result, "poll_subject_cnt", 0));
            JSONArray array = JSONParser.getArray(result, "data_array");
            // Stored before the loop because getQuestion(i) is read for each tab title and each
            // page reads its question from QuestionData. For example, a three-element data_array
            // yields pages 0, 1 and 2, each titled with its question_num followed by the suffix.
            QuestionData.getInstance().setQuestions(array);

            for (int i = 0; i < array.length(); i++)
            {
                Bundle data = new Bundle();
                data.putInt("page_position", i);
                QuestionViewFragment questionView = new QuestionViewFragment();
                questionView.setArguments(data);
                mPagerAdapter.addFragment(questionView, QuestionData.getInstance().getQuestion(i).getQuestion_num() + "문항");
            }
            mPagerAdapter.notifyDataSetChanged();
            // The offscreen limit equals the page count, so every page stays created; five
            // questions give a limit of 5.
            mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

            SLog.LogD("response : " + result.toString());
            SLog.LogD("return question : " + QuestionData.getInstance().toArray());
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int code, String message)
    {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int code, String message)
    {

    }
}

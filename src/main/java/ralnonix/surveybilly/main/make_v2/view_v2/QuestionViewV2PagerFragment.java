/*
 * Loads every question of one poll from the server and shows each one as a tab page. BundleData
 * reads the poll index and empties the shared QuestionV2Data store. initRequest then calls
 * refreshList, which empties the pager and sends the request on a background executor. On success
 * the response array is stored in QuestionV2Data first. Only then is one QuestionViewV2Fragment
 * built per element, so each page finds its question by position.
 */
package ralnonix.surveybilly.main.make_v2.view_v2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.QuestionV2Data;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionViewV2PagerFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener{
    public final static String FRAGMENT_TAG = QuestionViewV2PagerFragment.class.getName();
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private TabLayout mTabLayout;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Poll identifier from the "poll_idx" argument; it is sent with the member index in the
     * request.
     */
    private String mPollIdx;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        if(this.getArguments() != null){
            this.mPollIdx = this.getArguments().getString("poll_idx");
        }

        // Emptying the shared store here keeps questions from a previously viewed poll from
        // reaching this pager's pages.
        QuestionV2Data.getInstance().clear();
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_view_pager;
    }

    @Override
    protected void initLayout(View layout) {
        mToolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mTabLayout = (TabLayout) layout.findViewById(R.id.tab_layout);

        // The child fragment manager scopes the question pages to this fragment rather than to the
        // activity.
        mPagerAdapter = new PagerAdapter(this.getChildFragmentManager());
        mViewPager = (ViewPager) layout.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // Tab titles come from PagerAdapter.getPageTitle, so tabs follow whatever fragments the
        // adapter holds.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initRequest() {
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    private void refreshList(){
        mPagerAdapter.clearFragment();

        requestList();
    }

    private void requestList(){
        ResQuestionMakeV2 resource = new ResQuestionMakeV2();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), mPollIdx);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // THREAD_POOL_EXECUTOR lets this request run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] request) {
        if(request[0] instanceof ResQuestionMakeV2){

            JSONObject response = ((ResQuestionMakeV2)request[0]).getParseData();
            JSONArray array = JSONParser.getArray(response, "data_array");
            // The store must be filled before the pages are created, because each page's initData
            // reads its question from it by index.
            QuestionV2Data.getInstance().setQuestions(array);

            for(int i=0; i<array.length(); i++) {
                Bundle questionBundle = new Bundle();
                // The loop index becomes the page position, so page i shows element i of
                // "data_array".
                questionBundle.putInt("page_position", i);
                QuestionViewV2Fragment fragment = new QuestionViewV2Fragment();
                fragment.setArguments(questionBundle);
                mPagerAdapter.addFragment(fragment);
            }
            mPagerAdapter.notifyDataSetChanged();
            // The limit equals the page count, so every question page stays built while the user
            // swipes. For example, 5 questions give a limit of 5; ViewPager raises values below 1
            // to 1.
            mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
            SLog.LogD("response : " + response.toString());
            SLog.LogD("return question : " + QuestionV2Data.getInstance().toArray());
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource request, int code, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource request, int code, String msg) {

    }

    public class PagerAdapter extends FragmentStatePagerAdapter{
        /**
         * Fragments are created up front and kept in order here; getItem hands back these same
         * instances instead of building new ones.
         */
        private ArrayList<BaseFragment> mFragments;

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            mFragments = new ArrayList<BaseFragment>();
        }

        public void addFragment(BaseFragment fragment){
            mFragments.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 yields "1문항", position 1 yields "2문항".
            return ++position + "문항";
        }

        public void clearFragment(){
            mFragments.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive and never destroyed
        }
    }

}

package ralnonix.surveybilly.main.profile.join.detail.question;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.profile.join.detail.data.JoinDetailData;

import java.util.ArrayList;

/*
* 제목 : 설문조사 상세 보기 프래그먼트
* */
public class JoinDetailPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public final static String FRAGMENT_TAG = JoinDetailPagerFragment.class.getName(); // 프래그먼트 태그
    private ActionBar mActionBar; // 액션 바
    private Toolbar mToolbar;
    private PagerAdapter mPagerAdapter; // 뷰 페이저 어댑터
    private ViewPager mViewPager; // 뷰 페이져
    private TextView mTvAttendPage; // 현재 페이지 표시 텍스트 뷰
    private LinearLayout mBtnPrev; // 이전 버튼
    private LinearLayout mBtnSave; // 저장 버튼
    private LinearLayout mBtnNext; // 다음 버튼
    private AppCompatTextView mTvLabelSave; // 마지막 페이지 저장 텍스트
    private AppCompatImageView mImgSave; // 마지막 페이지 저장 이미지

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend_pager;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the page counter never appears.
        setHasOptionsMenu(true); // 메뉴 인플레이트 설정
    }

    // 레이아웃 설정
    @Override
    protected void initLayout(View root) {
        mToolbar = root.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar); // 액션 바 설정
        // This reads the toolbar only after setSupportActionBar has installed it.
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar(); // 액션 바 설정
        if (mActionBar != null)
            mActionBar.setDisplayHomeAsUpEnabled(false); // 백버튼 제거
        mPagerAdapter = new PagerAdapter(getChildFragmentManager()); // 어댑터 초기화
        mViewPager = root.findViewById(R.id.view_pager); // 뷰페이져 레이아웃 불러오기
        mViewPager.addOnPageChangeListener(this); // 페이지 변경 리스너
        mViewPager.setAdapter(mPagerAdapter); // 뷰페이져 어댑터 설정

        // 이전 버튼
        mBtnPrev = root.findViewById(R.id.btn_prev); // fab 설정
        mBtnPrev.setOnClickListener(this); // 클릭 리스너 할당
        mBtnPrev.setVisibility(View.INVISIBLE); // Fab 숨김 설정

        // 저장 버튼
        mBtnSave = root.findViewById(R.id.btn_save); // fab 설정
        mBtnSave.setOnClickListener(this); // 클릭 리스너 할당
        mBtnSave.setVisibility(View.INVISIBLE);

        // 완료 및 저장
        mTvLabelSave = root.findViewById(R.id.fab_label_save);
        mImgSave = root.findViewById(R.id.img_save);

        // 다음 버튼
        mBtnNext = root.findViewById(R.id.btn_next); // fab 설정
        mBtnNext.setOnClickListener(this); // 클릭 리스너 할당
        mBtnNext.setVisibility(View.INVISIBLE); // Fab 숨김 설정
    }

    // 요청값 설정
    @Override
    protected void initRequest() {
        // Each page gets its index as "page_position". Its title is the question's number followed
        // by "문항".
        for (int i = 0; i < JoinDetailData.getInstance().getQuestionCount(); i++) {
            Bundle args = new Bundle();
            args.putInt("page_position", i);
            JoinDetailFragment fragment = new JoinDetailFragment();
            fragment.setArguments(args);
            mPagerAdapter.addFragment(fragment, JoinDetailData.getInstance().getQuestion(i).getQuestion_num() + "문항");
        }
        // The pages were added after setAdapter, so the pager must be told the count changed.
        mPagerAdapter.notifyDataSetChanged(); // 뷰페이져 어댑터 갱신
        // Every page is kept loaded, and destroyItem below does nothing, so each question fragment
        // keeps its view and input while the user moves between pages.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount()); // 페이저 갯수 로딩설정
        setAttendPage(); // 출석 페이지 설정
        setFabState(); // fab 초기 상태 설정
    }

    // 옵션 메뉴
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_survey_attend, menu); // xml 적용
        super.onCreateOptionsMenu(menu, inflater);
        // The menu can be created before or after initRequest, so both places call setAttendPage
        // and it checks for null.
        mTvAttendPage = menu.findItem(R.id.action_attend_page).getActionView().findViewById(R.id.opt_attend_page);
        setAttendPage(); // 출석 페이지 설정
    }

    // 출석 페이지 설정
    @SuppressLint("SetTextI18n")
    private void setAttendPage() {
        if (mTvAttendPage != null) {
            // With the first of 5 pages selected this shows "1/5".
            mTvAttendPage.setText((mViewPager.getCurrentItem() + 1) + "/" + mPagerAdapter.getCount());
        }
    }

    // fab 버튼 상태 설정
    private void setFabState() {
        if (mViewPager.getCurrentItem() == 0) {
            mBtnPrev.setVisibility(View.INVISIBLE); // Fab 숨김 설정
        } else {
            mBtnPrev.setVisibility(View.VISIBLE); // Fab 보이게
        }
        // This uses >= rather than == so that with no questions (count 0, last index -1) the next
        // button stays hidden on page 0.
        if (mViewPager.getCurrentItem() >= mPagerAdapter.getCount() - 1) {
            mBtnNext.setVisibility(View.INVISIBLE); // Fab 숨김 설정
        } else {
            mBtnNext.setVisibility(View.VISIBLE); // Fab 보이게
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish(); // 액티비티 종료
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev:
                selectPagePrev();
                break;
            case R.id.btn_save: // 저장 버튼
            {
                int currentItem = mViewPager.getCurrentItem();
                int lastItem = mPagerAdapter.getCount() - 1;
                break;
            }
            case R.id.btn_next:
                selectPageNext();
                break;
        }
    }

    // 이전 페이지 열기
    private void selectPagePrev() {
        // Prev opens the page returned by getLastPage rather than the current page minus one. That
        // page is read before removePage runs.
        mViewPager.setCurrentItem(JoinDetailData.getInstance().getLastPage());
        JoinDetailData.getInstance().removePage();
    }

    // 다음 페이지 열기
    private void selectPageNext() {
        // The current page is recorded before moving so that prev can return to it. The next
        // button is hidden on the last page, so +1 is not reached there.
        JoinDetailData.getInstance().addPage(mViewPager.getCurrentItem());
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setAttendPage(); // 현재 페이지 설정
        setFabState(); // fab 상태 설정
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /* 뷰페이져 어댑터 */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * mFragments and mTitleList are parallel lists, so index i in both describes the same
         * page. addFragment and clearFragment keep them the same length.
         */
        private ArrayList<BaseFragment> mFragments = new ArrayList<>(); // 프래그먼트 리스트 변수
        private ArrayList<String> mTitleList = new ArrayList<>(); // 프래그먼트 타이틀 리스트 변수

        // 페이저 어댑터 생성자
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 프래그먼트 추가
        public void addFragment(BaseFragment fragment, String title) {
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the added titles throws an index exception.
            return mTitleList.get(position);
        }

        // 프래그먼트 초기화
        public void clearFragment() {
            mFragments.clear();
            mTitleList.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        // 페이지 프래그먼트를 제거하지 않음
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}

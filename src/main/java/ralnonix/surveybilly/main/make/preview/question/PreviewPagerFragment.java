/*
 * Runs the preview of a survey's questions as a swipeable pager, building one PreviewFragment per
 * question held in the shared PreviewData singleton. The pager's current index drives the page
 * counter in the toolbar and the visibility and label of the prev, save and next buttons, which
 * are refreshed on every page change. The next button checks the current question's answer against
 * rules that depend on its type, records the current index in PreviewData, and then advances the
 * pager, possibly jumping to a target question. The prev button returns to the last index
 * PreviewData recorded.
 */
package ralnonix.surveybilly.main.make.preview.question;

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
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.main.make.preview.data.PreviewData;

import java.util.ArrayList;

/**
 * 미리보기)
 * <p>
 * - 질문미리보기
 */
public class PreviewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String FRAGMENT_TAG = PreviewPagerFragment.class.getName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    /**
     * Created in initLayout and filled in initRequest, so initLayout must run before initRequest.
     */
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private LinearLayout mBtnPrev, mBtnSave;
    private AppCompatTextView mTvLabelSave;
    private AppCompatImageView mImgSave;
    private LinearLayout mBtnNext;
    /**
     * Stays null until the options menu is inflated, which is why setAttendPage checks it.
     */
    private TextView mTvAttendPage;

    @Override
    protected void BundleData(Bundle bundle) {
        // Without this call, onCreateOptionsMenu would not run and the page counter would never be
        // shown.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initLayout(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseAppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mActionBar = ((BaseAppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }

        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        // The listener is added before the adapter is set, so onPageSelected drives the button and
        // counter updates from the first page change.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);

        mBtnPrev = (LinearLayout) v.findViewById(R.id.btn_prev);
        mBtnPrev.setOnClickListener(this);
        // Prev starts hidden because the pager opens on the first page; setFabState later sets the
        // real state.
        mBtnPrev.setVisibility(View.INVISIBLE);

        mBtnSave = (LinearLayout) v.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        mTvLabelSave = (AppCompatTextView) v.findViewById(R.id.fab_label_save);
        mImgSave = (AppCompatImageView) v.findViewById(R.id.img_save);

        mBtnNext = (LinearLayout) v.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mBtnNext.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initRequest() {
        for (int i = 0; i < PreviewData.getInstance().getQuestionCount(); i++) {
            Bundle bundle = new Bundle();
            // PreviewFragment receives its zero-based question index under this key; titles are
            // one-based, for example index 0 gets title "1문항".
            bundle.putInt("page_position", i);

            PreviewFragment fragment = new PreviewFragment();
            fragment.setArguments(bundle);
            mPagerAdapter.addFragment(fragment, (i + 1) + "문항");
        }
        mPagerAdapter.notifyDataSetChanged();
        // The limit equals the page count, so every question page stays alive as the user moves
        // between pages.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

        setAttendPage();
        setFabState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_survey_attend, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

        MenuItem item = menu.findItem(R.id.action_attend_page);
        View optionView = item.getActionView();
        mTvAttendPage = (TextView) optionView.findViewById(R.id.opt_attend_page);

        // Called here as well as in initRequest, so the counter is filled whichever of the two
        // runs last.
        setAttendPage();
    }

    /**
     * Shows the one-based position over the total, for example current item 2 of 10 questions
     * gives "3/10".
     */
    private void setAttendPage() {
        if (mTvAttendPage != null) {
            mTvAttendPage.setText((mViewPager.getCurrentItem() + 1) + "/" + mPagerAdapter.getCount());
        }
    }

    /**
     * On the last page the save button reads "완료" instead of "임시저장".
     */
    private void setFabState() {
        if (mViewPager.getCurrentItem() == 0) {
            mBtnPrev.setVisibility(View.INVISIBLE);
        } else {
            mBtnPrev.setVisibility(View.VISIBLE);
        }
        // With no questions the count minus one is -1, so the save button keeps its temporary-save
        // label.
        if (mViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1) {
            mTvLabelSave.setText("완료");
            mImgSave.setImageResource(R.drawable.i_arrow_finish);
        } else {
            mTvLabelSave.setText("임시저장");
            mImgSave.setImageResource(R.drawable.i_arrow_save);
        }
        // Because of >=, the next button is also hidden when there are no questions: item 0 >= -1.
        if (mViewPager.getCurrentItem() >= mPagerAdapter.getCount() - 1) {
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Finishes the host activity when the home item is chosen.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Holds fragments and titles in two parallel lists that share the same index.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
        private ArrayList<String> mTitleList = new ArrayList<String>();

        public PagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * Both lists grow together, and getCount reads only the fragment list.
         */
        public void addFragment(BaseFragment fragment, String title) {
            mFragments.add(fragment);
            mTitleList.add(title);
        }

        /**
         * Returns the stored instance rather than creating a new fragment for each call.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        /**
         * Empties both lists together so their indexes stay aligned.
         */
        public void clearFragment() {
            mFragments.clear();
            mTitleList.clear();
        }

        /**
         * This override is empty, so no fragment is removed or has its state saved when a page
         * leaves the screen.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_prev:
                selectPagePrev();
                break;
            case R.id.btn_save:
                // In preview, save only shows a toast; nothing is stored.
                showToast("미리보기는 임시저장/설문완료를 지원하지 않습니다.");
                break;
            case R.id.btn_next:
                selectPageNext();
                break;
        }
    }

    /**
     * Moves to the index PreviewData reports as the last recorded page, then removes that entry
     * from the record.
     */
    private void selectPagePrev() {
        mViewPager.setCurrentItem(PreviewData.getInstance().getLastPage());
        PreviewData.getInstance().removePage();
    }

    /**
     * Branches on the question type read from PreviewData. Each branch records the current index
     * with addPage before moving, so prev can return here. Types 1, 2 and 4 apply their check and
     * then advance one page. Type 3 advances with no check.
     */
    private void selectPageNext() {
        switch (PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getQuestion_type()) {
            case 0:
                if (PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0) {
                    showToast("보기를 선택해 주세요.");
                } else {
                    // The stored answer is a one-based option number, for example "3".
                    int answerNum = Integer.parseInt(PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer());
                    int answerIndex = 0;
                    // Turns the number into a zero-based index: "3" with four examples gives index
                    // 2. If nothing matches, the index stays 0.
                    for (int i = 0; i < PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size(); i++) {
                        if (answerNum == i + 1) {
                            answerIndex = i;
                            break;
                        }
                    }
                    // A jump option overrides the usual step to the next page.
                    if (PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(answerIndex).isJump()) {
                        String move_question = PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExample(answerIndex).getMove_question();
                        // The target is compared against one-based numbers, for example "5" moves
                        // to page index 4. If no number matches, the pager stays where it is.
                        if (move_question.length() > 0) {
                            for (int i = 0; i < PreviewData.getInstance().getQuestionCount(); i++) {
                                if (String.valueOf(i + 1).equals(move_question)) {
                                    PreviewData.getInstance().addPage(mViewPager.getCurrentItem());
                                    mViewPager.setCurrentItem(i);

                                    break;
                                }
                            }
                        } else {
                            // An empty jump target ends the survey, which in preview only shows a
                            // toast.
                            showToast("설문이 종료됩니다.");
                        }
                    } else {
                        PreviewData.getInstance().addPage(mViewPager.getCurrentItem());
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                }
                break;
            case 1:
                if (PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() == 0) {
                    showToast("보기를 하나 이상 선택해 주세요.");
                } else {
                    PreviewData.getInstance().addPage(mViewPager.getCurrentItem());
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;
            case 2:
                // Ranking: every example must have been given an order, so the answer count must
                // reach the example count.
                if (PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswerCnt() <
                        PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getExamples().size()) {
                    showToast("모든 보기에 순서를 지정해 주세요.");
                } else {
                    PreviewData.getInstance().addPage(mViewPager.getCurrentItem());
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;
            case 3:
                PreviewData.getInstance().addPage(mViewPager.getCurrentItem());
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case 4:
                // Free-text answer: an empty string blocks moving forward.
                if (PreviewData.getInstance().getQuestion(mViewPager.getCurrentItem()).getAnswer().length() == 0) {
                    showToast("답변을 입력해 주세요.");
                } else {
                    PreviewData.getInstance().addPage(mViewPager.getCurrentItem());
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        setAttendPage();
        setFabState();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_survey_attend_pager;
    }
}

/*
 * Builds each screen's content view in code as a FrameLayout whose id comes from getMainViewId. It
 * then hands control to subclasses through abstract hooks in a fixed sequence. The main fragment
 * is added only on a fresh start and is tagged with its class name, which getFindFragment can look
 * up. A registered back listener replaces the default back behaviour entirely.
 */
package com.quarevio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;

/**
 * 화면 하나에 프래그먼트 하나를 띄우는 기본 액티비티.
 * onCreate 순서: 컨테이너 생성 -> initIntentData -> initFragment 추가 -> initDefaultSet -> initRequest
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * 백키를 액티비티 대신 받는 리스너
     */
    public interface onKeyBackPressedListener {
        void onBack();
    }

    /**
     * While this is non-null, onBackPressed calls only the listener, so the listener must finish
     * or pop the screen itself if it wants that.
     */
    private onKeyBackPressedListener mBackListener;

    /**
     * 화면의 메인 프래그먼트. 클래스 이름을 태그로 메인 컨테이너에 추가된다.
     */
    protected abstract BaseFragment initFragment();

    protected abstract void initDefaultSet();

    /**
     * 실행 인텐트의 extras (없으면 null)
     */
    protected abstract void initIntentData(Bundle bundle);

    protected abstract void initRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        // The container must carry this id before the transaction below names it. Both places call
        // getMainViewId, so an override changes them together.
        container.setId(getMainViewId());
        setContentView(container);

        // Runs before initFragment, so a subclass can store intent data and use it when it builds
        // its fragment.
        initIntentData(getIntent().getExtras());

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            BaseFragment fragment = initFragment();
            // commit() only schedules the transaction, so the fragment may not be attached yet
            // when initDefaultSet and initRequest run below.
            getSupportFragmentManager().beginTransaction()
                    .add(getMainViewId(), fragment, fragment.getClass().getName())
                    .commit();
        }

        // Unlike initFragment, these two run on every creation, including re-creation after a
        // configuration change.
        initDefaultSet();
        initRequest();
    }

    /**
     * initFragment()가 들어가는 컨테이너 id
     */
    public int getMainViewId() {
        return R.id.base_main_contents;
    }

    /**
     * 태그로 프래그먼트 찾기 (없으면 null)
     */
    public BaseFragment getFindFragment(String tag) {
        // The cast throws ClassCastException if the tag belongs to a fragment that is not a
        // BaseFragment.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * null이면 백키는 기본 동작으로 돌아간다.
     */
    public void setOnKeyBackPressedListener(onKeyBackPressedListener listener) {
        mBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mBackListener != null) {
            mBackListener.onBack();
        } else {
            super.onBackPressed();
        }
    }
}

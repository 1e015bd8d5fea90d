/*
 * Template for screen fragments. onCreateView passes the arguments, inflates the layout, binds it
 * and starts requests, always in that order. Helpers show toasts and snackbars and swap fragments
 * inside a container. Another helper watches the root view's visible height and reports whether
 * the soft keyboard has opened or closed.
 */
package com.quarevio.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

/**
 * 기본 프래그먼트.
 * onCreateView 순서: BundleData -> inflateLayout -> initLayout -> initRequest
 * (뷰가 다시 만들어질 때마다 initRequest도 다시 불린다)
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 소프트 키보드 표시/숨김 알림
     */
    public interface IKeyboardChanged {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    /**
     * getArguments()를 받는다 (없으면 null)
     */
    protected abstract void BundleData(Bundle bundle);

    protected abstract int inflateLayout();

    /**
     * inflateLayout()으로 만든 뷰
     */
    protected abstract void initLayout(View v);

    protected abstract void initRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null for fragments created without setArguments, which several
        // activities do, so BundleData must accept null.
        BundleData(getArguments());
        View view = inflater.inflate(inflateLayout(), container, false);
        initLayout(view);
        // This runs before onCreateView returns, so getView() is still null inside initRequest.
        // showSnackbar therefore cannot be called from it synchronously.
        initRequest();
        return view;
    }

    protected void showToast(String msg) {
        // A response can arrive after the fragment has left its activity.
        if (getActivity() == null)
            return;
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showSnackbar(String msg) {
        // Needs a created view. getView() is null before onCreateView returns and after
        // onDestroyView.
        Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 액티비티의 프래그먼트 매니저로 containerId의 프래그먼트를 교체한다 (백스택 없음).
     * 애니메이션 0은 애니메이션 없음.
     */
    protected void replaceAnimationTagFragment(int containerId, BaseFragment fragment, String tag, int enterAnim, int exitAnim) {
        // replace() removes whatever fragments containerId holds. Because the back stack is not
        // used, the back key does not bring the old fragment back.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(containerId, fragment, tag)
                .commit();
    }

    /**
     * 창의 보이는 영역이 화면 높이의 15% 넘게 줄어들면 키보드가 열린 것으로 본다.
     * v가 창에 붙어 있는 동안만 감시한다.
     */
    protected void setOnKeyboardListener(View v, final IKeyboardChanged listener) {
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Set on each attach, so the layout listener always measures the root view of the
            // window the view is in.
            private View mRoot;
            // Starts false, so a keyboard already open at the first layout is reported as shown,
            // while a closed one reports nothing. The object outlives detaches, so this value
            // carries over to the next attachment.
            private boolean mShown = false;

            private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect frame = new Rect();
                    mRoot.getWindowVisibleDisplayFrame(frame);
                    int screenHeight = mRoot.getHeight();
                    // Example: root height 2000 and frame bottom 1600 leave 400 hidden, which is
                    // more than 300 (15%), so the keyboard counts as shown. A frame bottom of 1750
                    // leaves 250 hidden, so it counts as hidden.
                    boolean shown = screenHeight - frame.bottom > screenHeight * 0.15;
                    if (shown == mShown)
                        return;
                    mShown = shown;
                    if (shown)
                        listener.onKeyboardShown();
                    else
                        listener.onKeyboardHidden();
                }
            };

            @Override
            public void onViewAttachedToWindow(View view) {
                mRoot = view.getRootView();
                // Registered on every attach and removed on every detach, so one view never has
                // the listener twice.
                view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Removal works only because the same mLayoutListener instance that was added is
                // passed here.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
        });
    }
}

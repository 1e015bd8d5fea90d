/*
 * Template for dialog fragments. onCreate fixes a no-title style and calls initBundleData.
 * onCreateView then either inflates the subclass layout and passes it to initLayout, or returns
 * null so the dialog's own content is used. Results go back through the one OnResultListener the
 * caller sets.
 */
package com.quarevio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 기본 다이얼로그 프래그먼트.
 * onCreate에서 initBundleData, onCreateView에서 inflateLayout -> initLayout.
 * 결과는 mListener로 돌려준다.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public interface OnResultListener {
        /**
         * Varargs let each dialog choose how many values to send and of what type, so receivers
         * must cast. MsgDialog, for example, sends one Boolean.
         */
        void onDialogResult(Object... param);
    }

    /**
     * Protected so subclasses can call it directly. It stays null until setOnResultListener is
     * called.
     */
    protected OnResultListener mListener;

    /**
     * getArguments()를 읽고 setCancelable을 정한다.
     */
    public abstract void initBundleData();

    /**
     * 다이얼로그 레이아웃. null이면 onCreateDialog가 만든 다이얼로그를 그대로 쓴다.
     */
    public abstract Integer inflateLayout();

    public abstract void initLayout(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layouts carry their own titles.
        setStyle(STYLE_NO_TITLE, 0);
        // Runs before onCreateDialog and onCreateView, so fields read from the arguments are ready
        // for both.
        initBundleData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Integer layout = inflateLayout();
        // initLayout is skipped when there is no layout, so subclasses that return null never
        // receive a view.
        if (layout == null)
            return null;
        View view = inflater.inflate(layout, container, false);
        initLayout(view);
        return view;
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}

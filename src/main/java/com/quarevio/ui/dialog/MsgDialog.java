/*
 * Shows a plain AlertDialog and reports the pressed button as a Boolean through the listener from
 * BaseDialogFragment. initBundleData fills the fields in onCreate, before onCreateDialog reads
 * them to build the dialog. inflateLayout returns null, so the base onCreateView supplies no view
 * and the AlertDialog's own content is shown.
 */
package com.quarevio.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quarevio.ui.fragment.BaseDialogFragment;

/**
 * 메세지 다이얼로그 (확인 / 취소).
 * arguments: "dialog_msg", "dialog_title"(선택), "dialog_cancelable"(기본 false), "hideButton"(취소 버튼 숨김)
 * 결과: 확인 Boolean.TRUE, 취소 Boolean.FALSE. 백키나 바깥 터치로 닫히면 결과 없음.
 */
public class MsgDialog extends BaseDialogFragment {

    private String mTitle;
    private String mMsg;
    /**
     * Protected so MsgSingleDialog can force it to true after the arguments are read.
     */
    protected boolean mHideButton;

    @Override
    public void initBundleData() {
        // Arguments are required. A dialog shown without setArguments fails here with a
        // NullPointerException.
        Bundle args = getArguments();
        mTitle = args.getString("dialog_title");
        mMsg = args.getString("dialog_msg");
        mHideButton = args.getBoolean("hideButton", false);
        // Only callers that allow closing without an answer pass true.
        setCancelable(args.getBoolean("dialog_cancelable", false));
    }

    /**
     * 레이아웃 없이 onCreateDialog의 AlertDialog를 쓴다.
     */
    @Override
    public Integer inflateLayout() {
        return null;
    }

    @Override
    public void initLayout(View view) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mMsg)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Boolean.TRUE);
                    }
                });
        // With the button hidden, TRUE is the only result a button can send. A cancelable dialog
        // can still close with no result at all.
        if (!mHideButton) {
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(Boolean.FALSE);
                }
            });
        }
        return builder.create();
    }

    /**
     * 버튼을 누르면 AlertDialog가 스스로 닫힌다.
     */
    private void sendResult(Boolean result) {
        // Without a listener the result is dropped. A re-created dialog is a new instance with a
        // null mListener until setOnResultListener is called again.
        if (mListener != null)
            mListener.onDialogResult(result);
    }
}

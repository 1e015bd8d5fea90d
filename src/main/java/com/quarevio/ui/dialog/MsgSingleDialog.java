/*
 * Forces the cancel button off by setting mHideButton after the parent has read "hideButton", so
 * that argument is always ignored.
 */
package com.quarevio.ui.dialog;

/**
 * 확인 버튼 하나짜리 메세지 다이얼로그. 확인을 누르면 Boolean.TRUE.
 * arguments는 MsgDialog와 같다.
 */
public class MsgSingleDialog extends MsgDialog {

    @Override
    public void initBundleData() {
        super.initBundleData();
        mHideButton = true;
    }
}

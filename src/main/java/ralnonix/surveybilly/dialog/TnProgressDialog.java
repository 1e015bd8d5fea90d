/*
 * Dialog fragment that shows only an indeterminate spinner on a transparent window, and the user
 * cannot dismiss it. onCreate fixes the style and cancelability before any dialog exists.
 * onCreateDialog then clears the window background, and onCreateView supplies the ProgressBar as
 * the whole content.
 */
package ralnonix.surveybilly.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 통신 중 프로그레스 (취소 불가). TNHttpMultiPartTask가 띄우고 닫는다.
 */
public class TnProgressDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The back key and outside touches cannot close it, so the code that shows it must also
        // dismiss it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the spinner shows, without a dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout resource, so the window wraps a default-size spinner.
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        return progressBar;
    }
}

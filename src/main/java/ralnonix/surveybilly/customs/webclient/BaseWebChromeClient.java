/*
 * Routes JavaScript alert() and confirm() calls from a WebView into MsgDialog fragments shown
 * through a FragmentManager. Each dialog's Boolean result is then fed back to the page's JsResult.
 */
package ralnonix.surveybilly.customs.webclient;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Manager used to show both dialogs; it is set only by the constructor.
     */
    private FragmentManager mFragManager;

    /**
     * Gates the dialog path: when false, both callbacks fall back to the default WebChromeClient
     * handling.
     */
    private boolean isFragment = false;

    public BaseWebChromeClient(FragmentManager fm) {
        this.mFragManager = fm;
        isFragment = true;
    }

    /**
     * Returning true tells the WebView that the alert is handled here. The page then waits until
     * the dialog listener settles the JsResult.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        SLog.LogD(url + ", " + message);

        if (isFragment == false) {
            return super.onJsAlert(view, url, message, result);
        }

        Bundle data = new Bundle();
        data.putString("dialog_title", view.getContext().getString(R.string.comm_http_alert));
        data.putString("dialog_msg", message);
        // Only the alert dialog is asked to hide its button, through the hideButton flag; the
        // confirm dialog leaves that key out.
        data.putBoolean("hideButton", true);

        MsgDialog dialog = new MsgDialog();
        dialog.setArguments(data);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... result1) {
                // An empty result, or one whose first value is not a Boolean, leaves the JsResult
                // untouched.
                if (result1.length <= 0) {
                    return;
                }

                if (result1[0] instanceof Boolean == false) {
                    return;
                }

                // Only true confirms the alert; a false result neither confirms nor cancels it.
                if ((Boolean) result1[0]) {
                    result.confirm();
                }
            }
        });
        dialog.show(mFragManager, "web_alert");

        return true;
    }

    /**
     * Same flow as onJsAlert but with the confirm title. Here the Boolean decides between confirm
     * and cancel, so a true result makes the page's confirm() return true and false makes it
     * return false.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        SLog.LogD(url + ", " + message);

        if (isFragment == false) {
            return super.onJsConfirm(view, url, message, result);
        }

        Bundle data = new Bundle();
        data.putString("dialog_title", view.getContext().getString(R.string.comm_http_confirm));
        data.putString("dialog_msg", message);

        MsgDialog dialog = new MsgDialog();
        dialog.setArguments(data);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... result1) {
                if (result1.length <= 0) {
                    return;
                }

                if (result1[0] instanceof Boolean == false) {
                    return;
                }

                if ((Boolean) result1[0]) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        dialog.show(mFragManager, "web_confirm");

        return true;
    }
}

/*
 * Holds static, stateless helpers used across screens: color and dp lookups, money formatting,
 * keyboard hiding, media scanning and a one-shot layout callback.
 */
package ralnonix.surveybilly.tnutils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * 앱 공통 유틸
 */
public class TNUtils {

    /**
     * 레이아웃이 끝난 뷰를 받는다.
     */
    public interface OnGlobalLayoutListener {
        void onGlobalLayout(View v);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int dp2px(Context context, int dp) {
        // The int cast truncates: 3 dp at density 1.5 is 4.5 px, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 천 단위 쉼표: 1500 -> "1,500"
     */
    public static String valueToMoney(int value) {
        // Locale.KOREA fixes the grouping character as a comma whatever the device locale; -1500
        // gives "-1,500".
        return String.format(Locale.KOREA, "%,d", value);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so the keyboard closes no matter which view holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 새로 쓴 파일을 미디어 스캐너에 알린다.
     */
    public static void reloadFile(Context context, String path) {
        // The MIME types and the callback are null, so the scan starts with no completion report.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 다음 레이아웃이 끝나면 한 번만 불리고 스스로 해제된다.
     */
    public static void addOnGlobalLayout(final View view, final OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before it is called, so a listener that changes the
                // layout is not called again by the next pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout(view);
            }
        });
    }
}

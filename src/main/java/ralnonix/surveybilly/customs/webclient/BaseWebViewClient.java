/*
 * Passes each URL it is asked about to SLog.LogD, and always returns false so the WebView loads
 * the URL itself.
 */
package ralnonix.surveybilly.customs.webclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarevio.utils.SLog;

/**
 * 앱 WebView의 기본 클라이언트: 하위 클래스가 처리하지 않은 주소는 같은 WebView에서 연다.
 */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SLog.LogD("load : " + url);
        return false;
    }
}

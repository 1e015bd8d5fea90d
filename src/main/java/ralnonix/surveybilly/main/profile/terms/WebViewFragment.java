/*
 * Loads the URL passed as the "web_url" argument in a WebView and sends links with special schemes
 * to other apps. initLayout applies the settings, installs the nested chrome and view clients and
 * clears the cache, and only then loads the page, so everything is in place for the first request.
 * TNWebViewClient handles tel:, intent: and market: links itself and leaves every other URL to
 * BaseWebViewClient.
 */
package ralnonix.surveybilly.main.profile.terms;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.webclient.BaseWebChromeClient;
import ralnonix.surveybilly.customs.webclient.BaseWebViewClient;

import java.net.URISyntaxException;

public class WebViewFragment extends BaseFragment {
	public static final String FRAGMENT_TAG = WebViewFragment.class.getName();


	private WebView mWebView;




	private String mUrl;

	@Override
	protected void BundleData(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		if(getArguments() != null)
			mUrl = getArguments().getString("web_url");
	}

	@Override
	protected void initLayout(View view) {
		mWebView = (WebView)view.findViewById(R.id.web_view);
		settingWebview(mWebView);
		mWebView.setWebChromeClient(new TNWebChrome(getFragmentManager()));
		mWebView.setWebViewClient(new TNWebViewClient());
		// Passing true also deletes the cached files on disk, so each open fetches the page again.
		mWebView.clearCache(true);
		mWebView.loadUrl(mUrl);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	private void settingWebview(WebView webView) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 네트워크 사용 여부 결정
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true); //GPS

		// Mixed content mode and third-party cookie control exist only from API 21, so older
		// devices keep the WebView defaults.
		if (Build.VERSION.SDK_INT>=21) {

			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance(); //쿠키받기
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
	}


	@Override
	protected int inflateLayout() {
		return R.layout.fragment_setting_terms_web;
	}

	@Override
	protected void initRequest() {

	}




	class TNWebViewClient extends BaseWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {


			// ACTION_DIAL only opens the dialer with the number filled in; returning true stops
			// the WebView from loading the tel: link itself.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				view.reload(); return true;

			} else if(url.startsWith("intent:")){ //android only
				SLog.LogD(url);
				try{
					// restrictToBrowsable runs before launch. If the package named in the URI has
					// no launch intent, the store page for that package id opens instead. Any
					// exception falls through to the base client.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					restrictToBrowsable(intent);
					Intent existPackage = getActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage());
					if(existPackage != null){
						startActivity(intent);
					}else{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
						startActivity(marketIntent);
					}
					return true;
				}catch (Exception e){
					e.printStackTrace();
				}
			}else if(url != null && url.startsWith("market://")){
                try{
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if(intent != null){
                        restrictToBrowsable(intent);
                        startActivity(intent);
                    }
                    return true;
                }catch (URISyntaxException e){
                    e.printStackTrace();
                }
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Adding BROWSABLE and clearing the component and selector means the intent can resolve
		 * only to activities that accept browsable intents, never to a class named in the URI.
		 */
		private void restrictToBrowsable(Intent intent) {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
		}



	}


	class TNWebChrome extends BaseWebChromeClient {
		public TNWebChrome(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
	}
}

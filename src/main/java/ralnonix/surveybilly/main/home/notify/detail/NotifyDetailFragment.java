/*
 * Shows one notice board entry. The board index comes from the fragment arguments and is sent over
 * HTTP together with the current member index. The parsed JSON reply then fills a header with a
 * type label, title and date, and the body is loaded into a WebView from the server host. The
 * success callback writes to views bound in initLayout, so it relies on initLayout having run
 * before the reply arrives.
 */
package ralnonix.surveybilly.main.home.notify.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.quarevio.ui.activity.BaseAppCompatActivity;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.network.http.HttpInfo;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResNoticeView;

import org.json.JSONObject;

public class NotifyDetailFragment
		extends BaseFragment
		implements TNHttpMultiPartTask.onHttpNetResultListener
{
	public static final String FRAGMENT_TAG = NotifyDetailFragment.class.getName();

	private Toolbar mToolbar;
	private ActionBar mActionBar;
	private AppCompatTextView mTvNoti, mTvGuide;
	private AppCompatTextView mTvTitle, mTvDate;
	private WebView mWebView;

	private String mBoardIdx;
	/**
	 * Fallback date pattern with unpadded month and day, used only when the reply carries no
	 * "date_format".
	 */
	private static final String OUTPUT_FORMAT = "yyyy. M. d";


	// #############################################################################################
	@Override
	protected void BundleData(Bundle args)
	{
		// Without this, onOptionsItemSelected would not receive the toolbar's up button.
		setHasOptionsMenu(true);
		if(getArguments() != null)
		{
			// With no arguments, mBoardIdx stays null and is still sent by requestDetail.
			mBoardIdx = getArguments().getString("board_idx");
		}
	}


	@Override
	protected void initLayout(View root)
	{
		mToolbar = (Toolbar)root.findViewById(R.id.toolbar);
		((BaseAppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
		mActionBar = ((BaseAppCompatActivity)getActivity()).getSupportActionBar();
		if(mActionBar != null)
		{
			// The up arrow is handled as android.R.id.home in onOptionsItemSelected.
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		mTvNoti = (AppCompatTextView)root.findViewById(R.id.tv_noti);
		mTvGuide = (AppCompatTextView)root.findViewById(R.id.tv_guide);
		mTvTitle = (AppCompatTextView)root.findViewById(R.id.tv_title);
		mTvDate = (AppCompatTextView)root.findViewById(R.id.tv_date);

		mWebView = (WebView)root.findViewById(R.id.web_view);
		// Wide viewport together with overview mode fits the page to the screen width; pinch zoom
		// is allowed but the on-screen zoom buttons are hidden.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setVerticalScrollbarOverlay(true);
	}


	@Override
	protected int inflateLayout()
	{
		return R.layout.fragment_notify_detail;
	}


	@Override
	protected void initRequest()
	{
		requestDetail();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Adds no menu items; the up button is the only option this fragment handles.
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up finishes the whole host activity rather than popping this fragment.
		if(item.getItemId() == android.R.id.home)
		{
			// back
			getActivity().finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	private void requestDetail()
	{
		ResNoticeView resource = new ResNoticeView();
		resource.setParameter(mBoardIdx, UserInfo.getInstance().getMemberIdx());

		// HTTP Request
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		// The thread pool executor lets this request run alongside other AsyncTasks instead of
		// queueing behind them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
	}


	// #############################################################################################
	@Override
	public void onHttpDebugEvent(BaseHttpResource resource, int id, String debug)
	{

	}


	/**
	 * Failures are ignored, so the header and WebView keep their inflated defaults.
	 */
	@Override
	public void onHttpNetFailEvent(BaseHttpResource resource, int id, String msg)
	{

	}


	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] resource)
	{
		// Only the first resource is checked, since this fragment sends a single request.
		if(resource[0] instanceof ResNoticeView)
		{
			JSONObject data = ((ResNoticeView)resource[0]).getParseData();

			// A missing board_type counts as 0, a notice. Any value other than 0 or 1 leaves both
			// labels as inflated.
			int boardType = JSONParser.getInt(data, "board_type", 0);
			switch(boardType)
			{
				case 0:
					// 공지사항
					mTvNoti.setVisibility(View.VISIBLE);
					mTvGuide.setVisibility(View.GONE);
					break;

				case 1:
					// 가이드
					mTvNoti.setVisibility(View.GONE);
					mTvGuide.setVisibility(View.VISIBLE);
					break;
			}

			mTvTitle.setText(JSONParser.getString(data, "title"));
			// A "date_format" sent by the server overrides OUTPUT_FORMAT.
			mTvDate.setText(JSONParser.getStringDateFormat(data, "ins_date",
					JSONParser.getString(data, "date_format", OUTPUT_FORMAT)));

			// The page URL uses the board_idx from the reply, not mBoardIdx.
			String url = HttpInfo.HTTP_HOST + "notice/notice_view?board_idx=" +
					JSONParser.getString(data, "board_idx");
			mWebView.loadUrl(url);
		}
	}


}

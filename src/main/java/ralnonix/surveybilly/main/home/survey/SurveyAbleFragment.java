/*
 * Hosts a paged list of surveys the user can take. refreshList resets the adapter and requests the
 * current page, each success appends that page's rows, and reaching the end of the scroll requests
 * the next page using the paging state stored in the adapter. Tapping a row opens AttendActivity
 * for a result, and an OK result reloads the list. A poll index returned in that result is kept in
 * finished_poll_idx and filtered out of later pages. The adapter is created in BundleData, before
 * initLayout attaches it.
 */
package ralnonix.surveybilly.main.home.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.HolderSingleTopBottomDecoration;
import ralnonix.surveybilly.main.home.survey.attend.AttendActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAbleList;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAbleFragment
		extends BaseFragment
		implements TNHttpMultiPartTask.onHttpNetResultListener,
		BaseRecyclerListener
{
	public static final String FRAGMENT_TAG = SurveyAbleFragment.class.getName();

	private SurveyAbleAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView mRecyclerView;
	/**
	 * Only one finished poll is remembered, and each result with data replaces it. While it is
	 * null, no string equals it, so nothing is filtered.
	 */
	private String finished_poll_idx;


	// #############################################################################################
	@Override
	protected void BundleData(Bundle args)
	{
		// This fragment acts as both the row-click listener and the scroll-end listener.
		mAdapter = new SurveyAbleAdapter(getFragmentManager(), this);
	}


	@Override
	protected void initLayout(View root)
	{
		mSwipeLayout = (SwipeRefreshLayout)root.findViewById(R.id.swipe_layout);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshList();
				// The spinner is cleared at once, without waiting for the reply.
				mSwipeLayout.setRefreshing(false);
			}
		});
		mRecyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(mAdapter);
		// Converts 4dp to pixels for the spacing between rows.
		mRecyclerView.addItemDecoration(new HolderSingleTopBottomDecoration(TNUtils.dp2px(getActivity(), 4)));
	}


	@Override
	protected int inflateLayout()
	{
		return R.layout.fragment_survey_able;
	}


	@Override
	protected void initRequest()
	{
		refreshList();
	}


	private void selectAttend(String poll_idx, int poll_ing_state, String poll_bill)
	{
		Intent intent = new Intent(getActivity(), AttendActivity.class);
		intent.putExtra("poll_idx", poll_idx);
		intent.putExtra("poll_ing_state", poll_ing_state);
		intent.putExtra("poll_bill", poll_bill);
		// REQ_REFRESH is matched again in onActivityResult.
		startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
	}


	private void refreshList()
	{
		// requestList reads the adapter's current page, so the refresh has to run before it.
		mAdapter.refresh(mRecyclerView);
		requestList();
	}


	private void requestList()
	{
		ResSurveyAbleList resource = new ResSurveyAbleList();
		// The page number is sent as a string along with the member index.
		resource.setParameter(String.valueOf(mAdapter.getCurrentPage()),
				UserInfo.getInstance().getMemberIdx());

		// HTTP Request
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
	}


	// #############################################################################################
	/**
	 * Scroll 끝에 도달했을 때
	 */
	@Override
	public void onRecyclerScrollEnd()
	{
		// Each scroll-end event sends another request for the page the adapter now holds.
		requestList();
	}


	/**
	 * 아이템 클릭 시
	 */
	@Override
	public void onRecyclerClick(int position, Object... path)
	{
		BaseRecyclerItem item = mAdapter.getItem(position);
		JSONObject data = item.getObject();
		// A missing poll_ing_state is passed to AttendActivity as -1.
		selectAttend(JSONParser.getString(data, "poll_idx"),
				JSONParser.getInt(data, "poll_ing_state", -1),
				JSONParser.getString(data, "poll_bill"));
	}


	@Override
	public void onHttpDebugEvent(BaseHttpResource resource, int id, String debug)
	{

	}


	/**
	 * Failures are ignored, so a refresh that fails leaves the list without rows or the empty row.
	 */
	@Override
	public void onHttpNetFailEvent(BaseHttpResource resource, int id, String msg)
	{

	}


	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] resource)
	{
		if(resource[0] instanceof ResSurveyAbleList)
		{
			JSONObject data = ((ResSurveyAbleList)resource[0]).getParseData();
			// Passes total_page and page_num + 1. Missing keys fall back to the adapter's own
			// values, and the fallback page is still incremented; for example, current page 2 with
			// no page_num passes 3.
			mAdapter.setPages(JSONParser.getInt(data, "total_page", mAdapter.getTotalPage()),
					JSONParser.getInt(data, "page_num", mAdapter.getCurrentPage()) + 1);
			// The scroll listener is set again after every page.
			mAdapter.setScrollListener(mRecyclerView);
			JSONArray item_array = JSONParser.getArray(data, "data_array");
			for(int i = 0; i < item_array.length(); i++)
			{
				JSONObject data_item = JSONParser.getArrayItem(item_array, i);
				boolean not_finished = true;
				try
				{
					// If poll_idx is missing, getString throws JSONException and the item is kept.
					not_finished = !data_item.getString("poll_idx").equals(finished_poll_idx);
				}
				catch(JSONException e)
				{
				}
				if(not_finished)
				{
					// Type 0 is SurveyAbleAdapter.TYPE.ROW_SURVEY.
					mAdapter.addItem(new BaseRecyclerItem(0, data_item));
				}
			}
			// The empty row is added only when the adapter is still empty after this page, for
			// example when the first page is empty or every item on it was filtered out.
			if(mAdapter.getItemCount() == 0)
			{
				mAdapter.addItem(new BaseRecyclerItem(-1, null));
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Check Result
		if(requestCode == TNConstants.Request.REQ_REFRESH && resultCode == Activity.RESULT_OK)
		{
			// AttendActivity returns the finished poll index as the result's data URI string; a
			// started or temporarily saved attendance returns RESULT_OK without an Intent.
			if(data != null)
				finished_poll_idx = data.getData().toString();
			// Reloads for every OK result, with or without a finished poll index.
			refreshList();
		}
	}


}

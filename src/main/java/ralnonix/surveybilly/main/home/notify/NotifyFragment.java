/*
 * Shows the paged notice list. Data goes from a ResNoticeList request, through
 * TNHttpMultiPartTask, to onHttpNetSuccessEvent, which appends rows to NotifyAdapter. A swipe
 * reloads from the start, and reaching the end of the list asks for the next page, using the page
 * number stored from the last response. Tapping a row opens NotifyDetailActivity and marks that
 * row read in the local JSON only.
 */
package ralnonix.surveybilly.main.home.notify;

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
import ralnonix.surveybilly.main.home.notify.detail.NotifyDetailActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResNoticeList;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyFragment extends BaseFragment implements TNHttpMultiPartTask.onHttpNetResultListener, BaseRecyclerListener
{
	public static final String FRAGMENT_TAG = NotifyFragment.class.getName();

	/** initial ui components - start */
	private SwipeRefreshLayout 	mSwipeLayout;

	private RecyclerView 		mRecyclerView;

	private NotifyAdapter 		mAdapter;

	@Override
	protected void BundleData(Bundle args)
	{
		// This fragment is the adapter's click and scroll-end listener. initLayout attaches the
		// adapter to the RecyclerView, so it must already exist when that runs.
		mAdapter = new NotifyAdapter(getFragmentManager(), this);
	}

	@Override
	protected void initLayout(View v)
	{
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshList();
				// The request runs asynchronously, so the spinner is hidden at once rather than
				// when the response arrives.
				mSwipeLayout.setRefreshing(false);
			}
		});

		mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new HolderSingleTopBottomDecoration(TNUtils.dp2px(getActivity(), 4)));
	}

	@Override
	protected int inflateLayout()
	{
		return R.layout.fragment_notify;
	}

	@Override
	protected void initRequest()
	{

		/** 서버 통신 */
		refreshList();
	}

	/** 공지사항 갱신 - start */
	private void refreshList()
	{
		// The adapter is refreshed before requestList, so the page number sent is read after the
		// refresh.
		mAdapter.refresh(mRecyclerView);
		requestList();
	}

	private void requestList()
	{
		ResNoticeList resource = new ResNoticeList();
		// Sends the adapter's current page as a string, together with the logged-in member's
		// index.
		resource.setParameter(String.valueOf(mAdapter.getCurrentPage()), UserInfo.getInstance().getMemberIdx());
		TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
		task.setOnHttpResultListener(this);
		// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks rather than queuing
		// it on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseHttpResource[]{resource});
	}

	/** 공지사항 갱신 - end */

	@Override
	public void onHttpNetSuccessEvent(BaseHttpResource[] resources)
	{
		// Only one resource is ever sent, so only the first entry is checked.
		if (resources[0] instanceof ResNoticeList)
		{
			ResNoticeList resource = (ResNoticeList) resources[0];

			// If "total_page" or "page_num" is missing, the adapter keeps its current values. The
			// page stored for the next request is page_num + 1, so a response with page_num 1
			// makes the next scroll-end request ask for page 2.
			JSONObject parseData = resource.getParseData();

			/** 페이지 저장 */
			mAdapter.setPages(JSONParser.getInt(parseData, "total_page", mAdapter.getTotalPage()), JSONParser.getInt(parseData, "page_num", mAdapter.getCurrentPage()) + 1);
			/** 다음 페이지를 위한 리스너 설정 */
			mAdapter.setScrollListener(mRecyclerView);

			/** 리스트 저장 */
			JSONArray jsonArray = JSONParser.getArray(parseData, "data_array");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject item = JSONParser.getArrayItem(jsonArray, i);

				// A missing board_type defaults to 0, which means a news row. Any value other than
				// 0 or 1 is skipped.
				int board_type = JSONParser.getInt(item, "board_type", 0);
				if (board_type == 0)
				{
					mAdapter.addItem(new BaseRecyclerItem(NotifyAdapter.TYPE.ROW_NEWS, item));
				}
				else if (board_type == 1)
				{
					mAdapter.addItem(new BaseRecyclerItem(NotifyAdapter.TYPE.ROW_GUIDE, item));
				}
			}

			// The placeholder is added only when no rows exist after appending. A later page with
			// no items therefore adds nothing once earlier rows are shown.
			if (mAdapter.getItemCount() == 0)
			{
				mAdapter.addItem(new BaseRecyclerItem(NotifyAdapter.TYPE.ROW_EMPTY, null));
			}
		}
	}


	/**
	 * A failed request leaves the list and the stored pages unchanged.
	 */
	@Override
	public void onHttpNetFailEvent(BaseHttpResource httpResource, int statusCode, String contentMsg)
	{

	}

	@Override
	public void onHttpDebugEvent(BaseHttpResource httpResource, int statusCode, String contentMsg)
	{

	}

	@Override
	public void onRecyclerScrollEnd()
	{
		// Asks for the page that was stored by the last successful response.
		requestList();
	}

	@Override
	public void onRecyclerClick(int position, Object... args)
	{
		// 클릭 이벤트 처리 방법 설정
		JSONObject item = mAdapter.getItem(position).getObject();

		Intent intent = new Intent(getActivity(), NotifyDetailActivity.class);
		// The detail screen gets only the board index and loads the rest itself.
		intent.putExtra("board_idx", JSONParser.getString(item, "board_idx"));
		startActivity(intent);

		// 읽은 걸로 처리하기
		JSONParser.putString(mAdapter.getItem(position).getObject(), "read_yn", "Y");
		// A full rebind redraws the tapped row in the read style (grey title, no icon). Only the
		// in-memory JSON changes here.
		mAdapter.notifyDataSetChanged();
	}
}

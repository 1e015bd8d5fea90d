/*
 * Shows a user's created surveys as a paged, swipe-refreshable list, filtered by the poll states
 * passed in the arguments. requestList sends the filter, the current page and the member index
 * through TNHttpMultiPartTask. onHttpNetSuccessEvent appends the returned items, typed by their
 * poll_state, and advances paging so that reaching the end loads the next page. Taps go by item
 * type to the edit, pay, question or result screens, and an item's extra controls mail results or
 * delete the survey. Swipe, deletion and an OK result from a launched screen all send message 4,
 * which asks the parent pager to requestInfo instead of reloading here.
 */
package ralnonix.surveybilly.main.make_v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.UserInfo;
import ralnonix.surveybilly.customs.BaseUIHandler;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.HolderSingleTopBottomDecoration;
import ralnonix.surveybilly.main.make.result.QuestionResultActivity;
import ralnonix.surveybilly.main.make_v2.question_v2.QuestionMakeV2Activity;
import ralnonix.surveybilly.main.make_v2.summary_v2.edit.SummaryEditV2Activity;
import ralnonix.surveybilly.main.make_v2.summary_v2.pay_v2.SummaryPayV2Activity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMakeDel;
import ralnonix.surveybilly.network.http.resource.data.ResMakeListV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionOutput;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeV2Fragment extends BaseFragment implements MakeV2RecyclerClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    public final static String FRAGMENT_TAG = MakeV2Fragment.class.getName();

    /**
     * Built with this fragment; message 4 sent on it is acted on in handleMessage, and
     * onActivityResult also posts a delayed task on it.
     */
    private BaseUIHandler mUiHandler = new BaseUIHandler(this);

    private MakeV2Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Poll-state filter sent with every list request; stays null when the fragment has no
     * arguments.
     */
    private String[] mStates;

    @Override
    protected void BundleData(Bundle state) {
        // Created here, before initLayout attaches it to the recycler, and given this fragment as
        // listener so taps come back to onRecyclerClick and onRecyclerEtc.
        mAdapter = new MakeV2Adapter(getFragmentManager(), this);

        if (getArguments() != null) {
            mStates = getArguments().getStringArray("poll_state");
        }
    }
    @Override
    protected int inflateLayout() {
        return R.layout.fragment_make;
    }
    @Override
    protected void initLayout(View rootView) {

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the reload itself goes through message 4 and the
                // parent pager.
                mSwipeLayout.setRefreshing(false);
                mUiHandler.obtainMessage(4).sendToTarget();
            }
        });
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The 4 dp spacing is converted to pixels for the current screen density before the
        // decoration uses it.
        mRecyclerView.addItemDecoration(new HolderSingleTopBottomDecoration(TNUtils.dp2px(getActivity(), 4)));
        // Scrolling toggles the parent pager's floating button; see mScrollListener.
        mRecyclerView.addOnScrollListener(mScrollListener);
    }
    @Override
    protected void initRequest() { }

    public void refreshList() {
        // A push "4" opening the tab reaches here before the pager has made this page; the info answer refreshes it.
        if (mAdapter == null)
            return;
        // Resets the adapter against the recycler before requesting, so the request uses the page
        // the adapter reports after the reset.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }

    private void requestList() {
        ResMakeListV2 resource = new ResMakeListV2();
        // The page is sent as a string taken from the adapter, so the next request follows
        // whatever setPages last stored.
        resource.setParameter(mStates, String.valueOf(mAdapter.getCurrentPage()), UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        // The thread pool executor lets list, mail and delete requests run at the same time
        // instead of queuing on AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }
    private void requestOutput(String index) {
        ResQuestionOutput resource = new ResQuestionOutput();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), index);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }
    private void requestMakeDel(String index) {
        ResMakeDel resource = new ResMakeDel();
        resource.setParameter(UserInfo.getInstance().getMemberIdx(), index);

        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource);
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int responseCode, String source) {

    }
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        // Only the first resource is checked, since each request here passes exactly one.
        if (resource[0] instanceof ResMakeListV2) {
            final JSONObject jobj = ((ResMakeListV2) resource[0]).getParseData();

            // Missing keys fall back to the adapter's own values, so a partial answer leaves
            // paging unchanged.
            int total = JSONParser.getInt(jobj, "total_page", mAdapter.getTotalPage());
            int current = JSONParser.getInt(jobj, "page_num", mAdapter.getCurrentPage());
            // The stored page is page_num plus one, the next page to fetch: an answer with
            // page_num 2 makes the next scroll-end request ask for page 3.
            mAdapter.setPages(total, current+1);
            mAdapter.setScrollListener(mRecyclerView);

            final JSONArray array = JSONParser.getArray(jobj, "data_array");
            for (int i=0; i<array.length(); i++) {
                JSONObject item = JSONParser.getArrayItem(array, i);
                // Each row's view type is its poll_state, or -1 when the key is absent.
                mAdapter.addItem(new BaseRecyclerItem(JSONParser.getInt(item, "poll_state", -1), item));
            }
            // With no rows at all, one type -1 row with null data is added, so the list is never
            // left empty.
            if (mAdapter.getItemCount() == 0) {
                mAdapter.addItem(new BaseRecyclerItem(-1, null));
            }
        }
        if (resource[0] instanceof ResQuestionOutput) {
            ((ResQuestionOutput) resource[0]).getParseData();

            Bundle bundle = new Bundle();
            // The dialog tells the user the results were sent to the registered e-mail.
            bundle.putString("dialog_msg", "등록된 E-mail로 설문결과를 전송하였습니다.");

            MsgSingleDialog dialog= new MsgSingleDialog();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog_single");
        }
        if (resource[0] instanceof ResMakeDel) {
            ((ResMakeDel) resource[0]).getParseData();
            // A successful delete refreshes through the parent pager instead of editing the
            // adapter here.
            mUiHandler.obtainMessage(4).sendToTarget();
        }
    }
    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int comment, String source) {

    }
    @Override
    public void onRecyclerScrollEnd() {
        // Fetches the page that the last successful list answer set in the adapter.
        requestList();
    }
    @Override
    public void onRecyclerClick(int position, Object... args) {
        BaseRecyclerItem data = mAdapter.getItem(position);
        // A missing poll_idx gives null, which each select method turns into a read-failure toast.
        final String idx = JSONParser.getString(data.getObject(), "poll_idx");

        // Item type is the row's poll_state: 4 edit, 3 view/pay, 0 question making, 2 finished
        // results, 1 results still awaiting answers; -1 and other values do nothing.
        switch (data.getItemType()) {
            case 4 : // 수정
                selectMakeEdit(idx);
                break;
            case 3 : // 보기
                selectMakeView(idx);
                break;
            case 0 : // 설문작성
                selectQuestionMake(idx);
                break;
            case 2 : // 결과
                selectQuestionResult(true, idx);
                break;
            case 1 : // 답변대기
                selectQuestionResult(false, idx);
                break;
        }
    }
    @Override
    public void onRecyclerEtc(int position, int viewId) {
        // viewId is a small code from the adapter, not an Android view id; code 3 (pay) reuses the
        // same screen as a type 3 tap.
        switch (viewId) {
            case 0 ://수정
                selectMakeEdit(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
            case 1 : // mail로 보내기(결과)
                requestOutput(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
            case 2 : // 삭제하기
                requestMakeDel(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
            case 3 : // 결제하기
                selectMakeView(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
        }
    }

    /**
     * All four select methods start with REQ_REFRESH, so returning with RES_OK refreshes the list,
     * and all show the same read-failure toast when the index is null.
     */
    private void selectMakeEdit(String index) {
        if (index != null) {
            Intent intent = new Intent(getActivity(), SummaryEditV2Activity.class);
            intent.putExtra("poll_idx", index);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }
    private void selectMakeView(String index) {
        if (index != null) {
            Intent intent = new Intent(getActivity(), SummaryPayV2Activity.class);
            intent.putExtra("poll_idx", index);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }
    private void selectQuestionMake(String index) {
        if (index != null) {
            Intent intent = new Intent(getActivity(), QuestionMakeV2Activity.class);
            // false marks an already existing survey being reopened, not a new one.
            intent.putExtra("isFirst", false);
            intent.putExtra("poll_idx", index);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }
    private void selectQuestionResult(boolean isFinish, String index) {
        if (index != null) {
            Intent intent = new Intent(getActivity(), QuestionResultActivity.class);
            // true for finished surveys (type 2), false for those still waiting for answers (type
            // 1).
            intent.putExtra("isFinish", isFinish);
            intent.putExtra("poll_idx", index);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4 :
                // Both pager types are checked; if the parent is neither, message 4 does nothing.
                if (getParentFragment() instanceof MakePagerV2Fragment) {
                    ((MakePagerV2Fragment)getParentFragment()).requestInfo();
                }
                if (getParentFragment() instanceof MakePagerV3Fragment) {
                    ((MakePagerV3Fragment)getParentFragment()).requestInfo();
                }
                break;
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolling down hides the parent's button, scrolling up shows it, and dy of 0 changes
            // nothing.
            if (dy > 0) {
                if (getParentFragment() instanceof MakePagerV2Fragment) {
                    ((MakePagerV2Fragment) getParentFragment()).hideFab();
                }
                if (getParentFragment() instanceof MakePagerV3Fragment) {
                    ((MakePagerV3Fragment) getParentFragment()).hideFab();
                }
            } else if (dy < 0) {
                if (getParentFragment() instanceof MakePagerV2Fragment) {
                    ((MakePagerV2Fragment) getParentFragment()).showFab();
                }
                if (getParentFragment() instanceof MakePagerV3Fragment) {
                    ((MakePagerV3Fragment) getParentFragment()).showFab();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and any result other than RES_OK, cause no refresh.
        if (requestCode == TNConstants.Request.REQ_REFRESH) {
            if (resultCode == TNConstants.Result.RES_OK) {
                // The refresh message is sent 100 ms later rather than at once.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mUiHandler.obtainMessage(4).sendToTarget();
                    }
                }, 100);

            }
        }
    }
}

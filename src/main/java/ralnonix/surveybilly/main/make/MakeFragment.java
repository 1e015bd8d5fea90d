/*
 * Shows the user's surveys as a paged list backed by MakeAdapter, filtered by the poll_state
 * values passed in the arguments. requestList sends the states, the adapter's current page and the
 * member index as a ResMakeList request on a background task. onHttpNetSuccessEvent advances the
 * page counters, appends one item per returned survey typed by its poll_state, and adds a
 * placeholder row when nothing is listed. Row taps and popup options open activities keyed by
 * poll_idx; screens opened for REQ_REFRESH report back through onActivityResult, which can refresh
 * the parent pager's info, and the scroll direction shows or hides the parent's floating button.
 */
package ralnonix.surveybilly.main.make;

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
import ralnonix.surveybilly.main.make.question.make.QuestionMakeActivity;
import ralnonix.surveybilly.main.make.question.view.QuestionViewActivity;
import ralnonix.surveybilly.main.make.result.QuestionResultActivity;
import ralnonix.surveybilly.main.make.summary.edit.SummaryEditActivity;
import ralnonix.surveybilly.main.make.summary.view.SummaryViewActivity;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResMakeList;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionOutput;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeFragment extends BaseFragment
        implements TNHttpMultiPartTask.onHttpNetResultListener, MakeRecyclerClickListener {

    public final static String FRAGMENT_TAG = MakeFragment.class.getName();
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private MakeAdapter mAdapter;
    /**
     * Handler bound to this fragment; onActivityResult sends message 4 through it.
     */
    private BaseUIHandler mUiHandler = new BaseUIHandler(MakeFragment.this);
    /**
     * States sent with every list request; stays null when the fragment has no arguments.
     */
    private String[] mStates;

    ///////////////////////////////////////////////////////////////////////////
    // interface implement
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void BundleData(Bundle bundle) {
        // initLayout hands mAdapter to the RecyclerView, so it must be created before that call.
        // Passing this makes the adapter's popups report to onRecyclerEtc.
        mAdapter = new MakeAdapter(getFragmentManager(), this);    // 설문 만들기 용

        if(getArguments() != null) {
            mStates = getArguments().getStringArray("poll_state");
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_make;
    }

    @Override
    protected void initLayout(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);           // 스와이프 레이아웃
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts the list through the same path as an outside call to
                // refreshList.
                refreshList();
                // The request runs asynchronously, so the spinner stops at once, before the new
                // data arrives.
                mSwipeLayout.setRefreshing(false);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);               // 리사이클 뷰
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // 4 dp converted to pixels for the item decoration's spacing.
        mRecyclerView.addItemDecoration(new HolderSingleTopBottomDecoration(TNUtils.dp2px(getActivity(), 4)));
        // This listener only tracks scroll direction for the parent's floating button; paging is
        // driven separately through mAdapter.setScrollListener.
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Nothing is fetched here; the list loads only through refreshList or onRecyclerScrollEnd.
     */
    @Override
    protected void initRequest() {

    }

    public void refreshList() {
        // Must run before requestList, which reads mAdapter.getCurrentPage(), so that the request
        // uses the page that refresh leaves.
        mAdapter.refresh(mRecyclerView);
        requestList();
    }

    private void requestList() {
        ResMakeList res = new ResMakeList();
        // The current page is sent as a string, together with the states and the member index.
        res.setParameter(mStates, String.valueOf(mAdapter.getCurrentPage()), UserInfo.getInstance().getMemberIdx());

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue. The result returns through this fragment's listener
        // methods.
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    /**
     * Asks the server to send the results of survey idx by e-mail; success shows a confirmation
     * dialog.
     */
    private void requestOutput(String idx) {
        ResQuestionOutput res = new ResQuestionOutput();
        res.setParameter(UserInfo.getInstance().getMemberIdx(), idx);

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        // Only the first resource is examined; the list and output requests are told apart by
        // their class.
        if(resource[0] instanceof ResMakeList) {
            JSONObject object = ((ResMakeList) resource[0]).getParseData();

            // Stores the total page count and the next page as page_num + 1. If page_num is 2, the
            // next requestList asks for page 3. If page_num is missing, the current page plus one
            // is used, and the total stays unchanged when total_page is absent.
            mAdapter.setPages(
                    JSONParser.getInt(object, "total_page", mAdapter.getTotalPage()),
                    JSONParser.getInt(object, "page_num", mAdapter.getCurrentPage()) + 1);

            // page scroll 리스너 설정
            mAdapter.setScrollListener(mRecyclerView);

            // 가져온 데이터를 adapter에 추가
            JSONArray jsonArray = JSONParser.getArray(object, "data_array");
            // Each item is appended with poll_state as its row type; a survey without poll_state
            // gets -1, which is TYPE.ROW_EMPTY and binds as the placeholder.
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject data = JSONParser.getArrayItem(jsonArray, i);
                mAdapter.addItem(new BaseRecyclerItem(JSONParser.getInt(data, "poll_state", -1), data));
            }

            // 만약 리스트가 없으면 하나를 추가
            if(mAdapter.getItemCount() == 0) {
                // Runs only when the adapter holds nothing after the append. The row's null object
                // is never read, because the empty holder binds fixed text.
                mAdapter.addItem(new BaseRecyclerItem(MakeAdapter.TYPE.ROW_EMPTY, null));
            }
        }
        // The parsed output data is not used; the dialog appears whenever this request succeeds.
        if(resource[0] instanceof ResQuestionOutput) {
            ((ResQuestionOutput) resource[0]).getParseData();

            Bundle bundle = new Bundle();
            bundle.putString("dialog_msg", "등록된 E-mail로 설문결과를 전송하였습니다.");
            MsgSingleDialog dialog = new MsgSingleDialog();
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog_single");
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int code, String msg) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int code, String msg) {

    }

    @Override
    public void onRecyclerEtc(int position, int options) {
        switch(options) {
            case MakeAdapter.OPTION.OPT_MAKE_EDIT:      // 설문 편집
                selectMakeEdit(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
            case MakeAdapter.OPTION.OPT_OUTPUT:         // 출력
                requestOutput(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
            case MakeAdapter.OPTION.OPT_MAKE_VIEW:      // 설문 상세
                selectMakeView(JSONParser.getString(mAdapter.getItem(position).getObject(), "poll_idx"));
                break;
            case MakeAdapter.OPTION.OPT_MARKET:         // 마켓 등록
                // Market listing only shows a toast.
                showToast("마켓 판매");
                break;
        }
    }

    @Override
    public void onRecyclerScrollEnd() {
        requestList();
    }

    @Override
    public void onRecyclerClick(int position, Object... view) {
        // poll_idx is read before the switch, even for the placeholder row, whose object is null.
        BaseRecyclerItem item = mAdapter.getItem(position);
        String idx = JSONParser.getString(item.getObject(), "poll_idx");
        // The row type decides the destination. Write rows reopen the question editor, in-progress
        // and finished rows open results with isFinish false or true, not-paid rows open the
        // summary editor, ready rows open the question view, and the placeholder does nothing.
        switch(item.getItemType()) {
            case MakeAdapter.TYPE.ROW_WRITE:        // 작성 중
                selectMakeQuestion(false, idx);
                break;
            case MakeAdapter.TYPE.ROW_ING:          // 진행 중
                selectMakeResult(false, idx);
                break;
            case MakeAdapter.TYPE.ROW_FINISH:       // 진행 완료
                selectMakeResult(true, idx);
                break;
            case MakeAdapter.TYPE.ROW_NOT_PAY:      // 미결제
                selectMakeEdit(idx);
                break;
            case MakeAdapter.TYPE.ROW_READY:        // 미진행(결제완료)
                selectQuestionView(idx);
                break;
            case MakeAdapter.TYPE.ROW_EMPTY:

                break;
        }
    }

    /**
     * 설문 편집. shortcut
     */
    private void selectMakeEdit(String idx) {
        // A null idx means poll_idx could not be read, so a failure toast is shown instead of
        // opening the screen. The editor is started for REQ_REFRESH, so its result reaches
        // onActivityResult.
        if(idx != null) {
            Intent intent = new Intent(getActivity(), SummaryEditActivity.class);
            intent.putExtra("poll_idx", idx);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    /**
     * 설문 상세 보기. shortcut
     */
    private void selectMakeView(String idx) {
        if(idx != null) {
            Intent intent = new Intent(getActivity(), SummaryViewActivity.class);
            intent.putExtra("poll_idx", idx);
            // Opened with plain startActivity, so closing this screen sends nothing to
            // onActivityResult.
            startActivity(intent);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    /**
     * 설문 만들기. shortcut
     */
    private void selectMakeQuestion(boolean isFirst, String idx) {
        if(idx != null) {
            Intent intent = new Intent(getActivity(), QuestionMakeActivity.class);
            // isFirst is true only when this is reached from RES_NEXT in onActivityResult; row
            // taps pass false.
            intent.putExtra("isFirst", isFirst);
            intent.putExtra("poll_idx", idx);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    /**
     * 설문 보기. shortcut
     */
    private void selectQuestionView(String idx) {
        if(idx != null) {
            Intent intent = new Intent(getActivity(), QuestionViewActivity.class);
            intent.putExtra("poll_idx", idx);
            // Also opened without a result, so returning from it triggers no refresh.
            startActivity(intent);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    /**
     * 설문 결과. shortcut
     */
    private void selectMakeResult(boolean isFinish, String idx) {
        if(idx != null) {
            Intent intent = new Intent(getActivity(), QuestionResultActivity.class);
            // isFinish tells the results screen whether the row was finished (true) or still in
            // progress (false).
            intent.putExtra("isFinish", isFinish);
            intent.putExtra("poll_idx", idx);
            startActivityForResult(intent, TNConstants.Request.REQ_REFRESH);
        } else {
            showToast("설문을 읽는데 실패하였습니다.");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // handler
    ///////////////////////////////////////////////////////////////////////////
    public void handleMessage(Message msg) {
        // 4: 상위 프래그먼트 정보 갱신
        if(msg.what == 4 && getParentFragment() instanceof MakePagerFragment) {
            ((MakePagerFragment) getParentFragment()).requestInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case TNConstants.Request.REQ_REFRESH:
                switch(resultCode) {
                    case TNConstants.Result.RES_OK:
                        // RES_OK does not reload the list itself. A message with what 4 is sent
                        // after 100 ms, and handleMessage turns it into requestInfo on the parent
                        // MakePagerFragment.
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mUiHandler.obtainMessage(4).sendToTarget();
                            }
                        }, 100);
                        break;
                    case TNConstants.Result.RES_NEXT:
                        // RES_NEXT reopens the question editor with isFirst true for the poll_idx
                        // returned by the closing screen; data must be non-null in this case.
                        selectMakeQuestion(true, data.getStringExtra("poll_idx"));
                        break;
                }
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // scroll listener
    ///////////////////////////////////////////////////////////////////////////
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Positive dy means the content moved toward later items, which hides the parent's
            // floating button; scrolling back shows it again, and a dy of 0 changes nothing.
            if (dy > 0) { // down dragging
                // Acts only when the parent is a MakePagerFragment; otherwise scrolling leaves the
                // button alone.
                if (getParentFragment() instanceof MakePagerFragment) {
                    ((MakePagerFragment) getParentFragment()).hideFab();
                }
            } else if (dy < 0) { // up dragging
                if (getParentFragment() instanceof MakePagerFragment) {
                    ((MakePagerFragment) getParentFragment()).showFab();
                }
            }
        }
    };
}

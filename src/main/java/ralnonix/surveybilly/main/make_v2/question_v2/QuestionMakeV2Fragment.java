/*
 * Edits one survey question, picked by page position, inside a pager parent fragment: it shows the
 * question's title, type label and optional image, and lists its examples through
 * QuestionMakeV2Adapter. All question data lives in the shared QuestionV2Data singleton.
 * Structural edits follow one order: saveData copies typed text from the views into the singleton,
 * then the change is made, then adapter refresh and initData rebuild the list. Adding an image
 * goes popup menu, optional permission screen, picture activity, then a multipart upload whose
 * returned file path is stored. Scrolling and the keyboard make the parent hide or show its button
 * and bottom bar.
 */
package ralnonix.surveybilly.main.make_v2.question_v2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.isseiaoki.simplecropview.CropImageView;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.glide.GlideLoader;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.permission.PermissionPreference;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.ExampleV2Item;
import ralnonix.surveybilly.main.make_v2.question_v2.data_v2.QuestionV2Data;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResImageUpload;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPictureRegActivity;
import ralnonix.surveybilly.tnutils.TNUtils;


import org.json.JSONObject;

/**
 * Serves as its own adapter callback, click handler for the title-row buttons and upload result
 * listener. mPagePosition is the index used for every QuestionV2Data lookup.
 */
public class QuestionMakeV2Fragment extends BaseFragment implements QuestionMakeV2RecyclerClickListener, View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = QuestionMakeV2Fragment.class.getName();
    private int mPagePosition;
    private RecyclerView mRecyclerView;
    private NestedScrollView mScrollView;

    private TextInputEditText  mEdTitle;
    private AppCompatImageView mBtnAddImg;
    private AppCompatImageView mBtnReset;

    private RelativeLayout           mLayoutImg;
    private AppCompatImageView       mImgQuestion;
    private LinearLayout             mLayoutTitle;
    private AppCompatTextView        mTvType;
    private AppCompatTextView        mTvIndex;
    private AppCompatImageView       mBtnDelImg;
    private QuestionMakeV2Adapter    mAdapter;
    /**
     * Lets the parent's floating button follow the example list's scroll direction.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            SLog.LogD("scroll dy : " + dy);
            // Positive dy means the list moved toward its end, so the button is hidden, and
            // negative dy shows it again. A zero dy changes nothing.
            if (dy > 0) {
                if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
                    ((QuestionMakePagerV2Fragment) getParentFragment()).hideFab();
                }
            }
            else if (dy < 0) {
                if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
                    ((QuestionMakePagerV2Fragment) getParentFragment()).showFab();
                }
            }
        }
    };

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_make;
    }

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to -1 when the argument is absent. With no arguments at all, the field
            // keeps its default 0.
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
        }
        // The adapter is built here, before initLayout attaches it, so setPagePosition only works
        // once this has run.
        mAdapter = new QuestionMakeV2Adapter(getFragmentManager(), this);
        mAdapter.setPagePosition(mPagePosition);
    }

    /**
     * Re-points the rows at another question index and redraws them. The title and image views
     * still show the old question until refreshView runs.
     */
    public void setPagePosition(int position) {
        mPagePosition = position;
        mAdapter.setPagePosition(mPagePosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initLayout(View rootView) {
        mLayoutTitle = (LinearLayout) rootView.findViewById(R.id.layout_title);
        mTvType = (AppCompatTextView) rootView.findViewById(R.id.ed_type);
        mTvIndex = (AppCompatTextView) rootView.findViewById(R.id.tv_index);
        mEdTitle = (TextInputEditText) rootView.findViewById(R.id.ed_title);
        mBtnAddImg = (AppCompatImageView) rootView.findViewById(R.id.btn_add_img);
        mBtnAddImg.setOnClickListener(this);
        mBtnReset = (AppCompatImageView) rootView.findViewById(R.id.btn_reset);
        mBtnReset.setOnClickListener(this);
        mLayoutImg = (RelativeLayout) rootView.findViewById(R.id.layout_img);
        mImgQuestion = (AppCompatImageView) rootView.findViewById(R.id.img_question);
        mBtnDelImg = (AppCompatImageView) rootView.findViewById(R.id.btn_del_img);
        mBtnDelImg.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
        // The bottom bar is hidden while the keyboard for the title is up and comes back when it
        // closes.
        setOnKeyboardListener(mEdTitle, new IKeyboardChanged() {
            @Override
            public void onKeyboardShown() {
                if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
                    ((QuestionMakePagerV2Fragment) getParentFragment()).hideBottom();
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
                    ((QuestionMakePagerV2Fragment) getParentFragment()).showBottom();
                }
            }
        });
        mScrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // dy is old minus new, the reverse of RecyclerView's sign, so both listeners hide
                // the button on a downward scroll. Example: old 300 and new 340 give -40, which
                // hides it.
                int dy = oldScrollY - scrollY;
                SLog.LogD("scroll y : " + dy);
                if (dy < 0) {
                    if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
                        ((QuestionMakePagerV2Fragment) getParentFragment()).hideFab();
                    }
                }
                else if (dy > 0) {
                    if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
                        ((QuestionMakePagerV2Fragment) getParentFragment()).showFab();
                    }
                }
            }
        });
        // Hands the scroll view's measured width and height to the adapter once layout has sizes,
        // then redraws the rows.
        TNUtils.addOnGlobalLayout(mScrollView, new TNUtils.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(View v) {
                mAdapter.setSize(v.getWidth(), v.getHeight());
                mAdapter.notifyDataSetChanged();
                SLog.LogD("scroll view " + v.getWidth() + ", " + v.getHeight());
            }
        });
    }

    @Override
    protected void initRequest() {
        refreshView();
    }

    /**
     * Clears the adapter's rows, then rebuilds the header and list from the singleton.
     */
    public void refreshView() {
        mAdapter.refresh(mRecyclerView);
        initData();
    }

    /**
     * Syncs the header views with the stored question, normalises its example list by question
     * type and gives that list to the adapter. It does nothing when no question exists at this
     * position.
     */
    private void initData() {
        if (QuestionV2Data.getInstance().getQuestion(mPagePosition) != null) {
            switch (QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
                // Types -1 and any unknown value hide the whole title row. Types 0 to 3 show it
                // with the image button, and type 4 shows it without that button.
                case -1:
                    mLayoutTitle.setVisibility(View.GONE);
                    break;
                case 0:
                    mTvType.setText("(보기 중 하나 선택)");
                    mLayoutTitle.setVisibility(View.VISIBLE);
                    mBtnAddImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTvType.setText("(보기 중 여러개 선택)");
                    mLayoutTitle.setVisibility(View.VISIBLE);
                    mBtnAddImg.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvType.setText("(보기 중 순위 매기기)");
                    mLayoutTitle.setVisibility(View.VISIBLE);
                    mBtnAddImg.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvType.setText("(별점 매기기)");
                    mLayoutTitle.setVisibility(View.VISIBLE);
                    mBtnAddImg.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mTvType.setText("(주관식)");
                    mLayoutTitle.setVisibility(View.VISIBLE);
                    mBtnAddImg.setVisibility(View.GONE);
                    break;
                default:
                    mLayoutTitle.setVisibility(View.GONE);
                    break;
            }
            mEdTitle.setText(QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_title());
            // Type 4 gets a multi-line title of at least five lines, and every other type gets a
            // single-line field.
            if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type() == 4) {
                mEdTitle.setMinLines(5);
                mEdTitle.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
            }
            else {
                mEdTitle.setLines(1);
                mEdTitle.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            String imgPath = QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_img();
            // An empty path means no image, which is how deleteImg clears it.
            if (imgPath.length() > 0) {
                mLayoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(getActivity(), imgPath, mImgQuestion);
            }
            else {
                mLayoutImg.setVisibility(View.GONE);
            }
        }
        else {
            return;
        }
        // drop the "add example" rows (item type 99) before rebuilding the list
        for (int i = QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() - 1; i >= 0; i--) {
            if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(i).getItemType() == 99) {
                QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().remove(i);
            }
        }
        // After the add row is stripped, the type decides which rows are seeded. Type 4 and
        // unknown types get no seeding.
        int type = QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type();
        switch (type) {
            case -1:
                // Seeds an example with null data while the question has no examples.
                if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(new ExampleV2Item(mPagePosition, type, null));
                }
                break;
            case 0:
            case 1:
            case 2:
                // An empty choice question, types 0 to 2, gets one blank example first.
                if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(new ExampleV2Item(mPagePosition, type, new JSONObject()));
                }
                // The add row is appended only while fewer than five items exist. Three examples
                // become four items with the add row, while five examples stay five with no add
                // row.
                if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() < 5) {
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(new ExampleV2Item(mPagePosition, 99, null));
                }
                break;
            case 3:
                // A rating question is seeded with exactly one rating item.
                if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    ExampleV2Item item = new ExampleV2Item(mPagePosition, type, new JSONObject());
                    QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(item);
                }
                break;
        }
        // The add row sits in the stored example list itself, which is why the loop above strips
        // it on every rebuild.
        mAdapter.addItems(QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the title and the row views' text back into the singleton. Only child views currently
     * attached to the RecyclerView are visited, and each holder type flushes its own fields before
     * the rows are redrawn.
     */
    public void saveData() {
        QuestionV2Data.getInstance().getQuestion(mPagePosition).setQuestion_title(mEdTitle.getText().toString());
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof QuestionMakeV2Adapter.ViewRadioHolder) {
                ((QuestionMakeV2Adapter.ViewRadioHolder) holder).saveData();
            }
            else if (holder instanceof QuestionMakeV2Adapter.ViewCheckHolder) {
                ((QuestionMakeV2Adapter.ViewCheckHolder) holder).saveData();
            }
            else if (holder instanceof QuestionMakeV2Adapter.ViewOrderHolder) {
                ((QuestionMakeV2Adapter.ViewOrderHolder) holder).saveData();
            }
            else if (holder instanceof QuestionMakeV2Adapter.ViewRatingHolder) {
                ((QuestionMakeV2Adapter.ViewRatingHolder) holder).saveData();
            }
            else if (holder instanceof QuestionMakeV2Adapter.ViewTextHolder) {
                ((QuestionMakeV2Adapter.ViewTextHolder) holder).saveData();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A position of -1 targets the question's own image rather than an example's.
        switch (v.getId()) {
            case R.id.btn_add_img:
                selectImg(v, -1);
                break;
            case R.id.btn_reset:
                selectReset();
                break;
            case R.id.btn_del_img:
                deleteImg(-1);
                break;
        }
    }

    /**
     * -1 targets the question image and anything else is an example index. It is kept across the
     * picture activity and upload so the success callback knows where to store the path.
     */
    private int mImgPosition;
    private void selectImg(View anchor, final int position) {
        mImgPosition = position;
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor, Gravity.END);
        // Both items use id 0, so the handler tells them apart by order: 0 for the album and 1 for
        // the camera. That order is passed on as the picture activity's type.
        popupMenu.getMenu().add(0, 0, 0, "앨범에서 선택");
        popupMenu.getMenu().add(0, 0, 1, "사진 촬영");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getOrder()) {
                    case 0:
                    case 1:
                        // Both storage and camera permission are required, even for the album
                        // choice.
                        if (PermissionPreference.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionPreference.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                            getImg(item.getOrder());
                        }
                        else {
                            // The choice is remembered so onActivityResult can resume getImg once
                            // permission is granted.
                            mImgType = item.getOrder();
                            // 권한 검사
                            Intent permissionIntent = new Intent(getActivity(), PermissionActivity.class);
                            startActivityForResult(permissionIntent, TNConstants.Request.REQ_PERMISSION);
                        }
                        break;
                }
                // Returns false, so the click is not reported as consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    private int mImgType;
    private void getImg(int type) {
        Intent intent = new Intent(getActivity(), TNPictureRegActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("crop_type", CropImageView.CropMode.FREE);
        // Request code 3301 is matched in onActivityResult, and the crop mode is free-form.
        startActivityForResult(intent, 3301);
    }

    private void requestImageUpload(String url) {
        ResImageUpload res = new ResImageUpload();
        res.setParameter(url);
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        // The upload runs on the thread pool executor. Its result arrives through this fragment's
        // onHttpNet callbacks.
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void deleteImg(int position) {
        // Saving first keeps typed text that is still only in the views, because refresh and
        // initData rebuild the rows from the singleton.
        saveData();
        if (position == -1) {
            // An empty path hides the image layout on the next initData.
            QuestionV2Data.getInstance().getQuestion(mPagePosition).setQuestion_img("");
        }
        else {
            QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(position).setExample_img("");
        }
        mAdapter.refresh(mRecyclerView);
        initData();
    }

    private void selectReset() {
        // Removes this page's question through the pager parent. With any other parent nothing
        // happens.
        if (getParentFragment() instanceof QuestionMakePagerV2Fragment) {
            ((QuestionMakePagerV2Fragment) getParentFragment()).removeQuestion(mPagePosition);
        }
    }

    @Override
    public void onRecyclerClick(int position, Object... objects) {

    }

    @Override
    public void onRecyclerAddExample() {
        // The new example takes the question's type, and initData appends the add row after it
        // while fewer than five items exist. Four examples plus this one make five, so the add row
        // is dropped.
        saveData();
        ExampleV2Item item = new ExampleV2Item(mPagePosition, QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
        QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(item);
        mAdapter.refresh(mRecyclerView);
        initData();
    }

    @Override
    public void onRecyclerAddExampleEtc() {
        saveData();
        int size = 0;
        // Counts existing extra entries, so a question holds at most one.
        for (int i = 0; i < QuestionV2Data.getInstance().getQuestion(mPagePosition).getExamples().size(); i++) {
            if (QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(i).isEtc()) {
                size ++;
            }
        }
        if (size > 0) {
            showToast("기타 보기는 1개만 추가 가능합니다.");
        }
        else {
            ExampleV2Item item = new ExampleV2Item(mPagePosition, QuestionV2Data.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
            item.setExample_title("기타");
            item.setEtc(true);
            QuestionV2Data.getInstance().getQuestion(mPagePosition).addExample(item);
            mAdapter.refresh(mRecyclerView);
            initData();
        }
    }

    @Override
    public void onRecyclerDelExample(int position) {
        saveData();
        // Removes by the index the row reported, and the list is rebuilt afterwards so the rows
        // match the shortened list.
        QuestionV2Data.getInstance().getQuestion(mPagePosition).removeExample(position);
        mAdapter.refresh(mRecyclerView);
        initData();
    }

    @Override
    public void onRecyclerAddImage(View v, int position) {
        selectImg(v, position);
    }

    @Override
    public void onRecyclerDelImage(int position) {
        deleteImg(position);
    }

    @Override
    public void onRecyclerJump(int position, boolean checked) {
        // Only a flag changes, so the rows are redrawn without a full refresh.
        saveData();
        QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(position).setJump(checked);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerJumpFinish(int position, boolean checked) {
        saveData();
        QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(position).setFinish(checked);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerScrollEnd() {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] results) {
        // Only the first result is checked. Its parsed JSON supplies the stored file_path.
        if (results[0] instanceof ResImageUpload) {
            JSONObject object = ((ResImageUpload) results[0]).getParseData();
            // The target saved in selectImg decides whether the path goes on the question or on
            // that example.
            if (mImgPosition == -1) {
                saveData();
                QuestionV2Data.getInstance().getQuestion(mPagePosition).setQuestion_img(JSONParser.getString(object, "file_path"));
                mAdapter.refresh(mRecyclerView);
                initData();
            }
            else {
                saveData();
                QuestionV2Data.getInstance().getQuestion(mPagePosition).getExample(mImgPosition).setExample_img(JSONParser.getString(object, "file_path"));
                mAdapter.refresh(mRecyclerView);
                initData();
            }
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int code, String result) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int code, String result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TNConstants.Request.REQ_PERMISSION: // 권한 체크
                // Any other result drops the pending image choice.
                if (resultCode == Activity.RESULT_OK) {
                    getImg(mImgType);
                }
                break;
            case 3301:
                if (resultCode == Activity.RESULT_OK) {
                    // The picture activity returns the chosen file's location in the url extra,
                    // which is then uploaded.
                    requestImageUpload(data.getStringExtra("url"));
                }
                break;
        }
    }
}

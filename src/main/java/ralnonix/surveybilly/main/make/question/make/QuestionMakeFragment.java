/*
 * Edits one question page of a survey being built, backed by the question at mPagePosition in the
 * shared QuestionData singleton. initData shows that question's type label, title and image and
 * hands its example list to a QuestionMakeAdapter in the RecyclerView. Each edit (add or delete an
 * example, set jump or finish flags, change an image, reset) follows one cycle: saveData copies
 * on-screen text back into QuestionData, the model is changed, then mAdapter.refresh and initData
 * rebuild the list. Images are picked through TNPictureRegActivity after a permission check and
 * uploaded with TNHttpMultiPartTask. The returned file_path is stored on the question or on the
 * example chosen by mImgPosition.
 */
package ralnonix.surveybilly.main.make.question.make;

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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.isseiaoki.simplecropview.CropImageView;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.glide.GlideLoader;
import ralnonix.surveybilly.intro.permission.PermissionActivity;
import ralnonix.surveybilly.intro.permission.PermissionPreference;
import ralnonix.surveybilly.main.make.question.data.ExampleItem;
import ralnonix.surveybilly.main.make.question.data.QuestionData;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResImageUpload;
import ralnonix.surveybilly.tnutils.TNConstants;
import ralnonix.surveybilly.tnutils.TNPictureRegActivity;
import ralnonix.surveybilly.tnutils.TNUtils;


import org.json.JSONObject;

public class QuestionMakeFragment extends BaseFragment implements QuestionMakeRecyclerClickListener, View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {
    public static final String FRAGMENT_TAG = QuestionMakeFragment.class.getName();

    private LinearLayout mLayoutTitle;
    private AppCompatTextView mTvType;
    private AppCompatTextView mTvIndex;

    private TextInputEditText mEdTitle;

    private AppCompatImageView mBtnAddImg;
    private AppCompatImageView mBtnReset;
    private RelativeLayout mLayoutImg;
    private AppCompatImageView mImgQuestion;
    private AppCompatImageView mBtnDelImg;

    private RecyclerView mRecyclerView;
    private NestedScrollView mScrollView;
    /**
     * Index of the edited question in QuestionData. It is read from the "page_position" argument,
     * which gives -1 when that key is absent; with no arguments at all it stays at the int default
     * 0.
     */
    private int mPagePosition;
    /**
     * Target of the pending image upload: -1 means the question's own image, any other value is an
     * example index. selectImg sets it and onHttpNetSuccessEvent reads it later, so one
     * pick-and-upload must finish before the next starts.
     */
    private int mImgPosition;

    private QuestionMakeAdapter mAdapter;

    /**
     * Menu order (0 or 1) of the chosen image source, kept while PermissionActivity is open so
     * that onActivityResult can resume getImg with the same source.
     */
    private int mImgType;

    /**
     * Drives the parent's fab from list scrolling: positive dy hides it and negative dy shows it.
     * dy of 0 changes nothing, and nothing happens when the parent is not a
     * QuestionMakePagerFragment.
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
            if (dy > 0) {
                if (getParentFragment() instanceof QuestionMakePagerFragment) {
                    ((QuestionMakePagerFragment) getParentFragment()).hideFab();
                }
            } else if (dy < 0) {
                if (getParentFragment() instanceof QuestionMakePagerFragment) {
                    ((QuestionMakePagerFragment) getParentFragment()).showFab();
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
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
        }
        // initLayout attaches this adapter to the RecyclerView, so it has to be created here
        // before the layout is built. The page position is passed on so that rows can address the
        // same question.
        mAdapter = new QuestionMakeAdapter(getFragmentManager(), this);
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected void initLayout(View layout) {
        mLayoutTitle = (LinearLayout) layout.findViewById(R.id.layout_title);
        mTvType = (AppCompatTextView) layout.findViewById(R.id.ed_type);
        mTvIndex = (AppCompatTextView) layout.findViewById(R.id.tv_index);
        mEdTitle = (TextInputEditText) layout.findViewById(R.id.ed_title);
        mBtnAddImg = (AppCompatImageView) layout.findViewById(R.id.btn_add_img);
        mBtnAddImg.setOnClickListener(this);
        mBtnReset = (AppCompatImageView) layout.findViewById(R.id.btn_reset);
        mBtnReset.setOnClickListener(this);

        mLayoutImg = (RelativeLayout) layout.findViewById(R.id.layout_img);
        mImgQuestion = (AppCompatImageView) layout.findViewById(R.id.img_question);
        mBtnDelImg = (AppCompatImageView) layout.findViewById(R.id.btn_del_img);
        mBtnDelImg.setOnClickListener(this);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);

        // While the keyboard is up for the title field, the parent's bottom bar is hidden so it
        // does not cover the input. It is shown again when the keyboard closes.
        setOnKeyboardListener(mEdTitle, new IKeyboardChanged() {
            @Override
            public void onKeyboardShown() {
                if (getParentFragment() instanceof QuestionMakePagerFragment) {
                    ((QuestionMakePagerFragment) getParentFragment()).hideBottom();
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (getParentFragment() instanceof QuestionMakePagerFragment) {
                    ((QuestionMakePagerFragment) getParentFragment()).showBottom();
                }
            }
        });

        mScrollView = (NestedScrollView) layout.findViewById(R.id.scroll_view);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Positive when content moves back toward the top. Example: scrolling from 100 to
                // 130 gives 100 - 130 = -30, so the fab is hidden. Going from 130 to 100 gives
                // +30, so it is shown. Both this listener and the list listener hide the fab when
                // moving further into the content.
                int moving_scroll_y = oldScrollY - scrollY;
                SLog.LogD("scroll y : " + moving_scroll_y);
                if (moving_scroll_y < 0) {
                    if (getParentFragment() instanceof QuestionMakePagerFragment) {
                        ((QuestionMakePagerFragment) getParentFragment()).hideFab();
                    }
                } else if (moving_scroll_y > 0) {
                    if (getParentFragment() instanceof QuestionMakePagerFragment) {
                        ((QuestionMakePagerFragment) getParentFragment()).showFab();
                    }
                }
            }
        });
        // Once the scroll view has a measured size, that width and height go to the adapter and
        // every row is rebound so that it can use them.
        TNUtils.addOnGlobalLayout(mScrollView, new TNUtils.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(View layout) {
                mAdapter.setSize(layout.getWidth(), layout.getHeight());
                mAdapter.notifyDataSetChanged();
                SLog.LogD("scroll view " + layout.getWidth() + ", " + layout.getHeight());
            }
        });
    }

    @Override
    protected void initRequest() {
        // The first load of data is the same rebuild used after a type change.
        resetType();
    }

    /**
     * Rebuilds the page. The adapter is refreshed against the RecyclerView first, then initData
     * reloads from QuestionData and appends the rows again.
     */
    public void resetType() {
        mAdapter.refresh(mRecyclerView);
        initData();
    }


    /**
     * If no question exists at mPagePosition, nothing is shown or added and the list stays as
     * refresh left it. Otherwise it updates the header, strips any old add row, adds the
     * placeholder rows the type needs, and hands the list to the adapter.
     */
    private void initData() {
        if (QuestionData.getInstance().getQuestion(mPagePosition) != null) {
            switch (QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
                // Types 0 to 3 show the title block and the image button. Type 4 shows the title
                // but hides the image button. Any other type, including -1 after a reset, hides
                // the whole title block.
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

            mEdTitle.setText(QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_title());
            // Free-text questions (type 4) get a multi-line title of at least five lines; every
            // other type uses a single-line field.
            if (QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type() == 4) {
                mEdTitle.setMinLines(5);
                mEdTitle.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
            } else {
                mEdTitle.setLines(1);
                mEdTitle.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            }

            // An empty string means "no image", which is what deleteImg stores. The value must not
            // be null, because length() is called on it.
            String question_img = QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_img();
            if (question_img.length() > 0) {
                mLayoutImg.setVisibility(View.VISIBLE);
                GlideLoader.loadView(getActivity(), question_img, mImgQuestion);
            } else {
                mLayoutImg.setVisibility(View.GONE);
            }
        }

        if (QuestionData.getInstance().getQuestion(mPagePosition) == null) {
            return;
        }

        // item type 99 is the "add example" row; drop it before rebuilding the list
        for (int i = QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() - 1; i >= 0; i--) {
            if (QuestionData.getInstance().getQuestion(mPagePosition).getExample(i).getItemType() == 99) {
                QuestionData.getInstance().getQuestion(mPagePosition).getExamples().remove(i);
            }
        }


        switch (QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type()) {
            // A rating question (type 3) gets one blank example when it has none and never gets an
            // add row.
            case 3:
                if (QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    ExampleItem item = new ExampleItem(mPagePosition, QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
                    QuestionData.getInstance().getQuestion(mPagePosition).addExample(item);
                }
                break;
            case 0:
            case 1:
            case 2:
                // A choice question starts with one blank example if it is empty.
                if (QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    ExampleItem item = new ExampleItem(mPagePosition, QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
                    QuestionData.getInstance().getQuestion(mPagePosition).addExample(item);
                }
                // The count here excludes the add rows already stripped, so it counts only real
                // examples, including any "etc" one. Example: 4 examples plus the add row gives 5
                // rows; at 5 examples no add row is added, so the list stops offering more.
                if (QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() < 5) {
                    QuestionData.getInstance().getQuestion(mPagePosition).addExample(new ExampleItem(mPagePosition, 99, null));
                }
                break;
            case -1:
                // The placeholder row of type -1 is added only when the question holds no examples.
                if (QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size() == 0) {
                    QuestionData.getInstance().getQuestion(mPagePosition).addExample(new ExampleItem(mPagePosition, -1, null));
                }
                break;
        }

        // Type 4 adds no rows here, so its list holds only the examples it already has. For other
        // types, at most one 99 row sits at the end.
        mAdapter.addItems(QuestionData.getInstance().getQuestion(mPagePosition).getExamples());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a question at mPagePosition. The title is written first. Then each view holder
     * currently attached to the RecyclerView writes its own fields; rows not attached at this
     * moment are not visited here.
     */
    public void saveData() {
        QuestionData.getInstance().getQuestion(mPagePosition).setQuestion_title(mEdTitle.getText().toString());

        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof QuestionMakeAdapter.ViewRadioHolder) {
                ((QuestionMakeAdapter.ViewRadioHolder) holder).saveData();
            } else if (holder instanceof QuestionMakeAdapter.ViewCheckHolder) {
                ((QuestionMakeAdapter.ViewCheckHolder) holder).saveData();
            } else if (holder instanceof QuestionMakeAdapter.ViewOrderHolder) {
                ((QuestionMakeAdapter.ViewOrderHolder) holder).saveData();
            } else if (holder instanceof QuestionMakeAdapter.ViewRatingHolder) {
                ((QuestionMakeAdapter.ViewRatingHolder) holder).saveData();
            } else if (holder instanceof QuestionMakeAdapter.ViewTextHolder) {
                ((QuestionMakeAdapter.ViewTextHolder) holder).saveData();
            }
        }

        // Rebinding after the write keeps the rows in step with the model they were just copied
        // into.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The header buttons use position -1, which selectImg and deleteImg take to mean the
        // question image rather than an example.
        switch (view.getId()) {
            case R.id.btn_reset :
                selectReset();
                break;
            case R.id.btn_add_img:
                selectImg(view, -1);
                break;
            case R.id.btn_del_img:
                deleteImg(-1);

                break;
        }
    }

    private void selectImg(View view, int position) {
        this.mImgPosition = position;

        // Both menu entries share item id 0 and differ only by order (0 and 1). The handler
        // therefore switches on getOrder, and that order is also passed as the source type to
        // TNPictureRegActivity.
        PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.END);
        popupMenu.getMenu().add(0, 0, 0, "앨범에서 선택");
        popupMenu.getMenu().add(0, 0, 1, "사진 촬영");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getOrder()) {
                    case 0: {
                        // Storage and camera permissions are both required for either source. If
                        // one is missing, the order is remembered and PermissionActivity is
                        // launched, and onActivityResult continues from there.
                        if (PermissionPreference.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionPreference.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                            getImg(menuItem.getOrder());
                        } else {
                            mImgType = menuItem.getOrder();
                            startActivityForResult(new Intent(getActivity(), PermissionActivity.class), TNConstants.Request.REQ_PERMISSION);
                        }
                        break;
                    }
                    case 1: {
                        if (PermissionPreference.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionPreference.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                            getImg(menuItem.getOrder());
                        } else {
                            mImgType = menuItem.getOrder();
                            startActivityForResult(new Intent(getActivity(), PermissionActivity.class), TNConstants.Request.REQ_PERMISSION);
                        }
                        break;
                    }
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the picker with the chosen source and free crop mode. Request code 3301 is matched in
     * onActivityResult, which starts the upload from the returned "url" extra.
     */
    private void getImg(int type) {
        Intent intent = new Intent(getActivity(), TNPictureRegActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("crop_type", CropImageView.CropMode.FREE);
        startActivityForResult(intent, 3301);
    }

    /**
     * Sends a single upload resource on the shared thread pool. The result arrives through this
     * fragment's onHttpNet callbacks, with the target still held in mImgPosition.
     */
    private void requestImageUpload(String imgUrl) {
        ResImageUpload resImageUpload = new ResImageUpload();
        resImageUpload.setParameter(imgUrl);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BaseHttpResource[]{resImageUpload});
    }

    /**
     * Typed text is saved first so that the rebuild below does not discard edits still held only
     * in the views. Clearing sets the image path to an empty string instead of null.
     */
    private void deleteImg(int position) {
        saveData();

        if (position == -1) {
            QuestionData.getInstance().getQuestion(mPagePosition).setQuestion_img("");
        } else {
            QuestionData.getInstance().getQuestion(mPagePosition).getExample(position).setExample_img("");
        }

        mAdapter.refresh(mRecyclerView);
        initData();
    }

    private void selectReset() {
        // The type is set to -1 before clear and the rebuild, so initData takes its -1 branch and
        // hides the title block.
        QuestionData.getInstance().getQuestion(mPagePosition).setQuestion_type(-1);
        QuestionData.getInstance().getQuestion(mPagePosition).clear();
        resetType();

        // The parent receives the question's type after the reset so that its template button
        // matches.
        if (getParentFragment() instanceof QuestionMakePagerFragment) {
            ((QuestionMakePagerFragment) getParentFragment()).changeTemplateButton(QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type());
        }
    }


    @Override
    public void onRecyclerClick(int position, Object... args) {

    }

    @Override
    public void onRecyclerAddExample() {
        saveData();

        ExampleItem item = new ExampleItem(mPagePosition, QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
        QuestionData.getInstance().getQuestion(mPagePosition).addExample(item);

        mAdapter.refresh(mRecyclerView);
        initData();
    }

    @Override
    public void onRecyclerAddExampleEtc() {
        saveData();
        // Counts examples flagged as "etc". If there is already one, a toast is shown and nothing
        // is added, so a question holds at most one such example through this path.
        int count = 0;
        for (int i = 0; i < QuestionData.getInstance().getQuestion(mPagePosition).getExamples().size(); i++) {
            if (QuestionData.getInstance().getQuestion(mPagePosition).getExample(i).isEtc()) {
                count ++;
            }
        }

        if (count > 0) {
            showToast("기타 보기는 1개만 추가 가능합니다.");
        } else {

            // The new example gets the same type and empty JSON as a plain one, plus the fixed
            // "etc" title and flag.
            ExampleItem item = new ExampleItem(mPagePosition, QuestionData.getInstance().getQuestion(mPagePosition).getQuestion_type(), new JSONObject());
            item.setExample_title("기타");
            item.setEtc(true);
            QuestionData.getInstance().getQuestion(mPagePosition).addExample(item);

            mAdapter.refresh(mRecyclerView);
            initData();
        }
    }

    @Override
    public void onRecyclerDelExample(int position) {
        // Saving first matters here because the holders still map to the old positions. After
        // removal, the refresh and initData rebuild the list and re-place the add row.
        saveData();

        QuestionData.getInstance().getQuestion(mPagePosition).removeExample(position);

        mAdapter.refresh(mRecyclerView);
        initData();
    }

    @Override
    public void onRecyclerAddImage(View view, int position) {
        selectImg(view, position);
    }

    @Override
    public void onRecyclerDelImage(int position) {
        deleteImg(position);

    }

    @Override
    public void onRecyclerJump(int position, boolean b) {
        // Only the flag changes and the list size stays the same, so a rebind is enough and no
        // refresh or initData rebuild is done.
        saveData();
        QuestionData.getInstance().getQuestion(mPagePosition).getExample(position).setJump(b);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRecyclerJumpFinish(int position, boolean b) {
        saveData();
        QuestionData.getInstance().getQuestion(mPagePosition).getExample(position).setFinish(b);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] resource) {
        if (resource[0] instanceof ResImageUpload) {
            JSONObject json = ((ResImageUpload) resource[0]).getParseData();
            if (mImgPosition == -1) {
                saveData();
                QuestionData.getInstance().getQuestion(mPagePosition).setQuestion_img(JSONParser.getString(json, "file_path"));
                mAdapter.refresh(mRecyclerView);
                initData();
            } else {
                saveData();
                QuestionData.getInstance().getQuestion(mPagePosition).getExample(mImgPosition).setExample_img(JSONParser.getString(json, "file_path"));
                mAdapter.refresh(mRecyclerView);
                initData();
            }
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource resource, int state, String raw) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource resource, int state, String raw) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both codes, so a declined permission or a
        // cancelled pick leaves the question unchanged.
        switch (requestCode) {
            case TNConstants.Request.REQ_PERMISSION:
                if (resultCode == Activity.RESULT_OK) {
                    getImg(mImgType);
                }
                break;

            case 3301:
                if (resultCode == Activity.RESULT_OK) {
                    requestImageUpload(data.getStringExtra("url"));
                }
                break;
        }
    }

    @Override
    public void onRecyclerScrollEnd() {

    }
}

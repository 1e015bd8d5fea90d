/*
 * Displays one survey question's results and lets the user filter them by gender, age, area and
 * job and choose a sort order. Setup reads the question JSON from the arguments and builds the
 * adapter, binds the views, sets the initial toggle states, clears the filters and requests the
 * city list. The city-list reply fills the shared CountryInfo and then calls refreshData, which
 * sends the first results request. Each results reply is turned into adapter rows and, for
 * choice-type questions, pie slices with a legend. The filter tags on the four text views are the
 * state that both the summary text and the next request read.
 */
package ralnonix.surveybilly.main.make.result;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.CommonInfo;
import ralnonix.surveybilly.CountryInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.layout.LegendView;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionResultChange;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  설문 결과 세부 항목 총결 Fragment
 */
public class QuestionResultFragment extends BaseFragment implements BaseRecyclerListener, TNHttpMultiPartTask.onHttpNetResultListener, View.OnClickListener {

    // Fragment TAG 문자열
    public final static String FRAGMENT_TAG = QuestionResultFragment.class.getName();

    // UI (Widget)
    private LinearLayout mLayoutSetting;
    /**
     * Shown while the settings button is selected and hidden otherwise; mLayoutSetting always
     * takes the opposite visibility, so exactly one of the two panels is visible.
     */
    private LinearLayout mLayoutView;
    /**
     * Holds the list/chart toggle buttons; question types 3 and 4 hide it, since for them nothing
     * is put into the pie chart.
     */
    private LinearLayout mLayoutShow;

    private AppCompatButton mBtnType0;
    private AppCompatButton mBtnType1;
    private LinearLayout mBtnGender;
    /**
     * Each filter text view's tag holds the selected code, and a null tag means the filter is off;
     * the tags feed the summary line, the popup's cancel entry and the request parameters.
     */
    private AppCompatTextView mTvGender;
    private LinearLayout mBtnAge;
    private AppCompatTextView mTvAge;
    private LinearLayout mBtnArea;
    private AppCompatTextView mTvArea;
    private LinearLayout mBtnJob;
    private AppCompatTextView mTvJob;

    /**
     * Closes the settings panel and reloads the results with the current filters, so filter
     * changes take effect only when this is pressed.
     */
    private AppCompatButton mBtnSave;

    private AppCompatTextView mTvType;
    private AppCompatTextView mTvSelect;
    private AppCompatImageView mBtnSetting;
    private AppCompatTextView mTvQuestionTitle;
    private AppCompatImageView mBtnList;
    private AppCompatImageView mBtnChart;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutChart;
    /**
     * Receives slice data only for question types 0, 1 and 2; its built-in legend is disabled in
     * favour of mLayoutLegend.
     */
    private PieChart mChartPie;
    /**
     * Rebuilt on every type 0, 1 or 2 reply: old views are removed and one LegendView holding
     * every statistics entry is added.
     */
    private LinearLayout mLayoutLegend;

    // Adapter
    private QuestionResultAdapter mAdapter;

    // 변수
    private int mPagePosition; // 현재 페이지 번호
    /**
     * Sent as the first request parameter on every results request.
     */
    private String mPollIdx; // 설문 번호
    /**
     * Supplies poll_question_idx, question_num and question_type for each results request; it is
     * parsed once here and never modified.
     */
    private JSONObject mObjResult; // 설문 결과 정보
    /**
     * Created in initRequest before the city request goes out, because the reply handler writes
     * the city list into it.
     */
    private CountryInfo mCountry; // 국가 정보


    @Override
    protected void BundleData(Bundle savedState) {
        // Without arguments, the position, poll index and question object keep their field
        // defaults.
        if (getArguments() != null) {
            // Falls back to -1 only when the key is missing from the bundle.
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
            mPollIdx = getArguments().getString("poll_idx");
            String objString = getArguments().getString("question_array");
            mObjResult = JSONParser.createObject(objString);
            SLog.LogD("result page " + mPagePosition + " : " + mObjResult.toString());
        }

        // The adapter is built here, before initLayout, so that the recycler view can be attached
        // to it there.
        mAdapter = new QuestionResultAdapter(getFragmentManager());
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_question_result;
    }

    @Override
    protected void initLayout(View v) {
        mTvType = (AppCompatTextView) v.findViewById(R.id.tv_type);
        mTvSelect = (AppCompatTextView) v.findViewById(R.id.tv_select);
        mTvSelect.setSelected(true);
        mBtnSetting = (AppCompatImageView) v.findViewById(R.id.btn_setting);
        mBtnSetting.setOnClickListener(this);

        mLayoutView = (LinearLayout) v.findViewById(R.id.layout_view);
        // Starts visible, and the first selectSetting call in initRequest keeps it visible by
        // selecting the settings button.
        mLayoutView.setVisibility(View.VISIBLE);
        mTvQuestionTitle = (AppCompatTextView) v.findViewById(R.id.tv_question_title);
        mLayoutShow = (LinearLayout) v.findViewById(R.id.layout_show);
        mBtnList = (AppCompatImageView) v.findViewById(R.id.btn_show_list);
        mBtnList.setOnClickListener(this);
        mBtnChart = (AppCompatImageView) v.findViewById(R.id.btn_show_chart);
        mBtnChart.setOnClickListener(this);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

        mLayoutChart = (LinearLayout) v.findViewById(R.id.layout_chart_pie);
        // The chart panel starts hidden; selectView decides which of the list and chart is shown.
        mLayoutChart.setVisibility(View.GONE);
        mChartPie = (PieChart) v.findViewById(R.id.chart_pie);
        // The chart is set up once here, and each reply only replaces its data.
        setPieChartSetting(getActivity(), mChartPie);
        setPieChartLegend(mChartPie);

        mLayoutLegend = (LinearLayout) v.findViewById(R.id.layout_legend);

        mLayoutSetting = (LinearLayout) v.findViewById(R.id.layout_setting);
        mBtnType0 = (AppCompatButton) v.findViewById(R.id.btn_type_0);
        mBtnType0.setOnClickListener(this);
        // These tags are the sort-type values that requestData sends ("0" for the first button,
        // "1" for the second).
        mBtnType0.setTag("0");
        mBtnType1 = (AppCompatButton) v.findViewById(R.id.btn_type_1);
        mBtnType1.setOnClickListener(this);
        mBtnType1.setTag("1");

        // Each filter button opens a popup menu; the matching text view shows the choice and holds
        // its code in its tag.
        mBtnGender = (LinearLayout) v.findViewById(R.id.btn_gender);
        mBtnGender.setOnClickListener(this);
        mTvGender = (AppCompatTextView) v.findViewById(R.id.tv_gender);
        mBtnAge = (LinearLayout) v.findViewById(R.id.btn_age);
        mBtnAge.setOnClickListener(this);
        mTvAge = (AppCompatTextView) v.findViewById(R.id.tv_age);
        mBtnArea = (LinearLayout) v.findViewById(R.id.btn_area);
        mBtnArea.setOnClickListener(this);
        mTvArea = (AppCompatTextView) v.findViewById(R.id.tv_area);
        mBtnJob = (LinearLayout) v.findViewById(R.id.btn_job);
        mBtnJob.setOnClickListener(this);
        mTvJob = (AppCompatTextView) v.findViewById(R.id.tv_job);

        mBtnSave = (AppCompatButton) v.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Each select call flips its toggle, so from an unselected start the first calls select
        // type 0, show the list and show the view panel rather than the settings.
        selectType();
        selectView();
        selectSetting();

        resetGender();
        resetAge();
        resetArea();
        resetJob();

        // Results are not requested here: requestCityList's reply calls refreshData, so the first
        // results load waits for the city list, which initSelect needs for area names.
        mCountry = new CountryInfo();
        requestCityList();
    }

    @Override
    public void onRecyclerClick(int position, Object... item) {

    }

    @Override
    public void onRecyclerScrollEnd() {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource task, int type, String message) {

    }

    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] task) {
        // Replies are told apart by the class of the first resource, and either branch may run for
        // a given reply.
        if (task[0] instanceof ResCountryCity) {
            JSONObject result = ((ResCountryCity) task[0]).getParseData();
            mCountry.setCity(JSONParser.getArray(result, "data_array"));
            refreshData();
        }

        if (task[0] instanceof ResQuestionResultChange) {
            JSONObject result = ((ResQuestionResultChange) task[0]).getParseData();
            // The header labels are updated from the current button and tag state when the reply
            // arrives, not when the filters are chosen.
            initSelect();

            mTvQuestionTitle.setText(JSONParser.getString(result, "question_num") + ". " + JSONParser.getString(result, "question_title"));

            ArrayList<Float> valueList = new ArrayList<>();
            ArrayList<String> labelList = new ArrayList<>();
            // The question type picks how the reply becomes rows; -1 or any unlisted value adds
            // nothing, and the empty-row fallback below then applies.
            int type = JSONParser.getInt(result, "question_type", -1);
            switch (type) {
                case 0:
                case 1: {
                    // Statistics order decides slice and row order: each statistics entry is
                    // paired with the first example whose example_num string matches, and entries
                    // without a match add no slice or row.
                    JSONArray array = JSONParser.getArray(result, "answer_statistics");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject statisticsItem = JSONParser.getArrayItem(array, i);
                        JSONArray exampleArray = JSONParser.getArray(result, "example_array");
                        for (int j = 0; j < exampleArray.length(); j++) {
                            JSONObject exampleItem = JSONParser.getArrayItem(exampleArray, j);
                            // Example: statistics [{example_num "2", response_percent 60}] with
                            // examples ["1" A, "2" B] adds one slice of 60 labelled B and one row
                            // holding both objects.
                            if (JSONParser.getString(exampleItem, "example_num").equals(JSONParser.getString(statisticsItem, "example_num"))) {
                                float percent = JSONParser.getFloat(statisticsItem, "response_percent", 0);
                                valueList.add(percent);
                                labelList.add(JSONParser.getString(exampleItem, "example_title"));
                                mAdapter.addItem(new ResultItem(type, exampleItem, statisticsItem));
                                break;
                            }
                        }
                    }

                    // Other answers are only counted here; the whole array goes into a single row
                    // of type 5, and only when at least one answer_etc is non-empty.
                    JSONArray etcArray = JSONParser.getArray(result, "answer_etc_array");
                    int count = 0;
                    for (int i = 0; i < etcArray.length(); i++) {
                        JSONObject item = JSONParser.getArrayItem(etcArray, i);
                        if (JSONParser.getString(item, "answer_etc").length() > 0) {
                            count++;
                        }
                    }

                    // 기타 답변이 하나라도 있으면 기타 항목 추가
                    if (etcArray.length() > 0 && count > 0) {
                        mAdapter.addItem(new ResultItem(5, null, null, etcArray));
                    }

                    // Values and labels grow together in the loop above, so getPieDataSets always
                    // gets lists of equal length and labels every slice.
                    mChartPie.setData(getPieDataSets(valueList, labelList));
                    mChartPie.invalidate();

                    mLayoutLegend.removeAllViews();
                    LegendView legendView = new LegendView(getActivity());
                    JSONArray statisticsArray = JSONParser.getArray(result, "answer_statistics");
                    for (int i = 0; i < statisticsArray.length(); i++) {
                        JSONObject statisticsItem = JSONParser.getArrayItem(statisticsArray, i);
                        // Colours are looked up by index as color_chart_0, color_chart_1 and so
                        // on; the legend walks every statistics entry, including ones that got no
                        // slice.
                        legendView.addLegend(getResources().getIdentifier("color_chart_" + (i), "color", getContext().getPackageName()), JSONParser.getString(statisticsItem, "example_num"), JSONParser.getString(statisticsItem, "example_title"));
                    }
                    mLayoutLegend.addView(legendView);

                    break;
                }
                // Same as types 0 and 1, except the percentage is read from example_percent and no
                // other-answer row is added.
                case 2: {
                    JSONArray array = JSONParser.getArray(result, "answer_statistics");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject statisticsItem = JSONParser.getArrayItem(array, i);
                        JSONArray exampleArray = JSONParser.getArray(result, "example_array");
                        for (int j = 0; j < exampleArray.length(); j++) {
                            JSONObject exampleItem = JSONParser.getArrayItem(exampleArray, j);
                            if (JSONParser.getString(exampleItem, "example_num").equals(JSONParser.getString(statisticsItem, "example_num"))) {
                                float percent = JSONParser.getFloat(statisticsItem, "example_percent", 0);
                                labelList.add(JSONParser.getString(exampleItem, "example_title"));
                                valueList.add(percent);
                                mAdapter.addItem(new ResultItem(type, exampleItem, statisticsItem));
                                break;
                            }
                        }
                    }

                    mChartPie.setData(getPieDataSets(valueList, labelList));
                    mChartPie.invalidate();

                    mLayoutLegend.removeAllViews();
                    LegendView legendView = new LegendView(getActivity());
                    JSONArray statisticsArray = JSONParser.getArray(result, "answer_statistics");
                    for (int i = 0; i < statisticsArray.length(); i++) {
                        JSONObject statisticsItem = JSONParser.getArrayItem(statisticsArray, i);
                        legendView.addLegend(getResources().getIdentifier("color_chart_" + (i), "color", getContext().getPackageName()), JSONParser.getString(statisticsItem, "example_num"), JSONParser.getString(statisticsItem, "example_title"));
                    }
                    mLayoutLegend.addView(legendView);

                    break;
                }
                case 3: {
                    // Type 3 draws no pie: every response_cnt is gathered, in statistics order,
                    // into one bar data set that rides on a single row.
                    mLayoutShow.setVisibility(View.GONE);
                    JSONArray array = JSONParser.getArray(result, "answer_statistics");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject statisticsItem = JSONParser.getArrayItem(array, i);
                        // Missing counts become 0, so each statistics entry still keeps its bar
                        // position.
                        float count = JSONParser.getFloat(statisticsItem, "response_cnt", 0.0f);
                        valueList.add(count);
                    }

                    // This row carries the whole reply object rather than one example, together
                    // with the bar data sets built here.
                    ResultItem resultItem = new ResultItem(type, result, null);
                    resultItem.setChartData(getBarDataSets(valueList));
                    mAdapter.addItem(resultItem);
                    break;

                }

                case 4: {
                    // Type 4 adds one row per statistics entry and builds no chart data.
                    mLayoutShow.setVisibility(View.GONE);
                    JSONArray array = JSONParser.getArray(result, "answer_statistics");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject statisticsItem = JSONParser.getArrayItem(array, i);
                        mAdapter.addItem(new ResultItem(type, statisticsItem, null));
                    }
                    break;
                }
            }

            // 결과가 없으면 빈 항목 표시
            if (mAdapter.getItemCount() == 0) {
                // A row of type -1 stands for "no results" whenever the adapter has no items after
                // the reply is handled.
                mAdapter.addItem(new ResultItem(-1, null, null));
            }
        }
    }

    @Override
    public void onHttpNetFailEvent(BaseHttpResource task, int type, String message) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the settings icon and, below, the save button toggle the same panel, so save
            // also returns the user to the results view.
            case R.id.btn_setting:
                selectSetting();
                break;

            // Either button flips the view, so tapping the one already active still switches to
            // the other.
            case R.id.btn_show_list:
            case R.id.btn_show_chart:
                selectView();
                break;

            // Either sort button flips the pair, including a tap on the one already selected; the
            // new sort is only used at the next save.
            case R.id.btn_type_0:
            case R.id.btn_type_1:
                selectType();
                break;

            case R.id.btn_gender:
                selectGender();
                break;

            case R.id.btn_age:
                selectAge();
                break;

            case R.id.btn_area:
                selectArea();
                break;

            case R.id.btn_job:
                selectJob();
                break;

            // The panel is closed before reloading, so the results view is what shows the new
            // data.
            case R.id.btn_save:
                selectSetting();
                refreshData();
                break;
        }
    }

    private void initSelect() {
        // The sort label follows whichever sort button is selected at reply time.
        if (mBtnType0.isSelected()) {
            mTvType.setText("보기순");
        } else {
            mTvType.setText("결과순");
        }

        StringBuilder builder = new StringBuilder();
        String gender, age, area, job;
        // A name is looked up only when a tag is set; a missing tag becomes null, which is then
        // shown as that filter's "any" placeholder.
        gender = mTvGender.getTag() != null ? CommonInfo.getInstance().getGenderName(String.valueOf(mTvGender.getTag())) : null;
        age = mTvAge.getTag() != null ? CommonInfo.getInstance().getAgeName(String.valueOf(mTvAge.getTag())) : null;
        area = mTvArea.getTag() != null ? mCountry.getCityName(String.valueOf(mTvArea.getTag())) : null;
        job = mTvJob.getTag() != null ? CommonInfo.getInstance().getJobName(String.valueOf(mTvJob.getTag())) : null;

        // With no filters the summary is a single "all" label; otherwise all four parts are joined
        // with " · ". For example, with only gender set, the text is the gender name followed by
        // the three "any" placeholders.
        if (gender == null && age == null && area == null && job == null) {
            builder.append("전체");
        } else {
            builder.append(gender == null ? "성별무관" : gender);
            builder.append(" · ");
            builder.append(age == null ? "나이무관" : age);
            builder.append(" · ");
            builder.append(area == null ? "지역무관" : area);
            builder.append(" · ");
            builder.append(job == null ? "직업무관" : job);
        }
        mTvSelect.setText(builder.toString());
    }

    private void selectSetting() {
        // A selected settings button means the results view is showing; pressing flips both the
        // flag and the two panels.
        if (!mBtnSetting.isSelected()) {
            mBtnSetting.setSelected(true);
            mLayoutView.setVisibility(View.VISIBLE);
            mLayoutSetting.setVisibility(View.GONE);
        } else {
            mBtnSetting.setSelected(false);
            mLayoutView.setVisibility(View.GONE);
            mLayoutSetting.setVisibility(View.VISIBLE);
        }
    }

    private void selectView() {
        // The list and chart buttons are always set to opposite states, and the recycler and chart
        // panel follow them.
        if (!mBtnList.isSelected()) {
            mBtnList.setSelected(true);
            mBtnChart.setSelected(false);

            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutChart.setVisibility(View.GONE);
        } else {
            mBtnList.setSelected(false);
            mBtnChart.setSelected(true);

            mRecyclerView.setVisibility(View.GONE);
            mLayoutChart.setVisibility(View.VISIBLE);
        }
    }

    private void selectType() {
        // The two sort buttons are kept mutually exclusive, and requestData sends the tag of the
        // selected one.
        if (!mBtnType0.isSelected()) {
            mBtnType0.setSelected(true);
            mBtnType1.setSelected(false);
        } else {
            mBtnType0.setSelected(false);
            mBtnType1.setSelected(true);
        }
    }

    private void resetGender() {
        mTvGender.setText("상관없음");
        // Clearing the tag turns the gender filter off, so requestData sends null for it.
        mTvGender.setTag(null);
    }

    private void selectGender() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnGender, Gravity.END);

        // The cancel entry goes in group 1 and is offered only while a gender is set.
        if (mTvGender.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> list = CommonInfo.getInstance().getGenderList();
        for (int i = 0; i < list.size(); i++) {
            // Choices go in group 0 with their order equal to the list index, which the click
            // handler uses to look up the code.
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Group 0 maps the order back to a code, stores it in the tag and shows its name;
                // group 1 clears the filter.
                switch (menuItem.getGroupId()) {
                    case 0:
                        int position = menuItem.getOrder();
                        String key = CommonInfo.getInstance().getGenderCode(position);
                        mTvGender.setTag(key);
                        mTvGender.setText(CommonInfo.getInstance().getGenderName(key));
                        break;

                    case 1:
                        resetGender();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void resetAge() {
        mTvAge.setText("상관없음");
        mTvAge.setTag(null);
    }

    private void selectAge() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAge, Gravity.END);

        if (mTvAge.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> list = CommonInfo.getInstance().getAgeList();
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getGroupId()) {
                    case 0:
                        int position = menuItem.getOrder();
                        String key = CommonInfo.getInstance().getAgeCode(position);
                        mTvAge.setTag(key);
                        mTvAge.setText(CommonInfo.getInstance().getAgeName(key));
                        break;

                    case 1:
                        resetAge();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void resetArea() {
        mTvArea.setText("상관없음");
        mTvArea.setTag(null);
    }

    private void selectArea() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnArea, Gravity.END);

        if (mTvArea.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        // Area choices come from the city list held in mCountry, which is filled by the city-list
        // reply.
        ArrayList<String> list = mCountry.getCityList();
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getGroupId()) {
                    case 0:
                        int position = menuItem.getOrder();
                        // The order is an index into the same city list, and the code found there
                        // becomes the tag that initSelect later turns back into a name.
                        String key = mCountry.getCityCode(position);
                        mTvArea.setTag(key);
                        mTvArea.setText(mCountry.getCityName(key));
                        break;

                    case 1:
                        resetArea();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void resetJob() {
        mTvJob.setText("상관없음");
        mTvJob.setTag(null);
    }

    private void selectJob() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnJob, Gravity.END);

        if (mTvJob.getTag() != null) {
            popupMenu.getMenu().add(1, 0, 0, "선택취소");
        }

        ArrayList<String> list = CommonInfo.getInstance().getJobList();
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(0, 0, i, list.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getGroupId()) {
                    case 0:
                        int position = menuItem.getOrder();
                        String key = CommonInfo.getInstance().getJobCode(position);
                        mTvJob.setTag(key);
                        mTvJob.setText(CommonInfo.getInstance().getJobName(key));
                        break;

                    case 1:
                        resetJob();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void refreshData() {
        // The adapter's refresh is called before every request, and onHttpNetSuccessEvent then
        // adds rows to the adapter.
        mAdapter.refresh(mRecyclerView);
        requestData();
    }

    private void requestData() {
        ResQuestionResultChange task = new ResQuestionResultChange();
        // The question identifiers come from mObjResult, the sort type from the selected button's
        // tag, and each filter is its tag as a string or null when that filter is off.
        task.setParameter(
                mPollIdx,
                JSONParser.getString(mObjResult, "poll_question_idx"),
                JSONParser.getString(mObjResult, "question_num"),
                JSONParser.getString(mObjResult, "question_type"),
                String.valueOf((mBtnType0.isSelected() ? mBtnType0.getTag() : mBtnType1.getTag())),
                mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null,
                mTvAge.getTag() != null ? String.valueOf(mTvAge.getTag()) : null,
                mTvArea.getTag() != null ? String.valueOf(mTvArea.getTag()) : null,
                mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null);

        // Runs on the thread-pool executor, and the result comes back through this fragment's
        // listener callbacks.
        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
    }

    private void requestCityList() {
        // Sent with no parameters; its reply is handled by the ResCountryCity branch of
        // onHttpNetSuccessEvent.
        ResCountryCity task = new ResCountryCity();
        task.setParameter();

        TNHttpMultiPartTask http = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        http.setOnHttpResultListener(this);
        http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
    }

    private void initChartData() {

    }

    private void setPieChartSetting(Context context, PieChart pieChart) {
        // This text is shown until data is set, or when there are no entries.
        pieChart.setNoDataText("차트에 표시할 데이터가 없습니다.");
        pieChart.setNoDataTextColor(TNUtils.getColor(context, R.color.color_999));
        Paint p = pieChart.getPaint(Chart.PAINT_INFO);
        // The info-text size is converted from 14dp to pixels before the paint is set back on the
        // chart.
        p.setTextSize(TNUtils.dp2px(context, 14));
        pieChart.setPaint(p, Chart.PAINT_INFO);
        pieChart.getDescription().setEnabled(false);
        pieChart.setClipToPadding(true);
        // Touch is off, so slices cannot be selected or rotated.
        pieChart.setTouchEnabled(false);

        float dp15 = 15.0f;
        pieChart.setExtraOffsets(dp15, dp15, dp15, dp15);
        // Slice labels are not drawn; the label colour and size set next only matter if labels are
        // turned back on.
        pieChart.setDrawEntryLabels(false);
        pieChart.setEntryLabelColor(TNUtils.getColor(getActivity(), R.color.color_333));
        pieChart.setEntryLabelTextSize(12);
    }

    private void setPieChartLegend(PieChart pieChart) {
        // The legend is configured and then disabled; the LegendView added to mLayoutLegend shows
        // the legend instead.
        Legend legend = pieChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setEnabled(false);
    }

    private PieData getPieDataSets(ArrayList<Float> valueList, ArrayList<String> labelList) {
        // Five colours, which the data set cycles through, so the sixth slice reuses the first
        // colour.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_0));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_1));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_2));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_3));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_4));

        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < valueList.size(); i++) {
            PieEntry item = new PieEntry(valueList.get(i));
            // Labels are numbered from 1, for example values [40, 60] with labels [A, B] give "1)
            // A" and "2) B"; with mismatched sizes the slices get no labels.
            if (labelList.size() == valueList.size()) {
                item.setLabel((i + 1) + ") " + labelList.get(i));
            }

            entries.add(item);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        // A 3px gap separates adjacent slices.
        dataSet.setSliceSpace(3f);

        PieData pieData = new PieData(dataSet);
        pieData.setValueTextColor(TNUtils.getColor(getActivity(), R.color.color_333));
        pieData.setValueTextSize(12);
        // Values are shown through MyFormatter, so a 0 value gets no text.
        pieData.setValueFormatter(new MyFormatter());

        return pieData;
    }

    private List<IBarDataSet> getBarDataSets(ArrayList<Float> valueList) {
        // Eleven colours in reverse order starting with the etc colour; the first bar takes
        // color_chart_etc and the eleventh takes color_chart_0.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_etc));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_9));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_8));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_7));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_6));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_5));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_4));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_3));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_2));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_1));
        colors.add(TNUtils.getColor(getActivity(), R.color.color_chart_0));

        List<IBarDataSet> set = new ArrayList<IBarDataSet>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < valueList.size(); i++) {
            // Each bar's x position is its index in valueList, so bar order follows the statistics
            // array.
            BarEntry item = new BarEntry(i, valueList.get(i));
            entries.add(item);
        }

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        // Values above the bars are hidden, so the text size below has no visible effect.
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(9);
        set.add(dataSet);

        return set;
    }

    // 0 값은 표시하지 않는 퍼센트 포맷
    private class MyFormatter extends PercentFormatter {
        /**
         * A slice of exactly 0 gets an empty label, so no "0 %" text is drawn; every other value
         * falls through to the percent format.
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value == 0) {
                return "";
            }
            return super.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
        }
    }
}

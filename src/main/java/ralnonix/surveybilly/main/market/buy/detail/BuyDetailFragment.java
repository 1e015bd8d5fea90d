/*
 * Shows the results of one poll question as a list or a pie chart, filtered by gender, age, area
 * and job. The arguments supply the page position, the poll index and the question JSON.
 * initRequest sets the default toggles, clears the filters and asks for the city list; when that
 * succeeds, the first result request goes out. Each result request sends the question ids, the
 * sort type and the current filter codes, and its response rebuilds the adapter items, pie chart
 * and legend according to question type. Filter choices live as tags on the filter text views,
 * which initSelect, requestData and the popup menus all read.
 */
package ralnonix.surveybilly.main.market.buy.detail;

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
import ralnonix.surveybilly.main.make.result.ResultItem;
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
 * Acts as its own click, HTTP-result and recycler listener; both HTTP tasks report to
 * onHttpNetSuccessEvent, which tells them apart by the class of result[0].
 */
public class BuyDetailFragment extends BaseFragment implements View.OnClickListener,
        TNHttpMultiPartTask.onHttpNetResultListener,
        BaseRecyclerListener
{

    public static final String FRAGMENT_TAG = BuyDetailFragment.class.getName();

    /**
     * Stays -1 when the argument is missing and is handed to the adapter in BundleData.
     */
    private int mPagePosition;

    /**
     * Passed unchanged as the first parameter of every result request.
     */
    private String mPollIdx;

    /**
     * The question JSON parsed from the arguments; requestData reads only its poll_question_idx,
     * question_num and question_type from it.
     */
    private JSONObject mObjResult;

    /**
     * Created in initRequest and filled when the city response arrives; it supplies the area menu
     * entries and turns an area code into its name.
     */
    private CountryInfo mCountry;

    private BuyDetailAdapter mAdapter;
    private PieChart mChartPie;

    /**
     * Its selected state encodes which panel shows: selected means the result view is visible,
     * unselected means the filter settings panel is.
     */
    private AppCompatImageView mBtnSetting;

    /**
     * Summary labels that initSelect rewrites each time a result response arrives.
     */
    private AppCompatTextView mTvType;
    private AppCompatTextView mTvSelect;

    /**
     * selectType keeps one of these selected and the other not; the selected button's tag, "0" or
     * "1", is sent as the sort type.
     */
    private AppCompatButton mBtnType0;
    private AppCompatButton mBtnType1;
    private LinearLayout mBtnGender;
    /**
     * The tag holds the chosen gender code, or null when no gender filter is set; mTvAge, mTvArea
     * and mTvJob follow the same rule.
     */
    private AppCompatTextView mTvGender;
    private LinearLayout mBtnAge;
    private AppCompatTextView mTvAge;
    private LinearLayout mBtnArea;
    private AppCompatTextView mTvArea;
    private LinearLayout mBtnJob;
    private AppCompatTextView mTvJob;
    /**
     * Their selected states mirror which of the recycler view and the pie chart layout is
     * currently visible.
     */
    private AppCompatImageView mBtnList;
    private AppCompatImageView mBtnChart;

    private AppCompatButton mBtnSave;

    private LinearLayout mLayoutView;
    private LinearLayout mLayoutSetting;
    private LinearLayout mLayoutChart;
    private LinearLayout mLayoutLegend;
    /**
     * Hidden once a type 3 or type 4 result arrives; nothing in this class shows it again.
     */
    private LinearLayout mLayoutShow;

    private RecyclerView mRecyclerView;

    private AppCompatTextView mTvQuestionTitle;

    /**
     * The adapter is created whether or not arguments exist, and takes the page position, which
     * stays -1 without them.
     */
    @Override
    protected void BundleData(Bundle bundle)
    {
        if(getArguments() != null)
        {
            mPagePosition = getArguments().getInt("page_position", -1);
            SLog.LogD("question position : " + mPagePosition);
            mPollIdx = getArguments().getString("poll_idx");
            // The question arrives as a JSON string argument and is parsed once here, then kept
            // for every later request.
            mObjResult = JSONParser.createObject(getArguments().getString("question_array"));
            SLog.LogD("result page " + mPagePosition + " : " + mObjResult.toString());
        }

        mAdapter = new BuyDetailAdapter(getFragmentManager());
        mAdapter.setPagePosition(mPagePosition);
    }

    @Override
    protected int inflateLayout()
    {
        return R.layout.fragment_question_result;
    }

    /**
     * Only looks up views and wires listeners; initRequest sets the toggle and panel states
     * afterwards.
     */
    @Override
    protected void initLayout(View view)
    {
        mTvType     = view.findViewById(R.id.tv_type);
        mTvSelect   = view.findViewById(R.id.tv_select);
        mTvSelect.setSelected(true);
        mBtnSetting = view.findViewById(R.id.btn_setting);
        mBtnSetting.setOnClickListener(this);

        mLayoutView = view.findViewById(R.id.layout_view);
        mLayoutView.setVisibility(View.VISIBLE);

        mTvQuestionTitle = view.findViewById(R.id.tv_question_title);

        mLayoutShow = view.findViewById(R.id.layout_show);
        mBtnList    = view.findViewById(R.id.btn_show_list);
        mBtnList.setOnClickListener(this);
        mBtnChart   = view.findViewById(R.id.btn_show_chart);
        mBtnChart.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

        mLayoutChart = view.findViewById(R.id.layout_chart_pie);
        mLayoutChart.setVisibility(View.GONE);
        mChartPie = view.findViewById(R.id.chart_pie);

        setPieChartSetting(getActivity(), mChartPie);
        setPieChartLegend(mChartPie);

        mLayoutLegend = view.findViewById(R.id.layout_legend);

        mLayoutSetting = view.findViewById(R.id.layout_setting);
        mBtnType0       = view.findViewById(R.id.btn_type_0);
        mBtnType0.setOnClickListener(this);
        // These tags are the sort-type values that requestData sends for the selected button.
        mBtnType0.setTag("0");
        mBtnType1       = view.findViewById(R.id.btn_type_1);
        mBtnType1.setOnClickListener(this);
        mBtnType1.setTag("1");

        mBtnGender      = view.findViewById(R.id.btn_gender);
        mBtnGender.setOnClickListener(this);
        mTvGender       = view.findViewById(R.id.tv_gender);
        mBtnAge         = view.findViewById(R.id.btn_age);
        mBtnAge.setOnClickListener(this);
        mTvAge          = view.findViewById(R.id.tv_age);
        mBtnArea        = view.findViewById(R.id.btn_area);
        mBtnArea.setOnClickListener(this);
        mTvArea         = view.findViewById(R.id.tv_area);
        mBtnJob         = view.findViewById(R.id.btn_job);
        mBtnJob.setOnClickListener(this);
        mTvJob          = view.findViewById(R.id.tv_job);

        mBtnSave        = view.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
    }

    /**
     * Each select call toggles from the views' default unselected state, so this sequence lands on
     * type 0, the list view and the result panel; running it a second time would flip all three.
     */
    @Override
    protected void initRequest()
    {
        selectType();
        selectView();
        selectSetting();

        resetGender();
        resetAge();
        resetArea();
        resetJob();

        // Must exist before the city response arrives, because the success handler writes the
        // cities into it.
        mCountry = new CountryInfo();
        // Results are first requested only from the city success branch, so if the city request
        // fails no results are loaded.
        requestCityList();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_gender :
                selectGender();
                break;

            case R.id.btn_age :
                selectAge();
                break;

            case R.id.btn_area :
                selectArea();
                break;

            case R.id.btn_job :
                selectJob();
                break;

            // Closing the settings panel first makes the result view visible, then the reload uses
            // the filters just chosen.
            case R.id.btn_save :
                selectSetting();
                refreshData();
                break;

            case R.id.btn_setting :
                selectSetting();
                break;

            // Both buttons go to the same toggle, so tapping the button that is already selected
            // also switches the view.
            case R.id.btn_show_list :
            case R.id.btn_show_chart :
                selectView();
                break;

            // Both buttons flip the sort type; the change reaches the server only on the next
            // save.
            case R.id.btn_type_0 :
            case R.id.btn_type_1 :
                selectType();
                break;
        }
    }

    /**
     * Builds the summary text from the filter tags, resolving each code to its display name. When
     * no filter is set the text is "전체"; otherwise all four parts are joined with " · ", and each
     * unset part gets its own placeholder.
     */
    private void initSelect()
    {
        if(mBtnType0.isSelected())
            mTvType.setText("보기순");
        else
            mTvType.setText("결과순");

        StringBuilder sb = new StringBuilder();

        String gender = null;
        if(mTvGender.getTag() != null)
            gender = CommonInfo.getInstance().getGenderName(String.valueOf(mTvGender.getTag()));

        String age = null;
        if(mTvAge.getTag() != null)
            age = CommonInfo.getInstance().getAgeName(String.valueOf(mTvAge.getTag()));

        String area = null;
        if(mTvArea.getTag() != null)
            area = mCountry.getCityName(String.valueOf(mTvArea.getTag()));

        String job = null;
        if(mTvJob.getTag() != null)
            job = CommonInfo.getInstance().getJobName(String.valueOf(mTvJob.getTag()));

        // Example: with only age set, the result is "성별무관 · " plus the age name plus " · 지역무관 ·
        // 직업무관".
        if(gender == null && age == null && area == null && job == null)
        {
            sb.append("전체");
        }
        else
        {
            sb.append(gender == null ? "성별무관" : gender);
            sb.append(" · ");

            sb.append(age == null ? "나이무관" : age);
            sb.append(" · ");

            sb.append(area == null ? "지역무관" : area);
            sb.append(" · ");

            sb.append(job == null ? "직업무관" : job);
        }

        mTvSelect.setText(sb.toString());
    }

    /**
     * Flips between the two panels: from the selected state it shows the settings and hides the
     * result view, and from the unselected state the reverse.
     */
    private void selectSetting()
    {
        if(!mBtnSetting.isSelected())
        {
            mBtnSetting.setSelected(true);
            mLayoutView.setVisibility(View.VISIBLE);
            mLayoutSetting.setVisibility(View.GONE);
        }
        else
        {
            mBtnSetting.setSelected(false);
            mLayoutView.setVisibility(View.GONE);
            mLayoutSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips between list and chart, keeping the button selection and the visibility of the
     * recycler view and the chart layout in step.
     */
    private void selectView()
    {
        if(!mBtnList.isSelected())
        {
            mBtnList.setSelected(true);
            mBtnChart.setSelected(false);

            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutChart.setVisibility(View.GONE);
        }
        else
        {
            mBtnList.setSelected(false);
            mBtnChart.setSelected(true);

            mRecyclerView.setVisibility(View.GONE);
            mLayoutChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the sort type, always leaving exactly one of the two type buttons selected.
     */
    private void selectType()
    {
        if(!mBtnType0.isSelected())
        {
            mBtnType0.setSelected(true);
            mBtnType1.setSelected(false);
        }
        else
        {
            mBtnType0.setSelected(false);
            mBtnType1.setSelected(true);
        }
    }

    /**
     * A null tag means no gender filter, so requestData sends null for gender and initSelect uses
     * the placeholder.
     */
    private void resetGender()
    {
        mTvGender.setText("상관없음");
        mTvGender.setTag(null);
    }

    /**
     * List entries go in group 0 with an order equal to their list index. The cancel entry goes in
     * group 1 and appears only while a gender is set. The click handler tells the two apart by
     * group id.
     */
    private void selectGender()
    {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnGender, Gravity.END);

        if(mTvGender.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        ArrayList<String> list = CommonInfo.getInstance().getGenderList();
        for(int idx = 0; idx < list.size(); idx++)
            popupMenu.getMenu().add(0, 0, idx, list.get(idx));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch(item.getGroupId())
                {
                    case 0 :
                        // The order given at add time is the list index, so the third entry (order
                        // 2) maps back through getGenderCode(2).
                        int idx = item.getOrder();
                        String code = CommonInfo.getInstance().getGenderCode(idx);
                        mTvGender.setTag(code);
                        mTvGender.setText(CommonInfo.getInstance().getGenderName(code));
                        break;

                    case 1 :
                        resetGender();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void resetAge()
    {
        mTvAge.setText("상관없음");
        mTvAge.setTag(null);
    }

    /**
     * Same menu scheme as selectGender, with age names and codes taken from CommonInfo.
     */
    private void selectAge()
    {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnAge, Gravity.END);

        if(mTvAge.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        ArrayList<String> list = CommonInfo.getInstance().getAgeList();
        for(int idx = 0; idx < list.size(); idx++)
            popupMenu.getMenu().add(0, 0, idx, list.get(idx));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch(item.getGroupId())
                {
                    case 0 :
                        int idx = item.getOrder();
                        String code = CommonInfo.getInstance().getAgeCode(idx);
                        mTvAge.setTag(code);
                        mTvAge.setText(CommonInfo.getInstance().getAgeName(code));
                        break;

                    case 1 :
                        resetAge();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void resetArea()
    {
        mTvArea.setText("상관없음");
        mTvArea.setTag(null);
    }

    /**
     * Same menu scheme as selectGender, but the entries and codes come from mCountry, so the menu
     * holds whatever cities the city response has filled in.
     */
    private void selectArea()
    {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnArea, Gravity.END);

        if(mTvArea.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        ArrayList<String> list = mCountry.getCityList();
        for(int idx = 0; idx < list.size(); idx++)
            popupMenu.getMenu().add(0, 0, idx, list.get(idx));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch(item.getGroupId())
                {
                    case 0 :
                        int idx = item.getOrder();
                        String code = mCountry.getCityCode(idx);
                        mTvArea.setTag(code);
                        mTvArea.setText(mCountry.getCityName(code));
                        break;

                    case 1 :
                        resetArea();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    private void resetJob()
    {
        mTvJob.setText("상관없음");
        mTvJob.setTag(null);
    }

    /**
     * Same menu scheme as selectGender, with job names and codes taken from CommonInfo.
     */
    private void selectJob()
    {
        PopupMenu popupMenu = new PopupMenu(getActivity(), mBtnJob, Gravity.END);

        if(mTvJob.getTag() != null)
            popupMenu.getMenu().add(1, 0, 0, "선택취소");

        ArrayList<String> list = CommonInfo.getInstance().getJobList();
        for(int idx = 0; idx < list.size(); idx++)
            popupMenu.getMenu().add(0, 0, idx, list.get(idx));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch(item.getGroupId())
                {
                    case 0 :
                        int idx = item.getOrder();
                        String code = CommonInfo.getInstance().getJobCode(idx);
                        mTvJob.setTag(code);
                        mTvJob.setText(CommonInfo.getInstance().getJobName(code));
                        break;

                    case 1 :
                        resetJob();
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Has the adapter refresh against the recycler view, then sends a new result request whose
     * response adds the new items.
     */
    private void refreshData()
    {
        mAdapter.refresh(mRecyclerView);
        requestData();
    }

    /**
     * Each tag is checked before conversion because String.valueOf on a null tag would send the
     * text "null"; an unset filter therefore goes out as a real null. The sort type is the tag of
     * whichever type button is selected.
     */
    private void requestData()
    {
        ResQuestionResultChange res = new ResQuestionResultChange();
        res.setParameter(
                mPollIdx,
                JSONParser.getString(mObjResult, "poll_question_idx"),
                JSONParser.getString(mObjResult, "question_num"),
                JSONParser.getString(mObjResult, "question_type"),
                String.valueOf((mBtnType0.isSelected() ? mBtnType0 : mBtnType1).getTag()),
                (mTvGender.getTag() != null ? String.valueOf(mTvGender.getTag()) : null),
                (mTvAge.getTag() != null ? String.valueOf(mTvAge.getTag()) : null),
                (mTvArea.getTag() != null ? String.valueOf(mTvArea.getTag()) : null),
                (mTvJob.getTag() != null ? String.valueOf(mTvJob.getTag()) : null));

        TNHttpMultiPartTask t = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        t.setOnHttpResultListener(this);
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing behind them.
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void requestCityList()
    {
        ResCountryCity cityRes = new ResCountryCity();
        cityRes.setParameter();

        TNHttpMultiPartTask t = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        t.setOnHttpResultListener(this);
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityRes);
    }

    /**
     * Both request kinds report here, and each branch checks the class of result[0] before
     * casting.
     */
    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] result)
    {
        if(result[0] instanceof ResCountryCity)
        {
            JSONObject obj = ((ResCountryCity) result[0]).getParseData();
            mCountry.setCity(JSONParser.getArray(obj, "data_array"));

            // The first result request is chained here, after the cities are stored, so an area
            // code can resolve to its name.
            refreshData();
        }

        if(result[0] instanceof ResQuestionResultChange)
        {
            JSONObject obj = ((ResQuestionResultChange) result[0]).getParseData();

            // The summary labels reflect the filter views as they stand when the response arrives.
            initSelect();

            mTvQuestionTitle.setText(JSONParser.getString(obj, "question_num")
                    + ". " + JSONParser.getString(obj, "question_title"));

            ArrayList<Float> answerCount = new ArrayList<>();
            ArrayList<String> answerTitle = new ArrayList<>();

            // Defaults to -1 when the field is missing; -1 matches no case, so the switch adds
            // nothing.
            int questionType = JSONParser.getInt(obj, "question_type", -1);
            switch(questionType)
            {
                // Types 0 and 1 share this branch by fall-through. Each statistic is matched to an
                // example by comparing example_num strings, and the first match ends the inner
                // scan. A statistic with no match adds nothing. Example: a statistic with
                // example_num "2" and response_percent 40 adds 40 and the title of example "2".
                case 0 :
                    case 1 :
                        JSONArray array = JSONParser.getArray(obj, "answer_statistics");
                        for(int answerIdx = 0; answerIdx < array.length(); answerIdx++)
                        {
                            JSONObject answer = JSONParser.getArrayItem(array, answerIdx);

                            JSONArray exList = JSONParser.getArray(obj, "example_array");
                            for(int exIdx = 0; exIdx < exList.length(); exIdx++)
                            {
                                JSONObject ex = JSONParser.getArrayItem(exList, exIdx);
                                if(JSONParser.getString(ex, "example_num")
                                        .equals(JSONParser.getString(answer, "example_num")))
                                {
                                    answerCount.add(JSONParser.getFloat(answer,
                                            "response_percent", 0));
                                    answerTitle.add(JSONParser.getString(ex,
                                            "example_title"));

                                    mAdapter.addItem(new ResultItem(questionType, ex, answer));
                                    break;
                                }
                            }
                        }

                        // The slices follow the order of the matched statistics, which is also the
                        // order of the adapter items.
                        PieData data = getPieDataSets(answerCount, answerTitle);
                        mChartPie.setData(data);
                        mChartPie.invalidate();

                        // Old legend views are removed first so repeated responses don't stack
                        // legends.
                        mLayoutLegend.removeAllViews();
                        LegendView legendView = new LegendView(getActivity());

                        JSONArray answerArray = JSONParser.getArray(obj, "answer_statistics");
                        for(int answerIdx = 0; answerIdx < answerArray.length(); answerIdx++)
                        {
                            JSONObject answer = JSONParser.getArrayItem(answerArray, answerIdx);
                            // The colour resource is found by name from the statistic's index, so
                            // index 2 gives color_chart_2; getIdentifier returns 0 when no
                            // resource has that name. The legend title is read from the statistic,
                            // not from the example.
                            legendView.addLegend(getResources().getIdentifier(
                                    "color_chart_" + answerIdx, "color", getContext().getPackageName()),
                                    JSONParser.getString(answer, "example_num"),
                                    JSONParser.getString(answer, "example_title"));
                        }
                        mLayoutLegend.addView(legendView);
                        break;

                    // Works like types 0 and 1, except that each slice value is the statistic's
                    // example_percent.
                    case 2 :
                        JSONArray answerArray2 = JSONParser.getArray(obj, "answer_statistics");
                        for(int answerIdx = 0; answerIdx < answerArray2.length(); answerIdx++)
                        {
                            JSONObject answer = JSONParser.getArrayItem(answerArray2, answerIdx);

                            JSONArray exList = JSONParser.getArray(obj, "example_array");
                            for(int exIdx = 0; exIdx < exList.length(); exIdx++)
                            {
                                JSONObject ex = JSONParser.getArrayItem(exList, exIdx);
                                if(JSONParser.getString(ex, "example_num")
                                        .equals(JSONParser.getString(answer, "example_num")))
                                {
                                    float answerItem = JSONParser.getFloat(answer,
                                            "example_percent", 0);

                                    answerTitle.add(JSONParser.getString(ex,
                                            "example_title"));
                                    answerCount.add(answerItem);
                                    mAdapter.addItem(new ResultItem(questionType, ex, answer));
                                    break;
                                }
                            }
                        }

                        PieData data2 = getPieDataSets(answerCount, answerTitle);
                        mChartPie.setData(data2);
                        mChartPie.invalidate();

                        mLayoutLegend.removeAllViews();
                        LegendView legendView2 = new LegendView(getActivity());

                        JSONArray answerArray3 = JSONParser.getArray(obj, "answer_statistics");
                        for(int answerIdx = 0; answerIdx < answerArray3.length(); answerIdx++)
                        {
                            JSONObject answer = JSONParser.getArrayItem(answerArray3, answerIdx);
                            legendView2.addLegend(getResources().getIdentifier(
                                    "color_chart_" + answerIdx, "color", getContext().getPackageName()),
                                    JSONParser.getString(answer, "example_num"),
                                    JSONParser.getString(answer, "example_title"));
                        }
                        mLayoutLegend.addView(legendView2);
                        break;

                    // Collects one bar value per statistic from response_cnt, then puts the whole
                    // response object into a single item that carries the bar data.
                    case 3 :
                        mLayoutShow.setVisibility(View.GONE);

                        JSONArray arrStatics = JSONParser.getArray(obj, "answer_statistics");
                        for(int idx = 0; idx < arrStatics.length(); idx++)
                            answerCount.add(JSONParser.getFloat(JSONParser.getArrayItem(arrStatics, idx), "response_cnt", 0f));

                        ResultItem item3 = new ResultItem(questionType, obj, null);
                        item3.setChartData(getBarDataSets(answerCount));

                        mAdapter.addItem(item3);
                        break;

                    // Adds one item per statistic, each built from the statistic object with no
                    // example.
                    case 4 :
                        mLayoutShow.setVisibility(View.GONE);

                        JSONArray arrStatics4 = JSONParser.getArray(obj, "answer_statistics");
                        for(int idx = 0; idx < arrStatics4.length(); idx++)
                            mAdapter.addItem(new ResultItem(questionType,
                                    JSONParser.getArrayItem(arrStatics4, idx), null));
                        break;
                }

                //  결과가 없으면 빈 아이템 삽입
                if(mAdapter.getItemCount() == 0)
                    mAdapter.addItem(new ResultItem(-1, null, null));
        }
    }

    /**
     * Touch is off and entry labels aren't drawn, so users see only the percentage values (through
     * MyFormatter) and the separate LegendView.
     */
    private void setPieChartSetting(Context context, PieChart pieChart)
    {
        pieChart.setNoDataText("차트에 표시할 데이터가 없습니다.");
        pieChart.setNoDataTextColor(TNUtils.getColor(context, R.color.color_999));

        // The paint is sized from dp with TNUtils.dp2px, then set back on the chart so the resized
        // paint takes effect.
        Paint p = pieChart.getPaint(7);
        p.setTextSize(TNUtils.dp2px(context, 14));
        pieChart.setPaint(p, 7);

        pieChart.getDescription().setEnabled(false);
        pieChart.setClipToPadding(true);
        pieChart.setTouchEnabled(false);
        pieChart.setExtraOffsets(15, 15, 15, 15);
        pieChart.setDrawEntryLabels(false);
        pieChart.setEntryLabelColor(TNUtils.getColor(getActivity(), R.color.color_333));
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Configures the library's built-in legend and then disables it; the legend shown on screen is
     * the LegendView placed in mLayoutLegend.
     */
    private void setPieChartLegend(PieChart pieChart)
    {
        Legend legend = pieChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setEnabled(false);
    }

    /**
     * Builds one slice per count, coloured from five chart colours that the library cycles
     * through, so slice 5 reuses color_chart_0. Each label is the one-based position plus the
     * title, for example "1) " followed by the first title.
     */
    private PieData getPieDataSets(ArrayList<Float> count, ArrayList<String> title)
    {
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_0));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_1));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_2));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_3));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_4));

        ArrayList<PieEntry> entries = new ArrayList<>();
        for(int idx = 0; idx < count.size(); idx++)
        {
            PieEntry e = new PieEntry(count.get(idx));
            // Labels are set only when both lists have the same size; both callers add a count and
            // a title together.
            if(title.size() == count.size())
            {
                int i = idx + 1;
                e.setLabel(i + ") " + title.get(idx));
            }
            entries.add(e);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colorList);
        dataSet.setSliceSpace(3f);

        PieData d = new PieData(dataSet);
        d.setValueTextColor(TNUtils.getColor(getActivity(), R.color.color_333));
        d.setValueTextSize(12f);
        // MyFormatter leaves zero-value slices without text.
        d.setValueFormatter(new MyFormatter());

        return d;
    }

    /**
     * Bar i takes the i-th colour of an eleven-colour list in reverse order: bar 0 gets
     * color_chart_etc, bar 1 color_chart_9, and bar 10 color_chart_0. The library cycles through
     * the list after that. The x value of each bar is its index in count.
     */
    private List<IBarDataSet> getBarDataSets(ArrayList<Float> count)
    {
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_etc));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_9));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_8));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_7));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_6));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_5));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_4));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_3));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_2));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_1));
        colorList.add(TNUtils.getColor(getActivity(), R.color.color_chart_0));


        List<IBarDataSet> barDataSet = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        for(int idx = 0; idx < count.size(); idx++)
            entries.add(new BarEntry(idx, count.get(idx)));

        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(colorList);
        // Bar values are not drawn, so the bars show only their heights.
        set.setDrawValues(false);
        set.setValueTextSize(9f);

        barDataSet.add(set);
        return barDataSet;
    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource bhr, int req, String msg) {}

    /**
     * This fragment does nothing on a failed request; the screen keeps what it already showed.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource bhr, int req, String msg) {}

    /**
     * Required by BaseRecyclerListener; scroll end and item clicks trigger nothing here.
     */
    @Override
    public void onRecyclerScrollEnd() {}

    @Override
    public void onRecyclerClick(int item, Object... extra) {}

    /**
     * Returns an empty label for a value of 0, so empty slices show no text; other values are
     * formatted by PercentFormatter.
     */
    private class MyFormatter extends PercentFormatter
    {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
        {
            if(value == 0)
                return "";
            else
                return super.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
        }
    }

    private void initChartData()
    {

    }

}

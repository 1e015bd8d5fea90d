/*
 * Fills a survey result list with one row per result item. Depending on the item, a row is an
 * empty notice, a labelled progress bar for radio, checkbox and ranking answers, a star rating
 * with a bar chart, a plain text answer, or a nested list of free-text answers. onCreateViewHolder
 * picks the layout and holder from the view type. onBindViewHolder then picks how to bind by the
 * holder's class, reading fields from the JSON objects each ResultItem carries. The rating holder
 * sets up its chart once when it is created, and each free-text holder owns a nested
 * QuestionResultEtcAdapter that is refilled on every bind.
 */
package ralnonix.surveybilly.main.make.result;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 내용 : 각 질문별 결과 어답터
 *
 */
public class QuestionResultAdapter extends BaseRecyclerAdapter {

    private int mPagePosition;

    /**
     * View type codes; ROW_TEXT is 4 and ROW_ETC_LIST is 5, so their declaration order does not
     * follow their values.
     */
    public class TYPE{
        public static final int ROW_EMPTY = -1;
        public static final int ROW_RADIO = 0;
        public static final int ROW_CHECK = 1;
        public static final int ROW_ORDER = 2;
        public static final int ROW_RATING = 3;
        public static final int ROW_ETC_LIST = 5;
        public static final int ROW_TEXT = 4;
    }

    public QuestionResultAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public QuestionResultAdapter(FragmentManager fragmentManager, BaseRecyclerListener listener) {
        super(fragmentManager, listener);
    }

    public void setPagePosition(int position){
        mPagePosition = position;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any view type not matched by these branches falls through to the null return at the end.
        if(viewType == TYPE.ROW_EMPTY){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            // The empty row is built with a null click listener.
            return new ViewEmptyHolder(v, null);
        }else if(viewType == TYPE.ROW_RADIO || viewType == TYPE.ROW_CHECK || viewType == TYPE.ROW_ORDER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_result_progress_row, parent, false);
            return new ViewProgressHolder(v, mClickListener);
        }else if(viewType == TYPE.ROW_RATING){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_result_rating_row, parent, false);
            return new ViewRatingHolder(v, mClickListener);
        }else if(viewType == TYPE.ROW_TEXT){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_result_text_row, parent, false);
            return new ViewTextHolder(v, mClickListener);
        }else if(viewType == TYPE.ROW_ETC_LIST){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_question_result_etc_list_row, parent, false);
            return new ViewEtcHolder(v, mClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Every entry in mDataList must be a ResultItem, or this cast throws ClassCastException.
        ResultItem items = (ResultItem) mDataList.get(position);

        if(holder instanceof ViewEmptyHolder){
            ((ViewEmptyHolder) holder).empty.setText("설문 통계 데이터가 없습니다.");
        }else if(holder instanceof ViewProgressHolder){
            JSONObject q = items.getObject();
            ViewProgressHolder vph = (ViewProgressHolder) holder;

            vph.title.setText(
                    JSONParser.getString(q, "example_num") + ") " + JSONParser.getString(q, "example_title"));

            JSONObject e = items.getSubObject();
            // The item type is compared with the literals 0, 1 and 2, the same values as
            // ROW_RADIO, ROW_CHECK and ROW_ORDER.
            int type = items.getItemType();

            // Radio and checkbox rows fill the bar from response_percent, passing 0 as the
            // fallback, and label it from response_cnt and response_percent, e.g. "12명 (40%)".
            if(type == 0 || type == 1) {
                vph.progress.setProgress(JSONParser.getInt(e, "response_percent", 0));

                // The bar colour follows the adapter position, not the answer: positions 0 to 4
                // each get their own chart colour, and every later position, e.g. 7, shares
                // color_chart_etc.
                switch (position){
                    case 0:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_0));
                        break;
                    case 1:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_1));
                        break;
                    case 2:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_2));
                        break;
                    case 3:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_3));
                        break;
                    case 4:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_4));
                        break;
                    default:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_etc));
                        break;
                }
                vph.percent.setText(
                        JSONParser.getString(e, "response_cnt") + "명 (" + JSONParser.getString(e, "response_percent") + "%)"
                );
            }else if(type == 2) {
                // Ranking rows use example_percent for both the bar and the label, e.g. "35%",
                // with no respondent count.
                vph.progress.setProgress(JSONParser.getInt(e, "example_percent", 0));

                switch (position){
                    case 0:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_0));
                        break;
                    case 1:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_1));
                        break;
                    case 2:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_2));
                        break;
                    case 3:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_3));
                        break;
                    case 4:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_4));
                        break;
                    default:
                        vph.progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_etc));
                        break;
                }
                vph.percent.setText(
                        JSONParser.getString(e, "example_percent") + "%"
                );
            }
        }else if(holder instanceof ViewRatingHolder){
            JSONObject q = items.getObject();
            ViewRatingHolder vrh = (ViewRatingHolder) holder;
            // The rating bar shows star_average, with 0 passed as the fallback.
            vrh.rating.setRating(JSONParser.getFloat(q, "star_average", 0));
            // A new BarData is wrapped around the item's chart data on each bind. The left axis is
            // pinned to start at 0 so bars rise from the baseline, and fitScreen resets any zoom
            // the recycled chart carried.
            vrh.chart.setData(new BarData(items.getChartData()));
            vrh.chart.getAxisLeft().setAxisMinimum(0);
            vrh.chart.fitScreen();
        }else if(holder instanceof ViewTextHolder){
            // Text rows show only the answer field.
            JSONObject q = items.getObject();

            ((ViewTextHolder) holder).title.setText(
                    JSONParser.getString(q, "answer"));
        }else if(holder instanceof ViewEtcHolder){
            JSONArray s = items.getEtcArray();
            ((ViewEtcHolder) holder).adapter.clearItems();
            // Entries whose answer_etc is empty are skipped, so the nested list can be shorter
            // than the array; each kept entry is wrapped as item type 0.
            for(int k = 0; k < s.length(); k++){
                JSONObject e = JSONParser.getArrayItem(s, k);
                // The entries go to the holder's own nested adapter, emptied above because a
                // recycled holder still has the rows of its last bind.
                if(JSONParser.getString(e, "answer_etc").length() > 0)
                    ((ViewEtcHolder) holder).adapter.addItem(new BaseRecyclerItem(0, e));
            }
            ((ViewEtcHolder) holder).adapter.notifyDataSetChanged();
        }
    }

    public class ViewEmptyHolder extends BaseViewHolder{
        private AppCompatTextView empty;

        public ViewEmptyHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);
            empty = v.findViewById(R.id.row_empty);
        }
    }

    public class ViewProgressHolder extends BaseViewHolder{
        public AppCompatTextView title;
        public NumberProgressBar progress;
        public AppCompatTextView percent;
        public ViewProgressHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);
            title = v.findViewById(R.id.row_title);
            progress = v.findViewById(R.id.row_progress);
            percent = v.findViewById(R.id.row_percent);
        }
    }

    /**
     * Chart setup runs in the constructor, so each created holder sets up its chart once, and
     * later binds only change the data.
     */
    public class ViewRatingHolder extends BaseViewHolder{
        public RatingBar rating;
        public BarChart chart;
        public ViewRatingHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);
            rating = v.findViewById(R.id.row_rating);
            // The rating bar is made read-only, so it only displays the bound average.
            rating.setIsIndicator(true);

            chart = v.findViewById(R.id.row_barchart);
            setBarChartSetting(v.getContext(), chart);
            setBarChartLeftYAxis(chart);
            setBarChartXAxis(chart);
            setBarChartLegend(chart);
        }
    }

    // 차트 기본 설정
    private void setBarChartSetting(Context context, BarChart chart){
        chart.setDrawGridBackground(false);

        chart.setNoDataText("차트에 표시할 데이터가 없습니다.");
        chart.setNoDataTextColor(TNUtils.getColor(context, R.color.color_999));
        // The info paint draws the no-data message, so its text size is set to 14dp converted to
        // pixels and written back to the chart.
        Paint p = chart.getPaint(Chart.PAINT_INFO);
        p.setTextSize(TNUtils.dp2px(context, 14));
        chart.setPaint(p, Chart.PAINT_INFO);

        chart.getDescription().setEnabled(false);
        chart.setClipToPadding(true);
        // Touch is disabled, so the chart cannot be zoomed or dragged, and only the left axis is
        // drawn.
        chart.setTouchEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setExtraOffsets(15f,15f,15f,15f);
    }

    private void setBarChartXAxis(BarChart chart){
        XAxis x = chart.getXAxis();
        x.setDrawGridLines(false);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawLabels(true);
        // Granularity 0.5 and up to 11 unforced labels let labels fall on half steps; the
        // formatter below then blanks the fractional ones.
        x.setGranularity(0.5f);
        x.setLabelCount(11, false);
        // Example: x = 3 gives "1.5", x = 4 gives "2.0" because the product is a double, and x =
        // 3.5 gives an empty label.
        x.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float x, AxisBase axis) {
                // 정수 위치에만 절반 값으로 라벨 표시
                if(x % 1 == 0)
                    return String.valueOf(x * 0.5);
                else
                    return "";
            }
        });
    }

    private void setBarChartLeftYAxis(BarChart chart){
        YAxis yl = chart.getAxisLeft();
        yl.setDrawGridLines(false);
        yl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yl.setDrawZeroLine(false);
        // Left-axis labels appear only on whole values and drop the decimal, so 3.0 shows "3" and
        // 2.5 shows nothing.
        yl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value % 1 == 0 ? String.valueOf((int) value) : "";
            }
        });
        yl.setDrawLimitLinesBehindData(true);
    }

    private void setBarChartLegend(BarChart chart){
        // The legend is hidden, so its position and form settings are not shown.
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setEnabled(false);
    }

    public class ViewEtcHolder extends BaseViewHolder{
        public RecyclerView recyclerView;
        /**
         * Each holder builds its own nested adapter from the outer adapter's fragment manager, so
         * rows in different holders never share a list.
         */
        public QuestionResultEtcAdapter adapter = new QuestionResultEtcAdapter(mFragmentManager);
        public ViewEtcHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);
            recyclerView = v.findViewById(R.id.row_recycler_view);
            // The nested free-text list is laid out vertically, top to bottom.
            recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    public class ViewTextHolder extends BaseViewHolder{
        public AppCompatTextView title;
        public ViewTextHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);
            title = v.findViewById(R.id.row_title);
        }
    }
}

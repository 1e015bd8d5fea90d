/*
 * Renders the statistics of one survey question as a list whose row layout depends on the question
 * kind. Choice, multi-choice and order questions share a percentage-bar row. Rating questions get
 * a star display plus a bar chart, and text questions get one row per answer. onCreateViewHolder
 * maps each view type to a holder, and chart holders are styled once in their constructor by the
 * setBarChart helpers. onBindViewHolder then fills each holder from a ResultItem's main object,
 * sub-object or chart data set.
 */
package ralnonix.surveybilly.main.market.buy.detail;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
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
import ralnonix.surveybilly.main.make.result.ResultItem;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONObject;

public class BuyDetailAdapter extends BaseRecyclerAdapter {
    /**
     * ROW_ORDER, ROW_CHECK and ROW_RADIO share one holder class; at bind time they are told apart
     * again by the item's own type.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_RADIO = 0;
        public static final int ROW_CHECK = 1;
        public static final int ROW_ORDER = 2;
        public static final int ROW_RATING = 3;
        public static final int ROW_TEXT = 4;
    }

    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            empty = (AppCompatTextView)itemView.findViewById(R.id.row_empty);
        }
    }
    /**
     * Holder for one answer choice: its label, a percentage bar and the percentage text.
     */
    public class ViewProgressHolder extends BaseViewHolder {
        public AppCompatTextView title;
        public NumberProgressBar progress;
        public AppCompatTextView percent;

        public ViewProgressHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView)itemView.findViewById(R.id.row_title);
            progress = (NumberProgressBar)itemView.findViewById(R.id.row_progress);
            percent = (AppCompatTextView)itemView.findViewById(R.id.row_percent);
        }
    }
    public class ViewRatingHolder extends BaseViewHolder{
        public RatingBar rating;
        public BarChart chart;

        public ViewRatingHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            rating = (RatingBar)itemView.findViewById(R.id.row_rating);
            // Indicator mode makes the stars display-only, so the shown average cannot be changed
            // by touch.
            rating.setIsIndicator(true);
            chart = (BarChart)itemView.findViewById(R.id.row_barchart);
            // Chart styling runs once per holder here, not on every bind, so recycled holders keep
            // it and binding only swaps in new data.
            setBarChartSetting(itemView.getContext(), chart);
            setBarChartLeftYAxis(chart);
            setBarChartXAxis(chart);
            setBarChartLegend(chart);
        }
    }
    public class ViewTextHolder extends BaseViewHolder{
        public AppCompatTextView title;

        public ViewTextHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
        }
    }

    /**
     * Sets the general chart look: no grid background, a grey no-data message, no description, no
     * touch handling and no right axis.
     */
    private void setBarChartSetting(Context context, BarChart barChart) {
        barChart.setDrawGridBackground(false);
        barChart.setNoDataText("차트에 표시할 데이터가 없습니다.");
        barChart.setNoDataTextColor(TNUtils.getColor(context, R.color.color_999));

        // The info paint draws the no-data text; its size is set to 14dp converted to pixels, and
        // the paint is then written back to the chart.
        Paint paint = barChart.getPaint(Chart.PAINT_INFO);
        paint.setTextSize(TNUtils.dp2px(context, 14));
        barChart.setPaint(paint, Chart.PAINT_INFO);

        barChart.getDescription().setEnabled(false);
        barChart.setClipToPadding(true);
        barChart.setTouchEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setExtraOffsets(15, 15, 15, 15);   // 차트 패딩
    }
    /**
     * Granularity 0.5 lets x labels fall on half positions, and the formatter below blanks every
     * label that is not on a whole position.
     */
    private void setBarChartXAxis(BarChart barChart) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setGranularity(0.5f);
        xAxis.setLabelCount(11, false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String text = "";
                // Only whole x positions get a label, showing half the position: x 4 gives "2.0",
                // x 10 gives "5.0", and x 3.5 gives an empty label.
                if (value % 1.0f == 0)
                    text = String.valueOf(0.5 * value);
                return text;
            }
        });
    }
    /**
     * The left axis is drawn outside the chart with no grid or zero line, and limit lines are set
     * to draw behind the bars.
     */
    private void setBarChartLeftYAxis(BarChart barChart) {
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Whole values are shown as integers, so 3.0 gives "3", while fractional ticks
                // such as 2.5 are left blank.
                if (value % 1.0f == 0)
                    return String.valueOf((int)value);
                return "";
            }
        });
        leftAxis.setDrawLimitLinesBehindData(true);
    }
    /**
     * Position and circle form are set, but the legend is then disabled, so it is not drawn.
     */
    private void setBarChartLegend(BarChart barChart) {
        Legend aLegend = barChart.getLegend();
        aLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        aLegend.setForm(Legend.LegendForm.CIRCLE);
        aLegend.setEnabled(false);
    }

    private int mPagePosition;
    public void setPagePosition(int position) {
        mPagePosition = position;
    }

    public BuyDetailAdapter(FragmentManager manager) {
        super(manager);
    }

    public BuyDetailAdapter(FragmentManager manager, BaseRecyclerListener listener) {
        super(manager, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from the item; the empty row gets no listener, while every data row
        // receives the adapter's listener.
        switch (viewType) {
            case TYPE.ROW_EMPTY :
                return new ViewEmptyHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_empty_row, parent, false), null);
            case TYPE.ROW_ORDER :
            case TYPE.ROW_CHECK :
            case TYPE.ROW_RADIO :
                return new ViewProgressHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_question_result_progress_row, parent, false), mClickListener);
            case TYPE.ROW_RATING :
                return new ViewRatingHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_question_result_rating_row, parent, false), mClickListener);
            case TYPE.ROW_TEXT :
                return new ViewTextHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_question_result_text_row, parent, false), mClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        BaseRecyclerItem baseItem = mDataList.get(position);
        // Every list item, the empty row included, must be a ResultItem, because this cast runs
        // before the holder type is checked.
        ResultItem item = (ResultItem)baseItem;

        if (holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder)holder).empty.setText("설문 통계 데이터가 없습니다.");
        } else if (holder instanceof ViewProgressHolder) {
            // The row label is the example number, then a closing parenthesis, then the example
            // title, all from the item's main object.
            JSONObject json = item.getObject();
            ((ViewProgressHolder)holder).title.setText(JSONParser.getString(json, "example_num") + ") " + JSONParser.getString(json, "example_title"));

            // Percentages and counts come from the sub-object, not from the main object.
            JSONObject jData = item.getSubObject();
            // Order rows read example_percent; choice and multi-choice rows read response_percent
            // and response_cnt. A missing percentage sets the bar to 0.
            switch (item.getItemType()) {
                case TYPE.ROW_ORDER :
                    ((ViewProgressHolder)holder).progress.setProgress(JSONParser.getInt(jData, "example_percent", 0));
                    // The bar color follows the adapter position: positions 0 to 4 each get their
                    // own chart color, and position 5 onward share color_chart_etc, so the row at
                    // position 6 uses the etc color.
                    switch (position) {
                        case 0 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_0));
                            break;
                        case 1 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_1));
                            break;
                        case 2 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_2));
                            break;
                        case 3 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_3));
                            break;
                        case 4 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_4));
                            break;
                        default :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_etc));
                            break;
                    }
                    ((ViewProgressHolder)holder).percent.setText(JSONParser.getString(jData, "example_percent") + "%");
                    break;
                // Choice rows show the count with a unit suffix, then the percentage in
                // parentheses; for example, response_cnt 12 and response_percent 40 give 12, the
                // suffix and (40%).
                case TYPE.ROW_RADIO :
                case TYPE.ROW_CHECK :
                    ((ViewProgressHolder)holder).progress.setProgress(JSONParser.getInt(jData, "response_percent", 0));
                    // Same position-to-color mapping as the order rows above.
                    switch (position) {
                        case 0 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_0));
                            break;
                        case 1 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_1));
                            break;
                        case 2 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_2));
                            break;
                        case 3 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_3));
                            break;
                        case 4 :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_4));
                            break;
                        default :
                            ((ViewProgressHolder)holder).progress.setReachedBarColor(TNUtils.getColor(context, R.color.color_chart_etc));
                            break;
                    }
                    ((ViewProgressHolder)holder).percent.setText(JSONParser.getString(jData, "response_cnt") + "명 ("+ JSONParser.getString(jData, "response_percent") + "%)");
                    break;
                case TYPE.ROW_RATING :
                    break;
            }
        } else if (holder instanceof ViewRatingHolder) {
            // The stars show star_average, or 0 when it is missing. The chart is rebuilt from the
            // item's data set with the y axis starting at 0, and fitScreen resets any viewport
            // scaling left on a recycled chart.
            JSONObject json = item.getObject();
            ((ViewRatingHolder)holder).rating.setRating(JSONParser.getFloat(json, "star_average", 0));
            ((ViewRatingHolder)holder).chart.setData(new BarData(item.getChartData()));
            ((ViewRatingHolder)holder).chart.getAxisLeft().setAxisMinimum(0);
            ((ViewRatingHolder)holder).chart.fitScreen();
        } else if (holder instanceof ViewTextHolder) {
            // A text row shows one answer string taken from the item's main object.
            JSONObject json = item.getObject();
            ((ViewTextHolder)holder).title.setText(JSONParser.getString(json, "answer"));
        }
    }
}

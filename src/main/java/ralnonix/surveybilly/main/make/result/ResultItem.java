/*
 * Holds one survey result row for a recycler list: the base item keeps the position and first JSON
 * object, this adds a second object, an optional extra array, and bar chart data set afterwards
 * through the setter.
 */
package ralnonix.surveybilly.main.make.result;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 설문조사 결과 개별 아이템
 */
public class ResultItem extends BaseRecyclerItem {
    private JSONObject subObject;
    private JSONArray etcArray;
    private List<IBarDataSet> chartData;

    /**
     * Leaves the extra array null, so getEtcArray returns null for items built this way.
     */
    public ResultItem(int position, JSONObject obj1, JSONObject obj2) {
        super(position, obj1);
        subObject = obj2;
    }

    public ResultItem(int position, JSONObject obj1, JSONObject obj2, JSONArray array) {
        super(position, obj1);
        subObject = obj2;
        etcArray = array;
    }

    /**
     * Returns null until setChartData is called.
     */
    public List<IBarDataSet> getChartData() {
        return chartData;
    }

    public void setChartData(List<IBarDataSet> chartData) {
        this.chartData = chartData;
    }

    public JSONObject getSubObject() {
        return subObject;
    }

    public JSONArray getEtcArray() {
        return etcArray;
    }
}

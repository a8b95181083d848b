/*
 * A line chart that uses every default layout and data path of LineChartBase.
 */
package charts;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

public class GsmLineChart extends LineChartBase {

    public GsmLineChart(LineChart chart, Context context) {
        super(chart,context);
    }
}

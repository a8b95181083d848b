/*
 * A line chart that keeps all of LineChartBase's default layout and data handling.
 */
package charts;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

public class WifiLineChart extends LineChartBase{

    public WifiLineChart(LineChart chart,Context context){
        super(chart,context);
    }
}

/*
 * Shows a live, scrolling speed graph as a smooth curve over a fixed x range. The first drawSpeed
 * call builds a one-point data set through reloadData(CalculatedEntity). Later calls append points
 * until the window is full, then drop the oldest point and shift the rest left. After each point,
 * the y axis is rescaled to twice the current peak.
 */
package charts;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.solvoRix.R;
import com.elreNia.beans.CalculatedEntity;

import java.util.ArrayList;

public class CubicLineChart extends LineChartBase {

    /**
     * Counts the points appended after the first one. It stops growing at 11, which marks the
     * window as full.
     */
    private int index = 0;

    public CubicLineChart(LineChart chart, Context context) {
       super(chart,context);
    }

    @Override
    public void initialize() {
        createChartLayout();
        createChartAxisLayout();
    legendLayout();
    }

    @Override
    public void reloadData(ArrayList<Double> retValues) {
        super.reloadData(retValues);
    }

    @Override
    void createChartAxisLayout() {
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawLabels(false);

        chart.getAxisLeft().setGridColor(Color.parseColor("#3e3e46"));
        chart.getAxisLeft().setGridLineWidth(1f);
        chart.getAxisLeft().setAxisMinimum(0f);
        // Starting ceiling only; drawSpeed replaces it after each new reading.
        chart.getAxisLeft().setAxisMaximum(100*1024);

        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setTextColor(Color.parseColor("#a6a6a6"));
        chart.getXAxis().setTypeface(typeface);
        chart.getXAxis().setTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        chart.getXAxis().setAxisMinimum(0f);
        // A full window holds 12 points at x 0 to 11, which fits inside this fixed 0 to 13 range.
        chart.getXAxis().setAxisMaximum(13f);

    }

    @Override
    protected LineDataSet createDataSetLayout(LineDataSet lineDataSet){
        lineDataSet.setLineWidth(1.75f);
        // Draws a smoothed Bezier curve with a bend of 0.2. Circles and value labels are off, so
        // only the line shows.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setCircleHoleRadius(3f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setColor(Color.parseColor("#2878ff"));
        lineDataSet.setCircleColor(Color.parseColor("#2878ff"));
        lineDataSet.setCircleHoleColor(Color.WHITE);
        lineDataSet.setHighLightColor(Color.BLUE);
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextColor(Color.WHITE);
        lineDataSet.setValueTypeface(typeface);
        lineDataSet.setValueTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
       return lineDataSet;
    }

    public void drawSpeed(CalculatedEntity speedEntity){
        // No data yet means this is the first reading, so a new data set is created instead of
        // appending.
        if(chart.getLineData()==null){
            reloadData(speedEntity);
        }else{
            LineData data = chart.getLineData();
            ILineDataSet set = data.getDataSetByIndex(0);
            float value;
            if(speedEntity.getUnit().isMbitS()){
               // Mbit/s readings are multiplied by 1024 so they share the scale of the other unit;
               // createLineDataSet does the same for the first point.
               value = speedEntity.getFloatValue()*1024f;
            }else{
                value = speedEntity.getFloatValue();
            }
            // The first reading sits at x 0 with index 0. The next 11 readings go to x 1 to 11
            // while index climbs to 11, and from then on every reading takes this branch.
            if(index>10) {
                // window is full: drop the oldest point and shift the rest to the left
                ArrayList<Entry> tempList = new ArrayList<>();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    if (i != 0) tempList.add(set.getEntryForIndex(i));
                }
                // k is read once because the count falls as entries are removed. Each removal is
                // by x value, which matches the positions 0 to k-1 the entries were given.
                for (int i = 0, k = set.getEntryCount(); i < k; i++) {
                    data.removeEntry(i, 0);
                }
                for (int i = 0; i < tempList.size(); i++) {
                    Entry entry = tempList.get(i);
                    data.addEntry(new Entry(i, entry.getY()), 0);
                }
                data.addEntry(new Entry(tempList.size(), value), 0);
            }else{
                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                index++;
            }
            // Twice the highest y in the window keeps the curve in the lower half; a 3000 peak
            // gives a 6000 ceiling.
            chart.getAxisLeft().setAxisMaximum(data.getYMax()*2f);
            invalidate();
        }
    }


    private LineDataSet createLineDataSet(CalculatedEntity calculatedEntity){
        ArrayList<Entry> dataVals = new ArrayList<Entry>();
        dataVals.add(new Entry(0f, calculatedEntity.getUnit().isMbitS() ? calculatedEntity.getFloatValue() * 1024f : calculatedEntity.getFloatValue()));
        LineDataSet lineDataSet = new LineDataSet(dataVals,calculatedEntity.getUnit().getName());
        lineDataSet = createDataSetLayout(lineDataSet);
        return lineDataSet;
    }

    public void reloadData(CalculatedEntity calculatedEntity) {
        LineDataSet lineDataSet = createLineDataSet(calculatedEntity);
        LineData data = new LineData(lineDataSet);
        createLineDataLayout(data);
        chart.setData(data);
    }
}

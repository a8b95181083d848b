/*
 * Configures an MPAndroidChart bar chart with a dark theme, one shared light typeface and weekday
 * x-axis labels, then fills it from a list of raw values. ChartBase.initialize runs the four
 * layout overrides in a fixed order, and reloadData is called separately to build the bar data
 * set. All values are converted into one unit chosen from their maximum. Each bar's x index is
 * also its weekday label index, so the label array and the bar list line up by position.
 */
package charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.solvoRix.R;
import com.solvoRix.components.Utils;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.util.Language;
import com.elreNia.util.MathUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BarChartBase extends ChartBase {

    private BarChart chart;
    private Context context;
    private Typeface typeface;
    /**
     * Holds the list last passed to reloadData. createBarDataSet reads it, so it must be set
     * before a data set is built.
     */
    protected ArrayList<Double> retValues = new ArrayList<>();

    public BarChartBase(BarChart chart, Context context) {
        this.chart = chart;
        this.context = context;
        // Loaded once here and reused by every axis, the legend and the value text.
        this.typeface = Utils.getFontInstance(context.getApplicationContext(), "Sansation-Light.ttf");
    }

    @Override
    void formatHorizontalValues() {

        final String[] days = prepareHorizontalValues();

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each bar sits at an integer x equal to its list position, so the value maps
                // straight to a label index. Granularity 1 below keeps the axis from asking for
                // fractional positions between bars.
                return days[(int) value];
            }
        };
        chart.getXAxis().setGranularity(1.0f);
        chart.getXAxis().setValueFormatter(formatter);
    }

    public void addDescription(String description) {
        Description desc = new Description();
        desc.setText(description);
        chart.setDescription(desc);
    }

    protected String[] prepareHorizontalValues() {
        ArrayList<String> shortDays = new ArrayList<String>();
        // getShortWeekdays is indexed by the Calendar day constants, so indices 1 to 7 hold Sunday
        // to Saturday and both loops skip index 0.
        String[] days = new DateFormatSymbols(Language.getLocale(context)).getShortWeekdays();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        // Days after today come first, then Sunday through today, so the list ends on today. For
        // example, in an English locale with today Wednesday (4), the order is Thu, Fri, Sat, Sun,
        // Mon, Tue, Wed.
        for (int a = today + 1; a < days.length; a++) {
            // Locale names longer than three characters are cut to their first three.
            if (days[a].length() > 3) {
                shortDays.add(days[a].substring(0, 3));
            } else {
                shortDays.add(days[a]);
            }
        }
        for (int b = 1; b <= today; b++) {
            if (days[b].length() > 3) {
                shortDays.add(days[b].substring(0, 3));
            } else {
                shortDays.add(days[b]);
            }
        }
        return shortDays.toArray(new String[0]);
    }

    @Override
    void createChartAxisLayout() {
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawLabels(true);
        chart.getAxisLeft().setAxisLineColor(Color.parseColor("#08131A"));
        chart.getAxisLeft().setTextColor(Color.parseColor("#a6a6a6"));
        chart.getAxisLeft().setTypeface(typeface);
        chart.getAxisLeft().setGridColor(Color.parseColor("#1E1E1E"));
        chart.getAxisLeft().setGridLineWidth(1f);

        chart.getAxisLeft().setDrawZeroLine(false);
        chart.getAxisLeft().setLabelCount(5);

        chart.getAxisRight().setEnabled(true);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(true);
        chart.getAxisRight().setAxisLineColor(Color.parseColor("#08131A"));
        chart.getAxisRight().setTextColor(Color.parseColor("#a6a6a6"));
        chart.getAxisRight().setTypeface(typeface);
        chart.getAxisRight().setGridColor(Color.parseColor("#1E1E1E"));
        chart.getAxisRight().setGridLineWidth(0f);

        chart.getAxisRight().setDrawZeroLine(false);
        chart.getAxisRight().setLabelCount(5);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setTextColor(Color.parseColor("#a6a6a6"));
        chart.getXAxis().setTypeface(typeface);
        chart.getXAxis().setTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
    }

    @Override
    void createChartLayout() {
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        // Touch stays on so bars can be highlighted. Drag, scale and pinch are off, so the chart
        // cannot be panned or zoomed.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.parseColor("#08131A"));
    }

    @Override
    void legendLayout() {
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setTextColor(Color.parseColor("#a6a6a6"));
        legend.setTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        legend.setTypeface(typeface);
    }

    public void reloadData(ArrayList<Double> retValues) {
        this.retValues = retValues;
        BarDataSet barDataSet = createBarDataSet();
        BarData data = new BarData(barDataSet);
        createBarDataLayout(data);
        chart.setData(data);
        // Pads the x range by half a bar on each side so the first and last bars are drawn in
        // full.
        chart.setFitBars(true);
    }

    void createBarDataLayout(BarData data) {
        data.setValueTypeface(typeface);
        data.setValueTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        data.setValueTextColor(Color.parseColor("#a6a6a6"));
    }

    private BarDataSet createBarDataSet() {
        double[] values = new double[retValues.size()];
        for (int j = 0; j < retValues.size(); j++) {
            values[j] = retValues.get(j);
        }
        // The unit comes from the largest value only, and every bar is then converted into that
        // unit, which the data set label names. If the maximum falls in the MB range, even small
        // values show as MB.
        CalculatedEntity roundedCalculatedEntity = MathUtils.roundedCalculatedEntity((float) MathUtils.maxValue(values));
        if (roundedCalculatedEntity.getUnit().isKB()) {
            for (int i = 0; i < retValues.size(); i++) {
                values[i] = MathUtils.roundToKB(values[i]);
            }
        } else if (roundedCalculatedEntity.getUnit().isMB()) {
            for (int i = 0; i < retValues.size(); i++) {
                values[i] = MathUtils.roundToMB(values[i]);
            }
        } else if (roundedCalculatedEntity.getUnit().isGB()) {
            for (int i = 0; i < retValues.size(); i++) {
                values[i] = MathUtils.roundToGB(values[i]);
            }
        }
        // Bars go to x 0, 1, 2 and so on, the same index the x-axis formatter uses for labels.
        ArrayList<BarEntry> dataVals = new ArrayList<BarEntry>();
        for (int i = 0; i < values.length; i++) {
            dataVals.add(new BarEntry(i, (float) values[i]));
        }
        BarDataSet barDataSet = new BarDataSet(dataVals, roundedCalculatedEntity.getUnit().getName());
        barDataSet = createDataSetLayout(barDataSet);
        return barDataSet;
    }

    protected BarDataSet createDataSetLayout(BarDataSet barDataSet) {
        barDataSet.setColor(Color.parseColor("#2878ff"));
        barDataSet.setHighLightColor(Color.BLUE);
        // Value labels are off, so the value text settings below matter only if a subclass turns
        // them back on.
        barDataSet.setDrawValues(false);
        barDataSet.setValueTextColor(Color.WHITE);
        barDataSet.setValueTypeface(typeface);
        barDataSet.setValueTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        return barDataSet;
    }

    public void animateY(int durationMillis) {
        chart.animateY(durationMillis);
    }
}

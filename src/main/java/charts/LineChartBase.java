/*
 * Base for the line charts: it holds the chart, the context and a shared light typeface, and
 * supplies a dark default layout that subclasses can override step by step. initialize applies the
 * chart layout, axes, legend and weekday x labels in that order. reloadData turns a list of raw
 * values into one styled data set. Values are converted into a single unit picked from their
 * maximum, and each point's x position doubles as its weekday label index.
 */
package charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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

abstract class LineChartBase {

    /**
     * Public so subclasses and callers can reach the chart directly; CubicLineChart reads its line
     * data and axes.
     */
    public LineChart chart;
    protected Context context;
    protected Typeface typeface;

    LineChartBase(LineChart chart, Context context){
        this.chart=chart;
        this.context=context;
        typeface = Utils.getFontInstance(context.getApplicationContext(), "Sansation-Light.ttf");

    }

    /**
     * Same order as ChartBase.initialize. Overriding one step changes only that part of the setup.
     */
    public void initialize() {
        createChartLayout();
        createChartAxisLayout();
        legendLayout();
        formatHorizontalValues();
    }

    public void reloadData(ArrayList<Double> retValues) {
        LineDataSet lineDataSet = createLineDataSet(retValues);
        LineData data = new LineData(lineDataSet);
        createLineDataLayout(data);
        chart.setData(data);
    }

    void formatHorizontalValues() {

        final String[] days = prepareHorizontalValues();

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Points sit at integer x positions taken from their list index, so the float maps
                // straight to a label. Granularity 1 keeps the axis from asking for positions
                // between points.
                return days[(int) value];
            }
        };
        chart.getXAxis().setGranularity(1.0f);
        chart.getXAxis().setValueFormatter(formatter);
    }

    void createLineDataLayout(LineData data) {
        data.setValueTypeface(typeface);
        data.setValueTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        data.setValueTextColor(Color.parseColor("#a6a6a6"));
    }

    void createChartAxisLayout() {
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawLabels(false);
        // Leaves 20 percent of the axis range free above the highest point and below the lowest.
        chart.getAxisLeft().setSpaceTop(20f);
        chart.getAxisLeft().setSpaceBottom(20f);
        chart.getAxisLeft().setLabelCount(4);
        // With axis labels hidden, the zero line and the grid give the only scale reference.
        chart.getAxisLeft().setDrawZeroLine(true);
        chart.getAxisLeft().setZeroLineWidth(1f);
        chart.getAxisLeft().setZeroLineColor(Color.parseColor("#1E1E1E"));
        chart.getAxisLeft().setGridColor(Color.parseColor("#1E1E1E"));
        chart.getAxisLeft().setGridLineWidth(1f);

        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setTextColor(Color.parseColor("#a6a6a6"));
        chart.getXAxis().setTypeface(typeface);
        chart.getXAxis().setTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
    }

    public void animateX(int durationMillis) {
        chart.animateX(durationMillis);
    }

    void createChartLayout() {
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        // Touch is off entirely, so these charts cannot be highlighted, dragged or zoomed.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.parseColor("#08131A"));
    }

    void legendLayout() {
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setTextColor(Color.parseColor("#a6a6a6"));
        legend.setTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        legend.setTypeface(typeface);
    }

  public void addDescription(String description) {
        Description desc = new Description();
        desc.setText(description);
        chart.setDescription(desc);
    }

    public void invalidate() {
        chart.invalidate();
    }

    protected String[] prepareHorizontalValues() {
        ArrayList<String> shortDays = new ArrayList<String>();
        // getShortWeekdays is indexed by the Calendar day constants, so indices 1 to 7 hold Sunday
        // to Saturday and index 0 is never read.
        String[] days = new DateFormatSymbols(Language.getLocale(context)).getShortWeekdays();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        // The labels rotate so the last one is today. In an English locale with today Friday (6),
        // the order is Sat, Sun, Mon, Tue, Wed, Thu, Fri.
        for (int a = today+1; a < days.length; a++) {
            // Names longer than three characters are cut to their first three.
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

    protected LineDataSet createLineDataSet(ArrayList<Double> retValues) {
        double[] values = new double[retValues.size()];
        for (int j = 0; j < retValues.size(); j++) {
            values[j] = retValues.get(j);
        }
        // The unit is chosen from the largest value alone and then applied to every value, so all
        // points share it and the data set label names it.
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
        // Points go to x 0, 1, 2 and so on in list order, the same index the weekday formatter
        // reads; seven values fill the seven labels.
        ArrayList<Entry> dataVals = new ArrayList<Entry>();
        for (int i = 0; i < values.length; i++) {
            dataVals.add(new Entry(i, (float)values[i]));
        }
        LineDataSet lineDataSet = new LineDataSet(dataVals, roundedCalculatedEntity.getUnit().getName());
        lineDataSet = createDataSetLayout(lineDataSet);
        return lineDataSet;
    }

    protected LineDataSet createDataSetLayout(LineDataSet set) {
        set.setLineWidth(3f);
        set.setCircleRadius(6.5f);
        set.setCircleHoleRadius(3f);
        set.setColor(Color.parseColor("#2878ff"));
        set.setCircleColor(Color.parseColor("#2878ff"));
        set.setCircleHoleColor(Color.WHITE);
        set.setHighLightColor(Color.BLUE);
        // Values are drawn above the points, using the white text style set next.
        set.setDrawValues(true);
        set.setValueTextColor(Color.WHITE);
        set.setValueTypeface(typeface);
        set.setValueTextSize(context.getResources().getDimension(R.dimen.mobileCounterFontSize_2));
        return set;
    }
}

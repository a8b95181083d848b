/*
 * Feeds twenty speed values into a CubicLineChart backed by a real LineChart under Robolectric.
 * After each value it checks that the first data set holds at most twelve entries, then checks the
 * positions and values of the twelve kept.
 */
package charts;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CubicLineChartTest {

    @Test
    public void drawSpeedKeepsTheLastTwelvePointsFromXZero() {
        Context context = RuntimeEnvironment.getApplication();
        LineChart chart = new LineChart(context, null);
        CubicLineChart speed = new CubicLineChart(chart, context);
        speed.initialize();

        for (int i = 1; i <= 20; i++) {
            speed.drawSpeed(new CalculatedEntity(Unit.UNIT_KBS, String.valueOf(i)));
            assertEquals(Math.min(i, 12), chart.getLineData().getDataSetByIndex(0).getEntryCount());
        }

        ILineDataSet set = chart.getLineData().getDataSetByIndex(0);
        for (int x = 0; x < 12; x++) {
            assertEquals(x, set.getEntryForIndex(x).getX(), 0f);
            // Twenty values, 1 to 20, were drawn and only the last twelve kept, 9 to 20,
            // renumbered from x 0; so entry x holds 9 + x, and at x 11 that is 20.
            assertEquals(9 + x, set.getEntryForIndex(x).getY(), 0f);
        }
    }
}

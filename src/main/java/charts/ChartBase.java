/*
 * Fixes the setup order for a chart: overall layout, axes, legend, then x-axis labels, each
 * supplied by a subclass.
 */
package charts;

public abstract class ChartBase {

    public void initialize() {
        createChartLayout();
        createChartAxisLayout();
        legendLayout();
        formatHorizontalValues();
    }

    abstract void createChartAxisLayout();

    abstract void createChartLayout();

    abstract void legendLayout();

    abstract void formatHorizontalValues();
}

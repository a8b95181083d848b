/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a data set drawn as bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}

/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a data set drawn as a line.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}

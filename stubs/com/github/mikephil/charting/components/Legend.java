/*
 * Stand-in for the chart library (MPAndroidChart), not the library: the legend's settings, kept
 * only.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

/*
 * Stand-in for the chart library (MPAndroidChart), not the library: the chart's description text,
 * kept only.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}

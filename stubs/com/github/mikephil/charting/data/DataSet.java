/*
 * Stand-in for the chart library (MPAndroidChart), not the library: the entries of one set and the
 * settings line and bar sets share; the setters only keep their value.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet implements IDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLUE;
    private int highLightColor;
    private boolean drawValues = true;
    private int valueTextColor;
    private Typeface valueTypeface;
    private float valueTextSize;

    protected DataSet(List<? extends Entry> entries, String label) {
        // Copies the list and throws on a null list, unlike the library, which keeps the caller's
        // list itself and uses an empty list for null.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void addEntry(Entry entry) {
        int i = entries.size();
        while (i > 0 && entries.get(i - 1).getX() > entry.getX()) {
            i--;
        }
        entries.add(i, entry);
    }

    @Override
    public boolean removeEntry(int index) {
        if (index < 0 || index >= entries.size()) {
            return false;
        }
        entries.remove(index);
        return true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }
}

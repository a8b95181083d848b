/*
 * Stand-in for the chart library (MPAndroidChart), not the library: the data sets of one chart and
 * their largest y value, worked out again after each change made through here and on
 * notifyDataChanged. The value settings only keep their value.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet> {

    private final List<T> dataSets;
    private float yMax;
    private Typeface valueTypeface;
    private float valueTextSize;
    private int valueTextColor;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
        calcYMax();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * A bad index throws here; the library logs it and adds nothing.
     */
    public void addEntry(Entry entry, int dataSetIndex) {
        dataSets.get(dataSetIndex).addEntry(entry);
        calcYMax();
    }

    /** Removes the first entry at xValue from the set; false when it has none there. */
    public boolean removeEntry(float xValue, int dataSetIndex) {
        // A bad index throws here; the library returns false.
        T set = dataSets.get(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == xValue) {
                set.removeEntry(i);
                calcYMax();
                return true;
            }
        }
        return false;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The largest y of all entries when last worked out; -Float.MAX_VALUE with none. */
    public float getYMax() {
        return yMax;
    }

    /** Works the largest y out again, after entries were changed on a set directly. */
    public void notifyDataChanged() {
        calcYMax();
    }

    private void calcYMax() {
        yMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                yMax = Math.max(yMax, set.getEntryForIndex(i).getY());
            }
        }
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }
}

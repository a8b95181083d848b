/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a data set, its entries in
 * the order of their x values.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** Adds the entry after every entry whose x is not greater. */
    void addEntry(Entry entry);

    /** Removes the entry at index; false when there is none there. */
    boolean removeEntry(int index);

    int getColor();
}

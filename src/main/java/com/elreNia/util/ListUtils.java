package com.elreNia.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * The values in key order, in a new list the caller may sort or change.
     */
    public static <T> List<T> asList(SparseArray<T> sparseArray) {
        List<T> list = new ArrayList<T>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            // valueAt walks the indexes in ascending key order. The keys themselves are dropped.
            list.add(sparseArray.valueAt(i));
        }
        return list;
    }
}

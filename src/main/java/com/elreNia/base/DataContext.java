/*
 * Lazily creates one process-wide MasterDataContext; the first call decides whether it is built
 * from a Context, and contexts passed to later calls are ignored.
 */
package com.elreNia.base;

import android.content.Context;

public class DataContext {

    private static MasterDataContext masterDataContext;

    public static MasterDataContext getInstance(Context... contexts) {
        if (masterDataContext == null) {
            if (contexts != null && contexts.length > 0)
                masterDataContext = new MasterDataContext(contexts[0]);
            else
                masterDataContext = new MasterDataContext();
        }
        return masterDataContext;
    }
}

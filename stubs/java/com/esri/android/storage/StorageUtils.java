// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.storage.StorageUtils (not available here).
package com.esri.android.storage;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** Hands on to EsriUtils.getCacheDirectory. */
    public static File getCacheDirectory(Context context) {
        return EsriUtils.getCacheDirectory(context);
    }
}

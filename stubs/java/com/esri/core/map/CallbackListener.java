// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.core.map.CallbackListener (not available here).
package com.esri.core.map;

public interface CallbackListener<T> {
    void onCallback(T result);

    void onError(Throwable error);
}

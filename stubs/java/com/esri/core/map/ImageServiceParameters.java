// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.map.ImageServiceParameters (not available here).
package com.esri.core.map;

public class ImageServiceParameters {
    /** Pixel types, named exactly as the REST pixelType values. */
    public enum PIXEL_TYPE {
        U1, U2, U4, U8, S8, U16, S16, U32, S32, F32, F64, C64, C128, UNKNOWN
    }
}

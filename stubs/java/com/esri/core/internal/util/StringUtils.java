// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.util.StringUtils (not available here).
package com.esri.core.internal.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** "1,2,3" for {1,2,3} and ","; "" for an empty array. */
    public static String join(int[] values, String delimiter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(i > 0 ? delimiter : "").append(values[i]);
        }
        return builder.toString();
    }

    /** "a,b,c" for {"a","b","c"} and ","; "" for an empty array. */
    public static String join(String[] values, String delimiter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(i > 0 ? delimiter : "").append(values[i]);
        }
        return builder.toString();
    }
}

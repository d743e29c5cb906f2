// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.util.StringUtils (not available here).
package com.esri.core.internal.util;

import java.util.Arrays;

public final class StringUtils {
    private StringUtils() {
    }

    /** "1,2,3" for {1,2,3} and ","; "" for an empty array. */
    public static String join(int[] values, String delimiter) {
        return join(Arrays.stream(values).mapToObj(String::valueOf).toArray(String[]::new), delimiter);
    }

    /** "a,b,c" for {"a","b","c"} and ","; "" for an empty array. */
    public static String join(String[] values, String delimiter) {
        return String.join(delimiter, values);
    }
}

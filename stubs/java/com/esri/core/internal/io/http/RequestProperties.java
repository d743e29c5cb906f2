// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.io.http.RequestProperties
// (not available here).
package com.esri.core.internal.io.http;

import com.esri.core.io.UserCredentials;

/** What a request carries besides its URL and parameters. The credentials carry nothing here (see UserCredentials). */
public final class RequestProperties {
    private RequestProperties() {
    }

    /** The url is the one the request itself is given. */
    public static RequestProperties create(String url, UserCredentials credentials) {
        return new RequestProperties();
    }
}

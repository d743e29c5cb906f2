// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.io.http.RequestProperties
// (not available here).
package com.esri.core.internal.io.http;

import com.esri.core.io.UserCredentials;

/** What a request carries besides its URL and parameters: the credentials. */
public final class RequestProperties {
    final UserCredentials credentials;

    private RequestProperties(UserCredentials credentials) {
        this.credentials = credentials;
    }

    /** The url is the one the request itself is given; only the credentials are kept. */
    public static RequestProperties create(String url, UserCredentials credentials) {
        return new RequestProperties(credentials);
    }
}

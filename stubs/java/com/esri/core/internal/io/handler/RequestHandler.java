// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.io.handler.RequestHandler
// (not available here).
package com.esri.core.internal.io.handler;

import com.esri.core.internal.io.http.HttpRequestHandler;
import com.esri.core.internal.io.http.RequestProperties;
import com.esri.core.io.UserCredentials;

import java.util.Map;

import org.codehaus.jackson.JsonParser;

/** Hands on to HttpRequestHandler, the one request implementation. */
public final class RequestHandler {
    private RequestHandler() {
    }

    public static JsonParser requestJson(String url, Map<String, String> params, UserCredentials credentials)
            throws Exception {
        return HttpRequestHandler.requestJson(url, params, RequestProperties.create(url, credentials));
    }
}

// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.net.json.JsonRequests
// (not available here).
package com.esri.core.internal.net.json;

import com.esri.core.internal.io.http.HttpRequestHandler;
import com.esri.core.internal.io.http.RequestProperties;
import com.esri.core.io.UserCredentials;

import java.util.Map;

import org.codehaus.jackson.JsonParser;

/** Both methods hand on to HttpRequestHandler, the one request implementation; only the endpoint differs. */
public final class JsonRequests {
    private JsonRequests() {
    }

    public static JsonParser openJsonQueryParser(String url, Map<String, String> params, UserCredentials credentials)
            throws Exception {
        return openJsonParser(url, params, credentials);
    }

    public static JsonParser openJsonParser(String url, Map<String, String> params, UserCredentials credentials)
            throws Exception {
        return HttpRequestHandler.requestJson(url, params, RequestProperties.create(url, credentials));
    }
}

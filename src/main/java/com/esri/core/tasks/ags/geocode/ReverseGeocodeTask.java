/*
 * Performs a reverse lookup by sending the request's parameters, with this task's credentials, to
 * the service's reverseGeocode endpoint and handing the JSON reply straight to
 * LocatorReverseGeocodeResult.fromJson, which does all parsing of the reply.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonParser;

final class ReverseGeocodeTask extends ServiceTask<LocatorReverseGeocodeResult> {
    private static final long serialVersionUID = 1L;

    public ReverseGeocodeTask(ReverseGeocodeRequest inParams, String url, UserCredentials creds) {
        super(inParams, url, creds);
    }

    private ReverseGeocodeTask(ReverseGeocodeRequest inParams, String url, UserCredentials creds,
            TaskListener<LocatorReverseGeocodeResult> listener) {
        super(inParams, url, creds, listener);
    }

    @Override
    public final LocatorReverseGeocodeResult execute() throws Exception {
        // Unlike the candidate search, no check on the reply's shape is made here before parsing.
        JsonParser res = RequestHandler.requestJson(url + "/reverseGeocode", parameters.generateRequestParams(),
                getCredentials());
        return LocatorReverseGeocodeResult.fromJson(res);
    }
}

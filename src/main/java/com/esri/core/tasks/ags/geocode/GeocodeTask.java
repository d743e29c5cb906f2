/*
 * Runs a candidate search by sending the request's parameters to the service's
 * findAddressCandidates endpoint and reading the JSON reply into a list of LocatorGeocodeResult.
 * Each candidate is parsed by LocatorGeocodeResult.fromJson, and the reply's top-level
 * spatialReference is attached to every candidate whichever order the two keys arrive in.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

final class GeocodeTask extends ServiceTask<List<LocatorGeocodeResult>> {
    private static final long serialVersionUID = 1L;

    public GeocodeTask(GeocodeRequest inParams, String url,
            UserCredentials creds) {
        super(inParams, url, creds, null);
    }

    private GeocodeTask(GeocodeRequest inParams, String url,
            UserCredentials creds, TaskListener<List<LocatorGeocodeResult>> listener) {
        super(inParams, url, creds, listener);
    }

    @Override
    public final List<LocatorGeocodeResult> execute() throws Exception {
        String geocodeUrl = url + "/findAddressCandidates";
        JsonParser res = RequestHandler
                .requestJson(geocodeUrl, parameters.generateRequestParams(), getCredentials());
        if (!JsonUtils.isValidJsonObject(res)) {
            throw new EsriServiceException("This response cannot be parsed.");
        }

        ArrayList<LocatorGeocodeResult> results = new ArrayList<LocatorGeocodeResult>();
        SpatialReference sr = null;
        // Each pass reads a field name, then advances to its value, so the branch below sees the
        // parser on the value's first token.
        while (res.nextToken() != JsonToken.END_OBJECT) {
            String name = res.getCurrentName();
            res.nextToken();

            if ("candidates".equals(name)) {
                while (res.nextToken() != JsonToken.END_ARRAY) {
                    LocatorGeocodeResult geocodeResult = LocatorGeocodeResult
                            .fromJson(res);
                    // Set here only when spatialReference came before candidates; otherwise the
                    // loop in the spatialReference branch fills it in afterwards.
                    if (sr != null)
                        geocodeResult.spatialReference = sr;
                    results.add(geocodeResult);
                }
            } else if ("spatialReference".equals(name)) {
                sr = SpatialReference.fromJson(res);
                if (!results.isEmpty()) {
                    for (LocatorGeocodeResult result : results) {
                        result.spatialReference = sr;
                    }
                }
            } else {
                // Unknown keys are skipped whole, including nested objects and arrays, so the
                // parser stays on the top level.
                res.skipChildren();
            }
        }
        return results;
    }

}

/*
 * Sends identify parameters to the service's identify endpoint and turns the "results" array of
 * the JSON reply into IdentifyResult objects. The constructor checks the parameters, so bad input
 * fails before any network call, and execute does the request and parsing.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

final class IdentifyRequest extends ServiceTask<IdentifyResult[]> {
    private static final long serialVersionUID = 1L;

    public IdentifyRequest(IdentifyParamsData inParams, String url, UserCredentials creds) {
        // The superclass call must come first, so the null check runs only after it.
        super(inParams, url, creds, null);

        if (inParams == null) {
            throw new EsriServiceException("The identify task requires input parameters");
        }

        // validate throws EsriServiceException for a missing geometry or extent, or a width,
        // height or DPI of 0 or less; its true result is not needed.
        inParams.validate();

        setParameters(inParams);
    }

    @Override
    public final IdentifyResult[] execute() throws Exception {
        ArrayList<IdentifyResult> results = new ArrayList<IdentifyResult>();
        String identifyUrl = url + "/identify";
        JsonParser in = RequestHandler.requestJson(identifyUrl, parameters.generateRequestParams(), getCredentials());

        if (!JsonUtils.isValidJsonObject(in)) {
            throw new EsriServiceException("Unable to parse the Identify result Response.");
        }

        // Keys other than results are skipped; a reply with no results key gives an empty array,
        // not null.
        while (in.nextToken() != JsonToken.END_OBJECT) {
            String name = in.getCurrentName();
            in.nextToken();

            if ("results".equals(name)) {
                while (in.nextToken() != JsonToken.END_ARRAY) {
                    results.add(new IdentifyResult().parse(in));
                }
            } else {
                in.skipChildren();
            }
        }
        in.close();
        return results.toArray(new IdentifyResult[0]);
    }

}

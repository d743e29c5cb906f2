/*
 * Collects the options for a candidate search and turns them into request parameters.
 * Caller-supplied extra parameters are copied first, then outFields is joined into one
 * comma-separated value and outSR is taken from the output spatial reference ID; validate always
 * accepts.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GeocodeRequest extends TaskParameters {
    private static final long serialVersionUID = 1L;

    public SpatialReference outSpatialReference;

    public List<String> outFields;

    public Map<String, String> extraParams;

    public GeocodeRequest() {
        super();
    }

    @Override
    public final Map<String, String> generateRequestParams() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Extra parameters go in first, so the outFields and outSR entries written below replace
        // any same-named keys they hold.
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        if (outFields != null && outFields.size() > 0) {
            StringBuilder strBuilder = new StringBuilder();
            for (String str : outFields) {
                strBuilder.append(str);
                strBuilder.append(",");
            }
            // The loop leaves a trailing comma, which the substring drops: ["Addr", "Score"]
            // builds "Addr,Score," and sends "Addr,Score".
            params.put("outFields", strBuilder.substring(0, strBuilder.length() - 1));
        }
        if (outSpatialReference != null) {
            params.put("outSR", String.valueOf(outSpatialReference.getID()));
        }

        return params;
    }

    @Override
    public final boolean validate() {
        return true;
    }

}

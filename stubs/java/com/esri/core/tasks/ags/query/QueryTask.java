// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.tasks.ags.query.QueryTask (not available here).
package com.esri.core.tasks.ags.query;

import com.esri.core.internal.tasks.query.QueryParams;
import com.esri.core.map.FeatureSet;

/**
 * Queries one layer (its REST url, e.g. .../MapServer/1) on the calling thread.
 */
public class QueryTask {
    private final String url;

    public QueryTask(String url) {
        this.url = url;
    }

    public FeatureSet execute(Query query) throws Exception {
        return new com.esri.core.internal.tasks.query.QueryTask(new QueryParams(query), url, null).execute();
    }
}

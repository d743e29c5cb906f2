/*
 * Sends one query to the service's "/query" endpoint and returns the parsed features. The request
 * uses the parameter map and credentials held by Task, and the parser is closed in a finally block
 * whether parsing succeeds or throws.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.internal.net.json.JsonRequests;
import com.esri.core.internal.tasks.Task;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;

import org.codehaus.jackson.JsonParser;

public final class QueryTask extends Task<FeatureSet>
{
  private static final long serialVersionUID = 1L;

  public QueryTask(QueryParams queryParams, String url, UserCredentials credentials, TaskListener<FeatureSet> listener)
  {
    super(queryParams, url, credentials, listener);
  }

  public QueryTask(QueryParams queryParams, String url, UserCredentials credentials)
  {
    super(queryParams, url, credentials);
  }

  @Override
  public final FeatureSet execute() throws Exception
  {
    FeatureSet featureSet = null;
    JsonParser jsonParser = null;
    try {
      jsonParser = JsonRequests.openJsonQueryParser(this.serviceUrl + "/query", this.parameters.getParameters(), getCredentials());
      // maxFeatures is read straight from the QueryParams field because it is never part of the
      // request map.
      featureSet = FeatureSet.fromJson(jsonParser, ((QueryParams)this.parameters).maxFeatures);
    } finally {
      // The parser is still null if opening the request threw, so there is nothing to close.
      if (jsonParser != null) {
        jsonParser.close();
      }
    }

    return featureSet;
  }
}

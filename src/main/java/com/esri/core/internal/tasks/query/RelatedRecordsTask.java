/*
 * Calls the service's "/queryRelatedRecords" endpoint and maps each source object id to a
 * FeatureSet of its related records. The top-level spatial reference, geometry type and fields are
 * collected while streaming the response and then applied to every group once the object ends.
 * This means their position relative to relatedRecordGroups in the JSON does not matter. The
 * result is null when the response is not an object or contains no group with an objectId.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.net.json.JsonRequests;
import com.esri.core.internal.tasks.Task;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class RelatedRecordsTask extends Task<Map<Integer, FeatureSet>>
{
  private static final long serialVersionUID = 1L;

  public RelatedRecordsTask(RelatedRecordsParams params, String url, UserCredentials credentials)
  {
    super(params, url, credentials);
  }

  private RelatedRecordsTask(RelatedRecordsParams params, String url, UserCredentials credentials, TaskListener<Map<Integer, FeatureSet>> listener)
  {
    super(params, url, credentials, listener);
  }

  @Override
  public final Map<Integer, FeatureSet> execute() throws Exception {
    Map<Integer, FeatureSet> result = null;
    JsonParser jsonParser = null;
    try {
      // The parser is closed in the finally block even when parsing throws.
      jsonParser = JsonRequests.openJsonParser(this.serviceUrl + "/queryRelatedRecords", this.parameters.getParameters(), getCredentials());
      result = parseRelatedRecords(jsonParser);
    } finally {
      if (jsonParser != null) {
        jsonParser.close();
      }
    }

    return result;
  }

  private static final Map<Integer, FeatureSet> parseRelatedRecords(JsonParser parser)
    throws Exception
  {
    Map<Integer, FeatureSet> result = null;

    if (JsonUtils.isObjectStart(parser)) {
      FeatureSet featureSet = null;
      Geometry.Type geometryType = null;
      SpatialReference spatialReference = null;
      List<Field> fields = null;

      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String name = parser.getCurrentName();
        // Moves from the field name to its value, so each branch below starts on the value token.
        parser.nextToken();
        if ("spatialReference".equals(name)) {
          spatialReference = SpatialReference.fromJson(parser);
        }
        else if ("geometryType".equals(name)) {
          geometryType = JsonUtils.toGeometryType(parser.getText());
        }
        else if ("fields".equals(name)) {
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            fields = new ArrayList<Field>();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              Field field = Field.fromJson(parser);
              fields.add(field);
            }
          }
        }
        else if ("relatedRecordGroups".equals(name)) {
          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              int objectId = -1;
              // Reset per group so one group's records never carry into the next.
              featureSet = null;

              // For example groups [{objectId:5, relatedRecords:[r1,r2]}, {objectId:8,
              // relatedRecords:[]}] give {5 -> two graphics, 8 -> null}, because the empty array
              // never creates a FeatureSet.
              while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                parser.nextToken();
                if ("objectId".equals(name)) {
                  objectId = parser.getIntValue();
                }
                else if ("relatedRecords".equals(name)) {
                  if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    ArrayList<Graphic> graphics = new ArrayList<Graphic>();
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                      // The FeatureSet is created lazily, so it exists only once at least one
                      // record is read.
                      if (featureSet == null) {
                        featureSet = new FeatureSet();
                      }
                      Graphic graphic = JsonUtils.parseGraphic(parser);
                      graphics.add(graphic);
                    }
                    if (featureSet != null) {
                      if (graphics.size() == 0) {
                        featureSet = null;
                      } else {
                        featureSet.setGraphics(graphics.toArray(new Graphic[0]));
                      }
                    }
                  }
                }
                else
                  parser.skipChildren();
              }
              // A group without an objectId keeps the -1 marker and is dropped; a repeated
              // objectId replaces the earlier group's entry.
              if (objectId != -1) {
                if (result == null) {
                  result = new HashMap<Integer, FeatureSet>();
                }
                result.put(objectId, featureSet);
              }
            }
          }
        }
        else parser.skipChildren();
      }

      // the shared metadata applies to every related record group
      if ((result != null) && (result.size() > 0)) {
        Iterator<FeatureSet> iterator = result.values().iterator();
        while (iterator.hasNext()) {
          featureSet = iterator.next();
          // Entries for groups with no records hold null and get no metadata; the same fields list
          // is passed to every other group.
          if (featureSet != null) {
            featureSet.setSpatialReference(spatialReference);
            GraphicsUtil.updateFeatureSetGeometryType(featureSet, geometryType);
            featureSet.setFields(fields); } 
        }
      }
    }

    return result;
  }
}

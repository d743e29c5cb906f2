/*
 * Parsed description of a geocode service, as returned by Locator.getInfo. It holds lists of
 * address, candidate and intersection-candidate fields, an optional single-line address field, a
 * description, a spatial reference and a string map of locator properties. fromJson walks the
 * top-level object once, passing each known key to LocatorFieldInfo.fromJson or
 * SpatialReference.fromJson, or reading it as text, and skips unknown keys. The getters return the
 * live collections.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonParserUtil;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocatorServiceInfo
{
  /**
   * The three lists and the properties map start empty rather than null, so a response without one
   * of these keys gives an empty collection. singleLineAddressField, serviceDescription and
   * spatialReference stay null when their key is absent.
   */
  private List<LocatorFieldInfo> addressFields = new ArrayList<LocatorFieldInfo>();
  private List<LocatorFieldInfo> candidateFields = new ArrayList<LocatorFieldInfo>();
  private List<LocatorFieldInfo> intersectionCandidateFields = new ArrayList<LocatorFieldInfo>();
  private LocatorFieldInfo singleLineAddressField = null;
  private String serviceDescription;
  private SpatialReference spatialReference;
  private Map<String, String> locatorProperties = new HashMap<String, String>();

  public String getServiceDescription()
  {
    return this.serviceDescription;
  }

  public List<LocatorFieldInfo> getAddressFields()
  {
    return this.addressFields;
  }

  public LocatorFieldInfo getSingleLineAddressField()
  {
    return this.singleLineAddressField;
  }

  public List<LocatorFieldInfo> getCandidateFields()
  {
    return this.candidateFields;
  }

  public List<LocatorFieldInfo> getIntersectionCandidateFields()
  {
    return this.intersectionCandidateFields;
  }

  public SpatialReference getSpatialReference()
  {
    return this.spatialReference;
  }

  public Map<String, String> getLocatorProperties()
  {
    return this.locatorProperties;
  }

  public static LocatorServiceInfo fromJson(JsonParser parser)
    throws Exception
  {
    if (!JsonParserUtil.isObjectStart(parser)) {
      throw new EsriServiceException("This response cannot be parsed.");
    }
    LocatorServiceInfo info = new LocatorServiceInfo();
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String currentName = parser.getCurrentName();
      // After this step the parser sits on the value. For the field lists that is START_ARRAY.
      // Each inner loop then advances to an element's START_OBJECT and hands it to
      // LocatorFieldInfo.fromJson, which consumes it through its END_OBJECT. An empty array ends
      // the loop at once and leaves the list empty.
      parser.nextToken();
      if ("addressFields".equals(currentName))
        while (parser.nextToken() != JsonToken.END_ARRAY)
          info.addressFields.add(LocatorFieldInfo.fromJson(parser));
      else if ("singleLineAddressField".equals(currentName))
        info.singleLineAddressField = LocatorFieldInfo.fromJson(parser);
      else if ("candidateFields".equals(currentName))
        while (parser.nextToken() != JsonToken.END_ARRAY)
          info.candidateFields.add(LocatorFieldInfo.fromJson(parser));
      else if ("intersectionCandidateFields".equals(currentName))
        while (parser.nextToken() != JsonToken.END_ARRAY)
          info.intersectionCandidateFields.add(LocatorFieldInfo.fromJson(parser));
      else if ("serviceDescription".equals(currentName))
        info.serviceDescription = parser.getText();
      else if ("spatialReference".equals(currentName))
        info.spatialReference = SpatialReference.fromJson(parser);
      else if ("locatorProperties".equals(currentName))
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          // Property values are read as text, and the loop exits at the properties object's
          // END_OBJECT.
          String propertyName = parser.getCurrentName();
          parser.nextToken();
          info.locatorProperties.put(propertyName, parser.getText());
        }
      else {
        // Any other key has its whole value skipped, which keeps the outer loop reading keys
        // rather than stray value tokens.
        parser.skipChildren();
      }
    }
    return info;
  }

  @Override
  public String toString()
  {
    return "GeocodeServiceInfo [addressFields=" + this.addressFields + ", candidateFields=" + this.candidateFields + ", intersectionCandidateFields=" + this.intersectionCandidateFields + ", locatorProperties=" + this.locatorProperties + ", serviceDescription=" + this.serviceDescription + ", spatialReference=" + this.spatialReference + "]";
  }
}

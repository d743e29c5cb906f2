/*
 * One geocode match: an address string, an integer score, a point location and a map of string
 * attributes, built by fromJson from one JSON candidate object. location and spatialReference are
 * inherited from LocatorResult. equals and hashCode both use address, attributes, location and
 * score, so two results that differ only in spatialReference are equal and share a hash.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.JsonParserUtil;
import com.esri.core.io.EsriServiceException;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocatorGeocodeResult extends LocatorResult
{
  /**
   * Package-private and created empty, so it is never null unless reassigned. fromJson adds to it,
   * and getAttributes returns this live map, so changes made by callers show up here and in
   * equals.
   */
  HashMap<String, String> attributes = new HashMap<String, String>();
  private String address;
  private int score;

  public String getAddress()
  {
    return this.address;
  }

  public int getScore()
  {
    return this.score;
  }

  public Map<String, String> getAttributes()
  {
    return this.attributes;
  }

  @Override
  public int hashCode()
  {
    // Standard 31-multiplier chain starting from 1. For example, a null address, an empty
    // attribute map, a null location and a score of 5 give 31, then 961, then 29791, then
    // 29791*31+5 = 923526.
    int i = 31 + (this.address == null ? 0 : this.address.hashCode());
    i = i * 31 + (this.attributes == null ? 0 : this.attributes.hashCode());
    i = i * 31 + (this.location != null ? this.location.hashCode() : 0);
    return i * 31 + this.score;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing exact classes rather than using instanceof means an instance of a subclass never
    // equals a plain LocatorGeocodeResult.
    if (getClass() != obj.getClass()) {
      return false;
    }
    LocatorGeocodeResult result = (LocatorGeocodeResult)obj;
    if (this.address == null)
    {
      if (result.address != null)
        return false;
    }
    else if (!this.address.equals(result.address)) return false;

    if (this.attributes == null)
    {
      if (result.attributes != null)
        return false;
    }
    else if (!this.attributes.equals(result.attributes)) return false;

    if (this.location == null)
    {
      if (result.location != null)
        return false;
    }
    else if (!this.location.equals(result.location)) return false;

    return this.score == result.score;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("GeocodeResult [address=");
    builder.append(this.address);
    builder.append(", location=[");
    if (this.location != null) builder.append(this.location.getX() + ", " + this.location.getY());
    builder.append("], score=");
    builder.append(this.score);
    builder.append(", attributes=");
    builder.append(this.attributes);
    builder.append(", spatialReference=");
    builder.append("[");
    if (this.spatialReference != null)
    {
      builder.append(this.spatialReference.getID());
      builder.append(",");
      builder.append(this.spatialReference.getText());
    }
    // The first bracket closes the spatial reference part and the second closes the whole result.
    return builder.append("]").append("]").toString();
  }

  static LocatorGeocodeResult fromJson(JsonParser parser)
    throws Exception
  {
    if (!JsonParserUtil.isObjectStart(parser)) {
      throw new EsriServiceException("This response cannot be parsed.");
    }
    LocatorGeocodeResult result = new LocatorGeocodeResult();
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String currentName = parser.getCurrentName();
      // Moves from the key to its value. For location this leaves the parser on the geometry
      // object's start, which jsonToGeometry reads from.
      parser.nextToken();
      if ("address".equals(currentName))
        result.address = parser.getText();
      else if ("location".equals(currentName))
        result.location = ((Point)GeometryEngine.jsonToGeometry(parser).getGeometry());
      else if ("score".equals(currentName))
        result.score = parser.getIntValue();
      else if ("attributes".equals(currentName))
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          // Every attribute value is stored through getText as a string. The inner loop stops at
          // the attributes object's END_OBJECT, and the outer loop then goes on with the next key.
          String attributeName = parser.getCurrentName();
          parser.nextToken();
          result.attributes.put(attributeName, parser.getText());
        }
      else {
        // A value under an unrecognised key is skipped whole, including any nested object or
        // array.
        parser.skipChildren();
      }
    }
    return result;
  }
}

/*
 * Result of a reverse geocode: the address as a map from field name to text, plus the location
 * inherited from LocatorResult. fromJson builds it from a response object with address and
 * location keys. equals and hashCode extend LocatorResult's versions with the address map.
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

public class LocatorReverseGeocodeResult extends LocatorResult
{
  /**
   * Created empty and returned live by getAddressFields, so callers and fromJson share the same
   * map.
   */
  HashMap<String, String> addressFields = new HashMap<String, String>();

  public Map<String, String> getAddressFields()
  {
    return this.addressFields;
  }

  static LocatorReverseGeocodeResult fromJson(JsonParser parser)
    throws Exception
  {
    LocatorReverseGeocodeResult result = new LocatorReverseGeocodeResult();
    // A closed parser yields an empty result
    if (parser.isClosed())
      return result;
    // Checked only after the closed-parser case, so an empty result is returned without this
    // check.
    if (!JsonParserUtil.isObjectStart(parser)) {
      throw new EsriServiceException("This response cannot be parsed.");
    }
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String currentName = parser.getCurrentName();
      parser.nextToken();
      if ("address".equals(currentName))
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          // Every address value is stored as text. The loop ends at the address object's
          // END_OBJECT, handing control back to the outer key loop.
          String fieldName = parser.getCurrentName();
          parser.nextToken();
          result.addressFields.put(fieldName, parser.getText());
        }
      else if ("location".equals(currentName))
        result.location = ((Point)GeometryEngine.jsonToGeometry(parser).getGeometry());
      else {
        // Values under other keys, nested ones included, are skipped so the outer loop stays
        // aligned on keys.
        parser.skipChildren();
      }
    }
    return result;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("LocatorReverseGeocodeResult [addressFields=");
    builder.append(this.addressFields);
    builder.append(", location=[");
    if (this.location != null) builder.append(this.location.getX() + ", " + this.location.getY());
    return builder.append("]]").toString();
  }

  @Override
  public int hashCode()
  {
    // Combines the parent's hash with the address map; for example, a parent hash of 2 and an
    // empty map give 31*2 + 0 = 62.
    int i = 31 * super.hashCode();
    return i + (this.addressFields == null ? 0 : this.addressFields.hashCode());
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    // The parent's comparison runs first, and the class and the address fields are only checked
    // once it passes.
    if (!super.equals(obj)) return false;
    if (getClass() != obj.getClass()) return false;
    LocatorReverseGeocodeResult result = (LocatorReverseGeocodeResult)obj;
    if (this.addressFields == null)
    {
      if (result.addressFields != null)
        return false;
    }
    else if (!this.addressFields.equals(result.addressFields)) return false;

    return true;
  }
}

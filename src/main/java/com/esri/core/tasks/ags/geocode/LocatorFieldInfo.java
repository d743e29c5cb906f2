/*
 * Description of one locator input or output field, which callers can only read. fromJson fills it
 * from a JSON object with name, alias, required and type keys. LocatorServiceInfo calls fromJson
 * once for each field entry it meets.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.internal.util.JsonParserUtil;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocatorFieldInfo
{
  private String name;
  private String alias;
  private boolean required;
  private String type;

  public String getName()
  {
    return this.name;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public boolean isRequired()
  {
    return this.required;
  }

  public String getType()
  {
    return this.type;
  }

  static LocatorFieldInfo fromJson(JsonParser parser)
    throws Exception
  {
    if (!JsonParserUtil.isObjectStart(parser)) {
      throw new EsriServiceException("This response cannot be parsed.");
    }
    LocatorFieldInfo info = new LocatorFieldInfo();
    // Each pass reads a key, advances to its value and stores it. The loop ends at this object's
    // END_OBJECT, so the caller's parser is left just past this field.
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String currentName = parser.getCurrentName();
      parser.nextToken();
      if ("name".equals(currentName)) {
        info.name = parser.getText();
      }
      else if ("alias".equals(currentName)) {
        info.alias = parser.getText();
      }
      else if ("required".equals(currentName)) {
        info.required = parser.getBooleanValue();
      }
      else if ("type".equals(currentName)) {
        info.type = parser.getText();
      }
      else {
        // An unknown key's value is skipped whole, nested objects and arrays included, so the
        // key/value pairing of the loop stays in step. Keys that are missing leave the fields null
        // and required false.
        parser.skipChildren();
      }
    }
    return info;
  }

  @Override
  public String toString()
  {
    return "LocatorFieldInfo [alias=" + this.alias + ", name=" + this.name + ", required=" + this.required + ", type=" + this.type + "]";
  }
}

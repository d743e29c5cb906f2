/*
 * Client for a geocode service at one fixed URL. getInfo fetches and parses the service
 * description. geocode and reverseGeocode pack their arguments into a request object and run a
 * task against the same URL and credentials. The shorter overloads delegate with null spatial
 * references. Each call makes its request and returns the parsed result, passing any exception on
 * to the caller.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.http.HttpRequestHandler;
import com.esri.core.internal.io.http.RequestProperties;
import com.esri.core.io.UserCredentials;

import java.util.List;
import java.util.Map;

public class Locator
{
  private String url;
  /**
   * Stays null when the URL-only constructor is used, and null is then handed to every request as
   * it is.
   */
  private UserCredentials credentials = null;

  public Locator(String url)
  {
    this.url = url;
  }

  public Locator(String url, UserCredentials credentials)
  {
    this.url = url;
    // Stores what getCopy() returns rather than the caller's object, and a null argument stays
    // null.
    this.credentials = (credentials != null ? credentials.getCopy() : null);
  }

  public String getUrl()
  {
    return this.url;
  }

  public LocatorServiceInfo getInfo()
    throws Exception
  {
    // The parser over the JSON response goes straight to LocatorServiceInfo.fromJson, which throws
    // EsriServiceException when isObjectStart rejects it.
    return LocatorServiceInfo.fromJson(HttpRequestHandler.requestJson(this.url, null, RequestProperties.create(this.url, this.credentials)));
  }

  public List<LocatorGeocodeResult> geocode(Map<String, String> addressFields, List<String> outFields)
    throws Exception
  {
    return geocode(addressFields, outFields, null);
  }

  public List<LocatorGeocodeResult> geocode(Map<String, String> addressFields, List<String> outFields, SpatialReference outSR)
    throws Exception
  {
    return new GeocodeTask(buildGeocodeRequest(addressFields, outFields, outSR), this.url, this.credentials).execute();
  }

  public LocatorReverseGeocodeResult reverseGeocode(Point point, double distance)
    throws Exception
  {
    return reverseGeocode(point, distance, null, null);
  }

  public LocatorReverseGeocodeResult reverseGeocode(Point point, double distance, SpatialReference inSR, SpatialReference outSR)
    throws Exception
  {
    return new ReverseGeocodeTask(buildReverseRequest(point, distance, inSR, outSR), this.url, this.credentials).execute();
  }

  private static ReverseGeocodeRequest buildReverseRequest(Point point, double distance, SpatialReference inSR, SpatialReference outSR)
  {
    ReverseGeocodeRequest request = new ReverseGeocodeRequest();
    request.location = point;
    request.distance = distance;
    request.locationSpatialReference = inSR;
    request.outSpatialReference = outSR;
    return request;
  }

  private static GeocodeRequest buildGeocodeRequest(Map<String, String> addressFields, List<String> outFields, SpatialReference outSR)
  {
    GeocodeRequest request = new GeocodeRequest();
    // The caller's map is referenced here as the request's extra parameters, not rebuilt, so it
    // carries the address values as given.
    request.extraParams = addressFields;
    request.outFields = outFields;
    request.outSpatialReference = outSR;
    return request;
  }
}

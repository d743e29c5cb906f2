/*
 * Builds a snapshot of an image service's metadata from one JSON object. The static fromJson reads
 * the object key by key with a Jackson streaming parser and writes the package-private fields
 * directly, and the public getters expose only part of what was read. Instances come only from
 * fromJson, because the constructor is private, and the service URL comes from the caller rather
 * than from the JSON.
 */
package com.esri.core.internal.metadata;

import com.esri.core.geometry.MapGeometry;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Field;
import com.esri.core.map.ImageServiceParameters;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * ImageServiceInfo stores dynamic raster service metadata.
 */
public final class ImageServiceInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Set from the fromJson argument, never from a JSON key.
	 */
	String serviceUrl;

	String serviceDescription;

	String name;

	String description;

	String copyrightText;

	MapGeometry extent;

	int bandCount;

	ImageServiceParameters.PIXEL_TYPE pixelType;

	/**
	 * The pixel size fields start as NaN, so a key missing from the JSON can be told apart from a
	 * real 0.0; bandCount has no such marker and reads 0 when missing.
	 */
	double pixelSizeX = Double.NaN;

	double pixelSizeY = Double.NaN;

	double minPixelSize = Double.NaN;

	double maxPixelSize = Double.NaN;

	double[] minValues;

	double[] maxValues;

	double[] meanValues;

	double[] stdvValues;

	Field[] fields;

	/**
	 * Set by the objectIdField key and also by any OID-typed entry inside fields, so whichever of
	 * the two the parser meets last wins.
	 */
	String objectIdField;

	double spareValue;

	String serviceDataType;

	private ImageServiceInfo(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	private String getServiceDescription() {
		return serviceDescription;
	}

	/**
	 * Gets the name of this image service.
	 * @return the name
	 */
	public final String getName() {
	  return name;
	}

	private String getDescription() {
		return description;
	}

	/**
	 * Gets the extent of this image service.
	 * @return the extent
	 */
	public final MapGeometry getExtent() {
		return extent;
	}

	/**
	 * @return the pixelSizeX
	 */
	public final double getPixelSizeX() {
		return pixelSizeX;
	}

	/**
	 * @return the pixelSizeY
	 */
	public final double getPixelSizeY() {
		return pixelSizeY;
	}

	/**
	 * Gets the number of bands in the image.
	 * @return the bandCount
	 */
	public final int getBandCount() {
		return bandCount;
	}

	/**
	 * Gets the pixel type.
	 * @return the pixel type
	 */
	public final ImageServiceParameters.PIXEL_TYPE getPixelType() {
		return pixelType;
	}

	/**
	 * Gets the minimum pixel size.
	 * @return the minimum pixel size
	 */
	private double getMinPixelSize() {
		return minPixelSize;
	}

	/**
	 * Gets the maximum pixel size.
	 * @return the maximum pixel size
	 */
	private double getMaxPixelSize() {
		return maxPixelSize;
	}

	/**
	 * Gets the copyright text of this service.
	 * @return the copyright text
	 */
	public final String getCopyrightText()
	{
		return copyrightText;
	}

	private String getServiceDataType() {
		return serviceDataType;
	}

	private double[] getMinValues() {
		return minValues;
	}

	private double[] getMaxValues() {
		return maxValues;
	}

	private double[] getMeanValues() {
		return meanValues;
	}

	private double[] getStdvValues() {
		return stdvValues;
	}

	private String getObjectIdField() {
		return objectIdField;
	}

	private Field[] getFields() {
		return fields;
	}

	private String getServiceUrl() {
	  return serviceUrl;
	}

	/**
	 * Returns null when JsonUtil.isObjectStart rejects the parser's current position. Otherwise it
	 * returns with the parser resting on the object's END_OBJECT, so a caller walking a larger
	 * document can advance past it.
	 */
	public static ImageServiceInfo fromJson(JsonParser jsonParser, String serviceUrl)
		throws Exception
	{
		ImageServiceInfo imageServiceInfo = null;

		if (!JsonUtil.isObjectStart(jsonParser))
			return imageServiceInfo;

		imageServiceInfo = new ImageServiceInfo(serviceUrl);

		while (jsonParser.nextToken() != JsonToken.END_OBJECT)
		{
			// Each pass starts on a FIELD_NAME token; reading the name and then advancing puts the
			// parser on that key's value, which every branch below reads.
			String name = jsonParser.getCurrentName();
			jsonParser.nextToken();

			if ("serviceDescription".equals(name))
			{
				imageServiceInfo.serviceDescription = jsonParser.getText();
			}
			else if ("name".equals(name))
			{
				imageServiceInfo.name = jsonParser.getText();
			}
			else if ("description".equals(name))
			{
				imageServiceInfo.description = jsonParser.getText();
			}
			else if ("copyrightText".equals(name))
			{
				imageServiceInfo.copyrightText = jsonParser.getText();
			}
			else if ("extent".equals(name))
			{
				imageServiceInfo.extent = JsonUtil.parseMapGeometry(jsonParser);
			}
			else if ("pixelSizeX".equals(name))
			{
				imageServiceInfo.pixelSizeX = jsonParser.getDoubleValue();
			}
			else if ("pixelSizeY".equals(name))
			{
				imageServiceInfo.pixelSizeY = jsonParser.getDoubleValue();
			}
			else if ("bandCount".equals(name))
			{
				imageServiceInfo.bandCount = jsonParser.getIntValue();
			}
			else if ("pixelType".equals(name))
			{
				// valueOf needs the text to match an enum constant name exactly, so an unknown or
				// differently cased pixel type throws IllegalArgumentException and aborts the
				// whole parse.
				imageServiceInfo.pixelType = ImageServiceParameters.PIXEL_TYPE.valueOf(jsonParser.getText());
			}
			else if ("minPixelSize".equals(name))
			{
				imageServiceInfo.minPixelSize = jsonParser.getDoubleValue();
			}
			else if ("maxPixelSize".equals(name))
			{
				imageServiceInfo.maxPixelSize = jsonParser.getDoubleValue();
			}
			else if ("serviceDataType".equals(name))
			{
				imageServiceInfo.serviceDataType = jsonParser.getText();
			}
			else if ("objectIdField".equals(name))
			{
				imageServiceInfo.objectIdField = jsonParser.getText();
			}
			else if ("fields".equals(name))
			{
				ArrayList<Field> fields = new ArrayList<Field>();

				// A value that is not an array leaves the list empty, so fields becomes a
				// zero-length array rather than null.
				JsonToken typeToken = jsonParser.getCurrentToken();
				if (typeToken == JsonToken.START_ARRAY)
				{
					// Each element is passed to Field.fromJson with the parser on its first token;
					// the loop stops when the next token is END_ARRAY.
					while (jsonParser.nextToken() != JsonToken.END_ARRAY)
					{
						Field field = Field.fromJson(jsonParser);
						// If several entries have the OID type, the last one in the array sets
						// objectIdField.
						if (Field.esriFieldTypeOID == field.getFieldType())
							imageServiceInfo.objectIdField = field.getName();

						fields.add(field);
					}
				}

				imageServiceInfo.fields = fields.toArray(new Field[fields.size()]);
			}
			else if ("minValues".equals(name))
			{
				imageServiceInfo.minValues = JsonUtil.parseDoubleArray(jsonParser);
			}
			else if ("maxValues".equals(name))
			{
				imageServiceInfo.maxValues = JsonUtil.parseDoubleArray(jsonParser);
			}
			else if ("meanValues".equals(name))
			{
				imageServiceInfo.meanValues = JsonUtil.parseDoubleArray(jsonParser);
			}
			else if ("stdvValues".equals(name))
			{
				imageServiceInfo.stdvValues = JsonUtil.parseDoubleArray(jsonParser);
			}
			else
			{
				// Skip other tokens
				jsonParser.skipChildren();
			}
		}

		// Keys that never appeared keep their defaults: null references, NaN pixel sizes and a
		// band count of 0.
		return imageServiceInfo;
	}
}

/*
 * Represents one level entry (level number, resolution and scale) parsed from a JSON object, with
 * value-based equality over all three fields. fromJson fills the fields directly in one streaming
 * pass.
 */
package com.esri.core.internal.metadata;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Level Of Detail class.
 */
public final class LevelOfDetail implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	int	level;

	double resolution;

	double scale;

	/**
	 * @return the level
	 */
	private int getLevel() {
		return level;
	}

	/**
	 * @return the resolution
	 */
	public final double getResolution() {
		return resolution;
	}

	/**
	 * @return the scale
	 */
	public final double getScale() {
		return scale;
	}

	private void setLevel(int level) {
		this.level = level;
	}

	private void setResolution(double resolution) {
		this.resolution = resolution;
	}

	private void setScale(double scale) {
		this.scale = scale;
	}

	public static LevelOfDetail fromJson(JsonParser jsonParser)
		throws Exception
	{
		LevelOfDetail lod = null;

		JsonToken token = jsonParser.getCurrentToken();
		// The caller must already have the parser on START_OBJECT; otherwise null is returned and
		// nothing is read.
		if (token != JsonToken.START_OBJECT)
			return lod;

		lod = new LevelOfDetail();

		while ((token = jsonParser.nextToken()) != JsonToken.END_OBJECT)
		{
			String name = jsonParser.getCurrentName();
			// Moves from the key to its value; after a scalar read or skipChildren, the loop's
			// nextToken lands on the next key or on END_OBJECT.
			jsonParser.nextToken();

			if ("level".equals(name))
			{
				lod.level = jsonParser.getIntValue();
			}
			else if ("resolution".equals(name))
			{
				lod.resolution = jsonParser.getDoubleValue();
			}
			else if ("scale".equals(name))
			{
				lod.scale = jsonParser.getDoubleValue();
			}
			else
			{
				// Skip other tokens
				jsonParser.skipChildren();
			}
		}

		return lod;
	}

	@Override
	public final String toString()
	{
		return "LOD [level=" + level + ", resolution=" + resolution + ", scale=" + scale + "]";
	}

	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For an all-zero instance: 31*1+0 = 31 for level, then 31*31+0 = 961 for resolution, then
		// 961*31+0 = 29791 for scale, since doubleToLongBits(0.0) is 0.
		result = prime * result + level;

		long temp;
		temp = Double.doubleToLongBits(resolution);
		result = prime * result + (int) (temp ^ (temp >>> 32));

		temp = Double.doubleToLongBits(scale);
		result = prime * result + (int) (temp ^ (temp >>> 32));

		return result;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		LevelOfDetail other = (LevelOfDetail) obj;
		if (level != other.level)
			return false;

		// The bitwise comparison keeps equals consistent with hashCode: two NaN resolutions are
		// equal, while 0.0 and -0.0 are not.
		if (Double.doubleToLongBits(resolution) != Double.doubleToLongBits(other.resolution))
			return false;

		if (Double.doubleToLongBits(scale) != Double.doubleToLongBits(other.scale))
			return false;

		return true;
	}
}

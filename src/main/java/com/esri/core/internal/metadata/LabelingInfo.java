/*
 * Holds one labeling rule read from JSON: placement, expression, coded-value flag, symbol and
 * scale range. fromJson fills the fields in a single streaming pass, and equals and hashCode both
 * cover the same six fields, so equal instances always hash alike.
 */
package com.esri.core.internal.metadata;

import com.esri.core.internal.util.JsonUtil;
import com.esri.core.symbol.Symbol;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class LabelingInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	LabelPlacement labelPlacement;

	String labelExpression;

	boolean useCodedValues;

	Symbol symbol;

	double minScale;

	double maxScale;

	public static LabelingInfo fromJson(JsonParser jsonParser)
		throws Exception
	{
		LabelingInfo labelingInfo = null;

		// This checks the current token directly, so the caller must already have advanced onto
		// START_OBJECT; any other token returns null and nothing is read.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			return labelingInfo;

		labelingInfo = new LabelingInfo();

		while (jsonParser.nextToken() != JsonToken.END_OBJECT)
		{
			String name = jsonParser.getCurrentName();
			jsonParser.nextToken();

			if ("labelPlacement".equals(name))
			{
				labelingInfo.labelPlacement = new LabelPlacement(jsonParser.getText());
			}
			else if ("labelExpression".equals(name))
			{
				labelingInfo.labelExpression = jsonParser.getText();
			}
			else if ("useCodedValues".equals(name))
			{
				// parseBoolean gives true only for the text true, in any letter case; any other
				// text gives false.
				labelingInfo.useCodedValues = Boolean.parseBoolean(jsonParser.getText());
			}
			else if ("symbol".equals(name))
			{
				labelingInfo.symbol = JsonUtil.parseSymbol(jsonParser);
			}
			else if ("minScale".equals(name))
			{
				// Parsing the text instead of calling getDoubleValue also accepts numbers sent as
				// JSON strings, but non-numeric text throws NumberFormatException.
				labelingInfo.minScale = Double.parseDouble(jsonParser.getText());
			}
			else if ("maxScale".equals(name))
			{
				labelingInfo.maxScale = Double.parseDouble(jsonParser.getText());
			}
			else
			{
				// Skip other tokens
				jsonParser.skipChildren();
			}
		}

		return labelingInfo;
	}

	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((labelExpression == null) ? 0 : labelExpression.hashCode());
		result = prime * result + ((labelPlacement == null) ? 0 : labelPlacement.hashCode());

		long temp;
		// doubleToLongBits plus an XOR of the high and low 32 bits folds each scale into an int,
		// the same way Double.hashCode does, and keeps hashing consistent with the bitwise test in
		// equals.
		temp = Double.doubleToLongBits(maxScale);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(minScale);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((symbol == null) ? 0 : symbol.hashCode());
		result = prime * result + (useCodedValues ? 1231 : 1237);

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

		LabelingInfo other = (LabelingInfo) obj;
		if (labelExpression == null)
		{
			if (other.labelExpression != null)
				return false;
		}
		else if (!labelExpression.equals(other.labelExpression))
			return false;

		if (labelPlacement == null)
		{
			if (other.labelPlacement != null)
				return false;
		}
		else if (!labelPlacement.equals(other.labelPlacement))
			return false;

		// Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, unlike the ==
		// operator.
		if (Double.doubleToLongBits(maxScale) != Double.doubleToLongBits(other.maxScale))
			return false;

		if (Double.doubleToLongBits(minScale) != Double.doubleToLongBits(other.minScale))
			return false;

		if (symbol == null)
		{
			if (other.symbol != null)
				return false;
		}
		else if (!symbol.equals(other.symbol))
			return false;

		if (useCodedValues != other.useCodedValues)
			return false;

		return true;
	}
}

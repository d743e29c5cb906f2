/*
 * Reads a map layer's drawing settings from a JSON object: a renderer, a transparency number and a
 * list of labeling rules. fromJson walks the object's keys, hands the renderer to JsonUtil and
 * hands each labeling entry to LabelingInfo.fromJson.
 */
package com.esri.core.internal.metadata;

import com.esri.core.internal.util.JsonUtil;
import com.esri.core.renderer.Renderer;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * MapLayerInfo stores map layer information, such as renderer, transparency and labeling info.
 */
public final class MapLayerInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	Renderer<?> renderer;

	int transparency;

	LabelingInfo[] labelingInfos;

	/**
	 * @return the renderer
	 */
	public final Renderer<?> getRenderer()
	{
		return renderer;
	}

	/**
	 * @param renderer the renderer to set
	 */
	public final void setRenderer(Renderer<?> renderer)
	{
		this.renderer = renderer;
	}

	private int getTransparency()
	{
		return transparency;
	}

	private void setTransparency(int transparency)
	{
		this.transparency = transparency;
	}

	private LabelingInfo[] getLabelingInfos()
	{
		return labelingInfos;
	}

	private void setLabelingInfos(LabelingInfo[] labelingInfos)
	{
		this.labelingInfos = labelingInfos;
	}

	public static MapLayerInfo fromJson(JsonParser jsonParser)
		throws Exception
	{
		MapLayerInfo layerInfo = null;

		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT)
			return layerInfo;

		layerInfo = new MapLayerInfo();

		JsonToken token;
		while ((token = jsonParser.nextToken()) != JsonToken.END_OBJECT)
		{
			String name = jsonParser.getCurrentName();
			jsonParser.nextToken();

			if ("renderer".equals(name))
			{
				layerInfo.renderer = JsonUtil.parseRenderer(jsonParser);
			}
			else if ("transparency".equals(name))
			{
				// Parses the token's text, so a value sent as a string also works, while a
				// fractional or non-numeric value throws NumberFormatException.
				layerInfo.transparency = Integer.parseInt(jsonParser.getText());
			}
			else if ("labelingInfo".equals(name))
			{
				ArrayList<LabelingInfo> labelingInfos = new ArrayList<LabelingInfo>();

				token = jsonParser.getCurrentToken();
				// A value that is not an array leaves labelingInfos as an empty array rather than
				// null.
				if (token == JsonToken.START_ARRAY)
				{
					while ((token = jsonParser.nextToken()) != JsonToken.END_ARRAY)
					{
						// The parser is on the element's first token here, which
						// LabelingInfo.fromJson needs to be START_OBJECT; a scalar element such as
						// null makes it return null, and that null is stored as an entry.
						LabelingInfo labelingInfo = LabelingInfo.fromJson(jsonParser);
						labelingInfos.add(labelingInfo);
					}
				}

				layerInfo.labelingInfos = labelingInfos.toArray(new LabelingInfo[0]);
			}
			else
			{
				// Skip other tokens
				jsonParser.skipChildren();
			}
		}

		return layerInfo;
	}
}

// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.symbol.PictureMarkerSymbol (not available here).
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import org.codehaus.jackson.JsonNode;

/**
 * A marker drawn from a picture: a Drawable (sized by its intrinsic size), or the url and
 * base64 imageData of Esri JSON.
 */
public class PictureMarkerSymbol extends MarkerSymbol {
    private static final long serialVersionUID = 1L;

    private transient Drawable drawable;
    private String url;
    private byte[] imageData;

    public PictureMarkerSymbol(Drawable drawable) {
        this.drawable = drawable;
        this.width = drawable.getIntrinsicWidth();
        this.height = drawable.getIntrinsicHeight();
    }

    /** From {"type":"esriPMS","url","imageData","width","height","angle"}. */
    public PictureMarkerSymbol(JsonNode node) {
        this.url = node.path("url").getTextValue();
        String data = node.path("imageData").getTextValue();
        this.imageData = data == null ? null : Base64.getMimeDecoder().decode(data);
        this.width = number(node, "width");
        this.height = number(node, "height");
        this.angle = number(node, "angle");
    }

    public String getUrl() {
        return url;
    }

    /** The decoded imageData of the JSON; null when it had none. */
    public byte[] getImageData() {
        return imageData;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PictureMarkerSymbol)) {
            return false;
        }
        PictureMarkerSymbol o = (PictureMarkerSymbol) obj;
        return drawable == o.drawable && Objects.equals(url, o.url) && Arrays.equals(imageData, o.imageData)
                && Float.compare(width, o.width) == 0 && Float.compare(height, o.height) == 0
                && Float.compare(angle, o.angle) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, Arrays.hashCode(imageData), width, height, angle);
    }
}

/*
 * Holds every identify option with defaults and turns them into the string map sent to the
 * identify endpoint. validate must pass before generateRequestParams runs, because the latter
 * reads the geometry without a null check; IdentifyRequest calls validate in its constructor.
 * Spatial values are serialized as geometry JSON through GeometryEngine and layer definitions as a
 * JSON object, and failures while serializing are printed and the affected parameter is left out.
 * The getters return the stored array and map themselves, so outside edits change the next
 * request.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.io.EsriServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

final class IdentifyParamsData extends TaskParameters {
    /**
     * Values for layerMode, mapped to "all", "visible" and "top" in the request;
     * IdentifyParameters uses the same numbers.
     */
    public static final int LAYER_MODE_ALL = 0;
    public static final int LAYER_MODE_VISIBLE = 1;
    public static final int LAYER_MODE_TOP = 2;

    private static final long serialVersionUID = 1L;

    private static final String GEOMETRY_TYPE_PARAM = "geometryType";
    private static final String GEOMETRY_PARAM = "geometry";
    private static final String MAP_EXTENT_PARAM = "mapExtent";
    private static final String TOLERANCE_PARAM = "tolerance";
    private static final String SR_PARAM = "sr";
    private static final String RETURN_GEOMETRY_PARAM = "returnGeometry";
    private static final String LAYER_DEFS_PARAM = "layerDefs";

    /**
     * Sent as the f parameter, so the service is asked for a JSON reply.
     */
    String format = "json";
    Geometry geometry;
    Envelope mapExtent;
    /**
     * Defaults: all layers, map size and DPI 0, which validate rejects, tolerance 5, geometry
     * returned, no offset, and an empty layerDefs map.
     */
    int layerMode = LAYER_MODE_ALL;
    int[] layers;
    int mapWidth = 0;
    int mapHeight = 0;
    int dpi = 0;
    boolean returnGeometry = true;
    SpatialReference spatialReference;
    int tolerance = 5;
    double maxAllowableOffset = 0;
    /**
     * Not final: setLayerDefs can replace it with null, which generateRequestParams treats like an
     * empty map.
     */
    HashMap<String, String> layerDefs = new HashMap<String, String>();

    public IdentifyParamsData() {
        super();
    }

    private IdentifyParamsData(Geometry geometry, Envelope extent, SpatialReference spatialRef, int[] layers,
            int mapWidth, int mapHeight, int dpi) {
        this.geometry = geometry;
        this.mapExtent = extent;
        this.layers = layers;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.dpi = dpi;
        this.spatialReference = spatialRef;

    }

    /**
     * @return the geometry
     */
    public final Geometry getGeometry() {
        return geometry;
    }

    /**
     * @return the extent
     */
    public final Envelope getMapExtent() {
        return mapExtent;
    }

    /**
     * @return the layers
     */
    public final int[] getLayers() {
        return layers;
    }

    /**
     * @return the mapWidth
     */
    public final int getMapWidth() {
        return mapWidth;
    }

    /**
     * @return the mapHeight
     */
    public final int getMapHeight() {
        return mapHeight;
    }

    /**
     * @return the dpi
     */
    public final int getDPI() {
        return dpi;
    }

    /**
     * @return the layerMode
     */
    public final int getLayerMode() {
        return layerMode;
    }

    /**
     * @return the tolerance
     */
    public final int getTolerance() {
        return tolerance;
    }

    /**
     * @return the returnGeometry
     */
    public final boolean getReturnGeometry() {
        return returnGeometry;
    }

    /**
     * @return the layerDefs
     */
    public final HashMap<String, String> getLayerDefs() {
        return layerDefs;
    }

    /**
     * @param layerDefs
     *            the layerDefs to set
     */
    public final void setLayerDefs(HashMap<String, String> layerDefs) {
        this.layerDefs = layerDefs;
    }

    /**
     * @param returnGeometry
     *            the returnGeometry to set
     */
    public final void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    /**
     * @param layerMode
     *            the layerMode to set
     */
    public final void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    /**
     * @param tolerance
     *            the tolerance to set
     */
    public final void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * @param geometry
     *            the geometry to set
     */
    public final void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * @param extent
     *            the extent to set
     */
    public final void setMapExtent(Envelope extent) {
        this.mapExtent = extent;
    }

    /**
     * @param layers
     *            the layers to set
     */
    public final void setLayers(int[] layers) {
        this.layers = layers;
    }

    /**
     * @param mapWidth
     *            the mapWidth to set
     */
    public final void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    /**
     * @param mapHeight
     *            the mapHeight to set
     */
    public final void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    /**
     * @param dpi
     *            the dpi to set
     */
    public final void setDPI(int dpi) {
        this.dpi = dpi;
    }

    @Override
    public final boolean validate() {
        // Only presence and size are checked; layerMode, tolerance and layer IDs are sent as
        // given.
        if (geometry == null) {
            throw new EsriServiceException("A geometry must be provided to the identify task.");
        }

        if (mapExtent == null) {
            throw new EsriServiceException("An extent must be provided to the identify task.");
        }

        // All three must be positive; a 0 or negative value in any of them fails here, before any
        // request is built.
        if (mapHeight <= 0 || mapWidth <= 0 || dpi <= 0) {
            throw new EsriServiceException("Height, width and Dot-per-inch (DPI) values must be greater than 0.");
        }

        return true;
    }

    /**
     * @return the spatialRef
     */
    public final SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * Gets the maximum allowable offset. This option can be used to specify the
     * <code>maxAllowableOffset</code> to be used for generalizing
     * geometries returned by the identify operation.
     * 
     * @return the maximum allowable offset.
     */
    public final double getMaxAllowableOffset() {
        return maxAllowableOffset;
    }

    /**
     * Set the maximum allowable offset. This option can be used to specify the
     * <code>maxAllowableOffset</code> to be used for generalizing
     * geometries returned by the identify operation.
     * 
     * @param maxAllowableOffset
     *            The maximum allowable offset.
     */
    public final void setMaxAllowableOffset(double maxAllowableOffset) {
        this.maxAllowableOffset = maxAllowableOffset;
    }

    /**
     * @param spatialRef
     *            the spatialRef to set
     */
    public final void setSpatialReference(SpatialReference spatialRef) {
        this.spatialReference = spatialRef;
    }

    @Override
    public final Map<String, String> generateRequestParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("f", format);

        // Starts as "all" so a layerMode outside the three constants falls back to all layers.
        String lyParam = "all";
        switch (layerMode) {
            case LAYER_MODE_ALL:
                lyParam = "all";
                break;
            case LAYER_MODE_VISIBLE:
                lyParam = "visible";
                break;
            case LAYER_MODE_TOP:
                lyParam = "top";
                break;
        }
        if (layers != null && layers.length > 0) {
            // Turns the IDs into a comma list without spaces: {1, 3} prints as "[1, 3]", becomes
            // "[1,3]", loses its brackets as "1,3", and with top mode is sent as "top:1,3".
            String str = Arrays.toString(layers).replaceAll(" ", "");
            params.put("layers", String.format("%1$s:%2$s", lyParam, str.substring(1, str.length() - 1)));
        } else {
            // With no IDs only the mode is sent, e.g. "visible".
            params.put("layers", lyParam);
        }

        // geometry must be non-null here; validate guarantees that when it ran first.
        params.put(GEOMETRY_TYPE_PARAM, JsonUtils.getGeometryTypeName(geometry.getType()));

        try {
            // Both geometry and extent are written with the same spatial reference, or with
            // SpatialReference.create(-1) when none is set, so they share one reference in the
            // request.
            params.put(GEOMETRY_PARAM, GeometryEngine.geometryToJson(
                    spatialReference != null ? spatialReference : SpatialReference.create(-1), geometry));
            params.put(MAP_EXTENT_PARAM, GeometryEngine.geometryToJson(
                    spatialReference != null ? spatialReference : SpatialReference.create(-1), mapExtent));
        } catch (Exception e) {
            // On failure the stack trace is printed and the request goes on; if the geometry
            // failed, neither it nor the extent is added.
            e.printStackTrace();
        }

        // The sr parameter is sent only when a spatial reference was set, using its numeric ID.
        if (spatialReference != null) {
            params.put(SR_PARAM, Integer.toString(spatialReference.getID()));
        }

        params.put(TOLERANCE_PARAM, Integer.toString(tolerance));
        // Sent as width,height,dpi, e.g. 800, 600 and 96 give "800,600,96".
        params.put("imageDisplay", String.format("%1$d,%2$d,%3$d", this.mapWidth, this.mapHeight, this.dpi));
        if (layerDefs != null && layerDefs.size() > 0) {
            // Serializes the map as one JSON object keyed by layer ID, e.g. {"0":"POP > 1000"};
            // the HashMap's iteration order decides the order of keys.
            StringWriter strWriter = new StringWriter();
            try {
                JsonGenerator writer = JsonUtils.createJsonGenerator(strWriter);
                writer.writeStartObject();
                for (String key : layerDefs.keySet()) {
                    writer.writeStringField(key, layerDefs.get(key));
                }
                writer.writeEndObject();
                // Closing the generator flushes its output into the StringWriter, so the text is
                // read only after close.
                writer.close();
                params.put(LAYER_DEFS_PARAM, strWriter.toString());
            } catch (JsonGenerationException e) {
                // A generation or I/O failure is printed and layerDefs is left out, while the rest
                // of the parameters are still returned.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        params.put(RETURN_GEOMETRY_PARAM, Boolean.toString(returnGeometry));

        // Zero, the default, and negatives leave maxAllowableOffset out of the request.
        if (maxAllowableOffset > 0) {
            params.put("maxAllowableOffset", Double.toString(maxAllowableOffset));
        }

        return params;
    }

}

/*
 * Public holder for identify options that stores nothing itself: every getter and setter reads or
 * writes the same IdentifyParamsData instance, which IdentifyTask later passes on to build the
 * request. Nothing is checked when a value is set; required values and positive sizes are checked
 * only when a task runs. Equality and hashing delegate to that inner object, so two instances
 * compare by whatever IdentifyParamsData defines.
 */
package com.esri.core.tasks.ags.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the parameter object for an Identify task. See {@link com.esri.core.tasks.ags.identify.IdentifyTask} for more details
 * 
 */
public class IdentifyParameters {
    /**
     * These values match LAYER_MODE_ALL, LAYER_MODE_VISIBLE and LAYER_MODE_TOP in
     * IdentifyParamsData, which lets setLayerMode pass them through unchanged; they become "all",
     * "visible" and "top" in the request.
     */
    public static final int ALL_LAYERS = 0;
    public static final int VISIBLE_LAYERS = 1;
    public static final int TOP_MOST_LAYER = 2;

    /**
     * Created with each instance and never replaced here, so it starts with the IdentifyParamsData
     * defaults: all layers, tolerance 5, returnGeometry true and an empty layerDefs map.
     */
    IdentifyParamsData params = new IdentifyParamsData();

    /**
     * Default constructor.
     * 
     */
    public IdentifyParameters() {
    }

    /**
     * Creates a new instance of the Identify parameters object based on the passed-in parameters.
     * 
     * @param geometry
     *            the geometry to identify on.
     * @param extent
     *            the map extent
     * @param spatialRef
     *            the spatial reference to use for the geometry
     * @param layers
     *            the Ids of the layers to query. Leave this value to null to query all layers. Note, the
     *            <code>layerMode</code> and <code>layerDefs</code> parameters can also be used to define the layers
     *            that participate in the identification.
     * @param mapWidth
     *            the width of the map image
     * @param mapHeight
     *            the height of the map image
     * @param dpi
     *            the dot-per-inch value for the map image
     * @param returnGeom
     *            if the results returned should include the geometries. Defaults to true.
     */
    public IdentifyParameters(Geometry geometry, Envelope extent, SpatialReference spatialRef, int[] layers,
            int mapWidth, int mapHeight, int dpi, boolean returnGeom) {
        // The params field initializer has already run by now, so the assignments below overwrite
        // defaults on a fresh object; tolerance, layer mode, offset and layer definitions keep
        // their defaults.
        this();
        params.geometry = geometry;
        params.mapExtent = extent;
        params.layers = layers;
        params.mapWidth = mapWidth;
        params.mapHeight = mapHeight;
        params.dpi = dpi;
        params.spatialReference = spatialRef;
        params.returnGeometry = returnGeom;
    }

    /**
     * Package-level access to the shared data object; changes made through it are seen by this
     * instance's getters.
     */
    final IdentifyParamsData getParams() {
        return params;
    }

    /**
     * Shall the results returned in the Identify result set include the geometries?
     * 
     * @return if the results will include the geometries.
     */
    public boolean getReturnGeometry() {
        return params.returnGeometry;
    }

    /**
     * Set if the results returned in the result set shall include the geometries.
     * 
     * @param returnGeometry
     *            true to include the geometries; false otherwise.
     */
    public void setReturnGeometry(boolean returnGeometry) {
        params.returnGeometry = returnGeometry;
    }

    /**
     * Gets the maximum allowable offset. This option can be used to specify the
     * <code>maxAllowableOffset</code> to be used for generalizing
     * geometries returned by the identify operation.
     * 
     * @return the maximum allowable offset.
     */
    public double getMaxAllowableOffset() {
        return params.maxAllowableOffset;
    }

    /**
     * Sets the maximum allowable offset. This option can be used to specify the
     * <code>maxAllowableOffset</code> to be used for generalizing
     * geometries returned by the identify operation.
     * 
     * @param maxAllowableOffset
     *            The maximum allowable offset.
     */
    public void setMaxAllowableOffset(double maxAllowableOffset) {
        // Only values above 0 are sent to the server; 0, the default, and negatives leave the
        // parameter out.
        params.maxAllowableOffset = maxAllowableOffset;
    }

    /**
     * Gets the layer definition expressions used in the identify task. This allows for calling the identify task based
     * on the value of an attribute. For example, to identify only parcels with an owner name of Smith, the layerDef
     * could to be set to a map containing ownername="Smith" applied to the layer ID of parcels layer.
     * 
     * @return the map containing layer definition expressions
     */
    public Map<String, String> getLayerDefs() {
        // Returns the stored map itself, so editing it changes what the next request sends.
        return params.layerDefs;
    }

    /**
     * Sets the layer definition expressions used in the identify task. This allows for calling the identify task based
     * on the value of an attribute. For example, to identify only parcels with an owner name of Smith, the layerDef
     * could to be set to a map containing ownername="Smith" applied to the layer ID of parcels layer.
     * 
     * @param layerDefs
     *            The layer definition expressions
     */
    public void setLayerDefs(Map<String, String> layerDefs) {
        // A HashMap, or null, is stored as given and stays shared with the caller; any other Map,
        // such as a TreeMap, is copied into a new HashMap, which loses its ordering, and later
        // changes to the original are not seen.
        if (layerDefs == null || layerDefs instanceof HashMap) {
            params.layerDefs = (HashMap<String, String>) layerDefs;
        } else {
            params.layerDefs = new HashMap<String, String>(layerDefs);
        }
    }

    /**
     * Sets the geometry to identify on.
     * 
     * @param geometry
     *            the geometry to set
     */
    public void setGeometry(Geometry geometry) {
        // A null geometry makes execute fail with EsriServiceException before anything is sent.
        params.geometry = geometry;
    }

    /**
     * Gets the geometry to identify on.
     */
    public Geometry getGeometry() {
        return params.geometry;
    }

    /**
     * Sets the map extent parameter
     * 
     * @param extent
     *            the map extent
     */
    public void setMapExtent(Envelope extent) {
        // A null extent makes execute fail with EsriServiceException before anything is sent.
        params.mapExtent = extent;
    }

    /**
     * Gets the map extent
     */
    public Envelope getMapExtent() {
        return params.mapExtent;
    }

    /**
     * Sets the spatial reference of the geometry argument.
     * 
     * @param spatialRef
     *            the spatialRef to set
     */
    public void setSpatialReference(SpatialReference spatialRef) {
        // Also used to serialize the geometry and map extent; when null they are written with
        // SpatialReference.create(-1) and no sr parameter is sent.
        params.spatialReference = spatialRef;
    }

    /**
     * Gets the spatial reference of the geometry
     */
    public SpatialReference getSpatialReference() {
        return params.spatialReference;
    }

    /**
     * Sets the identify task layer mode. Allowed values are ALL_LAYERS, VISIBLE_LAYERS, TOP_MOST_LAYER
     * 
     * @param layerMode
     *            the identify map mode
     */
    public void setLayerMode(int layerMode) {
        // Any value other than the three constants is kept, but the request then falls back to
        // "all".
        params.layerMode = layerMode;
    }

    /**
     * Gets the layer mode: ALL_LAYERS, VISIBLE_LAYERS or TOP_MOST_LAYER
     */
    public int getLayerMode() {
        return params.layerMode;
    }

    /**
     * Sets the ID of the layers to query. Leave this value null to query all layers. Note, the
     * <code>layerMode</code> and <code>layerDefs</code> parameters can also be used to define the layers that participate
     * in the identification.
     * 
     * @param layers
     *            an array containing the ID of the layers to query
     */
    public void setLayers(int[] layers) {
        // The array is kept as given; null or an empty array sends the layer mode alone, while {1,
        // 3} with VISIBLE_LAYERS sends "visible:1,3".
        params.layers = layers;
    }

    /**
     * Gets the ID of the layers to query.
     */
    public int[] getLayers() {
        return params.layers;
    }

    /**
     * Sets the width of the map image
     * 
     * @param width
     *            the map width
     */
    public void setMapWidth(int width) {
        // Width, height and DPI must all be above 0 when the task runs, and are sent together as
        // imageDisplay, e.g. 800, 600 and 96 give "800,600,96".
        params.mapWidth = width;
    }

    /**
     * Gets the map width
     */
    public int getMapWidth() {
        return params.mapWidth;
    }

    /**
     * Sets the height of the map image
     * 
     * @param height
     *            the map height
     */
    public void setMapHeight(int height) {
        params.mapHeight = height;
    }

    /**
     * Gets the map height
     */
    public int getMapHeight() {
        return params.mapHeight;
    }

    /**
     * Sets the dot-per-inch value for the map image
     * 
     * @param dpi
     *            the map dpi
     */
    public void setDPI(int dpi) {
        params.dpi = dpi;
    }

    /**
     * Gets the map dpi
     */
    public int getDPI() {
        return params.dpi;
    }

    /**
     * Sets the tolerance in pixel units.
     * 
     * @param tolerance
     *            the tolerance in screen pixels
     */
    public void setTolerance(int tolerance) {
        // Defaults to 5 and is sent as given, with no range check.
        params.tolerance = tolerance;
    }

    /**
     * Gets the tolerance in screen pixels
     */
    public int getTolerance() {
        return params.tolerance;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // Yields 31 plus the inner object's hash, or 31 alone when params is null, so equal params
        // give equal hashes.
        result += prime + (params == null ? 0 : params.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass())
            return false;

        IdentifyParameters other = (IdentifyParameters) obj;
        // Two instances are equal exactly when their data objects are equal, or both are null.
        if (params == null) {
            if (other.params != null)
                return false;
        } else if (!params.equals(other.params))
            return false;

        return true;
    }

}

/*
 * Holds metadata for a map service read from one JSON object, including its layers, tables, tile
 * scheme, extents and spatial references. The static parse method is the only way to build one,
 * since the constructor is private. It walks the object's keys, hands layers to LayerInfo.parse,
 * tables to TableInfo.parse and tileInfo to TileInfo.parse, and skips unknown keys. The initial
 * extent is stored apart from its spatial reference, so getInitialExtent can project it into the
 * service's reference, or into the full extent's reference, when they differ.
 */
package com.esri.core.internal.metadata;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.CoreUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class MapServiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    String serviceDescription;
    String mapName;
    String description;
    String copyrightText;
    String capabilities;
    
    List<LayerInfo> layers;
    List<TableInfo> tables;

    SpatialReference spatialReference;
    boolean singleFusedMapCache;
    TileInfo tileInfo;
    Envelope initialExtent;
    SpatialReference initialSpatialReference;
    MapGeometry fullExtent;
    String units;
    String supportedImageFormatTypes;
    String serviceName;

    /**
     * Private, so instances come only from parse. The service name comes from the caller rather
     * than from the JSON.
     */
    private MapServiceInfo(String serviceName) {
        this.serviceName = serviceName;
    }

    public final String getServiceName() {
        return serviceName;
    }

    private void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private String getServiceDescription() {
        return serviceDescription;
    }

    public final String getMapName() {
        return mapName;
    }

    private String getDescription() {
        return description;
    }

    private String getCopyrightText() {
        return copyrightText;
    }

    /**
     * Copies the list into a new array on each call. Returns null when no layers key was read or
     * its value was not an array.
     */
    public final LayerInfo[] getLayers() {
        return layers == null ? null : layers.toArray(new LayerInfo[0]);
    }

    private TableInfo[] getTables() {
        return tables == null ? null : tables.toArray(new TableInfo[0]);
    }

    public final SpatialReference getSpatialReference() {
        return spatialReference;
    }

    private boolean isSingleFusedMapCache() {
        return singleFusedMapCache;
    }

    public final TileInfo getTileInfo() {
        return tileInfo;
    }

    /**
     * Returns the stored envelope unchanged when it is null or empty, when a reference is missing,
     * or when the references match. The service spatialReference is the projection target first,
     * and the full extent's reference is used only when the service has none. Example: an initial
     * extent in reference A with a service reference B gives an envelope projected from A into B.
     * The stored initialExtent itself is never modified.
     */
    public final Envelope getInitialExtent() {
        Envelope env = initialExtent;
        if (env != null && !env.isEmpty()) {
            if (spatialReference != null) {
                // Projection happens only when the initial extent carried its own reference and it
                // differs from the service's reference.
                if (initialSpatialReference != null
                        && !CoreUtil.isSameSpatialReference(spatialReference, initialSpatialReference))
                    env = (Envelope) GeometryEngine.project(initialExtent,
                            initialSpatialReference, spatialReference);
            } else {
                // Reached only when the service had no spatialReference, so the full extent's
                // reference, when there is one, becomes the target.
                if (fullExtent != null && fullExtent.getSpatialReference() != null
                        && initialSpatialReference != null
                        && !CoreUtil.isSameSpatialReference(
                                fullExtent.getSpatialReference(),
                                initialSpatialReference))
                    env = (Envelope) GeometryEngine.project(initialExtent,
                            initialSpatialReference,
                            fullExtent.getSpatialReference());
            }
        }
        return env;
    }

    public final Envelope getFullExtent() {
        // Unwraps the parsed MapGeometry and casts it to Envelope, or returns null when no
        // fullExtent key was read.
        return fullExtent == null ? null : (Envelope) fullExtent.getGeometry();
    }

    private SpatialReference getInitialSpatialReference() {
        // Falls back to the service reference when the initial extent carried none.
        return initialSpatialReference != null ? initialSpatialReference
                : spatialReference;
    }

    private void setInitialSpatialReference(SpatialReference spatialReference) {
        this.initialSpatialReference = spatialReference;
    }

    private String getUnits() {
        return units;
    }

    private String getSupportedImageFormatTypes() {
        return supportedImageFormatTypes;
    }

    /**
     * The parser must sit on START_OBJECT, which is checked directly on the current token.
     * Otherwise null is returned and nothing is consumed. On success the parser is left on the
     * matching END_OBJECT, and parser exceptions propagate.
     */
    public static MapServiceInfo parse(JsonParser jr, String serviceName)
            throws Exception {
        MapServiceInfo si = null;

        if (jr.getCurrentToken() != JsonToken.START_OBJECT) {
            return si;
        }

        si = new MapServiceInfo(serviceName);
        while (jr.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jr.getCurrentName();
            // Moves onto the value, so branches that read nested objects or arrays start on the
            // start token.
            jr.nextToken(); // value
            if ("serviceDescription".equals(fieldname)) {
                si.serviceDescription = jr.getText();
            } else if ("mapName".equals(fieldname)) {
                si.mapName = jr.getText();
            } else if ("description".equals(fieldname)) {
                si.description = jr.getText();
            } else if ("copyrightText".equals(fieldname)) {
                si.copyrightText = jr.getText();
            } else if ("spatialReference".equals(fieldname)) {
                si.spatialReference = SpatialReference.fromJson(jr);
            } else if ("singleFusedMapCache".equals(fieldname)) {
                si.singleFusedMapCache = jr.getBooleanValue();
            } else if ("units".equals(fieldname)) {
                si.units = jr.getText();
            } else if ("supportedImageFormatTypes".equals(fieldname)) {
                si.supportedImageFormatTypes = jr.getText();
            } else if ("fullExtent".equals(fieldname)) {
                si.fullExtent = CoreUtil.parseMapGeometry(jr);
            } else if ("initialExtent".equals(fieldname)) {
                // Splits the parsed MapGeometry into its envelope and its reference, so
                // getInitialExtent can compare references later. A null result keeps both values
                // unset.
                MapGeometry extent = CoreUtil.parseMapGeometry(jr);
                if (extent != null) {
                    si.initialExtent = (Envelope) extent.getGeometry();
                    si.initialSpatialReference = extent.getSpatialReference();
                }
            } else if ("layers".equals(fieldname)) {
                // A value that is not an array leaves layers null, and a JSON null is one case of
                // this.
                if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
                    si.layers = new ArrayList<LayerInfo>();
                    while (jr.nextToken() != JsonToken.END_ARRAY) {
                        // An element that is not an object makes LayerInfo.parse return null
                        // without consuming it, and that null is added to the list.
                        si.layers.add(LayerInfo.parse(jr));
                    }
                }
                
            } else if ("tables".equals(fieldname)) {
                if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
                    si.tables = new ArrayList<TableInfo>();
                    while (jr.nextToken() != JsonToken.END_ARRAY) {
                        // Same pattern as layers: one TableInfo.parse call per element, each
                        // expected to leave the parser on the element's last token.
                        si.tables.add(TableInfo.parse(jr));
                    }
                }
            } else if ("tileInfo".equals(fieldname)) {
                si.tileInfo = TileInfo.parse(jr);
            } else if ("capabilities".equals(fieldname)) {
                si.capabilities = jr.getText();
            } else {
                // Skips the whole nested object or array of an unknown key, so the loop stays
                // aligned on the next name.
                jr.skipChildren();
            }
        }

        return si;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MapServer [serviceDescription=");
        builder.append(serviceDescription);
        builder.append(", mapName=");
        builder.append(mapName);
        builder.append(", description=");
        builder.append(description);
        builder.append(", copyrightText=");
        builder.append(copyrightText);
        builder.append(", layers=");
        // Goes through the array getters, and Arrays.toString prints "null" when no list was read.
        builder.append(Arrays.toString(getLayers()));
        builder.append(", tables=");
        builder.append(Arrays.toString(getTables()));
        builder.append(", spatialReference=");
        builder.append(spatialReference);
        builder.append(", singleFusedMapCache=");
        builder.append(singleFusedMapCache);
        builder.append(", tileInfo=");
        builder.append(tileInfo);
        builder.append(", initialExtent=");
        builder.append(initialExtent);
        builder.append(", fullExtent=");
        builder.append(fullExtent);
        builder.append(", units=");
        builder.append(units);
        builder.append(", supportedImageFormatTypes=");
        builder.append(supportedImageFormatTypes);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        // capabilities and initialSpatialReference are left out here and in equals, so two infos
        // that differ only in those are equal and hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((copyrightText == null) ? 0 : copyrightText.hashCode());
        result = prime * result
                + ((description == null) ? 0 : description.hashCode());
        result = prime * result
                + ((fullExtent == null) ? 0 : fullExtent.hashCode());
        result = prime * result
                + ((initialExtent == null) ? 0 : initialExtent.hashCode());
        result = prime * result
                + ((layers == null) ? 0 : layers.hashCode());
        result = prime * result + ((mapName == null) ? 0 : mapName.hashCode());
        result = prime * result + ((serviceDescription == null) ? 0 : serviceDescription.hashCode());
        result = prime * result + (singleFusedMapCache ? 1231 : 1237);
        result = prime * result + ((spatialReference == null) ? 0 : spatialReference.hashCode());
        result = prime * result + ((supportedImageFormatTypes == null) ? 0 : supportedImageFormatTypes.hashCode());
        result = prime * result + ((tables == null) ? 0 : tables.hashCode());
        result = prime * result + ((tileInfo == null) ? 0 : tileInfo.hashCode());
        result = prime * result + ((units == null) ? 0 : units.hashCode());
        result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MapServiceInfo other = (MapServiceInfo) obj;
        if (copyrightText == null) {
            if (other.copyrightText != null)
                return false;
        } else if (!copyrightText.equals(other.copyrightText))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (fullExtent == null) {
            if (other.fullExtent != null)
                return false;
        } else if (!fullExtent.equals(other.fullExtent))
            return false;
        if (initialExtent == null) {
            if (other.initialExtent != null)
                return false;
        } else if (!initialExtent.equals(other.initialExtent))
            return false;
        if (layers == null) {
            if (other.layers != null)
                return false;
        } else if (!layers.equals(other.layers))
            return false;
        if (mapName == null) {
            if (other.mapName != null)
                return false;
        } else if (!mapName.equals(other.mapName))
            return false;
        if (serviceDescription == null) {
            if (other.serviceDescription != null)
                return false;
        } else if (!serviceDescription.equals(other.serviceDescription))
            return false;
        if (singleFusedMapCache != other.singleFusedMapCache)
            return false;
        if (spatialReference == null) {
            if (other.spatialReference != null)
                return false;
        } else if (!spatialReference.equals(other.spatialReference))
            return false;
        if (supportedImageFormatTypes == null) {
            if (other.supportedImageFormatTypes != null)
                return false;
        } else if (!supportedImageFormatTypes
                .equals(other.supportedImageFormatTypes))
            return false;
        if (tables == null) {
            if (other.tables != null)
                return false;
        } else if (!tables.equals(other.tables))
            return false;
        if (tileInfo == null) {
            if (other.tileInfo != null)
                return false;
        } else if (!tileInfo.equals(other.tileInfo))
            return false;
        if (units == null) {
            if (other.units != null)
                return false;
        } else if (!units.equals(other.units))
            return false;
        // serviceName comes from the parse caller, so the same JSON parsed under two names gives
        // unequal objects.
        if (serviceName == null) {
            if (other.serviceName != null)
                return false;
        } else if (!serviceName.equals(other.serviceName))
            return false;
        return true;
    }

    public final String getCapabilities() {
        return capabilities;
    }
}

/*
 * Holds the metadata of one layer read from a JSON description, filled by the static parse methods
 * and then read through getters. Parse walks the object's name/value pairs with a Jackson parser,
 * stores known keys straight into the package-visible fields and skips the rest. It gathers the
 * fields array into a map keyed by lower-cased name. After the walk it rewrites the display,
 * global id, type id and object id field names to the exact case used in that map. getFields,
 * getField, getFeatureTypes and getFeatureType read the field and feature-type maps, and equals
 * and hashCode compare nearly every stored value.
 */
package com.esri.core.internal.metadata;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.CoreUtil;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.FeatureTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.OwnershipBasedAccessControlForFeatures;
import com.esri.core.renderer.Renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class LayerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    int layerId;

    String name;
    /**
     * Both scales stay 0 unless the JSON supplies minScale or maxScale, or a setter is called.
     */
    double minScale = 0d;
    double maxScale = 0d;

    /**
     * Stays -1 when the JSON has no parentLayerId key.
     */
    int parentLayerId = -1;

    Renderer<?> renderer = null;
    String type;
    String capabilities;
    String typeIdField;

    List<Integer> subLayerIds;
    String geometryType;

    String objectIdField;
    String globalIdField;
    String displayField;
    /**
     * Keys are field names lower-cased by parse. Parse replaces this whole map whenever it reads a
     * fields key, so fields from an earlier parse into the same object do not survive.
     */
    HashMap<String, Field> fieldsByName = new HashMap<String, Field>(); 

    /**
     * A LinkedHashMap keeps feature types in the order they were first put, so getFeatureTypes
     * returns them in JSON order. Keys are FeatureType ids, and a later type with the same id
     * replaces the value but keeps the earlier position.
     */
    LinkedHashMap<String, FeatureType> featureTypes = new LinkedHashMap<String, FeatureType>();

    MapGeometry extent;
    /**
     * Defaults to true, so a layer whose JSON omits allowGeometryUpdates reports that geometry
     * updates are allowed.
     */
    boolean allowGeometryUpdates = true;
    boolean dataVersioned;
    boolean supportsRollbackOnFailureParameter;
    boolean supportsStatistics;
    boolean supportsAdvancedQueries;

    boolean defaultVisibility;
    boolean hasAttachments;

    SpatialReference spatialReference;

    MapLayerInfo drawingInfo;

    String definitionExpression;
    List<FeatureTemplate> templates;
    /**
     * Parse never sets this; only the String constructor and setUniqueId do.
     */
    String uniqueId;

    EditFieldsInfo editFieldsInfo;
    OwnershipBasedAccessControlForFeatures ownershipBasedAccessControl;

    public LayerInfo() {
    }

    public final String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    public final String getCapabilities() {
        return capabilities;
    }

    private void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Passes a null target, so a fresh LayerInfo is created whenever the current token starts an
     * object.
     */
    public static LayerInfo parse(JsonParser jr) throws Exception {
        return parse(jr, null);
    }

    /**
     * The parser must sit on the layer's START_OBJECT, otherwise null is returned and nothing is
     * consumed. On success the parser is left on the matching END_OBJECT. When an existing
     * layerInfo is passed, only the keys present in this JSON overwrite its values. Parser
     * exceptions propagate to the caller.
     */
    public static LayerInfo parse(JsonParser jr, LayerInfo layerInfo) throws Exception {
        if (!CoreUtil.isStartObject(jr))
            return null;
        // Local to this call, so the case fix-ups after the loop use only fields read in this call
        // and run only if at least one field was read.
        HashMap<String, Field> fieldMap = new HashMap<String, Field>();
        if (layerInfo == null) {
            layerInfo = new LayerInfo();
        }

            // Each pass starts on a FIELD_NAME token. Every branch must leave the parser on the
            // last token of its value, so that the next nextToken lands on the following name or
            // on END_OBJECT.
            while (jr.nextToken() != JsonToken.END_OBJECT) {
                String fieldname = jr.getCurrentName();
                // For an object or array value the current token is now its start token, which the
                // nested fromJson and parse readers and the array loops below depend on.
                jr.nextToken(); // value
                if ("id".equals(fieldname)) {
                    layerInfo.layerId = jr.getIntValue();
                } else if ("type".equals(fieldname)) {
                    layerInfo.type = jr.getText();
                } else if ("name".equals(fieldname)) {
                    layerInfo.name = jr.getText();
                } else if ("definitionExpression".equals(fieldname)) {
                    layerInfo.definitionExpression = jr.getText();
                } else if ("defaultVisibility".equals(fieldname)) {
                    layerInfo.defaultVisibility = jr.getBooleanValue();
                } else if ("parentLayerId".equals(fieldname)) {
                    layerInfo.parentLayerId = jr.getIntValue();
                } else if ("capabilities".equals(fieldname)) {
                    layerInfo.capabilities = jr.getText();
                } else if ("extent".equals(fieldname)) {
                    layerInfo.extent = CoreUtil.parseMapGeometry(jr);
                } else if ("minScale".equals(fieldname)) {
                    layerInfo.minScale = jr.getDoubleValue();
                } else if ("maxScale".equals(fieldname)) {
                    layerInfo.maxScale = jr.getDoubleValue();
                } else if ("displayField".equals(fieldname)) {
                    layerInfo.displayField = jr.getText();
                } else if ("drawingInfo".equals(fieldname)) {
                    layerInfo.drawingInfo = MapLayerInfo.fromJson(jr);
                } else if ("geometryType".equals(fieldname)) {
                    layerInfo.geometryType = jr.getText();
                } else if ("objectIdField".equals(fieldname)) {
                    layerInfo.objectIdField = jr.getText();
                } else if ("globalIdField".equals(fieldname)) {
                    layerInfo.globalIdField = jr.getText();
                } else if ("typeIdField".equals(fieldname)) {
                    layerInfo.typeIdField = jr.getText();
                } else if ("allowGeometryUpdates".equals(fieldname)) {
                    layerInfo.allowGeometryUpdates = jr.getBooleanValue();
                } else if ("dataVersioned".equals(fieldname)) {
                    layerInfo.dataVersioned = jr.getBooleanValue();
                } else if ("supportsRollbackOnFailureParameter".equals(fieldname)) {
                    layerInfo.supportsRollbackOnFailureParameter = jr.getBooleanValue();
                } else if ("supportsStatistics".equals(fieldname)) {
                    layerInfo.supportsStatistics = jr.getBooleanValue();
                } else if ("supportsAdvancedQueries".equals(fieldname)) {
                    layerInfo.supportsAdvancedQueries = jr.getBooleanValue();
                } else if ("hasAttachments".equals(fieldname)) {
                    layerInfo.hasAttachments = jr.getBooleanValue();
                } else if ("fields".equals(fieldname)) {
                    // A value that is not an array, such as null, leaves fieldMap empty, and that
                    // empty map is still installed below.
                    if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
                        while (jr.nextToken() != JsonToken.END_ARRAY) {
                            // Each pass relies on Field.fromJson leaving the parser on the
                            // element's last token, so the next nextToken reaches the next element
                            // or END_ARRAY.
                            Field f = Field.fromJson(jr);
                            if (Field.esriFieldTypeOID == f.getFieldType()) {
                                layerInfo.objectIdField = f.getName();
                            }
                            // Keys are lower-cased, so two fields named "OBJECTID" and "objectid"
                            // share one entry and the later one wins.
                            fieldMap.put(f.getName().toLowerCase(), f);
                        }
                    }
                    
                    // Assigned even when empty, which clears any fields a reused LayerInfo held
                    // before.
                    layerInfo.fieldsByName = fieldMap;
                } else if ("types".equals(fieldname)) {
                    // A types key always discards the stored types, even on a reused LayerInfo. A
                    // value that is not an array leaves the map empty.
                    layerInfo.featureTypes = new LinkedHashMap<String, FeatureType>();
                    if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
                        while (jr.nextToken() != JsonToken.END_ARRAY) {
                            FeatureType featureType = FeatureType.fromJson(jr);
                            layerInfo.featureTypes.put(featureType.getId(), featureType);
                        }
                    }
                } else if ("templates".equals(fieldname)) {
                    // The templates list is replaced only when the value is an array. Otherwise
                    // the earlier list, possibly null, is kept.
                    if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
                        layerInfo.templates = new ArrayList<FeatureTemplate>();
                        while (jr.nextToken() != JsonToken.END_ARRAY) {
                            layerInfo.templates.add(FeatureTemplate.fromJson(jr));
                        }
                    }
                } else if ("editFieldsInfo".equals(fieldname)) {
                    layerInfo.editFieldsInfo = EditFieldsInfo.fromJson(jr);
                } else if ("ownershipBasedAccessControlForFeatures".equals(fieldname)) {
                    layerInfo.ownershipBasedAccessControl = OwnershipBasedAccessControlForFeatures.fromJson(jr);
                } else {
                    // For an unknown key holding an object or array, skipChildren moves past the
                    // whole nested value so the loop stays aligned on the next name. For a scalar
                    // value it does nothing.
                    jr.skipChildren();
                }
            }
            // The fix-ups run after the whole object is read, so key order does not matter. For
            // example, a displayField that appears before fields is still matched.
            if (!fieldMap.isEmpty()) {
                if (layerInfo.displayField != null) {
                    // Example: with displayField "name" and a field named "NAME", the key "name"
                    // finds that field and displayField becomes "NAME". A name with no matching
                    // field is kept as read.
                    Field f = fieldMap.get(layerInfo.displayField.toLowerCase());
                    if (f != null) {
                        //if the displayField has not the same case then the one in the fields from service
                        //we set it to the same
                        if (!layerInfo.displayField.equals(f.getName())){
                            layerInfo.displayField = f.getName();
                        }
                    }
                }
                if (layerInfo.globalIdField != null) {
                    Field f = fieldMap.get(layerInfo.globalIdField.toLowerCase());
                    if (f != null) {
                        //if the globalIdField has not the same case then the one in the fields from service
                        //we set it to the same
                        if (!layerInfo.globalIdField.equals(f.getName())) {
                            layerInfo.globalIdField = f.getName();
                        }
                    }
                }
                if (layerInfo.typeIdField != null) {
                    Field f = fieldMap.get(layerInfo.typeIdField.toLowerCase());
                    if (f != null) {
                        //if the typeIdField has not the same case then the one in the fields from service
                        //we set it to the same
                        if (!layerInfo.typeIdField.equals(f.getName())) {
                            layerInfo.typeIdField = f.getName();
                        }
                    }
                }
                // Checked last. An object id taken from a type-80 field already equals that
                // field's name and is left as is, unless a later objectIdField key replaced it.
                if (layerInfo.objectIdField != null) {
                    Field f = fieldMap.get(layerInfo.objectIdField.toLowerCase());
                    if (f != null) {
                        //if the objectIdField has not the same case then the one in the fields from service
                        //we set it to the same
                        if (!layerInfo.objectIdField.equals(f.getName())) {
                            layerInfo.objectIdField = f.getName();
                        }
                    }
                }

            }
        return layerInfo;
    }

    public final String getDisplayField() {
        return displayField;
    }

    public final MapGeometry getExtent() {
        return extent;
    }

    public final void setExtent(MapGeometry extent) {
        this.extent = extent;
    }

    public final boolean isAllowGeometryUpdates() {
        return allowGeometryUpdates;
    }

    private boolean isDataVersioned() {
        return dataVersioned;
    }

    private boolean isSupportsRollbackOnFailureParameter() {
        return supportsRollbackOnFailureParameter;
    }

    private boolean isSupportsStatistics() {
        return supportsStatistics;
    }

    private boolean isSupportsAdvancedQueries() {
        return supportsAdvancedQueries;
    }

    /**
     * Builds a new array on each call, in HashMap iteration order rather than JSON order.
     */
    public final Field[] getFields() {
        return fieldsByName.values().toArray(new Field[0]);
    }
    
    /**
     * The name is lower-cased to match the keys parse stored, so any case finds the field.
     */
    public final Field getField(String name) {
        return this.fieldsByName.get(name.toLowerCase());
    }

    /**
     * Converts the stored geometry type string through CoreUtil on every call.
     */
    public final Geometry.Type getGeometryType() {
        return CoreUtil.toGeometryType(geometryType);
    }

    public final String getGlobalIdField() {
        return globalIdField;
    }

    public final List<FeatureTemplate> getTemplates() {
        return templates;
    }

    public final void setTemplates(List<FeatureTemplate> templates) {
        this.templates = templates;
    }

    /**
     * A new array on each call, in the insertion order the LinkedHashMap keeps.
     */
    public final FeatureType[] getFeatureTypes() {
        return featureTypes.values().toArray(new FeatureType[0]);
    }

    public final FeatureType getFeatureType(String typeId) {
        // Returns null when no types are stored or when typeId has no entry.
        return featureTypes.isEmpty() ? null : featureTypes.get(typeId);
    }

    /**
     * Adds each type under its id and replaces any stored type with the same id. A null array
     * throws NullPointerException from the for-each loop.
     */
    public final void addFeatureTypes(FeatureType[] featureTypes) {
        for (FeatureType t : featureTypes)
            this.featureTypes.put(t.getId(), t);
    }

    public final int getId() {
        return layerId;
    }

    public final String getName() {
        return name;
    }

    public final double getMinScale() {
        return minScale;
    }

    public final double getMaxScale() {
        return maxScale;
    }

    public final String getObjectIdField() {
        return objectIdField;
    }

    public final int getParentLayerId() {
        return parentLayerId;
    }

    private Renderer<?> getRenderer() {
        return renderer;
    }

    private static List<Integer> getSubLayerIds() {
        return null;
    }

    public final String getTypeIdField() {
        return typeIdField;
    }

    public final String getUniqueId() {
        return uniqueId;
    }

    public final boolean isDefaultVisibility() {
        return defaultVisibility;
    }

    public final boolean hasAttachments() {
        return hasAttachments;
    }

    public final MapLayerInfo getDrawingInfo() {
        return drawingInfo;
    }

    public final void setDrawingInfo(MapLayerInfo drawingInfo) {
        this.drawingInfo = drawingInfo;
    }

    public final void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Every field other than uniqueId keeps its declared default.
     */
    public LayerInfo(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final String getDefinitionExpression() {
        return definitionExpression;
    }

    @Override
    public final String toString() {
        // Fields and feature types appear as fixed text here, not as their contents.
        return "Layers [id=" + layerId + ", name=" + name + ", defaultVisibility=" + defaultVisibility
                + ", parentLayerId=" + parentLayerId + ", \n subLayerIds=" + subLayerIds + ",\n geometryType="
                + geometryType + ",\n fields=null,\n objectIdField=" + objectIdField
                + ", globalIdField=" + globalIdField + ", typeIdField=" + typeIdField
                + ",\n featureTypes=null,\n hasAttachments=" + hasAttachments + ",\n definitionExpression="
                + definitionExpression + "]";
    }

    @Override
    public final int hashCode() {
        // Combines each value with the usual 31 multiplier. Booleans add 1231 or 1237, the same
        // values Boolean.hashCode uses, and doubles are folded from doubleToLongBits high and low
        // halves, as Double.hashCode does.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
        result = prime * result + (defaultVisibility ? 1231 : 1237);
        result = prime * result + ((definitionExpression == null) ? 0 : definitionExpression.hashCode());
        result = prime * result + ((displayField == null) ? 0 : displayField.hashCode());
        result = prime * result + ((drawingInfo == null) ? 0 : drawingInfo.hashCode());
        result = prime * result + ((extent == null) ? 0 : extent.hashCode());
        result = prime * result + ((featureTypes == null) ? 0 : featureTypes.hashCode());
        result = prime * result + ((fieldsByName == null) ? 0 : fieldsByName.hashCode());
        result = prime * result + ((geometryType == null) ? 0 : geometryType.hashCode());
        result = prime * result + ((globalIdField == null) ? 0 : globalIdField.hashCode());
        result = prime * result + (hasAttachments ? 1231 : 1237);
        result = prime * result + (allowGeometryUpdates ? 1231 : 1237);
        result = prime * result + (dataVersioned ? 1231 : 1237);
        result = prime * result + (supportsAdvancedQueries ? 1231 : 1237);
        result = prime * result + (supportsRollbackOnFailureParameter ? 1231 : 1237);
        result = prime * result + (supportsStatistics ? 1231 : 1237);
        result = prime * result + layerId;
        long temp;
        // Example: 0.0 has all bits zero, so it adds 0, while -0.0 sets the sign bit and adds a
        // different value, which matches equals comparing bit patterns.
        temp = Double.doubleToLongBits(maxScale);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minScale);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((objectIdField == null) ? 0 : objectIdField.hashCode());
        result = prime * result + parentLayerId;
        result = prime * result + ((renderer == null) ? 0 : renderer.hashCode());
        result = prime * result + ((spatialReference == null) ? 0 : spatialReference.hashCode());
        result = prime * result + ((subLayerIds == null) ? 0 : subLayerIds.hashCode());
        result = prime * result + ((templates == null) ? 0 : templates.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((typeIdField == null) ? 0 : typeIdField.hashCode());
        result = prime * result + ((uniqueId == null) ? 0 : uniqueId.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class.
        if (getClass() != obj.getClass())
            return false;
        LayerInfo other = (LayerInfo) obj;
        if (capabilities == null) {
            if (other.capabilities != null)
                return false;
        } else if (!capabilities.equals(other.capabilities))
            return false;
        if (defaultVisibility != other.defaultVisibility)
            return false;
        if (allowGeometryUpdates != other.allowGeometryUpdates)
            return false;
        if (dataVersioned != other.dataVersioned)
            return false;
        if (supportsAdvancedQueries != other.supportsAdvancedQueries)
            return false;
        if (supportsRollbackOnFailureParameter != other.supportsRollbackOnFailureParameter)
            return false;
        if (supportsStatistics != other.supportsStatistics)
            return false;
        if (definitionExpression == null) {
            if (other.definitionExpression != null)
                return false;
        } else if (!definitionExpression.equals(other.definitionExpression))
            return false;
        if (displayField == null) {
            if (other.displayField != null)
                return false;
        } else if (!displayField.equals(other.displayField))
            return false;
        if (drawingInfo == null) {
            if (other.drawingInfo != null)
                return false;
        } else if (!drawingInfo.equals(other.drawingInfo))
            return false;
        if (extent == null) {
            if (other.extent != null)
                return false;
        } else if (!extent.equals(other.extent))
            return false;
        if (featureTypes == null) {
            if (other.featureTypes != null)
                return false;
        } else if (!featureTypes.equals(other.featureTypes))
            return false;
        if (fieldsByName == null) {
            if (other.fieldsByName != null)
                return false;
        } else if (!fieldsByName.equals(other.fieldsByName))
            return false;
        if (geometryType == null) {
            if (other.geometryType != null)
                return false;
        } else if (!geometryType.equals(other.geometryType))
            return false;
        if (globalIdField == null) {
            if (other.globalIdField != null)
                return false;
        } else if (!globalIdField.equals(other.globalIdField))
            return false;
        if (hasAttachments != other.hasAttachments)
            return false;
        if (layerId != other.layerId)
            return false;
        // The comparison uses bit patterns, not ==, and keeps the same rule for doubles that
        // hashCode follows.
        if (Double.doubleToLongBits(maxScale) != Double.doubleToLongBits(other.maxScale))
            return false;
        if (Double.doubleToLongBits(minScale) != Double.doubleToLongBits(other.minScale))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (objectIdField == null) {
            if (other.objectIdField != null)
                return false;
        } else if (!objectIdField.equals(other.objectIdField))
            return false;
        if (parentLayerId != other.parentLayerId)
            return false;
        if (renderer == null) {
            if (other.renderer != null)
                return false;
        } else if (!renderer.equals(other.renderer))
            return false;
        if (templates == null) {
            if (other.templates != null)
                return false;
        } else if (!templates.equals(other.templates))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        if (typeIdField == null) {
            if (other.typeIdField != null)
                return false;
        } else if (!typeIdField.equals(other.typeIdField))
            return false;
        if (uniqueId == null) {
            if (other.uniqueId != null)
                return false;
        } else if (!uniqueId.equals(other.uniqueId))
            return false;
        return true;
    }
    
    private void setDefinitionExpression(String definitionExpression) {
        this.definitionExpression = definitionExpression;
    }
    
    private void setRenderer(Renderer<?> renderer) {
        this.renderer = renderer;
    }
    
    public final void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public final void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    public final EditFieldsInfo getEditFieldsInfo() {
        return editFieldsInfo;
    }

    private void setEditFieldsInfo(EditFieldsInfo editFieldsInfo) {
        this.editFieldsInfo = editFieldsInfo;
    }

    public final OwnershipBasedAccessControlForFeatures getOwnershipBasedAccessControlForFeatures() {
        return ownershipBasedAccessControl;
    }

    private void setOwnershipBasedAccessControlForFeatures(OwnershipBasedAccessControlForFeatures ownershipBasedACLForFeatures) {
        this.ownershipBasedAccessControl = ownershipBasedACLForFeatures;
    }
}

// The stand-in ArcGIS MapServer EMB/EMBthematiques_FGB_mobile (see StandInServer). Its layers and tables are described
// in stubs/server/data/mapserver.json (name, table, display field, drawing info, aliases, domains, types,
// relationships); their fields, geometry types and extents are read from the sample database. Each reply is computed
// from the request:
//   ?f=json                      service description          /layers     every layer and table, described
//   /<id>                        one layer or table           /identify   features near a geometry
//   /<id>/query                  where (run by SQLite), text, objectIds, geometry (intersects), outFields,
//                                returnGeometry, returnIdsOnly, outSR
//   /<id>/queryRelatedRecords    the records related through a relationship's link table
package standin;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import standin.StandInServer.RestError;

/**
 * Serves map-service descriptions and operations from a SQLite sample database whose shape column
 * holds Esri JSON text. Whole rows are read through select, and spatial tests are then run in
 * memory with Geo.
 */
final class MapService {
    private static final String OID = "OBJECTID";

    final long lastModified;
    private final JsonNode service;
    private final File db;
    private final int wkid;
    private final Map<Integer, Layer> layers = new TreeMap<>();

    /** A layer (with a shape column) or a table of the service. */
    private static final class Layer {
        JsonNode def;
        int id;
        String name;
        String table;
        String shape;
        String geometryType;
        double[] extent;
        final Map<String, String> columns = new LinkedHashMap<>(); // name -> declared SQL type
    }

    /** A row of a layer's table: its attributes (all columns but the shape) and its geometry. */
    private record Row(Map<String, Object> attributes, Geo geometry) {
    }

    MapService(File definition, File db, long lastModified) throws Exception {
        this.service = StandInServer.JSON.readTree(definition);
        this.db = db;
        this.lastModified = lastModified;
        this.wkid = service.get("spatialReference").get("wkid").asInt();
        try (Connection c = StandInServer.connect(db)) {
            for (String list : new String[] {"layers", "tables"}) {
                for (JsonNode def : service.get(list)) {
                    Layer l = new Layer();
                    l.def = def;
                    l.id = def.get("id").asInt();
                    l.name = def.get("name").asText();
                    l.table = def.get("table").asText();
                    try (Statement st = c.createStatement();
                         ResultSet rs = st.executeQuery("PRAGMA table_info(" + quote(l.table) + ")")) {
                        while (rs.next()) {
                            l.columns.put(rs.getString("name"), rs.getString("type"));
                            if (rs.getString("name").equalsIgnoreCase("shape")) {
                                l.shape = rs.getString("name");
                            }
                        }
                    }
                    layers.put(l.id, l);
                    if (l.shape != null) {
                        for (Row r : select(c, l, new ArrayList<>())) {
                            l.geometryType = "esriGeometry" + Character.toUpperCase(r.geometry.kind.charAt(0))
                                    + r.geometry.kind.substring(1);
                            l.extent = union(l.extent, r.geometry.bounds());
                        }
                    }
                }
            }
        }
    }

    JsonNode answer(String path, Map<String, String> p) throws Exception {
        if (path.isEmpty() || path.equals("/")) {
            return serviceInfo();
        }
        String[] parts = path.substring(1).split("/");
        if (parts.length == 1 && parts[0].equals("layers")) {
            ObjectNode o = StandInServer.JSON.createObjectNode();
            ArrayNode ls = o.putArray("layers"), ts = o.putArray("tables");
            for (Layer l : layers.values()) {
                (l.shape != null ? ls : ts).add(layerInfo(l));
            }
            return o;
        }
        if (parts.length == 1 && parts[0].equals("identify")) {
            return identify(p);
        }
        Layer l;
        try {
            l = layers.get(Integer.parseInt(parts[0]));
        } catch (NumberFormatException e) {
            l = null;
        }
        if (l == null) {
            throw new RestError(400, "Invalid URL", "No layer or operation '" + parts[0] + "' in this service");
        }
        if (parts.length == 1) {
            return layerInfo(l);
        }
        if (parts.length == 2 && parts[1].equals("query")) {
            return query(l, p);
        }
        if (parts.length == 2 && parts[1].equals("queryRelatedRecords")) {
            return related(l, p);
        }
        throw new RestError(400, "Invalid URL", "Unknown operation " + path);
    }

    // ------------------------------------------------------------ descriptions

    private JsonNode serviceInfo() {
        ObjectNode o = StandInServer.JSON.createObjectNode();
        // This stub always reports version 10.11, while ArcGIS Server reports the version it is
        // actually running.
        o.put("currentVersion", 10.11);
        o.putAll((ObjectNode) service);
        ArrayNode ls = o.putArray("layers"), ts = o.putArray("tables");
        double[] full = null;
        for (Layer l : layers.values()) {
            ObjectNode e = (l.shape != null ? ls : ts).addObject();
            e.put("id", l.id);
            e.put("name", l.name);
            if (l.shape != null) {
                e.put("parentLayerId", -1);
                e.put("defaultVisibility", l.def.path("defaultVisibility").asBoolean(true));
                e.putNull("subLayerIds");
                e.put("minScale", l.def.path("minScale").asDouble());
                e.put("maxScale", l.def.path("maxScale").asDouble());
                full = union(full, l.extent);
            }
        }
        o.put("fullExtent", envelope(full));
        return o;
    }

    private ObjectNode layerInfo(Layer l) {
        ObjectNode o = StandInServer.JSON.createObjectNode();
        o.put("currentVersion", 10.11);
        o.put("id", l.id);
        o.put("name", l.name);
        o.put("type", l.shape != null ? "Feature Layer" : "Table");
        o.put("description", l.def.path("description").asText());
        if (l.shape != null) {
            o.put("geometryType", l.geometryType);
        }
        o.put("copyrightText", service.path("copyrightText").asText());
        if (l.shape != null) {
            o.put("parentLayerId", -1);
            o.putArray("subLayers");
            o.put("minScale", l.def.path("minScale").asDouble());
            o.put("maxScale", l.def.path("maxScale").asDouble());
            o.put("defaultVisibility", l.def.path("defaultVisibility").asBoolean(true));
            o.put("extent", envelope(l.extent));
            o.put("drawingInfo", l.def.get("drawingInfo"));
        }
        // This stub always sends false here, whatever the data holds, while ArcGIS Server reports
        // whether the layer has attachments.
        o.put("hasAttachments", false);
        o.put("htmlPopupType", "esriServerHTMLPopupTypeNone");
        o.put("displayField", l.def.get("displayField").asText());
        if (l.def.has("typeIdField")) {
            o.put("typeIdField", l.def.get("typeIdField").asText());
        }
        ArrayNode fields = o.putArray("fields");
        for (String c : l.columns.keySet()) {
            ObjectNode f = fields.addObject();
            f.put("name", c);
            f.put("type", fieldType(l, c));
            f.put("alias", alias(l, c));
            f.put("domain", l.def.path("domains").get(c));
        }
        if (l.def.has("types")) {
            o.put("types", l.def.get("types"));
        }
        ArrayNode relationships = o.putArray("relationships");
        for (JsonNode r : l.def.path("relationships")) {
            ObjectNode rel = relationships.addObject();
            rel.put("id", r.get("id"));
            rel.put("name", r.get("name"));
            rel.put("relatedTableId", r.get("relatedTableId"));
        }
        o.put("capabilities", service.path("capabilities").asText());
        return o;
    }

    private static String alias(Layer l, String field) {
        return l.def.path("aliases").has(field) ? l.def.get("aliases").get(field).asText() : field;
    }

    private static String fieldType(Layer l, String column) {
        String t = l.columns.get(column).toUpperCase();
        return column.equals(l.shape) ? "esriFieldTypeGeometry"
                : column.equals(OID) ? "esriFieldTypeOID"
                : t.startsWith("INT") ? "esriFieldTypeInteger"
                : t.startsWith("SMALLINT") ? "esriFieldTypeSmallInteger"
                : t.startsWith("REAL") || t.startsWith("DOUBLE") ? "esriFieldTypeDouble"
                : t.startsWith("FLOAT") ? "esriFieldTypeSingle"
                : t.startsWith("DATE") ? "esriFieldTypeDate" : "esriFieldTypeString";
    }

    private ObjectNode envelope(double[] b) {
        ObjectNode e = StandInServer.JSON.createObjectNode();
        e.put("xmin", b[0]);
        e.put("ymin", b[1]);
        e.put("xmax", b[2]);
        e.put("ymax", b[3]);
        e.put("spatialReference", Geo.spatialReference(wkid));
        return e;
    }

    private static double[] union(double[] a, double[] b) {
        return a == null ? b : new double[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3])};
    }

    // ------------------------------------------------------------ operations

    private JsonNode query(Layer l, Map<String, String> p) throws Exception {
        String where = p.get("where"), text = p.get("text"), ids = p.get("objectIds"), geometry = p.get("geometry");
        if (StandInServer.blank(where) && StandInServer.blank(text) && StandInServer.blank(ids) && StandInServer.blank(geometry)) {
            throw new RestError(400, "Unable to complete operation.",
                    "Either 'where' or 'geometry' or 'objectIds' or 'text' parameter must be specified");
        }
        List<String> conditions = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (!StandInServer.blank(where)) {
            conditions.add(where);
        }
        if (!StandInServer.blank(text)) {
            conditions.add(quote(l.def.get("displayField").asText()) + " LIKE ?");
            values.add("%" + text + "%");
        }
        if (!StandInServer.blank(ids)) {
            StringBuilder marks = new StringBuilder();
            for (String id : idList(ids).split(",")) {
                marks.append(marks.length() > 0 ? ",?" : "?");
                values.add(Integer.parseInt(id));
            }
            conditions.add(OID + " IN (" + marks + ")");
        }
        Geo filter = null;
        if (!StandInServer.blank(geometry)) {
            filter = readGeometry(geometry, StandInServer.wkid(p.get("inSR"), wkid));
        }
        List<Row> rows;
        try (Connection c = StandInServer.connect(db)) {
            rows = select(c, l, conditions, values.toArray());
        }
        if (filter != null && l.shape != null) {
            Geo f = filter;
            // Only the intersects relation is tested, and the spatialRel parameter is ignored,
            // unlike ArcGIS Server, which also supports relations such as contains and within.
            rows.removeIf(r -> !r.geometry.intersects(f));
        }
        if (Boolean.parseBoolean(p.get("returnIdsOnly"))) {
            ObjectNode o = StandInServer.JSON.createObjectNode();
            o.put("objectIdFieldName", OID);
            ArrayNode list = o.putArray("objectIds");
            rows.forEach(r -> list.add(StandInServer.value(r.attributes.get(OID))));
            return o;
        }
        int outWkid = StandInServer.wkid(p.get("outSR"), wkid);
        List<String> fields = outFields(l, p.get("outFields"));
        ObjectNode o = featureSetHeader(l, fields, outWkid);
        ArrayNode features = o.putArray("features");
        // Every matching row is returned in OBJECTID order. This stub applies no maxRecordCount
        // cap and sets no exceededTransferLimit flag, and it ignores orderByFields, resultOffset
        // and resultRecordCount, all of which ArcGIS Server honours.
        for (Row r : rows) {
            features.add(feature(l, r, fields, p, outWkid));
        }
        return o;
    }

    private JsonNode related(Layer l, Map<String, String> p) throws Exception {
        String ids = p.get("objectIds"), relationshipId = p.get("relationshipId");
        if (StandInServer.blank(ids) || StandInServer.blank(relationshipId)) {
            throw new RestError(400, "Unable to complete operation.", "'objectIds' and 'relationshipId' must be specified");
        }
        JsonNode rel = null;
        for (JsonNode r : l.def.path("relationships")) {
            if (r.get("id").asText().equals(relationshipId.trim())) {
                rel = r;
            }
        }
        if (rel == null) {
            throw new RestError(400, "Unable to complete operation.", "Invalid relationship id " + relationshipId);
        }
        Layer target = layers.get(rel.get("relatedTableId").asInt());
        JsonNode via = rel.get("via");
        int outWkid = StandInServer.wkid(p.get("outSR"), wkid);
        List<String> fields = outFields(target, p.get("outFields"));
        ObjectNode o = featureSetHeader(target, fields, outWkid);
        ArrayNode groups = o.putArray("relatedRecordGroups");
        try (Connection c = StandInServer.connect(db)) {
            for (String id : idList(ids).split(",")) {
                List<String> conditions = new ArrayList<>();
                conditions.add(OID + " IN (SELECT " + quote(via.get("relatedKey").asText()) + " FROM "
                        + quote(via.get("table").asText()) + " WHERE " + quote(via.get("key").asText()) + " = ?)");
                if (!StandInServer.blank(p.get("definitionExpression"))) {
                    conditions.add(p.get("definitionExpression"));
                }
                List<Row> rows = select(c, target, conditions, Integer.parseInt(id));
                if (!rows.isEmpty()) {
                    ObjectNode g = groups.addObject();
                    g.put("objectId", Integer.parseInt(id));
                    ArrayNode records = g.putArray("relatedRecords");
                    for (Row r : rows) {
                        records.add(feature(target, r, fields, p, outWkid));
                    }
                }
            }
        }
        return o;
    }

    private JsonNode identify(Map<String, String> p) throws Exception {
        String geometry = p.get("geometry"), extent = p.get("mapExtent"), display = p.get("imageDisplay");
        if (StandInServer.blank(geometry) || StandInServer.blank(extent) || StandInServer.blank(display)) {
            throw new RestError(400, "Invalid or missing input parameters.", "'geometry', 'mapExtent' and 'imageDisplay' are required");
        }
        int sr = StandInServer.wkid(p.get("sr"), wkid);
        Geo g = readGeometry(geometry, sr);
        double[] ext = readGeometry(extent, sr).bounds();
        double width;
        try {
            width = Double.parseDouble(display.split(",")[0].trim());
        } catch (NumberFormatException e) {
            throw new RestError(400, "Invalid or missing input parameters.", "Invalid imageDisplay " + display);
        }
        // tolerance in screen pixels -> map units of the service
        double tolerance = (StandInServer.blank(p.get("tolerance")) ? 0 : Double.parseDouble(p.get("tolerance")))
                * (ext[2] - ext[0]) / width;

        String layersParam = StandInServer.blank(p.get("layers")) ? "top" : p.get("layers").trim();
        String mode = layersParam.split(":")[0];
        List<Integer> ids = new ArrayList<>();
        if (layersParam.contains(":")) {
            for (String id : idList(layersParam.substring(layersParam.indexOf(':') + 1)).split(",")) {
                ids.add(Integer.parseInt(id));
            }
        }
        if (!mode.equals("all") && !mode.equals("visible") && !mode.equals("top")) {
            throw new RestError(400, "Invalid or missing input parameters.", "Invalid layers " + layersParam);
        }
        JsonNode layerDefs = StandInServer.blank(p.get("layerDefs")) ? null : StandInServer.readJson(p.get("layerDefs"), "layerDefs");

        ObjectNode o = StandInServer.JSON.createObjectNode();
        ArrayNode results = o.putArray("results");
        try (Connection c = StandInServer.connect(db)) {
            for (Layer l : layers.values()) {
                if (l.shape == null || (!ids.isEmpty() && !ids.contains(l.id))
                        || (mode.equals("visible") && !l.def.path("defaultVisibility").asBoolean(true))) {
                    continue;
                }
                List<String> conditions = new ArrayList<>();
                if (layerDefs != null && layerDefs.has(String.valueOf(l.id))) {
                    conditions.add(layerDefs.get(String.valueOf(l.id)).asText());
                }
                int found = 0;
                for (Row r : select(c, l, conditions)) {
                    // The pixel tolerance is applied only when the input is a point; other
                    // geometries must intersect exactly. ArcGIS Server applies the tolerance
                    // whatever the geometry type.
                    boolean hit = g.kind.equals("point")
                            ? r.geometry.distance(g.parts.get(0)[0][0], g.parts.get(0)[0][1]) <= tolerance
                            : r.geometry.intersects(g);
                    if (hit) {
                        found++;
                        String displayField = l.def.get("displayField").asText();
                        ObjectNode result = results.addObject();
                        result.put("layerId", l.id);
                        result.put("layerName", l.name);
                        result.put("displayFieldName", displayField);
                        result.put("value", String.valueOf(r.attributes.get(displayField)));
                        ObjectNode attributes = result.putObject("attributes");
                        r.attributes.forEach((k, v) -> attributes.put(k, StandInServer.value(v)));
                        result.put("geometryType", l.geometryType);
                        if (!"false".equals(p.get("returnGeometry"))) {
                            ObjectNode out = r.geometry.project(wkid, sr).toJson();
                            out.put("spatialReference", Geo.spatialReference(sr));
                            result.put("geometry", out);
                        }
                    }
                }
                if (found > 0 && mode.equals("top")) {
                    break;
                }
            }
        }
        return o;
    }

    // ------------------------------------------------------------ shared parts

    /** Reads a geometry parameter (Esri JSON, or "x,y" / "xmin,ymin,xmax,ymax") into the service's spatial reference. */
    private Geo readGeometry(String text, int dflt) {
        Geo g;
        int from = dflt;
        if (text.trim().startsWith("{")) {
            JsonNode json = StandInServer.readJson(text, "geometry");
            g = Geo.read(json);
            from = Geo.wkidOf(json, dflt);
        } else {
            String[] n = text.split(",");
            ObjectNode json = StandInServer.JSON.createObjectNode();
            try {
                if (n.length == 2) {
                    json.put("x", Double.parseDouble(n[0].trim()));
                    json.put("y", Double.parseDouble(n[1].trim()));
                } else if (n.length == 4) {
                    json.put("xmin", Double.parseDouble(n[0].trim()));
                    json.put("ymin", Double.parseDouble(n[1].trim()));
                    json.put("xmax", Double.parseDouble(n[2].trim()));
                    json.put("ymax", Double.parseDouble(n[3].trim()));
                } else {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new RestError(400, "Invalid or missing input parameters.", "Invalid geometry " + text);
            }
            g = Geo.read(json);
        }
        return g.project(from, wkid);
    }

    private static String idList(String ids) {
        StringBuilder list = new StringBuilder();
        for (String id : ids.split(",")) {
            try {
                list.append(list.length() > 0 ? "," : "").append(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new RestError(400, "Invalid or missing input parameters.", "Invalid object id '" + id + "'");
            }
        }
        return list.toString();
    }

    /** The asked fields in the table's own spelling: "*" for all, none given for OBJECTID alone. */
    private static List<String> outFields(Layer l, String param) {
        List<String> out = new ArrayList<>();
        if (StandInServer.blank(param)) {
            out.add(OID);
            return out;
        }
        for (String name : param.split(",")) {
            boolean found = false;
            for (String c : l.columns.keySet()) {
                if (!c.equals(l.shape) && (name.trim().equals("*") || c.equalsIgnoreCase(name.trim()))) {
                    if (!out.contains(c)) {
                        out.add(c);
                    }
                    found = true;
                }
            }
            if (!found && !name.trim().equalsIgnoreCase(l.shape)) {
                throw new RestError(400, "Unable to complete operation.", "Invalid field '" + name.trim() + "' in outFields");
            }
        }
        return out;
    }

    /** The head of a feature set reply: display field, aliases, geometry type, spatial reference and fields. */
    private ObjectNode featureSetHeader(Layer l, List<String> fields, int outWkid) {
        ObjectNode o = StandInServer.JSON.createObjectNode();
        o.put("displayFieldName", l.def.get("displayField").asText());
        ObjectNode aliases = o.putObject("fieldAliases");
        for (String f : fields) {
            aliases.put(f, alias(l, f));
        }
        if (l.shape != null) {
            o.put("geometryType", l.geometryType);
            Geo.checkSupported(outWkid);
            o.put("spatialReference", Geo.spatialReference(outWkid));
        }
        ArrayNode list = o.putArray("fields");
        for (String f : fields) {
            ObjectNode field = list.addObject();
            field.put("name", f);
            field.put("type", fieldType(l, f));
            field.put("alias", alias(l, f));
        }
        return o;
    }

    /** One feature: the asked attributes and, unless returnGeometry=false, the geometry in outWkid. */
    private ObjectNode feature(Layer l, Row r, List<String> fields, Map<String, String> p, int outWkid) {
        ObjectNode f = StandInServer.JSON.createObjectNode();
        ObjectNode attributes = f.putObject("attributes");
        for (String name : fields) {
            attributes.put(name, StandInServer.value(r.attributes.get(name)));
        }
        if (l.shape != null && !"false".equals(p.get("returnGeometry"))) {
            f.put("geometry", r.geometry.project(wkid, outWkid).toJson());
        }
        return f;
    }

    /** The rows of a layer's table matching all conditions (SQL, values bound to their ?), ordered by OBJECTID. */
    private List<Row> select(Connection c, Layer l, List<String> conditions, Object... values) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(l.table));
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(conditions.get(i)).append(')');
        }
        sql.append(" ORDER BY ").append(OID);
        List<Row> rows = new ArrayList<>();
        try (PreparedStatement st = c.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> attributes = new LinkedHashMap<>();
                Geo geometry = null;
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String column = md.getColumnName(i);
                    if (column.equals(l.shape)) {
                        geometry = Geo.read(StandInServer.readJson(rs.getString(i), "shape"));
                    } else {
                        attributes.put(column, rs.getObject(i));
                    }
                }
                rows.add(new Row(attributes, geometry));
            }
        } catch (SQLException e) {
            throw new RestError(400, "Unable to complete operation.", "Unable to perform query: " + e.getMessage());
        }
        return rows;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}

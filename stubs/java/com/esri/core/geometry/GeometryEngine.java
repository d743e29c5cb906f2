// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.GeometryEngine (not available here).
package com.esri.core.geometry;

import com.esri.core.internal.util.CoreUtil;
import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * Esri JSON reading and writing, projection between WGS84 (4326) and Web Mercator
 * (102100/3857), buffering a point and the nearest point on a geometry.
 */
public final class GeometryEngine {
    /** Radius of the Web Mercator sphere, in metres. */
    private static final double R = 6378137;
    /** Vertices of the polygon that approximates a buffer circle. */
    private static final int BUFFER_VERTICES = 72;

    private GeometryEngine() {
    }

    /**
     * Reads one Esri JSON geometry (point, envelope, polyline or polygon, with its optional
     * spatialReference) from a fresh parser or one on the object's START_OBJECT and leaves the
     * parser on the object's END_OBJECT. Returns null when the value is not an object.
     */
    public static MapGeometry jsonToGeometry(JsonParser parser) throws IOException {
        if (!JsonUtil.isObjectStart(parser)) {
            return null;
        }
        JsonNode node = JsonUtil.readNode(parser);
        return new MapGeometry(toGeometry(node), SpatialReference.fromJson(node.get("spatialReference")));
    }

    private static Geometry toGeometry(JsonNode node) {
        if (node.has("x")) {
            return new Point(number(node.get("x")), number(node.get("y")));
        }
        if (node.has("xmin")) {
            return new Envelope(number(node.get("xmin")), number(node.get("ymin")),
                    number(node.get("xmax")), number(node.get("ymax")));
        }
        if (node.has("rings")) {
            return readPaths(new Polygon(), node.get("rings"), true);
        }
        if (node.has("paths")) {
            return readPaths(new Polyline(), node.get("paths"), false);
        }
        return null;
    }

    private static double number(JsonNode value) {
        return value != null && value.isNumber() ? value.getDoubleValue() : Double.NaN;
    }

    private static MultiPath readPaths(MultiPath multiPath, JsonNode paths, boolean rings) {
        for (JsonNode path : paths) {
            int count = path.size();
            // a ring repeats its first point at the end; it is stored once
            if (rings && count > 1 && number(path.get(0).get(0)) == number(path.get(count - 1).get(0))
                    && number(path.get(0).get(1)) == number(path.get(count - 1).get(1))) {
                count--;
            }
            for (int i = 0; i < count; i++) {
                double x = number(path.get(i).get(0));
                double y = number(path.get(i).get(1));
                if (i == 0) {
                    multiPath.startPath(x, y);
                } else {
                    multiPath.lineTo(x, y);
                }
            }
        }
        return multiPath;
    }

    /**
     * Writes the geometry as Esri JSON: {"x","y"}, {"xmin","ymin","xmax","ymax"},
     * {"paths"} or {"rings"} (rings closed), plus "spatialReference" when sr has a wkid or a wkt.
     * NaN coordinates are written as null.
     */
    public static String geometryToJson(SpatialReference sr, Geometry geometry) {
        StringWriter out = new StringWriter();
        try {
            JsonGenerator json = new JsonFactory().createJsonGenerator(out);
            json.writeStartObject();
            if (geometry instanceof Point) {
                Point p = (Point) geometry;
                writeNumber(json, "x", p.getX());
                writeNumber(json, "y", p.getY());
            } else if (geometry instanceof Envelope) {
                Envelope e = (Envelope) geometry;
                writeNumber(json, "xmin", e.getXMin());
                writeNumber(json, "ymin", e.getYMin());
                writeNumber(json, "xmax", e.getXMax());
                writeNumber(json, "ymax", e.getYMax());
            } else if (geometry instanceof MultiPath) {
                writePaths(json, (MultiPath) geometry);
            }
            if (sr != null && (sr.getID() >= 0 || sr.getText() != null)) {
                json.writeObjectFieldStart("spatialReference");
                if (sr.getID() >= 0) {
                    json.writeNumberField("wkid", sr.getID());
                } else {
                    json.writeStringField("wkt", sr.getText());
                }
                json.writeEndObject();
            }
            json.writeEndObject();
            json.close();
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private static void writeNumber(JsonGenerator json, String name, double value) throws IOException {
        if (Double.isNaN(value)) {
            json.writeNullField(name);
        } else {
            json.writeNumberField(name, value);
        }
    }

    private static void writePaths(JsonGenerator json, MultiPath multiPath) throws IOException {
        boolean rings = multiPath instanceof Polygon;
        json.writeArrayFieldStart(rings ? "rings" : "paths");
        for (int path = 0; path < multiPath.getPathCount(); path++) {
            json.writeStartArray();
            int start = multiPath.getPathStart(path);
            int end = multiPath.getPathEnd(path);
            for (int i = start; i < end; i++) {
                writeCoordinate(json, multiPath.getPoint(i));
            }
            if (rings && end - start > 1 && !multiPath.getPoint(start).equals(multiPath.getPoint(end - 1))) {
                writeCoordinate(json, multiPath.getPoint(start));
            }
            json.writeEndArray();
        }
        json.writeEndArray();
    }

    private static void writeCoordinate(JsonGenerator json, Point p) throws IOException {
        json.writeStartArray();
        json.writeNumber(p.getX());
        json.writeNumber(p.getY());
        json.writeEndArray();
    }

    /** Projects WGS84 longitude/latitude (degrees) into sr. */
    public static Point project(double longitude, double latitude, SpatialReference sr) {
        return (Point) project(new Point(longitude, latitude), SpatialReference.create(SpatialReference.WKID_WGS84), sr);
    }

    /**
     * Projects a geometry between WGS84 and Web Mercator (or between the same references); an
     * Envelope gives an Envelope. Other pairs of references are not supported here.
     */
    public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
        final int direction;
        if (CoreUtil.isSameSpatialReference(from, to)) {
            direction = 0;
        } else if (isWgs84(from) && isWebMercator(to)) {
            direction = 1;
        } else if (isWebMercator(from) && isWgs84(to)) {
            direction = -1;
        } else {
            throw new IllegalArgumentException("Projection from " + from + " to " + to + " is not supported by this stand-in");
        }
        if (geometry instanceof Point) {
            return project((Point) geometry, direction);
        }
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            Point min = project(new Point(e.getXMin(), e.getYMin()), direction);
            Point max = project(new Point(e.getXMax(), e.getYMax()), direction);
            return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
        }
        if (geometry instanceof MultiPath) {
            MultiPath source = (MultiPath) geometry;
            MultiPath target = source instanceof Polygon ? new Polygon() : new Polyline();
            for (int path = 0; path < source.getPathCount(); path++) {
                for (int i = source.getPathStart(path); i < source.getPathEnd(path); i++) {
                    Point p = project(source.getPoint(i), direction);
                    if (i == source.getPathStart(path)) {
                        target.startPath(p);
                    } else {
                        target.lineTo(p);
                    }
                }
            }
            return target;
        }
        return geometry;
    }

    private static boolean isWgs84(SpatialReference sr) {
        return sr != null && sr.getID() == SpatialReference.WKID_WGS84;
    }

    private static boolean isWebMercator(SpatialReference sr) {
        return CoreUtil.isSameSpatialReference(sr,
                SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE));
    }

    /** direction 1: degrees to Web Mercator metres, -1: back, 0: unchanged copy. */
    private static Point project(Point p, int direction) {
        if (direction > 0) {
            double lambda = Math.toRadians(p.getX());
            double phi = Math.toRadians(p.getY());
            return new Point(R * lambda, R * Math.log(Math.tan(Math.PI / 4 + phi / 2)));
        }
        if (direction < 0) {
            double lambda = p.getX() / R;
            double phi = 2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2;
            return new Point(Math.toDegrees(lambda), Math.toDegrees(phi));
        }
        return new Point(p.getX(), p.getY());
    }

    /**
     * A polygon approximating the circle of the given radius around a point. The distance is
     * converted from unit into the unit of sr (both must be linear, or both angular).
     */
    public static Polygon buffer(Geometry geometry, SpatialReference sr, double distance, Unit unit) {
        if (!(geometry instanceof Point)) {
            throw new IllegalArgumentException("This stand-in buffers points only");
        }
        Unit srUnit = sr == null ? null : sr.getUnit();
        double radius = distance;
        if (unit != null && srUnit != null) {
            if (unit.getUnitType() != srUnit.getUnitType()) {
                throw new IllegalArgumentException("Cannot convert unit " + unit.getID() + " to unit " + srUnit.getID());
            }
            radius = distance * unit.factor / srUnit.factor;
        }
        Point center = (Point) geometry;
        Polygon circle = new Polygon();
        for (int i = 0; i < BUFFER_VERTICES; i++) {
            double angle = 2 * Math.PI * i / BUFFER_VERTICES;
            double x = center.getX() + radius * Math.cos(angle);
            double y = center.getY() + radius * Math.sin(angle);
            if (i == 0) {
                circle.startPath(x, y);
            } else {
                circle.lineTo(x, y);
            }
        }
        return circle;
    }

    /**
     * The point of the geometry nearest to the given point: the point itself for a Point, otherwise
     * the nearest point on the segments of the paths (rings closed). With testPolygonInterior, a
     * point inside a polygon is its own nearest coordinate. Null for other or empty geometries.
     */
    public static Proximity2DResult getNearestCoordinate(Geometry geometry, Point point, boolean testPolygonInterior) {
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            return new Proximity2DResult(new Point(p.getX(), p.getY()), Math.hypot(p.getX() - point.getX(), p.getY() - point.getY()));
        }
        if (!(geometry instanceof MultiPath) || geometry.isEmpty()) {
            return null;
        }
        MultiPath multiPath = (MultiPath) geometry;
        boolean closed = multiPath instanceof Polygon;
        if (closed && testPolygonInterior && isInside(multiPath, point)) {
            return new Proximity2DResult(new Point(point.getX(), point.getY()), 0);
        }
        Point best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int path = 0; path < multiPath.getPathCount(); path++) {
            int start = multiPath.getPathStart(path);
            int end = multiPath.getPathEnd(path);
            int segments = closed ? end - start : end - start - 1;
            for (int i = 0; i < Math.max(segments, 1); i++) {
                Point a = multiPath.getPoint(start + i);
                Point b = multiPath.getPoint(start + (i + 1) % (end - start));
                Point candidate = nearestOnSegment(a, b, point);
                double d = Math.hypot(candidate.getX() - point.getX(), candidate.getY() - point.getY());
                if (d < bestDistance) {
                    bestDistance = d;
                    best = candidate;
                }
            }
        }
        return new Proximity2DResult(best, bestDistance);
    }

    private static Point nearestOnSegment(Point a, Point b, Point p) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return new Point(a.getX() + t * dx, a.getY() + t * dy);
    }

    // even-odd rule over all rings
    private static boolean isInside(MultiPath polygon, Point p) {
        boolean inside = false;
        for (int path = 0; path < polygon.getPathCount(); path++) {
            int start = polygon.getPathStart(path);
            int end = polygon.getPathEnd(path);
            for (int i = start, j = end - 1; i < end; j = i++) {
                Point a = polygon.getPoint(i);
                Point b = polygon.getPoint(j);
                if ((a.getY() > p.getY()) != (b.getY() > p.getY())
                        && p.getX() < (b.getX() - a.getX()) * (p.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}

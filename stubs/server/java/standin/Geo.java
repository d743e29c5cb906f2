// Geometry for the stand-in ArcGIS Server (StandInServer): Esri JSON geometries read and written, projected between
// WGS84 (4326) and Web Mercator (102100/3857), and tested for distance and intersection, as the identify, query and
// geocode replies need.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Reads, writes, projects and measures Esri JSON geometries on a flat plane. Unlike ArcGIS Server,
 * which projects between many coordinate systems, only WGS84 and the Web Mercator codes are
 * accepted here, and any other wkid gives a 400 error.
 */
final class Geo {
    static final int WGS84 = 4326;
    static final int WEB_MERCATOR = 102100;
    private static final double R = 6378137.0;

    /** "point", "multipoint", "polyline" or "polygon" (an envelope is read as a polygon). */
    final String kind;
    /** The points, paths or rings; each vertex is {x, y}. */
    final List<double[][]> parts;

    Geo(String kind, List<double[][]> parts) {
        this.kind = kind;
        this.parts = parts;
    }

    /** Reads Esri JSON: {x,y}, {points}, {paths}, {rings} or {xmin,ymin,xmax,ymax}. */
    static Geo read(JsonNode g) {
        List<double[][]> parts = new ArrayList<>();
        if (g.has("x")) {
            parts.add(new double[][] {{g.get("x").asDouble(), g.get("y").asDouble()}});
            return new Geo("point", parts);
        }
        if (g.has("xmin")) {
            double x0 = g.get("xmin").asDouble(), y0 = g.get("ymin").asDouble();
            double x1 = g.get("xmax").asDouble(), y1 = g.get("ymax").asDouble();
            parts.add(new double[][] {{x0, y0}, {x0, y1}, {x1, y1}, {x1, y0}, {x0, y0}});
            return new Geo("polygon", parts);
        }
        String kind = g.has("points") ? "multipoint" : g.has("paths") ? "polyline" : g.has("rings") ? "polygon" : null;
        if (kind == null) {
            throw new StandInServer.RestError(400, "Invalid or missing input parameters.", "Unsupported geometry: " + g);
        }
        if (kind.equals("multipoint")) {
            parts.add(coords(g.get("points")));
        } else {
            for (JsonNode part : g.get(kind.equals("polyline") ? "paths" : "rings")) {
                parts.add(coords(part));
            }
        }
        return new Geo(kind, parts);
    }

    private static double[][] coords(JsonNode list) {
        double[][] c = new double[list.size()][];
        for (int i = 0; i < c.length; i++) {
            c[i] = new double[] {list.get(i).get(0).asDouble(), list.get(i).get(1).asDouble()};
        }
        return c;
    }

    /** The spatial reference written in a geometry's JSON, or dflt when it has none (or wkid <= 0). */
    static int wkidOf(JsonNode g, int dflt) {
        JsonNode sr = g.path("spatialReference");
        int wkid = sr.has("wkid") ? sr.get("wkid").asInt() : sr.path("latestWkid").asInt();
        return wkid > 0 ? wkid : dflt;
    }

    ObjectNode toJson() {
        ObjectNode o = StandInServer.JSON.createObjectNode();
        if (kind.equals("point")) {
            o.put("x", round(parts.get(0)[0][0]));
            o.put("y", round(parts.get(0)[0][1]));
            return o;
        }
        ArrayNode lists = o.putArray(kind.equals("multipoint") ? "points" : kind.equals("polyline") ? "paths" : "rings");
        for (double[][] part : parts) {
            ArrayNode list = kind.equals("multipoint") ? lists : lists.addArray();
            for (double[] v : part) {
                ArrayNode xy = list.addArray();
                xy.add(round(v[0]));
                xy.add(round(v[1]));
            }
        }
        return o;
    }

    private static double round(double d) {
        return Math.round(d * 1e8) / 1e8;
    }

    static ObjectNode spatialReference(int wkid) {
        ObjectNode sr = StandInServer.JSON.createObjectNode();
        sr.put("wkid", wkid);
        if (wkid == WEB_MERCATOR) {
            sr.put("latestWkid", 3857);
        }
        return sr;
    }

    // ------------------------------------------------------------ projection

    private static boolean mercator(int wkid) {
        return wkid == 102100 || wkid == 3857 || wkid == 102113 || wkid == 900913;
    }

    static void checkSupported(int wkid) {
        if (wkid != WGS84 && !mercator(wkid)) {
            throw new StandInServer.RestError(400, "Invalid or missing input parameters.",
                    "Unsupported spatial reference " + wkid + " (this server knows 4326 and 102100/3857)");
        }
    }

    /** The vertex {x, y} taken from spatial reference 'from' to 'to'. */
    static double[] project(double[] v, int from, int to) {
        checkSupported(from);
        checkSupported(to);
        if (mercator(from) == mercator(to)) {
            return v;
        }
        if (mercator(to)) {
            return new double[] {R * Math.toRadians(v[0]), R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(v[1]) / 2))};
        }
        return new double[] {Math.toDegrees(v[0] / R), Math.toDegrees(2 * Math.atan(Math.exp(v[1] / R)) - Math.PI / 2)};
    }

    Geo project(int from, int to) {
        List<double[][]> out = new ArrayList<>();
        for (double[][] part : parts) {
            double[][] p = new double[part.length][];
            for (int i = 0; i < p.length; i++) {
                p[i] = project(part[i], from, to);
            }
            out.add(p);
        }
        return new Geo(kind, out);
    }

    /** Distance in metres on the ground between two WGS84 positions {lon, lat}. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * R * Math.asin(Math.sqrt(h));
    }

    // ------------------------------------------------------------ measures

    /** {xmin, ymin, xmax, ymax} */
    double[] bounds() {
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[][] part : parts) {
            for (double[] v : part) {
                b[0] = Math.min(b[0], v[0]);
                b[1] = Math.min(b[1], v[1]);
                b[2] = Math.max(b[2], v[0]);
                b[3] = Math.max(b[3], v[1]);
            }
        }
        return b;
    }

    private boolean points() {
        return kind.equals("point") || kind.equals("multipoint");
    }

    /** The segments of the geometry: consecutive vertices of each path or ring. */
    private List<double[][]> segments() {
        List<double[][]> s = new ArrayList<>();
        if (!points()) {
            for (double[][] part : parts) {
                for (int i = 0; i + 1 < part.length; i++) {
                    s.add(new double[][] {part[i], part[i + 1]});
                }
                if (kind.equals("polygon") && part.length > 1) {
                    s.add(new double[][] {part[part.length - 1], part[0]});
                }
            }
        }
        return s;
    }

    /** Whether (x, y) lies inside the polygon (even-odd rule over all rings). */
    private boolean inside(double x, double y) {
        boolean in = false;
        for (double[][] s : segments()) {
            double[] a = s[0], b = s[1];
            if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
                in = !in;
            }
        }
        return in;
    }

    /** Shortest distance from (x, y) to this geometry, 0 inside a polygon. */
    double distance(double x, double y) {
        if (kind.equals("polygon") && inside(x, y)) {
            return 0;
        }
        double d = Double.MAX_VALUE;
        if (points()) {
            for (double[] v : parts.get(0)) {
                d = Math.min(d, Math.hypot(v[0] - x, v[1] - y));
            }
        }
        for (double[][] s : segments()) {
            double[] a = s[0], b = s[1];
            double dx = b[0] - a[0], dy = b[1] - a[1];
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / len));
            d = Math.min(d, Math.hypot(a[0] + t * dx - x, a[1] + t * dy - y));
        }
        return d;
    }

    /** Whether the two geometries share at least one point. */
    boolean intersects(Geo other) {
        if (other.points()) {
            for (double[] v : other.parts.get(0)) {
                if (distance(v[0], v[1]) == 0) {
                    return true;
                }
            }
            return false;
        }
        if (points()) {
            return other.intersects(this);
        }
        for (double[][] s : segments()) {
            for (double[][] t : other.segments()) {
                if (cross(s[0], s[1], t[0], t[1])) {
                    return true;
                }
            }
        }
        // one inside the other
        double[] v = parts.get(0)[0], w = other.parts.get(0)[0];
        return (other.kind.equals("polygon") && other.inside(v[0], v[1])) || (kind.equals("polygon") && inside(w[0], w[1]));
    }

    private static boolean cross(double[] a, double[] b, double[] c, double[] d) {
        double d1 = side(c, d, a), d2 = side(c, d, b), d3 = side(a, b, c), d4 = side(a, b, d);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && on(c, d, a)) || (d2 == 0 && on(c, d, b)) || (d3 == 0 && on(a, b, c)) || (d4 == 0 && on(a, b, d));
    }

    private static double side(double[] a, double[] b, double[] p) {
        return (b[0] - a[0]) * (p[1] - a[1]) - (b[1] - a[1]) * (p[0] - a[0]);
    }

    private static boolean on(double[] a, double[] b, double[] p) {
        return Math.min(a[0], b[0]) <= p[0] && p[0] <= Math.max(a[0], b[0])
                && Math.min(a[1], b[1]) <= p[1] && p[1] <= Math.max(a[1], b[1]);
    }
}

// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.GraphicsLayer (not available here).
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A layer of graphics kept in memory, each under the id addGraphic returned. Updates of unknown
 * ids (such as -1) are ignored. Hit tests run in screen pixels through the map's transform.
 */
public class GraphicsLayer extends Layer {

    private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
    private final Set<Integer> hidden = new HashSet<Integer>();
    private int nextId;
    private Renderer<Graphic> renderer;

    public GraphicsLayer() {
    }

    /** The handle names a native map; there is none here, so it is not used. */
    public GraphicsLayer(long handle) {
    }

    public void setRenderer(Renderer<Graphic> renderer) {
        this.renderer = renderer;
    }

    /** Stores the graphic and returns its id (0, 1, 2...). */
    public int addGraphic(Graphic graphic) {
        int id = nextId++;
        graphics.put(id, graphic);
        return id;
    }

    public Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    /** The ids of all graphics, in the order they were added. */
    public int[] getGraphicIDs() {
        return toArray(new ArrayList<Integer>(graphics.keySet()));
    }

    public void updateGraphic(int id, Graphic graphic) {
        if (graphics.containsKey(id)) {
            graphics.put(id, graphic);
        }
    }

    public void updateGraphic(int id, Symbol symbol) {
        Graphic g = graphics.get(id);
        if (g != null) {
            graphics.put(id, new Graphic(g.getGeometry(), symbol, g.getAttributes(), g.getInfoTemplate()));
        }
    }

    public void updateGraphic(int id, Geometry geometry) {
        Graphic g = graphics.get(id);
        if (g != null) {
            graphics.put(id, new Graphic(geometry, g.getSymbol(), g.getAttributes(), g.getInfoTemplate()));
        }
    }

    public void moveGraphic(int id, Point point) {
        updateGraphic(id, (Geometry) point);
    }

    public void setGraphicVisible(int id, boolean visible) {
        if (graphics.containsKey(id)) {
            if (visible) {
                hidden.remove(id);
            } else {
                hidden.add(id);
            }
        }
    }

    /**
     * The ids of the visible graphics within tolerance pixels of the screen point (x, y): a point
     * within tolerance of its marker, a line within tolerance of a segment, a polygon or envelope
     * containing the point or within tolerance of its edge. Empty when the layer is on no map.
     */
    public int[] getGraphicIDs(float x, float y, int tolerance) {
        List<Integer> ids = new ArrayList<Integer>();
        if (map != null) {
            for (Map.Entry<Integer, Graphic> e : graphics.entrySet()) {
                if (!hidden.contains(e.getKey()) && hits(e.getValue(), x, y, tolerance)) {
                    ids.add(e.getKey());
                }
            }
        }
        return toArray(ids);
    }

    /** The graphic's own symbol, else the renderer's symbol for it. */
    Symbol symbolOf(Graphic graphic) {
        Symbol symbol = graphic.getSymbol();
        if (symbol == null && renderer != null) {
            symbol = renderer.getSymbol(graphic);
        }
        return symbol;
    }

    private boolean hits(Graphic graphic, float x, float y, int tolerance) {
        Geometry geometry = graphic.getGeometry();
        if (geometry instanceof Point) {
            float[] p = screen((Point) geometry);
            if (p == null) {
                return false;
            }
            double reach = tolerance;
            Symbol symbol = symbolOf(graphic);
            if (symbol instanceof MarkerSymbol) {
                MarkerSymbol marker = (MarkerSymbol) symbol;
                reach += Math.max(marker.getWidth(), marker.getHeight()) / 2;
            }
            return Math.hypot(p[0] - x, p[1] - y) <= reach;
        }
        List<float[][]> rings = new ArrayList<float[][]>();
        boolean area;
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            float[][] ring = {
                    screen(new Point(e.getXMin(), e.getYMin())), screen(new Point(e.getXMax(), e.getYMin())),
                    screen(new Point(e.getXMax(), e.getYMax())), screen(new Point(e.getXMin(), e.getYMax())) };
            rings.add(ring);
            area = true;
        } else if (geometry instanceof MultiPath) {
            MultiPath path = (MultiPath) geometry;
            for (int i = 0; i < path.getPathCount(); i++) {
                int start = path.getPathStart(i);
                float[][] ring = new float[path.getPathEnd(i) - start][];
                for (int j = 0; j < ring.length; j++) {
                    ring[j] = screen(path.getPoint(start + j));
                }
                rings.add(ring);
            }
            area = geometry instanceof Polygon;
        } else {
            return false;
        }
        boolean inside = false;
        for (float[][] ring : rings) {
            for (float[] p : ring) {
                if (p == null) {
                    return false;
                }
            }
            int segments = area ? ring.length : ring.length - 1;
            for (int i = 0; i < segments; i++) {
                float[] a = ring[i];
                float[] b = ring[(i + 1) % ring.length];
                if (distanceToSegment(x, y, a, b) <= tolerance) {
                    return true;
                }
                // even-odd rule: count edges crossed by a ray to the right of (x, y)
                if (area && (a[1] > y) != (b[1] > y)
                        && x < a[0] + (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1])) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private float[] screen(Point point) {
        Point p = map.toScreenPoint(point);
        return p == null ? null : new float[] { (float) p.getX(), (float) p.getY() };
    }

    private static double distanceToSegment(float x, float y, float[] a, float[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((x - a[0]) * dx + (y - a[1]) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x - (a[0] + t * dx), y - (a[1] + t * dy));
    }

    private static int[] toArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}

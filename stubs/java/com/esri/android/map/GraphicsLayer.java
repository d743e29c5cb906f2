// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.GraphicsLayer (not available here).
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.Proximity2DResult;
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
        updateGraphic(id, point);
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
            Point p = map.toScreenPoint((Point) geometry);
            double reach = tolerance;
            Symbol symbol = symbolOf(graphic);
            if (symbol instanceof MarkerSymbol) {
                MarkerSymbol marker = (MarkerSymbol) symbol;
                reach += Math.max(marker.getWidth(), marker.getHeight()) / 2;
            }
            return p != null && Math.hypot(p.getX() - x, p.getY() - y) <= reach;
        }
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            Polygon ring = new Polygon();
            ring.startPath(e.getXMin(), e.getYMin());
            ring.lineTo(e.getXMax(), e.getYMin());
            ring.lineTo(e.getXMax(), e.getYMax());
            ring.lineTo(e.getXMin(), e.getYMax());
            geometry = ring;
        }
        if (!(geometry instanceof MultiPath)) {
            return false;
        }
        // the same paths in screen pixels
        MultiPath path = (MultiPath) geometry;
        MultiPath onScreen = path instanceof Polygon ? new Polygon() : new Polyline();
        for (int i = 0; i < path.getPathCount(); i++) {
            for (int j = path.getPathStart(i); j < path.getPathEnd(i); j++) {
                Point p = map.toScreenPoint(path.getPoint(j));
                if (p == null) {
                    return false;
                } else if (j == path.getPathStart(i)) {
                    onScreen.startPath(p);
                } else {
                    onScreen.lineTo(p);
                }
            }
        }
        Proximity2DResult nearest = GeometryEngine.getNearestCoordinate(onScreen, new Point(x, y), true);
        return nearest != null && nearest.getDistance() <= tolerance;
    }

    private static int[] toArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}

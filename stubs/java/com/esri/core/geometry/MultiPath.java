// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.MultiPath (not available here).
package com.esri.core.geometry;

import java.util.ArrayList;

/**
 * Points grouped in paths: startPath opens a path, lineTo adds a point to the last one. For a
 * Polygon the paths are rings, stored without a repeated closing point.
 */
public abstract class MultiPath extends Geometry {
    private static final long serialVersionUID = 1L;

    private final ArrayList<Point> points = new ArrayList<Point>();
    private final ArrayList<Integer> pathStarts = new ArrayList<Integer>();

    public void startPath(double x, double y) {
        pathStarts.add(points.size());
        points.add(new Point(x, y));
    }

    public void startPath(Point p) {
        startPath(p.getX(), p.getY());
    }

    public void lineTo(double x, double y) {
        points.add(new Point(x, y));
    }

    public void lineTo(Point p) {
        lineTo(p.getX(), p.getY());
    }

    public int getPathCount() {
        return pathStarts.size();
    }

    /** A copy of the point at index i (over all paths). */
    public Point getPoint(int i) {
        Point p = points.get(i);
        return new Point(p.getX(), p.getY());
    }

    /** Index of the path's first point. */
    public int getPathStart(int path) {
        return pathStarts.get(path);
    }

    /** Index after the path's last point. */
    public int getPathEnd(int path) {
        return path + 1 < pathStarts.size() ? pathStarts.get(path + 1) : points.size();
    }

    /** Sets e to the bounding box of the points (empty when there are none). */
    public void queryEnvelope(Envelope e) {
        double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;
        for (Point p : points) {
            if (Double.isNaN(xmin) || p.getX() < xmin) xmin = p.getX();
            if (Double.isNaN(xmax) || p.getX() > xmax) xmax = p.getX();
            if (Double.isNaN(ymin) || p.getY() < ymin) ymin = p.getY();
            if (Double.isNaN(ymax) || p.getY() > ymax) ymax = p.getY();
        }
        e.setCoords(xmin, ymin, xmax, ymax);
    }

    @Override
    public boolean isEmpty() {
        return points.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        MultiPath other = (MultiPath) obj;
        return points.equals(other.points) && pathStarts.equals(other.pathStarts);
    }

    @Override
    public int hashCode() {
        return 31 * points.hashCode() + pathStarts.hashCode();
    }
}

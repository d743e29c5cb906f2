// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Proximity2DResult (not available here).
package com.esri.core.geometry;

/**
 * The answer of GeometryEngine.getNearestCoordinate: the nearest point and its distance.
 */
public class Proximity2DResult {
    private final Point coordinate;
    private final double distance;

    Proximity2DResult(Point coordinate, double distance) {
        this.coordinate = coordinate;
        this.distance = distance;
    }

    public Point getCoordinate() {
        return coordinate;
    }

    public double getDistance() {
        return distance;
    }
}

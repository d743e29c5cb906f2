// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Envelope (not available here).
package com.esri.core.geometry;

/**
 * An axis-aligned rectangle; Envelope() is empty (coordinates NaN).
 */
public class Envelope extends Geometry {
    private static final long serialVersionUID = 1L;

    private double xmin = Double.NaN;
    private double ymin = Double.NaN;
    private double xmax = Double.NaN;
    private double ymax = Double.NaN;

    public Envelope() {
    }

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        setCoords(xmin, ymin, xmax, ymax);
    }

    public Envelope(Point center, double width, double height) {
        setCoords(center.getX() - width / 2, center.getY() - height / 2,
                center.getX() + width / 2, center.getY() + height / 2);
    }

    /**
     * Stores the four values as given, so a minimum larger than its maximum stays that way and
     * getWidth or getHeight comes out negative; the library's Envelope normalizes them.
     */
    public void setCoords(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    public double getXMin() {
        return xmin;
    }

    public double getYMin() {
        return ymin;
    }

    public double getXMax() {
        return xmax;
    }

    public double getYMax() {
        return ymax;
    }

    public double getWidth() {
        return xmax - xmin;
    }

    public double getHeight() {
        return ymax - ymin;
    }

    public Point getCenter() {
        return new Point((xmin + xmax) / 2, (ymin + ymax) / 2);
    }

    @Override
    public Type getType() {
        return Type.Envelope;
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(xmin) || Double.isNaN(ymin) || Double.isNaN(xmax) || Double.isNaN(ymax);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Envelope)) {
            return false;
        }
        Envelope o = (Envelope) obj;
        return Double.compare(xmin, o.xmin) == 0 && Double.compare(ymin, o.ymin) == 0
                && Double.compare(xmax, o.xmax) == 0 && Double.compare(ymax, o.ymax) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(xmin);
        h = 31 * h + Double.hashCode(ymin);
        h = 31 * h + Double.hashCode(xmax);
        return 31 * h + Double.hashCode(ymax);
    }
}

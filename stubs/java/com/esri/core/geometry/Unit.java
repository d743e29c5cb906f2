// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.geometry.Unit (not available here).
package com.esri.core.geometry;

import java.io.Serializable;

/**
 * A unit of measure known by its EPSG code: 9001 metre (linear) and 9102 degree (angular).
 */
public final class Unit implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum UnitType {
        LINEAR, ANGULAR
    }

    static final Unit METRE = new Unit(9001, UnitType.LINEAR, 1.0);
    static final Unit DEGREE = new Unit(9102, UnitType.ANGULAR, Math.PI / 180);

    private final int id;
    private final UnitType type;
    /** Size of the unit in metres (linear) or radians (angular). */
    final double factor;

    private Unit(int id, UnitType type, double factor) {
        this.id = id;
        this.type = type;
        this.factor = factor;
    }

    public static Unit create(int id) {
        switch (id) {
        case 9001:
            return METRE;
        case 9102:
            return DEGREE;
        default:
            throw new IllegalArgumentException("Unit " + id + " is not known to this stand-in");
        }
    }

    public int getID() {
        return id;
    }

    public UnitType getUnitType() {
        return type;
    }
}

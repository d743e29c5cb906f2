// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.android.map.MapView (not available here).
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view that draws no tiles and fetches nothing but keeps the map's state: its ordered
 * layers, its spatial reference (taken from the first layer added, Web Mercator when that layer
 * gives none), and the view transform made of a centre and a resolution (map units per pixel).
 * Scale is resolution at 96 dpi. The callout is drawn over the view.
 */
public class MapView extends View {

    /** A native map with a handle; there is none here, so this stays null. */
    interface NativeMap {
        long getHandle();
    }

    NativeMap nativeMap;
    int viewWidth;
    int viewHeight;

    private final List<Layer> layers = new ArrayList<Layer>();
    private SpatialReference spatialReference;
    private Point center;
    private double resolution;
    private double minResolution;
    private double maxResolution;
    /** An extent asked for before the view had a size, fitted in onSizeChanged. */
    private Geometry pendingExtent;
    private int pendingPadding;

    private final Callout callout = new Callout(this);
    private LocationService locationService;
    private boolean recycled;
    private boolean esriLogoVisible;

    private OnSingleTapListener onSingleTapListener;
    private OnZoomListener onZoomListener;
    private OnPanListener onPanListener;
    private OnStatusChangedListener onStatusChangedListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int addLayer(Layer layer) {
        return addLayer(layer, layers.size());
    }

    /** Inserts the layer at the index (0 is the bottom) and returns that index. */
    public int addLayer(Layer layer, int index) {
        layers.add(index, layer);
        layer.map = this;
        layer.initialized = true;
        if (spatialReference == null) {
            spatialReference = layer.getSpatialReference() != null ? layer.getSpatialReference()
                    : SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE);
            if (onStatusChangedListener != null) {
                onStatusChangedListener.onStatusChanged(this, OnStatusChangedListener.STATUS.INITIALIZED);
            }
        }
        if (onStatusChangedListener != null) {
            onStatusChangedListener.onStatusChanged(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
        }
        invalidate();
        return index;
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
        invalidate();
    }

    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /** True once the spatial reference is known, i.e. once a layer was added. */
    public boolean isLoaded() {
        return spatialReference != null;
    }

    public void setEsriLogoVisible(boolean visible) {
        esriLogoVisible = visible;
    }

    public void setExtent(Geometry extent) {
        setExtent(extent, 0);
    }

    /**
     * Centres the map on the geometry's envelope and picks the resolution that fits it in the view
     * less padding pixels on each side. A point keeps the resolution. Before the view has a size
     * only the centre moves; the fit is made once onSizeChanged gives a size.
     */
    public void setExtent(Geometry extent, int padding) {
        Envelope env = envelopeOf(extent);
        if (env == null || env.isEmpty()) {
            return;
        }
        center = new Point((env.getXMin() + env.getXMax()) / 2, (env.getYMin() + env.getYMax()) / 2);
        if (viewWidth <= 0 || viewHeight <= 0) {
            pendingExtent = extent;
            pendingPadding = padding;
        } else if (env.getWidth() > 0 || env.getHeight() > 0) {
            double width = Math.max(1, viewWidth - 2 * padding);
            double height = Math.max(1, viewHeight - 2 * padding);
            changeResolution(Math.max(env.getWidth() / width, env.getHeight() / height));
        }
        invalidate();
    }

    public Point getCenter() {
        return center == null ? null : new Point(center.getX(), center.getY());
    }

    public void centerAt(Point point, boolean animated) {
        center = new Point(point.getX(), point.getY());
        invalidate();
    }

    public double getResolution() {
        return resolution;
    }

    /** The scale at 96 dpi: one pixel is 0.0254 / 96 metres on screen. */
    public double getScale() {
        return resolution * 96 / 0.0254;
    }

    public void setMinResolution(double minResolution) {
        this.minResolution = minResolution;
    }

    public void setMaxResolution(double maxResolution) {
        this.maxResolution = maxResolution;
    }

    public double getMinResolution() {
        return minResolution;
    }

    /** Centres on the point at the resolution, kept within the min and max resolutions set. */
    public void zoomToResolution(Point centerPoint, double res) {
        if (maxResolution > 0 && res > maxResolution) {
            res = maxResolution;
        }
        if (minResolution > 0 && res < minResolution) {
            res = minResolution;
        }
        if (centerPoint != null) {
            center = new Point(centerPoint.getX(), centerPoint.getY());
        }
        changeResolution(res);
        invalidate();
    }

    /** The map point under the screen pixel, or null before the map has a centre and resolution. */
    public Point toMapPoint(float x, float y) {
        if (center == null || resolution <= 0) {
            return null;
        }
        return new Point(center.getX() + (x - viewWidth / 2.0) * resolution,
                center.getY() - (y - viewHeight / 2.0) * resolution);
    }

    /** The screen pixel of the map point, or null before the map has a centre and resolution. */
    public Point toScreenPoint(Point point) {
        if (center == null || resolution <= 0 || point == null) {
            return null;
        }
        return new Point(viewWidth / 2.0 + (point.getX() - center.getX()) / resolution,
                viewHeight / 2.0 - (point.getY() - center.getY()) / resolution);
    }

    public Callout getCallout() {
        return callout;
    }

    /** Creates the location service once and puts its tracker layer on the map. */
    public LocationService getLocationService() {
        if (locationService == null) {
            locationService = new LocationService(this);
            addLayer(locationService.tracker);
        }
        return locationService;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Stops the location service and detaches the layers. */
    public void recycle() {
        if (locationService != null) {
            locationService.release();
        }
        for (Layer layer : layers) {
            layer.recycle();
        }
        recycled = true;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        onSingleTapListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        onZoomListener = listener;
    }

    public void setOnPanListener(OnPanListener listener) {
        onPanListener = listener;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        onStatusChangedListener = listener;
    }

    /** A press released without moving beyond the touch slop is a single tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            if (onSingleTapListener != null
                    && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                onSingleTapListener.onSingleTap(event.getX(), event.getY());
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (pendingExtent != null && w > 0 && h > 0) {
            Geometry extent = pendingExtent;
            pendingExtent = null;
            setExtent(extent, pendingPadding);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        callout.draw(canvas);
    }

    private void changeResolution(double res) {
        if (res == resolution) {
            return;
        }
        double factor = resolution > 0 ? resolution / res : 1;
        float pivotX = viewWidth / 2f;
        float pivotY = viewHeight / 2f;
        if (onZoomListener != null) {
            onZoomListener.preAction(pivotX, pivotY, factor);
        }
        resolution = res;
        if (onZoomListener != null) {
            onZoomListener.postAction(pivotX, pivotY, factor);
        }
    }

    private static Envelope envelopeOf(Geometry geometry) {
        if (geometry instanceof Envelope) {
            return (Envelope) geometry;
        }
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            return new Envelope(p.getX(), p.getY(), p.getX(), p.getY());
        }
        if (geometry instanceof MultiPath) {
            Envelope env = new Envelope();
            ((MultiPath) geometry).queryEnvelope(env);
            return env;
        }
        return null;
    }
}

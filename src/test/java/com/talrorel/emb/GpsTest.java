package com.talrorel.emb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.Window;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.symbol.MarkerSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    @Test
    public void fixesShowOnTheMapAndStopHidesThem() {
        MainActivity activity = AppHarness.startToMap();
        MapView map = AppHarness.mapFragment(activity).map;
        assertEquals("Activer GPS", gpsLabel(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_gps));
        assertEquals("Désactiver GPS", gpsLabel(activity));
        GraphicsLayer tracker = tracker(map);
        assertTrue(tracker.isVisible());

        // first fix on the Mont Blanc summit, 30 m accurate: the symbol at the projected point, the
        // accuracy circle around it, and the map centred there
        Location first = fix(45.8326, 6.8652, 30);
        deliver(activity, first);
        int[] ids = tracker.getGraphicIDs();
        assertEquals(2, ids.length);
        Envelope circle = new Envelope();
        ((Polygon) tracker.getGraphic(ids[0]).getGeometry()).queryEnvelope(circle);
        Point p = (Point) tracker.getGraphic(ids[1]).getGeometry();
        assertMercator(6.8652, 45.8326, p);
        assertEquals(p.getX(), circle.getCenter().getX(), 0.5);
        assertEquals(p.getY(), circle.getCenter().getY(), 0.5);
        assertEquals(60, circle.getWidth(), 0.5);
        assertEquals(p, map.getCenter());

        // a fix far to the north-east, off the view: the symbol moves, turned to the bearing, and the map follows
        Location second = fix(46.5, 7.9, 30);
        deliver(activity, second);
        Point q = (Point) tracker.getGraphic(ids[1]).getGeometry();
        assertMercator(7.9, 46.5, q);
        assertEquals(q, map.getCenter());
        assertEquals(first.bearingTo(second),
                ((MarkerSymbol) tracker.getGraphic(ids[1]).getSymbol()).getAngle(), 1e-3);
        ((Polygon) tracker.getGraphic(ids[0]).getGeometry()).queryEnvelope(circle);
        assertEquals(q.getX(), circle.getCenter().getX(), 0.5);

        // "Désactiver GPS" stops: the layer is hidden and the label turns back
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_gps));
        assertFalse(tracker.isVisible());
        assertEquals("Activer GPS", gpsLabel(activity));

        // started again, the symbol turns gray until the first fix, which, unmoved, brings back the active one
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_gps));
        assertNotSame(map.getLocationService().getSymbol(), tracker.getGraphic(ids[1]).getSymbol());
        deliver(activity, second);
        assertSame(map.getLocationService().getSymbol(), tracker.getGraphic(ids[1]).getSymbol());
    }

    @Test
    public void raShowsTheToast() {
        MainActivity activity = AppHarness.startToMap();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_ra));
        assertEquals("Aucun sommêt à proximité.", ShadowToast.getTextOfLatestToast());
    }

    /** The tracker layer that getLocationService() put on the map: the one graphics layer without a name. */
    private static GraphicsLayer tracker(MapView map) {
        for (Layer layer : map.getLayers()) {
            if (layer.getName() == null) {
                return (GraphicsLayer) layer;
            }
        }
        throw new AssertionError("no tracker layer");
    }

    /** The GPS item's title as the options menu is built when the window asks for it. */
    private static String gpsLabel(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.menu_gps).getTitle().toString();
    }

    private static Location fix(double lat, double lon, float accuracy) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAccuracy(accuracy);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return loc;
    }

    private static void deliver(MainActivity activity, Location loc) {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Web Mercator (auxiliary sphere) of a WGS84 position. */
    private static void assertMercator(double lon, double lat, Point p) {
        double r = 6378137;
        assertEquals(r * Math.toRadians(lon), p.getX(), 0.01);
        assertEquals(r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)), p.getY(), 0.01);
    }
}

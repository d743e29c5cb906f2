/*
 * Drives the whole app through AppHarness up to the map screen and checks what a user sees. It
 * covers the layers and graphics built from the sample data, the initial extent and its reset from
 * the menu, and the shaded relief dropping out at large scales. It also covers a tap on a route
 * opening its callout and then its details activity, and the points-of-interest dialog toggling a
 * layer. Touches are sent as synthetic motion events. Results that may arrive after background
 * work are awaited with AppHarness.waitFor, and generated HTML pages are read back from the files
 * directory.
 */
package com.talrorel.emb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.talrorel.emb.gui.FeatureDetailsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {

    // centre of the initial extent the app sets (MapViewFragment.loadLayers)
    private static final double X0 = (719921.9297125145 + 816222.0287020236) / 2;
    /**
     * Y0 is also a midpoint: (5693417.54 + 5830344.24) / 2 ≈ 5761880.89, just as X0 ≈ 768071.98.
     * Both are compared with the map centre to within 1e-6.
     */
    private static final double Y0 = (5693417.538904009 + 5830344.242154717) / 2;

    @Test
    public void layersMatchTheSampleDataAndTheExtentResetsAndReliefFollowsTheScale() {
        MainActivity activity = AppHarness.startToMap();
        MapView map = AppHarness.mapFragment(activity).map;

        // basemaps, then one layer per visible config layer (Sentiers is hidden), in the MapServer's order
        assertEquals(Arrays.asList("ESRI", "FOND", "Sommets", "Itinéraires", "Refuge_cabane"), names(map));
        // one graphic per row of emb.sql
        assertEquals(6, graphics(map, "Sommets").getGraphicIDs().length);
        assertEquals(5, graphics(map, "Itinéraires").getGraphicIDs().length);
        assertEquals(6, graphics(map, "Refuge_cabane").getGraphicIDs().length);
        GraphicsLayer sommets = graphics(map, "Sommets");
        // getGraphic(0) is Mont Blanc, at the same coordinates as the summit returned by the
        // server query test.
        assertEquals("Mont Blanc", sommets.getGraphic(0).getAttributeValue("NOM"));
        assertEquals(new Point(764230.57, 5753563.71), sommets.getGraphic(0).getGeometry());
        assertEquals(X0, map.getCenter().getX(), 1e-6);
        assertEquals(Y0, map.getCenter().getY(), 1e-6);
        // the view is laid out by the activity's setup(); the whole initial extent fits in it
        double fit = Math.max((816222.0287020236 - 719921.9297125145) / map.getWidth(),
                (5830344.242154717 - 5693417.538904009) / map.getHeight());
        // The resolution is the larger of the two map-units-per-pixel ratios, so the extent fits
        // both ways. The extent is 96300.10 m wide and 136926.70 m tall, so the height ratio wins
        // whenever the view's height is less than about 1.42 times its width.
        assertEquals(fit, map.getResolution(), 1e-6);

        // zooming in below 1:535215 drops the shaded relief
        map.zoomToResolution(new Point(764230.57, 5753563.71), 100000 * 0.0254 / 96);
        assertEquals(100000, map.getScale(), 1);
        // Below the threshold the relief layer can no longer be found by name.
        assertNull(AppHarness.mapFragment(activity).getLayerByName("ESRI"));

        // "Etendue initiale" brings back the initial extent, and with its scale the relief
        assertTrue(shadowOf(activity).clickMenuItem(R.id.map_menu_initial_extent));
        assertEquals(X0, map.getCenter().getX(), 1e-6);
        assertEquals(Y0, map.getCenter().getY(), 1e-6);
        assertEquals(fit, map.getResolution(), 1e-6);
        // Back at the fitted resolution, the scale is above the 535215 threshold again, and the
        // relief returns as the bottom layer at index 0.
        assertTrue(map.getScale() > 535215);
        assertEquals("ESRI", map.getLayers()[0].getName());
    }

    @Test
    public void tapShowsTheFeaturesCalloutAndItsDetailsAndATapElsewhereHidesIt() throws Exception {
        MainActivity activity = AppHarness.startToMap();
        final MapViewFragment fragment = AppHarness.mapFragment(activity);
        final MapView map = fragment.map;
        // on the second segment of itinerary 4 "Col de Balme et cabane du Trient"
        Point onLine = new Point((774561.02 + 784535.24) / 2, (5784997.71 + 5780301.15) / 2);
        // toScreenPoint turns the segment midpoint into pixels, so the tap lands on the line
        // whatever size the view has.
        tap(map, map.toScreenPoint(onLine));
        // The callout may appear only after background work, so the main looper is idled until it
        // shows, up to AppHarness's 60 s limit.
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.getCallout().isShowing();
            }
        });
        // The popup HTML is written to www/temp_popup.html under the files directory, and the
        // JavaScript URL checked below loads it into the web view.
        String popup = read(new File(activity.getFilesDir(), "www/temp_popup.html"));
        assertTrue(popup, popup.contains("<h3>Col de Balme et cabane du Trient</h3>"));
        assertTrue(popup, popup.contains("Distance : 16.4 km"));
        assertTrue(popup, popup.contains("+1500 m / -900 m"));
        assertEquals("javascript:loadFileContentAndroid('temp_popup.html')", shadowOf(fragment.webView).getLastLoadedUrl());
        // the map is centred on the line's nearest point to the tap
        assertEquals(onLine.getX(), map.getCenter().getX(), map.getResolution());
        assertEquals(onLine.getY(), map.getCenter().getY(), map.getResolution());

        // the disclosure button (the layer has a detailsTemplate) opens the details of that feature
        View disclosure = fragment.calloutView.findViewById(R.id.popup_callout_disclosure_button);
        assertEquals(View.VISIBLE, disclosure.getVisibility());
        disclosure.performClick();
        // Robolectric only records the started intent. That intent carries the layer name and the
        // Serializable graphic, and it is used below to build the details activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureDetailsFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Itinéraires", intent.getExtras().getString("layerName"));
        Graphic graphic = (Graphic) intent.getExtras().getSerializable("graphic");
        // OBJECTID 4 shows that the tapped feature is itinerary 4 from the comment above.
        assertEquals(4, graphic.getAttributeValue("OBJECTID"));
        FeatureDetailsFragmentActivity details = Robolectric.buildActivity(FeatureDetailsFragmentActivity.class, intent)
                .setup().get();
        // The details activity writes its page to www/temp_details.html in its own files
        // directory, including the code and distance rows.
        String page = read(new File(details.getFilesDir(), "www/temp_details.html"));
        assertTrue(page, page.contains("<h1>Col de Balme et cabane du Trient</h1>"));
        assertTrue(page, page.contains("<td>Code</td><td>IT04</td>"));
        assertTrue(page, page.contains("<td>16.4 km</td>"));
        // Pressing the home item makes the details activity finish.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());

        // a tap on empty ground (the bottom right corner, south-east of all the data) hides the callout
        tap(map, new Point(map.getWidth() - 2, map.getHeight() - 2));
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !map.getCallout().isShowing();
            }
        });
    }

    @Test
    public void poiRowTapRemovesThenRestoresItsLayer() {
        MainActivity activity = AppHarness.startToMap();
        MapViewFragment fragment = AppHarness.mapFragment(activity);
        // The POI item only records a start of PopupDialogActivity, so the dialog is built from
        // that captured intent.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_poi));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupDialogActivity.class.getName(), intent.getComponent().getClassName());
        PopupDialogActivity popup = Robolectric.buildActivity(PopupDialogActivity.class, intent).setup().get();
        ListView list = listIn(popup.findViewById(R.id.dialog_layout));
        // one row per visible config layer, in the config's order, all shown
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sommets", rowTitle(list, 0));
        assertEquals("Refuges et cabanes", rowTitle(list, 1));
        assertEquals(R.drawable.switch_on, rowSwitch(list, 0));
        // The default analytics tracker keeps a list of views, and opening the dialog must leave
        // POI as the latest one.
        Tracker tracker = GoogleAnalytics.getInstance(activity).getDefaultTracker();
        assertEquals("POI", tracker.getViews().get(tracker.getViews().size() - 1));

        // The first click on row 0 removes Sommets from the map, swaps the row's switch image and
        // logs a SwitchVisibility event labelled false.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(fragment.getLayerByName("Sommets"));
        assertEquals(R.drawable.switch_off, rowSwitch(list, 0));
        assertEquals("false", lastEvent(tracker, "SwitchVisibility"));

        // The second click adds the layer back with all 6 graphics and logs true.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(6, graphics(fragment.map, "Sommets").getGraphicIDs().length);
        assertEquals(R.drawable.switch_on, rowSwitch(list, 0));
        assertEquals("true", lastEvent(tracker, "SwitchVisibility"));
    }

    /**
     * A down and an up event at the same point, 50 ms apart and with no movement, are sent
     * straight to the map view as one tap.
     */
    private static void tap(MapView map, Point screen) {
        float x = (float) screen.getX();
        float y = (float) screen.getY();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The whole file is read as UTF-8, so accented names such as Goûter compare correctly.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search for the first ListView in the view tree; it returns null when there is
     * none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static String rowTitle(ListView list, int position) {
        // Passing null as the convertView makes the adapter build a new row, so the title reflects
        // its current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.poi_item_title)).getText().toString();
    }

    private static int rowSwitch(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The switch is compared by the drawable resource id it was created from, read through the
        // Robolectric shadow.
        return shadowOf(((ImageView) row.findViewById(R.id.poi_item_switch)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Asserts the action of the last logged event and returns its label, which holds the new
     * visibility as text.
     */
    private static String lastEvent(Tracker tracker, String action) {
        List<Tracker.Event> events = tracker.getEvents();
        Tracker.Event event = events.get(events.size() - 1);
        assertEquals(action, event.action);
        return event.label;
    }

    private static List<String> names(MapView map) {
        List<String> names = new ArrayList<String>();
        for (Layer layer : map.getLayers()) {
            // Unnamed layers are skipped, which leaves out the location tracker layer.
            if (layer.getName() != null) {
                names.add(layer.getName());
            }
        }
        return names;
    }

    /**
     * Returns the first layer with that name, cast to GraphicsLayer, and fails the test if no
     * layer has it.
     */
    private static GraphicsLayer graphics(MapView map, String name) {
        for (Layer layer : map.getLayers()) {
            if (name.equals(layer.getName())) {
                return (GraphicsLayer) layer;
            }
        }
        throw new AssertionError("no layer " + name);
    }
}

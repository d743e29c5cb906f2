/*
 * Starts MainActivity against the harness server and checks what the first start stores. That
 * covers the map server's layers and fields in the ORM database, the analytics view, event and
 * timing, and the downloaded config, web, icon and data files. A second start must leave those
 * files untouched when the local copies are newer. The other two tests start with no active
 * network and check the error dialog: its positive button retries until the network is back, and
 * its negative button opens the system settings.
 */
package com.talrorel.emb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.j256.ormlite.dao.Dao;
import com.talrorel.emb.biz.sql.DatabaseManager;
import com.talrorel.emb.dat.arcgis.models.MapLayerFieldObject;
import com.talrorel.emb.dat.arcgis.models.MapLayerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    @Test
    public void startStoresTheServersLayersAndASecondStartDownloadsNothingUnchanged() throws Exception {
        // the tracker the app asks for (analytics state lives as long as the JVM: count what this start sends)
        Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTracker("UA-XXXXXXXX-X");
        // These counts mark where this start's entries begin, so the checks below look only at
        // what was added after them.
        int views = tracker.getViews().size(), events = tracker.getEvents().size(), timings = tracker.getTimings().size();
        MainActivity activity = AppHarness.startToMap();

        // the MapServer's layers (mapserver.json) are stored with their display field and drawing info
        DatabaseManager db = new DatabaseManager(activity);
        Dao<MapLayerObject, Integer> layers = db.getHelper().getDao(MapLayerObject.class);
        List<String> stored = new ArrayList<String>();
        for (MapLayerObject layer : layers.queryForAll()) {
            // Each layer is reduced to "id name displayField" so the whole table can be compared
            // as one list.
            stored.add(layer.getLayerId() + " " + layer.getLayerName() + " " + layer.getDisplayField());
            // Drawing info is stored as JSON text, so a renderer key shows it was kept.
            assertTrue(layer.getDrawingInfo().contains("\"renderer\""));
        }
        assertEquals(List.of("0 Sommets NOM", "1 Itinéraires NOM", "2 Refuge_cabane TOPONYME", "3 Sentiers OBJECTID"),
                stored);
        // Exactly one ALTITUDE row for layer 0 means the field was stored once and not duplicated.
        assertEquals(1, db.getHelper().getDao(MapLayerFieldObject.class)
                .queryForFieldValues(Map.<String, Object>of("layerId", 0, "name", "ALTITUDE")).size());

        // page view, launch event and loading time reach the analytics stand-in
        assertEquals(tracker, GoogleAnalytics.getInstance(activity).getDefaultTracker());
        assertEquals(List.of("HomePage"), tracker.getViews().subList(views, tracker.getViews().size()));
        assertEquals(events + 1, tracker.getEvents().size());
        assertEquals("Launch Android", tracker.getEvents().get(events).action);
        assertEquals(timings + 1, tracker.getTimings().size());
        assertEquals("ConfigLoading", tracker.getTimings().get(timings).category);

        // everything downloaded, dated a little in the past (still newer than the server's copies)
        File[] downloaded = {
                new File(activity.getFilesDir(), "config/config.android.json"),
                new File(activity.getFilesDir(), "www/www.zip"),
                new File(activity.getFilesDir(), "appIcon/appIcon.zip"),
                new File(activity.getCacheDir(), "emb_data/emb_data.zip"),
                new File(activity.getCacheDir(), "emb_data/layers?f=json") };
        // Dropping the milliseconds lets the time survive setLastModified exactly on file systems
        // with whole-second times. For example, 1000700 ms becomes (1000 − 2) × 1000 = 998000.
        long past = (System.currentTimeMillis() / 1000 - 2) * 1000;
        for (File f : downloaded) {
            assertTrue(f + " missing", f.isFile());
            // setLastModified returns false when it cannot change the time, which would void the
            // second-start check.
            assertTrue(f.setLastModified(past));
        }
        // This file is only checked to exist, so it is not part of the date comparison.
        assertTrue(new File(activity.getFilesDir(), "www/popup_default.html").isFile());

        activity.finish();
        MainActivity second = AppHarness.startToMap();
        assertNotSame(activity, second);
        for (File f : downloaded) {
            // An unchanged time means the second start did not write the file again.
            assertEquals(f + " was downloaded again", past, f.lastModified());
        }
        // Still four layers after the second sync means stored layers were not added twice.
        assertEquals(4, layers.countOf());
        // the update checks turned redirects off for every connection of the process (mended)
        assertTrue(HttpURLConnection.getFollowRedirects());

        // releaseHelper called itself without end (mended)
        db.releaseHelper(db.getHelper());
        // After releaseHelper returns, the helper must be closed.
        assertFalse(db.getHelper().isOpen());
    }

    @Test
    public void noNetworkDialogTriesAgainUntilTheNetworkIsBack() {
        ConnectivityManager cm = connectivity();
        // The current network is kept so it can be restored once the retry has failed.
        NetworkInfo network = cm.getActiveNetworkInfo();
        final MainActivity activity = startOffline(cm);
        // The action bar stays hidden until the map is shown.
        assertFalse(activity.getSupportActionBar().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_display_message), shadowOf(dialog).getMessage().toString());

        // "Réessayer" with still no network: the dialog comes back
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog instance shows that the retry ran and failed, not that the old dialog
        // stayed open.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // once the network is back, "Réessayer" goes on to the map
        shadowOf(cm).setActiveNetworkInfo(network);
        click(again, DialogInterface.BUTTON_POSITIVE);
        // The map fragment appears only once loading has finished, so the test polls for it.
        AppHarness.waitFor(() -> AppHarness.mapFragment(activity) != null);
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void noNetworkDialogOpensTheSettings() {
        MainActivity activity = startOffline(connectivity());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button opens the system settings screen.
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static MainActivity startOffline(ConnectivityManager cm) {
        // The server is started here because these tests build MainActivity directly rather than
        // going through startToMap.
        AppHarness.startServer();
        shadowOf(cm).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(MainActivity.class, AppHarness.launcher()).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, such as the retry and the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

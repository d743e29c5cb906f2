/*
 * Exercises SettingsActivity as opened from the map's "Options" menu. Tests tap rows of its three
 * ListViews by building row views from their adapters, then read each row's txtValue text and the
 * resource its imgValue drawable was made from. Network state is faked through the
 * ConnectivityManager shadow. Map packages are downloaded into cache/tpk and compared byte for
 * byte with what the test server serves. Background downloads are awaited by polling the download
 * cell's label with AppHarness.waitFor.
 */
package com.talrorel.emb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.emb.gui.SettingsActivity;
import com.talrorel.emb.gui.WebViewFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The settings screen opened from the map's menu "Options". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ActivityController<SettingsActivity> openSettings(MainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned, not the activity, so a test can drive pause and resume
        // itself.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static View row(SettingsActivity settings, int listId, int position) {
        ListView list = (ListView) settings.findViewById(listId);
        // A fresh row is built on every call, so it reflects the adapter's current data after a
        // change.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(SettingsActivity settings, int listId, int position) {
        ListView list = (ListView) settings.findViewById(listId);
        list.performItemClick(row(settings, listId, position), position, position);
    }

    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.txtValue)).getText().toString();
    }

    private static int switchImage(View row) {
        // getCreatedFromResId gives the drawable's resource id, which is compared with
        // R.drawable.switch_on or switch_off.
        return shadowOf(((ImageView) row.findViewById(R.id.imgValue)).getDrawable()).getCreatedFromResId();
    }

    private static void network(Context context, boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, network type, subtype 0, available, and connected,
        // the last following the flag.
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        NetworkInfo m = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        // With wifi false the mobile entry becomes the active network even when it is
        // disconnected, so (false, false) gives an active but disconnected mobile network.
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : m);
    }

    private static byte[] served(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The expected bytes come from the server itself, so the check does not depend on what
            // the package contains.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static void waitForCell(final SettingsActivity settings, final String name) {
        AppHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Row 1 of lvListeAppSettings is the map package cell; its value changes only when
                // a download or a delete has completed.
                return name.equals(value(row(settings, R.id.lvListeAppSettings, 1)));
            }
        });
    }

    /** "Mountain Area" opens its address; "A propos" shows about.html from files/www; "Version" reads v2.0.0. */
    @Test
    public void linkAboutPageAndVersion() {
        MainActivity main = AppHarness.startToMap();
        SettingsActivity settings = openSettings(main).get();

        // Row 0 of lvListe opens the address in a browser through ACTION_VIEW.
        tap(settings, R.id.lvListe, 0);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.mountain-area.example/"), browser.getData());

        // In lvListe1, row 1 shows the version and row 0 opens the about page.
        assertEquals("v2.0.0", value(row(settings, R.id.lvListe1, 1)));
        tap(settings, R.id.lvListe1, 0);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewFragmentActivity.class.getName(), about.getComponent().getClassName());
        WebViewFragmentActivity page = Robolectric.buildActivity(WebViewFragmentActivity.class, about).setup().get();
        assertEquals("A propos", page.getSupportActionBar().getTitle());
        // The page is loaded from a file under files/www, so it must exist there after startup.
        File aboutFile = new File(page.getFilesDir(), "www/about.html");
        assertTrue(aboutFile.exists());
        // The WebView is the only view the activity puts into its content frame, so it is child 0.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + aboutFile.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
    }

    /** The GPS cell follows the gps provider (refreshed on resume) and opens the settings screen it names. */
    @Test
    public void gpsCellShowsTheProviderStateAndOpensItsSettings() {
        MainActivity main = AppHarness.startToMap();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<SettingsActivity> controller = openSettings(main);
        SettingsActivity settings = controller.get();
        assertEquals(R.drawable.switch_on, switchImage(row(settings, R.id.lvListeAppSettings, 0)));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The cell is only read again on resume; without the pause and resume it would still show
        // switch_on.
        controller.pause().resume();
        assertEquals(R.drawable.switch_off, switchImage(row(settings, R.id.lvListeAppSettings, 0)));

        tap(settings, R.id.lvListeAppSettings, 0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    /** Wi-Fi: LIGHT downloads into cache/tpk/ and the cell shows its name; "Désactiver" deletes it. */
    @Test
    public void lightDownloadOnWifiThenDelete() throws Exception {
        MainActivity main = AppHarness.startToMap();
        network(main, true, false);
        SettingsActivity settings = openSettings(main).get();
        assertEquals(R.drawable.switch_off, switchImage(row(settings, R.id.lvListeAppSettings, 1)));

        tap(settings, R.id.lvListeAppSettings, 1);
        // Item 0 of the package chooser is LIGHT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForCell(settings, "Plan LIGHT");
        File tpk = new File(main.getCacheDir(), "tpk/EMBFond_light.tpk");
        assertArrayEquals(served("http://127.0.0.1:18080/tpk/EMBFond_light.tpk"), Files.readAllBytes(tpk.toPath()));
        assertEquals(R.drawable.switch_on, switchImage(row(settings, R.id.lvListeAppSettings, 1)));
        // The bottom overlay on the map is hidden once the download has ended.
        assertEquals(View.GONE, main.findViewById(R.id.bottomOverlayView).getVisibility());

        // With a package present, the same tap asks to confirm deletion instead of showing the
        // chooser.
        tap(settings, R.id.lvListeAppSettings, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Désactiver", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work that deletes the file and refreshes the cell.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tpk.exists());
        assertEquals("", value(row(settings, R.id.lvListeAppSettings, 1)));
        assertEquals(R.drawable.switch_off, switchImage(row(settings, R.id.lvListeAppSettings, 1)));

        // a package the server lacks: the failed download was never told, so the overlay stayed (mended)
        main.GetTPK(0).setUrl("http://127.0.0.1:18080/tpk/missing.tpk");
        tap(settings, R.id.lvListeAppSettings, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AsyncTask<Void, Void, Void> next = new AsyncTask<Void, Void, Void>() { // runs once the download ends
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // AsyncTask runs tasks one after another by default, so this empty task reaching FINISHED
        // means the download task ended first.
        AppHarness.waitFor(() -> next.getStatus() == AsyncTask.Status.FINISHED);
        // After the failed download, the flag is reset, the overlay is hidden and the cell stays
        // off.
        assertFalse(main.m_isDownloadingTPK);
        assertEquals(View.GONE, main.findViewById(R.id.bottomOverlayView).getVisibility());
        assertEquals(R.drawable.switch_off, switchImage(row(settings, R.id.lvListeAppSettings, 1)));
    }

    /** Mobile data: HD only warns ("WIFI"); LIGHT warns and its "Télécharger" downloads. */
    @Test
    public void onMobileDataHdWarnsAndLightDownloadsAfterTelecharger() throws Exception {
        MainActivity main = AppHarness.startToMap();
        SettingsActivity settings = openSettings(main).get();
        // a Wi-Fi-only device with Wi-Fi off has no mobile network: no warning, no crash (mended)
        network(main, false, false);
        // Removing the mobile NetworkInfo altogether leaves no connected network of any kind.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        tap(settings, R.id.lvListeAppSettings, 1);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        // The chooser is still the latest dialog, so picking LIGHT with no network opened no
        // warning.
        assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
        network(main, false, true);

        tap(settings, R.id.lvListeAppSettings, 1);
        // Item 1 is HD; on mobile data it only warns and hides the positive button, so HD cannot
        // start on mobile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog hd = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hd).getMessage().toString().contains("WIFI"));
        assertEquals(View.GONE, hd.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        tap(settings, R.id.lvListeAppSettings, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog light = ShadowAlertDialog.getLatestAlertDialog();
        // LIGHT also warns on mobile data, but it offers "Télécharger" to go ahead.
        assertEquals("Télécharger", light.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        light.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCell(settings, "Plan LIGHT");
        assertTrue(new File(main.getCacheDir(), "tpk/EMBFond_light.tpk").exists());
        // Tasks run in order, so an HD download started by the warning would be done by now.
        assertFalse(new File(main.getCacheDir(), "tpk/EMBFond_HD.tpk").exists());
    }
}

/*
 * Drives the app's search flow on the sample data. The map's menu opens a list of configured
 * searches inside a PopupDialogActivity. Tapping a search either goes straight to a results list
 * or opens a details screen with range pickers and type cells, whose search menu item then leads
 * to results. Each step checks that the previous popup is finishing, then builds the next popup
 * from the intent it recorded. Search state flows back to the map fragment through
 * searchingLayerName and the held results, which the tests read directly on that fragment.
 */
package com.talrorel.emb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.talrorel.emb.biz.config.json.JsonManager;
import com.talrorel.emb.dat.config.json.models.SearchFilterObject;
import com.talrorel.emb.gui.FeatureDetailsFragmentActivity;
import com.talrorel.emb.gui.SearchDetailsFragment;
import com.talrorel.emb.gui.SearchFragment;
import com.talrorel.emb.gui.SearchResultsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screens, run from the map's menu on the sample data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The popup activity the app started last from the given activity, built and set up. */
    private static PopupDialogActivity popup(Activity from, Class<?> fragmentClass) {
        // Robolectric only records started intents and does not launch them. Taking the intent
        // removes it from the record, so a later null check on the same activity only sees
        // activities started after this call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PopupDialogActivity.class.getName(), intent.getComponent().getClassName());
        // All search screens share PopupDialogActivity, so the "fragmentClass" extra is what tells
        // which screen was opened.
        assertEquals(fragmentClass.getName(), intent.getStringExtra("fragmentClass"));
        // setup runs create, start and resume, so the hosted fragment has built its views before
        // the tests call findViewById.
        return Robolectric.buildActivity(PopupDialogActivity.class, intent).setup().get();
    }

    private static PopupDialogActivity openSearchList(MainActivity main) {
        // The assertTrue requires the click to report that the search menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_search));
        return popup(main, SearchFragment.class);
    }

    /** The list of searches SearchFragment adds to its layout. */
    private static ListView searches(Activity list) {
        return (ListView) ((ViewGroup) list.findViewById(R.id.search_main_layout)).getChildAt(0);
    }

    private static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position. This reads
            // every adapter row, even though the ListView never lays out its children here.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter; the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Search list -> tap "Refuges et cabanes" (no filter) -> results titled by TOPONYME. */
    @Test
    public void searchWithoutFilterListsTheMatchingRowsAndATapZoomsToTheFeature() {
        MainActivity main = AppHarness.startToMap();
        MapViewFragment map = AppHarness.mapFragment(main);
        PopupDialogActivity list = openSearchList(main);
        ListView names = searches(list);
        // This order fixes the indexes the other tests use: 0 has no filter, 1 and 2 open the
        // details screen.
        assertEquals(Arrays.asList("Refuges et cabanes", "Itinéraires", "Sommets de plus de 3000 m"),
                rowTexts(names, R.id.search_item_name));

        // A search with no filter skips the details screen: the list closes, the map records the
        // layer, and results open directly.
        tapRow(names, 0);
        assertTrue(list.isFinishing());
        assertEquals("Refuge_cabane", map.searchingLayerName);
        PopupDialogActivity results = popup(list, SearchResultsFragment.class);
        ListView rows = (ListView) results.findViewById(R.id.search_results_listview);
        // Result titles come from the TOPONYME attribute, in the order the adapter gives them.
        assertEquals(Arrays.asList("Refuge du Goûter", "Refuge des Cosmiques", "Refuge du Lac Blanc",
                "Refuge de Tête Rousse"), rowTexts(rows, R.id.search_results_cell_title));

        // Row 1 is "Refuge des Cosmiques", so the map must centre on that feature's point and
        // close the results.
        tapRow(rows, 1);
        assertEquals(new Point(766623.94, 5759908.77), map.map.getCenter());
        assertTrue(results.isFinishing());
    }

    /**
     * The index picks the entry in the search list; for filtered entries the tap opens
     * SearchDetailsFragment rather than results.
     */
    private static PopupDialogActivity openDetails(MainActivity main, int search) {
        PopupDialogActivity list = openSearchList(main);
        tapRow(searches(list), search);
        assertTrue(list.isFinishing());
        return popup(list, SearchDetailsFragment.class);
    }

    private static View cell(Activity details, int parentId, int index) {
        // Filter and type cells are plain children of a container, not ListView rows, so a child
        // index is the cell's position.
        return ((ViewGroup) details.findViewById(parentId)).getChildAt(index);
    }

    /** Taps a bound button of a filter cell, picks the list item and returns the button's label. */
    private static String pick(View filterCell, int buttonId, int item) {
        Button button = (Button) filterCell.findViewById(buttonId);
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The label is read after the dialog item is clicked, so it shows the value that was
        // picked, not the starting one.
        return button.getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int checkMark(View typeCell) {
        ImageView mark = (ImageView) typeCell.findViewById(R.id.search_details_type_selectionIcon);
        // The check image always has a drawable, so selection shows only through its visibility.
        assertNotNull(mark.getDrawable());
        return mark.getVisibility();
    }

    /** Filtered search: bounds from the pickers and one type: RUBRIQUE = 2, DUREE_HEURE 5..10, DIFFICULTE 2..3, TYPE '2'. */
    @Test
    public void searchWithFiltersListsTheRowsInsideTheBoundsAndOfTheSelectedType() {
        MainActivity main = AppHarness.startToMap();
        PopupDialogActivity details = openDetails(main, 1);
        View duree = cell(details, R.id.search_details_list_filters, 0);
        View difficulte = cell(details, R.id.search_details_list_filters, 1);
        assertEquals("Durée", text(duree, R.id.search_details_filter_label));
        // Each button starts at one end of the range: the minimum shows the first value and the
        // maximum the last, with "et +" added.
        assertEquals("0h", text(duree, R.id.btnMin));
        assertEquals("10h et +", text(duree, R.id.btnMax));
        assertEquals("Facile", text(difficulte, R.id.btnMin));
        assertEquals("Difficile", text(difficulte, R.id.btnMax));
        // The list starts at 0h, and item 5 reads "5h", so the duration values go up in one-hour
        // steps.
        assertEquals("5h", pick(duree, R.id.btnMin, 5));
        assertEquals("Moyen", pick(difficulte, R.id.btnMin, 1));

        View boucle = cell(details, R.id.search_details_list_types, 0);
        View traversee = cell(details, R.id.search_details_list_types, 1);
        assertEquals("Boucle", text(boucle, R.id.search_details_type_label));
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.search_details_list_types)).getChildCount());
        // Boucle starts out selected. Tapping it clears it, and tapping Traversée selects it, so
        // only Traversée's type is searched.
        assertEquals(View.VISIBLE, checkMark(boucle));
        boucle.performClick();
        traversee.performClick();
        assertEquals(View.GONE, checkMark(boucle));
        assertEquals(View.VISIBLE, checkMark(traversee));

        // The search runs with the narrowed bounds and the one type, and only one route matches
        // them.
        shadowOf(details).clickMenuItem(R.id.menu_search_details_search);
        assertTrue(details.isFinishing());
        PopupDialogActivity results = popup(details, SearchResultsFragment.class);
        assertEquals(Arrays.asList("Traversée des Aiguilles Rouges"),
                rowTexts((ListView) results.findViewById(R.id.search_results_listview), R.id.search_results_cell_title));
    }

    /** The search at config index 2 shows and runs its own filter (ALTITUDE), not index 1's. */
    @Test
    public void aFilteredSearchOtherThanIndexOneUsesItsOwnFilters() {
        MainActivity main = AppHarness.startToMap();
        // a minimum above zero: the values start at it (they started at 0, mended)
        SearchFilterObject filter = JsonManager.getConfig().getSearch().get(2).getFiltersArray().get(0).getFilters().get(0);
        filter.setMinimum(1000);
        try {
            // With the minimum at 1000, item 1 reads "1500 m": the values start at the minimum and
            // go up in 500 m steps.
            assertEquals("1500 m", pick(cell(openDetails(main, 2), R.id.search_details_list_filters, 0), R.id.btnMin, 1));
        } finally {
            filter.setMinimum(0);
        }

        PopupDialogActivity details = openDetails(main, 2);
        // One filter cell and no type cells show the screen was built from entry 2's config, not
        // entry 1's.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.search_details_list_filters)).getChildCount());
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.search_details_list_types)).getChildCount());
        View altitude = cell(details, R.id.search_details_list_filters, 0);
        assertEquals("Altitude", text(altitude, R.id.search_details_filter_label));
        assertEquals("5000 m et +", text(altitude, R.id.btnMax));
        // With the minimum back at 0, item 8 is 0 + 8 × 500 = 4000 m.
        assertEquals("4000 m", pick(altitude, R.id.btnMin, 8));

        shadowOf(details).clickMenuItem(R.id.menu_search_details_search);
        PopupDialogActivity results = popup(details, SearchResultsFragment.class);
        assertEquals(Arrays.asList("Mont Blanc", "Dôme du Goûter", "Aiguille Verte"),
                rowTexts((ListView) results.findViewById(R.id.search_results_listview), R.id.search_results_cell_title));
    }

    /** Nothing found: toast, the screen stays, the progress dialog is gone; back on the list "Effacer" clears. */
    @Test
    public void aSearchMatchingNothingShowsTheToastAndStays() {
        MainActivity main = AppHarness.startToMap();
        MapViewFragment map = AppHarness.mapFragment(main);
        PopupDialogActivity details = openDetails(main, 1);
        // Max item 3 gives a 0h to 3h range, which no route in the sample data falls within.
        assertEquals("3h", pick(cell(details, R.id.search_details_list_filters, 0), R.id.btnMax, 3));

        shadowOf(details).clickMenuItem(R.id.menu_search_details_search);
        // Idling the main looper runs the posted work that shows the toast and removes the
        // progress dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Aucun résultat trouvé.", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        // A null here means no results screen was started for an empty result.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertNull(details.getSupportFragmentManager().findFragmentByTag("searching"));
        // The map keeps the searched layer name after an empty result until the search is cleared.
        assertEquals("Itinéraires", map.searchingLayerName);

        // Home on the details screen goes back to the search list rather than closing the popup.
        shadowOf(details).clickMenuItem(android.R.id.home);
        PopupDialogActivity list = popup(details, SearchFragment.class);
        // Reset clears the map's layer name and shows the confirming toast.
        shadowOf(list).clickMenuItem(R.id.menu_search_reset);
        assertEquals("Recherche effacée.", ShadowToast.getTextOfLatestToast());
        assertNull(map.searchingLayerName);
    }

    /** Results: "Rechercher" on the map with results held reopens them; the accessory opens the details; "Annuler" clears. */
    @Test
    public void heldResultsReopenFromTheMapAndAnnulerClearsThem() {
        MainActivity main = AppHarness.startToMap();
        MapViewFragment map = AppHarness.mapFragment(main);
        PopupDialogActivity list = openSearchList(main);
        tapRow(searches(list), 0);
        // Closing the results without resetting leaves them held by the map.
        popup(list, SearchResultsFragment.class).finish();

        // With results held, the same menu item reopens the results instead of the search list.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_search));
        PopupDialogActivity results = popup(main, SearchResultsFragment.class);
        ListView rows = (ListView) results.findViewById(R.id.search_results_listview);
        assertEquals(4, rows.getAdapter().getCount());
        // The accessory button of row 3, "Refuge de Tête Rousse", opens the feature screen. Its
        // layer name and graphic travel as intent extras.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.search_results_cell_accessorybutton).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(FeatureDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Refuge_cabane", details.getStringExtra("layerName"));
        assertEquals("Refuge de Tête Rousse", ((Graphic) details.getSerializableExtra("graphic")).getAttributeValue("TOPONYME"));
        // Reset on the results screen closes it and clears both the layer name and the held
        // results.
        shadowOf(results).clickMenuItem(R.id.menu_search_reset);
        assertEquals("Recherche effacée.", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isFinishing());
        assertNull(map.searchingLayerName);
        assertNull(map.getSearchResults());

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_search));
        // Once cleared, the menu opens the search list again.
        popup(main, SearchFragment.class);
    }

    /** With no network neither the list nor the details screen runs a search. */
    @Test
    public void withoutNetworkTheSearchDoesNotRun() {
        MainActivity main = AppHarness.startToMap();
        MapViewFragment map = AppHarness.mapFragment(main);
        // Both screens are opened while the network is still up, and only then is the active
        // network removed.
        PopupDialogActivity details = openDetails(main, 1);
        PopupDialogActivity list = openSearchList(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        tapRow(searches(list), 0);
        assertEquals("Connexion internet requise.", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        // Clearing the toast record keeps the second check from passing on the first toast.
        ShadowToast.reset();
        shadowOf(details).clickMenuItem(R.id.menu_search_details_search);
        assertEquals("Connexion internet requise.", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        assertNull(map.searchingLayerName);
        // Neither screen started anything, so no search ran from either one.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}

/*
 * Robolectric tests that build a PopupContainer over three routes fetched from the local test
 * server. The setup reads the routes layer description, marks it editable, queries OBJECTID 1 to 3
 * and adds one popup per route with an InfoTemplate. It also records every PopupEditingListener
 * call in events. The first test checks the popup contents, paging through the arrows and page
 * indicators, and index wrapping. The second walks through edit, save, cancel, geometry and
 * delete, and checks which buttons show and when paging is locked.
 */
package com.esri.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.esri.android.map.event.PopupEditingListener;
import com.esri.android.storage.EsriUtils;
import com.esri.core.geometry.Geometry;
import com.esri.core.internal.io.http.HttpRequestHandler;
import com.esri.core.internal.metadata.LayerInfo;
import com.esri.core.internal.metadata.LayerServiceInfo;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupInfoUtil;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Popups of the sample routes (MapServer layer 1) in a PopupContainer, paged and edited. */
@RunWith(RobolectricTestRunner.class)
public class PopupContainerTest {
    static final String ROUTES = "http://127.0.0.1:18080/arcgis/rest/services/EMB/EMBthematiques_FGB_mobile/MapServer/1";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener calls are appended in order: "start", "cancel" and "delete" as strings, saved
     * attributes as a Map, and edited geometry as a Geometry. The tests read them back by index.
     */
    private final List<Object> events = new ArrayList<Object>();
    private Graphic[] routes;
    private FeatureSet found;
    private PopupInfo info;
    private PopupContainer container;

    @Before
    public void showTheFirstThreeRoutes() throws Exception {
        // The server must be running before the layer description and the query below can be
        // fetched.
        standin.StandInServer.start();
        JsonParser description = HttpRequestHandler.requestJson(ROUTES, null, null);
        // Moves the parser onto the opening object, where LayerInfo.parse expects to start.
        description.nextToken();
        LayerInfo layer = LayerInfo.parse(description);
        // editable, as the same layer of a FeatureServer describes itself
        LayerInfo.parse(new JsonFactory().createJsonParser("{\"capabilities\":\"Create,Delete,Query,Update,Editing\",\"allowGeometryUpdates\":false}"), layer);
        info = new PopupInfo();
        PopupInfoUtil.setLayer(info, new LayerServiceInfo(layer));

        Query query = new Query();
        // OBJECTID <= 3 yields the three routes, so the container ends up with three popups,
        // indexes 0 to 2.
        query.setWhere("OBJECTID <= 3");
        query.setOutFields(new String[] {"OBJECTID", "NOM", "TYPE", "DUREE", "DENPLUS"});
        found = new QueryTask(ROUTES).execute(query);
        // The title shows NOM and the content joins DUREE and DENPLUS. For the first route this
        // gives "3h30, 650 m", which the first test checks.
        InfoTemplate template = new InfoTemplate("${NOM}", "${DUREE}, ${DENPLUS} m");
        container = new PopupContainer(context);
        routes = new Graphic[found.getGraphics().length];
        for (int i = 0; i < routes.length; i++) {
            Graphic g = found.getGraphics()[i];
            // Rebuilding each graphic keeps its geometry and attributes but not the server's uid,
            // so the container treats these as new features; the test at the end contrasts them
            // with a graphic read from the server.
            routes[i] = new Graphic(g.getGeometry(), null, g.getAttributes(), template);
            container.addPopupView(info, routes[i]);
        }
        container.setPopupEditingListener(new PopupEditingListener() {
            public void onStartEditing() {
                events.add("start");
            }

            public void onSave(Map<String, Object> attributes) {
                events.add(attributes);
            }

            public boolean onDelete() {
                events.add("delete");
                // Returning true lets the delete go ahead, after which the container leaves edit
                // mode.
                return true;
            }

            public void onGeometryEditing(Geometry geometry) {
                events.add(geometry);
            }

            public void onCancel() {
                events.add("cancel");
            }
        });
    }

    @Test
    public void popupsShowTheRoutesAndPageBothWays() {
        assertEquals(3, container.getPopupCount());
        PopupView first = container.getSelectedPopup();
        assertEquals("Tour du Lac Blanc", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("3h30, 650 m", routes[0].getInfoTemplate().getContent(routes[0]));
        // PopupInfoUtil keyed the types by name, while a feature names its type by id (mended)
        assertEquals("Boucle", field(first, "TYPE", 1).getText().toString());
        assertEquals(new File(EsriUtils.getCacheDirectory(context), "ArcGISCache"), container.cacheDir);
        assertTrue(container.cacheDir.isDirectory());

        // Trace: start at 0, next goes to 1, previous back to 0, previous again wraps to 2, and
        // next wraps back to 0.
        assertPage(0);
        arrow(true);
        assertPage(1);
        arrow(false);
        arrow(false); // wraps at the first popup
        assertPage(2);
        arrow(true); // wraps at the last
        assertPage(0);
        // setSelection wrapped only negative indexes (mended)
        container.setSelection(4);
        assertPage(1);
        // Tapping the third page indicator selects popup 2 directly.
        pages().getChildAt(2).performClick();
        assertPage(2);
        assertEquals("Montée au refuge du Goûter", ((TextView) container.getSelectedPopup().getChildAt(0)).getText());

        PopupContainer empty = new PopupContainer(context);
        // With no popups there is nothing to wrap into; the call must simply return.
        empty.setSelection(-1); // looped without end with no popups (mended)
        assertEquals(0, empty.getPopupCount());
    }

    @Test
    public void editsAreSavedCancelledOrDeletedThroughTheListener() {
        // Entering edit mode fires onStartEditing, so events[0] is "start".
        container.editButton.performClick();
        assertEquals("start", events.get(0));
        assertTrue(container.isEditing());
        // The arrow is ignored while editing, so the selection stays at 0.
        arrow(true); // no paging while editing
        assertPage(0);

        // In edit mode the label is followed by the value and then the editor, hence offset 2.
        EditText name = (EditText) field(container.getSelectedPopup(), "Nom", 2);
        assertEquals("Tour du Lac Blanc", name.getText().toString());
        name.setText("Tour du Lac Blanc et des Chéserys");
        container.saveButton.performClick();
        // events[1] is the map handed to onSave.
        Map<?, ?> saved = (Map<?, ?>) events.get(1);
        assertEquals("Tour du Lac Blanc et des Chéserys", saved.get("NOM"));
        assertEquals(650, saved.get("DENPLUS"));
        // Five entries: exactly the five out fields of the query, with the edited NOM.
        assertEquals(5, saved.size());
        // setEditingMode(false) left the popup in edit mode, so the gallery stayed locked (mended)
        assertFalse(container.isEditing());
        assertEquals(View.VISIBLE, container.editButton.getVisibility());
        assertEquals(View.GONE, container.saveButton.getVisibility());
        arrow(true);
        assertPage(1);

        container.editButton.performClick();
        field(container.getSelectedPopup(), "Nom", 2).setText("Traversée");
        container.cancelButton.performClick();
        // Index 3, because the second edit click added "start" at index 2.
        assertEquals("cancel", events.get(3));
        assertFalse(container.isEditing());
        // Cancelling drops the "Traversée" edit, so the attributes match route 1 again.
        assertEquals(routes[1].getAttributes(), container.getSelectedPopup().getEditedAttributes());

        container.editButton.performClick();
        container.geometryButton.performClick();
        // The third edit click put "start" at index 4, and the geometry button put route 1's
        // geometry at index 5.
        assertEquals(routes[1].getGeometry(), events.get(5));
        assertEquals(View.GONE, container.deleteButton.getVisibility()); // a new feature: nothing to delete
        container.cancelButton.performClick();

        // a feature read from the server is stored (uid = OBJECTID): it is updated or deleted
        container.addPopupView(info, found.getGraphics()[0]);
        container.setSelection(3);
        container.editButton.performClick();
        assertEquals(View.VISIBLE, container.saveButton.getVisibility());
        assertEquals(View.INVISIBLE, container.geometryButton.getVisibility());
        assertEquals(View.VISIBLE, container.deleteButton.getVisibility());
        container.deleteButton.performClick();
        // The delete shows up as the last event, and editing ends after it.
        assertEquals("delete", events.get(events.size() - 1));
        assertFalse(container.isEditing());
    }

    /** Taps the paging widget's next or previous arrow. */
    private void arrow(boolean next) {
        // The paging widget's children are the previous arrow at 0, the page indicators at 1 and
        // the next arrow at 2.
        container.pagingWidget.getChildAt(next ? 2 : 0).performClick();
    }

    private ViewGroup pages() {
        // The indicators are the children of the first child of the middle view.
        return (ViewGroup) ((ViewGroup) container.pagingWidget.getChildAt(1)).getChildAt(0);
    }

    /** The popup shown and the page selected in the paging widget are both the given one. */
    private void assertPage(int index) {
        assertEquals(index, container.getSelection());
        for (int i = 0; i < pages().getChildCount(); i++) {
            // Exactly the page at index must be selected and every other page unselected; the
            // message names the page from 1.
            assertEquals("page " + (i + 1), i == index, pages().getChildAt(i).isSelected());
        }
    }

    /** The view offset after the label of a popup's field: its value (1) or its editor (2). */
    private static TextView field(PopupView popup, String label, int offset) {
        // Scans the popup's children for a TextView whose text equals the label and returns the
        // view offset after it. It throws when no label matches, so a missing field fails the test
        // by name.
        for (int i = 0; i < popup.getChildCount(); i++) {
            View v = popup.getChildAt(i);
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                return (TextView) popup.getChildAt(i + offset);
            }
        }
        throw new AssertionError("no field " + label);
    }
}

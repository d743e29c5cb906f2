/*
 * Runs one Robolectric test that calls the ArcGIS classes the app relies on, one after another,
 * against a local HTTP server it starts first. The calls cover geocoding and reverse geocoding,
 * identify, three kinds of query, a service description, popups built from query results, a symbol
 * read from a JSON file and a symbol dictionary search. Each step prints what it got to standard
 * output and nothing is asserted, so the test fails only when a call or cast throws. The helper
 * describe fetches a service's JSON for the parse methods, and print writes one line per graphic.
 */
package example;

import android.widget.TextView;

import com.esri.android.map.InfoTemplate;
import com.esri.android.map.PopupContainer;
import com.esri.android.storage.EsriUtils;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.http.HttpRequestHandler;
import com.esri.core.internal.metadata.LayerInfo;
import com.esri.core.internal.metadata.LayerServiceInfo;
import com.esri.core.internal.metadata.MapServiceInfo;
import com.esri.core.internal.symbol.advanced.SymbolDictionaryInternal;
import com.esri.core.internal.tasks.query.QueryParams;
import com.esri.core.internal.tasks.query.RelatedRecordsParams;
import com.esri.core.internal.tasks.query.RelatedRecordsTask;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.map.popup.PopupInfoUtil;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.advanced.SymbolDictionaryFilter;
import com.esri.core.symbol.advanced.SymbolDictionaryQuery;
import com.esri.core.tasks.ags.geocode.Locator;
import com.esri.core.tasks.ags.geocode.LocatorGeocodeResult;
import com.esri.core.tasks.ags.identify.IdentifyParameters;
import com.esri.core.tasks.ags.identify.IdentifyResult;
import com.esri.core.tasks.ags.identify.IdentifyTask;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ArcGIS library's example, against the stand-in server of stubs/server:
 * mvn -B -q test -Dtest=ArcGisLibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ArcGisLibraryExample {
    /**
     * Every URL below is built from this base; layers of the map service are addressed by
     * appending their index, as in MAP + "/0", "/1" and "/2".
     */
    static final String SERVICES = "http://127.0.0.1:18080/arcgis/rest/services/EMB/";
    static final String MAP = SERVICES + "EMBthematiques_FGB_mobile/MapServer";

    @Test
    public void run() throws Exception {
        // The server must be listening before the first request below, which is locator.getInfo().
        standin.StandInServer.start();

        Locator locator = new Locator(SERVICES + "Lieux/GeocodeServer");
        System.out.println("Locator address fields: " + locator.getInfo().getAddressFields());
        // Geocodes one address given under the field "Address", asks for the "Type" field back and
        // wants results in spatial reference 4326; each result is printed on its own line.
        for (LocatorGeocodeResult r : locator.geocode(Collections.singletonMap("Address", "Refuge Lac"),
                Arrays.asList("Type"), SpatialReference.create(4326))) {
            System.out.println("Geocode 'Refuge Lac': " + r);
        }
        System.out.println("Reverse geocode 766500,5775700 within 200 m: "
                + locator.reverseGeocode(new Point(766500, 5775700), 200));

        Point montBlanc = new Point(764230.57, 5753563.71);
        // Identifies at the point within a 10000 by 10000 map extent centred on it, described as a
        // 400 by 400 pixel image at 96 dpi in spatial reference 102100.
        IdentifyParameters identify = new IdentifyParameters(montBlanc, new Envelope(montBlanc, 10000, 10000),
                SpatialReference.create(102100), null, 400, 400, 96, true);
        for (IdentifyResult r : new IdentifyTask(MAP).execute(identify)) {
            System.out.println("Identify at the Mont Blanc: " + r.getLayerName() + " " + r.getAttributes());
        }

        Query query = new Query();
        query.setWhere("ALTITUDE > 4000");
        query.setOutFields(new String[] {"NOM", "ALTITUDE"});
        print("Query (public QueryTask) summits above 4000 m", new QueryTask(MAP + "/0").execute(query).getGraphics());
        // This query asks for no geometry, so print leaves the " at ..." part out for each graphic
        // whose geometry comes back null.
        QueryParams byIds = new QueryParams().setOutFields(new String[] {"TOPONYME", "TYPE"}).setReturnGeometry(false);
        byIds.setObjectIds(new int[] {2, 5});
        print("Query (internal QueryTask) huts 2 and 5",
                new com.esri.core.internal.tasks.query.QueryTask(byIds, MAP + "/2", null).execute().getGraphics());
        RelatedRecordsParams related = new RelatedRecordsParams();
        related.setObjectIds(new int[] {3});
        related.setRelationshipId(0);
        related.setOutFields(new String[] {"TOPONYME"});
        // The task returns one FeatureSet per key, and each key's graphics are printed under that
        // key.
        for (Map.Entry<Integer, FeatureSet> e : new RelatedRecordsTask(related, MAP + "/1", null).execute().entrySet()) {
            print("Related records: huts on route " + e.getKey(), e.getValue().getGraphics());
        }

        // describe hands over a parser already moved onto the response's first token, which is the
        // position the parse methods here are given.
        MapServiceInfo service = MapServiceInfo.parse(describe(MAP), "EMBthematiques_FGB_mobile");
        System.out.println("Service description: " + service.getMapName() + ", " + service.getLayers().length
                + " layers, full extent " + service.getFullExtent());

        PopupInfo popupInfo = new PopupInfo();
        PopupInfoUtil.setLayer(popupInfo, new LayerServiceInfo(LayerInfo.parse(describe(MAP + "/1"))));
        // The same Query object is reused, so both its where clause and its out fields are
        // replaced before it runs on layer 1.
        query.setWhere("OBJECTID <= 3");
        query.setOutFields(new String[] {"NOM", "DUREE"});
        PopupContainer popups = new PopupContainer(RuntimeEnvironment.getApplication());
        for (Graphic g : new QueryTask(MAP + "/1").execute(query).getGraphics()) {
            // Each popup gets a new graphic with the query's geometry and attributes, no symbol,
            // and a template whose title and content come from the NOM and DUREE attributes.
            popups.addPopupView(popupInfo, new Graphic(g.getGeometry(), null, g.getAttributes(),
                    new InfoTemplate("${NOM}", "${DUREE}")));
        }
        // Each pass prints the selected popup as a 1-based position out of the count, then moves
        // the selection forward by one.
        for (int i = 0; i <= popups.getPopupCount(); i++) {
            System.out.println("Popup " + (popups.getSelection() + 1) + "/" + popups.getPopupCount() + ": "
                    + ((TextView) popups.getSelectedPopup().getChildAt(0)).getText());
            popups.setSelection(popups.getSelection() + 1);
        }

        ObjectMapper json = new ObjectMapper();
        File data = new File(System.getProperty("stubs.dir", "stubs"));
        // The JSON is read as a Jackson tree from the data directory (system property stubs.dir,
        // default "stubs"), and the symbol node of layer 1's renderer is turned into a symbol; the
        // cast expects a simple line symbol.
        SimpleLineSymbol line = (SimpleLineSymbol) EsriUtils.createSymbol(json.readTree(new File(data,
                "server/data/mapserver.json")).get("layers").get(1).get("drawingInfo").get("renderer").get("symbol"));
        System.out.println("Symbol of the routes: " + line.getStyle() + " line, width " + line.getWidth()
                + ", colour #" + Integer.toHexString(line.getColor()));

        // The native library is loaded before the dictionary named mil2525c_sample is built from
        // the native folder under the same data directory.
        EsriUtils.loadNativeLibrary();
        SymbolDictionaryInternal dictionary = new SymbolDictionaryInternal("mil2525c_sample",
                new File(data, "native").getPath());
        SymbolDictionaryQuery search = new SymbolDictionaryQuery();
        search.getKeywords().add("Infantry");
        // The search combines a keyword with an Affiliation filter.
        search.getFilters().add(new SymbolDictionaryFilter("Affiliation", "Friend"));
        System.out.println("Dictionary filters " + dictionary.getFilterNames() + "; Infantry, Affiliation=Friend: "
                + dictionary.getSymbolNames(search));
    }

    static JsonParser describe(String url) throws Exception {
        JsonParser parser = HttpRequestHandler.requestJson(url, null, null);
        // A new Jackson parser has no current token until nextToken is called, so this step places
        // it on the first token before the parser is returned.
        parser.nextToken();
        return parser;
    }

    static void print(String what, Graphic[] graphics) {
        for (Graphic g : graphics) {
            System.out.println(what + ": " + g.getAttributes() + (g.getGeometry() == null ? "" : " at " + g.getGeometry()));
        }
    }
}

/*
 * Runs the geocoding locator and the identify, query and related-records tasks over HTTP against
 * the map and geocode services that StandInServer serves on local ports, and checks HTTPS handling
 * of that server's self-signed certificate. The server is started before each test. After each
 * test the static trust settings on SelfSignedCertificateHandle are reset, so trust granted in one
 * test cannot reach the next. Service failures are expected to surface as EsriServiceException
 * carrying the service's own message.
 */
package com.esri.core.tasks.ags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.QueryParams;
import com.esri.core.internal.tasks.query.RelatedRecordsParams;
import com.esri.core.internal.tasks.query.RelatedRecordsTask;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.SelfSignedCertificateHandle;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.geocode.Locator;
import com.esri.core.tasks.ags.geocode.LocatorGeocodeResult;
import com.esri.core.tasks.ags.geocode.LocatorReverseGeocodeResult;
import com.esri.core.tasks.ags.geocode.LocatorServiceInfo;
import com.esri.core.tasks.ags.identify.IdentifyParameters;
import com.esri.core.tasks.ags.identify.IdentifyResult;
import com.esri.core.tasks.ags.identify.IdentifyTask;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The locator, identify, query and related-records tasks and self-signed certificates against the stand-in ArcGIS Server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class LocatorAndTasksTest {
    /**
     * The pattern has no scheme and takes the port through %d, so the same path serves plain HTTP
     * on 18080 and HTTPS on 18443.
     */
    static final String REST = "://127.0.0.1:%d/arcgis/rest/services/EMB/";
    static final String MAP = "http" + String.format(REST, 18080) + "EMBthematiques_FGB_mobile/MapServer";
    /**
     * No scheme here either: the locator test prefixes http, and the certificate test builds its
     * own https URL on the other port.
     */
    static final String GEOCODER = String.format(REST, 18080) + "Lieux/GeocodeServer";

    @Before
    public void startServer() throws Exception {
        standin.StandInServer.start();
    }

    /**
     * The trust settings are static, so all three are restored after every test, passed or failed.
     * Otherwise a trust-all flag, a stored certificate or a listener would let later HTTPS calls
     * through.
     */
    @After
    public void resetCertificateSettings() {
        SelfSignedCertificateHandle.setTrustAllSigners(false);
        SelfSignedCertificateHandle.clearTrustedCertificates();
        SelfSignedCertificateHandle.setOnSelfSignedCertificateListener(null);
    }

    @Test
    public void locatorDescribesGeocodesAndReverseGeocodes() throws Exception {
        Locator locator = new Locator("http" + GEOCODER);

        // getInfo reads the service description: the ordered address fields, the single-line
        // field, the candidate fields, the spatial reference, and the locator properties as
        // strings.
        LocatorServiceInfo info = locator.getInfo();
        assertEquals("Address", info.getAddressFields().get(0).getName());
        assertEquals("City", info.getAddressFields().get(1).getName());
        assertEquals("SingleLine", info.getSingleLineAddressField().getName());
        assertEquals(6, info.getCandidateFields().size());
        assertEquals(102100, info.getSpatialReference().getID());
        assertEquals("30", info.getLocatorProperties().get("MinimumCandidateScore"));

        // "Refuge Lac" shares two of three words with Refuge du Lac Blanc, one with the other refuges
        List<LocatorGeocodeResult> found = locator.geocode(Collections.singletonMap("Address", "Refuge Lac"),
                Arrays.asList("Type", "Score"), SpatialReference.create(4326));
        // Candidates come back ordered by score. 67 and 33 are two thirds and one third of the
        // three query words, written as rounded percentages.
        assertEquals(3, found.size());
        LocatorGeocodeResult first = found.get(0);
        assertEquals("Refuge du Lac Blanc, Chamonix-Mont-Blanc", first.getAddress());
        assertEquals(67, first.getScore());
        assertEquals("Refuge", first.getAttributes().get("Type"));
        // The Score attribute arrives as the string "67", while getScore returns the number.
        assertEquals("67", first.getAttributes().get("Score"));
        // Output is requested in WGS84 (4326), so the location is in degrees; the trailing
        // comments give the same point in Web Mercator metres.
        assertEquals(4326, first.getSpatialReference().getID());
        assertEquals(6.8858, first.getLocation().getX(), 1e-4); // 766523.75 Web Mercator
        assertEquals(45.9713, first.getLocation().getY(), 1e-4); // 5775751.22
        assertEquals(33, found.get(1).getScore());

        // The query point is 23.75 m west and 51.22 m south of the refuge, well inside the 200 m
        // distance. The result's location is the refuge's own point, not the query point.
        LocatorReverseGeocodeResult near = locator.reverseGeocode(new Point(766500, 5775700), 200);
        assertEquals("Refuge du Lac Blanc", near.getAddressFields().get("Address"));
        assertEquals("Chamonix-Mont-Blanc", near.getAddressFields().get("City"));
        assertEquals(766523.75, near.getLocation().getX(), 0.01);

        // no address within 200 m of the Mer de Glace: the service's error reply
        try {
            // This point is about 13 km from the refuge (3476 m east, 12751 m south), far beyond
            // 200 m. The service answers with an error reply, which reverseGeocode raises as
            // EsriServiceException.
            locator.reverseGeocode(new Point(770000, 5763000), 200);
            fail("no address expected");
        } catch (EsriServiceException e) {
            assertEquals("Unable to find address for the specified location.", e.getMessage());
        }
    }

    @Test
    public void identifyFindsTheFeatureAtThePlace() throws Exception {
        Point montBlanc = new Point(764230.57, 5753563.71);
        // 10 km wide map on 400 px: the default 5 px tolerance is 125 m
        IdentifyParameters params = new IdentifyParameters(montBlanc, new Envelope(montBlanc, 10000, 10000),
                SpatialReference.create(102100), null, 400, 400, 96, true);

        IdentifyResult[] results = new IdentifyTask(MAP).execute(params);

        assertEquals(1, results.length); // not the Dôme du Goûter, 3 km away
        assertEquals(0, results[0].getLayerId());
        assertEquals("Sommets", results[0].getLayerName());
        assertEquals("Mont Blanc", results[0].getValue());
        assertEquals("4808", results[0].getAttributes().get("ALTITUDE"));
        // The query test below stores the summit at exactly these coordinates, so identify returns
        // the feature's own point.
        assertEquals(montBlanc, results[0].getGeometry());
    }

    @Test
    public void queriesReturnExactlyTheMatchingFeaturesAndTheirRelatedRecords() throws Exception {
        Query query = new Query();
        query.setWhere("ALTITUDE > 4000");
        query.setOutFields(new String[] {"NOM", "ALTITUDE"});
        // The where clause runs against layer 0, and three summits come back in this order with
        // only the two requested fields.
        FeatureSet summits = new QueryTask(MAP + "/0").execute(query);
        assertEquals(Arrays.asList("Mont Blanc", "Dôme du Goûter", "Aiguille Verte"), values(summits, "NOM"));
        assertEquals(Arrays.asList("NOM", "ALTITUDE"), Arrays.asList(summits.getGraphics()[0].getAttributeNames()));
        // ALTITUDE is numeric in a query result (4808 as an int), whereas identify returned it as
        // the string "4808".
        assertEquals(4808, summits.getGraphics()[0].getAttributeValue("ALTITUDE"));
        assertEquals(new Point(764230.57, 5753563.71), summits.getGraphics()[0].getGeometry());

        // The internal QueryParams path uses chained setters, selects by object ids instead of a
        // where clause and asks for no geometry, so each graphic carries only TOPONYME and a null
        // geometry.
        QueryParams byIds = new QueryParams().setOutFields(new String[] {"TOPONYME"}).setReturnGeometry(false);
        byIds.setObjectIds(new int[] {2, 5});
        FeatureSet refuges = new com.esri.core.internal.tasks.query.QueryTask(byIds, MAP + "/2", null).execute();
        assertEquals(Arrays.asList("Refuge des Cosmiques", "Cabane du Trient"), values(refuges, "TOPONYME"));
        assertEquals(1, refuges.getGraphics()[0].getAttributes().size());
        assertEquals(null, refuges.getGraphics()[0].getGeometry());

        // route 3 (Montée au refuge du Goûter) passes by refuges 1 and 4
        RelatedRecordsParams related = new RelatedRecordsParams();
        related.setObjectIds(new int[] {3});
        related.setRelationshipId(0);
        related.setOutFields(new String[] {"OBJECTID", "TOPONYME"});
        // Related records are keyed by source object id, so the map has a single key, 3, holding
        // the refuges found through relationship 0.
        Map<Integer, FeatureSet> groups = new RelatedRecordsTask(related, MAP + "/1", null).execute();
        assertEquals(Collections.singleton(3), groups.keySet());
        assertEquals(Arrays.asList("Refuge du Goûter", "Refuge de Tête Rousse"), values(groups.get(3), "TOPONYME"));
        assertEquals(102100, groups.get(3).getSpatialReference().getID());
        // Refuge de Tête Rousse, the second related record, is refuge 4 from the route comment
        // above.
        assertEquals(4, groups.get(3).getGraphics()[1].getUid()); // a stored feature: its object id

        try {
            // This reuses the summit query with an unknown column, and the server's generic error
            // message comes back through EsriServiceException.
            query.setWhere("HAUTEUR > 4000"); // no such column
            new QueryTask(MAP + "/0").execute(query);
            fail("error reply expected");
        } catch (EsriServiceException e) {
            assertEquals("Unable to complete operation.", e.getMessage());
        }
    }

    @Test
    public void httpsFollowsTheSelfSignedCertificateSettings() throws Exception {
        // HTTPS on the second port: under the default settings the self-signed certificate makes
        // the handshake fail with SSLException.
        Locator locator = new Locator("https" + String.format(REST, 18443) + "Lieux/GeocodeServer");
        try {
            locator.getInfo();
            fail("the stand-in's self-signed certificate must be refused by default");
        } catch (javax.net.ssl.SSLException refused) {
            // expected
        }

        // Trust-all lets the call through without asking any listener. It is turned off again, so
        // the steps below test the listener alone.
        SelfSignedCertificateHandle.setTrustAllSigners(true);
        assertEquals("SingleLine", locator.getInfo().getSingleLineAddressField().getName());
        SelfSignedCertificateHandle.setTrustAllSigners(false);

        // a certificate that the listener accepts is trusted from then on, until cleared
        final List<X509Certificate> asked = new ArrayList<X509Certificate>();
        // List.add returns true, so this listener accepts the leaf certificate it records.
        SelfSignedCertificateHandle.setOnSelfSignedCertificateListener(chain -> asked.add(chain[0]));
        assertEquals("SingleLine", locator.getInfo().getSingleLineAddressField().getName());
        assertEquals(List.of(standin.StandInServer.getCertificate()), asked);
        // This listener would refuse, since it returns the negation of add. The size staying at 1
        // shows it is never asked, because the certificate accepted above is already trusted.
        SelfSignedCertificateHandle.setOnSelfSignedCertificateListener(chain -> !asked.add(chain[0]));
        assertEquals("SingleLine", locator.getInfo().getSingleLineAddressField().getName());
        assertEquals(1, asked.size());
        // After clearing, the refusing listener is asked again (size 2), so the call fails.
        SelfSignedCertificateHandle.clearTrustedCertificates();
        try {
            locator.getInfo();
            fail("a cleared certificate must be put to the listener again");
        } catch (javax.net.ssl.SSLException refused) {
            assertEquals(2, asked.size());
        }
    }

    /**
     * One attribute is taken from each graphic, in the set's order, so list equality checks both
     * the values and the order of the results.
     */
    private static List<Object> values(FeatureSet set, String field) {
        List<Object> values = new ArrayList<Object>();
        for (Graphic g : set.getGraphics()) {
            values.add(g.getAttributeValue(field));
        }
        return values;
    }
}

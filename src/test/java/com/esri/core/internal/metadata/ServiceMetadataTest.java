/*
 * Robolectric tests that fetch service descriptions from the local test server and parse them into
 * metadata objects. describe requests a URL and places the parser on the opening object. The parse
 * methods of MapServiceInfo, LayerInfo, ImageServiceInfo and PortalInfo then read layers, tables,
 * tiles, extents, fields, types, renderers, labels and portal settings. The server is started
 * before each test, because every description is fetched over HTTP.
 */
package com.esri.core.internal.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.internal.io.http.HttpRequestHandler;
import com.esri.core.map.Field;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.symbol.TextSymbol;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's service descriptions read into metadata objects. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMetadataTest {
    static final String ARCGIS = "http://127.0.0.1:18080/arcgis/";
    static final String MAP = ARCGIS + "rest/services/EMB/EMBthematiques_FGB_mobile/MapServer";

    @Before
    public void startServer() throws Exception {
        standin.StandInServer.start();
    }

    /** The description at url (?f=json), its parser on the START_OBJECT as the parse methods want it. */
    static JsonParser describe(String url) throws Exception {
        // The two null arguments mean no extra request parameters and no credentials.
        JsonParser parser = HttpRequestHandler.requestJson(url, null, null);
        // requestJson returns a parser before its first token; nextToken moves it onto
        // START_OBJECT.
        parser.nextToken();
        return parser;
    }

    @Test
    public void mapServiceDescriptionHoldsItsLayersTablesTilesAndExtents() throws Exception {
        // The second argument is the service name, passed in because it is not read from the
        // description.
        MapServiceInfo info = MapServiceInfo.parse(describe(MAP), "EMBthematiques_FGB_mobile");

        assertEquals("EMB thématiques", info.getMapName());
        assertEquals(102100, info.getSpatialReference().getID());
        assertEquals("Map,Query,Data", info.getCapabilities());
        assertEquals(4, info.getLayers().length);
        assertEquals("Itinéraires", info.getLayers()[1].getName());
        assertEquals(150000, info.getLayers()[0].getMinScale(), 0);
        assertEquals(false, info.getLayers()[3].isDefaultVisibility());
        // Tables are kept apart from layers: layers 0 to 3 are counted above and the single table
        // has id 4.
        assertEquals(1, info.tables.size());
        assertEquals(4, info.tables.get(0).tableId);
        assertEquals("Itineraire_Refuge", info.tables.get(0).tableName);
        assertEquals(256, info.getTileInfo().rows);
        assertEquals(6, info.getTileInfo().lods.size());
        // Level 0 has the coarsest resolution; the last of the six levels, index 5, has the
        // smallest scale checked next.
        assertEquals(305.748113140558, info.getTileInfo().lods.get(0).getResolution(), 0);
        assertEquals(36111.909643, info.getTileInfo().lods.get(5).getScale(), 0);
        assertEquals(new Envelope(719921.93, 5693417.54, 816222.03, 5830344.24), info.getInitialExtent());
        // the union of the sample features: Mont Joly, Mont Blanc, Cabane du Trient, the Col de Balme route
        assertEquals(new Envelope(744237.59, 5753563.71, 784535.24, 5784997.71), info.getFullExtent());

        // an initial extent with no spatialReference and no fullExtent key (threw, mended)
        JsonParser bare = new JsonFactory().createJsonParser("{\"initialExtent\":{\"xmin\":1,\"ymin\":2,\"xmax\":3,\"ymax\":4}}");
        bare.nextToken();
        assertEquals(new Envelope(1, 2, 3, 4), MapServiceInfo.parse(bare, "bare").getInitialExtent());
    }

    @Test
    public void layerDescriptionsHoldFieldsTypesRendererAndLabels() throws Exception {
        LayerInfo summits = LayerInfo.parse(describe(MAP + "/0"));
        assertEquals("Sommets", summits.getName());
        assertEquals(Geometry.Type.Point, summits.getGeometryType());
        assertEquals("NOM", summits.getDisplayField());
        assertEquals("OBJECTID", summits.getObjectIdField());
        // LayerInfo.getField looked the name up as given among lower-cased keys (mended)
        assertEquals(Field.esriFieldTypeOID, summits.getField(summits.getObjectIdField()).getFieldType());
        assertEquals("Altitude (m)", summits.getField("altitude").getAlias());
        assertEquals("ALTITUDE", ((ClassBreaksRenderer) summits.getDrawingInfo().getRenderer()).getField());
        LabelingInfo label = summits.getDrawingInfo().labelingInfos[0];
        // LabelPlacement is compared by value, so a new instance with the same placement name is
        // equal.
        assertEquals(new LabelPlacement("esriServerPointLabelPlacementAboveRight"), label.labelPlacement);
        assertEquals("[NOM]", label.labelExpression);
        assertEquals(8, ((TextSymbol) label.symbol).getSize(), 0);
        assertEquals(150000, label.minScale, 0);

        LayerInfo routes = LayerInfo.parse(describe(MAP + "/1"));
        assertEquals(Geometry.Type.Polyline, routes.getGeometryType());
        assertEquals("TYPE", routes.getTypeIdField());
        // getFeatureType takes the type id as a string, "2", matching the TYPE values of the
        // features.
        assertEquals("Traversée", routes.getFeatureType("2").getName());
        assertEquals(3, routes.getFeatureTypes().length);
    }

    @Test
    public void imageServiceAndPortalDescriptionsHoldTheirValues() throws Exception {
        String url = ARCGIS + "rest/services/EMB/Relief/ImageServer";
        // fromJson also takes the URL the description came from.
        ImageServiceInfo relief = ImageServiceInfo.fromJson(describe(url), url);
        assertEquals("EMB/Relief", relief.getName());
        assertEquals(1, relief.getBandCount());
        assertEquals(ImageServiceParameters.PIXEL_TYPE.F32, relief.getPixelType());
        assertEquals(25, relief.getPixelSizeX(), 0);
        assertEquals(719921.93, ((Envelope) relief.getExtent().getGeometry()).getXMin(), 0);
        assertEquals(102100, relief.getExtent().getSpatialReference().getID());
        // maxValues has one entry per band, and this service has one band.
        assertEquals(4808.7, relief.maxValues[0], 0);
        assertEquals("esriImageServiceDataTypeElevation", relief.serviceDataType);

        PortalInfo portal = PortalInfo.parse(describe(ARCGIS + "sharing/rest/portals/self"));
        assertEquals("http://127.0.0.1:18080/arcgis", portal.getOwningSystemUrl());
        assertEquals("emb", portal.owningTenant);
        assertEquals("10.1", portal.currentVersion);
        assertTrue(portal.tokenBasedSecurity);
        // The token service uses https on its own port, unlike the other URLs.
        assertEquals("https://127.0.0.1:18443/arcgis/tokens/", portal.tokenServicesUrl);
    }
}

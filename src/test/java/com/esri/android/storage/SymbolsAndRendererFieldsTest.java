/*
 * Robolectric tests of EsriUtils on symbols and renderers. The first reads drawing info from the
 * sample mapserver.json and from inline JSON, then checks that createSymbol builds each symbol
 * type with the JSON colors, styles and sizes, and returns null for unsupported or untyped input.
 * The second changes a renderer's field name to a different case and checks that
 * updateRendererFields restores the fields' case, so attribute lookups find their symbol again.
 */
package com.esri.android.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;

import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.TextSymbol;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Symbols built from the sample MapServer's drawing info; renderer field names put in the fields' case. */
@RunWith(RobolectricTestRunner.class)
public class SymbolsAndRendererFieldsTest {
    /**
     * One shared ObjectMapper reads both the sample file and the inline JSON strings.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    static JsonNode layer(int id) throws Exception {
        // The folder comes from the stubs.dir system property, defaulting to "stubs" relative to
        // the working directory.
        File data = new File(System.getProperty("stubs.dir", "stubs"), "server/data/mapserver.json");
        // The id is an index into the layers array, and only the drawingInfo part is returned.
        return JSON.readTree(data).get("layers").get(id).get("drawingInfo");
    }

    static Field field(String json) throws Exception {
        // Field.fromJson reads straight from a parser made by the mapper's factory.
        return Field.fromJson(JSON.getJsonFactory().createJsonParser(json));
    }

    @Test
    public void createSymbolBuildsEachSymbolTypeWithTheJsonValues() throws Exception {
        JsonNode summits = layer(0);
        // The third class break of the summits renderer, a white-outlined triangle of size 12.
        SimpleMarkerSymbol marker = (SimpleMarkerSymbol) EsriUtils.createSymbol(
                summits.get("renderer").get("classBreakInfos").get(2).get("symbol"));
        // JSON colors are [r, g, b, a] while Color.argb takes alpha first. For the fill below,
        // [25,118,210,128] becomes argb(128, 25, 118, 210).
        assertEquals(Color.argb(255, 198, 40, 40), marker.getColor());
        assertEquals(SimpleMarkerSymbol.STYLE.TRIANGLE, marker.getStyle());
        assertEquals(12, marker.getSize(), 0);
        assertEquals(Color.WHITE, marker.getOutline().getColor());

        // Layer 3 uses a simple renderer with a single symbol, so it is read from renderer.symbol.
        SimpleLineSymbol trail = (SimpleLineSymbol) EsriUtils.createSymbol(layer(3).get("renderer").get("symbol"));
        assertEquals(Color.argb(255, 93, 64, 55), trail.getColor());
        assertEquals(1.5f, trail.getWidth(), 0);
        assertEquals(SimpleLineSymbol.STYLE.DASH, trail.getStyle());

        // Label symbols come from labelingInfo rather than the renderer; this one has size 8.
        TextSymbol label = (TextSymbol) EsriUtils.createSymbol(summits.get("labelingInfo").get(0).get("symbol"));
        assertEquals(Color.argb(255, 38, 38, 38), label.getColor());
        assertEquals(8, label.getSize(), 0);

        SimpleFillSymbol fill = (SimpleFillSymbol) EsriUtils.createSymbol(JSON.readTree("{\"type\":\"esriSFS\","
                + "\"style\":\"esriSFSDiagonalCross\",\"color\":[25,118,210,128],"
                + "\"outline\":{\"type\":\"esriSLS\",\"style\":\"esriSLSDot\",\"color\":[0,0,0,255],\"width\":2}}"));
        assertEquals(Color.argb(128, 25, 118, 210), fill.getColor());
        assertEquals(SimpleFillSymbol.STYLE.DIAGONAL_CROSS, fill.getStyle());
        assertEquals(SimpleLineSymbol.STYLE.DOT, fill.getOutline().getStyle());

        PictureMarkerSymbol picture = (PictureMarkerSymbol) EsriUtils.createSymbol(JSON.readTree("{\"type\":\"esriPMS\","
                + "\"url\":\"refuge.png\",\"imageData\":\"iVBORw0KGgo=\",\"width\":19.5,\"height\":24,\"angle\":30}"));
        assertEquals("refuge.png", picture.getUrl());
        assertArrayEquals("\u0089PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), picture.getImageData());
        assertEquals(19.5f, picture.getWidth(), 0);
        assertEquals(24, picture.getHeight(), 0);
        assertEquals(30, picture.getAngle(), 0);

        // A type createSymbol does not build and a missing type key both yield null rather than an
        // exception.
        assertNull(EsriUtils.createSymbol(JSON.readTree("{\"type\":\"esriCLS\",\"color\":[0,0,0,255]}")));
        assertNull(EsriUtils.createSymbol(JSON.readTree("{\"color\":[0,0,0,255]}")));
    }

    @Test
    public void updateRendererFieldsTakesTheFieldsCase() throws Exception {
        Field[] fields = {field("{\"name\":\"TYPE\",\"type\":\"esriFieldTypeString\"}"),
                field("{\"name\":\"ALTITUDE\",\"type\":\"esriFieldTypeInteger\"}")};

        ObjectNode huts = (ObjectNode) layer(2).get("renderer");
        // Lower-casing field1 breaks the match with the attribute key "TYPE".
        huts.put("field1", "type"); // as a service may write it
        UniqueValueRenderer byType = new UniqueValueRenderer(huts);
        Graphic cabane = new Graphic(null, null, Collections.<String, Object>singletonMap("TYPE", "Cabane"), null);
        // With field "type", the renderer finds no value in the cabane's attributes, so it gets
        // the same default symbol as a graphic with no attributes at all.
        assertSame(byType.getSymbol(new Graphic(null, null)), byType.getSymbol(cabane)); // default symbol
        // Renames field1 to the case used by the matching entry in fields, here "TYPE".
        EsriUtils.updateRendererFields(byType, fields);
        assertEquals("TYPE", byType.getField1());
        // After the rename the "Cabane" value is found and its own purple marker is returned.
        assertEquals(Color.argb(255, 123, 31, 162), ((SimpleMarkerSymbol) byType.getSymbol(cabane)).getColor());

        ObjectNode summits = (ObjectNode) layer(0).get("renderer");
        // "Altitude" differs from the field "ALTITUDE" only in case, so updateRendererFields has
        // to match names regardless of case.
        summits.put("field", "Altitude");
        ClassBreaksRenderer byAltitude = new ClassBreaksRenderer(summits);
        EsriUtils.updateRendererFields(byAltitude, fields);
        assertEquals("ALTITUDE", byAltitude.getField());
        Graphic montBlanc = new Graphic(null, null, Collections.<String, Object>singletonMap("ALTITUDE", 4808), null);
        // An altitude of 4808 falls in a break whose marker has size 12, which shows the renamed
        // field is now read.
        assertEquals(12, ((SimpleMarkerSymbol) byAltitude.getSymbol(montBlanc)).getSize(), 0);
    }
}

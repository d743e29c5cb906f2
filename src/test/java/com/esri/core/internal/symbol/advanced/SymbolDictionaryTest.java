/*
 * Loads the native library, opens the dictionary mil2525c_sample from the native folder under
 * stubs.dir, and checks each query method against that file's contents. The checks cover filter
 * names and values, keywords, symbol names under keyword and filter queries, and one symbol's
 * keywords and values. The test ends by opening a name that has no file there, which must throw
 * FileNotFoundException.
 */
package com.esri.core.internal.symbol.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.android.storage.EsriUtils;
import com.esri.core.symbol.advanced.SymbolDictionaryFilter;
import com.esri.core.symbol.advanced.SymbolDictionaryQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native core (stubs/native) loaded, the sample dictionary mil2525c_sample.dat searched. */
@RunWith(RobolectricTestRunner.class)
public class SymbolDictionaryTest {
    /**
     * When the stubs.dir system property is unset, this falls back to a relative stubs directory,
     * resolved against the working directory.
     */
    static final String DIR = new File(System.getProperty("stubs.dir", "stubs"), "native").getPath();

    @Test
    public void dictionaryQueriesAnswerFromItsFile() throws Exception {
        // The native library is loaded first, so the dictionary below is opened with it already in
        // place.
        EsriUtils.loadNativeLibrary();
        SymbolDictionaryInternal dictionary = new SymbolDictionaryInternal("mil2525c_sample", DIR);

        assertEquals(Arrays.asList("Affiliation", "Category", "Status"), Arrays.asList(dictionary.getFilterNames().toArray()));
        assertEquals(Arrays.asList("Air", "Ground", "Sea"), dictionary.getFilterValues("Category"));
        // getFilterValues stored a name the dictionary does not list, so getFilterNames returned it (mended)
        assertEquals(Collections.emptyList(), dictionary.getFilterValues("Echelon"));
        // The count is checked again after the Echelon lookup: it stays 3, so asking for an
        // unlisted name's values must not add that name to the list.
        assertEquals(3, dictionary.getFilterNames().size());
        assertTrue(dictionary.getKeywords().containsAll(Arrays.asList("Infantry", "Destroyer", "Rotary Wing")));
        assertEquals(14, dictionary.getKeywords().size());

        SymbolDictionaryQuery query = new SymbolDictionaryQuery();
        query.getKeywords().add("Infantry");
        // The filter added next keeps only the first two of these three, in the same order.
        assertEquals(Arrays.asList("SFGPUCI----D---", "SFGAUCI----D---", "SHGPUCI----D---"), dictionary.getSymbolNames(query));
        query.getFilters().add(new SymbolDictionaryFilter("Affiliation", "Friend"));
        assertEquals(Arrays.asList("SFGPUCI----D---", "SFGAUCI----D---"), dictionary.getSymbolNames(query));
        query.getKeywords().clear();
        // With the keywords cleared and the Affiliation filter replaced, Category=Sea is the only
        // filter applied, because the Status filter has a null value.
        query.getFilters().set(0, new SymbolDictionaryFilter("Category", "Sea"));
        query.getFilters().add(new SymbolDictionaryFilter("Status", null)); // incomplete: left out
        assertEquals(Arrays.asList("SFSPCLCC-------", "SUSPCLDD-------", "SNSPXM---------"), dictionary.getSymbolNames(query));

        assertEquals(Arrays.asList("Destroyer", "Combatant", "Sea"), dictionary.getSymbolKeywords("SUSPCLDD-------"));
        Map<String, String> values = new HashMap<String, String>();
        values.put("Affiliation", "Unknown");
        values.put("Category", "Sea");
        assertEquals(values, dictionary.getSymbolValues("SUSPCLDD-------"));

        try {
            new SymbolDictionaryInternal("mil2525b", DIR);
            fail("no mil2525b.dat in " + DIR);
        } catch (FileNotFoundException expected) {
            // expected
        }
    }
}

/*
 * Wraps a native symbol dictionary loaded from a "<name>.dat" file in a given directory. The
 * handle returned at construction is passed to the native queries for filter names, filter values,
 * keywords and symbol lookups. A handle of 0 means no dictionary, and every query then returns
 * null. Filter names, filter values and the keyword list are fetched once and kept in instance
 * caches. The native dictionary is released in finalize.
 */
package com.esri.core.internal.symbol.advanced;

import com.esri.core.symbol.advanced.SymbolDictionaryFilter;
import com.esri.core.symbol.advanced.SymbolDictionaryQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal class that provides services of an advanced symbol dictionary.
 */
public class SymbolDictionaryInternal {
	
	/**
	 * Handle to a native dictionary object.
	 */
	protected long handle;
	/**
	 * Used to build the file name, and passed directly to the native lookups that take a
	 * dictionary name instead of the handle.
	 */
	protected String dictionaryName;
	
	/**
	 * Keys are the filter names in the order the native call returned them; a null value means
	 * that filter's values have not been fetched yet.
	 */
	private LinkedHashMap<String, ArrayList<String>> filterValuesCache;
	/**
	 * Stays null until the first getKeywords call fills it.
	 */
	private ArrayList<String> keywordsCache;
	
	public SymbolDictionaryInternal(String name, String dictionaryDirectory) throws FileNotFoundException {
		handle = 0;
		filterValuesCache = null;
		keywordsCache = null;
		dictionaryName = name;
		
		// A path made only of whitespace is rejected the same way as a null one.
		if (dictionaryDirectory == null || dictionaryDirectory.trim().equals("")) {
			throw new FileNotFoundException("A complete path to the dictionary file must be provided.");
		}

		// A name of "sym" looks for "sym.dat" directly inside dictionaryDirectory.
		File dictionary = new File(dictionaryDirectory, dictionaryName + ".dat");
		if (!dictionary.exists()) {
			throw new FileNotFoundException("The dictionary could not be found at the location provided: " + dictionaryDirectory);
		}

		// This runs only after the file check passes; if the native call still returns 0, every
		// query returns null.
		handle = nativeCreateDictionary(dictionaryName, dictionaryDirectory);
	}
	
	/**
	 * Loads the list of filter names into the filter value cache.
	 */
	private void loadFilterNames() {
		
		if (handle == 0) {
			return;
		}
		
		// Every name starts with a null value, which tells getFilterValues to fetch that filter's
		// values on first request.
		filterValuesCache = new LinkedHashMap<String, ArrayList<String>>();
		String[] filterNames = nativeGetFilterNames(handle);
		if (filterNames != null) {
			for (String name : filterNames) {
				filterValuesCache.put(name, null);
			}
		}
	}
	
	/**
	 * Gets the dictionary name.
	 * @return The dictionary name.
	 */
	public final String getDictionaryName() {
		return dictionaryName;
	}

	/**
	 * Gets the dictionary's filter names.
	 * @return A set that contains filter names.
	 */
	public final Set<String> getFilterNames() {
		if (handle == 0) {
			return null;
		}
		
		if (filterValuesCache == null) {
			loadFilterNames();
		}
		// The returned set is a view backed by the cache rather than a separate copy.
		return filterValuesCache.keySet();
	}

	/**
	 * Gets the values of the given filter.
	 * @param filterName Name of the filter whose value is needed.
	 * @return A list that contains the values corresponding to the provided 
	 * 		filter name.
	 */
	public final List<String> getFilterValues(String filterName) {
		if (handle == 0) {
			return null;
		}
		
		if (filterValuesCache == null) {
			loadFilterNames();
		}
		// A null result covers both a filter not fetched yet and a name the dictionary does not
		// list; the values are fetched in both cases, but only listed names are stored.
		ArrayList<String> values = filterValuesCache.get(filterName);
		if (values == null) {
			values = new ArrayList<String>();
			String[] filterValues = nativeGetFilterValues(handle, filterName);
			if (filterValues != null) {
				for (String value : filterValues) {
					values.add(value);
				}
			}
			
			if (filterValuesCache.containsKey(filterName)) {
				filterValuesCache.put(filterName,values);
			}
		}
		
		// The cached list itself is returned, so every caller shares the same instance.
		return values;
	}

	/**
	 * Gets the list of keywords contained in this dictionary.
	 * @return A list that contains keywords.
	 */
	public final List<String> getKeywords() {
		if (handle == 0) {
			return null;
		}

		if (keywordsCache == null) {
			keywordsCache = new ArrayList<String>();
			String[] keywords = nativeGetKeywords(handle);
			for (String entry : keywords) {
				keywordsCache.add(entry);
			}
		}
		
		// As with filter values, callers receive the cached list itself.
		return keywordsCache;
	}

	/**
	 * Gets the list of keywords attached to the specified symbol.
	 * @param symbolId The symbol's identifier.
	 * @return A list that contains keywords.
	 */
	public final List<String> getSymbolKeywords(String symbolId) {
		if (handle == 0 || symbolId == null) {
			return null;
		}
		
		ArrayList<String> keywords = new ArrayList<String>();
		// The native call returns one semicolon-separated string, so "a;b" becomes the list [a,
		// b].
		String keywordList = nativeGetSymbolKeywords(dictionaryName, symbolId);
		String[] keywordArray = keywordList.split(";");
		for (String name : keywordArray) {
			keywords.add(name);
		}
		
		return keywords;
	}

	/**
	 * Gets the symbol IDs stored in the dictionary that match the 
	 * criteria given by the input query object.
	 * @param query The SymbolDictionaryQuery to use.
	 * @return A list of symbol IDs found.
	 */
	public final List<String> getSymbolNames(SymbolDictionaryQuery query) {

		if (handle == 0 || query == null) {
			return null;
		}

		ArrayList<String> symbolNames = new ArrayList<String>();
		List<String> keywordList = query.getKeywords();
		// The query must supply non-null keyword and filter lists.
		String[] keywords = keywordList.toArray(new String[0]);
		
		List<SymbolDictionaryFilter> filters = query.getFilters();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		
		for (SymbolDictionaryFilter filter : filters) {
			// A filter missing its name or its value is dropped whole, which keeps names and
			// values aligned index by index for the native call.
			if (filter.getName() == null || filter.getValue() == null) {
				continue;
			}
			names.add(filter.getName());
			values.add(filter.getValue());
		}
		
		String[] filterNames = names.toArray(new String[0]);
		String[] filterValues = values.toArray(new String[0]);

		// Names and values always grow together, so this returns an empty list without a native
		// call when there are no keywords and no complete filter.
		if (keywords.length == 0 && (filterNames.length == 0 || filterValues.length == 0)) {
			return symbolNames;
		}

		String[] symbols = nativeGetSymbolNames(handle, keywords, filterNames, filterValues);
		if (symbols != null) {
			for (String name : symbols) {
				symbolNames.add(name);
			}
		} 

		return symbolNames;
	}

	/**
	 * Gets the filter identifiers and their values associated with the 
	 * specified symbol.
	 * @param symbolId The symbol's identifier.
	 * @return Filter identifiers and their values as key-value pairs.
	 */
	public final Map<String, String> getSymbolValues(String symbolId) {
		if (handle == 0 || symbolId == null) {
			return null;
		}
		
		HashMap<String, String> filterValues = new HashMap<String, String>();
		String[][] filters = nativeGetSymbolValues(dictionaryName, symbolId);
		if (filters != null) {
			for (String[] entry : filters) {
				// Each row is a [filterName, value] pair; if a name appears twice, the later row
				// wins.
				filterValues.put(entry[0], entry[1]);
			}
		}
		
		return filterValues;
	}

	@Override
	@SuppressWarnings("nls")
	protected void finalize() throws Throwable {
		
		super.finalize();
		
		// A handle of 0 means nothing was created, so there is nothing to release.
		if (handle != 0) {
			nativeReleaseDictionary(handle);
		}
	}

	private static native long nativeCreateDictionary(String dictionaryName, String directory);
	private static native String[] nativeGetFilterNames(long dictHandle);
	private static native String[] nativeGetFilterValues(long dictHandle, String filterName);
	private static native String[] nativeGetKeywords(long dictHandle);
	private static native String nativeGetSymbolKeywords(String dictName, String symbolId);
	private static native String[] nativeGetSymbolNames(long dictHandle, String [] keywords, String[] filterNames, String[] filterValues);
	private static native String[][] nativeGetSymbolValues(String dictName, String symbolId);
	private static native void nativeReleaseDictionary(long dictHandle);
}

package com.talrorel.emb.utils;

import java.text.Normalizer;

public class StringUtils {

	//*************************************************************************
	// Drops diacritics only: "Itinéraires" gives "Itineraires"; case and every other
	// character are kept.
	public static String removeAccents(String text) {
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		String stripped = decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		return Normalizer.normalize(stripped, Normalizer.Form.NFC);
	}
}

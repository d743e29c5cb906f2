package com.esri.android.storage;

import android.content.Context;
import android.os.Build;

import com.esri.core.map.Field;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jackson.JsonNode;

/**
 * ArcGIS Library Utilities
 * 
 */
public final class EsriUtils {

	/** Log tag -- <code>{@value}</code> */
	public static final String TAG = "ArcGIS";

	private final static AtomicBoolean nativeLoaded = new AtomicBoolean(false);

	/**
	 * Instantiate a new ESRI Symbol from the JsonNode.
	 * 
	 * @param node
	 *            the JsonNode.
	 * @return the ESRI Symbol, or null if the type is not supported.
	 * @throws Exception
	 *             if the symbol can not be created.
	 */
	public static final Symbol createSymbol(final JsonNode node) throws Exception {

		final JsonNode jType = node != null ? node.get("type") : null;
		final String sType = jType != null ? jType.getTextValue() : null;

		Symbol symbol = null;

		if (sType != null) {
			if ("esriTS".equals(sType)) {
				symbol = new TextSymbol(node);
			} else if ("esriSMS".equals(sType)) {
				symbol = new SimpleMarkerSymbol(node);
			} else if ("esriSLS".equals(sType)) {
				symbol = new SimpleLineSymbol(node);
			} else if ("esriSFS".equals(sType)) {
				symbol = new SimpleFillSymbol(node);
			} else if ("esriPMS".equals(sType)) {
				symbol = new PictureMarkerSymbol(node);
			}
		}

		return symbol;
	}

	/**
	 * Update the specified Renderer in-place for the specified set of Fields.
	 * 
	 * @param renderer
	 *            the Renderer to update.
	 * @param fields
	 *            the Field set to use for the update.
	 */
	public static final void updateRendererFields(final Renderer<?> renderer, final Field[] fields) {
		if (renderer != null && fields != null) {
			if (renderer instanceof UniqueValueRenderer) {
				final UniqueValueRenderer uRenderer = (UniqueValueRenderer) renderer;
				for (final Field field : fields) {
					if (field != null) {
						final String name = field.getName();
						if (name.equalsIgnoreCase(uRenderer.getField1())) {
							uRenderer.setField1(name);
						} else if (name.equalsIgnoreCase(uRenderer.getField2())) {
							uRenderer.setField2(name);
						} else if (name.equalsIgnoreCase(uRenderer.getField3())) {
							uRenderer.setField3(name);
						}
					}
				}
			} else if (renderer instanceof ClassBreaksRenderer) {
				final ClassBreaksRenderer bRenderer = (ClassBreaksRenderer) renderer;
				for (final Field field : fields) {
					if (field != null) {
						final String name = field.getName();
						if (name.equalsIgnoreCase(bRenderer.getField())) {
							bRenderer.setField(name);
						}
					}
				}
			}
		}
	}

	/**
	 * Load the ArcGIS native library.
	 */
	public static final synchronized void loadNativeLibrary() {
		if (!nativeLoaded.get()) {
			System.loadLibrary("GLMapCore");
			nativeLoaded.set(true);
		}
	}

	/**
	 * Return the external cache directory, if supported, otherwise return the
	 * cache directory.
	 * 
	 * @param context
	 *            the Context.
	 * @return the File.
	 */
	public static final File getCacheDirectory(final Context context) {
		File cacheDirectory = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			cacheDirectory = context.getExternalCacheDir();
			if (cacheDirectory == null) {
				cacheDirectory = context.getCacheDir();
			} else if (!cacheDirectory.exists()) {
				cacheDirectory.mkdirs();
			}
		}

		return cacheDirectory;
	}
}

// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.renderer.Renderer (not available here).
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

import java.io.Serializable;

/**
 * Picks the symbol of an item (a Graphic for the renderers here). Subclasses compare by value.
 */
public abstract class Renderer<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract Symbol getSymbol(T item);
}

// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.io.EsriServiceException (not available here).
package com.esri.core.io;

/** A failed service request or an unreadable reply. Unchecked: callers throw it without a throws clause. */
public class EsriServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EsriServiceException(String message) {
        super(message);
    }
}

// Stand-in for the ArcGIS Runtime SDK for Android interface com.esri.core.io.OnSelfSignedCertificateListener
// (not available here).
package com.esri.core.io;

import java.security.cert.X509Certificate;

/** Asked by the request layer about an https server certificate that neither the settings nor the JDK trust. */
public interface OnSelfSignedCertificateListener {
    /** @return true to accept the server's certificate chain (chain[0] is the server's own certificate) */
    boolean checkServerTrusted(X509Certificate[] chain);
}

// Stand-in for the ArcGIS Runtime SDK for Android class
// com.esri.core.internal.io.http.SelfSignedCertificateSettings (not available here).
package com.esri.core.internal.io.http;

import com.esri.core.io.OnSelfSignedCertificateListener;

import java.security.cert.X509Certificate;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Global trust settings for https requests, read by HttpRequestHandler on every connection. */
public final class SelfSignedCertificateSettings {
    /** Asked about a server certificate that is not otherwise trusted. */
    public static OnSelfSignedCertificateListener listener;

    /** Accept any server certificate. */
    public static boolean trustAllSigners;

    /** Server certificates accepted as they are. */
    public static final Set<X509Certificate> trustedCertificates = new CopyOnWriteArraySet<X509Certificate>();

    private SelfSignedCertificateSettings() {
    }
}

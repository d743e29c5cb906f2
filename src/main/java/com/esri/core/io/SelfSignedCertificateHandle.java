/*
 * Static facade over the process-wide self-signed certificate settings, which live in static
 * fields of SelfSignedCertificateSettings; every caller reads and writes the same listener,
 * trust-all flag and trusted-certificate collection.
 */
package com.esri.core.io;

import com.esri.core.internal.io.http.SelfSignedCertificateSettings;

public final class SelfSignedCertificateHandle
{
  public static final OnSelfSignedCertificateListener getOnSelfSignedCertificateListener()
  {
    return SelfSignedCertificateSettings.listener;
  }

  public static final void setOnSelfSignedCertificateListener(OnSelfSignedCertificateListener listener)
  {
    SelfSignedCertificateSettings.listener = listener;
  }

  public static final boolean isTrustAllSigners()
  {
    return SelfSignedCertificateSettings.trustAllSigners;
  }

  public static final void setTrustAllSigners(boolean trustAllSigner)
  {
    SelfSignedCertificateSettings.trustAllSigners = trustAllSigner;
  }

  public static final void clearTrustedCertificates()
  {
    // Empties the shared trusted-certificate collection for all callers, while the listener and
    // the trust-all flag keep their current values.
    SelfSignedCertificateSettings.trustedCertificates.clear();
  }
}

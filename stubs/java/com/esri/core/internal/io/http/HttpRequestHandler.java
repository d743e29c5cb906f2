// Stand-in for the ArcGIS Runtime SDK for Android class com.esri.core.internal.io.http.HttpRequestHandler
// (not available here).
package com.esri.core.internal.io.http;

import com.esri.core.io.EsriServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The one request implementation behind RequestHandler, HttpRequestHandler and JsonRequests: posts the
 * parameters (with f=json) to an ArcGIS REST URL and returns a parser over the
 * JSON reply.
 */
public final class HttpRequestHandler {
    private HttpRequestHandler() {
    }

    /**
     * @param params insertion-ordered parameters, or null; entries with a null value are left out
     * @throws EsriServiceException for an HTTP error status or an ArcGIS {"error":{...}} reply
     */
    public static JsonParser requestJson(String url, Map<String, String> params, RequestProperties properties)
            throws Exception {
        Map<String, String> all = new LinkedHashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        all.putIfAbsent("f", "json");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] { new SettingsTrustManager() }, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());

        String error = errorMessage(text);
        if (error == null && status / 100 != 2) {
            error = "HTTP " + status + " " + connection.getResponseMessage() + " from " + url;
        }
        if (error != null) {
            throw new EsriServiceException(error);
        }
        return new JsonFactory().createJsonParser(text);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The message of a top-level "error" object, or null when the reply has none (or is not JSON). */
    private static String errorMessage(String text) {
        JsonNode error;
        try {
            error = new ObjectMapper().readTree(text).get("error");
        } catch (IOException | RuntimeException notJson) {
            return null;
        }
        if (error == null || !error.isObject()) {
            return null;
        }
        String message = error.path("message").getTextValue();
        return message != null ? message : error.toString();
    }

    /**
     * Trusts a server as SelfSignedCertificateSettings say: trustAllSigners, or the server certificate in
     * trustedCertificates, accepts without further checks (the host name included); otherwise the JDK's own
     * trust decides (host name included, as HttpsURLConnection asks for it), and what it refuses is put to
     * the listener, if any; a certificate that it accepts is trusted from then on.
     */
    private static final class SettingsTrustManager extends X509ExtendedTrustManager {
        private final X509ExtendedTrustManager jdk;

        SettingsTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            jdk = (X509ExtendedTrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
                throws CertificateException {
            if (SelfSignedCertificateSettings.trustAllSigners
                    || SelfSignedCertificateSettings.trustedCertificates.contains(chain[0])) {
                return;
            }
            try {
                jdk.checkServerTrusted(chain, authType, socket);
            } catch (CertificateException refused) {
                if (SelfSignedCertificateSettings.listener == null
                        || !SelfSignedCertificateSettings.listener.checkServerTrusted(chain)) {
                    throw refused;
                }
                SelfSignedCertificateSettings.trustedCertificates.add(chain[0]);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            checkServerTrusted(chain, authType, (Socket) null);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
                throws CertificateException {
            checkServerTrusted(chain, authType, (Socket) null);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            jdk.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
                throws CertificateException {
            jdk.checkClientTrusted(chain, authType, socket);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
                throws CertificateException {
            jdk.checkClientTrusted(chain, authType, engine);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return jdk.getAcceptedIssuers();
        }
    }
}

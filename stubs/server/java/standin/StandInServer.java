// Stand-in for the app's configuration and data servers and for ArcGIS Server (none of them can be had here).
//
// Listens on 127.0.0.1:18080 (http) and 127.0.0.1:18443 (https, with a self-signed certificate made for the run).
// Everything it serves comes from the text sources in stubs/server/data:
//   /MountainAreaMobile/v1.0.0/config.android.json   config.android.json as is
//   /MountainAreaMobile/v1.0.0/www.zip               the templates in www/
//   /MountainAreaMobile/v1.0.0/appIcon.zip           plain colour pictograms listed in appIcon.json
//   /MountainAreaMobile/v1.0.0/emb_data.zip          emb.sqlite, built from emb.sql
//   /tpk/<name>.tpk                                  small tile packages described in tpk.json
//   /arcgis/rest/services/EMB/EMBthematiques_FGB_mobile/MapServer/...   computed by MapService (mapserver.json + emb.sqlite)
//   /arcgis/rest/services/EMB/Lieux/GeocodeServer/...                   computed by GeocodeService (geocodeserver.json + addresses.json)
//   /arcgis/rest/services/EMB/Relief/ImageServer, /arcgis/sharing/rest/portals/self   imageserver.json, portal.json as is
// Zips, tile packages and the database are built into a temp directory at start. Every reply carries Content-Length and
// Last-Modified (the newest modification time of its sources, so it stays the same across restarts) and HEAD is answered.
// ArcGIS REST parameters are read from the query string and from a form-encoded POST body; errors are ArcGIS
// {"error":{"code","message","details"}} replies with HTTP status 200.
//
// Start: StandInServer.start() (once per JVM, data from system property stubs.dir, default ./stubs), or main() to run it alone.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public final class StandInServer {
    public static final int HTTP_PORT = 18080;
    public static final int HTTPS_PORT = 18443;
    static final String MAP_SERVER = "/arcgis/rest/services/EMB/EMBthematiques_FGB_mobile/MapServer";
    static final String GEOCODE_SERVER = "/arcgis/rest/services/EMB/Lieux/GeocodeServer";
    static final ObjectMapper JSON = new ObjectMapper();

    // Set while the servers run: the keystore of the run. Class loaders other than the one that started the
    // servers (Robolectric's sandbox, plain JUnit) find the running server and its certificate through it.
    private static final String KEYSTORE_PROPERTY = "standin.keystore";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private static StandInServer instance;

    private final File data;
    private final File work;
    private final Map<String, Served> files = new HashMap<>();
    private MapService mapService;
    private GeocodeService geocoder;

    /** A served file, its content type and Last-Modified time (0: the file's own, for data files served as is). */
    private record Served(File file, String type, long built) {
        long lastModified() {
            return built > 0 ? built : file.lastModified();
        }
    }

    /** An ArcGIS REST error, sent as {"error":{"code","message","details"}}. */
    static final class RestError extends RuntimeException {
        final int code;
        final String[] details;

        RestError(int code, String message, String... details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    /** Starts the server once per JVM and returns it; later calls return the same server. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    /** The self-signed certificate of the https server. */
    public static X509Certificate getCertificate() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty(KEYSTORE_PROPERTY))) {
            store.load(in, PASSWORD);
        }
        return (X509Certificate) store.getCertificate("standin");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on http://127.0.0.1:" + HTTP_PORT + "/ and https://127.0.0.1:" + HTTPS_PORT
                + "/ (data " + instance.data + "). Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    private StandInServer() throws Exception {
        data = new File(System.getProperty("stubs.dir", "stubs"), "server/data").getAbsoluteFile();
        if (System.getProperty(KEYSTORE_PROPERTY) != null) {
            // already serving in this JVM, started through another class loader
            work = null;
            return;
        }
        work = Files.createTempDirectory("standin").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(work)));
        File keystore = new File(work, "standin.p12");
        Process keytool = makeCertificate(keystore); // runs while the data are built
        build();
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
        System.setProperty(KEYSTORE_PROPERTY, keystore.getPath());
    }

    // ---------------------------------------------------------------- building what is served

    private void build() throws Exception {
        String app = "/MountainAreaMobile/v1.0.0/";
        serve(app + "config.android.json", new File(data, "config.android.json"));
        serve("/arcgis/rest/services/EMB/Relief/ImageServer", new File(data, "imageserver.json"));
        serve("/arcgis/sharing/rest/portals/self", new File(data, "portal.json"));

        // templates: every file of www/
        File[] templates = new File(data, "www").listFiles();
        Arrays.sort(templates);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (File f : templates) {
            entries.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        zip(app + "www.zip", entries, newest(templates));

        // pictograms: one plain square of the listed colour each
        File icons = new File(data, "appIcon.json");
        JsonNode iconList = JSON.readTree(icons);
        entries = new LinkedHashMap<>();
        for (Iterator<Map.Entry<String, JsonNode>> it = iconList.get("icons").getFields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> icon = it.next();
            entries.put(icon.getKey(), png(iconList.get("size").asInt(), icon.getValue()));
        }
        zip(app + "appIcon.zip", entries, icons.lastModified());

        // the sample database, from emb.sql
        File sql = new File(data, "emb.sql");
        File db = new File(work, "emb.sqlite");
        try (Connection c = connect(db); Statement st = c.createStatement()) {
            StringBuilder statement = new StringBuilder();
            for (String line : Files.readAllLines(sql.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    st.executeUpdate(statement.toString());
                    statement.setLength(0);
                }
            }
        }
        entries = new LinkedHashMap<>();
        entries.put("emb.sqlite", Files.readAllBytes(db.toPath()));
        zip(app + "emb_data.zip", entries, sql.lastModified());

        // tile packages: a description and one plain tile per cell of each level
        File tpk = new File(data, "tpk.json");
        for (Iterator<Map.Entry<String, JsonNode>> it = JSON.readTree(tpk).get("packages").getFields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> pack = it.next();
            entries = new LinkedHashMap<>();
            entries.put("package.json", JSON.writeValueAsBytes(pack.getValue()));
            byte[] tile = png(256, pack.getValue().get("color"));
            for (int level = 0; level < pack.getValue().get("levels").asInt(); level++) {
                for (int i = 0; i < (1 << (2 * level)); i++) {
                    entries.put("tiles/L" + level + "/R" + (i >> level) + "C" + (i & ((1 << level) - 1)) + ".png", tile);
                }
            }
            zip("/tpk/" + pack.getKey(), entries, tpk.lastModified());
        }

        mapService = new MapService(new File(data, "mapserver.json"), db, Math.max(sql.lastModified(),
                new File(data, "mapserver.json").lastModified()));
        geocoder = new GeocodeService(new File(data, "geocodeserver.json"), new File(data, "addresses.json"));
    }

    private void serve(String path, File file) {
        files.put(path, new Served(file, type(file.getName()), 0));
    }

    private void zip(String path, Map<String, byte[]> entries, long time) throws IOException {
        File out = new File(work, path.substring(path.lastIndexOf('/') + 1));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(time);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        files.put(path, new Served(out, type(out.getName()), time));
    }

    private static byte[] png(int size, JsonNode rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int color = new Color(rgb.get(0).asInt(), rgb.get(1).asInt(), rgb.get(2).asInt()).getRGB();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static long newest(File[] files) {
        return Arrays.stream(files).mapToLong(File::lastModified).max().orElse(0);
    }

    private static String type(String name) {
        return name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    /** Starts the JDK's keytool making a self-signed certificate for 127.0.0.1 into a new keystore. */
    private static Process makeCertificate(File keystore) throws IOException {
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        return new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=127.0.0.1, OU=EMB stand-in server", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", new String(PASSWORD),
                "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
    }

    private static void deleteTree(File dir) {
        if (dir != null && dir.exists()) {
            try (var paths = Files.walk(dir.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                // left in the temp directory
            }
        }
    }

    static Connection connect(File db) throws SQLException {
        return new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getPath(), new Properties());
    }

    // ---------------------------------------------------------------- answering

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Served file = files.get(path);
            if (file != null) {
                send(ex, 200, Files.readAllBytes(file.file().toPath()), file.type(), file.lastModified());
                return;
            }
            JsonNode reply;
            long lastModified;
            Map<String, String> params = params(ex);
            try {
                if (path.equals(MAP_SERVER) || path.startsWith(MAP_SERVER + "/")) {
                    lastModified = mapService.lastModified;
                    reply = mapService.answer(path.substring(MAP_SERVER.length()), params);
                } else if (path.equals(GEOCODE_SERVER) || path.startsWith(GEOCODE_SERVER + "/")) {
                    lastModified = geocoder.lastModified;
                    reply = geocoder.answer(path.substring(GEOCODE_SERVER.length()), params);
                } else {
                    send(ex, 404, ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8), "text/plain", 0);
                    return;
                }
            } catch (RestError e) {
                lastModified = 0;
                ObjectNode error = JSON.createObjectNode();
                ObjectNode body = error.putObject("error");
                body.put("code", e.code);
                body.put("message", e.getMessage());
                ArrayNode details = body.putArray("details");
                for (String d : e.details) {
                    details.add(d);
                }
                reply = error;
            }
            send(ex, 200, JSON.writeValueAsBytes(reply), "application/json; charset=utf-8", lastModified);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain", 0);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type, long lastModified) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if (lastModified > 0) {
            h.set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(lastModified)));
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** The request's parameters: the query string, then a form-encoded POST body (later values win). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new TreeMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        if (ex.getRequestMethod().equals("POST")) {
            decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers shared by the REST services

    /** A JSON value for a database or data value (Integer, Long, Double, String or null). */
    static JsonNode value(Object v) {
        return JSON.valueToTree(v);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A spatial reference parameter: a wkid ("4326") or spatial reference JSON; the default when blank. */
    static int wkid(String param, int dflt) {
        if (blank(param)) {
            return dflt;
        }
        try {
            if (param.trim().startsWith("{")) {
                JsonNode sr = JSON.readTree(param);
                return sr.has("wkid") ? sr.get("wkid").asInt() : sr.path("latestWkid").asInt();
            }
            return Integer.parseInt(param.trim());
        } catch (IOException | NumberFormatException e) {
            throw new RestError(400, "Invalid or missing input parameters.", "Invalid spatial reference: " + param);
        }
    }

    static JsonNode readJson(String text, String what) {
        try {
            return JSON.readTree(text);
        } catch (IOException e) {
            throw new RestError(400, "Invalid or missing input parameters.", "Invalid " + what + ": " + text);
        }
    }
}

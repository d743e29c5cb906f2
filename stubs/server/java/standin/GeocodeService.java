// The stand-in ArcGIS GeocodeServer EMB/Lieux (see StandInServer). Its description is
// stubs/server/data/geocodeserver.json and its addresses stubs/server/data/addresses.json. Replies are computed:
//   ?f=json                  the description
//   /findAddressCandidates   the addresses whose fields match the given address fields (or SingleLine): score 100
//                            when every given field matches exactly (case and accents aside), lower for a partial
//                            match (shared words), at least locatorProperties.MinimumCandidateScore; outFields, outSR
//   /reverseGeocode          the nearest address within 'distance' metres of 'location', or an error reply
package standin;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import standin.StandInServer.RestError;

/**
 * Answers geocode requests from a fixed JSON address list rather than a real locator. Candidates
 * are scored by the share of accent-free, lower-cased words they have in common with each address,
 * after stop words are dropped. Only those scoring above 0 and at least MinimumCandidateScore are
 * kept, best first, up to MaxCandidates.
 */
final class GeocodeService {
    private static final Set<String> STOP_WORDS = new HashSet<>(Arrays.asList("de", "du", "des", "la", "le", "les", "l", "d", "et"));

    final long lastModified;
    private final JsonNode info;
    private final JsonNode addresses;
    private final int wkid;

    GeocodeService(File description, File addressList) throws Exception {
        info = StandInServer.JSON.readTree(description);
        JsonNode list = StandInServer.JSON.readTree(addressList);
        addresses = list.get("addresses");
        wkid = list.get("spatialReference").get("wkid").asInt();
        lastModified = Math.max(description.lastModified(), addressList.lastModified());
    }

    JsonNode answer(String path, Map<String, String> p) {
        switch (path) {
            case "":
            case "/":
                return info;
            case "/findAddressCandidates":
                return find(p);
            case "/reverseGeocode":
                return reverse(p);
            default:
                throw new RestError(400, "Invalid URL", "Unknown operation " + path);
        }
    }

    private JsonNode find(Map<String, String> p) {
        List<String> given = new ArrayList<>();
        for (JsonNode f : info.get("addressFields")) {
            if (!StandInServer.blank(p.get(f.get("name").asText()))) {
                given.add(f.get("name").asText());
            }
        }
        String singleLine = p.get(info.get("singleLineAddressField").get("name").asText());
        if (given.isEmpty() && StandInServer.blank(singleLine)) {
            throw new RestError(400, "Invalid or missing input parameters.", "No address field given");
        }
        int outWkid = StandInServer.wkid(p.get("outSR"), wkid);
        Geo.checkSupported(outWkid);
        int minScore = info.path("locatorProperties").path("MinimumCandidateScore").asInt(0);
        int maxCandidates = info.path("locatorProperties").path("MaxCandidates").asInt(Integer.MAX_VALUE);

        List<Object[]> found = new ArrayList<>(); // {score, address}
        for (JsonNode a : addresses) {
            JsonNode attrs = a.get("attributes");
            List<Double> matches = new ArrayList<>();
            for (String field : given) {
                matches.add(match(p.get(field), attrs.path(field).asText()));
            }
            if (!StandInServer.blank(singleLine)) {
                String place = attrs.path("Address").asText();
                matches.add(Math.max(match(singleLine, place), match(singleLine, place + " " + attrs.path("City").asText())));
            }
            double mean = matches.stream().mapToDouble(Double::doubleValue).average().orElse(0);
            int score = mean == 1 ? 100 : (int) Math.min(99, Math.round(mean * 100));
            if (score > 0 && score >= minScore) {
                found.add(new Object[] {score, a});
            }
        }
        found.sort((x, y) -> (Integer) y[0] - (Integer) x[0]);

        ObjectNode o = StandInServer.JSON.createObjectNode();
        o.put("spatialReference", Geo.spatialReference(outWkid));
        ArrayNode candidates = o.putArray("candidates");
        for (Object[] f : found.subList(0, Math.min(found.size(), maxCandidates))) {
            JsonNode a = (JsonNode) f[1];
            String address = a.get("attributes").get("Address").asText() + ", " + a.get("attributes").get("City").asText();
            ObjectNode c = candidates.addObject();
            c.put("address", address);
            c.put("location", location(a, outWkid));
            c.put("score", (Integer) f[0]);
            ObjectNode attributes = c.putObject("attributes");
            String outFields = p.get("outFields");
            if (!StandInServer.blank(outFields)) {
                for (String name : outFields.split(",")) {
                    name = name.trim();
                    if (name.equals("*") || name.equals("Score")) {
                        attributes.put("Score", (Integer) f[0]);
                    }
                    if (name.equals("*") || name.equals("Match_addr")) {
                        attributes.put("Match_addr", address);
                    }
                    for (String key : iterable(a.get("attributes").getFieldNames())) {
                        if (name.equals("*") || name.equals(key)) {
                            attributes.put(key, a.get("attributes").get(key));
                        }
                    }
                }
            }
        }
        return o;
    }

    private JsonNode reverse(Map<String, String> p) {
        String location = p.get("location");
        if (StandInServer.blank(location)) {
            throw new RestError(400, "Invalid or missing input parameters.", "'location' must be specified");
        }
        double[] at;
        int from = wkid;
        try {
            if (location.trim().startsWith("{")) {
                JsonNode json = StandInServer.readJson(location, "location");
                at = new double[] {json.get("x").asDouble(), json.get("y").asDouble()};
                from = Geo.wkidOf(json, wkid);
            } else {
                String[] xy = location.split(",");
                at = new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())};
            }
        } catch (RuntimeException e) {
            throw new RestError(400, "Invalid or missing input parameters.", "Invalid location " + location);
        }
        double distance = StandInServer.blank(p.get("distance")) ? 0 : Double.parseDouble(p.get("distance"));
        int outWkid = StandInServer.wkid(p.get("outSR"), wkid);
        Geo.checkSupported(outWkid);

        double[] lonLat = Geo.project(at, from, Geo.WGS84);
        JsonNode nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonNode a : addresses) {
            double d = Geo.metres(lonLat, Geo.project(new double[] {a.get("x").asDouble(), a.get("y").asDouble()}, wkid, Geo.WGS84));
            if (d <= distance && d < best) {
                best = d;
                nearest = a;
            }
        }
        if (nearest == null) {
            throw new RestError(400, "Unable to find address for the specified location.");
        }
        ObjectNode o = StandInServer.JSON.createObjectNode();
        ObjectNode address = o.putObject("address");
        for (JsonNode f : info.get("addressFields")) {
            String name = f.get("name").asText();
            address.put(name, nearest.get("attributes").path(name).asText());
        }
        ObjectNode loc = location(nearest, outWkid);
        loc.put("spatialReference", Geo.spatialReference(outWkid));
        o.put("location", loc);
        return o;
    }

    private ObjectNode location(JsonNode a, int outWkid) {
        double[] xy = Geo.project(new double[] {a.get("x").asDouble(), a.get("y").asDouble()}, wkid, outWkid);
        ObjectNode l = StandInServer.JSON.createObjectNode();
        l.put("x", xy[0]);
        l.put("y", xy[1]);
        return l;
    }

    /** 1 when both name the same words, else the share of words in common (0..1). */
    private static double match(String asked, String known) {
        Set<String> a = words(asked), k = words(known);
        if (a.equals(k)) {
            return 1;
        }
        Set<String> common = new HashSet<>(a);
        common.retainAll(k);
        Set<String> all = new HashSet<>(a);
        all.addAll(k);
        return all.isEmpty() ? 0 : (double) common.size() / all.size();
    }

    private static Set<String> words(String s) {
        String plain = Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        Set<String> words = new LinkedHashSet<>(Arrays.asList(plain.split("[^a-z0-9]+")));
        words.remove("");
        words.removeAll(STOP_WORDS);
        return words;
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        return () -> it;
    }
}

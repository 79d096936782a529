// Stand-in for the app's server (a set of PHP scripts answering JSON), which can't be had here: a
// small working replacement using only the JDK. It answers every address the app calls (by path,
// whatever the host), keeps what it is sent in memory and answers from that. Photos it is sent are
// served back under /photos/. Membership is a purchase: nothing sent to it makes anyone a member (a
// payment claim is only stored); only setMember, called by a test, does.
// Run on its own: java stubs/server/SalonServer.java [keystore.p12] (http on 80, https on 443).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SalonServer implements HttpHandler {

    /** The till number customers pay to: seed data. */
    static final String TILL_NUMBER = "512345";

    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    public final List<Map<String, String>> stylists = new ArrayList<>();
    public final List<Map<String, String>> ratings = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> styles = new ArrayList<>();
    public final List<Map<String, String>> paymentClaims = new ArrayList<>();
    public final List<byte[]> photos = new ArrayList<>();
    final String[] genders = {"Female", "Male", "Unisex"};
    final String[] types = {"Braids", "Dreadlocks", "Weave", "Cut"};

    private final List<HttpServer> servers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start(80, 443, args.length > 0 ? args[0] : System.getProperty("server.keystore"));
        System.out.println("Server replacement answering on http :80 and https :443");
    }

    /** Starts answering on all addresses: http on httpPort, https (keystore: PKCS12, "changeit") on httpsPort. */
    public static SalonServer start(int httpPort, int httpsPort, String keystore) throws Exception {
        SalonServer app = new SalonServer();
        app.servers.add(HttpServer.create(new InetSocketAddress(httpPort), 0));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        app.servers.add(https);
        for (HttpServer server : app.servers) {
            server.createContext("/", app);
            server.start();
        }
        return app;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Makes a signed-up user a premium member, or not. Only tests call this. */
    public synchronized void setMember(String email, boolean member) {
        users.get(email).put("meminfo", member ? "1" : "0");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            if (path.startsWith("/photos/")) {
                int index = Integer.parseInt(path.substring(8, path.indexOf('.')));
                body = photos.get(index);
                type = "image/jpeg";
            } else {
                String host = exchange.getRequestHeaders().getFirst("Host");
                Map<String, String> form = parseForm(exchange);
                body = toJson(answer(path, form, "http://" + host + "/photos/")).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes a form body: ISO-8859-1 unless the request names another charset; a trailing "&" is allowed. */
    static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String charset = contentType.contains("charset=") ? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "ISO-8859-1";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, len);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return form;
    }

    Object answer(String path, Map<String, String> form, String photoBase) {
        switch (path) {
            case "/app/signup_without_image.php":
            case "/app/signup_with_image.php":
                return one("response", signUp(form, photoBase));
            case "/app/signin.php":
                return signIn(form);
            case "/check_membership.php":
                return one("ok", membership(form.get("emailid")));
            case "/salonapp/best_stylist.php":
                return bestStylist(form);
            case "/stylesapp/process_feedback.php":
                return one("response", store(feedback, form, "sender", "title", "info") ? "Y" : "N");
            case "/PrilaDor/load_phone_number.php":
                Map<String, Object> till = one("state", "Y");
                till.put("phone", TILL_NUMBER);
                return till;
            case "/PrilaDor/submit_confirmation_data.php":
                return one("message", store(paymentClaims, form, "duration", "phone", "code") ? "Y" : "N");
            case "/PrilaDor/add_stylist.php":
                return one("output", addStylist(form, photoBase) ? "1" : "0");
            case "/PrilaDor/stylist_details.php":
                return stylistDetails(form.get("pid"));
            case "/PrilaDor/submit_rating.php":
                return one("success", find(form.get("id")) != null && store(ratings, form, "id", "rating") ? 1 : 0);
            case "/PrilaDor/search_stylists.php":
                return search(form.get("biz_name"));
            case "/api/LoadGender.php":
                return list("gender", "id", genders);
            case "/api/LoadType.php":
                return list("type", "typeid", types);
            case "/api/style_without_image.php":
            case "/api/style_with_image.php":
                if (form.containsKey("img")) {
                    form.put("img", savePhoto(form.get("img"), photoBase));
                }
                return one("response", store(styles, form, "nam", "desc") ? "Y" : "N");
            default:
                return one("success", 0);
        }
    }

    String signUp(Map<String, String> form, String photoBase) {
        String email = form.get("Email");
        if (users.containsKey(email)) {
            return "E";
        }
        if (!has(form, "fName", "lName", "pss", "Email")) {
            return "N";
        }
        Map<String, String> user = new HashMap<>(form);
        user.put("url", savePhoto(user.remove("image"), photoBase));
        user.put("meminfo", "0");
        users.put(email, user);
        return "Y";
    }

    Map<String, Object> signIn(Map<String, String> form) {
        Map<String, String> user = users.get(form.get("Email"));
        if (user == null || !user.get("pss").equals(form.get("pss"))) {
            return one("response", "N");
        }
        Map<String, Object> answer = one("response", "Y");
        answer.put("fname", user.get("fName"));
        answer.put("meminfo", user.get("meminfo"));
        answer.put("url", user.get("url"));
        return answer;
    }

    String membership(String email) {
        if (email == null || email.isEmpty()) {
            return "Q";
        }
        Map<String, String> user = users.get(email);
        return user == null ? "M" : "1".equals(user.get("meminfo")) ? "Y" : "N";
    }

    boolean addStylist(Map<String, String> form, String photoBase) {
        if (!has(form, "fname", "lname", "bizname", "desc", "tel")) {
            return false;
        }
        Map<String, String> stylist = new HashMap<>(form);
        for (String photo : new String[]{"logo", "image2", "image3", "image4"}) {
            stylist.put(photo, savePhoto(form.get(photo), photoBase));
        }
        stylist.put("id", String.valueOf(stylists.size() + 1));
        stylists.add(stylist);
        return true;
    }

    /** The stylist nearest to lat/long, by distance on the sphere. */
    Map<String, Object> bestStylist(Map<String, String> form) {
        double lat = Math.toRadians(Double.parseDouble(form.get("lat")));
        double lng = Math.toRadians(Double.parseDouble(form.get("long")));
        Map<String, String> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, String> stylist : stylists) {
            double sLat = Math.toRadians(Double.parseDouble(stylist.get("latitude")));
            double sLng = Math.toRadians(Double.parseDouble(stylist.get("longitude")));
            double distance = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(sLat)
                    + Math.cos(lat) * Math.cos(sLat) * Math.cos(lng - sLng)));
            if (distance < bestDistance) {
                best = stylist;
                bestDistance = distance;
            }
        }
        if (best == null) {
            return one("success", 0);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("firstname", best.get("fname"));
        info.put("phone", best.get("tel"));
        info.put("latitude", best.get("latitude"));
        info.put("longitude", best.get("longitude"));
        Map<String, Object> answer = one("success", 1);
        answer.put("locationInfo", Collections.singletonList(info));
        return answer;
    }

    Map<String, Object> stylistDetails(String id) {
        if (id == null || id.isEmpty()) {
            return one("success", 2);
        }
        Map<String, String> stylist = find(id);
        if (stylist == null) {
            return one("success", 0);
        }
        Map<String, Object> answer = one("success", 1);
        answer.put("stylist", Collections.singletonList(details(stylist)));
        return answer;
    }

    Map<String, Object> search(String name) {
        List<Object> found = new ArrayList<>();
        for (Map<String, String> stylist : stylists) {
            if (name != null && stylist.get("bizname").toLowerCase().contains(name.toLowerCase())) {
                Map<String, Object> row = details(stylist);
                row.put("id", stylist.get("id"));
                found.add(row);
            }
        }
        Map<String, Object> answer = one("success", found.isEmpty() ? 0 : 1);
        answer.put("stylists", found);
        return answer;
    }

    static Map<String, Object> details(Map<String, String> stylist) {
        Map<String, Object> row = new LinkedHashMap<>();
        String[][] names = {{"businessname", "bizname"}, {"description", "desc"}, {"telno", "tel"}, {"email", "email"},
                {"website", "weburl"}, {"latitude", "latitude"}, {"longitude", "longitude"}, {"logourl", "logo"},
                {"photo2url", "image2"}, {"photo3url", "image3"}, {"photo4url", "image4"}};
        for (String[] name : names) {
            String value = stylist.get(name[1]);
            row.put(name[0], value == null || value.isEmpty() ? null : value);
        }
        return row;
    }

    Map<String, String> find(String id) {
        for (Map<String, String> stylist : stylists) {
            if (stylist.get("id").equals(id)) {
                return stylist;
            }
        }
        return null;
    }

    /** Keeps a base64 photo and gives its address; no photo gives "". */
    String savePhoto(String base64, String photoBase) {
        if (base64 == null || base64.isEmpty()) {
            return "";
        }
        photos.add(Base64.getMimeDecoder().decode(base64));
        return photoBase + (photos.size() - 1) + ".jpg";
    }

    static boolean store(List<Map<String, String>> table, Map<String, String> form, String... required) {
        if (!has(form, required)) {
            return false;
        }
        table.add(form);
        return true;
    }

    static boolean has(Map<String, String> form, String... required) {
        for (String name : required) {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    static Map<String, Object> list(String key, String idKey, String[] names) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> row = one(idKey, i + 1);
            row.put("name", names[i]);
            rows.add(row);
        }
        Map<String, Object> answer = one("success", 1);
        answer.put(key, rows);
        return answer;
    }

    static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(toJson(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        out.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}

/*
 * STAND-IN for the app's web backend, which can't be had here. It answers GetSaleDetail and
 * GetPhotograph (POST /WebService.asmx/<method>), stores KYC images (POST /uploadKYNewApi.aspx) and
 * serves them back (GET), from stubs/data.txt and what is uploaded to it.
 * Start it alone from the project's folder: java stubs/Backend.java [port]   (8089 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    static final String BASE = "/WebService.asmx/", UPLOAD = "/uploadKYNewApi.aspx";
    static final List<String> TYPES = Arrays.asList("address", "cheque", "photo", "pan", "profilephoto");
    static final List<String> KEYS = Arrays.asList("address", "cheque", "Photo", "pan", "ProfilePhoto");

    /** data.txt: for each kind (passwd, member, godown, item) a header line of names, then rows; tab-separated. */
    static final Map<String, List<Map<String, String>>> data = new HashMap<>();
    static final Map<String, Map<String, String>> stored = new HashMap<>(); // member -> type or number -> value
    static final AtomicLong transactions = new AtomicLong(System.currentTimeMillis() % 100000 * 100);
    static Path files;

    public static void main(String[] args) throws IOException {
        Map<String, String[]> headers = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "data.txt"), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t", -1);
            if (line.isEmpty()) continue;
            if (!headers.containsKey(cols[0])) { headers.put(cols[0], cols); continue; }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cols.length; i++) row.put(headers.get(cols[0])[i], cols[i]);
            data.computeIfAbsent(cols[0], k -> new ArrayList<>()).add(row);
        }
        files = Files.createTempDirectory("backend");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8089), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("Backend stand-in listening on " + server.getAddress());
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("GET".equals(ex.getRequestMethod())) {
            Path file = files.resolve(path.substring(1));
            if (Files.isRegularFile(file)) reply(ex, 200, Files.readAllBytes(file));
            else reply(ex, 404, "Not found");
        } else if (path.equals(UPLOAD)) {
            upload(ex, body);
        } else if (path.startsWith(BASE)) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            if (!data.get("passwd").get(0).get("passwd").equals(form.get("passwd"))) {
                reply(ex, 401, "Wrong passwd");
                return;
            }
            String member = form.getOrDefault("Memberid", "");
            switch (path.substring(BASE.length())) {
                case "GetSaleDetail": reply(ex, 200, saleDetail(member)); break;
                case "GetPhotograph": reply(ex, 200, photograph(member)); break;
                default: reply(ex, 404, "No such method");
            }
        } else {
            reply(ex, 404, "Not found");
        }
    }

    static String saleDetail(String member) {
        StringBuilder json = new StringBuilder("{\"MemberDetail\":[");
        String balance = "0";
        for (Map<String, String> m : data.get("member")) {
            if (m.get("Memberid").equals(member)) {
                Map<String, String> detail = new LinkedHashMap<>(m);
                balance = detail.remove("walletbalance");
                json.append(object(detail));
            }
        }
        json.append("],\"Data\":").append(array(data.get("item")));
        json.append(",\"GodownDetail\":").append(array(data.get("godown")));
        json.append(",\"TransactionId\":").append(string("TXN" + transactions.incrementAndGet()));
        return json.append(",\"walletbalance\":").append(string(balance)).append('}').toString();
    }

    static String photograph(String member) {
        Map<String, String> kept = stored.get(member);
        if (kept == null) return "{\"Data\":\"No Data\"}";
        StringBuilder json = new StringBuilder("{\"Data\":[{");
        for (int i = 0; i < TYPES.size(); i++) {
            String file = kept.get(TYPES.get(i));
            json.append(string(KEYS.get(i))).append(':').append(file == null ? "null" : string(file)).append(',');
        }
        json.append("\"panno\":").append(string(kept.getOrDefault("panno", "")));
        return json.append(",\"addressproofno\":").append(string(kept.getOrDefault("addressproofno", ""))).append("}]}").toString();
    }

    /** Stores the file part under the member and its uploadtype, and keeps a non-empty panno or addressproofno. */
    static void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type"), boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        String fileName = null, content = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4, part.length() - 2);
            if (attribute(head, "filename") != null) {
                fileName = attribute(head, "filename");
                content = value;
            } else {
                fields.put(attribute(head, "name"), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String member = fields.get("memberid"), upload = fields.get("uploadtype");
        if (member == null || member.isEmpty() || !TYPES.contains(upload) || content == null) {
            reply(ex, 400, "Missing memberid, uploadtype or file");
            return;
        }
        String relative = "KYC/" + member.replaceAll("\\W", "_") + "/" + upload + "_" + Paths.get(fileName).getFileName();
        Files.createDirectories(files.resolve(relative).getParent());
        Files.write(files.resolve(relative), content.getBytes(StandardCharsets.ISO_8859_1));
        Map<String, String> kept = stored.computeIfAbsent(member, k -> new HashMap<>());
        kept.put(upload, relative);
        for (String number : new String[]{"panno", "addressproofno"}) {
            if (fields.get(number) != null && !fields.get(number).isEmpty()) kept.put(number, fields.get(number));
        }
        reply(ex, 200, "Success");
    }

    static String attribute(String head, String name) {
        int at = head.indexOf("; " + name + "=\"");
        return at < 0 ? null : head.substring(at + name.length() + 4, head.indexOf('"', at + name.length() + 4));
    }

    static String array(List<Map<String, String>> rows) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (Map<String, String> row : rows) json.add(object(row));
        return json.toString();
    }

    /** Numbers go as JSON numbers, the rest as strings. */
    static String object(Map<String, String> row) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        row.forEach((k, v) -> json.add(string(k) + ":" + (v.matches("-?\\d+(\\.\\d+)?") ? v : string(v))));
        return json.toString();
    }

    static String string(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void reply(HttpExchange ex, int status, String text) throws IOException {
        reply(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

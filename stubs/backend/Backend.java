/*
 * Stand-in for the app's backend server, which can't be had here: a small in-memory HTTP server
 * (com.sun.net.httpserver) that answers the endpoints the app calls (form-encoded or multipart
 * POSTs, JSON replies {code, msg, data...}) from what was stored. Tests and the start command run
 * it on 127.0.0.1 and point the app at it through the updo.server property (see WebServices).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One endpoint: takes the request, returns the JSON reply. */
    public interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    /** The form fields and uploaded files of one request. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public final List<String[]> multi = new ArrayList<>();
        /** Every uploaded file in the order sent; several parts may share a name (loopj File[]). */
        public final List<FilePart> fileList = new ArrayList<>();

        /** The field's value, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** One uploaded file part. */
    public static class FilePart {
        public final String fileName;
        public final byte[] data;

        FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Uploaded files, by the relative path the replies hand out. */
    public static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    /** Every request, "endpoint" + params, oldest first, for tests to read. */
    public static final List<String> LOG = new ArrayList<>();

    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server once (on a free port of 127.0.0.1) and returns the app's server URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            Accounts.register();
            Booking.register();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Backend::serve);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/updo/";
        }
        return baseUrl;
    }

    /** Forgets everything stored. */
    public static synchronized void reset() {
        Db.clear();
        UPLOADS.clear();
        synchronized (LOG) {
            LOG.clear();
        }
    }

    static void route(String endpoint, Handler handler) {
        ROUTES.put(endpoint, handler);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json";
        int status = 200;
        try {
            String rel = path.startsWith("/updo/") ? path.substring(6) : path.substring(1);
            if (UPLOADS.containsKey(rel)) {
                out = UPLOADS.get(rel);
                type = "image/jpeg";
            } else {
                String endpoint = rel.substring(rel.lastIndexOf('/') + 1).trim();
                Handler h = ROUTES.get(endpoint);
                if (h == null) {
                    status = 404;
                    out = ("no such endpoint: " + endpoint).getBytes(StandardCharsets.UTF_8);
                } else {
                    Req req = parse(ex);
                    synchronized (LOG) {
                        LOG.add(endpoint + " " + req.params);
                    }
                    JSONObject reply;
                    synchronized (Backend.class) {
                        reply = h.handle(req);
                    }
                    out = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req);
        }
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String s, Req req) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.put(k, v);
            req.multi.add(new String[]{k, v});
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, data);
                req.fileNames.put(name, fileName);
                req.fileList.add(new FilePart(fileName, data));
            } else if (name != null) {
                String v = new String(data, StandardCharsets.UTF_8);
                req.params.put(name, v);
                req.multi.add(new String[]{name, v});
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** Keeps an upload and returns the relative path it is served back at. */
    static String keep(byte[] data, String fileName) {
        String rel = "uploads/" + Db.nextId() + "_" + (fileName == null ? "image.jpg" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        UPLOADS.put(rel, data);
        return rel;
    }

    /** {code, msg}. */
    static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static JSONObject ok(String msg) throws Exception {
        return reply(200, msg);
    }

    static JSONObject ok(String msg, Object data) throws Exception {
        return reply(200, msg).put("data", data);
    }

    static JSONArray array(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.put(r);
        return a;
    }
}

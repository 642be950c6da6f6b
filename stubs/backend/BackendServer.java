// Stands in for the app's server (MAIN_HOST: biology-service-v1/...) and for the image recognition service
// (SOURCE_HOST: rest/2.0/image-classify/v1/animal, oauth/2.0/token) on 127.0.0.1, with the JDK's HTTP server.
// Serves the API (Backend), file upload and the files it stored, the similar-picture search, the seed's
// placeholder images and share pages. Recognition and picture search compare the image sent with the pest,
// disease and other pictures it holds. Start it alone: java backend.BackendServer [port] (default 8081).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class BackendServer {
    /** The seeded plain user (password sent as its MD5 hex, as LoginActivity does). */
    public static final String SEED_MOBILE = "13800138000";
    public static final String SEED_PASSWORD = "123456";
    public static final String SEED_USER_ID = "u1";
    /** The seeded expert user, same password. */
    public static final String EXPERT_MOBILE = "13900139000";
    public static final String EXPERT_USER_ID = "u2";
    /** The access token the recognition service accepts (also what its oauth/2.0/token hands out). */
    public static final String RECOGNITION_TOKEN = "24.stand-in-recognition-token";
    public static final String PRO_NAME = "biology-service-v1/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Backend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Uploaded files by name, and the signatures of the pictures recognition and picture search compare with. */
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final List<Object[]> pictures = new ArrayList<>(); // {kind, row, url, signature}
    /** While set, every request is answered with HTTP 500, as a failing server would. */
    public volatile boolean failing;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String seed = new String(read(BackendServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8)
                .replace("${host}", baseUrl + PRO_NAME);
        backend = new Backend(JsonParser.parseString(seed).getAsJsonObject());
        String[][] kinds = {{"bugs", "bugImg"}, {"diseases", "diseaseImg"}, {"crops", "cropImg"},
                {"classrooms", "thumbnailImg"}, {"products", "proImg"}};
        for (String[] kind : kinds) {
            for (JsonObject row : backend.db.all(kind[0])) {
                String url = Store.str(row, kind[1]);
                byte[] png = url == null ? null : resource(url.substring(url.lastIndexOf('/') + 1));
                if (png != null) {
                    pictures.add(new Object[]{kind[0], row, url, signature(png)});
                }
            }
        }
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    if (failing) {
                        send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/": what MAIN_HOST and SOURCE_HOST are set to. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The last SMS code issued to the mobile number (standing in for the SMS gateway), or null. */
    public String smsCode(String mobile) {
        synchronized (backend) {
            return backend.smsCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("backend stand-in on " + s.getBaseUrl() + "  (user " + SEED_MOBILE + " / " + SEED_PASSWORD
                + ", recognition token " + RECOGNITION_TOKEN + ")");
        new CountDownLatch(1).await();
    }

    // ================= routing =================

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        java.net.URI uri = ex.getRequestURI();
        String path = uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {   // "//x/..." reads as authority x
            path = uri.getRawAuthority() + "/" + path;
        }
        path = path.replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (path.equals("rest/2.0/image-classify/v1/animal")) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            json(ex, recognise(query));
            return;
        }
        if (path.equals("oauth/2.0/token")) {
            // Always answers with the same token and the same expires_in, whatever the request
            // carries: the grant type and client credentials are never read, and no error is ever
            // returned. An OAuth 2.0 token endpoint checks the client's credentials and answers
            // with an error when they are missing or wrong. The expiry is only reported; the check
            // below accepts this token for as long as the server runs.
            JsonObject o = new JsonObject();
            o.addProperty("access_token", RECOGNITION_TOKEN);
            o.addProperty("expires_in", 2592000);
            json(ex, o);
            return;
        }
        if (!path.startsWith(PRO_NAME)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] seg = path.substring(PRO_NAME.length()).split("/");
        if (seg[0].equals("img") && seg.length == 2 && resource(seg[1]) != null) {
            send(ex, 200, "image/png", resource(seg[1]));
        } else if (seg[0].equals("upload") && seg.length == 2 && uploads.containsKey(seg[1])) {
            send(ex, 200, seg[1].endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(seg[1]));
        } else if (seg[0].equals("share") && seg.length == 3) {
            sharePage(ex, seg[1], seg[2]);
        } else if (path.endsWith("api/common/v1/uploadFileObject")) {
            json(ex, upload(multipart(type, body)));
        } else if (path.endsWith("api/similarpic/v1/serchSimpilarPic")) {
            json(ex, similar(multipart(type, body)));
        } else if (seg[0].equals("api") && seg.length >= 4) {
            JsonObject in;
            String text = method.equals("GET") || method.equals("DELETE") ? query.get("getForm")
                    : new String(body, StandardCharsets.UTF_8);
            try {
                in = text == null || text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                json(ex, fail("400", "请求格式错误"));
                return;
            }
            JsonObject out;
            synchronized (backend) {
                out = backend.handle(method, seg[1], seg[3], seg.length > 4 ? seg[4] : null, in);
            }
            json(ex, out);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Share page (and recognition's encyclopaedia link) of a disease, pest or classroom item. */
    private void sharePage(HttpExchange ex, String kind, String id) throws IOException {
        String table = kind.equals("disease") ? "diseases" : kind.equals("bug") ? "bugs" : "classrooms";
        JsonObject row;
        synchronized (backend) {
            row = backend.db.get(table, id);
        }
        if (row == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = Store.str(row, "content") != null ? Store.str(row, "content") : Store.str(row, "centent");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + Store.str(row, "title") + "</title></head><body><h1>"
                + Store.str(row, "title") + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ================= upload and pictures =================

    private JsonObject upload(Map<String, Object> parts) {
        Object file = parts.get("file");
        if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
            return fail("400", "没有上传文件");
        }
        byte[] bytes = (byte[]) file;
        String name;
        synchronized (uploads) {
            name = "f" + (uploads.size() + 1) + (isPng(bytes) ? ".png" : ".jpg");
            uploads.put(name, bytes);
        }
        JsonObject content = new JsonObject();
        content.addProperty("path", baseUrl + PRO_NAME + "upload/" + name);
        return Backend.ok(content);
    }

    /** Similar-picture search: the held pictures ranked by likeness to the one sent (ImageMatchInfo rows). */
    private JsonObject similar(Map<String, Object> parts) {
        Object file = parts.get("file");
        double[] sig = file instanceof byte[] ? signature((byte[]) file) : null;
        if (sig == null) {
            return fail("400", "图片格式错误");
        }
        int max = 15;
        if (parts.get("resultPicSums") instanceof String) {
            max = Integer.parseInt(((String) parts.get("resultPicSums")).trim());
        }
        JsonArray list = new JsonArray();
        for (Object[] m : rank(sig, null)) {
            if (list.size() >= max) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("simlerPercent", (Double) m[0]);
            o.addProperty("picInfo", name((JsonObject) m[2]));
            o.addProperty("picPath", (String) m[3]);
            list.add(o);
        }
        JsonObject content = new JsonObject();
        content.add("list", list);
        return Backend.ok(content);
    }

    /** The recognition service's answer: log_id and result rows (name, score, baike_info) or error_code. */
    private JsonObject recognise(Map<String, String> params) {
        JsonObject o = new JsonObject();
        // The token check is an exact string match with RECOGNITION_TOKEN, so only that token
        // passes. The same error body is returned whether the access_token parameter is missing or
        // different.
        if (!RECOGNITION_TOKEN.equals(params.get("access_token"))) {
            o.addProperty("error_code", 110);
            o.addProperty("error_msg", "Access token invalid or no longer valid");
            return o;
        }
        String image = params.get("image");
        double[] sig = null;
        if (image != null) {
            try {
                if (image.indexOf('%') >= 0) {   // the Retrofit call sends it URL-encoded twice
                    image = URLDecoder.decode(image, "UTF-8");
                }
                sig = signature(Base64.getMimeDecoder().decode(image));
            } catch (IOException | IllegalArgumentException e) {
                sig = null;
            }
        }
        if (sig == null) {
            o.addProperty("error_code", 216201);
            o.addProperty("error_msg", "image format error");
            return o;
        }
        // A top_num or baike_num that is missing or not an integer quietly falls back to 6 or 0
        // instead of being rejected. So by default no row carries baike_info.
        int top = number(params.get("top_num"), 6);
        int baike = number(params.get("baike_num"), 0);
        JsonArray result = new JsonArray();
        // Results come only from the seeded pest and disease pictures, ranked by their 4 x 4
        // mean-colour grids. So the answer depends on colour layout alone, not on what the picture
        // shows. Any readable image gets up to top_num names even if it shows no pest or disease.
        // Example: if the mean channel difference is 25.5, the score is 1 - 25.5/255 = 0.9. The
        // score is rounded to four decimals on the next lines.
        for (Object[] m : rank(sig, new String[]{"bugs", "diseases"})) {
            if (result.size() >= top) {
                break;
            }
            JsonObject row = (JsonObject) m[2];
            JsonObject r = new JsonObject();
            r.addProperty("name", name(row));
            r.addProperty("score", Math.round((Double) m[0] * 10000) / 10000.0);
            // baike_info is attached only to the first baike_num rows, which are the best-ranked
            // ones. Its link points at this server's own share page for that row.
            if (result.size() < baike) {
                JsonObject info = new JsonObject();
                info.addProperty("baike_url", baseUrl + PRO_NAME + "share/" + (m[1].equals("bugs") ? "bug/" : "disease/")
                        + Store.str(row, "id"));
                info.addProperty("image_url", (String) m[3]);
                info.addProperty("description", Store.str(row, "summary"));
                r.add("baike_info", info);
            }
            result.add(r);
        }
        o.addProperty("log_id", String.valueOf(System.nanoTime() & Long.MAX_VALUE));
        o.add("result", result);
        return o;
    }

    /** {likeness, kind, row, url} of every held picture of the kinds (null: all), best first. */
    private List<Object[]> rank(double[] sig, String[] kinds) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] p : pictures) {
            if (kinds == null || p[0].equals(kinds[0]) || p[0].equals(kinds[1])) {
                double[] other = (double[]) p[3];
                double diff = 0;
                for (int i = 0; i < sig.length; i++) {
                    diff += Math.abs(sig[i] - other[i]);
                }
                out.add(new Object[]{1 - diff / sig.length / 255, p[0], p[1], p[2]});
            }
        }
        Collections.sort(out, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) b[0], (Double) a[0]);
            }
        });
        return out;
    }

    private static String name(JsonObject row) {
        for (String f : new String[]{"title", "cropName", "proTitle"}) {
            if (Store.str(row, f) != null) {
                return Store.str(row, f);
            }
        }
        return "";
    }

    /** Mean colour of each cell of a 4 x 4 grid over the picture (48 values 0..255), null if not a picture. */
    private static double[] signature(byte[] bytes) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
        if (img == null) {
            return null;
        }
        double[] sig = new double[48];
        int w = img.getWidth();
        int h = img.getHeight();
        for (int cy = 0; cy < 4; cy++) {
            for (int cx = 0; cx < 4; cx++) {
                long r = 0, g = 0, b = 0, n = 0;
                for (int y = cy * h / 4; y < Math.max((cy + 1) * h / 4, cy * h / 4 + 1); y += Math.max(1, h / 64)) {
                    for (int x = cx * w / 4; x < Math.max((cx + 1) * w / 4, cx * w / 4 + 1); x += Math.max(1, w / 64)) {
                        int argb = img.getRGB(Math.min(x, w - 1), Math.min(y, h - 1));
                        int a = argb >>> 24;   // transparent pixels count as white
                        r += ((argb >> 16 & 255) * a + 255 * (255 - a)) / 255;
                        g += ((argb >> 8 & 255) * a + 255 * (255 - a)) / 255;
                        b += ((argb & 255) * a + 255 * (255 - a)) / 255;
                        n++;
                    }
                }
                int i = (cy * 4 + cx) * 3;
                sig[i] = (double) r / n;
                sig[i + 1] = (double) g / n;
                sig[i + 2] = (double) b / n;
            }
        }
        return sig;
    }

    // ================= plumbing =================

    private static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static boolean isPng(byte[] b) {
        return b.length > 4 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static byte[] resource(String name) {
        if (!name.matches("[\\w.-]+\\.png")) {
            return null;
        }
        InputStream in = BackendServer.class.getResourceAsStream("img/" + name);
        try {
            return in == null ? null : read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    /** multipart/form-data parts: file parts as byte[], the others as String. */
    private static Map<String, Object> multipart(String contentType, byte[] body) {
        Map<String, Object> parts = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                parts.put(name, head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}

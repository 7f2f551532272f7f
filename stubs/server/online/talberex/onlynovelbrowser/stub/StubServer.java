// Stand-in for the app's API server (site rules, version check, APK download) and for three sample
// novel sites, all on 127.0.0.1, answering from stub-data.json (path: System property stub.data,
// default stubs/server/stub-data.json; "{host}" in it is replaced by host()).
package online.talberex.onlynovelbrowser.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

    private static StubServer instance;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Per site id: the author label on search pages and the ad line its trash regex removes. */
    private static final Map<String, String[]> SITE_TEXT = new HashMap<>();

    static {
        SITE_TEXT.put("site1", new String[]{"Author: ", "(Visit Harbor Books for more)"});
        SITE_TEXT.put("site2", new String[]{"Author: ", "(Visit Lantern Reads for more)"});
        SITE_TEXT.put("site3", new String[]{"作者：", "（请到长河书屋阅读更多）"});
    }

    private final int port;
    private final JsonArray sites;
    private final JsonArray novels;
    private final String updateInfo;
    private final byte[] apk;
    private final Map<String, String> overrides = new ConcurrentHashMap<>();
    private volatile int versionCode;
    private volatile int updateType;
    private HttpServer server;

    private StubServer(int port) {
        this.port = port;
        try {
            String text = new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stub.data", "stubs/server/stub-data.json"))), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text.replace("{host}", host())).getAsJsonObject();
            sites = data.getAsJsonArray("sites");
            novels = data.getAsJsonArray("novels");
            JsonObject version = data.getAsJsonObject("version");
            versionCode = version.get("version_code").getAsInt();
            updateType = version.get("update_type").getAsInt();
            updateInfo = version.get("update_info").getAsString();
            apk = buildApk();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts the server once, on the port of System property api.base.url (default 18765). When the
     * port is already bound (another class loader of this JVM started it), the instance serves
     * nothing but still reports the right host().
     */
    public static synchronized StubServer get() {
        if (instance == null) {
            int port = URI.create(System.getProperty("api.base.url", "http://127.0.0.1:18765/")).getPort();
            instance = new StubServer(port);
            try {
                instance.listen();
            } catch (BindException e) {
                // Served by the other loader's instance.
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public String host() {
        return "http://127.0.0.1:" + port;
    }

    /** Stops listening; connections are refused until start(). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Listens again on the same port. */
    public synchronized void start() {
        try {
            listen();
        } catch (BindException e) {
            // Served by the other loader's instance (as in get()).
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What /api/version/check offers from now on. */
    public void setLatestVersion(int versionCode, int updateType) {
        this.versionCode = versionCode;
        this.updateType = updateType;
    }

    /** Answers this exact path with 200 and body as JSON; a null body removes the override. */
    public void override(String path, String body) {
        if (body == null) {
            overrides.remove(path);
        } else {
            overrides.put(path, body);
        }
    }

    private synchronized void listen() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        s.setExecutor(EXECUTOR);
        s.start();
        server = s;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String override = overrides.get(path);
        if (override != null) {
            send(ex, 200, "application/json; charset=utf-8", override.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/site/rules")) {
            JsonObject ret = ok();
            ret.add("data", sites);
            sendJson(ex, ret);
        } else if (path.equals("/api/version/check")) {
            String code = params(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).get("version_code");
            JsonObject ret;
            if (versionCode > (code == null ? 0 : Integer.parseInt(code))) {
                ret = ok();
                JsonObject data = new JsonObject();
                data.addProperty("update_info", updateInfo);
                data.addProperty("update_type", updateType);
                data.addProperty("download_url", host() + "/apk/onlynovel-" + versionCode + ".apk");
                ret.add("data", data);
            } else {
                ret = new JsonObject();
                ret.addProperty("state", -3001);
                ret.addProperty("msg", "already the newest version");
            }
            sendJson(ex, ret);
        } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            sendApk(ex);
        } else {
            handleSite(ex, path);
        }
    }

    private static JsonObject ok() {
        JsonObject ret = new JsonObject();
        ret.addProperty("state", 0);
        ret.addProperty("msg", "ok");
        return ret;
    }

    private void sendApk(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the start of the Range header is read: for bytes=10-20 the end is ignored and
        // everything from byte 10 to the last byte goes out with 206, whereas an HTTP server
        // honoring that range would send only bytes 10 through 20.
        long from = range != null && range.startsWith("bytes=")
                ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from >= apk.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            ex.sendResponseHeaders(416, -1);
        } else if (from > 0) {
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            ex.sendResponseHeaders(206, apk.length - from);
            ex.getResponseBody().write(apk, (int) from, (int) (apk.length - from));
        } else {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
        }
    }

    /** Search, catalog and chapter pages of the site whose rootUrl path holds this path. */
    private void handleSite(HttpExchange ex, String path) throws IOException {
        for (JsonElement e : sites) {
            JsonObject site = e.getAsJsonObject();
            String root = URI.create(site.get("rootUrl").getAsString()).getPath() + "/";
            if (!path.startsWith(root)) {
                continue;
            }
            String id = site.get("id").getAsString();
            JsonObject rule = site.getAsJsonObject("ruleData").getAsJsonObject("novelSearchRule");
            JsonElement cs = rule.get("novelSearchPageCharset");
            Charset charset = cs == null || cs.isJsonNull() ? StandardCharsets.UTF_8 : Charset.forName(cs.getAsString());
            String[] text = SITE_TEXT.get(id);

            if (path.equals(URI.create(rule.get("searchUrl").getAsString()).getPath())) {
                // The site answers its search by its own method only: a GET site reads the query, a POST site the form.
                boolean post = "post".equals(rule.get("novelSearchReqMethod").getAsString());
                if (!ex.getRequestMethod().equals(post ? "POST" : "GET")) {
                    send(ex, 405, "text/plain", new byte[0]);
                    return;
                }
                Map<String, String> params = params(post ? new String(readAll(ex.getRequestBody()),
                        StandardCharsets.ISO_8859_1) : ex.getRequestURI().getRawQuery(), charset);
                String kw = params.getOrDefault(rule.get("keywordParamName").getAsString(), "").toLowerCase(Locale.ROOT);
                StringBuilder html = new StringBuilder("<html><body><ul class=\"result\">");
                for (JsonElement n : novels) {
                    JsonObject novel = n.getAsJsonObject();
                    if (!id.equals(str(novel, "site"))) {
                        continue;
                    }
                    if (str(novel, "name").toLowerCase(Locale.ROOT).contains(kw)
                            || str(novel, "author").toLowerCase(Locale.ROOT).contains(kw)) {
                        html.append("<li><img class=\"cover\" src=\"").append(root).append("cover/")
                                .append(str(novel, "id")).append(".jpg\"><a class=\"name\" href=\"")
                                .append(bookPath(id, root, novel)).append("\">").append(esc(str(novel, "name")))
                                .append("</a><span class=\"author\">").append(text[0])
                                .append(esc(str(novel, "author"))).append("</span></li>");
                    }
                }
                sendHtml(ex, html.append("</ul></body></html>").toString(), charset);
                return;
            }

            for (JsonElement n : novels) {
                JsonObject novel = n.getAsJsonObject();
                if (!id.equals(str(novel, "site"))) {
                    continue;
                }
                String book = bookPath(id, root, novel);
                if (path.equals(book)) {
                    StringBuilder html = new StringBuilder("<html><body><h1>").append(esc(str(novel, "name")))
                            .append("</h1><img class=\"cover\" src=\"").append(root).append("cover/")
                            .append(str(novel, "id")).append(".jpg\"><div id=\"list\"><dl>");
                    for (JsonElement c : novel.getAsJsonArray("chapters")) {
                        JsonObject chapter = c.getAsJsonObject();
                        html.append("<dd><a href=\"").append(book).append(str(chapter, "id")).append(".html\">")
                                .append(esc(str(chapter, "name"))).append("</a></dd>");
                    }
                    sendHtml(ex, html.append("</dl></div></body></html>").toString(), charset);
                    return;
                }
                for (JsonElement c : novel.getAsJsonArray("chapters")) {
                    JsonObject chapter = c.getAsJsonObject();
                    if (path.equals(book + str(chapter, "id") + ".html")) {
                        StringBuilder html = new StringBuilder("<html><body><h1>")
                                .append(esc(str(chapter, "name"))).append("</h1><div id=\"content\">");
                        for (JsonElement p : chapter.getAsJsonArray("paragraphs")) {
                            html.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(esc(p.getAsString())).append("<br><br>");
                        }
                        html.append("<script type=\"text/javascript\">showAd();</script>")
                                .append("<p class=\"ad\">").append(text[1]).append("</p></div></body></html>");
                        sendHtml(ex, html.toString(), charset);
                        return;
                    }
                }
            }
        }
        ex.sendResponseHeaders(404, -1);
    }

    /** site2 files a book under id/1000 ("/site2/2_2001/"); the others under "book/id/". */
    private static String bookPath(String siteId, String root, JsonObject novel) {
        String id = str(novel, "id");
        return siteId.equals("site2") ? root + Integer.parseInt(id) / 1000 + "_" + id + "/" : root + "book/" + id + "/";
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Decodes a query or form body ('+' is a space, %XX bytes in the given charset). */
    private static Map<String, String> params(String raw, Charset charset) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], charset.name()),
                    kv.length > 1 ? URLDecoder.decode(kv[1], charset.name()) : "");
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, String html, Charset charset) throws IOException {
        send(ex, 200, "text/html; charset=" + charset.name(), html.getBytes(charset));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
    }

    /** A small valid ZIP with one AndroidManifest.xml entry. */
    private static byte[] buildApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The manifest goes in as plain text and the archive holds nothing else, unlike a real
            // APK, whose manifest is compiled binary XML and which also carries compiled code and
            // a signature; these bytes only serve as a download of known length.
            zip.write(("<manifest package=\"online.talberex.onlynovelbrowser\"/>\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

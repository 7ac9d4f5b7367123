// Stand-in for the app's backend server (not the real one): a small HTTP server on 127.0.0.1 that
// answers the app's MP_COMMAND_* protocol, its pictures, song audio, lyrics, app icon and
// check-update XML, from stubs/backend/catalogue.json and its own in-memory state.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer implements HttpHandler {
    private static final String PROP = "xjmusic.server";
    private static final String[] MESSAGES = {"000", "success", "001", "bad request or unknown id",
        "007", "no result", "008", "wrong password", "009", "unknown or expired session",
        "010", "wrong valid code", "011", "phone already registered", "1002", "already a favourite",
        "1003", "ring already set", "1004", "user state does not allow this"};

    private final HttpServer http;
    private final String host;
    private final Catalogue cat;
    private final Accounts accounts;

    private BackendServer(int port) throws Exception {
        cat = Catalogue.load();
        accounts = new Accounts(cat);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
    }

    /** Starts the server on the given port (default 8086) and keeps running. */
    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        s.http.start();
        System.out.println("Backend stand-in listening on http://" + s.host + "/MusicPlatform/service");
    }

    /**
     * Makes sure a server answers at the address in system property xjmusic.server, starting one
     * in this JVM when nothing answers there (on a free loopback port when the property is unset,
     * which it then sets). The property is the marker, so other class loaders see it too.
     */
    public static synchronized String ensureStarted() {
        synchronized (System.getProperties()) {
            String prop = System.getProperty(PROP);
            if (prop != null && answers(prop)) {
                return prop;
            }
            try {
                final BackendServer s = new BackendServer(
                        prop == null ? 0 : Integer.parseInt(prop.substring(prop.lastIndexOf(':') + 1)));
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        s.http.start(); // its dispatcher thread inherits this thread's daemon flag
                    }
                });
                t.setDaemon(true);
                t.start();
                t.join();
                String address = prop == null ? s.host : prop;
                System.setProperty(PROP, address);
                return address;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
    }

    private static boolean answers(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostPort.substring(0, colon),
                    Integer.parseInt(hostPort.substring(colon + 1))), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static JsonObject resp(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("respCode", code);
        r.addProperty("respMessage", MESSAGES[Arrays.asList(MESSAGES).indexOf(code) + 1]);
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "", null and "0" stand for the top level / all. */
    private static String top(String id) {
        return blank(id) || "0".equals(id) ? "0" : id;
    }

    private static String orAll(String id) {
        return blank(id) ? null : id;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject q = params(ex);
            if (path.equals("/MusicPlatform/icon.png")) {
                send(ex, 200, "image/png", Media.png("icon"));
            } else if (path.equals("/AppMgr/app/reqXml.do")) {
                send(ex, 200, "text/xml; charset=UTF-8", updateXml().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/MusicPlatform/share")) {
                String[] s = cat.songs.get(str(q, "songId"));
                String html = s == null ? "<p>?</p>" : "<h1>" + s[2] + " / " + s[3]
                        + "</h1><audio controls src=\"service?command=MP_COMMAND_LISTEN_SONG&songId=" + s[0] + "\"></audio>";
                send(ex, s == null ? 404 : 200, "text/html; charset=UTF-8",
                        ("<!DOCTYPE html><meta charset=\"utf-8\">" + html).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/MusicPlatform/service")) {
                service(ex, q);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The query string's parameters, overlaid by the fields of a JSON body if there is one. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject q = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String text = body.toString("UTF-8").trim();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                q.add(e.getKey(), e.getValue());
            }
        } catch (RuntimeException notJson) {
            // no body, or not a JSON object: the query string alone counts
        }
        return q;
    }

    private void service(HttpExchange ex, JsonObject q) throws IOException {
        String cmd = String.valueOf(str(q, "command"));
        int lang = num(q, "language", 1) == 1 ? 1 : 2;
        String[] song = cat.songs.get(str(q, "songId"));
        if ("MP_COMMAND_GET_IMG".equals(cmd)) {
            String type = str(q, "type");
            String id = str(q, "id");
            boolean known = "1".equals(type) ? !Catalogue.where(cat.d.adverts, 0, id).isEmpty()
                    : "2".equals(type) && cat.singers.containsKey(id);
            send(ex, known ? 200 : 404, "image/png", known ? Media.png(type + ":" + id) : new byte[0]);
        } else if ("MP_COMMAND_LISTEN_SONG".equals(cmd)) {
            if (song == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                sendRange(ex, Media.wav(song[0]));
            }
        } else if ("MP_COMMAND_LISTEN_SONG_LRC".equals(cmd)) {
            send(ex, song == null ? 404 : 200, "text/plain; charset=UTF-8",
                    song == null ? new byte[0] : cat.lrc(song, lang).getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject r = accounts.handle(cmd, q, lang);
            if (r == null) {
                r = catalogueCommand(cmd, q, lang, song);
            }
            r.add("serialId", q.get("serialId"));
            send(ex, 200, "application/json; charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject catalogueCommand(String cmd, JsonObject q, int lang, String[] song) {
        JsonObject r = resp("000");
        Catalogue.Data d = cat.d;
        if ("MP_COMMAND_GET_SONG_TYPE".equals(cmd)) {
            r.add("songTypeList", Catalogue.rows(Catalogue.where(d.songTypes, 1, top(str(q, "stId"))),
                    "stId", "stName", lang));
        } else if ("MP_COMMAND_GET_SINGER_TYPE".equals(cmd)) {
            r.add("singerTypeList", Catalogue.rows(Catalogue.where(d.singerTypes, 1, top(str(q, "sitId"))),
                    "sitId", "sitName", lang));
        } else if ("MP_COMMAND_GET_SINGER".equals(cmd)) {
            r.add("singerObjList", Catalogue.rows(page(cat.singersOfSongType(orAll(str(q, "stId"))), q),
                    "singerId", "singerName", lang));
        } else if ("MP_COMMAND_GET_SINGER_BY_TYPE".equals(cmd)) {
            r.add("singerObjList", Catalogue.rows(page(Catalogue.where(d.singers, 1, orAll(str(q, "sitId"))), q),
                    "singerId", "singerName", lang));
        } else if ("MP_COMMAND_GET_SONG_BY_TYPE".equals(cmd)) {
            r.add("songObjList", cat.songList(page(Catalogue.where(d.songs, 4, orAll(str(q, "stId"))), q), lang));
        } else if ("MP_COMMAND_GET_SONG_BY_SINGER".equals(cmd)) {
            r.add("songObjList", cat.songList(page(Catalogue.where(d.songs, 1, String.valueOf(str(q, "singerId"))), q), lang));
        } else if ("MP_COMMAND_GET_TOPSONGLIST".equals(cmd)) {
            List<String[]> lists = Catalogue.where(d.topLists, 0, null);
            lists.removeAll(Catalogue.where(d.topLists, 0, "0")); // "0" is the recommend list
            r.add("topSongListObjList", Catalogue.rows(lists, "tslistId", "tslistName", lang));
        } else if ("MP_COMMAND_GET_SONG_BY_TOPSONGLIST".equals(cmd)) {
            List<String[]> list = Catalogue.where(d.topLists, 0, top(str(q, "tslistId")));
            List<String> ids = list.isEmpty() ? Collections.<String>emptyList()
                    : Arrays.asList(list.get(0)[1].split(","));
            r.add("songObjList", cat.songList(page(cat.songsById(ids), q), lang));
        } else if ("MP_COMMAND_SEARCH".equals(cmd)) {
            List<String[]> found = page(cat.search(str(q, "key")), q);
            r = resp(found.isEmpty() ? "007" : "000");
            r.add("songObjList", cat.songList(found, lang));
        } else if ("MP_COMMAND_GET_ADVERT".equals(cmd)) {
            r = resp(d.adverts.length == 0 ? "007" : "000");
            JsonArray ads = Catalogue.rows(Arrays.asList(d.adverts), "adId", "adTitle", lang);
            for (JsonElement ad : ads) {
                ad.getAsJsonObject().addProperty("adUrl", imageUrl(1, str(ad.getAsJsonObject(), "adId")));
            }
            r.add("advertList", ads);
        } else if ("MP_COMMAND_GET_WISH_TYPE".equals(cmd)) {
            r.add("wishTypeList", Catalogue.rows(Catalogue.where(d.wishTypes, 1, top(str(q, "wtId"))),
                    "wtId", "wtName", lang));
        } else if ("MP_COMMAND_GET_WISH_BY_TYPE".equals(cmd)) {
            r.add("wishObjList", Catalogue.rows(Catalogue.where(d.wishes, 1, String.valueOf(str(q, "wtId"))),
                    "wishId", "wishContent", lang));
        } else if ("MP_COMMAND_GET_ALL_LANINFO".equals(cmd) && song != null) {
            JsonArray infos = new JsonArray();
            for (int l = 1; l <= 2; l++) {
                JsonObject info = cat.song(song, l);
                info.addProperty("language", l);
                info.remove("sId");
                info.remove("singerId");
                infos.add(info);
            }
            r.add("lanInfoList", infos);
        } else if ("MP_COMMAND_SONG_SHARE_SONG".equals(cmd) && song != null) {
            r.addProperty("shareUrl", "http://" + host + "/MusicPlatform/share?songId=" + song[0]);
        } else {
            return resp("001");
        }
        return r;
    }

    /** Records beginNo (1-based) .. beginNo + returnCount - 1; returnCount 0 or absent = all the rest. */
    private static <T> List<T> page(List<T> all, JsonObject q) {
        int from = Math.min(Math.max(num(q, "beginNo", 1), 1) - 1, all.size());
        int count = num(q, "returnCount", 0);
        return all.subList(from, count <= 0 ? all.size() : Math.min(all.size(), from + count));
    }

    private String imageUrl(int type, String id) {
        return "http://" + host + "/MusicPlatform/service?command=MP_COMMAND_GET_IMG&type=" + type + "&id=" + id
                + "&sessionId=";
    }

    private String updateXml() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                + "<respCode>000</respCode><respMessage>success</respMessage>"
                + "<downloadUrl>http://" + host + "/AppMgr/app/" + cat.d.update.get("fileName") + "</downloadUrl>");
        for (String k : new String[] {"description", "fileName", "fileSize", "fileVersion"}) {
            b.append('<').append(k).append('>').append(cat.d.update.get(k).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(k).append('>');
        }
        return b.append("</root>").toString();
    }

    /** Whole body, or from N on (206) for "Range: bytes=N-" / "bytes=N-M". */
    private static void sendRange(HttpExchange ex, byte[] all) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            send(ex, 200, "audio/x-wav", all);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        long from = Long.parseLong(se[0]);
        long to = se[1].isEmpty() ? all.length - 1 : Math.min(Long.parseLong(se[1]), all.length - 1);
        if (from >= all.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(ex, 206, "audio/x-wav", Arrays.copyOfRange(all, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod()); // headers only, with the body's length
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

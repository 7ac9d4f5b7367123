// Tests of the backend stand-in (stubs/backend, not the real server): its rules over plain HTTP.
package stubs.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class BackendServerTest {
    private static String service;
    private static String lastSerialId;

    @BeforeClass
    public static void start() {
        service = "http://" + BackendServer.ensureStarted() + "/MusicPlatform/service";
    }

    private static HttpURLConnection open(String command, String range, Object... kv) throws Exception {
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        req.put("command", command);
        lastSerialId = UUID.randomUUID().toString().replace("-", "");
        req.put("serialId", lastSerialId);
        for (int i = 0; i < kv.length; i += 2) {
            req.put((String) kv[i], kv[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(service).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(req).getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static byte[] bytes(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
        }
        return b.toByteArray();
    }

    private static JsonObject call(String command, Object... kv) throws Exception {
        HttpURLConnection c = open(command, null, kv);
        JsonObject r = JsonParser.parseString(new String(bytes(c), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(lastSerialId, r.get("serialId").getAsString());
        return r;
    }

    private static String code(String command, Object... kv) throws Exception {
        return call(command, kv).get("respCode").getAsString();
    }

    private static String newPhone() {
        return "139" + (10000000 + new java.util.Random().nextInt(89999999));
    }

    /** Registers and logs in a new user; returns the session id. */
    private static String newSession() throws Exception {
        String phone = newPhone();
        assertEquals("000", code("MP_COMMAND_REGISTER", "userPhone", phone, "password", "pw", "sex", 1));
        return call("MP_COMMAND_LOGIN", "userPhone", phone, "password", "pw").get("sessionId").getAsString();
    }

    private static JsonArray songs(Object... kv) throws Exception {
        return call(kv[0].toString(), Arrays.copyOfRange(kv, 1, kv.length)).getAsJsonArray("songObjList");
    }

    @Test
    public void registerLoginPasswordAndLogout() throws Exception {
        String phone = newPhone();
        assertEquals("000", code("MP_COMMAND_REGISTER", "userPhone", phone, "password", "old", "sex", 2,
                "email", "a@b.cn", "idNumber", "650100"));
        assertEquals("011", code("MP_COMMAND_REGISTER", "userPhone", phone, "password", "x"));
        assertEquals("008", code("MP_COMMAND_LOGIN", "userPhone", phone, "password", "wrong"));
        JsonObject login = call("MP_COMMAND_LOGIN", "userPhone", phone, "password", "old");
        String session = login.get("sessionId").getAsString();
        assertEquals(0, login.get("orderType").getAsInt());
        JsonObject info = call("MP_COMMAND_GET_USER_INFO", "sessionId", session);
        assertEquals(phone, info.get("userPhone").getAsString());
        assertEquals(2, info.get("sex").getAsInt());

        assertEquals("008", code("MP_COMMAND_MODIFY_USER_PASSWD", "sessionId", session,
                "passwordBf", "wrong", "passwordAf", "new"));
        assertEquals("000", code("MP_COMMAND_MODIFY_USER_PASSWD", "sessionId", session,
                "passwordBf", "old", "passwordAf", "new"));
        assertEquals("008", code("MP_COMMAND_LOGIN", "userPhone", phone, "password", "old"));
        String second = call("MP_COMMAND_LOGIN", "userPhone", phone, "password", "new").get("sessionId").getAsString();
        assertEquals("009", code("MP_COMMAND_GET_USER_INFO", "sessionId", session)); // replaced by the new login

        assertEquals("000", code("MP_COMMAND_LOGOUT", "sessionId", second));
        assertEquals("009", code("MP_COMMAND_GET_USER_INFO", "sessionId", second));
        assertEquals("009", code("MP_COMMAND_GET_USER_FAVORITE_SONG", "sessionId", "nobody"));
    }

    @Test
    public void passwordIsSetOnlyAfterAValidCode() throws Exception {
        String phone = newPhone();
        code("MP_COMMAND_REGISTER", "userPhone", phone, "password", "pw");
        assertEquals("010", code("MP_COMMAND_SET_USER_PASSWD", "userPhone", phone, "password", "reset"));
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            assertEquals("000", code("MP_COMMAND_SEND_VALIDCODE", "targetType", 1, "receiver", phone));
        } finally {
            System.setOut(stdout);
        }
        Matcher m = Pattern.compile("\\[SMS\\] to " + phone + ": valid code (\\d{6})")
                .matcher(captured.toString("UTF-8"));
        assertTrue(m.find());
        String wrong = m.group(1).equals("000000") ? "000001" : "000000";
        assertEquals("010", code("MP_COMMAND_VALID_VALIDCODE", "targetType", 1, "receiver", phone, "validCode", wrong));
        assertEquals("000", code("MP_COMMAND_VALID_VALIDCODE", "targetType", 1, "receiver", phone,
                "validCode", m.group(1)));
        assertEquals("000", code("MP_COMMAND_SET_USER_PASSWD", "userPhone", phone, "password", "reset"));
        assertEquals("010", code("MP_COMMAND_SET_USER_PASSWD", "userPhone", phone, "password", "again"));
        assertEquals("000", code("MP_COMMAND_LOGIN", "userPhone", phone, "password", "reset"));
    }

    @Test
    public void pagingSearchAndLanguage() throws Exception {
        assertEquals(20, songs("MP_COMMAND_GET_SONG_BY_SINGER", "singerId", "1", "returnCount", 20, "beginNo", 1).size());
        JsonArray second = songs("MP_COMMAND_GET_SONG_BY_SINGER", "singerId", "1", "returnCount", 20, "beginNo", 21);
        assertEquals(2, second.size());
        assertEquals("21", second.get(0).getAsJsonObject().get("sId").getAsString());
        assertEquals(24, songs("MP_COMMAND_GET_SONG_BY_TOPSONGLIST", "tslistId", "0", "returnCount", 50, "beginNo", 1).size());

        for (String singer : new String[] {"艾尔肯", "ئەركىن"}) {
            JsonArray page1 = songs("MP_COMMAND_SEARCH", "language", 1, "key", singer, "returnCount", 20, "beginNo", 1);
            assertEquals(20, page1.size());
            assertEquals("艾尔肯", page1.get(0).getAsJsonObject().get("singerName").getAsString());
            assertEquals(2, songs("MP_COMMAND_SEARCH", "key", singer, "returnCount", 20, "beginNo", 21).size());
            assertEquals("007", code("MP_COMMAND_SEARCH", "key", singer, "returnCount", 20, "beginNo", 41));
        }
        JsonArray bySong = songs("MP_COMMAND_SEARCH", "language", 2, "key", "蓝色的月亮", "returnCount", 20, "beginNo", 1);
        assertEquals(1, bySong.size());
        assertEquals("كۆك ئاي", bySong.get(0).getAsJsonObject().get("sName").getAsString());
        assertEquals("007", code("MP_COMMAND_SEARCH", "key", "no such song", "returnCount", 20, "beginNo", 1));

        assertEquals("艾尔肯", call("MP_COMMAND_GET_SINGER_BY_TYPE", "language", 1, "sitId", "1")
                .getAsJsonArray("singerObjList").get(0).getAsJsonObject().get("singerName").getAsString());
        assertEquals("ئەركىن", call("MP_COMMAND_GET_SINGER_BY_TYPE", "language", 3, "sitId", "1")
                .getAsJsonArray("singerObjList").get(0).getAsJsonObject().get("singerName").getAsString());
        assertEquals(3, call("MP_COMMAND_GET_ADVERT", "language", 2).getAsJsonArray("advertList").size());
        assertEquals("001", code("MP_COMMAND_NO_SUCH_THING"));
    }

    @Test
    public void perUserStateRules() throws Exception {
        String s = newSession();
        assertEquals("000", code("MP_COMMAND_OPR_USER_FAVORITE_SONG", "sessionId", s, "songId", "5", "operateType", 1));
        assertEquals("1002", code("MP_COMMAND_OPR_USER_FAVORITE_SONG", "sessionId", s, "songId", "5", "operateType", 1));
        assertEquals(1, songs("MP_COMMAND_GET_USER_FAVORITE_SONG", "sessionId", s).size());
        assertEquals("000", code("MP_COMMAND_OPR_USER_FAVORITE_SONG", "sessionId", s, "songId", "5", "operateType", 2));
        assertEquals(0, songs("MP_COMMAND_GET_USER_FAVORITE_SONG", "sessionId", s).size());

        assertEquals("000", code("MP_COMMAND_SET_RING", "sessionId", s, "ringId", "7", "setRingType", 1));
        assertEquals("1003", code("MP_COMMAND_SET_RING", "sessionId", s, "ringId", "7", "setRingType", 1));
        assertEquals("000", code("MP_COMMAND_SET_RING", "sessionId", s, "ringId", "8", "setRingType", 1));

        assertEquals("1004", code("MP_COMMAND_DESTROY", "sessionId", s));
        assertEquals("000", code("MP_COMMAND_ORDER", "sessionId", s));
        assertEquals("1004", code("MP_COMMAND_ORDER", "sessionId", s));
        assertEquals(1, call("MP_COMMAND_GET_USER_INFO", "sessionId", s).get("orderType").getAsInt());
        assertEquals("000", code("MP_COMMAND_DESTROY", "sessionId", s));

        String phone = call("MP_COMMAND_GET_USER_INFO", "sessionId", s).get("userPhone").getAsString();
        assertEquals("009", code("MP_COMMAND_LISTEN_SONG_RECORD_POST", "sessionId", phone, "record", "9"));
        assertEquals("000", code("MP_COMMAND_LISTEN_SONG_RECORD_POST", "sessionId", s, "record", "3"));
        JsonArray recent = songs("MP_COMMAND_GET_SONG_BY_USERSONGLIST", "sessionId", s, "uslistId", "1");
        assertEquals("3", recent.get(0).getAsJsonObject().get("sId").getAsString());
        assertEquals(1, recent.size());
    }

    @Test
    public void songAudioRangeAndLyrics() throws Exception {
        byte[] all = bytes(open("MP_COMMAND_LISTEN_SONG", null, "songId", "4", "isRing", false));
        HttpURLConnection c = open("MP_COMMAND_LISTEN_SONG", "bytes=1000-", "songId", "4", "isRing", false);
        assertEquals(206, c.getResponseCode());
        assertEquals(all.length - 1000, c.getContentLength());
        assertEquals("bytes 1000-" + (all.length - 1) + "/" + all.length, c.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(all, 1000, all.length), bytes(c));
        assertEquals("RIFF", new String(all, 0, 4, StandardCharsets.US_ASCII));

        String lrc = new String(bytes(open("MP_COMMAND_LISTEN_SONG_LRC", null, "language", 2, "songId", "3")),
                StandardCharsets.UTF_8);
        assertTrue(lrc, lrc.startsWith("[00:00.00]كۆك ئاي - ئەركىن"));
    }
}

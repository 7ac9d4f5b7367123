// Stand-in for the app's backend server (not the real one): users, sessions, valid codes and each
// user's own state (favourites, listening records, comments, sends and gifts, rings, order).
package stubs.backend;

import static stubs.backend.BackendServer.blank;
import static stubs.backend.BackendServer.num;
import static stubs.backend.BackendServer.resp;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {
    static final class User {
        final String phone;
        String password, email, idNumber, session;
        int sex, orderType;
        final LinkedList<String> recent = new LinkedList<String>(); // listened songs, newest first
        final List<String> favourites = new ArrayList<String>();
        final List<JsonObject> comments = new ArrayList<JsonObject>();
        final List<String> deliveries = new ArrayList<String>(); // sends, gifts and downloads
        final Map<Integer, String> rings = new HashMap<Integer, String>(); // setRingType -> ring id

        User(String phone) {
            this.phone = phone;
        }
    }

    private final Catalogue cat;
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>(); // receiver -> code
    private final Set<String> verified = new HashSet<String>(); // receivers that passed valid-code
    private final SecureRandom random = new SecureRandom();

    Accounts(Catalogue cat) {
        this.cat = cat;
    }

    /** Answers an account or per-user command, or null when cmd is not one. */
    synchronized JsonObject handle(String cmd, JsonObject q, int lang) {
        String phone = str(q, "userPhone");
        String password = str(q, "password");
        String receiver = str(q, "receiver");
        if ("MP_COMMAND_REGISTER".equals(cmd)) {
            if (blank(phone) || blank(password)) {
                return resp("001");
            }
            if (users.containsKey(phone)) {
                return resp("011");
            }
            User u = new User(phone);
            u.password = password;
            u.sex = num(q, "sex", 0);
            u.idNumber = str(q, "idNumber");
            u.email = str(q, "email");
            users.put(phone, u);
            return resp("000");
        } else if ("MP_COMMAND_LOGIN".equals(cmd)) {
            User u = users.get(phone);
            if (u == null || !u.password.equals(password)) {
                return resp("008");
            }
            sessions.remove(u.session); // one session per user: a new login ends the old one
            u.session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(u.session, u);
            JsonObject r = resp("000");
            r.addProperty("sessionId", u.session);
            r.addProperty("orderType", u.orderType);
            r.addProperty("isDefaultPw", "0");
            return r;
        } else if ("MP_COMMAND_SEND_VALIDCODE".equals(cmd)) {
            if (blank(receiver)) {
                return resp("001");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(receiver, code);
            System.out.println("[SMS] to " + receiver + ": valid code " + code);
            return resp("000");
        } else if ("MP_COMMAND_VALID_VALIDCODE".equals(cmd)) {
            String code = codes.get(receiver);
            if (code == null || !code.equals(str(q, "validCode"))) {
                return resp("010");
            }
            codes.remove(receiver);
            verified.add(receiver);
            return resp("000");
        } else if ("MP_COMMAND_SET_USER_PASSWD".equals(cmd)) {
            if (!verified.contains(phone)) {
                return resp("010");
            }
            if (!users.containsKey(phone) || blank(password)) {
                return resp("001");
            }
            verified.remove(phone);
            users.get(phone).password = password;
            return resp("000");
        } else if ("MP_COMMAND_LISTEN_SONG_RECORD_POST".equals(cmd)) {
            User u = sessions.get(str(q, "sessionId"));
            String id = str(q, "record");
            if (u == null) {
                return resp("009");
            }
            if (!cat.songs.containsKey(id)) {
                return resp("001");
            }
            u.recent.remove(id);
            u.recent.addFirst(id);
            return resp("000");
        }
        return forUser(cmd, q, lang);
    }

    private JsonObject forUser(String cmd, JsonObject q, int lang) {
        if (!cmd.matches("MP_COMMAND_(LOGOUT|ORDER|DESTROY|GET_USER_INFO|MODIFY_USER_.*|.*USERSONGLIST"
                + "|.*USER_FAVORITE_SONG|SEND_SONG|GIVE_.*|DOWNLOAD_.*|SET_RING|.*_COMMENT)")) {
            return null;
        }
        User u = sessions.get(str(q, "sessionId"));
        if (u == null) {
            return resp("009");
        }
        JsonObject r = resp("000");
        String songId = str(q, cmd.endsWith("RING") ? "ringId" : "songId");
        String[] song = cat.songs.get(songId);
        if ("MP_COMMAND_LOGOUT".equals(cmd)) {
            sessions.remove(u.session);
            u.session = null;
        } else if ("MP_COMMAND_ORDER".equals(cmd) || "MP_COMMAND_DESTROY".equals(cmd)) {
            int want = "MP_COMMAND_ORDER".equals(cmd) ? 1 : 0;
            if (u.orderType == want) {
                return resp("1004");
            }
            u.orderType = want;
        } else if ("MP_COMMAND_GET_USER_INFO".equals(cmd)) {
            r.addProperty("userPhone", u.phone);
            r.addProperty("sex", u.sex);
            r.addProperty("email", u.email);
            r.addProperty("idNumber", u.idNumber);
            r.addProperty("orderType", u.orderType);
        } else if ("MP_COMMAND_MODIFY_USER_PASSWD".equals(cmd)) {
            if (!u.password.equals(str(q, "passwordBf"))) {
                return resp("008");
            }
            if (blank(str(q, "passwordAf"))) {
                return resp("001");
            }
            u.password = str(q, "passwordAf");
        } else if ("MP_COMMAND_MODIFY_USER_INFO".equals(cmd)) {
            u.sex = num(q, "sex", u.sex);
            u.email = str(q, "email");
        } else if ("MP_COMMAND_GET_USERSONGLIST".equals(cmd)) {
            r.add("userSongListObjList", Catalogue.rows(Arrays.asList(cat.d.userSongLists),
                    "uslistId", "uslistName", lang));
        } else if ("MP_COMMAND_GET_SONG_BY_USERSONGLIST".equals(cmd)) {
            // A blank id names the user's own list of recently listened songs, as list "1" does.
            String id = str(q, "uslistId");
            List<String> ids = blank(id) || "1".equals(id) ? u.recent : Collections.<String>emptyList();
            r.add("songObjList", cat.songList(cat.songsById(ids), lang));
        } else if ("MP_COMMAND_GET_USER_FAVORITE_SONG".equals(cmd)) {
            r.add("songObjList", cat.songList(cat.songsById(u.favourites), lang));
        } else if ("MP_COMMAND_GET_COMMENT".equals(cmd)) {
            JsonArray a = new JsonArray();
            for (int i = u.comments.size() - 1; i >= 0; i--) {
                a.add(u.comments.get(i));
            }
            r.add("commentObjList", a);
        } else if ("MP_COMMAND_ADD_COMMENT".equals(cmd)) {
            if (blank(str(q, "commentContent"))) {
                return resp("001");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userPhone", u.phone);
            c.addProperty("commentContent", str(q, "commentContent"));
            c.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            u.comments.add(c);
        } else if (song == null) {
            return resp("001"); // the remaining commands all name a song or ring
        } else if ("MP_COMMAND_OPR_USER_FAVORITE_SONG".equals(cmd)) {
            int op = num(q, "operateType", 0);
            if (op == 1 && u.favourites.contains(songId)) {
                return resp("1002");
            } else if (op == 1) {
                u.favourites.add(songId);
            } else if (op != 2 || !u.favourites.remove(songId)) {
                return resp("001");
            }
        } else if ("MP_COMMAND_SET_RING".equals(cmd)) {
            int type = num(q, "setRingType", 0);
            if (songId.equals(u.rings.get(type))) {
                return resp("1003");
            }
            u.rings.put(type, songId);
        } else {
            return deliver(u, cmd, q, song);
        }
        return r;
    }

    /** Send, give (song or ring) and download: recorded for the user; a receiver gets an [SMS] line. */
    private JsonObject deliver(User u, String cmd, JsonObject q, String[] song) {
        String to = str(q, "receivePhone");
        String wishId = str(q, "wishId");
        boolean send = "MP_COMMAND_SEND_SONG".equals(cmd);
        String wish = null;
        if (send && !blank(wishId)) {
            List<String[]> w = Catalogue.where(cat.d.wishes, 0, wishId);
            if (w.isEmpty()) {
                return resp("001");
            }
            wish = w.get(0)[2];
        }
        if (!cmd.startsWith("MP_COMMAND_DOWNLOAD")) {
            if (blank(to)) {
                return resp("001");
            }
            String what = cmd.substring("MP_COMMAND_".length()).toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
            System.out.println("[SMS] to " + to + ": " + u.phone + " - " + what + " " + song[2]
                    + (wish == null ? "" : " " + wish)
                    + (send && !blank(str(q, "sendTiming")) ? " @" + str(q, "sendTiming") : ""));
        }
        u.deliveries.add(cmd + " " + song[0] + (to == null ? "" : " " + to));
        return resp("000");
    }
}

// Stand-in for the app's backend server (not the real one): the music catalogue it answers from,
// read from stubs/backend/catalogue.json (or the file named by -Dxjmusic.catalogue), and its queries.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Rows are string arrays [id, ref, zhName, ugName, ...]; ref is a parent, type or owner id. */
final class Catalogue {
    /** Layout of catalogue.json; every table is a list of rows. */
    static final class Data {
        String[][] songTypes, singerTypes, singers, songs, topLists, adverts, wishTypes, wishes,
                userSongLists, lyrics;
        Map<String, String> update;
    }

    final Data d;
    final Map<String, String[]> songs = new LinkedHashMap<String, String[]>();
    final Map<String, String[]> singers = new LinkedHashMap<String, String[]>();

    Catalogue(Data d) {
        this.d = d;
        for (String[] r : d.songs) {
            songs.put(r[0], r);
        }
        for (String[] r : d.singers) {
            singers.put(r[0], r);
        }
    }

    static Catalogue load() throws Exception {
        File f = new File(System.getProperty("xjmusic.catalogue", "stubs/backend/catalogue.json"));
        InputStream in = f.isFile() ? Files.newInputStream(f.toPath())
                : Catalogue.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            throw new IllegalStateException("catalogue not found: " + f.getAbsolutePath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Catalogue(new Gson().fromJson(r, Data.class));
        }
    }

    /** Language 1 is Chinese; 2 and 3 (Uyghur in either script) answer in Uyghur. */
    static String name(String[] row, int lang) {
        return row[lang == 1 ? 2 : 3];
    }

    static List<String[]> where(String[][] rows, int col, String value) {
        List<String[]> out = new ArrayList<String[]>();
        for (String[] r : rows) {
            if (value == null || value.equals(r[col])) {
                out.add(r);
            }
        }
        return out;
    }

    /** Rows as [{idKey: id, nameKey: name}] in the given language. */
    static JsonArray rows(Collection<String[]> rows, String idKey, String nameKey, int lang) {
        JsonArray a = new JsonArray();
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty(idKey, r[0]);
            o.addProperty(nameKey, name(r, lang));
            a.add(o);
        }
        return a;
    }

    JsonObject song(String[] s, int lang) {
        JsonObject o = new JsonObject();
        o.addProperty("sId", s[0]);
        o.addProperty("sName", name(s, lang));
        o.addProperty("singerId", s[1]);
        o.addProperty("singerName", name(singers.get(s[1]), lang));
        return o;
    }

    JsonArray songList(Collection<String[]> rows, int lang) {
        JsonArray a = new JsonArray();
        for (String[] s : rows) {
            a.add(song(s, lang));
        }
        return a;
    }

    List<String[]> songsById(Collection<String> ids) {
        List<String[]> out = new ArrayList<String[]>();
        for (String id : ids) {
            if (songs.containsKey(id)) {
                out.add(songs.get(id));
            }
        }
        return out;
    }

    /** Singers with at least one song of song type stId (all singers when stId is null). */
    List<String[]> singersOfSongType(String stId) {
        List<String[]> out = new ArrayList<String[]>();
        for (String[] singer : d.singers) {
            for (String[] s : d.songs) {
                if (s[1].equals(singer[0]) && (stId == null || stId.equals(s[4]))) {
                    out.add(singer);
                    break;
                }
            }
        }
        return out;
    }

    /** Songs whose name or singer's name, in either language, contains key (case-insensitive). */
    List<String[]> search(String key) {
        List<String[]> out = new ArrayList<String[]>();
        String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return out;
        }
        for (String[] s : d.songs) {
            String[] g = singers.get(s[1]);
            String text = (s[2] + "\n" + s[3] + "\n" + g[2] + "\n" + g[3]).toLowerCase(Locale.ROOT);
            if (text.contains(k)) {
                out.add(s);
            }
        }
        return out;
    }

    /** LRC of a song: its title line, then four of the catalogue's lyric lines picked by song. */
    String lrc(String[] s, int lang) {
        StringBuilder b = new StringBuilder("[00:00.00]" + name(s, lang) + " - "
                + name(singers.get(s[1]), lang) + "\n");
        int n = d.lyrics.length;
        int start = Math.abs(s[0].hashCode());
        for (int k = 0; k < 4; k++) {
            String[] line = d.lyrics[(start + 3 * k) % n];
            int cs = (k + 1) * 40; // a line every 0.4 s of the 2 s song
            b.append(String.format(Locale.ROOT, "[00:%02d.%02d]", cs / 100, cs % 100))
                    .append(line[lang == 1 ? 0 : 1]).append('\n');
        }
        return b.toString();
    }
}

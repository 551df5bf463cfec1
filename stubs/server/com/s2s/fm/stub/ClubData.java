// Part of the replacement club server: the club's data, held in memory.
package com.s2s.fm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The club's data, held in memory: the JSON tree read from the data file (club.json), which
 * requests may change, the open sessions and the files uploaded. Records use the JSON names of
 * the app's entities; server-side fields are a user's "password" and any key starting with '_'
 * (e.g. an activity's "_answers"), which strip() leaves out. Reads and writes lock on this object.
 */
final class ClubData {

    /** One logged-in device: who it is, and what it told the server. */
    static final class Session {
        final int userId;
        final String lang;
        String deviceToken;

        Session(int userId, String lang) {
            this.userId = userId;
            this.lang = lang;
        }
    }

    private static final String SEED_ORIGIN = "//localhost:8089";

    final JsonObject root;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Files sent by the app (photos, message attachments), by the name given them. */
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * The day the seed's dates were written around; they move with the calendar from it. A member
     * born on its day of the year, a multiple of four years before, has a birthday today.
     */
    private static final LocalDate SEED_DAY = LocalDate.of(2026, 12, 17);

    /**
     * Reads the data file. Addresses of the seed that point at localhost:8089 are moved to the
     * port actually served, so a server on any free port still refers to itself, and its dates
     * are moved by the days since SEED_DAY, so the club's season stays around today.
     */
    ClubData(Path file, int port) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        long days = ChronoUnit.DAYS.between(SEED_DAY, LocalDate.now());
        Matcher date = Pattern.compile("\\b\\d{4}-\\d{2}-\\d{2}\\b").matcher(text);
        StringBuilder moved = new StringBuilder();
        while (date.find()) {
            date.appendReplacement(moved, LocalDate.parse(date.group()).plusDays(days).toString());
        }
        date.appendTail(moved);
        root = JsonParser.parseString(moved.toString().replace(SEED_ORIGIN, "//localhost:" + port)).getAsJsonObject();
    }

    JsonObject club() {
        return root.getAsJsonObject("club");
    }

    JsonArray list(String name) {
        JsonArray list = root.getAsJsonArray(name);
        if (list == null) {
            list = new JsonArray();
            root.add(name, list);
        }
        return list;
    }

    /** The record of the list whose "id" is the given one, or null. */
    JsonObject byId(String list, int id) {
        for (JsonElement e : list(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first record of the list whose text field equals the value, ignoring case, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject user(int id) {
        return byId("users", id);
    }

    String openSession(int userId, String lang) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b));
        }
        sessions.put(key.toString(), new Session(userId, lang));
        return key.toString();
    }

    /** The session of the key, or null when the key is unknown or closed. */
    Session session(String key) {
        return key == null ? null : sessions.get(key);
    }

    void closeSession(String key) {
        sessions.remove(key);
    }

    /**
     * The user as the app's User entity reads it: the record less its password, with the
     * "extras" block completed from the record's team lists and the club (only what the data
     * leaves out is filled in).
     */
    JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        JsonObject club = club();
        JsonObject extras = out.has("extras") ? out.getAsJsonObject("extras") : new JsonObject();
        JsonArray coachTeams = array(extras, "coach_teams");
        JsonArray playerTeams = array(extras, "player_teams");
        fill(extras, "is_coach", new JsonPrimitive(coachTeams.size() > 0 ? 1 : 0));
        fill(extras, "is_player", new JsonPrimitive(playerTeams.size() > 0 ? 1 : 0));
        for (String flag : new String[]{"is_clubsupervisor", "is_other", "is_contactperson", "is_superadmin",
                "is_backofficeadmin", "is_s2s_employee", "player_license_id"}) {
            fill(extras, flag, new JsonPrimitive(0));
        }
        fill(extras, "is_member", new JsonPrimitive(1));
        fill(extras, "member_club", club.get("id"));
        fill(extras, "country", user.get("ccode"));
        fill(extras, "read_intro_note", new JsonPrimitive("Y"));
        fill(extras, "coach_training_groups", new JsonArray());
        fill(extras, "player_training_groups", new JsonArray());
        fill(extras, "coach_teams_all", coachTeams.deepCopy());
        fill(extras, "player_teams_all", playerTeams.deepCopy());
        Set<JsonElement> all = new LinkedHashSet<>();
        coachTeams.forEach(all::add);
        playerTeams.forEach(all::add);
        JsonArray teamsAll = new JsonArray();
        all.forEach(teamsAll::add);
        fill(extras, "teams_all", teamsAll);
        JsonObject account = new JsonObject();
        account.add("club_name", club.get("name"));
        account.add("club_id", club.get("id"));
        account.add("club_logo_filename", club.get("logo_filename"));
        account.addProperty("is_primary_account", 1);
        account.add("user_id", user.get("id"));
        JsonArray accounts = new JsonArray();
        accounts.add(account);
        fill(extras, "accounts", accounts);
        out.add("extras", extras);
        fill(out, "club", club.get("name"));
        fill(out, "uniform_numbers", new JsonArray());
        return out;
    }

    /** The role the app gives the user: coach when the user coaches a team, else player. */
    String role(JsonObject user) {
        JsonObject extras = user.getAsJsonObject("extras");
        return extras != null && array(extras, "coach_teams").size() > 0 ? "coach" : "player";
    }

    // ---- dates: days "yyyy-MM-dd", stamps "yyyy-MM-dd HH:mm:ss" (the app's date formats) ----

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** A day or a stamp; null when it is neither. */
    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day the given number of days after (or before) the day given. */
    static String addDays(String day, int days) {
        return LocalDate.parse(day.substring(0, 10)).plusDays(days).toString();
    }

    // ---- records ----

    static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int number(JsonObject o, String name) {
        String t = text(o, name).trim();
        try {
            return t.isEmpty() ? 0 : (int) Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON value: elements as they are, numbers as numbers, null as null, anything else as text. */
    static JsonElement json(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString());
    }

    /** A record from name, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], json(pairs[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Iterable<?> values) {
        JsonArray a = new JsonArray();
        values.forEach(v -> a.add(json(v)));
        return a;
    }

    /** A copy of the record without its server-side fields. */
    static JsonObject strip(JsonObject record) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    /** The object field of the record, made when missing. */
    static JsonObject object(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonObject()) {
            o.add(name, new JsonObject());
        }
        return o.getAsJsonObject(name);
    }

    static boolean contains(JsonElement array, int value) {
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.getAsInt() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One more than the highest id of the lists. */
    int nextId(String... lists) {
        int max = 0;
        for (String list : lists) {
            for (JsonElement e : list(list)) {
                max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    JsonObject team(int id) {
        return byId("teams", id);
    }

    /** The team ids the user coaches, or plays in. */
    static JsonArray teams(JsonObject user, boolean coach) {
        JsonObject extras = user.getAsJsonObject("extras");
        return extras == null ? new JsonArray() : array(extras, coach ? "coach_teams" : "player_teams");
    }

    /** Every team id of the user, coached ones first. */
    static List<Integer> allTeams(JsonObject user) {
        Set<Integer> ids = new LinkedHashSet<>();
        teams(user, true).forEach(e -> ids.add(e.getAsInt()));
        teams(user, false).forEach(e -> ids.add(e.getAsInt()));
        return new ArrayList<>(ids);
    }

    static boolean coaches(JsonObject user, int teamId) {
        return contains(teams(user, true), teamId);
    }

    /** The team's players, or coaches. */
    List<JsonObject> members(int teamId, boolean coach) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("users")) {
            if (contains(teams(e.getAsJsonObject(), coach), teamId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The user as a member of the team: publicUser with the team's shirt number. */
    JsonObject member(JsonObject user, int teamId) {
        JsonObject out = publicUser(user);
        for (JsonElement e : out.getAsJsonArray("uniform_numbers")) {
            if (e.getAsJsonObject().get("team_id").getAsInt() == teamId) {
                out.add("uniform_no", e.getAsJsonObject().get("uniform_no"));
            }
        }
        return out;
    }

    static String name(JsonObject user) {
        return user == null ? "" : text(user, "first_name") + " " + text(user, "last_name");
    }

    /** Any activity (match, training, note, own training) by its id. */
    JsonObject activity(int id) {
        return byId("activities", id);
    }

    /** Keeps an uploaded file under a new name built from the prefix; null when nothing came. */
    String keepFile(Form.FilePart part, String prefix) {
        if (part == null || part.bytes.length == 0) {
            return null;
        }
        String type = part.contentType == null ? "" : part.contentType;
        String lower = part.filename.toLowerCase(Locale.ROOT);
        String ext = type.contains("png") || lower.endsWith(".png") ? ".png"
                : type.startsWith("image") || lower.matches(".*\\.(jpe?g)") ? ".jpg"
                : lower.contains(".") ? lower.substring(lower.lastIndexOf('.')) : "";
        String name = prefix + "_" + (files.size() + 1) + ext;
        files.put(name, part.bytes);
        return name;
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static void fill(JsonObject o, String name, JsonElement value) {
        if (!o.has(name)) {
            o.add(name, value);
        }
    }
}

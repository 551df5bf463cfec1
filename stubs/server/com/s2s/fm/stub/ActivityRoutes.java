// Part of the replacement club server: the routes of the activities, the calendar and attendance.
package com.s2s.fm.stub;

import static com.s2s.fm.stub.ClubData.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activities: the lists (paged by period), the calendar, participation answers, trainings and
 * notes (info, defaults, save, delete), log books and notifications. Activities are the data's
 * "activities" (activity_type m, t, ot, oa) with the server-side "_answers" (user id to
 * {present, reason_id, comment, keeper, min_played}) and, for trainings, "_practices"
 * ({practice_id or skill_id, part 1-3, duration, ...}). The static rules serve the other areas too.
 */
final class ActivityRoutes {

    private static final int PAGE_DAYS = 31;
    static final int FORBIDDEN = 8;

    private final ClubData data;

    private ActivityRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        ActivityRoutes r = new ActivityRoutes(server.data);
        for (String kind : new String[]{"activities", "matches", "trainings", "others"}) {
            server.route("ws/activity/" + kind + "-v2", c -> r.page(c, kind));
            server.route("ws/activity/" + kind, c -> r.oldList(c, kind));
        }
        server.route("ws/activity/get_activities_for_date", r::forDate);
        server.route("ws/activity/get_month_days_with_activities", r::monthDays);
        server.route("ws/participation/register_presence_for_user", r::presenceForUser);
        server.route("ws/participation/register_presence_for_event", r::presenceForEvent);
        for (String entity : new String[] {"match", "session"}) { // AreYouComingActivity's paths
            server.route("ws/" + entity + "/get_users_not_set_participation", r::usersNotSet);
            server.route("ws/" + entity + "/set_users_not_set_participation", r::setUsersNotSet);
        }
        server.route("ws/session/set_gks", r::setKeepers);
        server.route("ws/session/info", r::sessionInfo);
        server.route("ws/session/get-default-variables", r::sessionDefaults);
        server.route("ws/session/save", r::saveSession);
        server.route("ws/other_activity/info", r::noteInfo);
        server.route("ws/other-activity/info", r::noteInfo);
        server.route("ws/other-activity/get-default-variables", r::noteDefaults);
        server.route("ws/other-activity/save", r::saveNote);
        for (String path : new String[]{"ws/session/delete", "ws/other-activity/delete", "ws/match-edit/delete"}) {
            server.route(path, r::delete);
        }
        server.route("ws/logbook/report", r::logbookReport);
        server.route("ws/logbook/add", r::logbookAdd);
        server.route("ws/enclosures/save", r::saveEnclosure);
        server.route("ws/activity/get_activity_total_counter", r::counters);
        server.route("ws/notifications/get_list", r::pending);
        server.route("ws/activity/get_push_list", r::pushList);
        server.route("ws/activity/reset_activity_counter", r::resetCounters);
    }

    // ---- shared rules ----

    static String type(JsonObject act) {
        return text(act, "activity_type");
    }

    static int id(JsonObject record) {
        return number(record, "id");
    }

    /** MATCH, TRAINING or OTHER_ACTIVITY, as pushes and comments name the activity's kind. */
    static String kind(JsonObject act) {
        return type(act).startsWith("m") ? "MATCH" : type(act).endsWith("t") ? "TRAINING" : "OTHER_ACTIVITY";
    }

    static List<Integer> teamIds(JsonObject act) {
        List<Integer> ids = new ArrayList<>();
        if (act.has("team_id")) {
            ids.add(number(act, "team_id"));
        }
        if (act.has("team_ids")) {
            act.getAsJsonArray("team_ids").forEach(e -> ids.add(e.getAsInt()));
        }
        return ids;
    }

    /** Past, or ended by the coach. */
    static boolean played(JsonObject act) {
        Date when = parse(text(act, "when_"));
        return number(act, "_ended") == 1 || when != null && when.before(new Date());
    }

    /** A future activity that asks its members to answer. */
    static boolean open(JsonObject act) {
        return !played(act) && (type(act).equals("oa") ? number(act, "register_participants") > 0
                : type(act).equals("ot") || number(act, "players_can_register") == 1);
    }

    /** Everyone the activity is for. */
    static Set<Integer> invited(ClubData data, JsonObject act) {
        Set<Integer> ids = new LinkedHashSet<>();
        String kind = text(act, "type");
        if (type(act).equals("ot") || kind.equals("OWN")) {
            ids.add(number(act, type(act).equals("ot") ? "user_id" : "created_by"));
        } else if (kind.equals("CLUB")) {
            data.list("users").forEach(e -> ids.add(id(e.getAsJsonObject())));
        } else {
            for (int team : teamIds(act)) {
                data.members(team, true).forEach(u -> ids.add(id(u)));
                data.members(team, false).forEach(u -> ids.add(id(u)));
            }
        }
        return ids;
    }

    static boolean visible(ClubData data, JsonObject user, JsonObject act) {
        return invited(data, act).contains(id(user)) || teamIds(act).stream().anyMatch(allTeams(user)::contains);
    }

    /** Coaches of the activity's teams and its creator may change it. */
    static boolean canEdit(JsonObject user, JsonObject act) {
        return number(act, "created_by") == id(user) || type(act).equals("ot") && number(act, "user_id") == id(user)
                || teamIds(act).stream().anyMatch(t -> coaches(user, t))
                || text(act, "type").equals("CLUB") && teams(user, true).size() > 0;
    }

    /** The activity the id names, which the user may see. */
    static JsonObject activity(ClubData data, JsonObject user, String id) throws ApiError {
        JsonObject act = data.activity(number(obj("id", id), "id"));
        if (act == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "The activity no longer exists");
        }
        if (!visible(data, user, act)) {
            throw new ApiError(FORBIDDEN, "You are not allowed to view this activity");
        }
        return act;
    }

    /** The activity, for a change only its coaches (or creator) may make. */
    static JsonObject editable(ClubData data, JsonObject user, String id) throws ApiError {
        JsonObject act = activity(data, user, id);
        if (!canEdit(user, act)) {
            throw new ApiError(FORBIDDEN, "Only the team's coaches may change this activity");
        }
        return act;
    }

    /** The member's stored answer (changes to it are kept). */
    static JsonObject answer(JsonObject act, int userId) {
        JsonObject answers = object(act, "_answers");
        if (!answers.has(String.valueOf(userId))) {
            answers.add(String.valueOf(userId), new JsonObject());
        }
        return answers.getAsJsonObject(String.valueOf(userId));
    }

    static JsonObject logbook(ClubData data, int eventId, int userId) {
        for (JsonElement e : data.list("logbook")) {
            if (number(e.getAsJsonObject(), "event_id") == eventId && number(e.getAsJsonObject(), "user_id") == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject participation(ClubData data, JsonObject act, int userId) {
        JsonObject a = answer(act, userId);
        return obj("present", text(a, "present"), "keeper", text(a, "keeper"), "reason_id", number(a, "reason_id"),
                "min_played", number(a, "min_played"), "comment", text(a, "comment"),
                "logbook", logbook(data, id(act), userId) != null ? 1 : 0, "is_closed", open(act) ? 0 : 1);
    }

    /** Participants: the invited players and coaches, each with their Participation and position. */
    static JsonObject participants(ClubData data, JsonObject act) {
        JsonArray players = new JsonArray();
        JsonArray coaches = new JsonArray();
        JsonArray withLogbook = new JsonArray();
        List<Integer> teams = teamIds(act);
        JsonObject positions = object(act, "positions");
        for (int id : invited(data, act)) {
            JsonObject user = data.user(id);
            if (user == null) {
                continue;
            }
            JsonObject member = data.member(user, teams.isEmpty() ? 0 : teams.get(0));
            member.add("participation", participation(data, act, id));
            if (positions.has(String.valueOf(id))) {
                member.add("position", positions.get(String.valueOf(id)));
            }
            boolean coach = teams.isEmpty() ? teams(user, true).size() > 0 : teams.stream().anyMatch(t -> coaches(user, t));
            (coach ? coaches : players).add(member);
            if (logbook(data, id(act), id) != null) {
                withLogbook.add(id);
            }
        }
        return obj("players", players, "coaches", coaches, "players_with_logbook_data", withLogbook, "settings",
                obj("players_can_see_playing_time", 1, "players_can_see_registrations", 1, "players_can_register", open(act) ? "1" : "0"));
    }

    /** How many players answered yes, and the fields the details show of it. */
    static void turnout(JsonObject out, JsonObject act, JsonObject participants) {
        int yes = 0;
        JsonArray players = participants.getAsJsonArray("players");
        for (JsonElement p : players) {
            yes += text(p.getAsJsonObject().getAsJsonObject("participation"), "present").equals("Y") ? 1 : 0;
        }
        out.addProperty("participation_percentage", players.size() == 0 ? 0 : yes * 100 / players.size());
        out.addProperty("participation_string", yes + "/" + players.size());
        out.addProperty("participation_status", open(act) ? "open" : "closed");
        out.addProperty("open_for_registration", open(act) ? 1 : 0);
        out.addProperty("registration_completed", open(act) ? 0 : 1);
        out.addProperty("coach_participation_string", "");
        out.addProperty("players_can_register_global", 1);
        out.addProperty("players_can_see_registrations", 1);
    }

    /** How many records of the list belong to the event. */
    static int count(ClubData data, String list, int eventId) {
        int n = 0;
        for (JsonElement e : data.list(list)) {
            n += number(e.getAsJsonObject(), "event_id") == eventId ? 1 : 0;
        }
        return n;
    }

    /** Whether the push is about the activity (news and messages have ids of their own). */
    static boolean about(JsonObject note, int activityId) {
        return number(note, "event_id") == activityId && List.of("MATCH", "TRAINING", "OTHER_ACTIVITY").contains(text(note, "event_type"));
    }

    static int unread(ClubData data, int userId, int eventId) {
        int n = 0;
        for (JsonElement e : data.list("notifications")) {
            JsonObject note = e.getAsJsonObject();
            n += number(note, "user_id") == userId && about(note, eventId) && number(note, "read") == 0 ? 1 : 0;
        }
        return n;
    }

    /** The date fields the app shows, from when_ (the start) and duration (a match's playing time, its breaks come on top). */
    static void dates(JsonObject act) {
        Date when = parse(text(act, "when_"));
        if (when == null) {
            return;
        }
        String time = stamp(when).substring(11, 16);
        int breaks = Math.max(0, number(act, "periods_no") - 1) * number(act, "brake_duration");
        String end = stamp(new Date(when.getTime() + (number(act, "duration") + breaks) * 60000L)).substring(11, 16);
        act.addProperty("date", day(when));
        act.addProperty("time_f", time);
        if (type(act).equals("oa")) {
            act.addProperty("start_date", day(when));
            act.addProperty("start_date_f", day(when));
            act.addProperty("start_time_f", time);
            if (text(act, "end_date").isEmpty()) {
                act.addProperty("end_date", day(when));
            }
            act.addProperty("end_date_f", text(act, "end_date"));
        } else {
            act.addProperty("date_f", day(when));
            act.addProperty("end_time_f", end);
            act.addProperty("end_time_f_24f", end);
        }
    }

    /** The activity as a row of the user's lists (Match, TrainingSession, Note, OwnTrainingSession). */
    static JsonObject row(ClubData data, JsonObject act, JsonObject user) {
        int id = id(act);
        JsonObject row = strip(act);
        dates(row);
        int comments = count(data, "comments", id);
        int photos = count(data, "photos", id);
        JsonArray enclosures = act.has("enclosures") ? act.getAsJsonArray("enclosures") : new JsonArray();
        int urls = 0;
        for (JsonElement e : enclosures) {
            urls += text(e.getAsJsonObject(), "type").equals("URL") ? 1 : 0;
        }
        obj("is_played", played(act) ? 1 : 0, "participation", participation(data, act, id(user)),
                "comments_count", comments, "has_comments", comments > 0 ? 1 : 0, "photos_count", photos, "has_photos", photos > 0 ? 1 : 0,
                "has_open_comments", (text(act, "comments_before") + text(act, "open_comments") + text(act, "comments")).isEmpty() ? 0 : 1,
                "has_hidden_comments", text(act, "hidden_comments").isEmpty() ? 0 : 1,
                "has_logbook_report", logbook(data, id, id(user)) != null ? 1 : 0, "lb_counter", count(data, "logbook", id),
                "counter", unread(data, id(user), id), "push_counter", 0, "access_event", canEdit(user, act) ? 1 : 0,
                "skey", "act" + id, "enclosures", enclosures.deepCopy(), "comming_event_color", "",
                "enclosures_count", "{\"FILE\":" + (enclosures.size() - urls) + ",\"URL\":" + urls + "}")
                .entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        if (!canEdit(user, act)) {
            row.addProperty("hidden_comments", "");
        }
        return row;
    }

    /** Every activity the user sees, of the kind and team asked (0: all), by start. */
    List<JsonObject> visibleActivities(JsonObject user, String kind, int teamId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("activities")) {
            JsonObject act = e.getAsJsonObject();
            String type = type(act);
            boolean kindOk = kind.equals("activities") || kind.equals("matches") && type.startsWith("m")
                    || kind.equals("trainings") && type.endsWith("t") || kind.equals("others") && type.equals("oa");
            boolean teamOk = teamId == 0 || teamIds(act).isEmpty() || teamIds(act).contains(teamId) || text(act, "type").equals("CLUB");
            if (kindOk && teamOk && visible(data, user, act)) {
                out.add(act);
            }
        }
        out.sort((a, b) -> text(a, "when_").compareTo(text(b, "when_")));
        return out;
    }

    private static String dayOf(JsonObject act) {
        String when = text(act, "when_");
        return when.length() >= 10 ? when.substring(0, 10) : "";
    }

    // ---- lists and calendar ----

    /**
     * BaseResponseNewActivitiesModel of one period. No date: the weeks around today; a date before
     * today (the start of the oldest period shown): the period before it; any other date (the end
     * of the newest period shown): the period after it. An empty period reaches out to the nearest
     * activity in its direction.
     */
    private JsonElement page(Call call, String kind) throws ApiError {
        JsonObject user = call.user();
        List<JsonObject> acts = visibleActivities(user, kind, call.num("team_id"));
        String today = day(new Date());
        Date asked = parse(call.param("date"));
        String date = asked == null ? "" : day(asked);
        String type = date.isEmpty() ? "initial" : date.compareTo(today) < 0 ? "past" : "future";
        String start = type.equals("initial") ? addDays(today, -PAGE_DAYS) : type.equals("past") ? addDays(date, -PAGE_DAYS) : addDays(date, 1);
        String end = type.equals("initial") ? addDays(today, PAGE_DAYS) : type.equals("past") ? addDays(date, -1) : addDays(date, PAGE_DAYS);
        String first = start;
        String last = end;
        if (acts.stream().noneMatch(a -> dayOf(a).compareTo(first) >= 0 && dayOf(a).compareTo(last) <= 0)) {
            for (JsonObject a : acts) {
                start = !type.equals("future") && dayOf(a).compareTo(first) < 0 ? dayOf(a) : start;
                end = !type.equals("past") && dayOf(a).compareTo(last) > 0 && end.equals(last) ? dayOf(a) : end;
            }
        }
        JsonObject next = acts.stream().filter(a -> !played(a)).findFirst().orElse(null);
        JsonArray events = new JsonArray();
        for (JsonObject a : acts) {
            if (dayOf(a).compareTo(start) >= 0 && dayOf(a).compareTo(end) <= 0) {
                JsonObject row = row(data, a, user);
                row.addProperty("comming_event_color", a == next ? "#F57C00" : "");
                events.add(row);
            }
        }
        return obj("events", events, "period", obj("type", type, "events_count", events.size(), "start", start, "end", end,
                "start_f", shown(start), "end_f", shown(end)));
    }

    static String shown(String day) {
        return day.substring(8, 10) + "." + day.substring(5, 7) + "." + day.substring(0, 4);
    }

    /** S2SActivity[] of the older list calls: lipp past and nipp upcoming rows. */
    private JsonElement oldList(Call call, String kind) throws ApiError {
        JsonObject user = call.user();
        List<JsonObject> before = new ArrayList<>();
        List<JsonObject> after = new ArrayList<>();
        visibleActivities(user, kind, call.num("team_id")).forEach(a -> (played(a) ? before : after).add(a));
        JsonArray out = new JsonArray();
        before.subList(Math.max(0, before.size() - call.num("lipp")), before.size()).forEach(a -> out.add(row(data, a, user)));
        after.subList(0, Math.max(0, Math.min(after.size(), call.num("nipp")))).forEach(a -> out.add(row(data, a, user)));
        return out;
    }

    /** Members of the user's teams (or of the team asked) whose birthday starts with the month-day text. */
    private List<JsonObject> birthdays(JsonObject user, int teamId, String monthDay) {
        Set<JsonObject> out = new LinkedHashSet<>();
        for (int team : allTeams(user)) {
            if (teamId == 0 || team == teamId) {
                for (boolean coach : new boolean[]{false, true}) {
                    data.members(team, coach).stream().filter(m -> text(m, "birthday").length() >= 10
                            && text(m, "birthday").substring(5).startsWith(monthDay)).forEach(out::add);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** S2SActivity[] of one day, birthdays included. */
    private JsonElement forDate(Call call) throws ApiError {
        JsonObject user = call.user();
        Date asked = parse(call.need("date"));
        if (asked == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: date");
        }
        String date = day(asked);
        JsonArray out = new JsonArray();
        for (JsonObject a : visibleActivities(user, "activities", call.num("team_id"))) {
            String end = text(a, "end_date").isEmpty() ? dayOf(a) : text(a, "end_date");
            if (dayOf(a).compareTo(date) <= 0 && end.compareTo(date) >= 0) {
                out.add(row(data, a, user));
            }
        }
        for (JsonObject m : birthdays(user, call.num("team_id"), date.substring(5))) {
            JsonObject b = ClubServer.pick(m, "id", "first_name", "last_name", "picture_filename", "birthday");
            b.addProperty("activity_type", "bday");
            out.add(b);
        }
        return out;
    }

    /** The days of a month with activities, per activity type (every key sent, see CalenderEntity). */
    private JsonElement monthDays(Call call) throws ApiError {
        JsonObject user = call.user();
        String prefix = String.format("%04d-%02d", call.needInt("year"), call.needInt("month"));
        JsonObject out = new JsonObject();
        for (String key : new String[]{"m", "mr", "oa", "t", "bday", "ot", "pa"}) {
            out.add(key, new JsonArray());
        }
        for (JsonObject a : visibleActivities(user, "activities", call.num("team_id"))) {
            JsonPrimitive d = new JsonPrimitive(Integer.parseInt(dayOf(a).substring(8)));
            if (dayOf(a).startsWith(prefix) && out.has(type(a)) && !out.getAsJsonArray(type(a)).contains(d)) {
                out.getAsJsonArray(type(a)).add(d);
            }
        }
        for (JsonObject m : birthdays(user, call.num("team_id"), prefix.substring(5))) {
            JsonPrimitive d = new JsonPrimitive(Integer.parseInt(text(m, "birthday").substring(8, 10)));
            if (!out.getAsJsonArray("bday").contains(d)) {
                out.getAsJsonArray("bday").add(d);
            }
        }
        return out;
    }

    // ---- participation ----

    /** The stored form of an answer sent as Y, N, dash or NA. */
    private static String present(String sent) {
        return "Y".equals(sent) || "N".equals(sent) ? sent : "dash".equals(sent) || "-".equals(sent) ? "-" : "";
    }

    /**
     * One member's answer (id, user_id, present, reason_id, comment, keeper); members answer for
     * themselves, coaches for anyone. Only id and comment: a new comment on the caller's answer.
     */
    private JsonElement presenceForUser(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        int userId = call.param("user_id") == null ? id(user) : call.needInt("user_id");
        if (userId != id(user) && !canEdit(user, act)) {
            throw new ApiError(FORBIDDEN, "Only a coach may answer for another member");
        }
        if (!invited(data, act).contains(userId)) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "The member is not invited: " + userId);
        }
        JsonObject a = answer(act, userId);
        if (call.param("present") != null) {
            a.addProperty("present", present(call.param("present")));
            a.addProperty("reason_id", call.num("reason_id"));
            a.addProperty("comment", call.text("comment"));
        } else if (call.param("comment") != null) {
            a.addProperty("comment", call.text("comment"));
        }
        if (call.param("keeper") != null) {
            a.addProperty("keeper", present(call.param("keeper")));
        }
        return ClubServer.baseResponse("Participation saved", id(act));
    }

    /** A coach's register of the squad: players[<user id>] = Y, N or -. */
    private JsonElement presenceForEvent(Call call) throws ApiError {
        JsonObject act = editable(data, call.user(), call.need("id"));
        Set<Integer> invited = invited(data, act);
        for (Map.Entry<String, String> e : call.form.withPrefix("players[").entrySet()) {
            int id = Integer.parseInt(e.getKey().replaceAll("\\D", ""));
            if (invited.contains(id)) {
                answer(act, id).addProperty("present", present(e.getValue()));
            }
        }
        return ClubServer.baseResponse("Participation saved", id(act));
    }

    /** UserNotSetParticipiantLIst: the players (user_type players) or coaches who have not answered. */
    private JsonElement usersNotSet(Call call) throws ApiError {
        JsonObject act = activity(data, call.user(), call.need("id"));
        JsonArray users = new JsonArray();
        for (JsonElement e : participants(data, act).getAsJsonArray("coaches".equals(call.param("user_type")) ? "coaches" : "players")) {
            if (text(e.getAsJsonObject().getAsJsonObject("participation"), "present").isEmpty()) {
                users.add(ClubServer.pick(e.getAsJsonObject(), "id", "first_name", "last_name", "picture_filename"));
            }
        }
        return obj("users_not_set_participation", users);
    }

    /** A coach asks the members user_ids[] who have not answered again: each gets an "are you coming?" push. */
    private JsonElement setUsersNotSet(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = editable(data, user, call.need("id"));
        Set<Integer> asked = new LinkedHashSet<>();
        for (String id : call.form.all("user_ids[]")) {
            int member = Integer.parseInt(id.trim());
            if (invited(data, act).contains(member) && text(answer(act, member), "present").isEmpty()) {
                asked.add(member);
            }
        }
        JsonObject event = eventData(act);
        notify(data, kind(act), "ARE_YOU_COMING", id(act), user, asked, obj("event_data", event, "title", "Are you coming?",
                "start_date", event.get("start_date"), "start_time", event.get("start_time"), "session_id", id(act)));
        return ClubServer.baseResponse("Question sent to " + asked.size(), id(act));
    }

    /** The goalkeepers of a training: gk[] keep goal, the other members not. */
    private JsonElement setKeepers(Call call) throws ApiError {
        JsonObject act = editable(data, call.user(), call.need("id"));
        List<String> keepers = call.form.all("gk[]");
        invited(data, act).forEach(id -> answer(act, id).addProperty("keeper", keepers.contains(String.valueOf(id)) ? "Y" : "N"));
        return ClubServer.baseResponse("Goalkeepers saved", id(act));
    }

    // ---- trainings ----

    /** A practice of a training: the club's practice (or the skill chosen) with the session's settings. */
    private JsonObject practice(JsonObject entry) {
        JsonObject bank = data.byId("practices", number(entry, "practice_id"));
        JsonObject p = bank != null ? bank.deepCopy() : obj("id", number(entry, "skill_id"), "is_own_description", 1,
                "own_description", text(entry, "comments"), "section", "club", "subsection", "practice", "organisation", "",
                "practice", "", "variation", "", "instruction", "", "videos", new JsonArray(), "enclosures", new JsonArray());
        if (bank == null) {
            JsonObject skill = skill(number(entry, "skill_id"));
            p.addProperty("name", skill == null ? "Own description" : text(skill, "path"));
            p.addProperty("full_path_text", skill == null ? "" : text(skill, "path"));
            p.addProperty("path_text", skill == null ? "" : text(skill, "name"));
        }
        for (String key : new String[]{"skill_id", "duration", "for_player", "for_goalkeeper", "comments"}) {
            if (entry.has(key)) {
                p.add(key, entry.get(key));
            }
        }
        p.addProperty("practice_id", id(p));
        return p;
    }

    /** A node of the skill tree (a skill or a sub-skill) with its path text, or null. */
    private JsonObject skill(int id) {
        for (JsonElement e : data.list("skills")) {
            JsonObject skill = e.getAsJsonObject();
            if (id(skill) == id) {
                return obj("name", text(skill, "name"), "path", text(skill, "name"));
            }
            for (JsonElement s : skill.getAsJsonArray("subnodes")) {
                if (id(s.getAsJsonObject()) == id) {
                    return obj("name", text(s.getAsJsonObject(), "name"), "path", text(skill, "name") + " - " + text(s.getAsJsonObject(), "name"));
                }
            }
        }
        return null;
    }

    /** SessionInfoRequestResult of a training or own training: event, participants, practices by part. */
    private JsonElement sessionInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!type(act).endsWith("t")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not a training session: " + id(act));
        }
        JsonObject row = row(data, act, user);
        JsonObject event = ClubServer.pick(row, "field_size", "pitch_id", "end_time_f", "id", "when_", "location",
                "photos_count", "is_played", "date_f", "time_f", "team_ids", "team_names");
        event.add("participants", participants(data, act));
        for (String k : new String[]{"team_ids", "team_names"}) {
            event.add(k, row.has(k) ? row.get(k) : new JsonArray());
        }
        JsonObject s = ClubServer.pick(row, "id", "players_can_register", "duration", "is_played", "skey",
                "comments_count", "enclosures");
        JsonObject rp = data.user(number(act, "responsible_user_id"));
        obj("name", text(act, "name").isEmpty() ? "Own training" : text(act, "name"),
                "comments", text(row, "comments"), "hidden_comments", text(row, "hidden_comments"),
                "user_id", number(act, type(act).equals("ot") ? "user_id" : "created_by"), "owner_comments", text(act, "message"),
                "devplan_comments", "", "push_comment_counter", number(row, "counter"), "push_note_counter_open", 0,
                "push_note_counter_hidden", 0, "push_has_logbook_notification", 0, "rp_user_id", rp == null ? 0 : id(rp),
                "rp_picture_filename", text(rp, "picture_filename"), "event", event, "responsible_user", rp == null ? new JsonArray()
                        : ClubServer.pick(rp, "id", "first_name", "last_name", "mobile_no", "home_no", "email"))
                .entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
        turnout(s, act, event.getAsJsonObject("participants"));
        JsonObject parts = new JsonObject();
        JsonObject counts = new JsonObject();
        for (String part : new String[]{"1", "2", "3"}) {
            JsonObject practices = new JsonObject();
            for (JsonElement e : act.has("_practices") ? act.getAsJsonArray("_practices") : new JsonArray()) {
                if (text(e.getAsJsonObject(), "part").equals(part)) {
                    practices.add(String.valueOf(practices.size() + 1), practice(e.getAsJsonObject()));
                }
            }
            if (practices.size() > 0) {
                parts.add(part, practices);
            }
            counts.addProperty(part, practices.size());
        }
        s.add("epractices", parts);
        s.add("antpractices", counts);
        return obj("session", s, "player_can_see_drills", 1);
    }

    /** AddTrainingEntity: field sizes, the default practice and the skill tree. */
    private JsonElement sessionDefaults(Call call) throws ApiError {
        call.user();
        return obj("field_size", data.root.get("field_sizes"), "default_practice", data.root.get("default_practice"),
                "skills", data.list("skills")).deepCopy();
    }

    /** The activity edited (id sent), or a new one of the type that keep() adds once it is complete. */
    private JsonObject edited(Call call, JsonObject user, String type) throws ApiError {
        if (call.num("id") > 0) {
            return editable(data, user, call.param("id"));
        }
        if (teams(user, true).size() == 0 && !type.equals("oa")) {
            throw new ApiError(FORBIDDEN, "Only coaches may add activities");
        }
        return obj("activity_type", type, "id", data.nextId("activities"), "created_by", id(user), "club_id", data.club().get("id"));
    }

    static void keep(ClubData data, JsonObject act) {
        for (JsonElement e : data.list("activities")) {
            if (e == act) {
                return;
            }
        }
        data.list("activities").add(act);
    }

    /** when_ from a date field and a time field (HH:mm or HH:mm:ss). */
    static void when(Call call, JsonObject act, String dateField, String timeField) throws ApiError {
        String time = call.text(timeField).trim().isEmpty() ? "00:00" : call.text(timeField).trim();
        Date when = parse(call.need(dateField).trim().split(" ")[0] + " " + time);
        if (when == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: " + dateField);
        }
        act.addProperty("when_", stamp(when));
    }

    /**
     * A training saved from AddTraining (teams[i], practices[i][skill_id, duration, ...]); answers its id.
     * The form's practices are the coach's own descriptions of a skill (main part), as the form reads them back.
     */
    private JsonElement saveSession(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = edited(call, user, "t");
        List<Integer> teams = new ArrayList<>();
        call.form.withPrefix("teams[").values().forEach(v -> teams.add(number(obj("v", v), "v")));
        if (teams.isEmpty() && !act.has("team_ids") || teams.stream().anyMatch(t -> !coaches(user, t))) {
            throw new ApiError(FORBIDDEN, "Choose teams you coach");
        }
        if (!teams.isEmpty()) {
            act.add("team_ids", arr(teams));
            act.add("team_names", arr(teams.stream().map(t -> text(data.team(t), "name")).toList()));
        }
        act.addProperty("name", call.need("name"));
        when(call, act, "date", "time");
        JsonObject pitch = data.byId("pitches", call.num("pitch_id"));
        act.addProperty("pitch_id", pitch == null ? 0 : id(pitch));
        act.addProperty("location", pitch == null ? call.text("location") : text(pitch, "name"));
        obj("field_size", call.text("field_size").toLowerCase().startsWith("p") ? "part" : "full",
                "responsible_user_id", call.num("responsible_user_id"), "comments", call.text("open_comments"),
                "hidden_comments", call.text("hidden_comments"), "training_session_id", id(act), "event_type", "team",
                "players_can_register", 1).entrySet().forEach(e -> act.add(e.getKey(), e.getValue()));
        JsonArray practices = new JsonArray();
        for (int i = 0; call.param("practices[" + i + "][skill_id]") != null; i++) {
            JsonObject p = obj("part", 1, "comments", call.text("practices[" + i + "][comments]"));
            for (String key : new String[]{"skill_id", "duration", "for_player", "for_goalkeeper"}) {
                p.addProperty(key, call.num("practices[" + i + "][" + key + "]"));
            }
            practices.add(p);
        }
        if (act.has("_practices")) {
            act.getAsJsonArray("_practices").forEach(e -> {
                // the form lists and sends the session's own practices; those of the club's bank (made on the web) stay
                if (number(e.getAsJsonObject(), "practice_id") > 0) {
                    practices.add(e);
                }
            });
        }
        act.add("_practices", practices);
        int duration = 0; // every practice the session keeps
        for (JsonElement p : practices) {
            duration += number(p.getAsJsonObject(), "duration");
        }
        act.addProperty("duration", duration > 0 ? duration : Math.max(number(act, "duration"), 90));
        dates(act);
        keep(data, act);
        announce(user, act, "TRAINING_ADDED");
        return ClubServer.baseResponse("Training session saved", id(act));
    }

    /** Removes a match, training or note. */
    private JsonElement delete(Call call) throws ApiError {
        JsonObject act = editable(data, call.user(), call.need("id"));
        data.list("activities").remove(act);
        JsonArray notes = data.list("notifications");
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (about(notes.get(i).getAsJsonObject(), id(act))) {
                notes.remove(i);
            }
        }
        return ClubServer.baseResponse("Deleted", id(act));
    }

    // ---- notes (other activities) ----

    /** NoteInfoRequestResult: the note with participants, teams, owner and responsible person. */
    private JsonElement noteInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!type(act).equals("oa")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not an other activity: " + id(act));
        }
        JsonObject note = row(data, act, user);
        List<Integer> teams = teamIds(act);
        obj("participants", participants(data, act), "description", text(act, "note"), "note_decoded", text(act, "note"),
                "start_time", text(note, "start_time_f") + ":00", "end_time", text(act, "end_time_f").isEmpty() ? "" : text(act, "end_time_f") + ":00",
                "show_in_clubs_calendar", number(act, "show_in_club_calendar"), "club_name", text(data.club(), "name"),
                "publish_for_teams", arr(teams.stream().map(String::valueOf).toList()),
                "publish_for_team_names", arr(teams.stream().map(t -> text(data.team(t), "name")).toList()),
                "owner_user_id", number(act, "created_by"), "push_comment_counter", number(note, "counter"),
                "push_note_counter_hidden", 0, "push_note_counter_open", 0, "push_description_counter", 0)
                .entrySet().forEach(e -> note.add(e.getKey(), e.getValue()));
        for (String who : new String[]{"owner", "rp"}) {
            JsonObject u = data.user(number(act, who.equals("owner") ? "created_by" : "responsible_user_id"));
            for (String k : new String[]{"first_name", "last_name", "mobile_no", "email"}) {
                note.addProperty(who + "_" + k, text(u, k));
            }
        }
        return obj("note", note);
    }

    /** AddNoteEntity: the kinds the user may add, the registration options and the coaches. */
    private JsonElement noteDefaults(Call call) throws ApiError {
        JsonObject user = call.user();
        boolean coach = teams(user, true).size() > 0;
        JsonObject types = obj("OWN", new JsonArray());
        if (coach) {
            JsonArray teams = new JsonArray();
            teams(user, true).forEach(t -> teams.add(text(data.team(t.getAsInt()), "name")));
            types.add("TEAM", teams);
            types.add("CLUB", new JsonArray());
        }
        JsonArray coaches = new JsonArray();
        for (JsonElement e : data.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (call.num("team_id") == 0 ? teams(u, true).size() > 0 : coaches(u, call.num("team_id"))) {
                coaches.add(obj("id", id(u), "first_name", text(u, "first_name"), "last_name", text(u, "last_name"), "name", name(u)));
            }
        }
        return obj("role", coach ? "coach" : "player", "allowed_types", types,
                "participation_options", data.root.get("participation_options").deepCopy(), "responsible_coaches", coaches);
    }

    /** A note saved from AddNote (type OWN, TEAM with teams[i], or CLUB); answers its id. */
    private JsonElement saveNote(Call call) throws ApiError {
        JsonObject user = call.user();
        String kind = call.text("type").isEmpty() ? "OWN" : call.text("type").toUpperCase();
        if (!kind.equals("OWN") && teams(user, true).size() == 0) {
            throw new ApiError(FORBIDDEN, "Only coaches may add team or club activities");
        }
        JsonObject act = edited(call, user, "oa");
        act.addProperty("title", call.need("title"));
        when(call, act, "start_date", "start_time");
        JsonArray teams = new JsonArray();
        if (kind.equals("TEAM")) {
            call.form.withPrefix("teams[").values().forEach(v -> {
                for (String t : v.split(",")) {
                    teams.add(number(obj("v", t.trim()), "v"));
                }
            });
        } else if (kind.equals("CLUB")) {
            data.list("teams").forEach(t -> teams.add(t.getAsJsonObject().get("id")));
        }
        int register = call.num("register_participants");
        obj("type", kind, "note", call.text("description"), "location", call.text("location"), "team_ids", teams,
                "end_date", call.text("end_date").isEmpty() ? dayOf(act) : call.text("end_date"),
                "end_time_f", call.text("end_time").length() < 5 ? "" : call.text("end_time").substring(0, 5),
                "open_comments", call.text("open_comments"), "hidden_comments", call.text("hidden_comments"),
                "responsible_user_id", call.num("responsible_user_id"), "user_id", number(act, "created_by"),
                "register_participants", register, "players_can_register", register,
                "show_in_club_calendar", call.num("show_in_clubs_calendar")).entrySet().forEach(e -> act.add(e.getKey(), e.getValue()));
        dates(act);
        keep(data, act);
        if (call.num("create_news_article") == 1 && !kind.equals("OWN")) {
            SocialRoutes.addNews(data, user, text(act, "title"), text(act, "note"), null, teams, kind.equals("CLUB"));
        }
        announce(user, act, "OTHER_ACTIVITY_ADDED");
        return ClubServer.baseResponse("Activity saved", id(act));
    }

    // ---- log book ----

    /** EventReportResponse: a member's log book entry for the event, and what the caller may write. */
    private JsonElement logbookReport(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("event_id"));
        boolean self = call.needInt("user_id") == id(user);
        if (!self && !canEdit(user, act)) {
            throw new ApiError(FORBIDDEN, "You may not view this log book");
        }
        JsonObject entry = logbook(data, id(act), call.num("user_id"));
        entry = entry != null ? entry : obj("added_by", self ? "player" : "coach");
        String w = self ? "w" : "r";
        return obj("id", number(entry, "id"), "intensity", number(entry, "intensity"), "evaluation", number(entry, "evaluation"),
                "shape", number(entry, "shape"), "comment_player", text(entry, "comment_player"), "comment_coach", text(entry, "comment_coach"),
                "added_by", text(entry, "added_by"), "activity_type", type(act).equals("oa") ? "n" : type(act).equals("ot") ? "t" : type(act),
                "access", obj("intensity", w, "evaluation", w, "shape", w, "comment", "w"));
    }

    /** A log book entry: the member writes ratings and own comment, a coach the coach comment. */
    private JsonElement logbookAdd(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("event_id"));
        int userId = call.needInt("user_id");
        boolean self = userId == id(user);
        if (!self && !canEdit(user, act)) {
            throw new ApiError(FORBIDDEN, "You may not write this log book");
        }
        JsonObject entry = logbook(data, id(act), userId);
        if (entry == null) {
            entry = obj("id", data.nextId("logbook"), "event", type(act), "event_id", id(act), "user_id", userId, "added_by", self ? "player" : "coach");
            data.list("logbook").add(entry);
        }
        if (self) {
            for (String k : new String[]{"intensity", "evaluation", "shape"}) {
                entry.addProperty(k, call.num(k));
            }
            entry.addProperty("comment_player", call.text("comment_player"));
        }
        if (canEdit(user, act) && call.param("comment_coach") != null) {
            entry.addProperty("comment_coach", call.text("comment_coach"));
        }
        entry.addProperty("modified", stamp(new Date()));
        return ClubServer.baseResponse("Log book saved", id(entry));
    }

    /** An enclosure (file part or url) a coach adds to an activity. */
    private JsonElement saveEnclosure(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = editable(data, user, call.need("event_id"));
        if (!act.has("enclosures")) {
            act.add("enclosures", new JsonArray());
        }
        String file = data.keepFile(call.form.file("file"), "enclosure");
        String id = String.valueOf(act.getAsJsonArray("enclosures").size() + 1);
        act.getAsJsonArray("enclosures").add(obj("enclosure_id", id, "file_id", id, "type", file != null ? "FILE" : "URL",
                "name", call.text("name"), "url", call.text("url"), "only_for_coaches", call.num("only_for_coaches"),
                "extension", file != null ? file.substring(file.lastIndexOf('.') + 1) : "",
                "size", file != null ? String.valueOf(data.files.get(file).length) : "",
                "download_link_free", file != null ? "enclosures/" + file + "?ccc=" + text(user, "ccode") : ""));
        return new JsonPrimitive("Enclosure saved");
    }

    // ---- notifications ----

    /** EventData of an activity, as pushes and messages carry it. */
    static JsonObject eventData(JsonObject act) {
        JsonObject row = strip(act);
        dates(row);
        JsonObject d = ClubServer.pick(row, "end_time_f", "when_", "own_team", "opponent", "title", "ground", "date");
        d.add("team_names", row.has("team_names") ? row.get("team_names") : new JsonArray());
        d.addProperty("session_id", String.valueOf(id(act)));
        d.addProperty("time", text(row, "time_f") + ":00");
        d.addProperty("start_date", text(row, "date"));
        d.addProperty("start_time", text(row, "time_f") + ":00");
        return d;
    }

    /**
     * Records a push (NotificationListEntitiy) for each recipient but the sender; the counters and
     * the notification centre read them. type is the app's event type (MATCH, NEWS, I_MESSAGE, ...),
     * details the NotificationDetails fields beyond the common ones.
     */
    static void notify(ClubData data, String type, String pushType, int eventId, JsonObject from, Collection<Integer> to, JsonObject details) {
        for (int id : to) {
            if (id != id(from)) {
                JsonObject d = details.deepCopy();
                obj("push_type", pushType, "event_type", type, "time", stamp(new Date()), "from_user_id", String.valueOf(id(from)),
                        "first_name", text(from, "first_name"), "last_name", text(from, "last_name"), "main_event_id", eventId)
                        .entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
                if (!d.has("id")) {
                    d.addProperty("id", String.valueOf(eventId));
                }
                data.list("notifications").add(obj("id", data.nextId("notifications"), "user_id", id, "event_type", type,
                        "event_id", eventId, "from_user_id", String.valueOf(id(from)), "title", text(d, "title"),
                        "picture_filename", text(from, "picture_filename"), "read", 0, "data", d));
            }
        }
    }

    /** A push about a new or changed activity to everyone it is for. */
    static void announce(ClubData data, JsonObject user, JsonObject act, String pushType) {
        JsonObject event = eventData(act);
        String title = text(act, "title").isEmpty() ? text(act, "name").isEmpty()
                ? text(act, "own_team") + " - " + text(act, "opponent") : text(act, "name") : text(act, "title");
        notify(data, kind(act), pushType, id(act), user, invited(data, act), obj("event_data", event, "title", title,
                "start_date", event.get("start_date"), "start_time", event.get("start_time"), "session_id", id(act),
                "team_names", event.get("team_names")));
    }

    private void announce(JsonObject user, JsonObject act, String pushType) {
        announce(data, user, act, pushType);
    }

    /** NotificationCounts: the caller's unread pushes per kind. */
    private JsonElement counters(Call call) throws ApiError {
        int me = id(call.user());
        JsonObject out = obj("NEWS", 0, "OTHER_ACTIVITY", 0, "I_MESSAGE", 0, "MATCH", 0, "TRAINING", 0, "NEWS_COMMENT", 0);
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (number(n, "user_id") == me && number(n, "read") == 0 && out.has(text(n, "event_type"))) {
                out.addProperty(text(n, "event_type"), number(out, text(n, "event_type")) + 1);
            }
        }
        return out;
    }

    /** NotificationsList: the open activities still waiting for the caller's answer. */
    private JsonElement pending(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonObject act : visibleActivities(user, "activities", 0)) {
            if (open(act) && invited(data, act).contains(id(user)) && text(answer(act, id(user)), "present").isEmpty()) {
                list.add(obj("event_id", id(act), "user_id", String.valueOf(id(user)), "entity_type", kind(act), "data", obj("is_auc", 1)));
            }
        }
        return obj("notifications", list);
    }

    /** NotificationListEntitiy[]: the caller's pushes, newest first (is_auc: still unread). */
    private JsonElement pushList(Call call) throws ApiError {
        int me = id(call.user());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (number(n, "user_id") == me) {
                JsonObject item = ClubServer.pick(n, "from_user_id", "title", "event_type", "picture_filename", "data");
                item.addProperty("event_id", text(n, "event_id"));
                item.addProperty("is_auc", 1 - number(n, "read"));
                out.add(0, item);
            }
        }
        return arr(out);
    }

    private JsonElement resetCounters(Call call) throws ApiError {
        int me = id(call.user());
        data.list("notifications").forEach(e -> {
            if (number(e.getAsJsonObject(), "user_id") == me) {
                e.getAsJsonObject().addProperty("read", 1);
            }
        });
        return ClubServer.baseResponse("Counters reset", me);
    }
}

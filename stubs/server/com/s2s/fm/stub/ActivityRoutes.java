package com.s2s.fm.stub;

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
 * Activities: the lists (paged by period), the calendar, participation answers, training sessions
 * and notes (info, defaults, save, delete), log book entries and the notification counters.
 * Activities are the data's "activities" records (activity_type m, mr, t, ot, oa) with the
 * server-side fields "_answers" (user id to {present, reason_id, comment, keeper, min_played})
 * and, for trainings, "_practices" ({practice_id or skill_id, part, duration, ...}).
 */
final class ActivityRoutes {

    /** Days of one page of the activities list. */
    private static final int PAGE_DAYS = 31;
    private static final String[] MONTH_KEYS = {"m", "mr", "oa", "t", "bday", "ot", "pa"};

    private final ClubData data;

    private ActivityRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        ActivityRoutes r = new ActivityRoutes(server.data);
        server.route("ws/activity/activities-v2", c -> r.page(c, "all"));
        server.route("ws/activity/matches-v2", c -> r.page(c, "m"));
        server.route("ws/activity/trainings-v2", c -> r.page(c, "t"));
        server.route("ws/activity/others-v2", c -> r.page(c, "oa"));
        server.route("ws/activity/activities", c -> r.oldList(c, "all"));
        server.route("ws/activity/matches", c -> r.oldList(c, "m"));
        server.route("ws/activity/trainings", c -> r.oldList(c, "t"));
        server.route("ws/activity/others", c -> r.oldList(c, "oa"));
        server.route("ws/activity/get_activities_for_date", r::forDate);
        server.route("ws/activity/get_month_days_with_activities", r::monthDays);
        server.route("ws/participation/register_presence_for_user", r::presenceForUser);
        server.route("ws/participation/register_presence_for_event", r::presenceForEvent);
        server.route("ws/participation/users_not_set", r::usersNotSet);
        server.route("ws/participation/set_users_not_set", r::setUsersNotSet);
        server.route("ws/session/set_gks", r::setKeepers);
        server.route("ws/session/info", r::sessionInfo);
        server.route("ws/session/get-default-variables", r::sessionDefaults);
        server.route("ws/session/save", r::saveSession);
        server.route("ws/session/delete", r::delete);
        server.route("ws/other_activity/info", r::noteInfo);
        server.route("ws/other-activity/info", r::noteInfo);
        server.route("ws/other-activity/get-default-variables", r::noteDefaults);
        server.route("ws/other-activity/save", r::saveNote);
        server.route("ws/other-activity/delete", r::delete);
        server.route("ws/match-edit/delete", r::delete);
        server.route("ws/logbook/report", r::logbookReport);
        server.route("ws/logbook/add", r::logbookAdd);
        server.route("ws/enclosures/save", r::saveEnclosure);
        server.route("ws/activity/get_activity_total_counter", r::counters);
        server.route("ws/notifications/get_list", r::pending);
        server.route("ws/activity/get_push_list", r::pushList);
        server.route("ws/activity/reset_activity_counter", r::resetCounters);
    }

    // ---- shared rules (also used by the match, social and message routes) ----

    static String type(JsonObject act) {
        return ClubData.text(act, "activity_type");
    }

    /** The team ids an activity belongs to. */
    static List<Integer> teamIds(JsonObject act) {
        List<Integer> ids = new ArrayList<>();
        if (act.has("team_id")) {
            ids.add(ClubData.number(act, "team_id"));
        }
        JsonElement teams = act.get("team_ids");
        if (teams != null && teams.isJsonArray()) {
            teams.getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
        }
        return ids;
    }

    /** Past, or ended by the coach. */
    static boolean played(JsonObject act) {
        Date when = ClubData.parse(ClubData.text(act, "when_"));
        return ClubData.number(act, "_ended") == 1 || when != null && when.before(new Date());
    }

    /** Whether members are asked to answer: a future activity with registration on. */
    static boolean open(JsonObject act) {
        if (played(act)) {
            return false;
        }
        String type = type(act);
        return type.equals("oa") ? ClubData.number(act, "register_participants") > 0
                : type.equals("ot") || ClubData.number(act, "players_can_register") == 1;
    }

    /** Everyone the activity is for. */
    static Set<Integer> invited(ClubData data, JsonObject act) {
        Set<Integer> ids = new LinkedHashSet<>();
        String type = type(act);
        if (type.equals("ot")) {
            ids.add(ClubData.number(act, "user_id"));
        } else if (type.equals("oa") && ClubData.text(act, "type").equals("OWN")) {
            ids.add(ClubData.number(act, "created_by"));
        } else if (type.equals("oa") && ClubData.text(act, "type").equals("CLUB")) {
            data.list("users").forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsInt()));
        } else {
            for (int team : teamIds(act)) {
                data.members(team, true).forEach(u -> ids.add(u.get("id").getAsInt()));
                data.members(team, false).forEach(u -> ids.add(u.get("id").getAsInt()));
            }
        }
        return ids;
    }

    static boolean visible(ClubData data, JsonObject user, JsonObject act) {
        if (invited(data, act).contains(user.get("id").getAsInt())) {
            return true;
        }
        List<Integer> mine = ClubData.allTeams(user);
        return teamIds(act).stream().anyMatch(mine::contains);
    }

    /** Coaches of the activity's teams and its creator may change it. */
    static boolean canEdit(JsonObject user, JsonObject act) {
        int id = user.get("id").getAsInt();
        if (ClubData.number(act, "created_by") == id || ClubData.number(act, "user_id") == id && type(act).equals("ot")) {
            return true;
        }
        return teamIds(act).stream().anyMatch(t -> ClubData.coaches(user, t))
                || type(act).equals("oa") && ClubData.text(act, "type").equals("CLUB") && ClubData.teams(user, true).size() > 0;
    }

    /** The activity the id names, which the user may see; error 7 when there is none. */
    static JsonObject activity(ClubData data, JsonObject user, String id) throws ApiError {
        JsonObject act;
        try {
            act = data.activity(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            act = null;
        }
        if (act == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "The activity no longer exists");
        }
        if (!visible(data, user, act)) {
            throw new ApiError(8, "You are not allowed to view this activity");
        }
        return act;
    }

    static JsonObject answer(JsonObject act, int userId) {
        JsonElement a = ClubData.object(act, "_answers").get(String.valueOf(userId));
        return a == null ? new JsonObject() : a.getAsJsonObject();
    }

    static boolean hasLogbook(ClubData data, int eventId, int userId) {
        for (JsonElement e : data.list("logbook")) {
            JsonObject entry = e.getAsJsonObject();
            if (ClubData.number(entry, "event_id") == eventId && ClubData.number(entry, "user_id") == userId) {
                return true;
            }
        }
        return false;
    }

    /** The user's Participation in the activity. */
    static JsonObject participation(ClubData data, JsonObject act, int userId) {
        JsonObject a = answer(act, userId);
        JsonObject p = new JsonObject();
        p.addProperty("present", ClubData.text(a, "present"));
        p.addProperty("keeper", ClubData.text(a, "keeper"));
        p.addProperty("reason_id", ClubData.number(a, "reason_id"));
        p.addProperty("min_played", ClubData.number(a, "min_played"));
        p.addProperty("comment", ClubData.text(a, "comment"));
        p.addProperty("logbook", hasLogbook(data, act.get("id").getAsInt(), userId) ? 1 : 0);
        p.addProperty("is_closed", open(act) ? 0 : 1);
        return p;
    }

    /** Participants: the invited players and coaches, each with their Participation. */
    static JsonObject participants(ClubData data, JsonObject act) {
        JsonArray players = new JsonArray();
        JsonArray coaches = new JsonArray();
        JsonArray withLogbook = new JsonArray();
        int team = teamIds(act).isEmpty() ? 0 : teamIds(act).get(0);
        JsonObject positions = act.has("positions") ? act.getAsJsonObject("positions") : new JsonObject();
        for (int id : invited(data, act)) {
            JsonObject user = data.user(id);
            if (user == null) {
                continue;
            }
            boolean coach = teamIds(act).stream().anyMatch(t -> ClubData.coaches(user, t))
                    || teamIds(act).isEmpty() && ClubData.teams(user, true).size() > 0;
            JsonObject member = data.member(user, team);
            member.add("participation", participation(data, act, id));
            if (positions.has(String.valueOf(id))) {
                member.add("position", positions.get(String.valueOf(id)));
            }
            (coach ? coaches : players).add(member);
            if (hasLogbook(data, act.get("id").getAsInt(), id)) {
                withLogbook.add(id);
            }
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("players_can_see_playing_time", 1);
        settings.addProperty("players_can_see_registrations", 1);
        settings.addProperty("players_can_register", String.valueOf(open(act) ? 1 : 0));
        JsonObject out = new JsonObject();
        out.add("players", players);
        out.add("coaches", coaches);
        out.add("players_with_logbook_data", withLogbook);
        out.add("settings", settings);
        return out;
    }

    /** How many records of the list belong to the event. */
    static int count(ClubData data, String list, int eventId) {
        int n = 0;
        for (JsonElement e : data.list(list)) {
            n += ClubData.number(e.getAsJsonObject(), "event_id") == eventId ? 1 : 0;
        }
        return n;
    }

    /** Unread notifications of the user about the event. */
    static int unread(ClubData data, int userId, int eventId) {
        int n = 0;
        for (JsonElement e : data.list("notifications")) {
            JsonObject note = e.getAsJsonObject();
            n += ClubData.number(note, "user_id") == userId && aboutActivity(note, eventId)
                    && ClubData.number(note, "read") == 0 ? 1 : 0;
        }
        return n;
    }

    /** Whether the push is about the activity (news and messages have ids of their own). */
    static boolean aboutActivity(JsonObject note, int activityId) {
        String type = ClubData.text(note, "event_type");
        return ClubData.number(note, "event_id") == activityId
                && (type.equals("MATCH") || type.equals("TRAINING") || type.equals("OTHER_ACTIVITY"));
    }

    /** Date fields the app shows, worked out from when_ (start) and duration. */
    static void dates(JsonObject act) {
        Date when = ClubData.parse(ClubData.text(act, "when_"));
        if (when == null) {
            return;
        }
        String day = ClubData.day(when);
        String time = ClubData.stamp(when).substring(11, 16);
        String end = ClubData.stamp(new Date(when.getTime() + ClubData.number(act, "duration") * 60000L)).substring(11, 16);
        if (type(act).equals("oa")) {
            act.addProperty("date", day);
            act.addProperty("start_date", day);
            act.addProperty("start_date_f", day);
            act.addProperty("start_time_f", time);
            act.addProperty("time_f", time);
            if (ClubData.text(act, "end_date").isEmpty()) {
                act.addProperty("end_date", day);
            }
            act.addProperty("end_date_f", ClubData.text(act, "end_date"));
            return;
        }
        act.addProperty("date", day);
        act.addProperty("date_f", day);
        act.addProperty("time_f", time);
        act.addProperty("end_time_f", end);
        act.addProperty("end_time_f_24f", end);
    }

    /** The activity as a row of the user's lists (Match, TrainingSession, Note, OwnTrainingSession). */
    static JsonObject row(ClubData data, JsonObject act, JsonObject user) {
        int id = act.get("id").getAsInt();
        int userId = user.get("id").getAsInt();
        JsonObject row = ClubData.strip(act);
        dates(row);
        row.addProperty("is_played", played(act) ? 1 : 0);
        row.add("participation", participation(data, act, userId));
        int comments = count(data, "comments", id);
        int photos = count(data, "photos", id);
        row.addProperty("comments_count", comments);
        row.addProperty("has_comments", comments > 0 ? 1 : 0);
        row.addProperty("has_open_comments", ClubData.text(act, "comments_before").isEmpty()
                && ClubData.text(act, "open_comments").isEmpty() && ClubData.text(act, "comments").isEmpty() ? 0 : 1);
        row.addProperty("has_hidden_comments", ClubData.text(act, "hidden_comments").isEmpty() ? 0 : 1);
        row.addProperty("photos_count", photos);
        row.addProperty("has_photos", photos > 0 ? 1 : 0);
        row.addProperty("has_logbook_report", hasLogbook(data, id, userId) ? 1 : 0);
        row.addProperty("lb_counter", count(data, "logbook", id));
        row.addProperty("counter", unread(data, userId, id));
        row.addProperty("push_counter", 0);
        row.addProperty("access_event", canEdit(user, act) ? 1 : 0);
        row.addProperty("skey", "act" + id);
        int files = 0;
        int urls = 0;
        JsonArray enclosures = act.has("enclosures") ? act.getAsJsonArray("enclosures") : new JsonArray();
        for (JsonElement e : enclosures) {
            if (ClubData.text(e.getAsJsonObject(), "type").equals("URL")) {
                urls++;
            } else {
                files++;
            }
        }
        row.add("enclosures", enclosures.deepCopy());
        row.addProperty("enclosures_count", "{\"FILE\":" + files + ",\"URL\":" + urls + "}");
        if (!row.has("comming_event_color")) {
            row.addProperty("comming_event_color", "");
        }
        if (!ClubData.text(act, "hidden_comments").isEmpty() && !canEdit(user, act)) {
            row.addProperty("hidden_comments", "");
        }
        return row;
    }

    /** Every activity the user sees, of the kind and team asked, by start. */
    List<JsonObject> visibleActivities(JsonObject user, String kind, int teamId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("activities")) {
            JsonObject act = e.getAsJsonObject();
            String type = type(act);
            boolean kindOk = kind.equals("all") || kind.equals("m") && type.startsWith("m")
                    || kind.equals("t") && (type.equals("t") || type.equals("ot"))
                    || kind.equals("oa") && (type.equals("oa") || type.equals("n"));
            boolean teamOk = teamId == 0 || teamIds(act).contains(teamId) || teamIds(act).isEmpty()
                    || type.equals("oa") && ClubData.text(act, "type").equals("CLUB");
            if (kindOk && teamOk && visible(data, user, act)) {
                out.add(act);
            }
        }
        out.sort((a, b) -> ClubData.text(a, "when_").compareTo(ClubData.text(b, "when_")));
        return out;
    }

    private static String day(JsonObject act) {
        return ClubData.text(act, "when_").length() >= 10 ? ClubData.text(act, "when_").substring(0, 10) : "";
    }

    private static int teamParam(Call call) {
        String team = call.param("team_id");
        try {
            return team == null || team.isEmpty() ? 0 : Integer.parseInt(team.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- lists and calendar ----

    /**
     * BaseResponseNewActivitiesModel: the activities of one period. No date gives the weeks around
     * today; a date before today (the start of the oldest period shown) the period before it, any
     * other date (the end of the newest period shown) the period after it. A period without
     * activities reaches out to the nearest one in its direction.
     */
    private JsonElement page(Call call, String kind) throws ApiError {
        JsonObject user = call.user();
        List<JsonObject> acts = visibleActivities(user, kind, teamParam(call));
        String today = ClubData.day(new Date());
        Date asked = ClubData.parse(call.param("date"));
        String date = asked == null ? "" : ClubData.day(asked);
        String start;
        String end;
        String type;
        if (date.isEmpty()) {
            type = "initial";
            start = ClubData.addDays(today, -PAGE_DAYS);
            end = ClubData.addDays(today, PAGE_DAYS);
        } else if (date.compareTo(today) < 0) {
            type = "past";
            end = ClubData.addDays(date, -1);
            start = ClubData.addDays(end, -PAGE_DAYS + 1);
        } else {
            type = "future";
            start = ClubData.addDays(date, 1);
            end = ClubData.addDays(start, PAGE_DAYS - 1);
        }
        String first = start;
        String last = end;
        boolean any = acts.stream().anyMatch(a -> day(a).compareTo(first) >= 0 && day(a).compareTo(last) <= 0);
        if (!any && !type.equals("future")) {
            for (JsonObject a : acts) {
                if (day(a).compareTo(first) < 0) {
                    start = day(a);
                }
            }
        }
        if (!any && !type.equals("past")) {
            for (int i = acts.size() - 1; i >= 0; i--) {
                if (day(acts.get(i)).compareTo(last) > 0) {
                    end = day(acts.get(i));
                }
            }
        }
        JsonObject next = null;
        for (JsonObject a : acts) {
            if (!played(a)) {
                next = a;
                break;
            }
        }
        JsonArray events = new JsonArray();
        for (JsonObject a : acts) {
            if (day(a).compareTo(start) >= 0 && day(a).compareTo(end) <= 0) {
                JsonObject row = row(data, a, user);
                if (a == next) {
                    row.addProperty("comming_event_color", "#F57C00");
                }
                events.add(row);
            }
        }
        JsonObject period = new JsonObject();
        period.addProperty("type", type);
        period.addProperty("events_count", events.size());
        period.addProperty("start", start);
        period.addProperty("end", end);
        period.addProperty("start_f", shown(start));
        period.addProperty("end_f", shown(end));
        JsonObject result = new JsonObject();
        result.add("events", events);
        result.add("period", period);
        return result;
    }

    static String shown(String day) {
        return day.substring(8, 10) + "." + day.substring(5, 7) + "." + day.substring(0, 4);
    }

    /** S2SActivity[]: the older list calls; nipp upcoming and lipp past rows around today. */
    private JsonElement oldList(Call call, String kind) throws ApiError {
        JsonObject user = call.user();
        List<JsonObject> acts = visibleActivities(user, kind, teamParam(call));
        List<JsonObject> before = new ArrayList<>();
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject a : acts) {
            (played(a) ? before : after).add(a);
        }
        int past = Math.min(before.size(), Math.max(0, num(call, "lipp")));
        JsonArray out = new JsonArray();
        before.subList(before.size() - past, before.size()).forEach(a -> out.add(row(data, a, user)));
        after.subList(0, Math.min(after.size(), Math.max(0, num(call, "nipp")))).forEach(a -> out.add(row(data, a, user)));
        return out;
    }

    /** The field as a number; missing or not a number gives 0. */
    static int num(Call call, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("v", call.param(name));
        return ClubData.number(o, "v");
    }

    /** Birthdays of the members of the user's teams (or of the team asked) on the day. */
    private List<JsonObject> birthdays(JsonObject user, int teamId, String monthDay) {
        List<JsonObject> out = new ArrayList<>();
        Set<Integer> seen = new LinkedHashSet<>();
        for (int team : ClubData.allTeams(user)) {
            if (teamId != 0 && team != teamId) {
                continue;
            }
            List<JsonObject> members = new ArrayList<>(data.members(team, false));
            members.addAll(data.members(team, true));
            for (JsonObject m : members) {
                String birthday = ClubData.text(m, "birthday");
                if (birthday.length() >= 10 && birthday.substring(5, 10).startsWith(monthDay) && seen.add(m.get("id").getAsInt())) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** S2SActivity[] of one day (team_id, date yyyy-MM-dd), birthdays included. */
    private JsonElement forDate(Call call) throws ApiError {
        JsonObject user = call.user();
        Date asked = ClubData.parse(call.need("date"));
        if (asked == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: date");
        }
        String date = ClubData.day(asked);
        JsonArray out = new JsonArray();
        for (JsonObject a : visibleActivities(user, "all", teamParam(call))) {
            String end = ClubData.text(a, "end_date").isEmpty() ? day(a) : ClubData.text(a, "end_date");
            if (day(a).compareTo(date) <= 0 && end.compareTo(date) >= 0) {
                out.add(row(data, a, user));
            }
        }
        for (JsonObject m : birthdays(user, teamParam(call), date.substring(5))) {
            JsonObject b = ClubServer.pick(m, "id", "first_name", "last_name", "picture_filename", "birthday");
            b.addProperty("activity_type", "bday");
            out.add(b);
        }
        return out;
    }

    /** The days of a month (team_id, year, month) with activities, per activity type. */
    private JsonElement monthDays(Call call) throws ApiError {
        JsonObject user = call.user();
        int year = call.needInt("year");
        int month = call.needInt("month");
        String prefix = String.format("%04d-%02d", year, month);
        JsonObject out = new JsonObject();
        for (String key : MONTH_KEYS) {
            out.add(key, new JsonArray());
        }
        for (JsonObject a : visibleActivities(user, "all", teamParam(call))) {
            if (day(a).startsWith(prefix)) {
                String key = type(a).equals("n") ? "oa" : type(a);
                JsonPrimitive d = new JsonPrimitive(Integer.parseInt(day(a).substring(8)));
                if (out.has(key) && !out.getAsJsonArray(key).contains(d)) {
                    out.getAsJsonArray(key).add(d);
                }
            }
        }
        for (JsonObject m : birthdays(user, teamParam(call), prefix.substring(5))) {
            JsonPrimitive d = new JsonPrimitive(Integer.parseInt(ClubData.text(m, "birthday").substring(8, 10)));
            if (!out.getAsJsonArray("bday").contains(d)) {
                out.getAsJsonArray("bday").add(d);
            }
        }
        return out;
    }

    // ---- participation ----

    private static String present(String sent) {
        switch (sent == null ? "" : sent) {
            case "Y":
            case "N":
                return sent;
            case "dash":
            case "-":
                return "-";
            default:
                return "";
        }
    }

    /**
     * One member's answer (id, user_id, present Y/N/dash/NA, reason_id, comment, keeper); the
     * member may answer for themself, a coach for anyone. Only id and comment: a new comment on
     * the caller's own answer.
     */
    private JsonElement presenceForUser(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        int me = user.get("id").getAsInt();
        int userId = call.param("user_id") == null ? me : call.needInt("user_id");
        if (userId != me && !canEdit(user, act)) {
            throw new ApiError(8, "Only a coach may answer for another member");
        }
        if (!invited(data, act).contains(userId)) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "The member is not invited: " + userId);
        }
        JsonObject answers = ClubData.object(act, "_answers");
        JsonObject a = answer(act, userId);
        if (call.param("present") != null) {
            a.addProperty("present", present(call.param("present")));
            a.addProperty("reason_id", num(call, "reason_id"));
            if (!a.get("present").getAsString().equals("N") && call.param("comment") == null) {
                a.addProperty("comment", "");
            }
        }
        if (call.param("keeper") != null) {
            a.addProperty("keeper", present(call.param("keeper")));
        }
        if (call.param("comment") != null && !call.param("comment").equals("null")) {
            a.addProperty("comment", call.param("comment"));
        }
        answers.add(String.valueOf(userId), a);
        return ClubServer.baseResponse("Participation saved", act.get("id").getAsInt());
    }

    /** A coach's register of the squad: players[<user id>] = Y, N or -. */
    private JsonElement presenceForEvent(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!canEdit(user, act)) {
            throw new ApiError(8, "Only a coach may register the squad");
        }
        Set<Integer> invited = invited(data, act);
        for (Map.Entry<String, String> e : call.form.withPrefix("players[").entrySet()) {
            int id = Integer.parseInt(e.getKey().replaceAll("\\D", ""));
            if (invited.contains(id)) {
                JsonObject a = answer(act, id);
                a.addProperty("present", present(e.getValue()));
                ClubData.object(act, "_answers").add(String.valueOf(id), a);
            }
        }
        return ClubServer.baseResponse("Participation saved", act.get("id").getAsInt());
    }

    /** UserNotSetParticipiantLIst: the players (user_type players) or coaches without an answer. */
    private JsonElement usersNotSet(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        boolean coaches = "coaches".equals(call.param("user_type"));
        JsonArray users = new JsonArray();
        for (JsonElement e : participants(data, act).getAsJsonArray(coaches ? "coaches" : "players")) {
            JsonObject m = e.getAsJsonObject();
            if (ClubData.text(m.getAsJsonObject("participation"), "present").isEmpty()) {
                users.add(ClubServer.pick(m, "id", "first_name", "last_name", "picture_filename"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("users_not_set_participation", users);
        return out;
    }

    /** A coach marks the members user_ids[] as coming. */
    private JsonElement setUsersNotSet(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!canEdit(user, act)) {
            throw new ApiError(8, "Only a coach may register members");
        }
        for (String id : call.form.all("user_ids[]")) {
            JsonObject a = answer(act, Integer.parseInt(id.trim()));
            a.addProperty("present", "Y");
            ClubData.object(act, "_answers").add(id.trim(), a);
        }
        return ClubServer.baseResponse("Participation saved", act.get("id").getAsInt());
    }

    /** The goalkeepers of a training: gk[] are keepers, the other members not. */
    private JsonElement setKeepers(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!canEdit(user, act)) {
            throw new ApiError(8, "Only a coach may set goalkeepers");
        }
        List<String> keepers = call.form.all("gk[]");
        for (int id : invited(data, act)) {
            JsonObject a = answer(act, id);
            a.addProperty("keeper", keepers.contains(String.valueOf(id)) ? "Y" : "N");
            ClubData.object(act, "_answers").add(String.valueOf(id), a);
        }
        return ClubServer.baseResponse("Goalkeepers saved", act.get("id").getAsInt());
    }

    // ---- trainings ----

    /** A practice of a training: the bank's practice (or a skill's) with the session's settings. */
    private JsonObject practice(JsonObject entry) {
        JsonObject bank = data.byId("practices", ClubData.number(entry, "practice_id"));
        JsonObject p = bank == null ? new JsonObject() : bank.deepCopy();
        if (bank == null) {
            JsonObject skill = skillNode(ClubData.number(entry, "skill_id"));
            p.addProperty("id", ClubData.number(entry, "skill_id"));
            p.addProperty("name", skill == null ? "Own description" : ClubData.text(skill, "path"));
            p.addProperty("is_own_description", skill == null ? 1 : 0);
            p.addProperty("own_description", ClubData.text(entry, "comments"));
            p.addProperty("section", "club");
            p.addProperty("subsection", "practice");
            p.addProperty("full_path_text", skill == null ? "" : ClubData.text(skill, "path"));
            p.addProperty("path_text", skill == null ? "" : ClubData.text(skill, "name"));
        }
        for (String key : new String[]{"skill_id", "duration", "for_player", "for_goalkeeper", "comments"}) {
            if (entry.has(key)) {
                p.add(key, entry.get(key));
            }
        }
        p.addProperty("practice_id", p.get("id").getAsInt());
        for (String key : new String[]{"videos", "enclosures"}) {
            if (!p.has(key)) {
                p.add(key, new JsonArray());
            }
        }
        if (!p.has("subsection")) {
            p.addProperty("subsection", "practice");
        }
        return p;
    }

    /** A node of the skill tree (a skill or one of its sub-skills) with its path, or null. */
    private JsonObject skillNode(int id) {
        for (JsonElement e : data.list("skills")) {
            JsonObject skill = e.getAsJsonObject();
            for (JsonElement s : skill.getAsJsonArray("subnodes")) {
                if (s.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject out = s.getAsJsonObject().deepCopy();
                    out.addProperty("path", ClubData.text(skill, "name") + " - " + ClubData.text(out, "name"));
                    return out;
                }
            }
            if (skill.get("id").getAsInt() == id) {
                JsonObject out = skill.deepCopy();
                out.addProperty("path", ClubData.text(skill, "name"));
                return out;
            }
        }
        return null;
    }

    /** SessionInfoRequestResult of a training or own training. */
    private JsonElement sessionInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!type(act).equals("t") && !type(act).equals("ot")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not a training session: " + act.get("id"));
        }
        JsonObject row = row(data, act, user);
        int id = act.get("id").getAsInt();
        JsonObject event = ClubServer.pick(row, "field_size", "pitch_id", "end_time_f", "id", "when_", "location",
                "photos_count", "is_played", "date_f", "time_f", "team_ids", "team_names");
        event.add("participants", participants(data, act));
        JsonObject s = ClubServer.pick(row, "id", "name", "players_can_register", "duration", "is_played", "hidden_comments",
                "skey", "comments_count", "enclosures");
        s.addProperty("name", ClubData.text(act, "name").isEmpty() ? "Own training" : ClubData.text(act, "name"));
        s.addProperty("user_id", ClubData.number(act, type(act).equals("ot") ? "user_id" : "created_by"));
        s.addProperty("comments", ClubData.text(act, "comments"));
        s.addProperty("owner_comments", ClubData.text(act, "message"));
        s.addProperty("devplan_comments", "");
        s.addProperty("players_can_see_registrations", 1);
        s.addProperty("players_can_register_global", 1);
        int yes = 0;
        JsonArray players = event.getAsJsonObject("participants").getAsJsonArray("players");
        for (JsonElement p : players) {
            yes += ClubData.text(p.getAsJsonObject().getAsJsonObject("participation"), "present").equals("Y") ? 1 : 0;
        }
        s.addProperty("participation_percentage", players.size() == 0 ? 0 : yes * 100 / players.size());
        s.addProperty("participation_string", yes + "/" + players.size());
        s.addProperty("participation_status", open(act) ? "open" : "closed");
        s.addProperty("registration_completed", open(act) ? 0 : 1);
        s.addProperty("open_for_registration", open(act) ? 1 : 0);
        s.addProperty("coach_participation_string", "");
        s.addProperty("push_comment_counter", unread(data, user.get("id").getAsInt(), id));
        s.addProperty("push_note_counter_open", 0);
        s.addProperty("push_note_counter_hidden", 0);
        s.addProperty("push_has_logbook_notification", 0);
        JsonObject rp = data.user(ClubData.number(act, "responsible_user_id"));
        s.addProperty("rp_user_id", rp == null ? 0 : rp.get("id").getAsInt());
        s.addProperty("rp_picture_filename", rp == null ? "" : ClubData.text(rp, "picture_filename"));
        s.add("responsible_user", rp == null ? new JsonArray()
                : ClubServer.pick(rp, "id", "first_name", "last_name", "mobile_no", "home_no", "email"));
        s.add("event", event);
        JsonObject parts = new JsonObject();
        JsonObject counts = new JsonObject();
        for (String part : new String[]{"1", "2", "3"}) {
            JsonObject practices = new JsonObject();
            JsonArray entries = act.has("_practices") ? act.getAsJsonArray("_practices") : new JsonArray();
            for (JsonElement e : entries) {
                if (String.valueOf(ClubData.number(e.getAsJsonObject(), "part")).equals(part)) {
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
        JsonObject out = new JsonObject();
        out.add("session", s);
        out.addProperty("player_can_see_drills", 1);
        return out;
    }

    /** AddTrainingEntity: field sizes, the default practice and the skill tree. */
    private JsonElement sessionDefaults(Call call) throws ApiError {
        call.user();
        JsonObject out = new JsonObject();
        out.add("field_size", data.root.get("field_sizes").deepCopy());
        out.add("default_practice", data.root.get("default_practice").deepCopy());
        out.add("skills", data.list("skills").deepCopy());
        return out;
    }

    /** Stores a new or edited training (see AddTraining); answers its id. */
    private JsonElement saveSession(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = editable(call, user, "t");
        List<Integer> teams = new ArrayList<>();
        call.form.withPrefix("teams[").values().forEach(v -> teams.add(Integer.parseInt(v.trim())));
        if (teams.isEmpty() && !act.has("team_ids")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: teams");
        }
        for (int team : teams) {
            if (!ClubData.coaches(user, team)) {
                throw new ApiError(8, "You do not coach the team " + team);
            }
        }
        if (!teams.isEmpty()) {
            JsonArray ids = new JsonArray();
            JsonArray names = new JsonArray();
            for (int team : teams) {
                ids.add(team);
                names.add(ClubData.text(data.team(team), "name"));
            }
            act.add("team_ids", ids);
            act.add("team_names", names);
        }
        act.addProperty("name", call.need("name"));
        when(call, act, "date", "time");
        place(call, act);
        act.addProperty("field_size", call.param("field_size") == null ? "full" : call.param("field_size").toLowerCase());
        act.addProperty("responsible_user_id", num(call, "responsible_user_id"));
        act.addProperty("comments", call.param("open_comments") == null ? "" : call.param("open_comments"));
        act.addProperty("hidden_comments", call.param("hidden_comments") == null ? "" : call.param("hidden_comments"));
        JsonArray practices = new JsonArray();
        Map<String, String> sent = call.form.withPrefix("practices[");
        int duration = 0;
        for (int i = 0; sent.containsKey("practices[" + i + "][skill_id]"); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("part", 1);
            for (String key : new String[]{"skill_id", "duration", "for_player", "for_goalkeeper"}) {
                p.addProperty(key, num(call, "practices[" + i + "][" + key + "]"));
            }
            p.addProperty("comments", sent.getOrDefault("practices[" + i + "][comments]", ""));
            JsonObject bank = null;
            for (JsonElement e : data.list("practices")) {
                if (ClubData.number(e.getAsJsonObject(), "skill_id") == p.get("skill_id").getAsInt()) {
                    bank = e.getAsJsonObject();
                }
            }
            if (bank != null) {
                p.add("practice_id", bank.get("id"));
            }
            duration += p.get("duration").getAsInt();
            practices.add(p);
        }
        if (!sent.isEmpty() || !act.has("_practices")) {
            JsonArray kept = new JsonArray();
            if (act.has("_practices")) {
                act.getAsJsonArray("_practices").forEach(e -> {
                    if (ClubData.number(e.getAsJsonObject(), "part") != 1) {
                        kept.add(e);
                    }
                });
            }
            practices.addAll(kept);
            act.add("_practices", practices);
        }
        act.addProperty("duration", duration > 0 ? duration : Math.max(ClubData.number(act, "duration"), 90));
        act.addProperty("training_session_id", act.get("id").getAsInt());
        act.addProperty("event_type", "team");
        act.addProperty("players_can_register", 1);
        dates(act);
        keep(data, act);
        announce(user, act, "TRAINING", "TRAINING_ADDED");
        return ClubServer.baseResponse("Training session saved", act.get("id").getAsInt());
    }

    /** The activity being edited (id sent) or a new one of the type (see keep). */
    private JsonObject editable(Call call, JsonObject user, String type) throws ApiError {
        String id = call.param("id");
        if (id != null && !id.isEmpty() && !id.equals("0") && !id.equals("-1")) {
            JsonObject act = activity(data, user, id);
            if (!canEdit(user, act)) {
                throw new ApiError(8, "You may not change this activity");
            }
            return act;
        }
        if (ClubData.teams(user, true).size() == 0 && !type.equals("oa")) {
            throw new ApiError(8, "Only coaches may add activities");
        }
        JsonObject act = new JsonObject();
        act.addProperty("activity_type", type);
        act.addProperty("id", data.nextId("activities"));
        act.addProperty("created_by", user.get("id").getAsInt());
        act.addProperty("club_id", data.club().get("id").getAsInt());
        return act;
    }

    /** Adds a new activity to the data once it is complete (an edited one is there already). */
    static void keep(ClubData data, JsonObject act) {
        for (JsonElement e : data.list("activities")) {
            if (e == act) {
                return;
            }
        }
        data.list("activities").add(act);
    }

    /** when_ from the date and time fields (time "HH:mm" or "HH:mm:ss"). */
    static void when(Call call, JsonObject act, String dateField, String timeField) throws ApiError {
        String date = call.need(dateField).trim();
        String time = call.param(timeField) == null || call.param(timeField).trim().isEmpty() ? "00:00" : call.param(timeField).trim();
        Date when = ClubData.parse(date.substring(0, Math.min(10, date.length())) + " " + time.substring(0, Math.min(5, time.length())));
        if (when == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: " + dateField);
        }
        act.addProperty("when_", ClubData.stamp(when));
    }

    /** location from the pitch chosen (pitch_id) or the text sent. */
    private void place(Call call, JsonObject act) {
        JsonObject pitch = data.byId("pitches", num(call, "pitch_id"));
        act.addProperty("pitch_id", pitch == null ? 0 : pitch.get("id").getAsInt());
        if (pitch != null) {
            act.addProperty("location", ClubData.text(pitch, "name"));
            act.addProperty("pitch_name", ClubData.text(pitch, "name"));
            act.addProperty("pitch_address", ClubData.text(pitch, "address"));
            act.addProperty("pitch_city", ClubData.text(pitch, "city"));
        } else if (call.param("location") != null) {
            act.addProperty("location", call.param("location"));
        }
    }

    /** Removes a match, training or note (coach or creator). */
    private JsonElement delete(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!canEdit(user, act)) {
            throw new ApiError(8, "You may not delete this activity");
        }
        data.list("activities").remove(act);
        JsonArray notes = data.list("notifications");
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (aboutActivity(notes.get(i).getAsJsonObject(), act.get("id").getAsInt())) {
                notes.remove(i);
            }
        }
        return ClubServer.baseResponse("Deleted", act.get("id").getAsInt());
    }

    // ---- notes (other activities) ----

    /** NoteInfoRequestResult: the note with its participants, owner and responsible person. */
    private JsonElement noteInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("id"));
        if (!type(act).equals("oa") && !type(act).equals("n")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not an other activity: " + act.get("id"));
        }
        JsonObject note = row(data, act, user);
        note.add("participants", participants(data, act));
        note.addProperty("description", ClubData.text(act, "note"));
        note.addProperty("note_decoded", ClubData.text(act, "note"));
        note.addProperty("start_time", ClubData.text(note, "start_time_f") + ":00");
        note.addProperty("end_time", ClubData.text(act, "end_time_f").isEmpty() ? "" : ClubData.text(act, "end_time_f") + ":00");
        note.addProperty("show_in_clubs_calendar", ClubData.number(act, "show_in_club_calendar"));
        note.addProperty("club_name", ClubData.text(data.club(), "name"));
        JsonArray names = new JsonArray();
        JsonArray ids = new JsonArray();
        for (int team : teamIds(act)) {
            ids.add(String.valueOf(team));
            names.add(ClubData.text(data.team(team), "name"));
        }
        note.add("publish_for_teams", ids);
        note.add("publish_for_team_names", names);
        for (String who : new String[]{"owner", "rp"}) {
            JsonObject u = data.user(ClubData.number(act, who.equals("owner") ? "created_by" : "responsible_user_id"));
            note.addProperty(who + "_first_name", ClubData.text(u, "first_name"));
            note.addProperty(who + "_last_name", ClubData.text(u, "last_name"));
            note.addProperty(who + "_mobile_no", ClubData.text(u, "mobile_no"));
            note.addProperty(who + "_email", ClubData.text(u, "email"));
        }
        note.addProperty("owner_user_id", ClubData.number(act, "created_by"));
        note.addProperty("push_comment_counter", ClubData.number(note, "counter"));
        for (String k : new String[]{"push_note_counter_hidden", "push_note_counter_open", "push_description_counter"}) {
            note.addProperty(k, 0);
        }
        JsonObject out = new JsonObject();
        out.add("note", note);
        return out;
    }

    /** AddNoteEntity: the types the user may add, the registration options and the coaches. */
    private JsonElement noteDefaults(Call call) throws ApiError {
        JsonObject user = call.user();
        boolean coach = ClubData.teams(user, true).size() > 0;
        JsonObject types = new JsonObject();
        types.add("OWN", new JsonArray());
        if (coach) {
            JsonArray teams = new JsonArray();
            ClubData.teams(user, true).forEach(t -> teams.add(ClubData.text(data.team(t.getAsInt()), "name")));
            types.add("TEAM", teams);
            types.add("CLUB", new JsonArray());
        }
        JsonArray coaches = new JsonArray();
        int teamId = num(call, "team_id");
        for (JsonElement e : data.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (teamId == 0 ? ClubData.teams(u, true).size() > 0 : ClubData.coaches(u, teamId)) {
                JsonObject c = ClubServer.pick(u, "id", "first_name", "last_name");
                c.addProperty("name", ClubData.name(u));
                coaches.add(c);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("role", coach ? "coach" : "player");
        out.add("allowed_types", types);
        out.add("participation_options", data.root.get("participation_options").deepCopy());
        out.add("responsible_coaches", coaches);
        return out;
    }

    /** Stores a new or edited note (see AddNote); answers its id. */
    private JsonElement saveNote(Call call) throws ApiError {
        JsonObject user = call.user();
        String kind = call.param("type") == null ? "OWN" : call.param("type").toUpperCase();
        if (!kind.equals("OWN") && ClubData.teams(user, true).size() == 0) {
            throw new ApiError(8, "Only coaches may add team or club activities");
        }
        JsonObject act = editable(call, user, "oa");
        act.addProperty("type", kind);
        act.addProperty("title", call.need("title"));
        act.addProperty("note", call.param("description") == null ? "" : call.param("description"));
        act.addProperty("location", call.param("location") == null ? "" : call.param("location"));
        when(call, act, "start_date", "start_time");
        String endDate = call.param("end_date");
        act.addProperty("end_date", endDate == null || endDate.isEmpty() ? ClubData.text(act, "when_").substring(0, 10) : endDate);
        String endTime = call.param("end_time");
        act.addProperty("end_time_f", endTime == null || endTime.length() < 5 ? "" : endTime.substring(0, 5));
        act.addProperty("open_comments", call.param("open_comments") == null ? "" : call.param("open_comments"));
        act.addProperty("hidden_comments", call.param("hidden_comments") == null ? "" : call.param("hidden_comments"));
        act.addProperty("responsible_user_id", num(call, "responsible_user_id"));
        act.addProperty("user_id", ClubData.number(act, "created_by"));
        int register = num(call, "register_participants");
        act.addProperty("register_participants", register);
        act.addProperty("players_can_register", register);
        act.addProperty("show_in_club_calendar", num(call, "show_in_clubs_calendar"));
        JsonArray teams = new JsonArray();
        if (kind.equals("TEAM")) {
            call.form.withPrefix("teams[").values().forEach(v -> {
                for (String t : v.split(",")) {
                    if (!t.trim().isEmpty()) {
                        teams.add(Integer.parseInt(t.trim()));
                    }
                }
            });
        } else if (kind.equals("CLUB")) {
            data.list("teams").forEach(t -> teams.add(t.getAsJsonObject().get("id")));
        }
        act.add("team_ids", teams);
        dates(act);
        keep(data, act);
        if ("1".equals(call.param("create_news_article")) && !kind.equals("OWN")) {
            SocialRoutes.addNews(data, user, ClubData.text(act, "title"), ClubData.text(act, "note"), null, teams, kind.equals("CLUB"));
        }
        announce(user, act, "OTHER_ACTIVITY", "OTHER_ACTIVITY_ADDED");
        return ClubServer.baseResponse("Activity saved", act.get("id").getAsInt());
    }

    // ---- log book ----

    private JsonObject logbookEntry(int eventId, int userId) {
        for (JsonElement e : data.list("logbook")) {
            JsonObject entry = e.getAsJsonObject();
            if (ClubData.number(entry, "event_id") == eventId && ClubData.number(entry, "user_id") == userId) {
                return entry;
            }
        }
        return null;
    }

    /** EventReportResponse: a member's log book entry for the event, with what the caller may write. */
    private JsonElement logbookReport(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("event_id"));
        int userId = call.needInt("user_id");
        boolean self = userId == user.get("id").getAsInt();
        if (!self && !canEdit(user, act)) {
            throw new ApiError(8, "You may not view this log book");
        }
        JsonObject entry = logbookEntry(act.get("id").getAsInt(), userId);
        JsonObject out = entry == null ? new JsonObject() : ClubServer.pick(entry, "id", "intensity", "evaluation", "shape",
                "comment_player", "comment_coach", "added_by");
        for (String k : new String[]{"id", "intensity", "evaluation", "shape"}) {
            if (!out.has(k)) {
                out.addProperty(k, 0);
            }
        }
        for (String k : new String[]{"comment_player", "comment_coach"}) {
            if (!out.has(k)) {
                out.addProperty(k, "");
            }
        }
        if (!out.has("added_by")) {
            out.addProperty("added_by", self ? "player" : "coach");
        }
        String type = type(act);
        out.addProperty("activity_type", type.equals("oa") ? "n" : type.equals("ot") ? "t" : type);
        JsonObject access = new JsonObject();
        for (String k : new String[]{"intensity", "evaluation", "shape"}) {
            access.addProperty(k, self ? "w" : "r");
        }
        access.addProperty("comment", "w");
        out.add("access", access);
        return out;
    }

    /** Stores a log book entry: the member writes ratings and own comment, a coach the coach comment. */
    private JsonElement logbookAdd(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("event_id"));
        int userId = call.needInt("user_id");
        boolean self = userId == user.get("id").getAsInt();
        boolean coach = canEdit(user, act);
        if (!self && !coach) {
            throw new ApiError(8, "You may not write this log book");
        }
        JsonObject entry = logbookEntry(act.get("id").getAsInt(), userId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", data.nextId("logbook"));
            entry.addProperty("event", type(act));
            entry.addProperty("event_id", act.get("id").getAsInt());
            entry.addProperty("user_id", userId);
            entry.addProperty("added_by", self ? "player" : "coach");
            data.list("logbook").add(entry);
        }
        if (self) {
            for (String k : new String[]{"intensity", "evaluation", "shape"}) {
                entry.addProperty(k, num(call, k));
            }
            entry.addProperty("comment_player", call.param("comment_player") == null ? "" : call.param("comment_player"));
        }
        if (coach && call.param("comment_coach") != null) {
            entry.addProperty("comment_coach", call.param("comment_coach"));
        }
        entry.addProperty("modified", ClubData.stamp(new Date()));
        return ClubServer.baseResponse("Log book saved", entry.get("id").getAsInt());
    }

    /** An enclosure (file or link) added to an activity by a coach. */
    private JsonElement saveEnclosure(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = activity(data, user, call.need("event_id"));
        if (!canEdit(user, act)) {
            throw new ApiError(8, "You may not add enclosures here");
        }
        JsonArray enclosures = act.has("enclosures") ? act.getAsJsonArray("enclosures") : new JsonArray();
        act.add("enclosures", enclosures);
        JsonObject e = new JsonObject();
        String file = data.keepFile(call.form.file("file"), "enclosure");
        int id = 0;
        for (JsonElement x : enclosures) {
            id = Math.max(id, ClubData.number(x.getAsJsonObject(), "enclosure_id"));
        }
        e.addProperty("enclosure_id", String.valueOf(id + 1));
        e.addProperty("type", file != null ? "FILE" : "URL");
        e.addProperty("name", call.param("name") == null ? "" : call.param("name"));
        e.addProperty("url", call.param("url") == null ? "" : call.param("url"));
        e.addProperty("extension", file != null && file.contains(".") ? file.substring(file.lastIndexOf('.') + 1) : "");
        e.addProperty("size", file != null ? String.valueOf(data.files.get(file).length) : "");
        e.addProperty("file_id", String.valueOf(id + 1));
        e.addProperty("download_link_free", file != null ? "enclosures/" + file + "?ccc=" + ClubData.text(user, "ccode") : "");
        e.addProperty("only_for_coaches", call.param("only_for_coaches"));
        enclosures.add(e);
        return new JsonPrimitive("Enclosure saved");
    }

    // ---- notifications ----

    /** EventData of an activity, as pushes carry it. */
    static JsonObject eventData(JsonObject act) {
        JsonObject row = ClubData.strip(act);
        dates(row);
        JsonObject d = ClubServer.pick(row, "end_time_f", "when_", "own_team", "opponent", "title", "ground", "date");
        d.add("team_names", row.has("team_names") ? row.get("team_names") : new JsonArray());
        d.addProperty("session_id", String.valueOf(act.get("id").getAsInt()));
        d.addProperty("time", ClubData.text(row, "time_f") + ":00");
        d.addProperty("start_date", ClubData.text(row, "date"));
        d.addProperty("start_time", ClubData.text(row, "time_f") + ":00");
        return d;
    }

    /**
     * Records a push for each recipient but the sender: the counters and the notification list
     * read them. type is the app's event type (MATCH, TRAINING, OTHER_ACTIVITY, NEWS, I_MESSAGE,
     * ...), details the NotificationDetails fields beyond the common ones.
     */
    static void notify(ClubData data, String type, String pushType, int eventId, JsonObject from,
                       Collection<Integer> to, JsonObject details) {
        for (int id : to) {
            if (from != null && id == from.get("id").getAsInt()) {
                continue;
            }
            JsonObject d = details.deepCopy();
            d.addProperty("push_type", pushType);
            d.addProperty("event_type", type);
            d.addProperty("time", ClubData.stamp(new Date()));
            d.addProperty("from_user_id", from == null ? "" : from.get("id").getAsString());
            d.addProperty("first_name", ClubData.text(from, "first_name"));
            d.addProperty("last_name", ClubData.text(from, "last_name"));
            d.addProperty("main_event_id", eventId);
            if (!d.has("id")) {
                d.addProperty("id", String.valueOf(eventId));
            }
            JsonObject n = new JsonObject();
            n.addProperty("id", data.nextId("notifications"));
            n.addProperty("user_id", id);
            n.addProperty("event_type", type);
            n.addProperty("event_id", eventId);
            n.addProperty("from_user_id", d.get("from_user_id").getAsString());
            n.addProperty("title", ClubData.text(d, "title"));
            n.addProperty("picture_filename", ClubData.text(from, "picture_filename"));
            n.addProperty("read", 0);
            n.add("data", d);
            data.list("notifications").add(n);
        }
    }

    /** A push about a new or changed activity to everyone it is for. */
    private void announce(JsonObject user, JsonObject act, String type, String pushType) {
        JsonObject d = new JsonObject();
        JsonObject event = eventData(act);
        d.add("event_data", event);
        d.addProperty("title", ClubData.text(act, "title").isEmpty() ? ClubData.text(act, "name") : ClubData.text(act, "title"));
        d.addProperty("start_date", ClubData.text(event, "start_date"));
        d.addProperty("start_time", ClubData.text(event, "start_time"));
        d.addProperty("session_id", act.get("id").getAsInt());
        d.add("team_names", event.get("team_names"));
        notify(data, type, pushType, act.get("id").getAsInt(), user, invited(data, act), d);
    }

    /** NotificationCounts: the caller's unread pushes per kind. */
    private JsonElement counters(Call call) throws ApiError {
        int me = call.user().get("id").getAsInt();
        JsonObject out = new JsonObject();
        for (String k : new String[]{"NEWS", "OTHER_ACTIVITY", "I_MESSAGE", "MATCH", "TRAINING", "NEWS_COMMENT"}) {
            out.addProperty(k, 0);
        }
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            String type = ClubData.text(n, "event_type");
            if (ClubData.number(n, "user_id") == me && ClubData.number(n, "read") == 0 && out.has(type)) {
                out.addProperty(type, out.get(type).getAsInt() + 1);
            }
        }
        return out;
    }

    /** NotificationsList: the open activities still waiting for the caller's answer. */
    private JsonElement pending(Call call) throws ApiError {
        JsonObject user = call.user();
        int me = user.get("id").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject act : visibleActivities(user, "all", 0)) {
            if (open(act) && invited(data, act).contains(me) && ClubData.text(answer(act, me), "present").isEmpty()) {
                JsonObject n = new JsonObject();
                n.addProperty("event_id", act.get("id").getAsInt());
                n.addProperty("user_id", String.valueOf(me));
                String type = type(act);
                n.addProperty("entity_type", type.startsWith("m") ? "MATCH" : type.endsWith("t") ? "TRAINING" : "OTHER_ACTIVITY");
                JsonObject d = new JsonObject();
                d.addProperty("is_auc", 1);
                n.add("data", d);
                list.add(n);
            }
        }
        JsonObject out = new JsonObject();
        out.add("notifications", list);
        return out;
    }

    /** NotificationListEntitiy[]: the caller's pushes, newest first. */
    private JsonElement pushList(Call call) throws ApiError {
        int me = call.user().get("id").getAsInt();
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (ClubData.number(n, "user_id") == me) {
                JsonObject item = ClubServer.pick(n, "from_user_id", "title", "event_type", "picture_filename", "data");
                item.addProperty("event_id", ClubData.text(n, "event_id"));
                item.addProperty("is_auc", ClubData.number(n, "read") == 0 ? 1 : 0);
                out.add(item);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newest.add(out.get(i));
        }
        return newest;
    }

    private JsonElement resetCounters(Call call) throws ApiError {
        int me = call.user().get("id").getAsInt();
        for (JsonElement e : data.list("notifications")) {
            if (ClubData.number(e.getAsJsonObject(), "user_id") == me) {
                e.getAsJsonObject().addProperty("read", 1);
            }
        }
        return ClubServer.baseResponse("Counters reset", me);
    }
}

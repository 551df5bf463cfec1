package com.s2s.fm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.Map;
import java.util.Set;

/**
 * Matches: details, the live register (periods, scores, situations, player counters, line-up,
 * substitutions, time played), the online report and summary, and adding or editing a match.
 * A match record keeps what the app reads (score_own, situations, stats, positions,
 * score_own_period, summary, match_clock_mode, ...) and the server-side "_report" (period number
 * to [{event_type, time, text, img}]) and "_ended".
 */
final class MatchRoutes {

    private static final String[] SITUATIONS = {"yellow_cards", "red_cards", "corners", "free_kicks", "penalties", "shots_on_goal"};
    private static final String[] STATS = {"goal", "assist", "yellow_card", "red_card"};

    private final ClubData data;

    private MatchRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        MatchRoutes r = new MatchRoutes(server.data);
        server.route("ws/match/info", r::info);
        server.route("ws/match/start", r::start);
        server.route("ws/match-report/start-period", r::startPeriod);
        server.route("ws/match-report/end-match", r::end);
        server.route("ws/match-report/player-in-out", r::playerInOut);
        server.route("ws/match-report/get", r::report);
        server.route("ws/match/update_summary_report", r::summary);
        server.route("ws/match/update_player_results", r::playerResults);
        server.route("ws/match/update-player-results", r::playerResults);
        server.route("ws/match/update_situations", r::situations);
        server.route("ws/match/update-situations", r::situations);
        server.route("ws/match/update_half_time_score", r::halfTimeScore);
        server.route("ws/match/update-period-score", r::periodScore);
        server.route("ws/match/update_time_played", r::timePlayed);
        server.route("ws/match/update_player_position", r::position);
        server.route("ws/match-edit/update-match-clock-mode", r::clockMode);
        server.route("ws/match-edit/update-responsible-coach-playing-time", r::responsibleCoach);
        server.route("ws/match-edit/get-default-variables", r::defaults);
        server.route("ws/match-edit/save", r::save);
    }

    /** The match the id names, visible to the caller. */
    private JsonObject match(Call call) throws ApiError {
        JsonObject act = ActivityRoutes.activity(data, call.user(), call.need("id"));
        if (!ActivityRoutes.type(act).startsWith("m")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not a match: " + act.get("id"));
        }
        return act;
    }

    /** The match, for a change only its team's coaches may make. */
    private JsonObject coachedMatch(Call call) throws ApiError {
        JsonObject match = match(call);
        if (!ActivityRoutes.canEdit(call.user(), match)) {
            throw new ApiError(8, "Only the team's coaches may register the match");
        }
        return match;
    }

    private static JsonObject ok(JsonObject match) {
        return ClubServer.baseResponse("Match saved", match.get("id").getAsInt());
    }

    private static JsonObject counters(JsonObject match, String name, String[] keys, boolean pairs) {
        JsonObject o = ClubData.object(match, name);
        for (String key : keys) {
            if (!o.has(key) || !o.get(key).isJsonObject()) {
                JsonObject v = new JsonObject();
                if (pairs) {
                    v.addProperty("own", 0);
                    v.addProperty("opponent", 0);
                }
                o.add(key, v);
            }
        }
        return o;
    }

    /** score_own_period / score_opponent_period: one text per period. */
    private static JsonArray periods(JsonObject match, String name) {
        JsonArray scores = match.has(name) && match.get(name).isJsonArray() ? match.getAsJsonArray(name) : new JsonArray();
        while (scores.size() < Math.max(1, ClubData.number(match, "periods_no"))) {
            scores.add("");
        }
        match.add(name, scores);
        return scores;
    }

    /** Adds a line to the online report of the period. */
    private void log(JsonObject match, int period, String time, String type, String text) {
        JsonObject report = ClubData.object(match, "_report");
        String key = String.valueOf(Math.max(1, Math.min(4, period)));
        if (!report.has(key)) {
            report.add(key, new JsonArray());
        }
        JsonObject line = new JsonObject();
        line.addProperty("event_type", type);
        line.addProperty("time", time == null ? "" : time);
        line.addProperty("text", text);
        line.addProperty("img", type + ".png");
        report.getAsJsonArray(key).add(line);
    }

    private String playerName(String id) {
        try {
            return ClubData.name(data.user(Integer.parseInt(id.trim())));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ---- details ----

    /** MatchInfoRequestResult: the match with participants, counters, scores and report settings. */
    private JsonElement info(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = match(call);
        JsonObject m = ActivityRoutes.row(data, act, user);
        m.add("participants", ActivityRoutes.participants(data, act));
        m.add("situations", counters(act, "situations", SITUATIONS, true).deepCopy());
        m.add("stats", counters(act, "stats", STATS, false).deepCopy());
        m.add("positions", ClubData.object(act, "positions").deepCopy());
        JsonArray own = periods(act, "score_own_period");
        JsonArray opponent = periods(act, "score_opponent_period");
        JsonArray pairs = new JsonArray();
        for (int i = 0; i < own.size(); i++) {
            JsonArray pair = new JsonArray();
            pair.add(own.get(i));
            pair.add(opponent.get(i));
            pairs.add(pair);
        }
        m.add("score_own_period", own.deepCopy());
        m.add("score_opponent_period", opponent.deepCopy());
        m.add("score_periods", pairs);
        m.addProperty("score", ClubData.text(act, "score_own") + " - " + ClubData.text(act, "score_opponent"));
        for (String k : new String[]{"match_clock_mode", "summary", "referee", "rendezvous_date", "rendezvous_location", "drivers"}) {
            if (!m.has(k)) {
                m.addProperty(k, "");
            }
        }
        m.addProperty("match_clock_enabled", ClubData.text(act, "match_clock_mode").equals("CLOCK") ? 1 : 0);
        JsonObject team = data.team(ClubData.number(act, "team_id"));
        if (team != null) {
            JsonObject t = ClubServer.pick(team, "id", "parent_team_id", "name", "nickname", "type", "rp_first_name", "rp_last_name",
                    "rp_role", "picture_filename");
            t.add("head_coach_id", team.get("responsible_user_id"));
            t.add("head_coach_first_name", team.get("rp_first_name"));
            t.add("head_coach_last_name", team.get("rp_last_name"));
            m.add("team", t);
            for (String k : new String[]{"rp_first_name", "rp_last_name", "rp_role"}) {
                m.add(k, team.get(k));
            }
        }
        JsonObject referee = data.byId("referees", ClubData.number(act, "referee_id"));
        m.add("refereed_by", referee == null ? null : ClubServer.pick(referee, "id", "user_id", "first_name", "last_name", "email", "mobile_no"));
        JsonObject settings = new JsonObject();
        settings.addProperty("hide_lineup_for_players", 0);
        m.add("settings", settings);
        int yes = 0;
        JsonArray players = m.getAsJsonObject("participants").getAsJsonArray("players");
        for (JsonElement p : players) {
            yes += ClubData.text(p.getAsJsonObject().getAsJsonObject("participation"), "present").equals("Y") ? 1 : 0;
        }
        m.addProperty("participation_percentage", players.size() == 0 ? 0 : yes * 100 / players.size());
        m.addProperty("participation_string", yes + "/" + players.size());
        m.addProperty("participation_status", ActivityRoutes.open(act) ? "open" : "closed");
        m.addProperty("open_for_registration", ActivityRoutes.open(act) ? 1 : 0);
        m.addProperty("registration_completed", ActivityRoutes.open(act) ? 0 : 1);
        m.addProperty("coach_participation_string", "");
        m.addProperty("players_can_register_global", 1);
        m.addProperty("players_can_see_registrations", 1);
        m.addProperty("push_comment_counter", ClubData.number(m, "counter"));
        m.addProperty("comments", ClubData.text(act, "comments_before"));
        if (!m.has("responsible_coach_id_playing_time")) {
            m.add("responsible_coach_id_playing_time", act.get("responsible_coach_id"));
        }
        JsonObject out = new JsonObject();
        out.add("match", m);
        return out;
    }

    // ---- live register ----

    /** Match: kick-off of the first period. */
    private JsonElement start(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        if (ClubData.number(match, "_period") == 0) {
            match.addProperty("_period", 1);
            log(match, 1, "00:00", "start", "Period 1 started");
        }
        return ActivityRoutes.row(data, match, call.user());
    }

    private JsonElement startPeriod(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        int period = call.needInt("period");
        if (ClubData.number(match, "_period") != period) {
            log(match, period, "00:00", "start", "Period " + period + " started");
        }
        match.addProperty("_period", period);
        match.addProperty("_ended", 0);
        return ok(match);
    }

    private JsonElement end(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        match.addProperty("_ended", 1);
        match.addProperty("is_played", 1);
        log(match, ClubData.number(match, "_period"), "", "end", "Match ended " + ClubData.number(match, "score_own") + " - "
                + ClubData.number(match, "score_opponent"));
        return ok(match);
    }

    /** A substitution: in takes the position of out. */
    private JsonElement playerInOut(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        String in = call.need("in");
        String out = call.need("out");
        JsonObject positions = ClubData.object(match, "positions");
        if (positions.has(out)) {
            positions.add(in, positions.get(out));
            positions.addProperty(out, 0);
        }
        log(match, ActivityRoutes.num(call, "period"), call.param("time"), "substitution",
                "In: " + playerName(in) + ", out: " + playerName(out));
        return ok(match);
    }

    /** OnlineReport: the report lines of periods 1 to 4. */
    private JsonElement report(Call call) throws ApiError {
        JsonObject match = match(call);
        JsonObject report = ClubData.object(match, "_report");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"1", "2", "3", "4"}) {
            out.add(key, report.has(key) ? report.get(key).deepCopy() : new JsonArray());
        }
        return out;
    }

    private JsonElement summary(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        match.addProperty("summary", call.param("summary") == null ? "" : call.param("summary"));
        match.addProperty("comments_after", ClubData.text(match, "summary"));
        return ok(match);
    }

    /**
     * Player counters of one type (goal, assist, yellow_card, red_card): players[<id>] = count,
     * with the team's score own / opponent. With a period and time (the clock register) the
     * event goes into the report; assists names the player who assisted a goal.
     */
    private JsonElement playerResults(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        String type = call.need("type");
        JsonObject stats = counters(match, "stats", STATS, false);
        if (!stats.has(type)) {
            stats.add(type, new JsonObject());
        }
        StringBuilder who = new StringBuilder();
        for (Map.Entry<String, String> e : call.form.withPrefix("players[").entrySet()) {
            String id = e.getKey().replaceAll("\\D", "");
            int count = ActivityRoutes.num(call, e.getKey());
            if (count != ClubData.number(stats.getAsJsonObject(type), id)) {
                who.append(who.length() == 0 ? "" : ", ").append(playerName(id));
            }
            stats.getAsJsonObject(type).addProperty(id, count);
        }
        String assists = call.param("assists");
        if (assists != null && !assists.isEmpty()) {
            JsonObject a = stats.getAsJsonObject("assist");
            a.addProperty(assists, ClubData.number(a, assists) + 1);
        }
        score(call, match);
        if (call.param("period") != null) {
            String text = type.replace('_', ' ') + (who.length() > 0 ? ": " + who : " (opponent)")
                    + (assists != null && !assists.isEmpty() ? ", assist: " + playerName(assists) : "")
                    + (type.equals("goal") ? " " + ClubData.number(match, "score_own") + " - " + ClubData.number(match, "score_opponent") : "");
            log(match, ActivityRoutes.num(call, "period"), call.param("time"), type, text);
        }
        return ok(match);
    }

    /** Sets the score from own / opponent when sent. */
    private static void score(Call call, JsonObject match) {
        for (String side : new String[]{"own", "opponent"}) {
            String v = call.param(side);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                match.addProperty("score_" + side, String.valueOf(ActivityRoutes.num(call, side)));
            }
        }
    }

    /** Team situations (corners, free_kicks, penalties, shots_on_goal, cards): own / opponent counts. */
    private JsonElement situations(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        String type = call.need("type");
        JsonObject situations = counters(match, "situations", SITUATIONS, true);
        if (!situations.has(type)) {
            counters(match, "situations", new String[]{type}, true);
        }
        JsonObject s = situations.getAsJsonObject(type);
        StringBuilder text = new StringBuilder(type.replace('_', ' '));
        for (String side : new String[]{"own", "opponent"}) {
            String v = call.param(side);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                s.addProperty(side, ActivityRoutes.num(call, side));
                text.append(side.equals("own") ? " own team " : " opponent ").append(s.get(side).getAsInt());
            }
        }
        if (call.param("period") != null) {
            log(match, ActivityRoutes.num(call, "period"), call.param("time"), type, text.toString());
        }
        return ok(match);
    }

    private JsonElement halfTimeScore(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        periods(match, "score_own_period").set(0, new JsonPrimitive(String.valueOf(ActivityRoutes.num(call, "own"))));
        periods(match, "score_opponent_period").set(0, new JsonPrimitive(String.valueOf(ActivityRoutes.num(call, "opponent"))));
        return ok(match);
    }

    /** Goals per period, own[i] / opponent[i]; the score is their sum. */
    private JsonElement periodScore(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        for (String side : new String[]{"own", "opponent"}) {
            JsonArray scores = new JsonArray();
            int total = 0;
            for (int i = 0; call.param(side + "[" + i + "]") != null; i++) {
                int goals = ActivityRoutes.num(call, side + "[" + i + "]");
                scores.add(String.valueOf(goals));
                total += goals;
            }
            if (scores.size() > 0) {
                match.add(side.equals("own") ? "score_own_period" : "score_opponent_period", scores);
                match.addProperty("score_" + side, String.valueOf(total));
            }
        }
        match.addProperty("periods_no", Math.max(ClubData.number(match, "periods_no"), match.getAsJsonArray("score_own_period").size()));
        return ok(match);
    }

    /** UpdateTimePlayedResponse: minutes played, p[<user id>] = minutes. */
    private JsonElement timePlayed(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        JsonArray updated = new JsonArray();
        JsonArray notUpdated = new JsonArray();
        Set<Integer> invited = ActivityRoutes.invited(data, match);
        for (Map.Entry<String, String> e : call.form.withPrefix("p[").entrySet()) {
            String id = e.getKey().replaceAll("\\D", "");
            if (!id.isEmpty() && invited.contains(Integer.parseInt(id))) {
                JsonObject a = ActivityRoutes.answer(match, Integer.parseInt(id));
                a.addProperty("min_played", ActivityRoutes.num(call, e.getKey()));
                ClubData.object(match, "_answers").add(id, a);
                updated.add(id);
            } else {
                notUpdated.add(id);
            }
        }
        JsonObject out = new JsonObject();
        out.add("time_updated_for", updated);
        out.add("time_not_updated_for", notUpdated);
        return out;
    }

    /** A player's position in the line-up (0: not in it). */
    private JsonElement position(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        int userId = call.needInt("user_id");
        if (!ActivityRoutes.invited(data, match).contains(userId)) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not in the squad: " + userId);
        }
        ClubData.object(match, "positions").addProperty(String.valueOf(userId), ActivityRoutes.num(call, "position_id"));
        return ok(match);
    }

    /** CLOCK (live register with the match clock) or MANUAL. */
    private JsonElement clockMode(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        String mode = call.need("mode").toUpperCase();
        if (!mode.equals("CLOCK") && !mode.equals("MANUAL")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: mode");
        }
        match.addProperty("match_clock_mode", mode);
        return ok(match);
    }

    private JsonElement responsibleCoach(Call call) throws ApiError {
        JsonObject match = coachedMatch(call);
        match.addProperty("responsible_coach_id_playing_time", call.needInt("responsible_user_id"));
        return ok(match);
    }

    // ---- add / edit ----

    /** AddMatchEntity: the labels, referees, home pitches and period defaults for the team. */
    private JsonElement defaults(Call call) throws ApiError {
        call.user();
        JsonObject d = data.root.getAsJsonObject("match_defaults");
        JsonObject out = new JsonObject();
        out.add("match_type", d.get("match_type").deepCopy());
        out.add("ground", d.get("ground").deepCopy());
        out.add("field_facility", d.get("field_facility").deepCopy());
        out.add("field_size", data.root.get("field_sizes").deepCopy());
        JsonArray referees = new JsonArray();
        data.list("referees").forEach(e -> referees.add(ClubServer.pick(e.getAsJsonObject(), "id", "first_name", "last_name", "is_external")));
        out.add("referees", referees);
        JsonArray active = new JsonArray();
        JsonArray inactive = new JsonArray();
        for (JsonElement e : data.list("pitches")) {
            JsonObject p = e.getAsJsonObject();
            if (ClubData.text(p, "type").equals("HOME")) {
                (ClubData.number(p, "is_active") == 1 ? active : inactive).add(p.deepCopy());
            }
        }
        JsonObject home = new JsonObject();
        home.add("active", active);
        home.add("inactive", inactive);
        JsonObject fields = new JsonObject();
        fields.add("home", home);
        out.add("fields", fields);
        JsonObject team = data.team(ActivityRoutes.num(call, "team_id"));
        JsonObject periods = d.getAsJsonObject("periods_default").deepCopy();
        if (team != null && ClubData.number(team, "is_age_group") == 1) {
            periods.addProperty("period_duration", 35);
        }
        out.add("periods_default", periods);
        return out;
    }

    /** Stores a new or edited match (see AddMatch); answers its id. */
    private JsonElement save(Call call) throws ApiError {
        JsonObject user = call.user();
        int teamId = call.needInt("team_id");
        JsonObject team = data.team(teamId);
        if (team == null || !ClubData.coaches(user, teamId)) {
            throw new ApiError(8, "You do not coach the team " + teamId);
        }
        JsonObject match;
        int id = ActivityRoutes.num(call, "id");
        if (id > 0) {
            match = coachedMatch(call);
        } else {
            match = new JsonObject();
            match.addProperty("activity_type", "m");
            match.addProperty("id", data.nextId("activities"));
            match.addProperty("created_by", user.get("id").getAsInt());
            match.addProperty("players_can_register", 1);
            match.addProperty("match_report_enabled", 1);
            match.addProperty("score_own", "");
            match.addProperty("score_opponent", "");
            match.addProperty("match_clock_mode", "");
        }
        match.addProperty("team_id", teamId);
        match.addProperty("own_team", ClubData.text(data.club(), "name") + " " + ClubData.text(team, "nickname"));
        match.addProperty("opponent", call.need("opponent"));
        ActivityRoutes.when(call, match, "when_", "time");
        String size = call.param("field_size");
        match.addProperty("field_size", size != null && size.toLowerCase().startsWith("p") ? "part" : "full");
        for (String k : new String[]{"periods_no", "period_duration", "brake_duration", "responsible_coach_id"}) {
            match.addProperty(k, ActivityRoutes.num(call, k));
        }
        int periods = Math.max(1, ClubData.number(match, "periods_no"));
        match.addProperty("periods_no", periods);
        match.addProperty("duration", periods * ClubData.number(match, "period_duration") + (periods - 1) * ClubData.number(match, "brake_duration"));
        String ground = call.param("ground") == null ? "HOME" : call.param("ground").toUpperCase();
        match.addProperty("ground", ground.equals("AWAY") || ground.equals("NEUTRAL") ? ground : "HOME");
        String type = call.param("match_type") == null ? "FRIENDLY" : call.param("match_type").toUpperCase();
        match.addProperty("type", data.root.getAsJsonObject("match_defaults").getAsJsonObject("match_type").has(type) ? type : "FRIENDLY");
        JsonObject pitch = data.byId("pitches", ActivityRoutes.num(call, "pitch_id"));
        match.addProperty("pitch_id", pitch == null ? 0 : pitch.get("id").getAsInt());
        match.addProperty("location", pitch == null ? ClubData.text(match, "location") : ClubData.text(pitch, "name"));
        match.addProperty("pitch_name", ClubData.text(pitch, "name"));
        match.addProperty("pitch_address", ClubData.text(pitch, "address"));
        match.addProperty("pitch_city", ClubData.text(pitch, "city"));
        match.addProperty("pitch_map_link", ClubData.text(pitch, "map_url"));
        String meet = call.param("rendezvous_time");
        match.addProperty("rendezvous_date", meet == null ? "" : meet);
        match.addProperty("rendezvous_location", call.param("rendezvous_location") == null ? "" : call.param("rendezvous_location"));
        match.addProperty("drivers", call.param("drivers") == null ? "" : call.param("drivers"));
        JsonObject referee = data.byId("referees", ActivityRoutes.num(call, "referee_id"));
        match.addProperty("referee_id", referee == null ? 0 : referee.get("id").getAsInt());
        match.addProperty("referee", referee != null ? ClubData.name(referee) : call.param("referee") == null ? "" : call.param("referee"));
        match.addProperty("comments_before", call.param("open_comments") == null ? "" : call.param("open_comments"));
        match.addProperty("hidden_comments", call.param("hidden_comments") == null ? "" : call.param("hidden_comments"));
        ActivityRoutes.dates(match);
        ActivityRoutes.keep(data, match);
        periods(match, "score_own_period");
        periods(match, "score_opponent_period");
        JsonObject d = new JsonObject();
        d.add("event_data", ActivityRoutes.eventData(match));
        d.addProperty("title", ClubData.text(match, "own_team") + " - " + ClubData.text(match, "opponent"));
        JsonArray names = new JsonArray();
        names.add(ClubData.text(team, "name"));
        d.add("team_names", names);
        ActivityRoutes.notify(data, "MATCH", id > 0 ? "MATCH_UPDATED" : "MATCH_ADDED", match.get("id").getAsInt(), user,
                ActivityRoutes.invited(data, match), d);
        return ok(match);
    }
}

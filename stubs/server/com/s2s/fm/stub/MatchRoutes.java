// Part of the replacement club server: the routes of the matches, their live register and report.
package com.s2s.fm.stub;

import static com.s2s.fm.stub.ActivityRoutes.id;
import static com.s2s.fm.stub.ClubData.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matches: details, the live register (periods, score, situations, player counters, line-up,
 * substitutions, time played), the online report and summary, adding and editing. A match keeps
 * what the app reads (score_own, situations, stats, positions, score_own_period, summary,
 * match_clock_mode, ...) and the server-side "_report" (period to [{event_type, time, text, img}]),
 * "_period" and "_ended".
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

    /** The match the id names; for a change (coach) only its team's coaches. */
    private JsonObject match(Call call, boolean coach) throws ApiError {
        JsonObject act = coach ? ActivityRoutes.editable(data, call.user(), call.need("id"))
                : ActivityRoutes.activity(data, call.user(), call.need("id"));
        if (!ActivityRoutes.type(act).startsWith("m")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not a match: " + id(act));
        }
        return act;
    }

    private static JsonObject ok(JsonObject match) {
        return ClubServer.baseResponse("Match saved", id(match));
    }

    /** The counters block (situations or stats) with every key present. */
    private static JsonObject counters(JsonObject match, String name, String... keys) {
        JsonObject o = object(match, name);
        for (String key : keys) {
            if (!o.has(key)) {
                o.add(key, name.equals("situations") ? obj("own", 0, "opponent", 0) : new JsonObject());
            }
        }
        return o;
    }

    /** score_own_period / score_opponent_period: one text per period. */
    private static JsonArray periods(JsonObject match, String name) {
        JsonArray scores = match.has(name) ? match.getAsJsonArray(name) : new JsonArray();
        while (scores.size() < Math.max(1, number(match, "periods_no"))) {
            scores.add("");
        }
        match.add(name, scores);
        return scores;
    }

    /** A line of the online report of the period (1 to 4). */
    private static void log(JsonObject match, int period, String time, String type, String text) {
        JsonObject report = object(match, "_report");
        String key = String.valueOf(Math.max(1, Math.min(4, period)));
        if (!report.has(key)) {
            report.add(key, new JsonArray());
        }
        report.getAsJsonArray(key).add(obj("event_type", type, "time", time, "text", text, "img", type + ".png"));
    }

    private String player(String id) {
        return name(data.user(number(obj("id", id), "id")));
    }

    /**
     * The match clock (mm:ss) once the given number of periods is over: the clock screen stops each
     * period at its length and runs on from there, so period 2 of 45 minutes starts at 45:00.
     */
    private static String clock(JsonObject match, int periodsOver) {
        return String.format("%02d:00", periodsOver * number(match, "period_duration"));
    }

    private static String score(JsonObject match) {
        return number(match, "score_own") + " - " + number(match, "score_opponent");
    }

    // ---- details ----

    /** MatchInfoRequestResult: the match with participants, counters, scores, team and referee. */
    private JsonElement info(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = match(call, false);
        JsonObject m = ActivityRoutes.row(data, act, user);
        JsonObject participants = ActivityRoutes.participants(data, act);
        JsonArray own = periods(act, "score_own_period");
        JsonArray opponent = periods(act, "score_opponent_period");
        // A played match answers every period; an unplayed one the periods up to the last scored one
        // (none: the result screens' "not yet scored"). An unscored period among them is 0.
        int scored = own.size();
        while (!ActivityRoutes.played(act) && scored > 0 && own.get(scored - 1).getAsString().isEmpty()
                && opponent.get(scored - 1).getAsString().isEmpty()) {
            scored--;
        }
        JsonArray pairs = new JsonArray();
        for (int i = 0; i < scored; i++) {
            JsonArray pair = new JsonArray();
            for (JsonElement goals : new JsonElement[]{own.get(i), opponent.get(i)}) {
                pair.add(number(obj("n", goals), "n"));
            }
            pairs.add(pair);
        }
        JsonObject team = data.team(number(act, "team_id"));
        JsonObject referee = data.byId("referees", number(act, "referee_id"));
        obj("participants", participants, "situations", counters(act, "situations", SITUATIONS).deepCopy(),
                "stats", counters(act, "stats", STATS).deepCopy(), "positions", object(act, "positions").deepCopy(),
                "score_own_period", own.deepCopy(), "score_opponent_period", opponent.deepCopy(), "score_periods", pairs,
                "score", text(act, "score_own") + " - " + text(act, "score_opponent"),
                "match_clock_mode", text(act, "match_clock_mode"), "match_clock_enabled", text(act, "match_clock_mode").equals("CLOCK") ? 1 : 0,
                "summary", text(act, "summary"), "comments", text(act, "comments_before"), "push_comment_counter", number(m, "counter"),
                "refereed_by", referee == null ? null : ClubServer.pick(referee, "id", "user_id", "first_name", "last_name", "email", "mobile_no"),
                "settings", obj("hide_lineup_for_players", 0),
                "responsible_coach_id_playing_time", number(act, "responsible_coach_id_playing_time"),
                "team", team == null ? null : obj("id", id(team), "parent_team_id", 0, "name", text(team, "name"),
                        "nickname", text(team, "nickname"), "type", text(team, "type"), "picture_filename", text(team, "picture_filename"),
                        "head_coach_id", number(team, "responsible_user_id"), "head_coach_first_name", text(team, "rp_first_name"),
                        "head_coach_last_name", text(team, "rp_last_name"), "rp_first_name", text(team, "rp_first_name"),
                        "rp_last_name", text(team, "rp_last_name"), "rp_role", text(team, "rp_role")))
                .entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
        for (String k : new String[]{"referee", "rendezvous_date", "rendezvous_location", "drivers", "rp_first_name", "rp_last_name", "rp_role"}) {
            m.addProperty(k, text(m, k).isEmpty() ? text(team, k) : text(m, k));
        }
        if (text(m, "rendezvous_date").isEmpty()) { // no meeting time: null, as the edit form reads it
            m.add("rendezvous_date", null);
        }
        ActivityRoutes.turnout(m, act, participants);
        return obj("match", m);
    }

    // ---- live register ----

    /** Match: kick-off of the first period. */
    private JsonElement start(Call call) throws ApiError {
        JsonObject match = match(call, true);
        if (number(match, "_period") == 0) {
            match.addProperty("_period", 1);
            log(match, 1, clock(match, 0), "start", "Period 1 started");
        }
        return ActivityRoutes.row(data, match, call.user());
    }

    /** Starts the period sent, but never past the next one: the clock screen sends the match's period count. */
    private JsonElement startPeriod(Call call) throws ApiError {
        JsonObject match = match(call, true);
        int period = Math.max(1, Math.min(call.needInt("period"), number(match, "_period") + 1));
        if (number(match, "_period") != period) {
            log(match, period, clock(match, period - 1), "start", "Period " + period + " started");
        }
        match.addProperty("_period", period);
        match.addProperty("_ended", 0);
        return ok(match);
    }

    private JsonElement end(Call call) throws ApiError {
        JsonObject match = match(call, true);
        match.addProperty("_ended", 1);
        log(match, number(match, "_period"), clock(match, number(match, "_period")), "end", "Match ended " + score(match));
        return ok(match);
    }

    /** A substitution: in takes the position of out, out goes to the bench (16) or in's old place. */
    private JsonElement playerInOut(Call call) throws ApiError {
        JsonObject match = match(call, true);
        String in = call.need("in");
        String out = call.need("out");
        JsonObject positions = object(match, "positions");
        int bench = positions.has(in) && number(positions, in) >= 16 ? number(positions, in) : 16;
        if (positions.has(out)) {
            positions.add(in, positions.get(out));
        }
        positions.addProperty(out, bench);
        log(match, call.num("period"), call.text("time"), "substitution", "In: " + player(in) + ", out: " + player(out));
        return ok(match);
    }

    /** OnlineReport: the report lines of periods 1 to 4. */
    private JsonElement report(Call call) throws ApiError {
        JsonObject report = object(match(call, false), "_report");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"1", "2", "3", "4"}) {
            out.add(key, report.has(key) ? report.get(key).deepCopy() : new JsonArray());
        }
        return out;
    }

    private JsonElement summary(Call call) throws ApiError {
        JsonObject match = match(call, true);
        match.addProperty("summary", call.text("summary"));
        match.addProperty("comments_after", call.text("summary"));
        return ok(match);
    }

    /** Sets own / opponent (score_own, score_opponent, or a situation's counts) when sent. */
    private static void sides(Call call, JsonObject target, String prefix) {
        for (String side : new String[]{"own", "opponent"}) {
            if (!call.text(side).isEmpty()) {
                target.add(prefix + side, prefix.isEmpty() ? new JsonPrimitive(call.num(side)) : new JsonPrimitive(String.valueOf(call.num(side))));
            }
        }
    }

    /**
     * Player counters of one type (goal, assist, yellow_card, red_card), players[<id>] = count,
     * and own / opponent: the score for goals, the team's count for cards. With period and time (the clock register) the event goes
     * into the report; assists names who assisted the goal.
     */
    private JsonElement playerResults(Call call) throws ApiError {
        JsonObject match = match(call, true);
        String type = call.need("type");
        JsonObject counts = counters(match, "stats", STATS);
        JsonObject of = counters(match, "stats", type).getAsJsonObject(type);
        StringBuilder who = new StringBuilder();
        for (Map.Entry<String, String> e : call.form.withPrefix("players[").entrySet()) {
            String id = e.getKey().replaceAll("\\D", "");
            if (call.num(e.getKey()) != number(of, id)) {
                who.append(who.length() == 0 ? "" : ", ").append(player(id));
            }
            of.addProperty(id, call.num(e.getKey()));
        }
        String assist = call.text("assists");
        if (!assist.isEmpty()) {
            counts.getAsJsonObject("assist").addProperty(assist, number(counts.getAsJsonObject("assist"), assist) + 1);
        }
        if (type.equals("goal")) {
            sides(call, match, "score_");
            for (String side : new String[]{"score_own", "score_opponent"}) {
                if (text(match, side).isEmpty() && !text(match, side.equals("score_own") ? "score_opponent" : "score_own").isEmpty()) {
                    match.addProperty(side, 0); // a registered goal makes the score, the other side's 0
                }
            }
            int period = call.num("period");
            for (String side : new String[]{"own", "opponent"}) {
                JsonArray scores = periods(match, "score_" + side + "_period");
                if (period >= 1 && period <= scores.size() && !text(match, "score_" + side).isEmpty()) {
                    int before = 0; // goals of the other periods; this period has the rest of the score
                    for (int i = 0; i < scores.size(); i++) {
                        before += i == period - 1 ? 0 : number(obj("n", scores.get(i)), "n");
                    }
                    scores.set(period - 1, new JsonPrimitive(String.valueOf(number(match, "score_" + side) - before)));
                }
            }
        } else if (type.endsWith("_card")) {
            sides(call, counters(match, "situations", type + "s").getAsJsonObject(type + "s"), "");
        }
        if (call.param("period") != null) {
            log(match, call.num("period"), call.text("time"), type, type.replace('_', ' ') + (who.length() > 0 ? ": " + who : " (opponent)")
                    + (assist.isEmpty() ? "" : ", assist: " + player(assist)) + (type.equals("goal") ? " " + score(match) : ""));
        }
        return ok(match);
    }

    /** Team situations (corners, free_kicks, penalties, shots_on_goal, cards): own / opponent counts. */
    private JsonElement situations(Call call) throws ApiError {
        JsonObject match = match(call, true);
        String type = call.need("type");
        counters(match, "situations", SITUATIONS);
        JsonObject s = counters(match, "situations", type).getAsJsonObject(type);
        sides(call, s, "");
        if (call.param("period") != null) {
            log(match, call.num("period"), call.text("time"), type, type.replace('_', ' ') + " " + number(s, "own") + " - " + number(s, "opponent"));
        }
        return ok(match);
    }

    private JsonElement halfTimeScore(Call call) throws ApiError {
        JsonObject match = match(call, true);
        periods(match, "score_own_period").set(0, new JsonPrimitive(String.valueOf(call.num("own"))));
        periods(match, "score_opponent_period").set(0, new JsonPrimitive(String.valueOf(call.num("opponent"))));
        return ok(match);
    }

    /** Goals per period, own[i] / opponent[i]; the score is their sum. */
    private JsonElement periodScore(Call call) throws ApiError {
        JsonObject match = match(call, true);
        for (String side : new String[]{"own", "opponent"}) {
            JsonArray scores = new JsonArray();
            int total = 0;
            for (int i = 0; call.param(side + "[" + i + "]") != null; i++) {
                scores.add(String.valueOf(call.num(side + "[" + i + "]")));
                total += call.num(side + "[" + i + "]");
            }
            if (scores.size() > 0) {
                match.add("score_" + side + "_period", scores);
                match.addProperty("score_" + side, String.valueOf(total));
                match.addProperty("periods_no", Math.max(number(match, "periods_no"), scores.size()));
            }
        }
        return ok(match);
    }

    /** UpdateTimePlayedResponse: minutes played, p[<user id>] = minutes. */
    private JsonElement timePlayed(Call call) throws ApiError {
        JsonObject match = match(call, true);
        JsonArray updated = new JsonArray();
        JsonArray notUpdated = new JsonArray();
        Set<Integer> invited = ActivityRoutes.invited(data, match);
        for (String key : call.form.withPrefix("p[").keySet()) {
            String id = key.replaceAll("\\D", "");
            if (!id.isEmpty() && invited.contains(Integer.parseInt(id))) {
                ActivityRoutes.answer(match, Integer.parseInt(id)).addProperty("min_played", call.num(key));
                updated.add(id);
            } else {
                notUpdated.add(id);
            }
        }
        return obj("time_updated_for", updated, "time_not_updated_for", notUpdated);
    }

    /** A player's position in the line-up (0: not in it). */
    private JsonElement position(Call call) throws ApiError {
        JsonObject match = match(call, true);
        if (!ActivityRoutes.invited(data, match).contains(call.needInt("user_id"))) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not in the squad: " + call.param("user_id"));
        }
        object(match, "positions").addProperty(call.param("user_id").trim(), call.num("position_id"));
        return ok(match);
    }

    /** CLOCK (live register with the match clock) or MANUAL. */
    private JsonElement clockMode(Call call) throws ApiError {
        JsonObject match = match(call, true);
        String mode = call.need("mode").toUpperCase();
        if (!mode.equals("CLOCK") && !mode.equals("MANUAL")) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: mode");
        }
        match.addProperty("match_clock_mode", mode);
        return ok(match);
    }

    private JsonElement responsibleCoach(Call call) throws ApiError {
        JsonObject match = match(call, true);
        JsonObject coach = data.user(call.needInt("responsible_user_id"));
        if (coach == null || !coaches(coach, number(match, "team_id"))) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Not a coach of the team: " + call.param("responsible_user_id"));
        }
        match.addProperty("responsible_coach_id_playing_time", id(coach));
        return ok(match);
    }

    // ---- add / edit ----

    /** AddMatchEntity: labels, referees, the home pitches and the period defaults (shorter for age groups). */
    private JsonElement defaults(Call call) throws ApiError {
        call.user();
        JsonObject out = data.root.getAsJsonObject("match_defaults").deepCopy();
        out.add("field_size", data.root.get("field_sizes").deepCopy());
        JsonArray referees = new JsonArray();
        data.list("referees").forEach(e -> referees.add(ClubServer.pick(e.getAsJsonObject(), "id", "first_name", "last_name", "is_external")));
        out.add("referees", referees);
        JsonArray active = new JsonArray();
        JsonArray inactive = new JsonArray();
        data.list("pitches").forEach(e -> {
            if (text(e.getAsJsonObject(), "type").equals("HOME")) {
                (number(e.getAsJsonObject(), "is_active") == 1 ? active : inactive).add(e.deepCopy());
            }
        });
        out.add("fields", obj("home", obj("active", active, "inactive", inactive)));
        if (number(data.team(call.num("team_id")), "is_age_group") == 1) {
            out.getAsJsonObject("periods_default").addProperty("period_duration", 35);
        }
        return out;
    }

    /** A match saved from AddMatch (id 0: new); answers its id. */
    private JsonElement save(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject team = data.team(call.needInt("team_id"));
        if (team == null || !coaches(user, id(team))) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "You do not coach the team " + call.param("team_id"));
        }
        boolean edit = call.num("id") > 0;
        JsonObject match = edit ? match(call, true) : obj("activity_type", "m", "id", data.nextId("activities"), "created_by", id(user),
                "players_can_register", 1, "match_report_enabled", 1, "score_own", "", "score_opponent", "", "match_clock_mode", "",
                "comments_after", "");
        match.addProperty("opponent", call.need("opponent"));
        ActivityRoutes.when(call, match, "when_", "time");
        int periods = Math.max(1, call.num("periods_no"));
        String ground = call.text("ground").toUpperCase();
        String type = call.text("match_type").toUpperCase();
        JsonObject pitch = data.byId("pitches", call.num("pitch_id"));
        JsonObject referee = data.byId("referees", call.num("referee_id"));
        obj("team_id", id(team), "own_team", text(data.club(), "name") + " " + text(team, "nickname"),
                "field_size", call.text("field_size").toLowerCase().startsWith("p") ? "part" : "full", "periods_no", periods,
                "period_duration", call.num("period_duration"), "brake_duration", call.num("brake_duration"),
                "duration", periods * call.num("period_duration"),
                "responsible_coach_id", call.num("responsible_coach_id"),
                "ground", ground.equals("AWAY") || ground.equals("NEUTRAL") ? ground : "HOME",
                "type", data.root.getAsJsonObject("match_defaults").getAsJsonObject("match_type").has(type) ? type : "FRIENDLY",
                "pitch_id", pitch == null ? 0 : id(pitch), "location", pitch == null ? text(match, "location") : text(pitch, "name"),
                "pitch_name", text(pitch, "name"), "pitch_address", text(pitch, "address"), "pitch_city", text(pitch, "city"),
                "pitch_map_link", text(pitch, "map_url"), "rendezvous_date", call.text("rendezvous_time"),
                "rendezvous_location", call.text("rendezvous_location"), "drivers", call.text("drivers"),
                "referee_id", referee == null ? 0 : id(referee), "referee", referee != null ? name(referee) : call.text("referee"),
                "comments_before", call.text("open_comments"), "hidden_comments", call.text("hidden_comments"))
                .entrySet().forEach(e -> match.add(e.getKey(), e.getValue()));
        ActivityRoutes.dates(match);
        periods(match, "score_own_period");
        periods(match, "score_opponent_period");
        ActivityRoutes.keep(data, match);
        ActivityRoutes.announce(data, user, match, edit ? "MATCH_UPDATED" : "MATCH_ADDED");
        return ok(match);
    }
}

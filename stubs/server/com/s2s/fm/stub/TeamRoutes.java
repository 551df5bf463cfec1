package com.s2s.fm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user and the teams: the user's teams, profiles (read, edit, picture, password, sorting),
 * team members and coaches, team pictures, birthdays, pitches and the app's usage log.
 */
final class TeamRoutes {

    /** Profile fields a member may change with update_profile. */
    private static final Set<String> PROFILE = Set.of("username", "first_name", "last_name", "birthday", "email", "email2",
            "mobile_no", "work_no", "home_no", "address1", "address2", "zipcode", "city", "state", "county", "school", "club",
            "skype_name", "name_parent_1", "email_parent_1", "mobile_parent_1", "name_parent_2", "email_parent_2",
            "mobile_parent_2", "preferred_foot", "other_information", "gender");

    private final ClubData data;

    private TeamRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        TeamRoutes r = new TeamRoutes(server.data);
        server.route("ws/user/teams", r::teams);
        server.route("ws/user/get-teams-for-coach", r::coachTeams);
        server.route("ws/user/info", r::info);
        server.route("ws/user/update_profile", r::updateProfile);
        server.route("ws/user/update_image", r::userImage);
        server.route("ws/team/update_image", r::teamImage);
        server.route("ws/user/update_password", r::password);
        server.route("ws/user/update_sorting", r::sorting);
        server.route("ws/team/members", r::members);
        server.route("ws/team/coaches", r::coaches);
        server.route("ws/members/happy_bday", r::birthdays);
        server.route("ws/pitches/home", c -> r.pitches(c, "HOME"));
        server.route("ws/pitches/away", c -> r.pitches(c, "AWAY"));
        server.route("ws/pitches/add", r::addPitch);
        server.route("ws/log/register", r::log);
    }

    /** UserTeam with its member counts. */
    private JsonObject userTeam(JsonObject team) {
        JsonObject t = ClubData.strip(team);
        int id = team.get("id").getAsInt();
        t.addProperty("player_users_count", data.members(id, false).size());
        t.addProperty("coach_users_count", data.members(id, true).size());
        t.addProperty("is_deleted", "0");
        t.addProperty("s2s_name", ClubData.text(team, "name"));
        if (!t.has("subteams")) {
            t.add("subteams", new JsonArray());
        }
        return t;
    }

    private JsonElement teams(Call call) throws ApiError {
        JsonArray out = new JsonArray();
        for (int id : ClubData.allTeams(call.user())) {
            if (data.team(id) != null) {
                out.add(userTeam(data.team(id)));
            }
        }
        return out;
    }

    /** The teams the user coaches; can_play_matches=1 keeps those that play matches. */
    private JsonElement coachTeams(Call call) throws ApiError {
        boolean matchesOnly = "1".equals(call.param("can_play_matches"));
        JsonArray out = new JsonArray();
        for (JsonElement e : ClubData.teams(call.user(), true)) {
            JsonObject team = data.team(e.getAsInt());
            if (team != null && (!matchesOnly || ClubData.number(team, "can_play_matches") == 1)) {
                out.add(userTeam(team));
            }
        }
        return out;
    }

    /** The member the id names (0 or missing: the caller). */
    private JsonObject member(Call call) throws ApiError {
        JsonObject me = call.user();
        int id = ActivityRoutes.num(call, "id");
        JsonObject user = id == 0 ? me : data.user(id);
        if (user == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "No such member: " + id);
        }
        return user;
    }

    private JsonElement info(Call call) throws ApiError {
        return data.publicUser(member(call));
    }

    /** Whether the caller may change the member: themself, or a coach of one of the member's teams. */
    private static boolean mayChange(JsonObject me, JsonObject user) {
        return me == user || ClubData.allTeams(user).stream().anyMatch(t -> ClubData.coaches(me, t));
    }

    /** Stores the profile fields sent, a password change and the shirt numbers ("team-number"). */
    private JsonElement updateProfile(Call call) throws ApiError {
        JsonObject user = call.user();
        String username = call.param("username");
        if (username != null && !username.isEmpty()) {
            JsonObject other = data.find("users", "username", username);
            if (other != null && other != user) {
                throw new ApiError(ClubServer.PARAMETER_INVALID, "The username is taken: " + username);
            }
        }
        String password = call.param("password");
        if (password != null && !password.isEmpty()) {
            changePassword(user, call.param("password_old"), password, call.param("password_check"));
        }
        for (String key : PROFILE) {
            String value = call.param(key);
            if (value == null || value.equals("null") || key.equals("username") && value.isEmpty()) {
                continue;
            }
            if (key.equals("gender") && !value.equals("M") && !value.equals("F")) {
                continue;
            }
            if (key.equals("birthday") && !value.isEmpty() && ClubData.parse(value) == null) {
                throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: birthday");
            }
            user.addProperty(key, value);
        }
        Map<String, String> numbers = call.form.withPrefix("uniform_numbers[");
        if (!numbers.isEmpty()) {
            JsonArray list = new JsonArray();
            for (String v : numbers.values()) {
                String[] parts = v.split("-", 2);
                JsonObject team = data.team(Integer.parseInt(parts[0].trim()));
                if (team != null && parts.length == 2) {
                    JsonObject n = new JsonObject();
                    n.add("team_id", team.get("id"));
                    n.add("name", team.get("name"));
                    n.addProperty("uniform_no", parts[1].trim());
                    list.add(n);
                }
            }
            user.add("uniform_numbers", list);
            if (list.size() > 0) {
                user.add("uniform_no", list.get(0).getAsJsonObject().get("uniform_no"));
            }
        }
        return ClubServer.baseResponse("Profile saved", user.get("id").getAsInt());
    }

    private static void changePassword(JsonObject user, String old, String password, String repeat) throws ApiError {
        if (old == null || !old.equals(ClubData.text(user, "password"))) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "The old password is wrong");
        }
        if (password == null || password.length() < 4 || !password.equals(repeat)) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "The new passwords differ or are too short");
        }
        user.addProperty("password", password);
    }

    /** ChangePasswordActivity: old, new, new_repeat. */
    private JsonElement password(Call call) throws ApiError {
        JsonObject user = call.user();
        changePassword(user, call.param("old"), call.param("new"), call.param("new_repeat"));
        return ClubServer.baseResponse("Password changed", user.get("id").getAsInt());
    }

    private JsonElement sorting(Call call) throws ApiError {
        JsonObject user = call.user();
        user.addProperty("sort_by_first_name", ActivityRoutes.num(call, "sort_by_first_name") == 1 ? 1 : 0);
        return ClubServer.baseResponse("Sorting saved", user.get("id").getAsInt());
    }

    /** A new picture of a member (id), from the file part image. */
    private JsonElement userImage(Call call) throws ApiError {
        JsonObject user = member(call);
        if (!mayChange(call.user(), user)) {
            throw new ApiError(8, "You may not change this member's picture");
        }
        String name = data.keepFile(call.form.file("image"), "user_" + user.get("id").getAsInt());
        if (name == null) {
            throw new ApiError(11, "Invalid image format");
        }
        user.addProperty("picture_filename", name);
        return ClubServer.baseResponse("Picture saved", user.get("id").getAsInt());
    }

    /** A new team picture (id), from the file part image; answers the new file name. */
    private JsonElement teamImage(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonObject team = data.team(ActivityRoutes.num(call, "id"));
        if (team == null || !ClubData.coaches(me, team.get("id").getAsInt())) {
            throw new ApiError(8, "Only the team's coaches may change its picture");
        }
        String name = data.keepFile(call.form.file("image"), "team_" + team.get("id").getAsInt());
        if (name == null) {
            throw new ApiError(11, "Invalid image format");
        }
        team.addProperty("picture_filename", name);
        return new JsonPrimitive(name);
    }

    /** MembersRequestResult: the team's players and coaches, picture and photo counts. */
    private JsonElement members(Call call) throws ApiError {
        call.user();
        JsonObject team = data.team(ActivityRoutes.num(call, "id"));
        if (team == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "No such team: " + call.param("id"));
        }
        int id = team.get("id").getAsInt();
        JsonObject out = new JsonObject();
        out.add("name", team.get("name"));
        out.add("image_filename", team.get("picture_filename"));
        for (boolean coach : new boolean[]{false, true}) {
            JsonArray users = new JsonArray();
            for (JsonObject u : data.members(id, coach)) {
                users.add(data.member(u, id));
            }
            out.add(coach ? "coach_users" : "player_users", users);
        }
        JsonObject photos = new JsonObject();
        int general = 0;
        int matches = 0;
        int sessions = 0;
        for (JsonObject p : SocialRoutes.teamPhotos(data, id)) {
            String type = ClubData.text(p, "event_type");
            if (type.startsWith("m")) {
                matches++;
            } else if (type.equals("t")) {
                sessions++;
            } else {
                general++;
            }
        }
        photos.addProperty("general", general);
        photos.addProperty("matches", matches);
        photos.addProperty("sessions", sessions);
        photos.addProperty("total", general + matches + sessions);
        out.add("photos", photos);
        return out;
    }

    private JsonElement coaches(Call call) throws ApiError {
        call.user();
        int id = ActivityRoutes.num(call, "id");
        JsonArray out = new JsonArray();
        data.members(id, true).forEach(u -> out.add(data.member(u, id)));
        return out;
    }

    /** BirthdayUser[]: members of the caller's teams with a birthday in the coming week. */
    private JsonElement birthdays(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonArray out = new JsonArray();
        Set<Integer> seen = new java.util.HashSet<>();
        String today = ClubData.day(new Date());
        for (int team : ClubData.allTeams(me)) {
            List<JsonObject> members = data.members(team, false);
            members.addAll(data.members(team, true));
            for (JsonObject u : members) {
                String birthday = ClubData.text(u, "birthday");
                if (birthday.length() < 10 || !seen.add(u.get("id").getAsInt())) {
                    continue;
                }
                for (int d = 0; d < 7; d++) {
                    if (ClubData.addDays(today, d).substring(5).equals(birthday.substring(5, 10))) {
                        out.add(ClubServer.pick(u, "id", "first_name", "last_name", "picture_filename", "birthday"));
                    }
                }
            }
        }
        return out;
    }

    /** PitchEntity[] of the type (HOME: the club's own, AWAY: others'). */
    private JsonElement pitches(Call call, String type) throws ApiError {
        call.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("pitches")) {
            if (ClubData.text(e.getAsJsonObject(), "type").equals(type)) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private JsonElement addPitch(Call call) throws ApiError {
        JsonObject user = call.user();
        if (ClubData.teams(user, true).size() == 0) {
            throw new ApiError(8, "Only coaches may add pitches");
        }
        String type = call.param("type") == null ? "AWAY" : call.param("type").toUpperCase();
        JsonObject p = new JsonObject();
        p.addProperty("id", data.nextId("pitches"));
        p.add("club_id", data.club().get("id"));
        p.addProperty("type", type.equals("HOME") ? "HOME" : "AWAY");
        p.addProperty("facility", call.param("facility") == null ? "OUTDOOR" : call.param("facility").toUpperCase());
        p.addProperty("name", call.need("name"));
        for (String k : new String[]{"address", "city", "zipcode"}) {
            p.addProperty(k, call.param(k) == null ? "" : call.param(k));
        }
        p.addProperty("map_url", "");
        p.addProperty("contact_person", "");
        p.addProperty("contact_phone", "");
        p.addProperty("is_active", 1);
        p.addProperty("order_no", "0");
        data.list("pitches").add(p);
        return ClubServer.baseResponse("Pitch saved", p.get("id").getAsInt());
    }

    /** Usage log of the app (user_id, event). */
    private JsonElement log(Call call) throws ApiError {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", data.nextId("log"));
        entry.addProperty("user_id", call.need("user_id"));
        entry.addProperty("event", call.param("event"));
        entry.addProperty("time", ClubData.stamp(new Date()));
        data.list("log").add(entry);
        return ClubServer.baseResponse("Logged", entry.get("id").getAsInt());
    }
}

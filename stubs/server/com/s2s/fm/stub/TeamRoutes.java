// Part of the replacement club server: the routes of the user, the teams and their members.
package com.s2s.fm.stub;

import static com.s2s.fm.stub.ActivityRoutes.id;
import static com.s2s.fm.stub.ClubData.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user and the teams: the user's teams, profiles (read, edit, picture, password, sorting),
 * team members and coaches, team pictures, birthdays, pitches and the app's usage log.
 */
final class TeamRoutes {

    /** Profile fields a member may change with update_profile. */
    private static final List<String> PROFILE = List.of("username", "first_name", "last_name", "birthday", "email", "mobile_no",
            "work_no", "home_no", "address1", "address2", "zipcode", "city", "school", "club", "name_parent_1", "email_parent_1",
            "mobile_parent_1", "name_parent_2", "email_parent_2", "mobile_parent_2", "preferred_foot", "other_information", "gender");

    private final ClubData data;

    private TeamRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        TeamRoutes r = new TeamRoutes(server.data);
        server.route("ws/user/teams", r::userTeams);
        server.route("ws/user/get-teams-for-coach", r::coachTeams);
        server.route("ws/user/info", r::info);
        server.route("ws/user/update_profile", r::updateProfile);
        server.route("ws/user/update_image", r::userImage);
        server.route("ws/team/update_image", r::teamImage);
        server.route("ws/user/update_password", r::password);
        server.route("ws/user/update_sorting", r::sorting);
        server.route("ws/team/members", r::members);
        server.route("ws/team/coaches", r::teamCoaches);
        server.route("ws/members/happy_bday", r::birthdays);
        server.route("ws/pitches/home", c -> r.pitches(c, "HOME"));
        server.route("ws/pitches/away", c -> r.pitches(c, "AWAY"));
        server.route("ws/pitches/add", r::addPitch);
        server.route("ws/log/register", r::log);
    }

    /** UserTeam with its member counts. */
    private JsonObject userTeam(JsonObject team) {
        JsonObject t = strip(team);
        obj("player_users_count", data.members(id(team), false).size(), "coach_users_count", data.members(id(team), true).size(),
                "is_deleted", "0", "s2s_name", text(team, "name")).entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
        return t;
    }

    private JsonElement userTeams(Call call) throws ApiError {
        JsonArray out = new JsonArray();
        allTeams(call.user()).forEach(t -> out.add(userTeam(data.team(t))));
        return out;
    }

    /** The teams the user coaches; can_play_matches=1 keeps those that play matches. */
    private JsonElement coachTeams(Call call) throws ApiError {
        JsonArray out = new JsonArray();
        for (JsonElement t : teams(call.user(), true)) {
            if (call.num("can_play_matches") == 0 || number(data.team(t.getAsInt()), "can_play_matches") == 1) {
                out.add(userTeam(data.team(t.getAsInt())));
            }
        }
        return out;
    }

    /** The member the id names (0 or none: the caller). */
    private JsonObject member(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonObject user = call.num("id") == 0 ? me : data.user(call.num("id"));
        if (user == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "No such member: " + call.param("id"));
        }
        return user;
    }

    /**
     * User: the member's profile, with a map link for the address when one is known. The address
     * and the preferred foot, which the profile screen reads as text, are "" when not given.
     */
    private JsonElement info(Call call) throws ApiError {
        JsonObject user = data.publicUser(member(call));
        for (String key : List.of("address1", "address2", "zipcode", "city", "preferred_foot")) {
            if (!user.has(key)) {
                user.addProperty(key, "");
            }
        }
        String address = (text(user, "address1") + " " + text(user, "zipcode") + " " + text(user, "city")).trim();
        if (!text(user, "address1").isEmpty()) {
            user.addProperty("address_map_link", "http://maps.example/?q=" + address.replaceAll("\\s+", "+"));
        }
        return user;
    }

    /** The profile fields sent, a password change and the shirt numbers ("team-number"). */
    private JsonElement updateProfile(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject other = data.find("users", "username", call.text("username"));
        if (other != null && other != user) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "The username is taken: " + call.text("username"));
        }
        if (!call.text("password").isEmpty()) {
            password(user, call.param("password_old"), call.param("password"), call.param("password_check"));
        }
        if (!call.text("birthday").isEmpty() && parse(call.text("birthday")) == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: birthday");
        }
        for (String key : PROFILE) {
            String value = call.param(key);
            if (value != null && !value.equals("null") && !(key.equals("username") && value.isEmpty())
                    && !(key.equals("gender") && !value.equals("M") && !value.equals("F"))) {
                user.addProperty(key, value);
            }
        }
        JsonArray numbers = new JsonArray();
        for (String v : call.form.withPrefix("uniform_numbers[").values()) {
            String[] parts = v.split("-", 2);
            JsonObject team = data.team(number(obj("v", parts[0]), "v"));
            if (team != null && parts.length == 2) {
                numbers.add(obj("team_id", id(team), "name", text(team, "name"), "uniform_no", parts[1].trim()));
            }
        }
        if (numbers.size() > 0) {
            user.add("uniform_numbers", numbers);
            user.add("uniform_no", numbers.get(0).getAsJsonObject().get("uniform_no"));
        }
        return ClubServer.baseResponse("Profile saved", id(user));
    }

    private static void password(JsonObject user, String old, String password, String repeat) throws ApiError {
        if (old == null || !old.equals(text(user, "password"))) {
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
        password(user, call.param("old"), call.param("new"), call.param("new_repeat"));
        return ClubServer.baseResponse("Password changed", id(user));
    }

    /**
     * The players' sort order the settings send in sort_by_first_name (0 last name, 1 first name,
     * 2 position, 3 shirt number), kept as sent: the next login answers it in its settings.
     */
    private JsonElement sorting(Call call) throws ApiError {
        JsonObject user = call.user();
        user.addProperty("sort_by_first_name", call.needInt("sort_by_first_name"));
        return ClubServer.baseResponse("Sorting saved", id(user));
    }

    /** The image file part kept under a new name; error 11 when none came. */
    private String image(Call call, String prefix) throws ApiError {
        String name = data.keepFile(call.form.file("image"), prefix);
        if (name == null) {
            throw new ApiError(11, "Invalid image format");
        }
        return name;
    }

    /** A new picture of a member (id): themself, or a coach of one of the member's teams. */
    private JsonElement userImage(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonObject user = member(call);
        if (me != user && allTeams(user).stream().noneMatch(t -> coaches(me, t))) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "You may not change this member's picture");
        }
        user.addProperty("picture_filename", image(call, "user_" + id(user)));
        return ClubServer.baseResponse("Picture saved", id(user));
    }

    /** A new team picture (id) by a coach of the team; answers the new file name. */
    private JsonElement teamImage(Call call) throws ApiError {
        JsonObject team = data.team(call.num("id"));
        if (team == null || !coaches(call.user(), id(team))) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "Only the team's coaches may change its picture");
        }
        team.addProperty("picture_filename", image(call, "team_" + id(team)));
        return new JsonPrimitive(text(team, "picture_filename"));
    }

    /** MembersRequestResult: the team's players and coaches, picture and photo counts. */
    private JsonElement members(Call call) throws ApiError {
        call.user();
        JsonObject team = data.team(call.num("id"));
        if (team == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "No such team: " + call.param("id"));
        }
        JsonArray players = new JsonArray();
        JsonArray coaches = new JsonArray();
        data.members(id(team), false).forEach(u -> players.add(data.member(u, id(team))));
        data.members(id(team), true).forEach(u -> coaches.add(data.member(u, id(team))));
        int[] counts = new int[3];
        SocialRoutes.teamPhotos(data, id(team)).forEach(p -> counts[List.of("general", "matches", "sessions").indexOf(SocialRoutes.kind(p))]++);
        return obj("name", text(team, "name"), "image_filename", text(team, "picture_filename"), "player_users", players, "coach_users", coaches,
                "photos", obj("general", counts[0], "matches", counts[1], "sessions", counts[2], "total", counts[0] + counts[1] + counts[2]));
    }

    private JsonElement teamCoaches(Call call) throws ApiError {
        call.user();
        JsonArray out = new JsonArray();
        data.members(call.num("id"), true).forEach(u -> out.add(data.member(u, call.num("id"))));
        return out;
    }

    /** BirthdayUser[]: members of the caller's teams with a birthday in the coming week. */
    private JsonElement birthdays(Call call) throws ApiError {
        Set<JsonObject> out = new LinkedHashSet<>();
        String today = day(new Date());
        for (int team : allTeams(call.user())) {
            for (boolean coach : new boolean[]{false, true}) {
                for (JsonObject u : data.members(team, coach)) {
                    for (int d = 0; d < 7 && text(u, "birthday").length() >= 10; d++) {
                        if (addDays(today, d).substring(5).equals(text(u, "birthday").substring(5, 10))) {
                            out.add(u);
                        }
                    }
                }
            }
        }
        JsonArray users = new JsonArray();
        out.forEach(u -> users.add(ClubServer.pick(u, "id", "first_name", "last_name", "picture_filename", "birthday")));
        return users;
    }

    /** PitchEntity[] of the type (HOME: the club's own, AWAY: others') still in use (is_active). */
    private JsonElement pitches(Call call, String type) throws ApiError {
        call.user();
        JsonArray out = new JsonArray();
        data.list("pitches").forEach(e -> {
            if (text(e.getAsJsonObject(), "type").equals(type) && number(e.getAsJsonObject(), "is_active") == 1) {
                out.add(e.deepCopy());
            }
        });
        return out;
    }

    private JsonElement addPitch(Call call) throws ApiError {
        if (teams(call.user(), true).size() == 0) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "Only coaches may add pitches");
        }
        JsonObject p = obj("id", data.nextId("pitches"), "club_id", data.club().get("id"),
                "type", call.text("type").equalsIgnoreCase("HOME") ? "HOME" : "AWAY",
                "facility", call.text("facility").equalsIgnoreCase("INDOOR") ? "INDOOR" : "OUTDOOR", "name", call.need("name"),
                "address", call.text("address"), "city", call.text("city"), "zipcode", call.text("zipcode"), "map_url", "",
                "contact_person", "", "contact_phone", "", "is_active", 1, "order_no", "0");
        data.list("pitches").add(p);
        return ClubServer.baseResponse("Pitch saved", id(p));
    }

    /** The app's usage log (user_id, event). */
    private JsonElement log(Call call) throws ApiError {
        JsonObject entry = obj("id", data.nextId("log"), "user_id", call.need("user_id"), "event", call.text("event"), "time", stamp(new Date()));
        data.list("log").add(entry);
        return ClubServer.baseResponse("Logged", id(entry));
    }
}

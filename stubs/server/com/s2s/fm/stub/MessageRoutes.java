// Part of the replacement club server: the routes of the messages, e-mail and SMS.
package com.s2s.fm.stub;

import static com.s2s.fm.stub.ActivityRoutes.id;
import static com.s2s.fm.stub.ClubData.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Instant messages (conversations, history, text and files, group messages) and the composer for
 * e-mail, SMS and messages to many: recipient groups, members of a group, phone numbers, the SMS
 * quota. Data: "messages" ({id, from, to, content, entry_date, read, file, original_filename,
 * event_type, data}), "outbox" (e-mails and SMS sent), "recipient_groups" (own groups),
 * "departments" (sections of the club), "message_groups" and "sms_quota".
 */
final class MessageRoutes {

    /** The member groups' ids (1-5, see MessageComposeActivity.getAPIPath) and what they hold. */
    private static final List<String> MEMBER_GROUPS = List.of("members", "coaches", "team-responsibles", "players", "supervisors");

    private final ClubData data;

    private MessageRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        MessageRoutes r = new MessageRoutes(server.data);
        server.route("ws/messages/users", r::conversations);
        server.route("ws/messages/list", r::history);
        server.route("ws/messages/save", r::save);
        server.route("ws/messages/send_group_message", r::groupMessage);
        server.route("ws/messages/send-message", r::sendMessage);
        server.route("ws/messages/send", r::oldSend);
        server.route("ws/messages/get-phone-numbers", c -> arr(r.contacts(c, r.recipients(c), "mobile_no")));
        server.route("ws/messages/groups_list", c -> r.groups(c, "kinds"));
        server.route("ws/messages/group_factory", r::groupFactory);
        server.route("ws/messages/team_member_type_selection", r::teamMemberTypes);
        server.route("ws/messages/own_teams", c -> r.ownTeams(c.user()));
        server.route("ws/messages/club_departments", r::departments);
        server.route("ws/messages/own_recipient_groups", r::ownGroups);
        server.route("ws/messages/list_group_members", c -> r.individuals(r.members(c.user(), c.need("group"), c.text("id"),
                c.text("subgroup"), c.text("presence"))));
        server.route("ws/user/sms_quota", r::smsQuota);
    }

    // ---- instant messages ----

    /** MessageEntity of a stored message. */
    private JsonObject message(JsonObject m) {
        JsonObject from = data.user(number(m, "from"));
        return obj("message_id", text(m, "id"), "message_guid", SocialRoutes.md5("message" + text(m, "id")), "user_id", number(m, "from"),
                "from_user_id", text(m, "from"), "to_user_id", number(m, "to"), "user_name", name(from),
                "to_user_name", name(data.user(number(m, "to"))), "first_name", text(from, "first_name"), "last_name", text(from, "last_name"),
                "picture_filename", text(from, "picture_filename"), "content", text(m, "content"), "entry_date", text(m, "entry_date"),
                "js_entry_date", text(m, "entry_date"), "status", number(m, "read"), "msg_count", 0, "device_type", "3",
                "imessage_file_id", text(m, "file"), "file_path", text(m, "file"), "original_filename", text(m, "original_filename"),
                "event_type", text(m, "event_type"), "data", m.get("data"));
    }

    private static boolean between(JsonObject m, int a, int b) {
        return number(m, "from") == a && number(m, "to") == b || number(m, "from") == b && number(m, "to") == a;
    }

    /** MessageEntity[]: a row per member of the team (team_ids[], 0: all the caller's) and per partner of a conversation, with the last message and unread count. */
    private JsonElement conversations(Call call) throws ApiError {
        JsonObject me = call.user();
        int team = call.num("team_ids[]");
        Set<Integer> people = new LinkedHashSet<>();
        for (int t : allTeams(me)) {
            if (team == 0 || t == team) {
                data.members(t, true).forEach(u -> people.add(id(u)));
                data.members(t, false).forEach(u -> people.add(id(u)));
            }
        }
        data.list("messages").forEach(e -> {
            JsonObject m = e.getAsJsonObject();
            if (number(m, "from") == id(me) || number(m, "to") == id(me)) { // and whoever the caller talks with
                people.add(number(m, number(m, "from") == id(me) ? "to" : "from"));
            }
        });
        people.remove(id(me));
        List<JsonObject> rows = new ArrayList<>();
        for (int id : people) {
            JsonObject other = data.user(id);
            JsonObject last = new JsonObject();
            int unread = 0;
            for (JsonElement e : data.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (between(m, id(me), id)) {
                    last = m;
                    unread += number(m, "to") == id(me) && number(m, "read") == 0 ? 1 : 0;
                }
            }
            rows.add(obj("user_id", id, "from_user_id", String.valueOf(id), "to_user_id", id(me), "first_name", text(other, "first_name"),
                    "last_name", text(other, "last_name"), "user_name", name(other), "picture_filename", text(other, "picture_filename"),
                    "content", text(last, "content"), "entry_date", text(last, "entry_date"), "js_entry_date", text(last, "entry_date"),
                    "msg_count", unread, "status", unread > 0 ? 0 : 1));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> text(o, "entry_date")).reversed().thenComparing(o -> text(o, "user_name")));
        return arr(rows);
    }

    /** The member's roles in the club's teams (CoachRoles / PlayerRoles). */
    private JsonArray roles(JsonObject user, boolean coach) {
        JsonArray out = new JsonArray();
        teams(user, coach).forEach(t -> out.add(obj("team_name", text(data.team(t.getAsInt()), "name"), "role", coach ? "Coach" : "Player")));
        return out;
    }

    private static JsonObject list(JsonArray messages, int total, int offset, JsonArray coach, JsonArray player) {
        return obj("total_rows", total, "offset", offset, "has_more_items", offset < total ? 1 : 0, "messages", messages,
                "coach_teams", coach, "player_teams", player);
    }

    /** MessageList: the conversation with to_user_id, newest first from offset page_no; marks it read. */
    private JsonElement history(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonObject other = data.user(call.needInt("to_user_id"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (other != null && between(m, id(me), id(other))) {
                all.add(0, m);
                m.addProperty("read", number(m, "to") == id(me) ? 1 : number(m, "read"));
            }
        }
        int offset = Math.max(0, call.num("page_no"));
        int end = Math.min(all.size(), offset + (call.num("page_size") <= 0 ? 10 : call.num("page_size")));
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) {
            page.add(message(all.get(i)));
        }
        return list(page, all.size(), Math.max(offset, end), other == null ? new JsonArray() : roles(other, true),
                other == null ? new JsonArray() : roles(other, false));
    }

    /** Stores one message from the caller, with the attachment and the activity (event_type, event_id) it is about. */
    private JsonObject store(JsonObject from, int to, String content, Form.FilePart file, Call call) {
        JsonObject m = obj("id", data.nextId("messages"), "from", id(from), "to", to, "content", content, "entry_date", stamp(new Date()), "read", 0);
        String name = data.keepFile(file, "imessage");
        if (name != null) {
            m.addProperty("file", name);
            m.addProperty("original_filename", file.filename);
        }
        JsonObject act = data.activity(call.num("event_id"));
        if (act != null && !call.text("event_type").isEmpty() && !call.text("event_type").equals("DEFAULT")) {
            JsonObject d = ActivityRoutes.eventData(act);
            d.addProperty("id", id(act));
            d.addProperty("title", text(act, "title") + text(act, "name") + (text(act, "opponent").isEmpty() ? "" : text(act, "own_team") + " - " + text(act, "opponent")));
            d.addProperty("location", text(act, "location"));
            m.addProperty("event_type", call.text("event_type"));
            m.addProperty("data", d.toString());
        }
        data.list("messages").add(m);
        ActivityRoutes.notify(data, "I_MESSAGE", "I_MESSAGE", id(m), from, List.of(to),
                obj("message", content.isEmpty() ? text(m, "original_filename") : content, "from_user_id", String.valueOf(id(from))));
        return m;
    }

    /** MessageList with the message sent to to_user_id (an id, or a JSON array of {"user_id"}): content and/or imessage_file. */
    private JsonElement save(Call call) throws ApiError {
        JsonObject me = call.user();
        String to = call.need("to_user_id").trim();
        List<JsonObject> users = new ArrayList<>();
        try {
            JsonParser.parseString(to.startsWith("[") ? to : "[{\"user_id\":" + to + "}]").getAsJsonArray()
                    .forEach(e -> users.add(data.user(number(e.getAsJsonObject(), "user_id"))));
        } catch (RuntimeException e) {
            users.add(null);
        }
        if (users.contains(null)) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: to_user_id");
        }
        if (call.text("content").isEmpty() && call.form.file("imessage_file") == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: content");
        }
        JsonArray sent = new JsonArray();
        users.forEach(u -> sent.add(message(store(me, id(u), call.text("content"), call.form.file("imessage_file"), call))));
        return list(sent, sent.size(), sent.size(), new JsonArray(), new JsonArray());
    }

    /**
     * A message to every member of to_groups, a JSON array of {group_type, id, subgroup} (with
     * event_type, event_id and user_answer_type: those of an activity who answered so).
     */
    private JsonElement groupMessage(Call call) throws ApiError {
        JsonObject me = call.user();
        Set<Integer> to = new LinkedHashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(call.need("to_groups")).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                String event = text(g, "event_type").toLowerCase();
                to.addAll(event.isEmpty() ? members(me, text(g, "group_type"), text(g, "id"), text(g, "subgroup"), "")
                        : members(me, event.startsWith("match") ? "match" : event.startsWith("train") ? "training" : "other_activity",
                        text(g, "event_id"), text(g, "subgroup"), text(g, "user_answer_type")));
            }
        } catch (RuntimeException e) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: to_groups");
        }
        to.remove(id(me));
        int last = 0;
        for (int id : to) {
            last = id(store(me, id, call.text("content"), call.form.file("imessage_file"), call));
        }
        return ClubServer.baseResponse("Message sent to " + to.size() + " members", last);
    }

    // ---- e-mail, SMS and messages to many ----

    /** The members recipients[] names. */
    private List<JsonObject> recipients(Call call) throws ApiError {
        call.user();
        List<JsonObject> out = new ArrayList<>();
        new LinkedHashSet<>(call.form.all("recipients[]")).forEach(id -> {
            JsonObject u = data.user(number(obj("v", id), "v"));
            if (u != null) {
                out.add(u);
            }
        });
        return out;
    }

    /** The members' addresses or numbers (to_members, default 1) and their parents' (to_parents=1). */
    private List<String> contacts(Call call, List<JsonObject> users, String field) {
        List<String> out = new ArrayList<>();
        for (JsonObject u : users) {
            if (!"0".equals(call.param("to_members")) && !text(u, field).isEmpty()) {
                out.add(text(u, field));
            }
            for (int i = 1; call.num("to_parents") == 1 && i <= 2; i++) {
                String parent = text(u, (field.equals("email") ? "email_parent_" : "mobile_parent_") + i);
                if (!parent.isEmpty()) {
                    out.add(parent);
                }
            }
        }
        return out;
    }

    /**
     * The composer's send, read as a flat MessageList: type imessage stores a message to each of
     * recipients[]; email and sms go to the outbox with the addresses, an SMS using the quota of
     * source (a team id) or of the caller.
     */
    private JsonElement sendMessage(Call call) throws ApiError {
        JsonObject me = call.user();
        String type = call.text("type").isEmpty() ? "imessage" : call.text("type");
        List<JsonObject> users = recipients(call);
        if (users.isEmpty()) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "No recipients");
        }
        JsonArray sent = new JsonArray();
        if (type.equals("imessage")) {
            users.stream().filter(u -> u != me).forEach(u -> sent.add(message(store(me, id(u), call.text("text"), call.form.file("file"), call))));
        } else {
            List<String> to = contacts(call, users, type.equals("sms") ? "mobile_no" : "email");
            if (type.equals("sms")) {
                JsonObject quota = quota(me, call.text("source"));
                String key = quota.has(call.text("source").trim()) ? call.text("source").trim() : String.valueOf(id(me));
                if (number(quota, key) < to.size()) {
                    throw new ApiError(ClubServer.PARAMETER_INVALID, "Not enough SMS quota left");
                }
                quota.addProperty(key, number(quota, key) - to.size());
            }
            data.list("outbox").add(obj("id", data.nextId("outbox"), "from", id(me), "type", type, "subject", call.text("subject"),
                    "text", call.text("text"), "link_url", call.text("link_url"), "to", arr(to), "groups", arr(call.form.all("to_groups[]")),
                    "attachment", data.keepFile(call.form.file("file"), "mail"), "sent", stamp(new Date())));
        }
        JsonObject result = list(sent, sent.size(), sent.size(), new JsonArray(), new JsonArray());
        result.addProperty("_flat", 1);
        return result;
    }

    /** The old composer's send: MessageResult (and UserNumberEntity) counting the group sent to. */
    private JsonElement oldSend(Call call) throws ApiError {
        call.user();
        int n = 0;
        try {
            n = JsonParser.parseString(call.text("group")).getAsJsonArray().size();
        } catch (RuntimeException e) {
            n = 0;
        }
        return obj("total_recipients", n, "valid_recipients", n, "return_numbers", new JsonArray());
    }

    /** The quota block holding the team (source) or, failing that, the caller. */
    private JsonObject quota(JsonObject me, String source) {
        JsonObject teams = object(data.root.getAsJsonObject("sms_quota"), "teams");
        return teams.has(source.trim()) ? teams : object(data.root.getAsJsonObject("sms_quota"), "users");
    }

    /** SmsQuota: the caller's own quota and that of each team they coach. */
    private JsonElement smsQuota(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonArray teams = new JsonArray();
        teams(me, true).forEach(t -> teams.add(obj("quota", number(quota(me, t.getAsString()), t.getAsString()), "id", t,
                "team_name", text(data.team(t.getAsInt()), "name"))));
        return obj("my", obj("quota", number(quota(me, ""), String.valueOf(id(me))), "id", id(me), "name", name(me)), "teams", teams);
    }

    // ---- recipient groups ----

    private JsonElement groups(Call call, String which) throws ApiError {
        call.user();
        return data.root.getAsJsonObject("message_groups").get(which).deepCopy();
    }

    /** IMTeam: every team of the club (all) and the caller's (own). */
    private JsonObject ownTeams(JsonObject me) {
        JsonArray all = new JsonArray();
        JsonArray own = new JsonArray();
        data.list("teams").forEach(t -> (allTeams(me).contains(id(t.getAsJsonObject())) ? List.of(all, own) : List.of(all))
                .forEach(a -> a.add(obj("id", text(t.getAsJsonObject(), "id"), "name", text(t.getAsJsonObject(), "name"), "subteams", new JsonArray()))));
        return obj("all", all, "own", own);
    }

    /** DepartmentInOrgnizationEntity[]: the club's sections and their subgroups. */
    private JsonElement departments(Call call) throws ApiError {
        call.user();
        JsonArray out = new JsonArray();
        data.list("departments").forEach(d -> out.add(department(d.getAsJsonObject())));
        return out;
    }

    private static JsonObject department(JsonObject d) {
        JsonArray subgroups = new JsonArray();
        if (d.has("subgroups")) {
            d.getAsJsonArray("subgroups").forEach(s -> subgroups.add(department(s.getAsJsonObject())));
        }
        return obj("id", id(d), "name", text(d, "name"), "disable", 0, "subgroups", subgroups);
    }

    /** IMOwnCreatedGroupList[]: the caller's own recipient groups. */
    private JsonElement ownGroups(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonArray out = new JsonArray();
        data.list("recipient_groups").forEach(g -> {
            if (number(g.getAsJsonObject(), "owner_id") == id(me)) {
                out.add(obj("id", id(g.getAsJsonObject()), "name", text(g.getAsJsonObject(), "name"), "group_type", "own-group"));
            }
        });
        return out;
    }

    /** IMIndividualMemberList[] of the members. */
    private JsonArray individuals(Set<Integer> ids) {
        JsonArray out = new JsonArray();
        ids.stream().map(data::user).filter(u -> u != null).forEach(u -> out.add(ClubServer.pick(u, "id", "first_name", "last_name", "picture_filename")));
        return out;
    }

    /**
     * The members of a group: individual-members, a member group (1-5 or its name), team (id,
     * subgroup players or coaches; also a bare team id), match / training / other_activity (the
     * activity id, or a team id; presence y, n, noanswer or -), own-group, section-in-org. Team 0 is
     * every team of the caller.
     */
    private Set<Integer> members(JsonObject me, String group, String idText, String subgroup, String presence) {
        Set<Integer> out = new LinkedHashSet<>();
        int id = number(obj("v", idText), "v");
        String role = subgroup == null || subgroup.equals("null") ? "" : subgroup;
        int memberGroup = List.of("1", "2", "3", "4", "5").indexOf(group);
        if (memberGroup < 0 && group.matches("\\d+")) {
            id = Integer.parseInt(group);
        }
        group = memberGroup >= 0 ? MEMBER_GROUPS.get(memberGroup) : group.matches("\\d+") || group.equals("teams") ? "team" : group;
        JsonObject act = data.activity(id);
        for (JsonElement e : data.list("users")) {
            JsonObject u = e.getAsJsonObject();
            boolean coach = teams(u, true).size() > 0;
            if (group.equals("individual-members") || group.equals("members") || group.equals("players") && teams(u, false).size() > 0
                    || List.of("coaches", "team-responsibles", "supervisors").contains(group) && coach) {
                out.add(id(u));
            }
        }
        if (group.equals("team") || List.of("match", "training", "other_activity").contains(group) && act == null) {
            for (int team : id == 0 ? allTeams(me) : List.of(id)) { // 0: the hub's "all teams", the caller's
                for (boolean coach : new boolean[]{false, true}) {
                    if (role.isEmpty() || role.equals(coach ? "coaches" : "players")) {
                        data.members(team, coach).forEach(u -> out.add(id(u)));
                    }
                }
            }
        } else if (List.of("match", "training", "other_activity").contains(group)) {
            JsonObject parts = ActivityRoutes.participants(data, act);
            String want = presence == null ? "" : presence.toLowerCase();
            for (String kind : new String[]{"players", "coaches"}) {
                for (JsonElement p : role.isEmpty() || role.equals(kind) ? parts.getAsJsonArray(kind) : new JsonArray()) {
                    String present = text(p.getAsJsonObject().getAsJsonObject("participation"), "present").toLowerCase();
                    if (want.isEmpty() || want.equals(present) || want.equals("noanswer") && present.isEmpty()) {
                        out.add(id(p.getAsJsonObject()));
                    }
                }
            }
        } else if (group.equals("own-group") || group.startsWith("section")) {
            int groupId = id;
            data.list(group.equals("own-group") ? "recipient_groups" : "departments").forEach(g -> collect(g.getAsJsonObject(), groupId, out, false));
        }
        return out;
    }

    /** Adds the members of the group with the id (and of every group below it) to out. */
    private static void collect(JsonObject group, int id, Set<Integer> out, boolean inside) {
        boolean match = inside || id(group) == id;
        if (match && group.has("members")) {
            group.getAsJsonArray("members").forEach(m -> out.add(m.getAsInt()));
        }
        if (group.has("subgroups")) {
            group.getAsJsonArray("subgroups").forEach(s -> collect(s.getAsJsonObject(), id, out, match));
        }
    }

    /** The entries of one kind of recipient group (group_type). */
    private JsonElement groupFactory(Call call) throws ApiError {
        JsonObject me = call.user();
        String type = call.need("group_type");
        switch (type) {
            case "member-groups":
                return groups(call, "member_groups");
            case "teams":
                return ownTeams(me);
            case "own-groups":
                return ownGroups(call);
            case "org-sections":
                JsonArray out = new JsonArray();
                data.list("departments").forEach(d -> flatten(d.getAsJsonObject(), out, 0));
                return out;
            default:
                return individuals(members(me, type, "", "", ""));
        }
    }

    /** DepartmentInOrgnizationMainGroupList rows of a section and its subgroups. */
    private static void flatten(JsonObject d, JsonArray out, int depth) {
        out.add(obj("id", id(d), "name", text(d, "name"), "group_type", "section-in-org", "disable", 0,
                "is_child", depth > 0 ? 1 : 0, "is_sub_child", depth > 1 ? 1 : 0));
        if (d.has("subgroups")) {
            d.getAsJsonArray("subgroups").forEach(s -> flatten(s.getAsJsonObject(), out, depth + 1));
        }
    }

    /** IMTeamMemberList[]: a team's players and coaches, or (event_id) an activity's players by answer and its coaches. */
    private JsonElement teamMemberTypes(Call call) throws ApiError {
        JsonObject me = call.user();
        String teamId = call.need("team_id");
        String event = call.text("event_type").toLowerCase();
        String kind = call.text("event_id").isEmpty() ? "team" : event.startsWith("match") ? "match" : event.startsWith("train") ? "training" : "other_activity";
        String[][] groups = kind.equals("team") ? new String[][]{{"", "players"}, {"", "coaches"}}
                : new String[][]{{"y", "players"}, {"n", "players"}, {"noanswer", "players"}, {"", "coaches"}};
        JsonArray out = new JsonArray();
        for (String[] g : groups) {
            out.add(obj("team_id", teamId, "group_type", kind, "subgroup_type", g[1], "group_name", g[1].equals("coaches") ? "Coaches" : "Players",
                    "team_name", text(data.team(call.num("team_id")), "name"), "user_answer_type", g[0],
                    "total", members(me, kind, kind.equals("team") ? teamId : call.text("event_id"), g[1], g[0]).size()));
        }
        return out;
    }
}

package com.s2s.fm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Instant messages (conversations, history, sending text and files, group messages) and the
 * composer for e-mail, SMS and messages to groups: recipient groups, member lists, phone numbers,
 * the SMS quota. Data lists: "messages" ({id, from, to, content, entry_date, read, file,
 * original_filename, event_type, data}), "outbox" (e-mails and SMS sent), "recipient_groups"
 * (own groups), "departments" (sections of the club) and "sms_quota".
 */
final class MessageRoutes {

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
        server.route("ws/messages/get-phone-numbers", r::phoneNumbers);
        server.route("ws/messages/groups_list", r::groupsList);
        server.route("ws/messages/group_factory", r::groupFactory);
        server.route("ws/messages/team_member_type_selection", r::teamMemberTypes);
        server.route("ws/messages/own_teams", c -> r.ownTeams(c.user()));
        server.route("ws/messages/club_departments", r::departments);
        server.route("ws/messages/own_recipient_groups", r::ownGroups);
        server.route("ws/messages/list_group_members", r::groupMembers);
        server.route("ws/user/sms_quota", r::smsQuota);
    }

    // ---- instant messages ----

    /** MessageEntity of a stored message. */
    private JsonObject message(JsonObject m) {
        JsonObject from = data.user(ClubData.number(m, "from"));
        JsonObject to = data.user(ClubData.number(m, "to"));
        JsonObject out = new JsonObject();
        out.addProperty("message_id", ClubData.text(m, "id"));
        out.addProperty("message_guid", SocialRoutes.md5("message" + ClubData.text(m, "id")));
        out.addProperty("user_id", ClubData.number(m, "from"));
        out.addProperty("from_user_id", ClubData.text(m, "from"));
        out.addProperty("to_user_id", ClubData.number(m, "to"));
        out.addProperty("user_name", ClubData.name(from));
        out.addProperty("to_user_name", ClubData.name(to));
        out.addProperty("first_name", ClubData.text(from, "first_name"));
        out.addProperty("last_name", ClubData.text(from, "last_name"));
        out.addProperty("picture_filename", ClubData.text(from, "picture_filename"));
        out.addProperty("content", ClubData.text(m, "content"));
        out.addProperty("entry_date", ClubData.text(m, "entry_date"));
        out.addProperty("js_entry_date", ClubData.text(m, "entry_date"));
        out.addProperty("status", ClubData.number(m, "read"));
        out.addProperty("msg_count", 0);
        out.addProperty("device_type", "3");
        out.addProperty("imessage_file_id", ClubData.text(m, "file"));
        out.addProperty("file_path", ClubData.text(m, "file"));
        out.addProperty("original_filename", ClubData.text(m, "original_filename"));
        out.addProperty("event_type", ClubData.text(m, "event_type"));
        out.add("data", m.has("data") ? m.get("data") : null);
        return out;
    }

    private static boolean between(JsonObject m, int a, int b) {
        int from = ClubData.number(m, "from");
        int to = ClubData.number(m, "to");
        return from == a && to == b || from == b && to == a;
    }

    /** MessageEntity[]: a row per member of the team(s) the caller can write to, with the last message and unread count. */
    private JsonElement conversations(Call call) throws ApiError {
        JsonObject me = call.user();
        int myId = me.get("id").getAsInt();
        int team = ActivityRoutes.num(call, "team_ids[]");
        Set<Integer> people = new LinkedHashSet<>();
        for (int t : ClubData.allTeams(me)) {
            if (team == 0 || t == team) {
                data.members(t, true).forEach(u -> people.add(u.get("id").getAsInt()));
                data.members(t, false).forEach(u -> people.add(u.get("id").getAsInt()));
            }
        }
        for (JsonElement e : data.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (team == 0 && (ClubData.number(m, "from") == myId || ClubData.number(m, "to") == myId)) {
                people.add(ClubData.number(m, ClubData.number(m, "from") == myId ? "to" : "from"));
            }
        }
        people.remove(myId);
        List<JsonObject> rows = new ArrayList<>();
        for (int id : people) {
            JsonObject other = data.user(id);
            if (other == null) {
                continue;
            }
            JsonObject last = null;
            int unread = 0;
            for (JsonElement e : data.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (between(m, myId, id)) {
                    last = m;
                    unread += ClubData.number(m, "to") == myId && ClubData.number(m, "read") == 0 ? 1 : 0;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", id);
            row.addProperty("from_user_id", String.valueOf(id));
            row.addProperty("to_user_id", myId);
            row.addProperty("first_name", ClubData.text(other, "first_name"));
            row.addProperty("last_name", ClubData.text(other, "last_name"));
            row.addProperty("user_name", ClubData.name(other));
            row.addProperty("picture_filename", ClubData.text(other, "picture_filename"));
            row.addProperty("content", last == null ? "" : ClubData.text(last, "content"));
            row.addProperty("entry_date", last == null ? "" : ClubData.text(last, "entry_date"));
            row.addProperty("js_entry_date", last == null ? "" : ClubData.text(last, "entry_date"));
            row.addProperty("msg_count", unread);
            row.addProperty("status", unread > 0 ? 0 : 1);
            rows.add(row);
        }
        rows.sort((a, b) -> {
            int byDate = ClubData.text(b, "entry_date").compareTo(ClubData.text(a, "entry_date"));
            return byDate != 0 ? byDate : ClubData.text(a, "user_name").compareTo(ClubData.text(b, "user_name"));
        });
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** The roles of a member in the club's teams, as the history's header shows them. */
    private JsonArray roles(JsonObject user, boolean coach) {
        JsonArray out = new JsonArray();
        for (JsonElement t : ClubData.teams(user, coach)) {
            JsonObject role = new JsonObject();
            role.addProperty("team_name", ClubData.text(data.team(t.getAsInt()), "name"));
            role.addProperty("role", coach ? "Coach" : "Player");
            out.add(role);
        }
        return out;
    }

    /** MessageList: the conversation with to_user_id, newest first from offset page_no; marks it read. */
    private JsonElement history(Call call) throws ApiError {
        JsonObject me = call.user();
        int myId = me.get("id").getAsInt();
        int other = call.needInt("to_user_id");
        int offset = Math.max(0, ActivityRoutes.num(call, "page_no"));
        int size = ActivityRoutes.num(call, "page_size") <= 0 ? 10 : ActivityRoutes.num(call, "page_size");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (between(m, myId, other)) {
                all.add(0, m);
                if (ClubData.number(m, "to") == myId) {
                    m.addProperty("read", 1);
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + size); i++) {
            page.add(message(all.get(i)));
        }
        JsonObject partner = data.user(other);
        JsonObject out = new JsonObject();
        out.addProperty("total_rows", all.size());
        out.addProperty("offset", offset + page.size());
        out.addProperty("has_more_items", offset + page.size() < all.size() ? 1 : 0);
        out.add("messages", page);
        out.add("coach_teams", partner == null ? new JsonArray() : roles(partner, true));
        out.add("player_teams", partner == null ? new JsonArray() : roles(partner, false));
        return out;
    }

    /** Stores one message from the caller; a file part becomes an attachment. */
    private JsonObject store(JsonObject from, int to, String content, Form.FilePart file, Call call) {
        JsonObject m = new JsonObject();
        m.addProperty("id", data.nextId("messages"));
        m.add("from", from.get("id"));
        m.addProperty("to", to);
        m.addProperty("content", content == null ? "" : content);
        m.addProperty("entry_date", ClubData.stamp(new Date()));
        m.addProperty("read", 0);
        if (file != null && file.bytes.length > 0) {
            String name = data.keepFile(file, "imessage");
            m.addProperty("file", name);
            m.addProperty("original_filename", file.filename);
        }
        String type = call.param("event_type");
        JsonObject act = data.activity(ActivityRoutes.num(call, "event_id"));
        if (type != null && !type.equals("DEFAULT") && !type.isEmpty() && act != null) {
            m.addProperty("event_type", type);
            JsonObject d = ActivityRoutes.eventData(act);
            d.addProperty("id", act.get("id").getAsInt());
            d.addProperty("title", ClubData.text(act, "title").isEmpty() ? ClubData.text(act, "name").isEmpty()
                    ? ClubData.text(act, "own_team") + " - " + ClubData.text(act, "opponent") : ClubData.text(act, "name") : ClubData.text(act, "title"));
            d.addProperty("location", ClubData.text(act, "location"));
            m.addProperty("data", d.toString());
        }
        data.list("messages").add(m);
        JsonObject push = new JsonObject();
        push.addProperty("message", ClubData.text(m, "content").isEmpty() ? ClubData.text(m, "original_filename") : ClubData.text(m, "content"));
        push.addProperty("from_user_id", from.get("id").getAsString());
        ActivityRoutes.notify(data, "I_MESSAGE", "I_MESSAGE", m.get("id").getAsInt(), from, List.of(to), push);
        return m;
    }

    /**
     * MessageList with the message sent to to_user_id (an id, or a JSON array of {"user_id"}),
     * with content and/or the file part imessage_file.
     */
    private JsonElement save(Call call) throws ApiError {
        JsonObject me = call.user();
        String to = call.need("to_user_id").trim();
        List<Integer> ids = new ArrayList<>();
        try {
            if (to.startsWith("[")) {
                JsonParser.parseString(to).getAsJsonArray().forEach(e -> ids.add(ClubData.number(e.getAsJsonObject(), "user_id")));
            } else {
                ids.add(Integer.parseInt(to));
            }
        } catch (RuntimeException e) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: to_user_id");
        }
        for (int id : ids) {
            if (data.user(id) == null) {
                throw new ApiError(ClubServer.PARAMETER_INVALID, "No such member: " + id);
            }
        }
        Form.FilePart file = call.form.file("imessage_file");
        if ((call.param("content") == null || call.param("content").isEmpty()) && file == null) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: content");
        }
        JsonArray sent = new JsonArray();
        for (int id : ids) {
            sent.add(message(store(me, id, call.param("content"), file, call)));
        }
        return list(sent);
    }

    private static JsonObject list(JsonArray messages) {
        JsonObject out = new JsonObject();
        out.addProperty("total_rows", messages.size());
        out.addProperty("offset", messages.size());
        out.addProperty("has_more_items", 0);
        out.add("messages", messages);
        out.add("coach_teams", new JsonArray());
        out.add("player_teams", new JsonArray());
        return out;
    }

    /**
     * A message to every member of the groups in to_groups, a JSON array of {group_type, id,
     * subgroup} (with event_type, event_id and user_answer_type for those who answered so).
     */
    private JsonElement groupMessage(Call call) throws ApiError {
        JsonObject me = call.user();
        Set<Integer> to = new LinkedHashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(call.need("to_groups")).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                String event = ClubData.text(g, "event_type").toLowerCase();
                if (!ClubData.text(g, "event_id").isEmpty() && !event.isEmpty()) {
                    String kind = event.startsWith("match") ? "match" : event.startsWith("train") ? "training" : "other_activity";
                    to.addAll(members(me, kind, ClubData.text(g, "event_id"), ClubData.text(g, "subgroup"), ClubData.text(g, "user_answer_type")));
                } else {
                    to.addAll(members(me, ClubData.text(g, "group_type"), ClubData.text(g, "id"), ClubData.text(g, "subgroup"), null));
                }
            }
        } catch (RuntimeException e) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: to_groups");
        }
        to.remove(me.get("id").getAsInt());
        Form.FilePart file = call.form.file("imessage_file");
        int last = 0;
        for (int id : to) {
            last = store(me, id, call.param("content"), file, call).get("id").getAsInt();
        }
        return ClubServer.baseResponse("Message sent to " + to.size() + " members", last);
    }

    // ---- e-mail, SMS and messages to many ----

    /** Members the ids name, with their parents (to_parents=1) and without themselves (to_members=0). */
    private List<JsonObject> addressees(Call call, List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : new LinkedHashSet<>(ids)) {
            try {
                JsonObject u = data.user(Integer.parseInt(id.trim()));
                if (u != null) {
                    out.add(u);
                }
            } catch (NumberFormatException e) {
                // a group name, not a member
            }
        }
        return out;
    }

    private static List<String> contacts(Call call, List<JsonObject> users, String field) {
        List<String> out = new ArrayList<>();
        boolean members = !"0".equals(call.param("to_members"));
        boolean parents = "1".equals(call.param("to_parents"));
        String parentField = field.equals("email") ? "email_parent_" : "mobile_parent_";
        for (JsonObject u : users) {
            if (members && !ClubData.text(u, field).isEmpty()) {
                out.add(ClubData.text(u, field));
            }
            for (int i = 1; parents && i <= 2; i++) {
                if (!ClubData.text(u, parentField + i).isEmpty()) {
                    out.add(ClubData.text(u, parentField + i));
                }
            }
        }
        return out;
    }

    /**
     * The composer's send (flat MessageList, read without the envelope): type imessage stores a
     * message to each of recipients[]; email and sms go to the outbox with the members' (and
     * parents') addresses, an SMS using the quota of source (a team id) or of the caller.
     */
    private JsonElement sendMessage(Call call) throws ApiError {
        JsonObject me = call.user();
        String type = call.param("type") == null ? "imessage" : call.param("type");
        List<JsonObject> users = addressees(call, call.form.all("recipients[]"));
        if (users.isEmpty()) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "No recipients");
        }
        String text = call.param("text") == null ? "" : call.param("text");
        JsonArray sent = new JsonArray();
        if (type.equals("imessage")) {
            for (JsonObject u : users) {
                if (u != me) {
                    sent.add(message(store(me, u.get("id").getAsInt(), text, call.form.file("file"), call)));
                }
            }
        } else {
            List<String> to = contacts(call, users, type.equals("sms") ? "mobile_no" : "email");
            if (type.equals("sms")) {
                JsonObject quota = quotaOf(me, call.param("source"));
                if (ClubData.number(quota, "quota") < to.size()) {
                    throw new ApiError(ClubServer.PARAMETER_INVALID, "Not enough SMS quota left");
                }
                spend(me, call.param("source"), to.size());
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", data.nextId("outbox"));
            out.add("from", me.get("id"));
            out.addProperty("type", type);
            out.addProperty("subject", call.param("subject"));
            out.addProperty("text", text);
            out.addProperty("link_url", call.param("link_url"));
            JsonArray addresses = new JsonArray();
            to.forEach(addresses::add);
            out.add("to", addresses);
            JsonArray groups = new JsonArray();
            call.form.all("to_groups[]").forEach(groups::add);
            out.add("groups", groups);
            out.addProperty("attachment", data.keepFile(call.form.file("file"), "mail"));
            out.addProperty("sent", ClubData.stamp(new Date()));
            data.list("outbox").add(out);
        }
        JsonObject result = list(sent);
        result.addProperty("_flat", true);
        return result;
    }

    /** The old composer's send: MessageResult with the recipients counted. */
    private JsonElement oldSend(Call call) throws ApiError {
        call.user();
        JsonArray group = new JsonArray();
        try {
            group = JsonParser.parseString(call.param("group")).getAsJsonArray();
        } catch (RuntimeException e) {
            // no group list
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_recipients", group.size());
        out.addProperty("valid_recipients", group.size());
        JsonArray numbers = new JsonArray();
        out.add("return_numbers", numbers);
        return out;
    }

    /** String[]: the mobile numbers of recipients[] (and parents with to_parents=1). */
    private JsonElement phoneNumbers(Call call) throws ApiError {
        call.user();
        JsonArray out = new JsonArray();
        contacts(call, addressees(call, call.form.all("recipients[]")), "mobile_no").forEach(out::add);
        return out;
    }

    private JsonObject quotaOf(JsonObject me, String source) {
        JsonObject quota = data.root.getAsJsonObject("sms_quota");
        JsonObject out = new JsonObject();
        String team = source == null ? "" : source.trim();
        if (!team.isEmpty() && ClubData.object(quota, "teams").has(team)) {
            out.addProperty("quota", ClubData.object(quota, "teams").get(team).getAsInt());
        } else {
            out.addProperty("quota", ClubData.number(ClubData.object(quota, "users"), me.get("id").getAsString()));
        }
        return out;
    }

    private void spend(JsonObject me, String source, int count) {
        JsonObject quota = data.root.getAsJsonObject("sms_quota");
        String team = source == null ? "" : source.trim();
        JsonObject of = !team.isEmpty() && ClubData.object(quota, "teams").has(team) ? ClubData.object(quota, "teams") : ClubData.object(quota, "users");
        String key = of == ClubData.object(quota, "teams") ? team : me.get("id").getAsString();
        of.addProperty(key, ClubData.number(of, key) - count);
    }

    /** SmsQuota: the caller's own quota and that of each team they coach. */
    private JsonElement smsQuota(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonObject quota = data.root.getAsJsonObject("sms_quota");
        JsonObject my = new JsonObject();
        my.addProperty("quota", ClubData.number(ClubData.object(quota, "users"), me.get("id").getAsString()));
        my.add("id", me.get("id"));
        my.addProperty("name", ClubData.name(me));
        JsonArray teams = new JsonArray();
        for (JsonElement t : ClubData.teams(me, true)) {
            JsonObject q = new JsonObject();
            q.addProperty("quota", ClubData.number(ClubData.object(quota, "teams"), t.getAsString()));
            q.add("id", t);
            q.addProperty("team_name", ClubData.text(data.team(t.getAsInt()), "name"));
            teams.add(q);
        }
        JsonObject out = new JsonObject();
        out.add("my", my);
        out.add("teams", teams);
        return out;
    }

    // ---- recipient groups ----

    /** BellaTor_2[]: the kinds of recipient groups. */
    private JsonElement groupsList(Call call) throws ApiError {
        call.user();
        return data.root.getAsJsonObject("message_groups").get("kinds").deepCopy();
    }

    private JsonObject teamNode(int id) {
        JsonObject node = new JsonObject();
        node.addProperty("id", String.valueOf(id));
        node.addProperty("name", ClubData.text(data.team(id), "name"));
        node.add("subteams", new JsonArray());
        return node;
    }

    /** IMTeam: every team of the club (all) and the caller's (own). */
    private JsonObject ownTeams(JsonObject me) {
        JsonArray all = new JsonArray();
        data.list("teams").forEach(t -> all.add(teamNode(t.getAsJsonObject().get("id").getAsInt())));
        JsonArray own = new JsonArray();
        ClubData.allTeams(me).forEach(t -> own.add(teamNode(t)));
        JsonObject out = new JsonObject();
        out.add("all", all);
        out.add("own", own);
        return out;
    }

    private JsonElement departments(Call call) throws ApiError {
        call.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("departments")) {
            out.add(department(e.getAsJsonObject()));
        }
        return out;
    }

    /** DepartmentInOrgnizationEntity, without its member list. */
    private static JsonObject department(JsonObject d) {
        JsonObject out = ClubServer.pick(d, "id", "name");
        out.addProperty("disable", 0);
        JsonArray subgroups = new JsonArray();
        if (d.has("subgroups")) {
            d.getAsJsonArray("subgroups").forEach(s -> subgroups.add(department(s.getAsJsonObject())));
        }
        out.add("subgroups", subgroups);
        return out;
    }

    private JsonElement ownGroups(Call call) throws ApiError {
        JsonObject me = call.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("recipient_groups")) {
            JsonObject g = e.getAsJsonObject();
            if (ClubData.number(g, "owner_id") == me.get("id").getAsInt()) {
                JsonObject row = ClubServer.pick(g, "id", "name");
                row.addProperty("group_type", "own-group");
                out.add(row);
            }
        }
        return out;
    }

    private JsonArray individuals(Set<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int id : ids) {
            JsonObject u = data.user(id);
            if (u != null) {
                out.add(ClubServer.pick(u, "id", "first_name", "last_name", "picture_filename"));
            }
        }
        return out;
    }

    /** The members of a group of the given kind (see list_group_members); ids of users. */
    private Set<Integer> members(JsonObject me, String group, String id, String subgroup, String presence) {
        Set<Integer> out = new LinkedHashSet<>();
        int n = 0;
        try {
            n = id == null || id.isEmpty() ? 0 : Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            n = 0;
        }
        String role = subgroup == null || subgroup.equals("null") ? "" : subgroup;
        group = group.equals("teams") ? "team" : group;
        int memberGroup = List.of("1", "2", "3", "4", "5").indexOf(group);
        if (memberGroup >= 0) {
            group = new String[]{"members", "coaches", "team-responsibles", "players", "supervisors"}[memberGroup];
        }
        for (JsonElement e : data.list("users")) {
            JsonObject u = e.getAsJsonObject();
            int uid = u.get("id").getAsInt();
            boolean coach = ClubData.teams(u, true).size() > 0;
            switch (group) {
                case "individual-members":
                case "members":
                    out.add(uid);
                    break;
                case "coaches":
                case "team-responsibles":
                case "supervisors":
                    if (coach) {
                        out.add(uid);
                    }
                    break;
                case "players":
                    if (ClubData.teams(u, false).size() > 0) {
                        out.add(uid);
                    }
                    break;
                default:
                    break;
            }
        }
        JsonObject act = data.activity(n);
        if (group.equals("team") || (group.equals("match") || group.equals("training") || group.equals("other_activity")) && act == null) {
            for (boolean coach : new boolean[]{false, true}) {
                if (role.isEmpty() || role.equals(coach ? "coaches" : "players")) {
                    data.members(n, coach).forEach(u -> out.add(u.get("id").getAsInt()));
                }
            }
        } else if (act != null && (group.equals("match") || group.equals("training") || group.equals("other_activity"))) {
            JsonObject parts = ActivityRoutes.participants(data, act);
            for (String kind : new String[]{"players", "coaches"}) {
                if (!role.isEmpty() && !role.equals(kind)) {
                    continue;
                }
                for (JsonElement p : parts.getAsJsonArray(kind)) {
                    String present = ClubData.text(p.getAsJsonObject().getAsJsonObject("participation"), "present");
                    String want = presence == null ? "" : presence.toLowerCase();
                    boolean ok = want.isEmpty() || want.equals("y") && present.equals("Y") || want.equals("n") && present.equals("N")
                            || want.equals("noanswer") && present.isEmpty() || want.equals("-") && present.equals("-");
                    if (ok) {
                        out.add(p.getAsJsonObject().get("id").getAsInt());
                    }
                }
            }
        } else if (group.equals("own-group") || group.equals("section-in-org") || group.equals("org-section")) {
            JsonArray list = data.list(group.equals("own-group") ? "recipient_groups" : "departments");
            for (JsonElement e : list) {
                collect(e.getAsJsonObject(), n, out, false);
            }
        } else if (group.matches("\\d+")) {
            members(me, "team", group, role, presence).forEach(out::add);
        }
        return out;
    }

    /** Adds the members of the group with the id (or of every group below a match) to out. */
    private static void collect(JsonObject group, int id, Set<Integer> out, boolean inside) {
        boolean match = inside || group.get("id").getAsInt() == id;
        if (match && group.has("members")) {
            group.getAsJsonArray("members").forEach(m -> out.add(m.getAsInt()));
        }
        if (group.has("subgroups")) {
            group.getAsJsonArray("subgroups").forEach(s -> collect(s.getAsJsonObject(), id, out, match));
        }
    }

    /** IMIndividualMemberList[]: members of a group (group, id, subgroup, presence). */
    private JsonElement groupMembers(Call call) throws ApiError {
        JsonObject me = call.user();
        return individuals(members(me, call.need("group"), call.param("id"), call.param("subgroup"), call.param("presence")));
    }

    /** The entries of one kind of recipient group (group_type). */
    private JsonElement groupFactory(Call call) throws ApiError {
        JsonObject me = call.user();
        String type = call.need("group_type");
        switch (type) {
            case "member-groups":
                return data.root.getAsJsonObject("message_groups").get("member_groups").deepCopy();
            case "teams":
                return ownTeams(me);
            case "own-groups":
                return ownGroups(call);
            case "individual-members":
                return individuals(members(me, type, null, null, null));
            case "org-sections": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.list("departments")) {
                    flatten(e.getAsJsonObject(), out, 0);
                }
                return out;
            }
            default:
                return individuals(members(me, type, null, null, null));
        }
    }

    /** DepartmentInOrgnizationMainGroupList rows of a section and its subgroups. */
    private static void flatten(JsonObject d, JsonArray out, int depth) {
        JsonObject row = ClubServer.pick(d, "id", "name");
        row.addProperty("group_type", "section-in-org");
        row.addProperty("disable", 0);
        row.addProperty("is_child", depth > 0 ? 1 : 0);
        row.addProperty("is_sub_child", depth > 1 ? 1 : 0);
        out.add(row);
        if (d.has("subgroups")) {
            d.getAsJsonArray("subgroups").forEach(s -> flatten(s.getAsJsonObject(), out, depth + 1));
        }
    }

    /** IMTeamMemberList[]: the groups of a team (players, coaches), or of an activity by answer. */
    private JsonElement teamMemberTypes(Call call) throws ApiError {
        JsonObject me = call.user();
        String teamId = call.need("team_id");
        JsonObject team = data.team(ActivityRoutes.num(call, "team_id"));
        String eventId = call.param("event_id");
        JsonArray out = new JsonArray();
        String[][] groups = eventId == null || eventId.isEmpty()
                ? new String[][]{{"", "players"}, {"", "coaches"}}
                : new String[][]{{"y", "players"}, {"n", "players"}, {"noanswer", "players"}, {"", "coaches"}};
        String kind = call.param("event_type") == null ? "team" : call.param("event_type").toLowerCase();
        kind = kind.startsWith("match") ? "match" : kind.startsWith("train") ? "training" : kind.startsWith("other") ? "other_activity" : "team";
        for (String[] g : groups) {
            Set<Integer> ids = kind.equals("team") ? members(me, "team", teamId, g[1], null) : members(me, kind, eventId, g[1], g[0]);
            JsonObject row = new JsonObject();
            row.addProperty("team_id", teamId);
            row.addProperty("group_type", kind);
            row.addProperty("subgroup_type", g[1]);
            row.addProperty("group_name", g[1].equals("coaches") ? "Coaches" : "Players");
            row.addProperty("team_name", ClubData.text(team, "name"));
            row.addProperty("total", ids.size());
            row.addProperty("user_answer_type", g[0]);
            out.add(row);
        }
        return out;
    }
}

package com.s2s.fm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * News (list, article, comments, adding), comments on activities, and photos (of activities and
 * teams, their details, adding). Data lists: "news", "news_comments" (article_id), "comments"
 * (event_id of an activity) and "photos" (teams, event_type m/t/oa/mr or "", event_id).
 */
final class SocialRoutes {

    private final ClubData data;

    private SocialRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        SocialRoutes r = new SocialRoutes(server.data);
        server.route("ws/news/team", r::teamNews);
        server.route("ws/news/info", r::newsInfo);
        server.route("ws/news/add_comment", r::newsComment);
        server.route("ws/news/add", r::addNews);
        server.route("ws/comments/list", r::comments);
        server.route("ws/comments/add", r::addComment);
        server.route("ws/photo/add", r::addPhoto);
        server.route("ws/photo/info", r::photoInfo);
        server.route("ws/match/photos", r::activityPhotos);
        server.route("ws/session/photos", r::activityPhotos);
        server.route("ws/other-activity/photos", r::activityPhotos);
        server.route("ws/team/last_photos", r::lastPhotos);
        server.route("ws/team/photos_by_type", r::photosByType);
    }

    static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Team ids sent as a JSON array text (teams), or every team with all_teams=1. */
    private List<Integer> teams(Call call, JsonObject user) throws ApiError {
        List<Integer> ids = new ArrayList<>();
        if ("1".equals(call.param("all_teams"))) {
            ids.addAll(ClubData.allTeams(user));
        } else if (call.param("teams") != null && !call.param("teams").isEmpty()) {
            try {
                JsonParser.parseString(call.param("teams")).getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
            } catch (RuntimeException e) {
                throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: teams");
            }
        }
        return ids;
    }

    // ---- news ----

    private boolean readable(JsonObject user, JsonObject news) {
        if (ClubData.number(news, "is_club_article") == 1) {
            return true;
        }
        for (int team : ClubData.allTeams(user)) {
            if (ClubData.contains(news.get("publish_for_teams"), team)) {
                return true;
            }
        }
        return false;
    }

    /** Adds an article (also used for an activity's news) and tells its readers. */
    static JsonObject addNews(ClubData data, JsonObject user, String title, String text, String image, JsonArray teams, boolean club) {
        JsonObject n = new JsonObject();
        int id = data.nextId("news");
        n.addProperty("id", id);
        n.add("user_id", user.get("id"));
        n.addProperty("title", title);
        n.addProperty("lead_text", text);
        n.addProperty("body", text);
        String now = ClubData.stamp(new Date());
        n.addProperty("created_date", now);
        n.addProperty("publish_date", now);
        n.addProperty("image_filename", image == null ? "" : image);
        JsonArray images = new JsonArray();
        if (image != null) {
            images.add(image);
        }
        n.add("images", images);
        n.add("publish_for_teams", teams);
        n.addProperty("is_club_article", club ? 1 : 0);
        n.addProperty("is_team_article", club ? 0 : 1);
        n.addProperty("published_by", data.role(user));
        n.addProperty("md5", md5("news" + id + now));
        n.add("enclosures", new JsonArray());
        data.list("news").add(n);
        Set<Integer> readers = new LinkedHashSet<>();
        for (JsonElement e : data.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (club || ClubData.allTeams(u).stream().anyMatch(t -> ClubData.contains(teams, t))) {
                readers.add(u.get("id").getAsInt());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("news_id", String.valueOf(id));
        d.addProperty("md5", n.get("md5").getAsString());
        d.addProperty("publish_date", now.substring(0, 10));
        ActivityRoutes.notify(data, "NEWS", "NEWS_ADD", id, user, readers, d);
        return n;
    }

    private int unreadNews(int userId, int newsId, String type) {
        int count = 0;
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            count += ClubData.number(n, "user_id") == userId && ClubData.number(n, "event_id") == newsId
                    && ClubData.text(n, "event_type").equals(type) && ClubData.number(n, "read") == 0 ? 1 : 0;
        }
        return count;
    }

    /** News as the app reads it, with its author and counters (and comments when asked). */
    private JsonObject news(JsonObject n, JsonObject reader, boolean withComments) {
        JsonObject out = ClubData.strip(n);
        JsonObject owner = data.user(ClubData.number(n, "user_id"));
        out.addProperty("first_name", ClubData.text(owner, "first_name"));
        out.addProperty("last_name", ClubData.text(owner, "last_name"));
        out.addProperty("owner_image_filename", ClubData.text(owner, "picture_filename"));
        out.addProperty("lead_text_decoded", ClubData.text(n, "lead_text"));
        out.addProperty("lead_text_plain", ClubData.text(n, "lead_text").replaceAll("<[^>]*>", ""));
        out.addProperty("body_decoded", ClubData.text(n, "body"));
        out.add("club_id", data.club().get("id"));
        out.add("owner_club_id", data.club().get("id"));
        out.addProperty("modified_date", ClubData.text(n, "publish_date"));
        int id = n.get("id").getAsInt();
        int me = reader.get("id").getAsInt();
        JsonArray comments = new JsonArray();
        for (JsonElement e : data.list("news_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (ClubData.number(c, "article_id") == id) {
                JsonObject author = data.user(ClubData.number(c, "user_id"));
                JsonObject comment = ClubServer.pick(c, "id", "article_id", "user_id", "comment", "publish_date");
                comment.addProperty("first_name", ClubData.text(author, "first_name"));
                comment.addProperty("last_name", ClubData.text(author, "last_name"));
                comment.addProperty("image_filename", ClubData.text(author, "picture_filename"));
                comment.addProperty("comment_counter", 0);
                comments.add(comment);
            }
        }
        out.addProperty("comments_count", comments.size());
        out.addProperty("counter", unreadNews(me, id, "NEWS"));
        out.addProperty("comment_counter", unreadNews(me, id, "NEWS_COMMENT"));
        if (withComments) {
            out.add("comments", comments);
        }
        return out;
    }

    /** News[] of the team (0: all the caller's teams) and the club, newest first; pb filters by author role. */
    private JsonElement teamNews(Call call) throws ApiError {
        JsonObject user = call.user();
        int team = ActivityRoutes.num(call, "team_id");
        String by = call.param("pb") == null ? "all" : call.param("pb");
        JsonArray out = new JsonArray();
        JsonArray all = data.list("news");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            boolean teamOk = team == 0 || ClubData.number(n, "is_club_article") == 1 || ClubData.contains(n.get("publish_for_teams"), team);
            boolean roleOk = by.equals("all") || by.equals(ClubData.text(n, "published_by"));
            if (teamOk && roleOk && readable(user, n)) {
                out.add(news(n, user, false));
            }
        }
        return out;
    }

    private JsonObject article(Call call, JsonObject user, String idField) throws ApiError {
        JsonObject n = data.byId("news", ActivityRoutes.num(call, idField));
        if (n == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "The article no longer exists");
        }
        String skey = call.param("skey");
        if (!readable(user, n) || skey != null && !skey.isEmpty() && !skey.equals(ClubData.text(n, "md5"))) {
            throw new ApiError(8, "You are not allowed to view this article");
        }
        return n;
    }

    /** News with its comments; reading it clears the reader's pushes about it. */
    private JsonElement newsInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject n = article(call, user, "id");
        JsonObject out = news(n, user, true);
        for (JsonElement e : data.list("notifications")) {
            JsonObject note = e.getAsJsonObject();
            if (ClubData.number(note, "user_id") == user.get("id").getAsInt() && ClubData.number(note, "event_id") == n.get("id").getAsInt()
                    && ClubData.text(note, "event_type").startsWith("NEWS")) {
                note.addProperty("read", 1);
            }
        }
        return out;
    }

    private JsonElement newsComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject n = article(call, user, "article_id");
        JsonObject c = new JsonObject();
        c.addProperty("id", data.nextId("news_comments"));
        c.add("article_id", n.get("id"));
        c.add("user_id", user.get("id"));
        c.addProperty("comment", call.need("comment"));
        c.addProperty("publish_date", ClubData.stamp(new Date()));
        data.list("news_comments").add(c);
        Set<Integer> to = new LinkedHashSet<>();
        to.add(ClubData.number(n, "user_id"));
        data.list("news_comments").forEach(e -> {
            if (ClubData.number(e.getAsJsonObject(), "article_id") == n.get("id").getAsInt()) {
                to.add(ClubData.number(e.getAsJsonObject(), "user_id"));
            }
        });
        JsonObject d = new JsonObject();
        d.add("title", n.get("title"));
        d.addProperty("comment", ClubData.text(c, "comment"));
        d.addProperty("news_id", n.get("id").getAsString());
        d.add("md5", n.get("md5"));
        ActivityRoutes.notify(data, "NEWS_COMMENT", "NEWS_COMMENT", n.get("id").getAsInt(), user, to, d);
        return ClubServer.baseResponse("Comment saved", c.get("id").getAsInt());
    }

    /** AddNewsActivity: title, lead_text, teams (JSON array) or all_teams, is_club_article, image. */
    private JsonElement addNews(Call call) throws ApiError {
        JsonObject user = call.user();
        if (ClubData.teams(user, true).size() == 0) {
            throw new ApiError(8, "Only coaches may publish news");
        }
        boolean club = "1".equals(call.param("is_club_article"));
        JsonArray teams = new JsonArray();
        for (int t : teams(call, user)) {
            if (!teams.contains(new JsonPrimitive(t))) {
                teams.add(t);
            }
        }
        if (!club && teams.size() == 0) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: teams");
        }
        String image = data.keepFile(call.form.file("image"), "news");
        JsonObject n = addNews(data, user, call.need("title"), call.param("lead_text") == null ? "" : call.param("lead_text"), image, teams, club);
        return ClubServer.baseResponse("News published", n.get("id").getAsInt());
    }

    // ---- comments on activities ----

    /** ActivityComment[] of the activity (event_id); reading them clears the caller's pushes about it. */
    private JsonElement comments(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = ActivityRoutes.activity(data, user, call.need("event_id"));
        int id = act.get("id").getAsInt();
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (ClubData.number(c, "event_id") == id) {
                JsonObject author = data.user(ClubData.number(c, "user_id"));
                JsonObject comment = ClubServer.pick(c, "id", "user_id", "comment", "publish_date");
                comment.addProperty("article_id", id);
                comment.add("publish_date_w_m", c.get("publish_date"));
                comment.addProperty("time_f", ClubData.text(c, "publish_date").substring(11, 16));
                comment.addProperty("first_name", ClubData.text(author, "first_name"));
                comment.addProperty("last_name", ClubData.text(author, "last_name"));
                comment.addProperty("image_filename", ClubData.text(author, "picture_filename"));
                comment.addProperty("is_deleted", "0");
                comment.addProperty("push_count", 0);
                out.add(comment);
            }
        }
        for (JsonElement e : data.list("notifications")) {
            JsonObject note = e.getAsJsonObject();
            if (ClubData.number(note, "user_id") == user.get("id").getAsInt() && ActivityRoutes.aboutActivity(note, id)) {
                note.addProperty("read", 1);
            }
        }
        return out;
    }

    private JsonElement addComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = ActivityRoutes.activity(data, user, call.need("event_id"));
        JsonObject c = new JsonObject();
        c.addProperty("id", data.nextId("comments"));
        c.add("event_id", act.get("id"));
        c.addProperty("event_type", call.param("event_type"));
        c.add("user_id", user.get("id"));
        c.addProperty("comment", call.need("comment"));
        c.addProperty("publish_date", ClubData.stamp(new Date()));
        data.list("comments").add(c);
        String type = ActivityRoutes.type(act);
        String kind = type.startsWith("m") ? "MATCH" : type.endsWith("t") ? "TRAINING" : "OTHER_ACTIVITY";
        JsonObject d = new JsonObject();
        d.add("event_data", ActivityRoutes.eventData(act));
        d.addProperty("comment", ClubData.text(c, "comment"));
        d.addProperty("title", ClubData.text(act, "title").isEmpty() ? ClubData.text(act, "name") : ClubData.text(act, "title"));
        d.addProperty("session_id", act.get("id").getAsInt());
        ActivityRoutes.notify(data, kind, kind + "_COMMENT", act.get("id").getAsInt(), user, ActivityRoutes.invited(data, act), d);
        return ClubServer.baseResponse("Comment saved", c.get("id").getAsInt());
    }

    // ---- photos ----

    /** Photos of the team: posted for it, or of its activities. */
    static List<JsonObject> teamPhotos(ClubData data, int teamId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("photos")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject act = data.activity(ClubData.number(p, "event_id"));
            if (ClubData.contains(p.get("teams"), teamId) || act != null && ActivityRoutes.teamIds(act).contains(teamId)) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject matchPhoto(JsonObject p) {
        JsonObject out = ClubServer.pick(p, "id", "user_id", "title", "publish_date", "image_filename", "md5");
        JsonObject owner = data.user(ClubData.number(p, "user_id"));
        out.addProperty("owner_first_name", ClubData.text(owner, "first_name"));
        out.addProperty("owner_last_name", ClubData.text(owner, "last_name"));
        return out;
    }

    /** AddPhotoActivity: image, title, teams or all_teams, is_club_article, event_type and event_id. */
    private JsonElement addPhoto(Call call) throws ApiError {
        JsonObject user = call.user();
        String eventType = call.param("event_type") == null ? "" : call.param("event_type");
        int eventId = ActivityRoutes.num(call, "event_id");
        JsonObject act = eventId > 0 ? ActivityRoutes.activity(data, user, String.valueOf(eventId)) : null;
        String image = data.keepFile(call.form.file("image"), "photo");
        if (image == null) {
            throw new ApiError(11, "Invalid image format");
        }
        JsonObject p = new JsonObject();
        int id = data.nextId("photos");
        p.addProperty("id", id);
        p.add("user_id", user.get("id"));
        p.addProperty("title", call.param("title") == null ? "" : call.param("title"));
        p.addProperty("publish_date", ClubData.stamp(new Date()));
        p.addProperty("image_filename", image);
        p.addProperty("md5", md5("photo" + id + image));
        JsonArray teams = new JsonArray();
        teams(call, user).forEach(teams::add);
        if (act != null && teams.size() == 0) {
            ActivityRoutes.teamIds(act).forEach(teams::add);
        }
        p.add("teams", teams);
        p.addProperty("is_club_article", "1".equals(call.param("is_club_article")) ? 1 : 0);
        p.addProperty("event_type", act == null ? "" : eventType.isEmpty() ? ActivityRoutes.type(act) : eventType);
        p.addProperty("event_id", act == null ? 0 : eventId);
        data.list("photos").add(p);
        return ClubServer.baseResponse("Photo saved", id);
    }

    /** PhotoInfo with the activity it shows. */
    private JsonElement photoInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject p = data.byId("photos", ActivityRoutes.num(call, "id"));
        if (p == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "The photo no longer exists");
        }
        String skey = call.param("skey");
        if (skey != null && !skey.isEmpty() && !skey.equals("null") && !skey.equals(ClubData.text(p, "md5"))) {
            throw new ApiError(8, "You are not allowed to view this photo");
        }
        JsonObject out = ClubServer.pick(p, "id", "user_id", "title", "publish_date", "image_filename", "md5", "is_club_article");
        out.add("image_id", p.get("id"));
        JsonObject owner = data.user(ClubData.number(p, "user_id"));
        out.addProperty("first_name", ClubData.text(owner, "first_name"));
        out.addProperty("last_name", ClubData.text(owner, "last_name"));
        out.addProperty("owner_image_filename", ClubData.text(owner, "picture_filename"));
        out.add("publish_for_teams", p.get("teams").deepCopy());
        out.addProperty("is_team_article", ClubData.number(p, "is_club_article") == 1 ? 0 : 1);
        out.add("club_id", data.club().get("id"));
        out.addProperty("lead_text", ClubData.text(p, "title"));
        out.addProperty("lead_text_decoded", ClubData.text(p, "title"));
        out.addProperty("published_by", data.role(owner == null ? user : owner));
        JsonObject act = data.activity(ClubData.number(p, "event_id"));
        if (act != null) {
            JsonObject row = ActivityRoutes.row(data, act, user);
            String type = ActivityRoutes.type(act);
            JsonObject event = new JsonObject();
            event.addProperty("event_type", type.equals("oa") ? "n" : type.equals("ot") ? "t" : type);
            event.add("id", act.get("id"));
            event.addProperty("team", type.startsWith("m") ? ClubData.text(act, "own_team")
                    : String.join(", ", ActivityRoutes.teamIds(act).stream().map(t -> ClubData.text(data.team(t), "name")).toArray(String[]::new)));
            event.addProperty("opponent", ClubData.text(act, "opponent"));
            event.addProperty("location", ClubData.text(act, "location"));
            event.addProperty("date", ClubData.text(row, "date"));
            event.addProperty("time", ClubData.text(row, "time_f"));
            out.add("event", event);
            out.addProperty(type.startsWith("m") ? "match_id" : "training_session_id", act.get("id").getAsInt());
        }
        return out;
    }

    /** MatchPhotosResponse of a match, training or other activity (id). */
    private JsonElement activityPhotos(Call call) throws ApiError {
        JsonObject act = ActivityRoutes.activity(data, call.user(), call.need("id"));
        JsonArray photos = new JsonArray();
        for (JsonElement e : data.list("photos")) {
            if (ClubData.number(e.getAsJsonObject(), "event_id") == act.get("id").getAsInt()) {
                photos.add(matchPhoto(e.getAsJsonObject()));
            }
        }
        JsonObject out = new JsonObject();
        out.add("photos", photos);
        return out;
    }

    private static String kind(JsonObject photo) {
        String type = ClubData.text(photo, "event_type");
        return type.startsWith("m") ? "matches" : type.equals("t") || type.equals("ot") ? "sessions" : "general";
    }

    /** LastPhotosResult: the newest file names of the team's general, match and session photos. */
    private JsonElement lastPhotos(Call call) throws ApiError {
        call.user();
        List<JsonObject> photos = teamPhotos(data, ActivityRoutes.num(call, "id"));
        JsonObject out = new JsonObject();
        for (String kind : new String[]{"general", "matches", "sessions"}) {
            JsonArray names = new JsonArray();
            for (int i = photos.size() - 1; i >= 0 && names.size() < 6; i--) {
                if (kind(photos.get(i)).equals(kind)) {
                    names.add(photos.get(i).get("image_filename"));
                }
            }
            out.add(kind, names);
        }
        return out;
    }

    /** TeamPhotosByTypeResult: the team's photos of one kind (general, matches, sessions) in a year. */
    private JsonElement photosByType(Call call) throws ApiError {
        call.user();
        String type = call.param("type") == null ? "general" : call.param("type");
        String kind = type.startsWith("m") ? "matches" : type.startsWith("s") || type.equals("t") ? "sessions" : "general";
        List<JsonObject> photos = teamPhotos(data, ActivityRoutes.num(call, "id"));
        JsonArray years = new JsonArray();
        for (JsonObject p : photos) {
            int y = Integer.parseInt(ClubData.text(p, "publish_date").substring(0, 4));
            if (kind(p).equals(kind) && !years.contains(new JsonPrimitive(y))) {
                years.add(y);
            }
        }
        int year = ActivityRoutes.num(call, "year");
        if (year == 0) {
            year = years.size() > 0 ? years.get(years.size() - 1).getAsInt() : Integer.parseInt(ClubData.day(new Date()).substring(0, 4));
        }
        JsonArray list = new JsonArray();
        for (int i = photos.size() - 1; i >= 0; i--) {
            JsonObject p = photos.get(i);
            if (kind(p).equals(kind) && ClubData.text(p, "publish_date").startsWith(String.valueOf(year))) {
                list.add(matchPhoto(p));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("year", year);
        out.add("years", years);
        out.add("photos", list);
        return out;
    }
}

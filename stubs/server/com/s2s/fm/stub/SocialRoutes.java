// Part of the replacement club server: the routes of the news, comments and photos.
package com.s2s.fm.stub;

import static com.s2s.fm.stub.ActivityRoutes.id;
import static com.s2s.fm.stub.ClubData.*;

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
 * News (list, article, comments, publishing), comments on activities, and photos (of activities
 * and teams, details, adding). Data lists: "news", "news_comments" (article_id), "comments"
 * (event_id of an activity) and "photos" (teams, event_type m/t/oa or "", event_id).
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
        for (String kind : new String[]{"match", "session", "other-activity"}) {
            server.route("ws/" + kind + "/photos", r::activityPhotos);
        }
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

    /** Team ids sent as a JSON array text (teams), or all the user's with all_teams=1, without repeats. */
    private static JsonArray teamIds(Call call, JsonObject user) throws ApiError {
        Set<Integer> ids = new LinkedHashSet<>();
        try {
            if (call.num("all_teams") == 1) {
                ids.addAll(allTeams(user));
            } else if (!call.text("teams").isEmpty()) {
                JsonParser.parseString(call.text("teams")).getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
            }
        } catch (RuntimeException e) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: teams");
        }
        return arr(ids);
    }

    /** The user's name and picture under the given prefix (first_name, ...). */
    private JsonObject author(JsonObject target, int userId, String prefix, String picture) {
        JsonObject u = data.user(userId);
        target.addProperty(prefix + "first_name", text(u, "first_name"));
        target.addProperty(prefix + "last_name", text(u, "last_name"));
        if (picture != null) {
            target.addProperty(picture, text(u, "picture_filename"));
        }
        return target;
    }

    // ---- news ----

    private static boolean readable(JsonObject user, JsonObject news) {
        return number(news, "is_club_article") == 1 || allTeams(user).stream().anyMatch(t -> contains(news.get("publish_for_teams"), t));
    }

    /** Adds an article (also an activity's) and tells its readers. */
    static JsonObject addNews(ClubData data, JsonObject user, String title, String text, String image, JsonArray teams, boolean club) {
        int id = data.nextId("news");
        String now = stamp(new Date());
        JsonObject n = obj("id", id, "user_id", id(user), "title", title, "lead_text", text, "body", text, "created_date", now,
                "publish_date", now, "image_filename", image == null ? "" : image, "images", arr(image == null ? List.of() : List.of(image)),
                "publish_for_teams", teams, "is_club_article", club ? 1 : 0, "is_team_article", club ? 0 : 1,
                "published_by", data.role(user), "md5", md5("news" + id + now), "enclosures", new JsonArray());
        data.list("news").add(n);
        Set<Integer> readers = new LinkedHashSet<>();
        data.list("users").forEach(e -> {
            if (readable(e.getAsJsonObject(), n)) {
                readers.add(id(e.getAsJsonObject()));
            }
        });
        ActivityRoutes.notify(data, "NEWS", "NEWS_ADD", id, user, readers, obj("title", title, "news_id", String.valueOf(id),
                "md5", n.get("md5"), "publish_date", now.substring(0, 10)));
        return n;
    }

    private int unread(int userId, int newsId, String type) {
        int count = 0;
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            count += number(n, "user_id") == userId && number(n, "event_id") == newsId && text(n, "event_type").equals(type)
                    && number(n, "read") == 0 ? 1 : 0;
        }
        return count;
    }

    /** News as the app reads it, with its author and counters (and comments when asked). */
    private JsonObject news(JsonObject n, JsonObject reader, boolean withComments) {
        JsonObject out = author(strip(n), number(n, "user_id"), "", "owner_image_filename");
        JsonArray comments = new JsonArray();
        for (JsonElement e : data.list("news_comments")) {
            if (number(e.getAsJsonObject(), "article_id") == id(n)) {
                JsonObject c = ClubServer.pick(e.getAsJsonObject(), "id", "article_id", "user_id", "comment", "publish_date");
                c.addProperty("comment_counter", 0);
                comments.add(author(c, number(c, "user_id"), "", "image_filename"));
            }
        }
        obj("lead_text_decoded", text(n, "lead_text"), "lead_text_plain", text(n, "lead_text").replaceAll("<[^>]*>", ""),
                "body_decoded", text(n, "body"), "club_id", data.club().get("id"), "owner_club_id", data.club().get("id"),
                "modified_date", text(n, "publish_date"), "comments_count", comments.size(), "counter", unread(id(reader), id(n), "NEWS"),
                "comment_counter", unread(id(reader), id(n), "NEWS_COMMENT")).entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        if (withComments) {
            out.add("comments", comments);
        }
        return out;
    }

    /** News[] of the team (0: all the caller's teams) and the club, newest first; pb keeps one author role. */
    private JsonElement teamNews(Call call) throws ApiError {
        JsonObject user = call.user();
        int team = call.num("team_id");
        String by = call.text("pb").isEmpty() ? "all" : call.text("pb");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("news")) {
            JsonObject n = e.getAsJsonObject();
            if (readable(user, n) && (team == 0 || number(n, "is_club_article") == 1 || contains(n.get("publish_for_teams"), team))
                    && (by.equals("all") || by.equals(text(n, "published_by")))) {
                out.add(news(n, user, false));
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newest.add(out.get(i));
        }
        return newest;
    }

    /** The article (id field) the user may read; skey, when sent, must be its md5. */
    private JsonObject article(Call call, JsonObject user, String idField) throws ApiError {
        JsonObject n = data.byId("news", call.num(idField));
        if (n == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "The article no longer exists");
        }
        if (!readable(user, n) || !call.text("skey").isEmpty() && !call.text("skey").equals(text(n, "md5"))) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "You are not allowed to view this article");
        }
        return n;
    }

    /** News with its comments; reading it clears the reader's pushes about it. */
    private JsonElement newsInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject n = article(call, user, "id");
        JsonObject out = news(n, user, true);
        read(user, note -> number(note, "event_id") == id(n) && text(note, "event_type").startsWith("NEWS"));
        return out;
    }

    /** Marks the user's pushes the test accepts as read. */
    private void read(JsonObject user, java.util.function.Predicate<JsonObject> which) {
        data.list("notifications").forEach(e -> {
            if (number(e.getAsJsonObject(), "user_id") == id(user) && which.test(e.getAsJsonObject())) {
                e.getAsJsonObject().addProperty("read", 1);
            }
        });
    }

    /** A comment on an article; its author and the other commenters get a push. */
    private JsonElement newsComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject n = article(call, user, "article_id");
        JsonObject c = obj("id", data.nextId("news_comments"), "article_id", id(n), "user_id", id(user), "comment", call.need("comment"),
                "publish_date", stamp(new Date()));
        data.list("news_comments").add(c);
        Set<Integer> to = new LinkedHashSet<>(List.of(number(n, "user_id")));
        data.list("news_comments").forEach(e -> {
            if (number(e.getAsJsonObject(), "article_id") == id(n)) {
                to.add(number(e.getAsJsonObject(), "user_id"));
            }
        });
        ActivityRoutes.notify(data, "NEWS_COMMENT", "NEWS_COMMENT", id(n), user, to, obj("title", n.get("title"),
                "comment", text(c, "comment"), "news_id", String.valueOf(id(n)), "md5", n.get("md5")));
        return ClubServer.baseResponse("Comment saved", id(c));
    }

    /** AddNewsActivity (coaches): title, lead_text, teams or all_teams, is_club_article, image. */
    private JsonElement addNews(Call call) throws ApiError {
        JsonObject user = call.user();
        if (teams(user, true).size() == 0) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "Only coaches may publish news");
        }
        boolean club = call.num("is_club_article") == 1;
        JsonArray teams = teamIds(call, user);
        if (!club && teams.size() == 0) {
            throw new ApiError(ClubServer.PARAMETER_INVALID, "Parameter missing or invalid: teams");
        }
        String title = call.need("title");
        JsonObject n = addNews(data, user, title, call.text("lead_text"), data.keepFile(call.form.file("image"), "news"), teams, club);
        return ClubServer.baseResponse("News published", id(n));
    }

    // ---- comments on activities ----

    /** ActivityComment[] of the activity (event_id); reading them clears the caller's pushes about it. */
    private JsonElement comments(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = ActivityRoutes.activity(data, user, call.need("event_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (number(c, "event_id") == id(act)) {
                out.add(author(obj("id", id(c), "article_id", id(act), "user_id", number(c, "user_id"), "comment", text(c, "comment"),
                        "publish_date", text(c, "publish_date"), "publish_date_w_m", text(c, "publish_date"),
                        "time_f", text(c, "publish_date").substring(11, 16), "is_deleted", "0", "push_count", 0),
                        number(c, "user_id"), "", "image_filename"));
            }
        }
        read(user, note -> ActivityRoutes.about(note, id(act)));
        return out;
    }

    /** A comment on an activity; everyone it is for gets a push. */
    private JsonElement addComment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = ActivityRoutes.activity(data, user, call.need("event_id"));
        JsonObject c = obj("id", data.nextId("comments"), "event_id", id(act), "event_type", call.text("event_type"), "user_id", id(user),
                "comment", call.need("comment"), "publish_date", stamp(new Date()));
        data.list("comments").add(c);
        String kind = ActivityRoutes.kind(act);
        ActivityRoutes.notify(data, kind, kind + "_COMMENT", id(act), user, ActivityRoutes.invited(data, act),
                obj("event_data", ActivityRoutes.eventData(act), "comment", text(c, "comment"), "session_id", id(act),
                        "title", text(act, "title") + text(act, "name")));
        return ClubServer.baseResponse("Comment saved", id(c));
    }

    // ---- photos ----

    /** Photos of the team: posted for it, or of its activities. */
    static List<JsonObject> teamPhotos(ClubData data, int teamId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("photos")) {
            JsonObject act = data.activity(number(e.getAsJsonObject(), "event_id"));
            if (contains(e.getAsJsonObject().get("teams"), teamId) || act != null && ActivityRoutes.teamIds(act).contains(teamId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static String kind(JsonObject photo) {
        String type = text(photo, "event_type");
        return type.startsWith("m") ? "matches" : type.endsWith("t") ? "sessions" : "general";
    }

    /** MatchPhoto. */
    private JsonObject photo(JsonObject p) {
        return author(ClubServer.pick(p, "id", "user_id", "title", "publish_date", "image_filename", "md5"), number(p, "user_id"), "owner_", null);
    }

    /** AddPhotoActivity: image, title, teams or all_teams, is_club_article, and event_id of an activity. */
    private JsonElement addPhoto(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject act = call.num("event_id") > 0 ? ActivityRoutes.activity(data, user, call.param("event_id")) : null;
        JsonArray teams = teamIds(call, user);
        // From an activity the app may name the activity itself as the team; only teams count.
        teams.asList().removeIf(t -> data.team(t.getAsInt()) == null);
        if (act != null && teams.size() == 0) {
            teams = arr(ActivityRoutes.teamIds(act));
        }
        String image = data.keepFile(call.form.file("image"), "photo");
        if (image == null) {
            throw new ApiError(11, "Invalid image format");
        }
        int id = data.nextId("photos");
        data.list("photos").add(obj("id", id, "user_id", id(user), "title", call.text("title"), "publish_date", stamp(new Date()),
                "image_filename", image, "md5", md5("photo" + id + image), "teams", teams, "is_club_article", call.num("is_club_article"),
                "event_type", act == null ? "" : ActivityRoutes.type(act), "event_id", act == null ? 0 : id(act)));
        return ClubServer.baseResponse("Photo saved", id);
    }

    /** PhotoInfo with the activity it shows. */
    private JsonElement photoInfo(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject p = data.byId("photos", call.num("id"));
        if (p == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "The photo no longer exists");
        }
        if (!call.text("skey").isEmpty() && !call.text("skey").equals(text(p, "md5"))) {
            throw new ApiError(ActivityRoutes.FORBIDDEN, "You are not allowed to view this photo");
        }
        JsonObject out = author(ClubServer.pick(p, "id", "user_id", "title", "publish_date", "image_filename", "md5", "is_club_article"),
                number(p, "user_id"), "", "owner_image_filename");
        obj("image_id", id(p), "publish_for_teams", p.get("teams"), "is_team_article", 1 - number(p, "is_club_article"),
                "club_id", data.club().get("id"), "lead_text", text(p, "title"), "lead_text_decoded", text(p, "title"),
                "published_by", data.role(data.user(number(p, "user_id")) == null ? user : data.user(number(p, "user_id"))))
                .entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        JsonObject act = data.activity(number(p, "event_id"));
        if (act != null) {
            JsonObject row = ActivityRoutes.row(data, act, user);
            String type = ActivityRoutes.type(act);
            String teams = String.join(", ", ActivityRoutes.teamIds(act).stream().map(t -> text(data.team(t), "name")).toList());
            out.add("event", obj("event_type", type.equals("oa") ? "n" : type.equals("ot") ? "t" : type, "id", id(act),
                    "team", type.startsWith("m") ? text(act, "own_team") : teams, "opponent", text(act, "opponent"),
                    "location", text(act, "location"), "date", text(row, "date"), "time", text(row, "time_f")));
            out.addProperty(type.startsWith("m") ? "match_id" : "training_session_id", id(act));
        }
        return out;
    }

    /** MatchPhotosResponse of a match, training or other activity (id). */
    private JsonElement activityPhotos(Call call) throws ApiError {
        JsonObject act = ActivityRoutes.activity(data, call.user(), call.need("id"));
        JsonArray photos = new JsonArray();
        data.list("photos").forEach(e -> {
            if (number(e.getAsJsonObject(), "event_id") == id(act)) {
                photos.add(photo(e.getAsJsonObject()));
            }
        });
        return obj("photos", photos);
    }

    /** LastPhotosResult: the newest file names of the team's general, match and session photos. */
    private JsonElement lastPhotos(Call call) throws ApiError {
        call.user();
        List<JsonObject> photos = teamPhotos(data, call.num("id"));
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

    /** TeamPhotosByTypeResult: the team's photos of one kind (general, matches, sessions) in a year (default: the latest). */
    private JsonElement photosByType(Call call) throws ApiError {
        call.user();
        String type = call.text("type");
        String kind = type.startsWith("m") ? "matches" : type.startsWith("s") || type.equals("t") ? "sessions" : "general";
        List<JsonObject> photos = teamPhotos(data, call.num("id"));
        photos.removeIf(p -> !kind(p).equals(kind));
        JsonArray years = new JsonArray();
        photos.forEach(p -> {
            JsonPrimitive y = new JsonPrimitive(Integer.parseInt(text(p, "publish_date").substring(0, 4)));
            if (!years.contains(y)) {
                years.add(y);
            }
        });
        int year = call.num("year") != 0 ? call.num("year") : years.size() > 0 ? years.get(years.size() - 1).getAsInt()
                : Integer.parseInt(day(new Date()).substring(0, 4));
        JsonArray list = new JsonArray();
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (text(photos.get(i), "publish_date").startsWith(String.valueOf(year))) {
                list.add(photo(photos.get(i)));
            }
        }
        return obj("year", year, "years", years, "photos", list);
    }
}

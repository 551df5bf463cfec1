// Part of the replacement club server: the routes of the training library module.
package com.s2s.fm.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.s2s.fm.stub.ClubServer.ApiError;
import com.s2s.fm.stub.ClubServer.Call;

import java.util.Map;

/**
 * The training library module (GET ws/light_app/..., read with Jackson): the libraries of the
 * country and club, their skill trees and practices, ready-made plan collections, plans,
 * sessions and videos, from the data's "library" block. The module reads most values as text,
 * so numbers go out as strings (age_groups stay numbers).
 */
final class LibraryRoutes {

    private final ClubData data;

    private LibraryRoutes(ClubData data) {
        this.data = data;
    }

    static void register(ClubServer server) {
        LibraryRoutes r = new LibraryRoutes(server.data);
        server.route("ws/light_app/content", r::content);
        server.route("ws/light_app/library_skills", r::skills);
        server.route("ws/light_app/collection", c -> r.byId(c, "collections"));
        server.route("ws/light_app/skill_practices", r::practices);
        server.route("ws/light_app/plan", c -> r.byId(c, "plans"));
        server.route("ws/light_app/session", r::session);
        server.route("ws/light_app/video", r::video);
    }

    private JsonObject library() {
        return data.root.getAsJsonObject("library");
    }

    private JsonArray list(String name) {
        JsonArray list = library().getAsJsonArray(name);
        return list == null ? new JsonArray() : list;
    }

    /** A copy with every number as text, but the age_groups lists. */
    static JsonElement strings(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return new JsonPrimitive(e.getAsString());
        } else if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(strings(x)));
            return out;
        } else if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                out.add(m.getKey(), m.getKey().equals("age_groups") ? m.getValue().deepCopy() : strings(m.getValue()));
            }
            return out;
        }
        return e.deepCopy();
    }

    private JsonObject find(String list, String id) throws ApiError {
        for (JsonElement e : list(list)) {
            if (ClubData.text(e.getAsJsonObject(), "id").equals(id == null ? "" : id.trim())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ClubServer.OBJECT_GONE, "Not in the library: " + id);
    }

    /** ResultContent: the file paths and the libraries. */
    private JsonElement content(Call call) {
        JsonObject paths = new JsonObject();
        for (String k : new String[]{"images", "practiceimages", "own_content", "videoimages", "smatri", "dynimage_cache"}) {
            paths.add(k, data.root.getAsJsonObject("paths").get(k));
        }
        JsonObject out = new JsonObject();
        out.add("paths", paths);
        out.add("content", list("contents").deepCopy());
        return out;
    }

    /** The library (practice or vcontent entry) with the id, from any content. */
    private JsonObject entry(String id) {
        for (JsonElement c : list("contents")) {
            JsonObject lib = c.getAsJsonObject().getAsJsonObject("LIBRARY");
            for (String kind : new String[]{"practices", "vcontent"}) {
                for (JsonElement e : lib == null || !lib.has(kind) ? new JsonArray() : lib.getAsJsonArray(kind)) {
                    if (ClubData.text(e.getAsJsonObject(), "id").equals(id)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** ResultLibrarySkills: the skill tree of a library (library_id, subsection practice or vcontent). */
    private JsonElement skills(Call call) throws ApiError {
        String id = call.need("library_id").trim();
        JsonObject entry = entry(id);
        if (entry == null) {
            throw new ApiError(ClubServer.OBJECT_GONE, "No such library: " + id);
        }
        JsonArray skills = new JsonArray();
        for (JsonElement e : list("skills")) {
            if (ClubData.text(e.getAsJsonObject(), "library_id").equals(id)) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.remove("library_id");
                skills.add(strings(s));
            }
        }
        JsonObject lib = new JsonObject();
        lib.addProperty("id", id);
        lib.add("name", entry.get("name"));
        lib.addProperty("logo_filename", ClubData.text(entry, "logo_filename"));
        lib.add("description", entry.get("description"));
        JsonObject out = new JsonObject();
        out.addProperty("levels_count", "2");
        out.add("skills", skills);
        out.add("library", lib);
        return out;
    }

    /** A practice of the library with its path in the skill tree. */
    private JsonObject practice(JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonArray path = new JsonArray();
        String skillId = ClubData.text(p, "skill_id");
        for (JsonElement e : list("skills")) {
            JsonObject skill = e.getAsJsonObject();
            for (JsonElement s : skill.getAsJsonArray("subnodes")) {
                if (ClubData.text(s.getAsJsonObject(), "id").equals(skillId)) {
                    path.add(pathNode(skill, "1", skill));
                    path.add(pathNode(s.getAsJsonObject(), "2", skill));
                    out.addProperty("path_text", ClubData.text(s.getAsJsonObject(), "name"));
                    out.addProperty("full_path_text", ClubData.text(skill, "name") + " - " + ClubData.text(s.getAsJsonObject(), "name"));
                }
            }
        }
        out.add("path", path);
        return out;
    }

    private static JsonObject pathNode(JsonObject node, String level, JsonObject root) {
        JsonObject p = new JsonObject();
        p.add("id", node.get("id"));
        p.addProperty("level", level);
        p.add("root_id", root.get("id"));
        p.add("text_id", node.get("id"));
        p.add("name", node.get("name"));
        return p;
    }

    /** ResultSkillPractice[]: the practices of a skill (id) for the age group (0: any). */
    private JsonElement practices(Call call) throws ApiError {
        String library = call.need("library_id").trim();
        String skill = call.need("id").trim();
        String age = call.param("age_group") == null ? "0" : call.param("age_group").trim();
        JsonArray out = new JsonArray();
        for (JsonElement e : list("practices")) {
            JsonObject p = e.getAsJsonObject();
            boolean ageOk = age.equals("0") || ClubData.text(p, "age_group").equals("0") || ClubData.text(p, "age_group").equals(age);
            if (ClubData.text(p, "library_id").equals(library) && ClubData.text(p, "skill_id").equals(skill) && ageOk) {
                // Diagrams of a practice go out as PlanDiagramEntity {filename, filetype}.
                JsonObject practice = practice(p);
                JsonObject content = ClubData.object(practice, "content");
                for (String k : new String[]{"dd", "images"}) {
                    JsonArray diagrams = new JsonArray();
                    (content.has(k) ? content.getAsJsonArray(k) : new JsonArray()).forEach(d ->
                            diagrams.add(ClubServer.pick(d.getAsJsonObject(), "filename", "filetype")));
                    content.add(k, diagrams);
                }
                out.add(strings(practice));
            }
        }
        return out;
    }

    private JsonElement byId(Call call, String list) throws ApiError {
        return strings(find(list, call.need("id")));
    }

    /** ResultSession: a ready-made session with its practices by part. */
    private JsonElement session(Call call) throws ApiError {
        JsonObject s = find("sessions", call.need("id")).deepCopy();
        JsonObject parts = s.has("parts") ? s.getAsJsonObject("parts") : new JsonObject();
        s.remove("parts");
        JsonObject epractices = new JsonObject();
        JsonObject counts = new JsonObject();
        int total = 0;
        for (String part : new String[]{"1", "2", "3"}) {
            JsonArray list = new JsonArray();
            int seq = 0;
            for (JsonElement id : parts.has(part) ? parts.getAsJsonArray(part) : new JsonArray()) {
                JsonObject p = practice(find("practices", id.getAsString()));
                p.addProperty("seq", ++seq);
                p.add("practice_id", p.get("id"));
                p.addProperty("duration", ClubData.number(p, "duration") == 0 ? 15 : ClubData.number(p, "duration"));
                for (String k : new String[]{"for_player", "for_goalkeeper"}) {
                    if (!p.has(k)) {
                        p.addProperty(k, 1);
                    }
                }
                total += p.get("duration").getAsInt();
                list.add(p);
            }
            if (list.size() > 0) {
                epractices.add(part, list);
            }
            counts.addProperty(part, list.size());
        }
        s.add("epractices", epractices);
        s.add("antpractices", counts);
        JsonObject sums = new JsonObject();
        sums.addProperty("total", total);
        s.add("durationsums", sums);
        JsonObject options = new JsonObject();
        options.addProperty("content_type", "devplan");
        options.addProperty("type", "team");
        options.addProperty("is_own_session", 0);
        options.addProperty("is_team_session", 1);
        options.addProperty("is_devplan_session", 1);
        options.addProperty("is_individual_session", 0);
        options.addProperty("parts_count", 3);
        s.add("options", options);
        if (!s.has("enclosures")) {
            s.add("enclosures", new JsonArray());
        }
        return strings(s);
    }

    /** ResultVideo: the video server and the files of a video. */
    private JsonElement video(Call call) throws ApiError {
        JsonObject v = find("videos", call.need("id")).deepCopy();
        v.add("server", data.club().getAsJsonObject("extra_params").get("video_server_url"));
        return strings(v);
    }
}

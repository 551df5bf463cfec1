package com.s2s.fm.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Replacement of the club's server for running the app (com.s2s.fm) on the JVM, e.g. under
 * Robolectric, at http://localhost:8089 (R.string.server_host). It keeps the club's data in memory,
 * seeded from one data file (stubs/server/club.json relative to the project root, or the path
 * given, or system property club.data), and answers the app's web-service calls from that data.
 * Every such answer is HTTP 200 with the envelope the app's JsonDataParser reads,
 * {"result": ..., "error": {"code": n, "message": text or null}}, in ASCII JSON with booleans as
 * 0/1. A GET for a file the app uploaded gets it back; one named in the data's "images" gets a
 * small PNG of that colour; other files are 404. -Dclub.log=true prints each request to stderr.
 *
 * One handler serves every path: it parses the fields (query, url-encoded or multipart body),
 * looks the path up in the route table ("api" removed and slashes trimmed, as the app does) and
 * wraps what the endpoint returns. An endpoint is one method taking the Call and returning the
 * result, or throwing ApiError; register it in the constructor, or in one of the area files
 * (TeamRoutes, ActivityRoutes, ...) whose register method the constructor calls.
 *
 * Start: ClubServer.start(8089) (0 picks a free port, see getPort()), stop(); or run main
 * [port] [data file], which blocks.
 */
public final class ClubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/server/club.json";

    /** Error codes of the app's S2SException.ErrorType. */
    static final int UNKNOWN_METHOD = 1;
    static final int ONLY_GET_POST = 3;
    static final int AUTHORIZATION_REQUIRED = 4;
    static final int PARAMETER_INVALID = 5;
    static final int OBJECT_GONE = 7;
    static final int WRONG_LOGIN = 100;

    /** An answer with an error instead of a result. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Endpoint {
        JsonElement answer(Call call) throws ApiError;
    }

    /** One request as the endpoints see it. */
    final class Call {
        final String method;
        final Form form;

        Call(String method, Form form) {
            this.method = method;
            this.form = form;
        }

        String param(String name) {
            return form.get(name);
        }

        /** The field's text; missing (or sent as "null") gives "". */
        String text(String name) {
            String value = form.get(name);
            return value == null || value.equals("null") ? "" : value;
        }

        /** The field as a number; missing or not a number gives 0. */
        int num(String name) {
            try {
                return (int) Double.parseDouble(text(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The field's value; missing or empty gives error 5. */
        String need(String name) throws ApiError {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(PARAMETER_INVALID, "Parameter missing or invalid: " + name);
            }
            return value;
        }

        int needInt(String name) throws ApiError {
            try {
                return Integer.parseInt(need(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(PARAMETER_INVALID, "Parameter missing or invalid: " + name);
            }
        }

        /** The session of the session_key field; an unknown or closed key gives error 4. */
        ClubData.Session session() throws ApiError {
            ClubData.Session session = data.session(form.get("session_key"));
            if (session == null) {
                throw new ApiError(AUTHORIZATION_REQUIRED, "Authorization required");
            }
            return session;
        }

        /** The logged-in user's record. */
        JsonObject user() throws ApiError {
            JsonObject user = data.user(session().userId);
            if (user == null) {
                throw new ApiError(AUTHORIZATION_REQUIRED, "Authorization required");
            }
            return user;
        }

        /**
         * The training-library module (Jackson, Retrofit 1: GET calls and the sponsors call with
         * raw=1) binds "error" to java.lang.Error, so it is sent null on success there.
         */
        boolean wantsNullError() {
            return method.equals("GET") || "1".equals(form.get("raw"));
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    final ClubData data;
    private final HttpServer server;
    private final ExecutorService executor;

    private ClubServer(int port, Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        data = new ClubData(dataFile, server.getAddress().getPort());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "club-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);

        route("ws/countries/list", this::countries);
        route("ws/countries/sponsors", this::sponsors);
        route("ws/countries/get_random_active_add", this::randomActiveAdd);
        route("ws/auth/login", this::login);
        route("ws/auth/logout", this::logout);
        route("ws/auth/recover_password", this::recoverPassword);
        route("ws/auth/check_apk_ver", this::checkVersion);
        route("ws/user/check_credentials", this::checkCredentials);
        route("ws/user/update_device_id", this::updateDeviceId);
        route("ws/user/update_license", this::updateLicense);
        route("ws/club/info", this::clubInfo);
        TeamRoutes.register(this);
        ActivityRoutes.register(this);
        MatchRoutes.register(this);
        SocialRoutes.register(this);
        MessageRoutes.register(this);
        LibraryRoutes.register(this);
    }

    public static ClubServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("club.data", DEFAULT_DATA)));
    }

    public static ClubServer start(int port, Path dataFile) throws IOException {
        ClubServer clubServer = new ClubServer(port, dataFile);
        clubServer.server.start();
        return clubServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ClubServer clubServer = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            clubServer.stop();
            stopped.countDown();
        }));
        System.out.println("Club server on http://localhost:" + clubServer.getPort() + "/");
        stopped.await();
    }

    void route(String path, Endpoint endpoint) {
        routes.put(routeKey(path), endpoint);
    }

    /** The app removes every "api" from its paths and is loose with slashes; so is the lookup. */
    private static String routeKey(String path) {
        return path.replace("api", "").replaceAll("/+", "/").trim().replaceAll("^/|/$", "").trim();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = exchange.getRequestURI();
            // A path starting with "//" is read by URI as an authority; put it back.
            String path = uri.getRawAuthority() != null && uri.getScheme() == null
                    ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Form form = new Form(uri.getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (Boolean.getBoolean("club.log")) {
                System.err.println("club-server " + method + " " + path + " " + form);
            }
            if (method.equals("GET") && image(exchange, path, form)) {
                return;
            }
            Call call = new Call(method, form);
            JsonElement result;
            ApiError error = null;
            try {
                Endpoint endpoint = routes.get(routeKey(path));
                if (!method.equals("GET") && !method.equals("POST")) {
                    throw new ApiError(ONLY_GET_POST, "Only GET and POST are allowed");
                } else if (endpoint == null) {
                    throw new ApiError(UNKNOWN_METHOD, "Unknown method called: " + path);
                }
                synchronized (data) {
                    result = endpoint.answer(call);
                }
            } catch (ApiError e) {
                result = JsonNull.INSTANCE;
                error = e;
            } catch (RuntimeException e) {
                // A slip in an endpoint or in the data still answers 200, as error 0.
                e.printStackTrace();
                result = JsonNull.INSTANCE;
                error = new ApiError(0, "Unknown error: " + e);
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope(call, result, error));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private byte[] envelope(Call call, JsonElement result, ApiError error) {
        JsonObject envelope = new JsonObject();
        // A result marked "_flat" is read without the envelope (the composer's send-message), so
        // its fields also go at the top level, with its boolean left out.
        JsonObject flat = result != null && result.isJsonObject() && result.getAsJsonObject().has("_flat")
                ? result.getAsJsonObject() : null;
        if (flat != null) {
            flat.remove("_flat");
        }
        envelope.add("result", result == null ? JsonNull.INSTANCE : result);
        if (error == null && call.wantsNullError()) {
            envelope.add("error", JsonNull.INSTANCE);
        } else {
            JsonObject e = new JsonObject();
            e.addProperty("code", error == null ? 0 : error.code);
            e.addProperty("message", error == null ? null : error.getMessage());
            envelope.add("error", e);
        }
        if (flat != null) {
            flat.entrySet().stream().filter(e -> !e.getKey().equals("has_more_items"))
                    .forEach(e -> envelope.add(e.getKey(), e.getValue()));
        }
        // The app reads bodies as ISO-8859-1, so everything past ASCII goes out as \\uXXXX.
        String json = gson.toJson(envelope);
        StringBuilder ascii = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                ascii.append(c);
            } else {
                ascii.append(String.format("\\u%04x", (int) c));
            }
        }
        return ascii.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Answers a GET for a file the app uploaded (as sent) or an image named in the data's
     * "images" (file name, or prefix_* for every name with that prefix, to colour), under any
     * folder, also through resize.php?path=... and download_imessage_file?imessage_file_id=...;
     * any other file is a 404. False when the path is a route.
     */
    private boolean image(HttpExchange exchange, String path, Form form) throws IOException {
        if (path.endsWith("resize.php") && form.get("path") != null) {
            path = form.get("path");
        } else if (path.endsWith("download_imessage_file") && form.get("imessage_file_id") != null) {
            path = form.get("imessage_file_id");
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] file = data.files.get(name);
        if (file != null) {
            boolean png = file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
            boolean jpeg = file.length > 1 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
            send(exchange, 200, png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream", file);
            return true;
        }
        JsonObject images = data.root.getAsJsonObject("images");
        // "photo_*" names the colour of every photo_... file.
        String key = images != null && !images.has(name) && name.contains("_") ? name.substring(0, name.indexOf('_') + 1) + "*" : name;
        if (images == null || !images.has(key)) {
            if (routes.containsKey(routeKey(path))) {
                return false;
            }
            exchange.sendResponseHeaders(404, -1);
            return true;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(images.get(key).getAsString()).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
        return true;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject baseResponse(String message, int id) {
        JsonObject response = new JsonObject();
        response.addProperty("success_msg", message);
        response.addProperty("id", id);
        return response;
    }

    /** A copy of the record with only the given fields (those it has). */
    static JsonObject pick(JsonObject record, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                out.add(field, record.get(field).deepCopy());
            }
        }
        return out;
    }

    private JsonObject country(String ccode) throws ApiError {
        JsonObject country = data.find("countries", "ccode", ccode == null ? "" : ccode);
        if (country == null) {
            throw new ApiError(PARAMETER_INVALID, "Unknown country: " + ccode);
        }
        return country;
    }

    // ---- endpoints ----

    /** CountryRequestResult: the countries, the file paths and the server time. */
    private JsonElement countries(Call call) {
        JsonObject result = new JsonObject();
        result.add("countries", data.list("countries").deepCopy());
        result.add("paths", data.root.get("paths").deepCopy());
        result.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return result;
    }

    /** Sponsor[] of the country (ccode); the library module asks with raw=1. */
    private JsonElement sponsors(Call call) throws ApiError {
        String ccode = country(call.need("ccode")).get("ccode").getAsString();
        JsonArray result = new JsonArray();
        for (JsonElement e : data.list("sponsors")) {
            JsonObject sponsor = e.getAsJsonObject();
            if (ccode.equalsIgnoreCase(sponsor.get("ccode").getAsString())) {
                result.add(pick(sponsor, "name", "url", "image_filename", "active_add_image_filename"));
            }
        }
        return result;
    }

    /** Sponsor / ActiveAdd: one sponsor of the country that has an advertisement, at random. */
    private JsonElement randomActiveAdd(Call call) throws ApiError {
        String ccode = country(call.need("ccode")).get("ccode").getAsString();
        JsonArray ads = new JsonArray();
        for (JsonElement e : data.list("sponsors")) {
            JsonObject sponsor = e.getAsJsonObject();
            if (ccode.equalsIgnoreCase(sponsor.get("ccode").getAsString()) && sponsor.has("active_add_image_filename")) {
                ads.add(sponsor);
            }
        }
        if (ads.size() == 0) {
            throw new ApiError(OBJECT_GONE, "No active advertisement");
        }
        return pick(ads.get(random.nextInt(ads.size())).getAsJsonObject(),
                "name", "url", "image_filename", "active_add_image_filename", "active_add_url");
    }

    /**
     * Login: checks username and password, opens a session. With user_id, switches to that
     * account of the user. The club grants no licence: access is always GENERAL.
     */
    private JsonElement login(Call call) throws ApiError {
        String ccode = call.param("ccode");
        if (ccode != null && !ccode.isEmpty()) {
            country(ccode);
        }
        JsonObject user = checkedUser(call.need("username"), call.need("password"));
        String switchTo = call.param("user_id");
        if (switchTo != null && !switchTo.isEmpty()) {
            user = account(user, switchTo);
        }
        JsonObject club = data.club();
        String lang = call.param("lang_code");
        JsonObject result = new JsonObject();
        result.addProperty("session_key", data.openSession(user.get("id").getAsInt(), lang));
        result.add("user", data.publicUser(user));
        result.add("extra_params", club.get("extra_params").deepCopy());
        JsonObject settings = club.getAsJsonObject("settings").deepCopy();
        if (user.has("sort_by_first_name")) {
            settings.add("sort_by_first_name", user.get("sort_by_first_name"));
        }
        result.add("settings", settings);
        JsonObject access = club.getAsJsonObject("access").deepCopy();
        access.addProperty("role", data.role(user));
        result.add("access", access);
        return result;
    }

    private JsonObject checkedUser(String username, String password) throws ApiError {
        JsonObject user = data.find("users", "username", username);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            throw new ApiError(WRONG_LOGIN, "Username or password incorrect");
        }
        return user;
    }

    /** The user record of one of the user's accounts (extras.accounts), by its user id. */
    private JsonObject account(JsonObject user, String userId) throws ApiError {
        for (JsonElement e : data.publicUser(user).getAsJsonObject("extras").getAsJsonArray("accounts")) {
            String id = e.getAsJsonObject().get("user_id").getAsString();
            if (id.equals(userId) && data.user(Integer.parseInt(id)) != null) {
                return data.user(Integer.parseInt(id));
            }
        }
        throw new ApiError(PARAMETER_INVALID, "No such account of this user: " + userId);
    }

    private JsonElement logout(Call call) throws ApiError {
        int id = call.session().userId;
        data.closeSession(call.param("session_key"));
        return baseResponse("Logged out", id);
    }

    /** A user found by e-mail gets a (notional) mail; an unknown address is an error. */
    private JsonElement recoverPassword(Call call) throws ApiError {
        String email = call.need("email").trim();
        JsonObject user = data.find("users", "email", email);
        if (user == null) {
            throw new ApiError(PARAMETER_INVALID, "No user with the e-mail " + email);
        }
        return baseResponse("A new password has been sent to " + user.get("email").getAsString(), user.get("id").getAsInt());
    }

    /** CheckVersionDataBaseResponse for the app type sent as "version" (AndroidPhone). */
    private JsonElement checkVersion(Call call) {
        JsonObject versions = data.root.getAsJsonObject("app_versions");
        String type = call.param("version");
        if (type != null && versions.has(type)) {
            return versions.get(type).deepCopy();
        }
        JsonObject none = new JsonObject();
        none.addProperty("apk_url", "");
        none.addProperty("device_type", type);
        none.addProperty("latest_version", "");
        none.addProperty("upgrade_optional", 0);
        none.addProperty("upgrade_optional_msg", "");
        none.addProperty("upgrade_required", 0);
        none.addProperty("upgrade_required_msg", "");
        return none;
    }

    /** AddUserValidation for another account to add on this device. */
    private JsonElement checkCredentials(Call call) throws ApiError {
        call.session();
        JsonObject user = checkedUser(call.need("username"), call.need("password"));
        return pick(user, "id", "first_name", "last_name", "picture_filename");
    }

    private JsonElement updateDeviceId(Call call) throws ApiError {
        ClubData.Session session = call.session();
        session.deviceToken = call.need("device_id");
        return baseResponse("Device updated", session.userId);
    }

    /** Licences are not sold through this server: every purchase is refused. */
    private JsonElement updateLicense(Call call) throws ApiError {
        call.session();
        throw new ApiError(PARAMETER_INVALID, "The subscription could not be verified");
    }

    /** ClubBasicInfo of the user's club. */
    private JsonElement clubInfo(Call call) throws ApiError {
        call.user();
        return pick(data.club(), "name", "homepage", "logo_filename", "sponsors");
    }
}

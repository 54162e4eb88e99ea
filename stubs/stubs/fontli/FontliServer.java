// Small working replacement of the Fontli API server (rest/FontliRestService): keeps accounts, sessions, photos, likes, comments, follows, collections, hashtags, points and notifications in memory while it runs and answers from them.
package stubs.fontli;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubs.Http;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The Fontli API on 127.0.0.1 (a free port), mounted under /api/. Every answer is HTTP 200 with
 * {"status": "Success"|"Failure", "errors": text or null, "notifications_count": n, ...}; a call
 * whose auth_token is unknown is refused with "Failure". Stored images are served under /images/,
 * the notifications page at /api/my_updates, a post's permalink at /p/&lt;photo id&gt;.
 */
public final class FontliServer {

    // Points, as the app's res/values integers tell users
    static final int NEW_POST_POINTS = 5;
    static final int TAG_POST_POINTS = 2;
    static final int COMMENT_POINTS = 1;
    static final int LIKE_POINTS = 1;
    static final int NEW_COLLECTION_POINTS = 3;

    static final int PAGE_SIZE = 10;
    static final int SEARCH_LIMIT = 20;
    static final int MAX_COMMENT_LENGTH = 500;
    static final int POPULAR_LIMIT = 50;

    /** Link prefixes of the my_updates page; the app's template_http_* strings hold the same. */
    static final String LINK_PROFILE = System.getProperty("fontli.link.profile",
            "https://api.sample-host.example/openprofile/");
    static final String LINK_PHOTO = System.getProperty("fontli.link.photo",
            "https://api.sample-host.example/openphoto/");

    private static final String URL_PROPERTY = "stubs.fontli.url";
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{1,30}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final Pattern MENTION = Pattern.compile("@(\\w[\\w.]*)");
    private static final String FONT_TAG_KEY = "font_tags[][";
    /** Methods whose "response" is an array. */
    private static final Set<String> LIST_METHODS = new HashSet<String>(Arrays.asList("my_feeds",
            "popular_photos", "user_photos", "user_popular_photos", "sos_photos", "likes_list",
            "user_followers", "user_friends", "user_search", "hash_tag_search", "hash_tag_photos",
            "comments_list", "comment_photo", "collections", "my_invites_opt"));

    private static FontliServer instance;

    private final String base;
    private final String apiUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH);
    private long lastId;
    private long lastSeq;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final List<String[]> follows = new ArrayList<String[]>();
    private final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
    private final Map<String, Collection> collections = new LinkedHashMap<String, Collection>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final List<String[]> invites = new ArrayList<String[]>();
    private final Map<String, Image> images = new HashMap<String, Image>();
    private final List<String> outbox = new ArrayList<String>();

    /**
     * Starts the server once per JVM and returns its base URL, "http://127.0.0.1:PORT/api/".
     * A copy of this class loaded by another class loader returns the running server's URL.
     */
    public static synchronized String start() {
        if (instance == null) {
            String running = System.getProperty(URL_PROPERTY);
            if (running != null) {
                return running;
            }
            try {
                instance = new FontliServer();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the Fontli server", e);
            }
            System.setProperty(URL_PROPERTY, instance.apiUrl);
        }
        return instance.apiUrl;
    }

    /** The running server of this class loader (null when another class loader started it). */
    public static synchronized FontliServer get() {
        start();
        return instance;
    }

    /** Mails the server would have sent (password reset links), oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<String>(outbox);
    }

    /** The push registration id the named user's app last reported (update_profile), or null. */
    public synchronized String registrationId(String userName) {
        User user = userByName(userName);
        return user == null ? null : user.registrationId;
    }

    /** The points of the user with this id (0 for an unknown id); the DeepType stand-in reads them. */
    public synchronized int pointsOf(String userId) {
        User user = users.get(userId);
        return user == null ? 0 : points(user);
    }

    /** Spends points of the user with this id when there are enough; false (nothing spent) otherwise. */
    public synchronized boolean spendPoints(String userId, int cost) {
        User user = users.get(userId);
        if (user == null || points(user) < cost) {
            return false;
        }
        user.spentPoints += cost;
        return true;
    }

    private FontliServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        images.put("default_avatar", new Image(solidPng(96, 96, new Color(0xB0, 0xBE, 0xC5)), "image/png"));
        images.put("default_cover", new Image(solidPng(300, 300, new Color(0x37, 0x47, 0x4F)), "image/png"));
        seedCollection("popular", "The most liked photos of the moment");
        seedCollection("Signage", "Shop fronts, street signs and wayfinding");
        seedCollection("Packaging", "Type on labels, boxes and bottles");
        seedCollection("Posters", "Posters, flyers and billboards");
        seedCollection("Lettering", "Hand lettering, calligraphy and murals");
        int port = Http.serve("fontli-server", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        base = "http://127.0.0.1:" + port + "/";
        apiUrl = base + "api/";
    }

    // ---------------------------------------------------------------------------------------
    // Data

    static final class User {
        String id;
        String username;
        String email;
        String fullName;
        String salt;
        String passwordHash;
        String platform;
        String extuid;
        String imageUrl;
        String avatarId;
        String avatarThumbId;
        String registrationId;
        String deviceId;
        String deviceOs;
        String resetToken;
        long created;
        /** Points spent on DeepTypes (the DeepType stand-in spends them through spendPoints). */
        int spentPoints;
        final Set<String> flaggedBy = new HashSet<String>();
    }

    static final class Photo {
        String id;
        String ownerId;
        String imageId;
        String thumbId;
        long created;
        long seq;
        String caption = "";
        final Set<String> hashes = new LinkedHashSet<String>();
        String latitude = "0.0";
        String longitude = "0.0";
        boolean fontHelp;
        boolean approved = true;
        boolean published;
        boolean deepType;
        String collectionId;
        final List<FontTag> tags = new ArrayList<FontTag>();
        final List<String> likes = new ArrayList<String>();
        final List<Comment> comments = new ArrayList<Comment>();
        final Set<String> flaggedBy = new HashSet<String>();
    }

    static final class FontTag {
        String id;
        String userId;
        String familyUniqueId;
        String familyName;
        String familyId;
        String subfontName;
        String subfontId;
        String coords;
    }

    static final class Comment {
        String id;
        String userId;
        String body;
        long created;
        final List<FontTag> fonts = new ArrayList<FontTag>();
    }

    static final class Collection {
        String id;
        String name;
        String description;
        String ownerId;
        final Set<String> followers = new LinkedHashSet<String>();
    }

    static final class Notification {
        String toId;
        String fromId;
        String photoId;
        String text;
        long created;
        boolean read;
    }

    static final class Image {
        final byte[] data;
        final String type;

        Image(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** An application error: answered as status "Failure" with this message as errors. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;

        Failure(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** Query and form parameters in arrival order (query first), and multipart file parts. */
    static final class Request {
        String method;
        final List<String[]> params = new ArrayList<String[]>();
        final Map<String, Part> parts = new HashMap<String, Part>();

        String get(String name) {
            for (String[] p : params) {
                if (p[0].equals(name)) {
                    return p[1];
                }
            }
            return null;
        }

        List<String> all(String name) {
            List<String> values = new ArrayList<String>();
            for (String[] p : params) {
                if (p[0].equals(name)) {
                    values.add(p[1]);
                }
            }
            return values;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Request r = readRequest(exchange);
            if (path.startsWith("/api/")) {
                String name = path.substring("/api/".length());
                if (name.equals("my_updates")) {
                    Http.send(exchange, 200, "text/html; charset=utf-8", myUpdates(r).getBytes(StandardCharsets.UTF_8));
                } else if (name.equals("reset_password")) {
                    Http.send(exchange, 200, "text/html; charset=utf-8", resetPasswordPage(r).getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject json = api(name, r);
                    Http.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/images/")) {
                Image image = image(path.substring("/images/".length()));
                if (image == null) {
                    Http.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    Http.send(exchange, 200, image.type, image.data);
                }
            } else if (path.startsWith("/p/")) {
                String page = permalinkPage(path.substring("/p/".length()));
                Http.send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                Http.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject json = new JsonObject();
            json.addProperty("status", "Failure");
            json.addProperty("errors", "Server error: " + e);
            Http.send(exchange, 500, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Request readRequest(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = Http.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return r;
        }
        if (type.toLowerCase(Locale.ENGLISH).startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.toLowerCase(Locale.ENGLISH).startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        }
        return r;
    }

    private static void parseUrlEncoded(String raw, List<String[]> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.add(new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            Part part = new Part();
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            part.filename = filename.find() ? filename.group(1) : null;
            part.data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (part.filename == null) {
                r.params.add(new String[]{part.name, new String(part.data, StandardCharsets.UTF_8)});
            } else {
                r.parts.put(part.name, part);
            }
            start = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------
    // API dispatch

    private synchronized JsonObject api(String name, Request r) {
        User viewer = null;
        JsonObject json;
        try {
            if (name.equals("signup")) {
                json = signUp(r);
            } else if (name.equals("signin")) {
                json = signIn(r);
            } else if (name.equals("forgot_pass")) {
                json = forgotPassword(r);
            } else {
                viewer = authenticate(r);
                json = call(name, r, viewer);
            }
        } catch (Failure f) {
            json = envelope(viewer);
            json.addProperty("status", "Failure");
            json.addProperty("errors", f.getMessage());
            addFailureResponse(name, json);
        }
        return json;
    }

    private JsonObject call(String name, Request r, User viewer) throws Failure {
        if (name.equals("login_check")) {
            return loginCheck(r, viewer);
        } else if (name.equals("signout")) {
            return signOut(r);
        } else if (name.equals("reset_pass")) {
            return changePassword(r, viewer);
        } else if (name.equals("user_profile")) {
            return userProfile(r, viewer);
        } else if (name.equals("update_profile")) {
            return updateProfile(r, viewer);
        } else if (name.equals("user_points")) {
            return userPoints(r, viewer);
        } else if (name.equals("my_notifications_count")) {
            return envelope(viewer);
        } else if (name.equals("my_feeds")) {
            return myFeeds(r, viewer);
        } else if (name.equals("popular_photos")) {
            return photoList(viewer, page(popular(), r));
        } else if (name.equals("user_photos")) {
            return photoList(viewer, page(newestFirst(photosOf(profileUser(r, viewer))), r));
        } else if (name.equals("user_popular_photos")) {
            return photoList(viewer, page(mostLiked(photosOf(profileUser(r, viewer))), r));
        } else if (name.equals("sos_photos")) {
            return photoList(viewer, page(newestFirst(sosPhotos()), r));
        } else if (name.equals("photo_detail")) {
            return photoDetail(r, viewer);
        } else if (name.equals("add_to_sos")) {
            return addToSos(r, viewer);
        } else if (name.equals("delete_photo")) {
            return deletePhoto(r, viewer);
        } else if (name.equals("flag_photo")) {
            return flagPhoto(r, viewer);
        } else if (name.equals("like_photo")) {
            return like(r, viewer, true);
        } else if (name.equals("unlike_photo")) {
            return like(r, viewer, false);
        } else if (name.equals("likes_list")) {
            return likers(r, viewer);
        } else if (name.equals("upload_data")) {
            return uploadData(r, viewer);
        } else if (name.equals("publish_photo")) {
            return publish(r, viewer);
        } else if (name.equals("comments_list")) {
            return commentList(photo(r.get("photo_id")), viewer);
        } else if (name.equals("comment_photo")) {
            return comment(r, viewer);
        } else if (name.equals("follow_user")) {
            return follow(r.get("user_id"), viewer, true);
        } else if (name.equals("unfollow_friend")) {
            return follow(r.get("friend_id"), viewer, false);
        } else if (name.equals("user_followers")) {
            return userList(viewer, page(followers(profileUser(r, viewer).id), r));
        } else if (name.equals("user_friends")) {
            return userList(viewer, page(following(profileUser(r, viewer).id), r));
        } else if (name.equals("user_search")) {
            return userSearch(r, viewer);
        } else if (name.equals("flag_user")) {
            return flagUser(r, viewer);
        } else if (name.equals("invite_friends")) {
            return inviteFriends(r, viewer);
        } else if (name.equals("my_invites_opt")) {
            return inviteStatus(r, viewer);
        } else if (name.equals("hash_tag_search")) {
            return hashTagSearch(r, viewer);
        } else if (name.equals("hash_tag_photos")) {
            return hashTagPhotos(r, viewer);
        } else if (name.equals("collections")) {
            return collectionList(viewer);
        } else if (name.equals("collection_detail")) {
            return collectionDetail(r, viewer);
        } else if (name.equals("add_photo_to_collections")) {
            return addToCollection(r, viewer);
        } else if (name.equals("follow_collection")) {
            return followCollection(r, viewer, true);
        } else if (name.equals("unfollow_collection")) {
            return followCollection(r, viewer, false);
        }
        throw new Failure("Unknown API method: " + name);
    }

    /** Callers read "response" without checking the status: keep its type on failures too. */
    private void addFailureResponse(String name, JsonObject json) {
        if (json.has("response")) {
            return;
        }
        if (LIST_METHODS.contains(name)) {
            json.add("response", new JsonArray());
        } else if (name.equals("upload_data") || name.equals("publish_photo")) {
            JsonObject response = new JsonObject();
            response.addProperty("id", "");
            json.add("response", response);
            if (name.equals("publish_photo") && !json.has("spam_status")) {
                json.addProperty("spam_status", 0);
            }
        } else {
            json.add("response", null);
        }
    }

    private JsonObject envelope(User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "Success");
        json.add("errors", null);
        json.addProperty("notifications_count", viewer == null ? 0 : unreadCount(viewer));
        return json;
    }

    private JsonObject success(User viewer, JsonElement response) {
        JsonObject json = envelope(viewer);
        json.add("response", response);
        return json;
    }

    private User authenticate(Request r) throws Failure {
        String userId = userIdOf(r.get("auth_token"));
        if (userId == null || !users.containsKey(userId)) {
            throw new Failure("Invalid or expired session. Please sign in again.");
        }
        return users.get(userId);
    }

    // ---------------------------------------------------------------------------------------
    // Accounts and sessions

    private JsonObject signUp(Request r) throws Failure {
        String username = trim(r.get("username"));
        String email = trim(r.get("email"));
        String password = r.get("password");
        String platform = trim(r.get("platform"));
        String extuid = trim(r.get("extuid"));
        if (!platform.isEmpty()) {
            if (extuid.isEmpty()) {
                throw new Failure("The " + platform + " account id is missing");
            }
            User known = socialUser(platform, extuid);
            if (known != null) {
                // A returning social account signs in through the same call
                return session(known, r);
            }
        }
        if (username.isEmpty()) {
            throw new Failure("Username is required");
        }
        if (!USERNAME.matcher(username).matches()) {
            throw new Failure("Username may hold only letters, digits, '_' and '.' (at most 30)");
        }
        if (userByName(username) != null) {
            throw new Failure("Username already taken");
        }
        if (platform.isEmpty() || !email.isEmpty()) {
            checkEmail(email, null);
        }
        if (password == null || password.isEmpty()) {
            throw new Failure("Password is required");
        }
        User user = new User();
        user.id = newId("u");
        user.username = username;
        user.email = email.isEmpty() ? null : email;
        user.fullName = username;
        user.created = nowSeconds();
        setPassword(user, password);
        if (!platform.isEmpty()) {
            user.platform = platform.toLowerCase(Locale.ENGLISH);
            user.extuid = extuid;
            String imageUrl = trim(r.get("image_url"));
            user.imageUrl = imageUrl.startsWith("http") ? imageUrl : null;
        }
        users.put(user.id, user);
        return session(user, r);
    }

    private JsonObject signIn(Request r) throws Failure {
        String login = trim(r.get("username"));
        String password = r.get("password");
        User user = userByName(login);
        if (user == null) {
            user = userByEmail(login);
        }
        if (user == null || password == null || !hash(user.salt, password).equals(user.passwordHash)) {
            throw new Failure("Invalid username or password");
        }
        return session(user, r);
    }

    /** Issues a new auth token for the user (top level for FontliLoginResponse, and in response). */
    private JsonObject session(User user, Request r) {
        String token = randomHex(16);
        tokens.put(token, user.id);
        if (r.get("device_id") != null) {
            user.deviceId = r.get("device_id");
        }
        if (r.get("device_os") != null) {
            user.deviceOs = r.get("device_os");
        }
        JsonObject response = new JsonObject();
        response.addProperty("id", user.id);
        response.addProperty("username", user.username);
        response.addProperty("auth_token", token);
        JsonObject json = success(user, response);
        json.addProperty("auth_token", token);
        return json;
    }

    private JsonObject loginCheck(Request r, User viewer) {
        String imageUrl = trim(r.get("image_url"));
        if (imageUrl.startsWith("http") && viewer.avatarId == null) {
            viewer.imageUrl = imageUrl;
        }
        return envelope(viewer);
    }

    private JsonObject signOut(Request r) {
        tokens.remove(r.get("auth_token").trim());
        return envelope(null);
    }

    private JsonObject forgotPassword(Request r) throws Failure {
        String login = trim(r.get("email_or_uname"));
        User user = userByEmail(login);
        if (user == null) {
            user = userByName(login);
        }
        if (user == null) {
            throw new Failure("No account found for " + login);
        }
        if (user.email == null) {
            throw new Failure("This account has no email address");
        }
        user.resetToken = randomHex(16);
        String mail = "To: " + user.email + "\nSubject: Reset your password\n\nHi " + user.username
                + ", open " + apiUrl + "reset_password?reset_token=" + user.resetToken
                + " to choose a new password.";
        outbox.add(mail);
        System.out.println("[FontliServer] mail sent:\n" + mail);
        return envelope(null);
    }

    /** The page a reset mail links to: a form, and on POST the password change. */
    private synchronized String resetPasswordPage(Request r) {
        String token = trim(r.get("reset_token"));
        User user = null;
        for (User u : users.values()) {
            if (!token.isEmpty() && token.equals(u.resetToken)) {
                user = u;
            }
        }
        if (user == null) {
            return page("Reset password", "<p>This link is no longer valid.</p>");
        }
        String message = "";
        if (r.method.equals("POST")) {
            String password = r.get("new_password");
            if (password == null || password.isEmpty()) {
                message = "<p>Please enter a new password.</p>";
            } else if (!password.equals(r.get("confirm_password"))) {
                message = "<p>The passwords do not match.</p>";
            } else {
                setPassword(user, password);
                user.resetToken = null;
                return page("Reset password", "<p>Your password has been changed.</p>");
            }
        }
        return page("Reset password", message + "<form method=\"post\">"
                + "<input type=\"hidden\" name=\"reset_token\" value=\"" + html(token) + "\">"
                + "<p>New password <input type=\"password\" name=\"new_password\"></p>"
                + "<p>Confirm <input type=\"password\" name=\"confirm_password\"></p>"
                + "<p><input type=\"submit\" value=\"Change password\"></p></form>");
    }

    private JsonObject changePassword(Request r, User viewer) throws Failure {
        String current = r.get("password");
        String password = r.get("new_password");
        if (current == null || !hash(viewer.salt, current).equals(viewer.passwordHash)) {
            throw new Failure("Current password is incorrect");
        }
        if (password == null || password.isEmpty()) {
            throw new Failure("New password is required");
        }
        if (!password.equals(r.get("confirm_password"))) {
            throw new Failure("New password and confirmation do not match");
        }
        setPassword(viewer, password);
        return envelope(viewer);
    }

    private JsonObject userProfile(Request r, User viewer) throws Failure {
        User user = viewer;
        if (r.get("user_id") != null) {
            user = users.get(r.get("user_id"));
        } else if (r.get("username") != null) {
            user = userByName(r.get("username"));
        }
        if (user == null) {
            throw new Failure("User not found");
        }
        JsonObject json = envelope(viewer);
        json.add("response", profileJson(user, viewer));
        return json;
    }

    private JsonObject updateProfile(Request r, User viewer) throws Failure {
        Part avatar = r.parts.get("avatar");
        if (avatar != null) {
            BufferedImage image = decode(avatar.data);
            if (image == null) {
                throw new Failure("The profile picture is not an image");
            }
            viewer.avatarId = storeImage(avatar.data);
            viewer.avatarThumbId = storeImage(scaled(image, 150));
            return envelope(viewer);
        }
        if (r.get("android_registration_id") != null) {
            viewer.registrationId = r.get("android_registration_id");
            return envelope(viewer);
        }
        String email = r.get("email");
        if (email != null) {
            email = email.trim();
            checkEmail(email, viewer);
        }
        String fullName = r.get("full_name");
        if (email != null) {
            viewer.email = email;
        }
        if (fullName != null) {
            viewer.fullName = fullName.trim();
        }
        return envelope(viewer);
    }

    private void checkEmail(String email, User self) throws Failure {
        if (email.isEmpty()) {
            throw new Failure("Email is required");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new Failure("Invalid email address");
        }
        User owner = userByEmail(email);
        if (owner != null && owner != self) {
            throw new Failure("Email already registered");
        }
    }

    private JsonObject userPoints(Request r, User viewer) throws Failure {
        User user = profileUser(r, viewer);
        JsonObject points = new JsonObject();
        points.addProperty("points", points(user));
        return success(viewer, points);
    }

    /** The user named by user_id, or the viewer when there is none. */
    private User profileUser(Request r, User viewer) throws Failure {
        String userId = r.get("user_id");
        if (userId == null) {
            return viewer;
        }
        User user = users.get(userId);
        if (user == null) {
            throw new Failure("User not found");
        }
        return user;
    }

    /** Points come from what the user did: posts, font tags, comments, likes, collections. */
    int points(User user) {
        int points = 0;
        for (Photo p : photos.values()) {
            if (!p.published) {
                continue;
            }
            if (p.ownerId.equals(user.id)) {
                points += NEW_POST_POINTS;
            }
            for (FontTag t : p.tags) {
                if (t.userId.equals(user.id)) {
                    points += TAG_POST_POINTS;
                }
            }
            for (Comment c : p.comments) {
                if (c.userId.equals(user.id)) {
                    points += COMMENT_POINTS + TAG_POST_POINTS * c.fonts.size();
                }
            }
            if (p.likes.contains(user.id)) {
                points += LIKE_POINTS;
            }
        }
        for (Collection c : collections.values()) {
            if (user.id.equals(c.ownerId)) {
                points += NEW_COLLECTION_POINTS;
            }
        }
        return points - user.spentPoints;
    }

    // ---------------------------------------------------------------------------------------
    // Photos

    private JsonObject myFeeds(Request r, User viewer) {
        List<Photo> feed = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (p.published && (p.ownerId.equals(viewer.id) || isFollowing(viewer.id, p.ownerId))) {
                feed.add(p);
            }
        }
        return photoList(viewer, page(newestFirst(feed), r));
    }

    private JsonObject photoList(User viewer, List<Photo> list) {
        JsonArray array = new JsonArray();
        for (Photo p : list) {
            array.add(photoJson(p, viewer));
        }
        return success(viewer, array);
    }

    private List<Photo> photosOf(User user) {
        List<Photo> list = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (p.published && p.ownerId.equals(user.id)) {
                list.add(p);
            }
        }
        return list;
    }

    private List<Photo> sosPhotos() {
        List<Photo> list = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (p.published && p.fontHelp) {
                list.add(p);
            }
        }
        return list;
    }

    /** The most liked photos (at least one like), most liked first. */
    private List<Photo> popular() {
        List<Photo> list = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (p.published && p.approved && !p.likes.isEmpty()) {
                list.add(p);
            }
        }
        list = mostLiked(list);
        return list.size() > POPULAR_LIMIT ? new ArrayList<Photo>(list.subList(0, POPULAR_LIMIT)) : list;
    }

    private static List<Photo> newestFirst(List<Photo> list) {
        Collections.sort(list, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        return list;
    }

    private static List<Photo> mostLiked(List<Photo> list) {
        Collections.sort(list, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                int byLikes = Integer.compare(b.likes.size(), a.likes.size());
                return byLikes != 0 ? byLikes : Long.compare(b.seq, a.seq);
            }
        });
        return list;
    }

    /** The published photo with this id. */
    private Photo photo(String id) throws Failure {
        Photo p = id == null ? null : photos.get(id);
        if (p == null || !p.published) {
            throw new Failure("Photo not found");
        }
        return p;
    }

    private Photo ownPhoto(Request r, User viewer, String action) throws Failure {
        Photo p = photo(r.get("photo_id"));
        if (!p.ownerId.equals(viewer.id)) {
            throw new Failure("Only the owner of the photo can " + action);
        }
        return p;
    }

    private JsonObject photoDetail(Request r, User viewer) throws Failure {
        return success(viewer, photoJson(photo(r.get("photo_id")), viewer));
    }

    private JsonObject addToSos(Request r, User viewer) throws Failure {
        Photo p = ownPhoto(r, viewer, "ask for font help");
        if (p.fontHelp) {
            throw new Failure("Font help was already asked for this photo");
        }
        p.fontHelp = true;
        return envelope(viewer);
    }

    private JsonObject deletePhoto(Request r, User viewer) throws Failure {
        Photo p = ownPhoto(r, viewer, "delete it");
        photos.remove(p.id);
        images.remove(p.imageId);
        images.remove(p.thumbId);
        Iterator<Notification> it = notifications.iterator();
        while (it.hasNext()) {
            if (p.id.equals(it.next().photoId)) {
                it.remove();
            }
        }
        return envelope(viewer);
    }

    private JsonObject flagPhoto(Request r, User viewer) throws Failure {
        Photo p = photo(r.get("photo_id"));
        if (p.ownerId.equals(viewer.id)) {
            throw new Failure("You cannot flag your own photo");
        }
        if (!p.flaggedBy.add(viewer.id)) {
            throw new Failure("You have already flagged this photo");
        }
        return envelope(viewer);
    }

    private JsonObject like(Request r, User viewer, boolean like) throws Failure {
        Photo p = photo(r.get("photo_id"));
        if (like) {
            if (p.likes.contains(viewer.id)) {
                throw new Failure("You already like this photo");
            }
            p.likes.add(viewer.id);
            notify(p.ownerId, viewer, p, "liked your photo.");
        } else if (!p.likes.remove(viewer.id)) {
            throw new Failure("You do not like this photo");
        }
        return envelope(viewer);
    }

    private JsonObject likers(Request r, User viewer) throws Failure {
        Photo p = photo(r.get("photo_id"));
        List<User> list = new ArrayList<User>();
        for (int i = p.likes.size() - 1; i >= 0; i--) {
            list.add(users.get(p.likes.get(i)));
        }
        return userList(viewer, page(list, r));
    }

    // ---------------------------------------------------------------------------------------
    // Upload and publish

    private JsonObject uploadData(Request r, User viewer) throws Failure {
        Part data = r.parts.get("data");
        if (data == null || data.data.length == 0) {
            throw new Failure("No image was sent");
        }
        BufferedImage image = decode(data.data);
        if (image == null) {
            throw new Failure("The upload is not an image");
        }
        Photo p = new Photo();
        p.id = newId("p");
        p.ownerId = viewer.id;
        p.imageId = storeImage(data.data);
        p.thumbId = storeImage(scaled(image, 300));
        p.deepType = r.get("is_spam_filtering_on") == null;
        photos.put(p.id, p);
        JsonObject response = new JsonObject();
        response.addProperty("id", p.id);
        return success(viewer, response);
    }

    private JsonObject publish(Request r, User viewer) throws Failure {
        String id = r.get("photo_id");
        Photo p = id == null ? null : photos.get(id);
        if (p == null || !p.ownerId.equals(viewer.id)) {
            throw new Failure("Upload the photo before publishing it");
        }
        if (p.published) {
            throw new Failure("This photo is already published");
        }
        int spamStatus = 0;
        if ("true".equals(r.get("is_spam_filtering_on"))
                && !"off".equals(System.getProperty("fontli.spam.filter"))) {
            spamStatus = spamStatus(decode(images.get(p.imageId).data));
        }
        if (spamStatus == 1) {
            photos.remove(p.id);
            images.remove(p.imageId);
            images.remove(p.thumbId);
            JsonObject json = envelope(viewer);
            json.addProperty("status", "Failure");
            json.addProperty("errors", "The image does not seem to contain any typography");
            json.addProperty("spam_status", 1);
            addFailureResponse("publish_photo", json);
            return json;
        }
        List<FontTag> tags = fontTags(r, viewer);
        String collectionName = trim(r.get("collection_names[]"));
        Collection collection = collectionName.isEmpty() ? null : collectionFor(collectionName, viewer);
        p.caption = r.get("caption") == null ? "" : r.get("caption");
        for (String hash : r.all("hashes[][name]")) {
            addHash(p, hash);
        }
        addHashes(p, p.caption);
        if (r.get("latitude") != null) {
            p.latitude = r.get("latitude");
        }
        if (r.get("longitude") != null) {
            p.longitude = r.get("longitude");
        }
        p.fontHelp = "true".equals(r.get("font_help"));
        p.tags.addAll(tags);
        p.collectionId = collection == null ? null : collection.id;
        p.approved = spamStatus != 2;
        p.published = true;
        p.created = nowSeconds();
        p.seq = ++lastSeq;
        notifyMentions(p.caption, viewer, p, "mentioned you in a post.", null);
        JsonObject response = new JsonObject();
        response.addProperty("id", p.id);
        response.addProperty("caption", p.caption);
        response.addProperty("permalink", permalink(p));
        response.addProperty("url", imageUrl(p.imageId));
        response.addProperty("url_large", imageUrl(p.imageId));
        response.addProperty("user_points", points(viewer));
        JsonObject json = success(viewer, response);
        json.addProperty("spam_status", spamStatus);
        return json;
    }

    /**
     * 1 (spam) when the image is too small to hold type, 2 (not sure) when it is one flat colour,
     * else 0. System property fontli.spam.filter=off turns the check off.
     */
    private static int spamStatus(BufferedImage image) {
        if (image == null || image.getWidth() < 32 || image.getHeight() < 32) {
            return 1;
        }
        int first = image.getRGB(0, 0);
        int stepX = Math.max(1, image.getWidth() / 64);
        int stepY = Math.max(1, image.getHeight() / 64);
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                int rgb = image.getRGB(x, y);
                int diff = Math.abs(((rgb >> 16) & 0xff) - ((first >> 16) & 0xff))
                        + Math.abs(((rgb >> 8) & 0xff) - ((first >> 8) & 0xff))
                        + Math.abs((rgb & 0xff) - (first & 0xff));
                if (diff > 24) {
                    return 0;
                }
            }
        }
        return 2;
    }

    /**
     * The font_tags[][...] groups in order: a tag starts at each family_unique_id, or when a key
     * repeats within the current tag (sub-font keys may be missing).
     */
    private List<FontTag> fontTags(Request r, User viewer) throws Failure {
        List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
        Map<String, String> current = null;
        for (String[] p : r.params) {
            if (!p[0].startsWith(FONT_TAG_KEY) || !p[0].endsWith("]")) {
                continue;
            }
            String key = p[0].substring(FONT_TAG_KEY.length(), p[0].length() - 1);
            if (current == null || current.containsKey(key)
                    || (key.equals("family_unique_id") && !current.isEmpty())) {
                current = new HashMap<String, String>();
                groups.add(current);
            }
            current.put(key, p[1]);
        }
        List<FontTag> tags = new ArrayList<FontTag>();
        for (Map<String, String> g : groups) {
            FontTag t = new FontTag();
            t.id = newId("f");
            t.userId = viewer.id;
            t.familyId = trim(g.get("family_id"));
            t.familyUniqueId = g.containsKey("family_unique_id") ? trim(g.get("family_unique_id")) : t.familyId;
            t.familyName = trim(g.get("family_name"));
            t.subfontName = trim(g.get("subfont_name"));
            t.subfontId = trim(g.get("subfont_id"));
            t.coords = trim(g.get("coords"));
            if (t.familyId.isEmpty() || t.familyName.isEmpty()) {
                throw new Failure("A font tag needs a font family");
            }
            if (!t.coords.matches("-?[0-9.]+,-?[0-9.]+")) {
                throw new Failure("A font tag needs its position as x,y");
            }
            tags.add(t);
        }
        return tags;
    }

    private static void addHashes(Photo p, String text) {
        Matcher m = HASHTAG.matcher(text == null ? "" : text);
        while (m.find()) {
            addHash(p, m.group(1));
        }
    }

    private static void addHash(Photo p, String hash) {
        String tag = trim(hash);
        while (tag.startsWith("#")) {
            tag = tag.substring(1);
        }
        if (!tag.isEmpty()) {
            p.hashes.add(tag.toLowerCase(Locale.ENGLISH));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Comments

    private JsonObject comment(Request r, User viewer) throws Failure {
        Photo p = photo(r.get("photo_id"));
        String body = r.get("body") == null ? "" : r.get("body").trim();
        if (body.length() > MAX_COMMENT_LENGTH) {
            throw new Failure("A comment can be at most " + MAX_COMMENT_LENGTH + " characters long");
        }
        List<FontTag> fonts = fontTags(r, viewer);
        if (body.isEmpty() && fonts.isEmpty()) {
            throw new Failure("The comment is empty");
        }
        Comment c = new Comment();
        c.id = newId("m");
        c.userId = viewer.id;
        c.body = body;
        c.created = nowSeconds();
        c.fonts.addAll(fonts);
        p.comments.add(c);
        addHashes(p, body);
        if (!body.isEmpty()) {
            notify(p.ownerId, viewer, p, "commented on your photo: \u201c" + body + "\u201d");
        } else {
            notify(p.ownerId, viewer, p, "tagged " + fonts.get(0).familyName + " on your photo.");
        }
        notifyMentions(body, viewer, p, "mentioned you in a comment.", p.ownerId);
        return commentList(p, viewer);
    }

    /** The whole list, oldest first; user_points of every item is the viewer's points. */
    private JsonObject commentList(Photo p, User viewer) {
        int points = points(viewer);
        JsonArray array = new JsonArray();
        for (Comment c : p.comments) {
            User author = users.get(c.userId);
            JsonObject json = new JsonObject();
            json.addProperty("id", c.id);
            json.addProperty("user_id", author.id);
            json.addProperty("username", author.username);
            json.addProperty("user_url_thumb", avatarThumbUrl(author));
            json.addProperty("body", c.body);
            json.addProperty("created_dt", date(c.created));
            json.addProperty("user_points", points);
            JsonArray fonts = new JsonArray();
            for (FontTag t : c.fonts) {
                fonts.add(fontJson(t, 1));
            }
            json.add("fonts", fonts);
            array.add(json);
        }
        return success(viewer, array);
    }

    // ---------------------------------------------------------------------------------------
    // People

    private JsonObject follow(String userId, User viewer, boolean follow) throws Failure {
        User user = userId == null ? null : users.get(userId);
        if (user == null) {
            throw new Failure("User not found");
        }
        if (user == viewer) {
            throw new Failure("You cannot follow yourself");
        }
        if (follow) {
            if (isFollowing(viewer.id, user.id)) {
                throw new Failure("You already follow " + user.username);
            }
            follows.add(new String[]{viewer.id, user.id});
            notify(user.id, viewer, null, "started following you.");
        } else {
            boolean removed = false;
            Iterator<String[]> it = follows.iterator();
            while (it.hasNext()) {
                String[] f = it.next();
                if (f[0].equals(viewer.id) && f[1].equals(user.id)) {
                    it.remove();
                    removed = true;
                }
            }
            if (!removed) {
                throw new Failure("You do not follow " + user.username);
            }
        }
        JsonObject json = envelope(viewer);
        json.addProperty("response", (follow ? "Following " : "Unfollowed ") + user.username);
        return json;
    }

    private boolean isFollowing(String fromId, String toId) {
        for (String[] f : follows) {
            if (f[0].equals(fromId) && f[1].equals(toId)) {
                return true;
            }
        }
        return false;
    }

    /** Who follows the user, newest first. */
    private List<User> followers(String userId) {
        List<User> list = new ArrayList<User>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i)[1].equals(userId)) {
                list.add(users.get(follows.get(i)[0]));
            }
        }
        return list;
    }

    /** Whom the user follows, newest first. */
    private List<User> following(String userId) {
        List<User> list = new ArrayList<User>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i)[0].equals(userId)) {
                list.add(users.get(follows.get(i)[1]));
            }
        }
        return list;
    }

    private JsonObject userList(User viewer, List<User> list) {
        JsonArray array = new JsonArray();
        for (User u : list) {
            array.add(userJson(u, viewer));
        }
        return success(viewer, array);
    }

    private JsonObject userSearch(Request r, User viewer) {
        String name = trim(r.get("name")).replace("@", "").toLowerCase(Locale.ENGLISH);
        List<User> list = new ArrayList<User>();
        if (!name.isEmpty()) {
            for (User u : users.values()) {
                if (u.username.toLowerCase(Locale.ENGLISH).contains(name)
                        || (u.fullName != null && u.fullName.toLowerCase(Locale.ENGLISH).contains(name))) {
                    list.add(u);
                }
            }
        }
        int page = pageNumber(r);
        int from = Math.min(list.size(), (page - 1) * SEARCH_LIMIT);
        return userList(viewer, list.subList(from, Math.min(list.size(), from + SEARCH_LIMIT)));
    }

    private JsonObject flagUser(Request r, User viewer) throws Failure {
        User user = r.get("user_id") == null ? null : users.get(r.get("user_id"));
        if (user == null) {
            throw new Failure("User not found");
        }
        if (user == viewer) {
            throw new Failure("You cannot flag yourself");
        }
        if (!user.flaggedBy.add(viewer.id)) {
            throw new Failure("You have already flagged this user");
        }
        return envelope(viewer);
    }

    private JsonObject inviteFriends(Request r, User viewer) throws Failure {
        String extuid = trim(r.get("friends[][extuid]"));
        String platform = trim(r.get("friends[][platform]")).toLowerCase(Locale.ENGLISH);
        if (extuid.isEmpty() || platform.isEmpty()) {
            throw new Failure("Whom to invite is missing");
        }
        invites.add(new String[]{viewer.id, platform, extuid, trim(r.get("friends[][full_name]"))});
        return envelope(viewer);
    }

    /** One entry per friend sent: None, Invited, User (on Fontli) or Friend (followed). */
    private JsonObject inviteStatus(Request r, User viewer) throws Failure {
        String platform = trim(r.get("platform")).toLowerCase(Locale.ENGLISH);
        JsonElement friends;
        try {
            friends = new JsonParser().parse(r.get("friends") == null ? "[]" : r.get("friends"));
        } catch (RuntimeException e) {
            throw new Failure("friends is not a JSON array");
        }
        if (!friends.isJsonArray()) {
            throw new Failure("friends is not a JSON array");
        }
        JsonArray array = new JsonArray();
        for (JsonElement e : friends.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) {
                continue;
            }
            JsonObject friend = e.getAsJsonObject();
            String extuid = friend.get("id").getAsString();
            JsonObject json = new JsonObject();
            json.add("id", friend.get("id"));
            json.add("name", friend.get("name"));
            json.add("profile_image_url", friend.get("profile_image_url"));
            User user = socialUser(platform, extuid);
            String state = "None";
            if (user != null) {
                state = isFollowing(viewer.id, user.id) ? "Friend" : "User";
                json.addProperty("user_id", user.id);
            } else {
                for (String[] invite : invites) {
                    if (invite[0].equals(viewer.id) && invite[1].equals(platform) && invite[2].equals(extuid)) {
                        state = "Invited";
                    }
                }
                json.add("user_id", null);
            }
            json.addProperty("invite_state", state);
            array.add(json);
        }
        return success(viewer, array);
    }

    // ---------------------------------------------------------------------------------------
    // Hashtags

    private JsonObject hashTagSearch(Request r, User viewer) {
        String name = trim(r.get("name")).replace("#", "").toLowerCase(Locale.ENGLISH);
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        if (!name.isEmpty()) {
            for (Photo p : photos.values()) {
                if (!p.published) {
                    continue;
                }
                for (String tag : p.hashes) {
                    if (tag.contains(name)) {
                        counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
                    }
                }
            }
        }
        List<String> tags = new ArrayList<String>(counts.keySet());
        Collections.sort(tags, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byCount = Integer.compare(counts.get(b), counts.get(a));
                return byCount != 0 ? byCount : a.compareTo(b);
            }
        });
        JsonArray array = new JsonArray();
        for (String tag : page(tags, r)) {
            JsonObject json = new JsonObject();
            json.addProperty("name", tag);
            json.addProperty("count", counts.get(tag));
            array.add(json);
        }
        return success(viewer, array);
    }

    private JsonObject hashTagPhotos(Request r, User viewer) {
        String name = trim(r.get("name")).replace("#", "").toLowerCase(Locale.ENGLISH);
        List<Photo> list = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (p.published && p.hashes.contains(name)) {
                list.add(p);
            }
        }
        JsonArray array = new JsonArray();
        for (Photo p : page(newestFirst(list), r)) {
            JsonObject json = new JsonObject();
            json.addProperty("id", p.id);
            json.addProperty("url_thumb", imageUrl(p.thumbId));
            json.addProperty("thumb_url", imageUrl(p.thumbId));
            array.add(json);
        }
        return success(viewer, array);
    }

    // ---------------------------------------------------------------------------------------
    // Collections

    private void seedCollection(String name, String description) {
        Collection c = new Collection();
        c.id = newId("c");
        c.name = name;
        c.description = description;
        collections.put(c.id, c);
    }

    private List<Photo> collectionPhotos(Collection c) {
        if (c.name.equals("popular")) {
            return popular();
        }
        List<Photo> list = new ArrayList<Photo>();
        for (Photo p : photos.values()) {
            if (p.published && c.id.equals(p.collectionId)) {
                list.add(p);
            }
        }
        return newestFirst(list);
    }

    private Collection collectionByName(String name) {
        for (Collection c : collections.values()) {
            if (c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /** The collection of that name; an unknown name makes a new collection of the viewer's. */
    private Collection collectionFor(String name, User viewer) throws Failure {
        if (name.equalsIgnoreCase("popular")) {
            throw new Failure("Photos cannot be added to popular");
        }
        Collection c = collectionByName(name);
        if (c == null) {
            c = new Collection();
            c.id = newId("c");
            c.name = name;
            c.description = "A collection by " + viewer.username;
            c.ownerId = viewer.id;
            collections.put(c.id, c);
        }
        return c;
    }

    private JsonObject collectionList(User viewer) {
        JsonArray array = new JsonArray();
        for (Collection c : collections.values()) {
            array.add(collectionJson(c, viewer));
        }
        return success(viewer, array);
    }

    private JsonObject collectionJson(Collection c, User viewer) {
        List<Photo> list = collectionPhotos(c);
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("name", c.name);
        json.addProperty("description", c.description);
        json.addProperty("photos_count", list.size());
        json.addProperty("follows_count", c.followers.size());
        json.addProperty("cover_photo_url", list.isEmpty() ? imageUrl("default_cover") : imageUrl(list.get(0).thumbId));
        json.addProperty("can_follow?", !c.followers.contains(viewer.id));
        return json;
    }

    private JsonObject collectionDetail(Request r, User viewer) throws Failure {
        String id = r.get("collection_id");
        Collection c = id == null ? null : collections.get(id);
        if (c == null) {
            throw new Failure("Collection not found");
        }
        JsonObject json = collectionJson(c, viewer);
        json.addProperty("photos_count", String.valueOf(json.get("photos_count").getAsInt()));
        json.addProperty("follows_count", String.valueOf(c.followers.size()));
        JsonArray fotos = new JsonArray();
        for (Photo p : collectionPhotos(c)) {
            fotos.add(photoJson(p, viewer));
        }
        json.add("fotos", fotos);
        return success(viewer, json);
    }

    private JsonObject addToCollection(Request r, User viewer) throws Failure {
        Photo p = ownPhoto(r, viewer, "add it to a collection");
        String name = trim(r.get("collection_names[]"));
        if (name.isEmpty()) {
            throw new Failure("Choose a collection");
        }
        if (p.collectionId != null) {
            throw new Failure("This photo is already in " + collections.get(p.collectionId).name);
        }
        p.collectionId = collectionFor(name, viewer).id;
        return envelope(viewer);
    }

    private JsonObject followCollection(Request r, User viewer, boolean follow) throws Failure {
        String id = r.get("collection_id");
        Collection c = id == null ? null : collections.get(id);
        if (c == null) {
            throw new Failure("Collection not found");
        }
        if (follow && !c.followers.add(viewer.id)) {
            throw new Failure("You already follow " + c.name);
        }
        if (!follow && !c.followers.remove(viewer.id)) {
            throw new Failure("You do not follow " + c.name);
        }
        JsonObject json = envelope(viewer);
        json.addProperty("response", (follow ? "Following " : "Unfollowed ") + c.name);
        return json;
    }

    // ---------------------------------------------------------------------------------------
    // Notifications

    private void notify(String toId, User from, Photo photo, String text) {
        if (toId.equals(from.id)) {
            return;
        }
        Notification n = new Notification();
        n.toId = toId;
        n.fromId = from.id;
        n.photoId = photo == null ? null : photo.id;
        n.text = text;
        n.created = nowSeconds();
        notifications.add(n);
    }

    /** Notifies each @username in the text once, except notifiedId (told already). */
    private void notifyMentions(String text, User from, Photo photo, String message, String notifiedId) {
        Matcher m = MENTION.matcher(text == null ? "" : text);
        Set<String> done = new HashSet<String>();
        done.add(String.valueOf(notifiedId));
        while (m.find()) {
            User user = userByName(m.group(1));
            if (user != null && done.add(user.id)) {
                notify(user.id, from, photo, message);
            }
        }
    }

    private int unreadCount(User user) {
        int count = 0;
        for (Notification n : notifications) {
            if (n.toId.equals(user.id) && !n.read) {
                count++;
            }
        }
        return count;
    }

    /** The viewer's notifications, newest first; viewing them marks them read. */
    private synchronized String myUpdates(Request r) {
        String userId = userIdOf(r.get("auth_token"));
        if (userId == null) {
            return page("Notifications", "<p>Please sign in again.</p>");
        }
        StringBuilder body = new StringBuilder();
        int shown = 0;
        for (int i = notifications.size() - 1; i >= 0; i--) {
            Notification n = notifications.get(i);
            if (!n.toId.equals(userId)) {
                continue;
            }
            User from = users.get(n.fromId);
            String profileLink = LINK_PROFILE + from.id;
            body.append("<div class=\"n").append(n.read ? "" : " unread").append("\">")
                    .append("<a href=\"").append(html(profileLink)).append("\"><img class=\"avatar\" src=\"")
                    .append(html(avatarThumbUrl(from))).append("\"></a> ")
                    .append("<a href=\"").append(html(profileLink)).append("\">").append(html(from.username))
                    .append("</a> ").append(html(n.text));
            Photo photo = n.photoId == null ? null : photos.get(n.photoId);
            if (photo != null) {
                body.append(" <a href=\"").append(html(LINK_PHOTO + photo.id)).append("\"><img class=\"photo\" src=\"")
                        .append(html(imageUrl(photo.thumbId))).append("\"></a>");
            }
            body.append("<div class=\"time\">").append(html(date(n.created))).append("</div></div>\n");
            n.read = true;
            shown++;
        }
        if (shown == 0) {
            body.append("<p>No notifications yet.</p>");
        }
        return page("Notifications", body.toString());
    }

    private String permalinkPage(String id) {
        synchronized (this) {
            Photo p = photos.get(id);
            if (p == null || !p.published) {
                return null;
            }
            User owner = users.get(p.ownerId);
            return page(owner.username + " on Fontli", "<p><img style=\"max-width:100%\" src=\""
                    + html(imageUrl(p.imageId)) + "\"></p><p>" + html(owner.username) + ": " + html(p.caption) + "</p>");
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + html(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:8px} .n{padding:8px 0;border-bottom:1px solid #ddd}"
                + " .unread{background:#fff8e1} .avatar{width:32px;height:32px;border-radius:16px;vertical-align:middle}"
                + " .photo{width:48px;height:48px;float:right} .time{color:#888;font-size:small}"
                + "</style></head><body>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------------------------------
    // JSON shapes

    private JsonObject photoJson(Photo p, User viewer) {
        User owner = users.get(p.ownerId);
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("user_id", owner.id);
        json.addProperty("username", owner.username);
        json.addProperty("full_name", owner.fullName);
        json.addProperty("user_url_thumb", avatarThumbUrl(owner));
        json.addProperty("url_large", imageUrl(p.imageId));
        json.addProperty("url_thumb", imageUrl(p.thumbId));
        json.addProperty("created_dt", date(p.created));
        json.addProperty("caption", p.caption);
        json.addProperty("permalink", permalink(p));
        json.addProperty("liked?", p.likes.contains(viewer.id));
        json.addProperty("likes_count", p.likes.size());
        json.addProperty("comments_count", p.comments.size());
        json.addProperty("font_help", p.fontHelp);
        json.addProperty("approved", p.approved);
        JsonArray fonts = fontsOrd(p);
        json.add("fonts_ord", fonts);
        json.addProperty("fonts_count", fonts.size());
        JsonArray collectionArray = new JsonArray();
        Collection c = p.collectionId == null ? null : collections.get(p.collectionId);
        if (c != null) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", c.id);
            entry.addProperty("name", c.name);
            collectionArray.add(entry);
        }
        json.add("collections", collectionArray);
        boolean commented = false;
        for (Comment comment : p.comments) {
            commented |= comment.userId.equals(viewer.id);
        }
        json.addProperty("commented?", commented);
        json.add("address", null);
        json.addProperty("latitude", p.latitude);
        json.addProperty("longitude", p.longitude);
        return json;
    }

    /** The photo's distinct fonts (from the post and its comments) with how often each was tagged. */
    private JsonArray fontsOrd(Photo p) {
        Map<String, FontTag> first = new LinkedHashMap<String, FontTag>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        List<FontTag> all = new ArrayList<FontTag>(p.tags);
        for (Comment c : p.comments) {
            all.addAll(c.fonts);
        }
        for (FontTag t : all) {
            String key = t.familyId + "/" + t.subfontId;
            if (!first.containsKey(key)) {
                first.put(key, t);
                counts.put(key, 0);
            }
            counts.put(key, counts.get(key) + 1);
        }
        JsonArray array = new JsonArray();
        for (Map.Entry<String, FontTag> e : first.entrySet()) {
            array.add(fontJson(e.getValue(), counts.get(e.getKey())));
        }
        return array;
    }

    private JsonObject fontJson(FontTag t, int count) {
        JsonObject json = new JsonObject();
        json.addProperty("id", t.id);
        json.addProperty("family_unique_id", t.familyUniqueId);
        json.addProperty("family_name", t.familyName);
        json.addProperty("family_id", t.familyId);
        json.addProperty("subfont_id", t.subfontId);
        json.addProperty("subfont_name", t.subfontName);
        json.addProperty("coords", t.coords);
        String sampleBase = System.getProperty("myfonts.url", "http://localhost:8081/");
        json.addProperty("img_url", sampleBase + "fontsample?" + (t.subfontId.isEmpty()
                ? "idtype=familyid&id=" + t.familyId : "idtype=styleid&id=" + t.subfontId));
        json.addProperty("tags_count", count);
        return json;
    }

    private JsonObject userJson(User u, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", u.id);
        json.addProperty("username", u.username);
        json.addProperty("full_name", u.fullName);
        json.addProperty("social_name", u.fullName);
        json.addProperty("url_thumb", avatarThumbUrl(u));
        json.addProperty("friendship_state", isFollowing(viewer.id, u.id) ? "Yes" : "No");
        return json;
    }

    private JsonObject profileJson(User u, User viewer) {
        List<Photo> own = photosOf(u);
        int likes = 0;
        int fonts = 0;
        for (Photo p : photos.values()) {
            if (p.published && p.likes.contains(u.id)) {
                likes++;
            }
            for (FontTag t : p.tags) {
                fonts += p.published && t.userId.equals(u.id) ? 1 : 0;
            }
            for (Comment c : p.comments) {
                fonts += p.published && c.userId.equals(u.id) ? c.fonts.size() : 0;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", u.id);
        json.addProperty("username", u.username);
        json.addProperty("full_name", u.fullName);
        json.addProperty("social_name", u.fullName);
        json.addProperty("email", u == viewer ? u.email : null);
        json.add("description", null);
        json.add("website", null);
        json.addProperty("url", avatarUrl(u));
        json.addProperty("url_large", avatarUrl(u));
        json.addProperty("url_thumb", avatarThumbUrl(u));
        json.addProperty("created_dt", date(u.created));
        json.addProperty("my_friend?", isFollowing(viewer.id, u.id));
        json.addProperty("followers_count", followers(u.id).size());
        json.addProperty("follows_count", following(u.id).size());
        json.addProperty("likes_count", likes);
        json.addProperty("photos_count", own.size());
        json.addProperty("fonts_count", fonts);
        JsonArray recent = new JsonArray();
        for (Photo p : newestFirst(own).subList(0, Math.min(own.size(), PAGE_SIZE))) {
            recent.add(photoJson(p, viewer));
        }
        json.add("my_photos", recent);
        return json;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private String avatarUrl(User u) {
        if (u.avatarId != null) {
            return imageUrl(u.avatarId);
        }
        return u.imageUrl != null ? u.imageUrl : imageUrl("default_avatar");
    }

    private String avatarThumbUrl(User u) {
        if (u.avatarThumbId != null) {
            return imageUrl(u.avatarThumbId);
        }
        return avatarUrl(u);
    }

    private String imageUrl(String imageId) {
        Image image = images.get(imageId);
        return base + "images/" + imageId + (image != null && image.type.equals("image/png") ? ".png" : ".jpg");
    }

    private String permalink(Photo p) {
        return base + "p/" + p.id;
    }

    private synchronized Image image(String file) {
        int dot = file.lastIndexOf('.');
        return images.get(dot < 0 ? file : file.substring(0, dot));
    }

    /** Stores image bytes as they came (JPEG or PNG, told by their first bytes). */
    private String storeImage(byte[] data) {
        String id = newId("i");
        boolean png = data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        images.put(id, new Image(data, png ? "image/png" : "image/jpeg"));
        return id;
    }

    private static BufferedImage decode(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JPEG copy of the image, width px wide (never wider than the original). */
    private static byte[] scaled(BufferedImage source, int width) {
        int w = Math.min(width, source.getWidth());
        int h = Math.max(1, source.getHeight() * w / source.getWidth());
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        return encode(out, "jpg");
    }

    private static byte[] solidPng(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return encode(image, "png");
    }

    private static byte[] encode(BufferedImage image, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private <T> List<T> page(List<T> list, Request r) {
        int from = Math.min(list.size(), (pageNumber(r) - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static int pageNumber(Request r) {
        try {
            return Math.max(1, Integer.parseInt(trim(r.get("page"))));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The user of a session token, or of a social account's own token: the app sends
     * Base64(AES/CBC/PKCS5Padding(extuid)) with the key and IV of fontli.aes.key / fontli.aes.iv.
     */
    private String userIdOf(String token) {
        if (token == null) {
            return null;
        }
        token = token.trim();
        if (tokens.containsKey(token)) {
            return tokens.get(token);
        }
        String key = System.getProperty("fontli.aes.key");
        String iv = System.getProperty("fontli.aes.iv");
        if (key == null || iv == null || token.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexBytes(key), "AES"), new IvParameterSpec(hexBytes(iv)));
            for (User u : users.values()) {
                if (u.extuid != null && token.equals(java.util.Base64.getEncoder().encodeToString(
                        cipher.doFinal(u.extuid.getBytes(StandardCharsets.UTF_8))))) {
                    return u.id;
                }
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    private static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private User socialUser(String platform, String extuid) {
        for (User u : users.values()) {
            if (platform.equalsIgnoreCase(u.platform) && extuid.equals(u.extuid)) {
                return u;
            }
        }
        return null;
    }

    private void setPassword(User user, String password) {
        user.salt = randomHex(8);
        user.passwordHash = hash(user.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private String date(long seconds) {
        return dateFormat.format(new Date(seconds * 1000));
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}

// Small working replacement of the Twitter API 1.1 calls the app makes (followers/list, direct_messages/new,
// users/show): followers are those given by addFollower, direct messages are recorded; users/show also knows
// the phone's account (the setting "twitter.account").
package stubs.twitter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubs.Http;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Serves, under the base URL "http://127.0.0.1:PORT" (no trailing slash; the app's paths are
 * absolute):
 * <ul>
 * <li>GET /1.1/followers/list.json?user_id=&cursor=&count= : {"users", "next_cursor",
 * "previous_cursor"}; cursor -1 is the first page, next_cursor 0 means no more pages</li>
 * <li>POST /1.1/direct_messages/new.json?user_id=&text= : records the message, answers it as JSON</li>
 * <li>GET /1.1/users/show.json?user_id= : a user given by addFollower, or the phone's account</li>
 * <li>GET /profile_images/ID.png : a plain avatar</li>
 * </ul>
 * Requests need no OAuth signature.
 */
public final class TwitterServer {

    /**
     * A direct message the app sent.
     */
    public static final class DirectMessage {
        public final String recipientId;
        public final String text;

        DirectMessage(String recipientId, String text) {
            this.recipientId = recipientId;
            this.text = text;
        }
    }

    private static final class TwitterUser {
        long id;
        String name;
        String email;
    }

    private static String baseUrl;
    private static final Map<Long, List<TwitterUser>> followersByUser = new HashMap<Long, List<TwitterUser>>();
    private static final Map<Long, TwitterUser> usersById = new HashMap<Long, TwitterUser>();
    private static final List<DirectMessage> directMessages = new ArrayList<DirectMessage>();

    private TwitterServer() {
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL
     * (without a trailing slash).
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            int port = Http.serve("twitter-server", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange);
                    } catch (RuntimeException e) {
                        sendJson(exchange, 500, errors(131, e.toString()));
                    } finally {
                        exchange.close();
                    }
                }
            });
            baseUrl = "http://127.0.0.1:" + port;
        } catch (IOException e) {
            throw new IllegalStateException("Twitter replacement did not start", e);
        }
        return baseUrl;
    }

    /**
     * Makes the Twitter user followerId (with that name and e-mail) a follower of userId; the
     * followers list pages through them in the order they were added.
     */
    public static synchronized void addFollower(long userId, long followerId, String name, String email) {
        TwitterUser follower = new TwitterUser();
        follower.id = followerId;
        follower.name = name;
        follower.email = email;
        if (!followersByUser.containsKey(userId)) {
            followersByUser.put(userId, new ArrayList<TwitterUser>());
        }
        followersByUser.get(userId).add(follower);
        usersById.put(followerId, follower);
    }

    /**
     * The direct messages sent so far, oldest first.
     */
    public static synchronized List<DirectMessage> getDirectMessages() {
        return Collections.unmodifiableList(new ArrayList<DirectMessage>(directMessages));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(Http.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }

        if (path.equals("/1.1/followers/list.json") && method.equals("GET")) {
            sendJson(exchange, 200, followers(params));
        } else if (path.equals("/1.1/direct_messages/new.json") && method.equals("POST")) {
            String userId = params.get("user_id");
            String text = params.get("text");
            if (userId == null || userId.isEmpty() || text == null || text.isEmpty()) {
                sendJson(exchange, 400, errors(38, "user_id and text are required."));
            } else {
                sendJson(exchange, 200, directMessage(userId, text));
            }
        } else if (path.equals("/1.1/users/show.json") && method.equals("GET")) {
            TwitterUser user = null;
            synchronized (TwitterServer.class) {
                try {
                    long id = Long.parseLong(params.get("user_id"));
                    // Only user_id is read here: a lookup by screen_name, which the real
                    // users/show also accepts, finds no one and gets the 404 below.
                    user = usersById.containsKey(id) ? usersById.get(id) : phoneAccount(id);
                } catch (NumberFormatException e) {
                    // no or bad user_id: not found
                }
            }
            if (user == null) {
                sendJson(exchange, 404, errors(50, "User not found."));
            } else {
                sendJson(exchange, 200, userJson(user));
            }
        } else if (path.startsWith("/profile_images/") && path.endsWith(".png") && method.equals("GET")) {
            // Any /profile_images/....png path gets a 48 by 48 square of one colour, its hue taken
            // from the low byte of the path's hash, instead of the stored picture the real image
            // host serves.
            Http.send(exchange, 200, "image/png", avatar(path.hashCode()));
        } else {
            sendJson(exchange, 404, errors(34, "Sorry, that page does not exist."));
        }
    }

    /**
     * The account the phone's Twitter login signs in (the setting "twitter.account", "ID:SCREEN_NAME"),
     * when it has this id; it has no e-mail.
     */
    private static TwitterUser phoneAccount(long id) {
        String[] account = System.getProperty("twitter.account", "").split(":", 2);
        if (account.length < 2 || !account[0].equals(String.valueOf(id))) {
            return null;
        }
        TwitterUser user = new TwitterUser();
        user.id = id;
        user.name = account[1];
        return user;
    }

    /**
     * Cursor -1 (or none) is the first page; any other cursor is the offset of its page's first
     * follower.
     */
    private static synchronized JsonObject followers(Map<String, String> params) {
        List<TwitterUser> all = new ArrayList<TwitterUser>();
        try {
            List<TwitterUser> found = followersByUser.get(Long.parseLong(params.get("user_id")));
            if (found != null) {
                all = found;
            }
        } catch (NumberFormatException e) {
            // no or bad user_id: no followers
        }
        int count = 20;
        long cursor = -1;
        try {
            count = Math.max(1, Math.min(200, Integer.parseInt(params.get("count"))));
        } catch (NumberFormatException e) {
            // keep the default count
        }
        try {
            cursor = Long.parseLong(params.get("cursor"));
        } catch (NumberFormatException e) {
            // first page
        }
        int start = cursor > 0 ? (int) Math.min(cursor, all.size()) : 0;
        int end = Math.min(all.size(), start + count);

        JsonArray users = new JsonArray();
        for (TwitterUser follower : all.subList(start, end)) {
            users.add(userJson(follower));
        }
        JsonObject page = new JsonObject();
        page.add("users", users);
        page.addProperty("next_cursor", end < all.size() ? end : 0);
        long previous = 0;
        if (start > 0) {
            previous = start - count > 0 ? start - count : -1;
        }
        page.addProperty("previous_cursor", previous);
        page.addProperty("next_cursor_str", String.valueOf(end < all.size() ? end : 0));
        page.addProperty("previous_cursor_str", String.valueOf(previous));
        return page;
    }

    private static JsonObject userJson(TwitterUser follower) {
        JsonObject user = new JsonObject();
        user.addProperty("id", follower.id);
        user.addProperty("id_str", String.valueOf(follower.id));
        user.addProperty("name", follower.name);
        // The real API returns each account's own screen name; here it is made up from the name by
        // dropping everything but letters, digits and underscores and lowering the case, so "Ann
        // Lee" becomes "annlee", and a user with no name gets "user" plus its id.
        user.addProperty("screen_name", follower.name == null ? "user" + follower.id
                : follower.name.replaceAll("[^A-Za-z0-9_]", "").toLowerCase(Locale.ENGLISH));
        user.addProperty("profile_image_url", baseUrl + "/profile_images/" + follower.id + ".png");
        user.addProperty("profile_image_url_https", baseUrl + "/profile_images/" + follower.id + ".png");
        // Every user object here carries "email", which is JSON null for the phone's account; the
        // real API puts e-mail only in account/verify_credentials with include_email and the
        // matching app permission, never in followers/list or users/show.
        user.addProperty("email", follower.email);
        return user;
    }

    private static synchronized JsonObject directMessage(String userId, String text) {
        directMessages.add(new DirectMessage(userId, text));
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject message = new JsonObject();
        // The message id is just the running count of messages recorded, so the first one is 1,
        // and the answer has only these few fields, while the real API gives large unique ids and
        // sender and recipient user objects.
        message.addProperty("id", directMessages.size());
        message.addProperty("id_str", String.valueOf(directMessages.size()));
        message.addProperty("recipient_id_str", userId);
        message.addProperty("text", text);
        message.addProperty("created_at", format.format(new Date()));
        return message;
    }

    private static JsonObject errors(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    private static byte[] avatar(int seed) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xFF) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String encoded, Map<String, String> params) throws UnsupportedEncodingException {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        Http.send(exchange, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}

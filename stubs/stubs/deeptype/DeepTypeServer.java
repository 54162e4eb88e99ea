// Plain stand-in for the DeepType neural style renderer: it renders nothing; it keeps each user's
// submissions, spends the user's Fontli points on them, and a job's "result" is its own content (the text drawn, or the image)
// with the style's stripes filling its dark strokes.
package stubs.deeptype;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubs.Http;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.fontli.FontliServer;

/**
 * Serves, under the base URL "http://127.0.0.1:PORT/":
 * <ul>
 * <li>GET deep_type/styles : {"body": {style key: style image URL}}</li>
 * <li>POST deep_type/submission (multipart: user_id, priority, style_image_id, content_text,
 * content_image) : {"status", "error", "body": job id, "content_image_path", "style_image_path",
 * "points"}</li>
 * <li>GET deep_type/history?user_id= : {"points", "body": the user's jobs, newest first}</li>
 * <li>GET deep_type/images/... : the style, content and result images</li>
 * </ul>
 * Points are the user's Fontli points (user_id is the Fontli user id), read and spent on the
 * Fontli replacement: a submission costs {@link #SUBMISSION_COST}; with fewer points it is refused
 * (status "Failure").
 * A job is pending when submitted and in the next history read of its user (the renderer is at
 * work), and done from the read after that on.
 */
public final class DeepTypeServer {

    public static final int SUBMISSION_COST = 10;

    /**
     * Style keys and the two colours their style image is striped with.
     */
    private static final String[] STYLE_KEYS = {"mosaic", "starry_night", "great_wave", "candy", "ink_wash"};
    private static final Color[][] STYLE_COLORS = {
            {new Color(0xC0392B), new Color(0xF1C40F)},
            {new Color(0x1B2A6B), new Color(0xF4D03F)},
            {new Color(0x1F618D), new Color(0xECF0F1)},
            {new Color(0xE84393), new Color(0x81ECEC)},
            {new Color(0x17202A), new Color(0xD5D8DC)}};

    private static String baseUrl;
    private static int nextJobId = 1;
    private static final Map<String, List<Job>> jobsByUser = new HashMap<String, List<Job>>();
    private static final Map<String, Job> jobsById = new HashMap<String, Job>();

    private static final class Job {
        String id;
        String styleKey;
        String priority;
        String contentText;
        byte[] contentImage;
        byte[] resultImage;
        boolean done;
    }

    private DeepTypeServer() {
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL (ending
     * in "/").
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            int port = Http.serve("deeptype-server", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange);
                    } catch (RuntimeException e) {
                        JsonObject error = new JsonObject();
                        error.addProperty("error", e.toString());
                        sendJson(exchange, 500, error);
                    } finally {
                        exchange.close();
                    }
                }
            });
            baseUrl = "http://127.0.0.1:" + port + "/";
        } catch (IOException e) {
            throw new IllegalStateException("DeepType stand-in did not start", e);
        }
        return baseUrl;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/deep_type/styles") && method.equals("GET")) {
            sendJson(exchange, 200, styles());
        } else if (path.equals("/deep_type/submission") && method.equals("POST")) {
            sendJson(exchange, 200, submission(exchange));
        } else if (path.equals("/deep_type/history") && method.equals("GET")) {
            String userId = queryParam(exchange.getRequestURI().getRawQuery(), "user_id");
            if (userId == null || userId.isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "user_id is missing");
                sendJson(exchange, 400, error);
            } else {
                sendJson(exchange, 200, history(userId));
            }
        } else if (path.startsWith("/deep_type/images/") && method.equals("GET")) {
            byte[] image = image(path.substring("/deep_type/images/".length()));
            if (image == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "Not found");
                sendJson(exchange, 404, error);
            } else {
                Http.send(exchange, 200, image.length > 3 && image[0] == (byte) 0xFF && image[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", image);
            }
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Not found");
            sendJson(exchange, 404, error);
        }
    }

    private static JsonObject styles() {
        JsonObject map = new JsonObject();
        for (String key : STYLE_KEYS) {
            map.addProperty(key, styleUrl(key));
        }
        JsonObject body = new JsonObject();
        body.add("body", map);
        return body;
    }

    private static String styleUrl(String key) {
        return baseUrl + "deep_type/images/styles/" + key + ".png";
    }

    private static int styleIndex(String key) {
        for (int i = 0; i < STYLE_KEYS.length; i++) {
            if (STYLE_KEYS[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject submission(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (boundary.find()) {
            parts = parseMultipart(Http.readAll(exchange.getRequestBody()), boundary.group(1));
        }
        String userId = text(parts.get("user_id"));
        String styleKey = text(parts.get("style_image_id"));
        String contentText = text(parts.get("content_text"));
        byte[] contentImage = parts.get("content_image");
        if (contentImage != null && contentImage.length == 0) {
            contentImage = null;
        }

        JsonObject response = new JsonObject();
        synchronized (DeepTypeServer.class) {
            if (userId == null || userId.isEmpty()) {
                return failure(response, "user_id is missing", 0);
            }
            int userPoints = pointsOf(userId);
            if (styleIndex(styleKey) < 0) {
                return failure(response, "Unknown style: " + styleKey, userPoints);
            }
            if ((contentText == null || contentText.isEmpty()) && contentImage == null) {
                return failure(response, "Nothing to stylize: no text and no image", userPoints);
            }
            if (!FontliServer.get().spendPoints(userId, SUBMISSION_COST)) {
                return failure(response, "Not enough points for a DeepType", userPoints);
            }
            userPoints = pointsOf(userId);

            Job job = new Job();
            job.id = String.valueOf(nextJobId++);
            job.styleKey = styleKey;
            job.priority = text(parts.get("priority"));
            job.contentText = contentText == null ? "" : contentText;
            job.contentImage = contentImage;
            if (!jobsByUser.containsKey(userId)) {
                jobsByUser.put(userId, new ArrayList<Job>());
            }
            jobsByUser.get(userId).add(0, job);
            jobsById.put(job.id, job);

            response.addProperty("status", "Success");
            response.add("error", null);
            response.addProperty("body", job.id);
            response.addProperty("content_image_path", contentImageUrl(job));
            response.addProperty("style_image_path", styleUrl(styleKey));
            response.addProperty("points", userPoints);
            return response;
        }
    }

    private static JsonObject failure(JsonObject response, String error, int userPoints) {
        response.addProperty("status", "Failure");
        response.addProperty("error", error);
        response.addProperty("body", error);
        response.addProperty("points", userPoints);
        return response;
    }

    private static int pointsOf(String userId) {
        return FontliServer.get().pointsOf(userId);
    }

    private static String contentImageUrl(Job job) {
        return job.contentImage == null ? null : baseUrl + "deep_type/images/" + job.id + "/content";
    }

    /**
     * Every job of the user that this read shows pending is done from the next read on.
     */
    private static JsonObject history(String userId) throws IOException {
        JsonArray jobs = new JsonArray();
        int userPoints;
        synchronized (DeepTypeServer.class) {
            userPoints = pointsOf(userId);
            List<Job> userJobs = jobsByUser.get(userId);
            if (userJobs != null) {
                for (Job job : userJobs) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", job.id);
                    json.addProperty("content_image_path", contentImageUrl(job));
                    json.addProperty("content_text", job.contentText);
                    json.addProperty("style_image_path", styleUrl(job.styleKey));
                    json.addProperty("result_image_path", baseUrl + "deep_type/images/" + job.id + "/result.png");
                    json.addProperty("final_status", job.done);
                    jobs.add(json);
                    if (!job.done) {
                        job.resultImage = result(job);
                        job.done = true;
                    }
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("points", userPoints);
        body.add("body", jobs);
        return body;
    }

    /**
     * The job's text drawn black on white, or else its image (a plain grey image when the bytes are
     * no image), with the style's stripes filling its dark strokes, as PNG.
     */
    private static byte[] result(Job job) throws IOException {
        BufferedImage image;
        if (!job.contentText.isEmpty()) {
            image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 512, 512);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int size = 96;
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
            FontMetrics metrics = g.getFontMetrics(font);
            while (size > 8 && metrics.stringWidth(job.contentText) > 496) {
                size--;
                font = new Font(Font.SANS_SERIF, Font.BOLD, size);
                metrics = g.getFontMetrics(font);
            }
            g.setFont(font);
            g.setColor(Color.BLACK);
            g.drawString(job.contentText, (512 - metrics.stringWidth(job.contentText)) / 2,
                    (512 - metrics.getHeight()) / 2 + metrics.getAscent());
            g.dispose();
        } else {
            image = ImageIO.read(new ByteArrayInputStream(job.contentImage));
            if (image == null) {
                image = solid(512, 512, Color.LIGHT_GRAY);
            }
        }
        int style = styleIndex(job.styleKey);
        BufferedImage pattern = stripes(STYLE_COLORS[style][0], STYLE_COLORS[style][1]);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if (((rgb >> 16 & 0xFF) * 3 + (rgb >> 8 & 0xFF) * 6 + (rgb & 0xFF)) / 10 < 128) {
                    image.setRGB(x, y, pattern.getRGB(x % 256, y % 256));
                }
            }
        }
        return png(image);
    }

    private static byte[] image(String name) throws IOException {
        if (name.startsWith("styles/") && name.endsWith(".png")) {
            int index = styleIndex(name.substring("styles/".length(), name.length() - ".png".length()));
            return index < 0 ? null : png(stripes(STYLE_COLORS[index][0], STYLE_COLORS[index][1]));
        }
        String[] parts = name.split("/");
        if (parts.length != 2) {
            return null;
        }
        synchronized (DeepTypeServer.class) {
            Job job = jobsById.get(parts[0]);
            if (job == null) {
                return null;
            }
            if (parts[1].equals("content")) {
                return job.contentImage;
            }
            if (parts[1].equals("result.png")) {
                return job.done ? job.resultImage : null;
            }
        }
        return null;
    }

    private static BufferedImage stripes(Color first, Color second) {
        BufferedImage image = solid(256, 256, first);
        Graphics2D g = image.createGraphics();
        g.setColor(second);
        for (int x = -256; x < 256; x += 32) {
            g.fillPolygon(new int[]{x, x + 16, x + 272, x + 256}, new int[]{0, 0, 256, 256}, 4);
        }
        g.dispose();
        return image;
    }

    private static BufferedImage solid(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    /**
     * Part name to part bytes, from a multipart/form-data body.
     */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return parts;
        }
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + headerEnd.length);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase(Locale.ENGLISH).startsWith("content-disposition:")) {
                    Matcher name = namePattern.matcher(header.substring(header.indexOf(':') + 1));
                    if (name.find()) {
                        parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + headerEnd.length, next));
                    }
                }
            }
            pos = next + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String queryParam(String rawQuery, String key) throws UnsupportedEncodingException {
        String found = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                    found = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return found;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        Http.send(exchange, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}

// Small working replacement of the MyFonts API: answers "family" searches and lookups from the font
// catalogue stubs/stubs/myfonts/catalogue.json and draws "fontsample" PNGs with local fonts.
package stubs.myfonts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves, under the base URL "http://127.0.0.1:PORT/v1/":
 * <ul>
 * <li>GET family?name_type=startswith&name=... : families whose name begins with name (any case;
 * the last non-empty name counts, as the app sends "name=" twice)</li>
 * <li>GET family?name_type=exact&id=...[&extra_data=styles|details|article_abstract] : that family,
 * keyed by its id, with the extra data asked for (also name_type=exact&name=...)</li>
 * <li>GET fontsample?idtype=familyid|styleid&id=...&width=... : a PNG of the family or style name
 * drawn in the catalogue's local font, width pixels wide</li>
 * </ul>
 * The api_key parameter (the app sends YOUR_API_KEY) is accepted whatever it is.
 * The catalogue is read from the file named by the system property "myfonts.catalogue", by default
 * stubs/stubs/myfonts/catalogue.json relative to the working directory (the project root).
 */
public final class MyFontsServer {

    public static final String CATALOGUE_PROPERTY = "myfonts.catalogue";
    public static final String DEFAULT_CATALOGUE = "stubs/stubs/myfonts/catalogue.json";

    private static String baseUrl;
    private static List<JsonObject> families;

    private MyFontsServer() {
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
        // The catalogue is read only on the first start() and kept for the life of the JVM, so
        // edits to the file afterwards are never seen, whereas the live MyFonts service answers
        // from its current catalogue.
        families = loadCatalogue(new File(System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE)));
        try {
            int port = Http.serve("myfonts-server", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange);
                    } catch (RuntimeException e) {
                        JsonObject error = new JsonObject();
                        error.addProperty("error", e.toString());
                        Http.send(exchange, 500, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
                    } finally {
                        exchange.close();
                    }
                }
            });
            baseUrl = "http://127.0.0.1:" + port + "/v1/";
        } catch (IOException e) {
            throw new IllegalStateException("MyFonts replacement did not start", e);
        }
        return baseUrl;
    }

    private static List<JsonObject> loadCatalogue(File file) {
        try {
            Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
            try {
                JsonObject root = new Gson().fromJson(reader, JsonObject.class);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement family : root.getAsJsonArray("families")) {
                    list.add(family.getAsJsonObject());
                }
                return list;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("MyFonts catalogue not readable: " + file.getAbsolutePath()
                    + " (set -D" + CATALOGUE_PROPERTY + "=<path>)", e);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> params = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.equals("/v1/family")) {
            JsonObject body = new JsonObject();
            body.add("results", family(params));
            Http.send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v1/fontsample")) {
            Http.send(exchange, 200, "image/png", fontSample(params));
        } else {
            Http.send(exchange, 404, "application/json", "{\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject family(Map<String, List<String>> params) {
        String nameType = last(params, "name_type");
        String name = last(params, "name");
        String id = last(params, "id");
        Set<String> extra = new HashSet<String>();
        String extraData = last(params, "extra_data");
        if (extraData != null) {
            for (String part : extraData.split("\\|")) {
                extra.add(part.trim());
            }
        }

        JsonObject results = new JsonObject();
        for (JsonObject family : families) {
            String familyId = family.get("id").getAsString();
            String familyName = family.get("name").getAsString();
            boolean match;
            if ("exact".equals(nameType)) {
                match = id != null ? id.equals(familyId) : familyName.equalsIgnoreCase(name);
            } else {
                match = familyName.toLowerCase(Locale.ENGLISH).startsWith(name == null ? "" : name.toLowerCase(Locale.ENGLISH));
            }
            if (match) {
                results.add(familyId, familyJson(family, extra));
            }
        }
        return results;
    }

    private static JsonObject familyJson(JsonObject family, Set<String> extra) {
        JsonObject json = new JsonObject();
        json.addProperty("id", family.get("id").getAsInt());
        json.addProperty("name", family.get("name").getAsString());
        json.addProperty("url", baseUrl + "fontsample?idtype=familyid&id=" + family.get("id").getAsInt());
        if (extra.contains("styles")) {
            JsonArray styles = new JsonArray();
            for (JsonElement element : family.getAsJsonArray("styles")) {
                JsonObject style = element.getAsJsonObject();
                JsonObject styleJson = new JsonObject();
                styleJson.addProperty("id", style.get("id").getAsInt());
                styleJson.addProperty("name", style.get("name").getAsString());
                styleJson.addProperty("url", baseUrl + "fontsample?idtype=styleid&id=" + style.get("id").getAsInt());
                styles.add(styleJson);
            }
            json.add("styles", styles);
        }
        if (extra.contains("details")) {
            json.add("releaseDate", family.get("releaseDate"));
            json.add("publisher", family.get("publisher"));
        }
        // Some families have no abstract: the key is then left out
        if (extra.contains("article_abstract") && family.has("article_abstract")) {
            JsonArray articleAbstract = new JsonArray();
            articleAbstract.add(family.get("article_abstract").getAsString());
            json.add("article_abstract", articleAbstract);
        }
        return json;
    }

    /**
     * The family's name for idtype=familyid, the style's name for idtype=styleid, drawn in the
     * family's sample_font (bold and italic as the style's name says). An unknown id gives a plain
     * grey image of the same size.
     */
    private static byte[] fontSample(Map<String, List<String>> params) throws IOException {
        int width = 540;
        try {
            width = Integer.parseInt(last(params, "width"));
        } catch (NumberFormatException e) {
            // no or bad width: keep the default
        }
        width = Math.max(16, Math.min(2000, width));
        int height = Math.max(16, width / 5);

        String idType = last(params, "idtype");
        String id = last(params, "id");
        String text = null;
        String fontName = null;
        for (JsonObject family : families) {
            if ("familyid".equals(idType) && family.get("id").getAsString().equals(id)) {
                text = family.get("name").getAsString();
                fontName = family.get("sample_font").getAsString();
            }
            if ("styleid".equals(idType)) {
                for (JsonElement style : family.getAsJsonArray("styles")) {
                    if (style.getAsJsonObject().get("id").getAsString().equals(id)) {
                        text = style.getAsJsonObject().get("name").getAsString();
                        fontName = family.get("sample_font").getAsString();
                    }
                }
            }
        }

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (text == null) {
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, width, height);
        } else {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            String lower = text.toLowerCase(Locale.ENGLISH);
            int style = Font.PLAIN;
            if (lower.contains("bold") || lower.contains("demi")) {
                style |= Font.BOLD;
            }
            if (lower.contains("italic") || lower.contains("oblique")) {
                style |= Font.ITALIC;
            }
            int size = height * 3 / 5;
            Font font = new Font(fontName, style, size);
            FontMetrics metrics = g.getFontMetrics(font);
            while (size > 6 && metrics.stringWidth(text) > width - 8) {
                size--;
                font = new Font(fontName, style, size);
                metrics = g.getFontMetrics(font);
            }
            g.setFont(font);
            g.setColor(Color.BLACK);
            g.drawString(text, 4, (height - metrics.getHeight()) / 2 + metrics.getAscent());
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, new ArrayList<String>());
            }
            params.get(key).add(value);
        }
        return params;
    }

    /**
     * The last non-empty value of the parameter, or null.
     */
    private static String last(Map<String, List<String>> params, String key) {
        String found = null;
        List<String> values = params.get(key);
        if (values != null) {
            for (String value : values) {
                if (!value.isEmpty()) {
                    found = value;
                }
            }
        }
        return found;
    }
}

/*
 * Stand-in for the app's HTTP backend (backend.example, api.example and shine-backend.example,
 * which can't be had here), on the JDK's com.sun.net.httpserver. It answers the form posts to
 * /shine/API/*.php of all three hosts alike, from the seed data in seed.json beside it, and keeps
 * profile updates for the run. The app reaches it as its http proxy (useAsProxy).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {

    private final HttpServer server;
    private final JSONObject seed;
    /** The form fields of the last request, as the backend received them. */
    public volatile Map<String, String> lastForm;

    private BackendStandIn(JSONObject seed) throws IOException {
        this.seed = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shine/API/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1 with a fresh copy of the seed data. */
    public static BackendStandIn start() throws IOException, JSONException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("seed.json")) {
            return new BackendStandIn(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** Points the JVM's http requests, and so the app's, at this stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        lastForm = form;
        String answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String api, Map<String, String> form) throws JSONException {
        switch (api) {
            case "get_profile.php":
                return rows("users", "user_id", form.get("user_id"), "name", "email", "joining_date", "phone", "alt_num");
            case "update_profile.php": {
                JSONObject user = find("users", "user_id", form.get("user_id"));
                if (user == null)
                    return failure("400", "message", "No user found");
                for (String key : new String[]{"name", "phone", "alt_num"})
                    user.put(key, form.containsKey(key) ? form.get(key) : "");
                return new JSONObject().put("success", "1").toString();
            }
            case "intermediate_api.php": {
                String parentId = form.get("parent_id");
                if (parentId == null) {
                    JSONObject parent = find("categories", "content", form.get("content"));
                    parentId = parent == null ? null : parent.getString("id");
                }
                return rows("categories", "parent_id", parentId, "id", "category", "content");
            }
            case "get_content.php": {
                String key = form.containsKey("cat_id") ? form.get("cat_id") : form.get("content");
                JSONObject category = find("categories", "id", key);
                if (category == null)
                    category = find("categories", "content", key);
                return rows("contents", "cat_id", category == null ? null : category.getString("id"),
                        "id", "title", "audio", "content_file");
            }
            case "get_result.php":
                return rows("results", "user_id", form.get("user_id"), "id", "title", "content_file");
            default:
                return null;
        }
    }

    /** The first entry of the seed table whose field has that value, or null. */
    private JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray entries = seed.getJSONArray(table);
        for (int i = 0; i < entries.length(); i++)
            if (entries.getJSONObject(i).getString(field).equals(value))
                return entries.getJSONObject(i);
        return null;
    }

    /** The entries of the seed table whose field has that value, each with the given keys. */
    private String rows(String table, String field, String value, String... keys) throws JSONException {
        JSONArray entries = seed.getJSONArray(table);
        JSONArray data = new JSONArray();
        for (int i = 0; i < entries.length(); i++)
            if (entries.getJSONObject(i).getString(field).equals(value))
                data.put(copy(entries.getJSONObject(i), keys));
        if (data.length() == 0)
            return failure("0", "data", "No record found");
        return new JSONObject().put("success", "1").put("data", data).toString();
    }

    private static String failure(String code, String key, String message) throws JSONException {
        return new JSONObject().put("success", code).put(key, message).toString();
    }

    private static JSONObject copy(JSONObject entry, String... keys) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : keys)
            row.put(key, entry.getString(key));
        return row;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}

/*
 * Stand-in for the app's backend server, which can't be had: an HTTP server on 127.0.0.1 (a free
 * port) that the tests and AppStart start in-process. It routes by path, case-insensitively, reads
 * form and multipart fields, keeps its tables in memory starting from seed.json beside this file,
 * and answers JSON computed from that state and the request. Each area of the app registers its
 * endpoints from its own class (UserApi, ...).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: its fields (query, form or multipart), uploaded files, and the caller. */
    public static class Req {
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public Map<String, Object> user;

        public String get(String name) {
            return form.get(name);
        }

        public int num(String name, int otherwise) {
            try {
                return (int) Double.parseDouble(form.get(name).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables;
    /** The paths called so far, in order. */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Uploaded files, by the address the upload was given. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The SMS codes "sent", by phone number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private HttpServer server;
    private HttpServer web;

    public Backend() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/backend/seed.json")), StandardCharsets.UTF_8);
        tables = GSON.fromJson(seed, new TypeToken<Map<String, List<Map<String, Object>>>>() {
        }.getType());
        UserApi.register(this);
        RideApi.register(this);
        BookingApi.register(this);
        ProfileApi.register(this);
        CarCareApi.register(this);
        RentalApi.register(this);
        HomeApi.register(this);
        GarageApi.register(this);
        ParkApi.register(this);
        GoodsApi.register(this);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        try {
            // Plain http on its own port, for the app's direct downloads; the JVM's hosts file
            // (jdk.net.hosts.file, see pom.xml) sends the download hosts here.
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            web.createContext("/", this::serve);
            web.start();
        } catch (IOException e) {
            System.out.println("no downloads: " + e);
        }
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (web != null) {
            web.stop(0);
        }
    }

    /** Routes a path; a path given with its host ("host/path") answers only requests to that host. */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose field equals the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (row.get(field) != null && text(row.get(field)).equals(text(value))) {
                return row;
            }
        }
        return null;
    }

    /** Opens a session for a seeded user and gives the user as the app receives it at login. */
    public synchronized Map<String, Object> session(int userid) {
        return UserApi.login(find("users", "userid", userid));
    }

    /** Page n (from 1) of the rows, size rows a page. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    /** Makes, prints and keeps an SMS code for the phone number. */
    public String sendCode(String mobile) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The next free number of a table's id field. */
    public synchronized long nextId(String table, String field) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            max = Math.max(max, ((Number) row.get(field)).longValue());
        }
        return max + 1;
    }

    public static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** The reply envelope: result/success, message and data, as the app's models read it. */
    public static Map<String, Object> reply(boolean ok, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", ok);
        body.put("success", ok);
        body.put("message", message);
        body.put("data", data);
        return body;
    }

    public static Map<String, Object> ok(Object data) {
        return reply(true, "操作成功", data);
    }

    public static Map<String, Object> fail(String message) {
        return reply(false, message, null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Req req = new Req();
        byte[] response;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, req.form);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.form);
            }
            req.user = caller(req);
            calls.add(exchange.getRequestURI().getPath());
            String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
            Route route = routes.get((host + exchange.getRequestURI().getPath()).toLowerCase());
            if (route == null) {
                route = routes.get(exchange.getRequestURI().getPath().toLowerCase());
            }
            if (route == null) {
                status = 404;
                response = GSON.toJson(fail("no such endpoint")).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer;
                synchronized (this) {
                    answer = route.handle(req);
                }
                // A route answers a file with its bytes.
                response = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                contentType = answer instanceof byte[] ? "application/octet-stream" : contentType;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            response = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    /** The calling user: the one holding the session token, else the one the userid or uid field names. */
    private Map<String, Object> caller(Req req) {
        String token = req.get("token");
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            Map<String, Object> user = find("users", "token", token);
            if (user != null) {
                return user;
            }
        }
        if (req.num("userid", 0) > 0) {
            return find("users", "userid", req.num("userid", 0));
        }
        return req.get("uid") == null ? null : find("users", "uid", req.get("uid"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            Map<String, String> disposition = new HashMap<>();
            for (String item : headers.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0) {
                    disposition.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim().replace("\"", "").split("\r\n")[0]);
                }
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (disposition.containsKey("filename")) {
                req.files.put(disposition.get("name"), bytes);
            } else {
                req.form.put(disposition.get("name"), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

// Stand-in for the ad configuration server and the PS (app distribution) server: a small JDK HTTP
// server on 127.0.0.1 that serves a folder, answers PS candidate POSTs from a file per scene, and
// records every request (so tests can count attribution hits).
package com.transsion.ad.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET: the file under the folder at the request path (404 when missing). POST whose JSON body has
 * {@code scene}: page {@code pageIndex} (from 0) of size {@code pageSize} of the {@code data} array in
 * {@code ps/scene_<scene>.json}, other fields kept. Other POSTs: the file at the path, like GET.
 * Paths starting with a prefix given to {@link #failPath(String)} answer 500. In JSON files the text
 * {@code {{host}}} stands for {@link #url()}, so plans can name media on this server.
 */
public final class StubAdServer {

    /** One recorded request; {@code path} includes the query string. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override public String toString() { return method + " " + path + " " + body; }
    }

    private final File root;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Set<String> failPrefixes = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private ExecutorService executor;

    public StubAdServer(File root) {
        this.root = root;
    }

    /** Binds 127.0.0.1 on a free port. */
    public synchronized StubAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubAdServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The folder served. */
    public File root() {
        return root;
    }

    /** Requests whose path starts with {@code prefix} answer 500 from now on. */
    public void failPath(String prefix) {
        failPrefixes.add(prefix);
    }

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** How many requests so far had a path starting with {@code pathPrefix}. */
    public int hits(String pathPrefix) {
        return (int) requests.stream().filter(r -> r.path.startsWith(pathPrefix)).count();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(ex.getRequestMethod(), query == null ? path : path + "?" + query, body));
            if (failPrefixes.stream().anyMatch(path::startsWith)) {
                send(ex, 500, "text/plain", "failing on purpose".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = "POST".equals(ex.getRequestMethod()) ? parseObject(body) : null;
            if (req != null && req.has("scene") && !req.get("scene").isJsonNull()) {
                File file = new File(root, "ps/scene_" + req.get("scene").getAsString() + ".json");
                if (!file.isFile()) { send(ex, 404, "text/plain", new byte[0]); return; }
                JsonObject answer = JsonParser.parseString(readJson(file)).getAsJsonObject();
                if (answer.has("data") && answer.get("data").isJsonArray()) {
                    JsonArray all = answer.getAsJsonArray("data");
                    int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : all.size();
                    int from = (req.has("pageIndex") ? req.get("pageIndex").getAsInt() : 0) * size;
                    JsonArray page = new JsonArray();
                    for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
                    answer.add("data", page);
                }
                send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(root, path).getCanonicalFile();
            if (!file.toPath().startsWith(root.getCanonicalFile().toPath()) || !file.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String type = contentType(file.getName());
            send(ex, 200, type, type.equals("application/json")
                    ? readJson(file).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath()));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String readJson(File file) throws IOException {
        return Files.readString(file.toPath()).replace("{{host}}", url());
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json";
            case "png": case "gif": case "webp": return "image/" + ext;
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "html": return "text/html";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}

/*
 * Stand-in for the autopilot config and event server, which can't be had: a small HTTP server on
 * this machine, at the port of the app's setting autopilot_server_host (8765). A POST to a path
 * ending in /get (such as /autopilot/v4/get) answers with the JSON of the config file, plus a meta
 * object with code 200 and the server time. A POST to a path ending in /submit keeps the body it
 * received and answers meta code 200. Run it with:
 *   java net.vallara.autopilot.server.AutopilotServer <config.json> [port]
 */
package net.vallara.autopilot.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AutopilotServer {
    public final HttpServer server;
    public final File configFile;
    /** The bodies of the config requests and of the event submissions, in the order they came. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    public final List<JsonObject> submissions = new CopyOnWriteArrayList<>();

    public AutopilotServer(File configFile, int port) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonObject answer;
        if (path.endsWith("/get")) {
            requests.add(body);
            answer = JsonParser.parseString(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (path.endsWith("/submit")) {
            submissions.add(body);
            answer = new JsonObject();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject meta = answer.has("meta") ? answer.getAsJsonObject("meta") : new JsonObject();
        meta.addProperty("code", 200);
        meta.addProperty("server_time", System.currentTimeMillis());
        answer.add("meta", meta);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AutopilotServer server = new AutopilotServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        server.start();
        System.out.println("autopilot server on port " + server.server.getAddress().getPort());
    }
}

/*
 * Stand-in for the user-verify backend that the forgotten-password screen posts to, which can't be
 * had: a small HTTP server on this machine, at the port of the app's config
 * (Application.Modules.AppLock.ForgotPassword*Url, port 8766). It can send no mail: a POST to a path
 * ending in /token/send makes a 6-digit code for the identity's address, keeps it in sentCodes
 * (where a test reads it) and prints it; a second send for the same address within a minute is
 * refused with an "After seconds" message, as the screen expects. A POST to a path ending in
 * /token/verify answers data.status "OK" for the last code sent to that address (used once), else
 * "FAILED". Run it with:
 *   java com.ihs.userverify.UserVerifyServer [port]
 */
package com.ihs.userverify;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserVerifyServer {
    private static final long RESEND_WAIT = 60 * 1000;

    public final HttpServer server;
    /** The last code sent to each address. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> sendTimes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public UserVerifyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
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
        String address = body.has("identity") && body.getAsJsonObject("identity").has("id")
                ? body.getAsJsonObject("identity").get("id").getAsString() : "";
        JsonObject answer = new JsonObject();
        JsonObject meta = new JsonObject();
        answer.add("meta", meta);
        if (path.endsWith("/token/send")) {
            long now = System.currentTimeMillis();
            Long lastSend = sendTimes.get(address);
            if (address.isEmpty()) {
                meta.addProperty("code", 400);
                meta.addProperty("message", "No address");
            } else if (lastSend != null && now - lastSend < RESEND_WAIT) {
                meta.addProperty("code", 429);
                meta.addProperty("message", "Try again After seconds: " + (RESEND_WAIT - (now - lastSend)) / 1000);
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                sentCodes.put(address, code);
                sendTimes.put(address, now);
                System.out.println("user verify code for " + address + ": " + code);
                meta.addProperty("code", 200);
            }
        } else if (path.endsWith("/token/verify")) {
            String token = body.has("token") ? body.get("token").getAsString() : "";
            boolean right = !token.isEmpty() && token.equals(sentCodes.get(address));
            if (right) {
                sentCodes.remove(address);
            }
            meta.addProperty("code", 200);
            JsonObject data = new JsonObject();
            data.addProperty("status", right ? "OK" : "FAILED");
            answer.add("data", data);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        UserVerifyServer server = new UserVerifyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        server.start();
        System.out.println("user verify server on port " + server.getPort());
    }
}

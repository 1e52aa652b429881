/*
 * Stand-in for the app's config server, which can't be had: a small HTTP server on this machine, at
 * the port of the app's setting config_server_url (8767). A GET of any path answers with the bytes
 * of the config file, read again for each request. Run it with:
 *   java com.ihs.commons.config.ConfigServer <config.json> [port]
 */
package com.ihs.commons.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ConfigServer {
    public final HttpServer server;
    public final File configFile;

    public ConfigServer(File configFile, int port) throws IOException {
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
        byte[] bytes = Files.readAllBytes(configFile.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = new ConfigServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8767);
        server.start();
        System.out.println("config server on port " + server.server.getAddress().getPort());
    }
}

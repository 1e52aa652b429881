/*
 * Takes the HTTP method from the caller. When the base connection asks for the body, it marks the
 * connection for output, declares UTF-8 JSON and writes the object's string form.
 */
package com.drabevik.max.cleaner.booster.support;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A connection that sends a JSON object as its body.
 */
public class JsonHttpConnection extends HttpConnection {
    public final JSONObject body;

    public JsonHttpConnection(String url, HttpUtils.Method method, JSONObject body) {
        super(url);
        this.method = method;
        this.body = body;
    }

    @Override
    protected void writeBody() throws IOException {
        // Output must be enabled before the output stream is opened.
        connection.setDoOutput(true);
        setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}

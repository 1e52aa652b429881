/*
 * Wraps an article's JSON object and reads each field on demand with optString or optLong, so a
 * missing key gives an empty string or 0 instead of an exception.
 */
package com.jaldano.risk;

import org.json.JSONObject;

/**
 * A security news article from the cloud.
 */
public class AVLArticle {
    private final JSONObject json;

    public AVLArticle(JSONObject json) {
        this.json = json;
    }

    public String getDocId() {
        return json.optString("id");
    }

    public String getDocTitle() {
        return json.optString("title");
    }

    public String getDocAbstract() {
        return json.optString("abstract");
    }

    public String getImage() {
        return json.optString("image");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public long getPublishTime() {
        return json.optLong("time");
    }
}

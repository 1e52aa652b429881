package com.drabevik.max.cleaner.booster.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QueryUrlBuilder {
    public String baseUrl;
    /**
     * Keeps keys in insertion order; putting an existing key again does not move it.
     */
    public final Map<String, List<String>> params = new LinkedHashMap<>();

    public QueryUrlBuilder(String url) {
        baseUrl = url;
    }

    public String buildUrl() {
        if (this.params.isEmpty()) {
            // With no parameters the base is returned as is, even when it is null.
            return this.baseUrl;
        }
        String sb2 = encodeParams(this.params, "UTF-8");
        // With a null or empty base, only the encoded query is returned, with no '?'.
        if (!(this.baseUrl == null || this.baseUrl.length() == 0)) {
            StringBuilder stringBuilder;
            // 63 is '?': the base URL already carries a query string
            if (this.baseUrl.indexOf(63) >= 0) {
                stringBuilder = new StringBuilder(this.baseUrl);
                stringBuilder.append('&');
                stringBuilder.append(sb2);
                sb2 = stringBuilder.toString();
            } else {
                stringBuilder = new StringBuilder(this.baseUrl);
                stringBuilder.append('?');
                stringBuilder.append(sb2);
                sb2 = stringBuilder.toString();
            }
        }
        return sb2;
    }

    public String encodeParams(Map<String, List<String>> params, String charset) {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            String encodedName = encodeValue(param.getKey(), charset);
            List<String> values = param.getValue();
            // A key with a null or empty list adds nothing to the query.
            if (values != null && values.size() > 0) {
                for (String value : values) {
                    String encodedValue;
                    if (value != null) {
                        encodedValue = encodeValue(value, charset);
                    } else {
                        encodedValue = "";
                    }
                    if (encodedParams.length() > 0) {
                        encodedParams.append('&');
                    }
                    encodedParams.append(encodedName);
                    // A null or empty value yields the bare name with no '=', for example "flag".
                    if (!encodedValue.isEmpty()) {
                        encodedParams.append('=');
                        encodedParams.append(encodedValue);
                    }
                }
            }
        }
        return encodedParams.toString();
    }

    public void addStringParam(String key, String param) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new LinkedList<>();
        }
        // String.valueOf turns a null param into the text "null", so it is written as a real value
        // rather than a bare name.
        values.add(String.valueOf(param));
        this.params.put(key, values);
    }

    public void addDoubleParam(String key, double param) {
        List<String> values = this.params.get(key);
        if (values == null) {
            values = new LinkedList<>();
        }
        values.add(String.valueOf(param));
        this.params.put(key, values);
    }

    public final String encodeValue(String value, String charset) {
        try {
            String str;
            // A null charset falls back to ISO-8859-1; buildUrl always passes UTF-8.
            if (charset == null) {
                str = "ISO-8859-1";
            } else {
                str = charset;
            }
            return URLEncoder.encode(value, str);
        } catch (UnsupportedEncodingException e2) {
            // The checked exception is rethrown unchecked, so an unknown charset fails at build
            // time.
            throw new IllegalArgumentException(e2);
        }
    }

    public void addIntParam(String key, int param) {
        List<String> values = this.params.get(key);
        if (values == null) {
            values = new LinkedList<>();
        }
        values.add(String.valueOf(param));
        this.params.put(key, values);
    }

    @Override
    public String toString() {
        return buildUrl();
    }
}

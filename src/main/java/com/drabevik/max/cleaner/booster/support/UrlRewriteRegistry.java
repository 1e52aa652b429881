package com.drabevik.max.cleaner.booster.support;

/**
 * Holds the rewriter that RequestQueue applies to each request URL, if one is set.
 */
public final class UrlRewriteRegistry {
    public static UrlRewriter urlRewriter;

    public static UrlRewriter getUrlRewriter() {
        return urlRewriter;
    }

    public static void setUrlRewriter(UrlRewriter rewriter) {
        urlRewriter = rewriter;
    }

    public interface UrlRewriter {
        String rewriteUrl(String url);
    }
}

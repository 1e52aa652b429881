package com.jaldano.risk;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of articles and the version (paging cursor) that follows it.
 */
public class AVLArticleWrapper {
    private final List<AVLArticle> articles;
    private final int version;

    public AVLArticleWrapper(List<AVLArticle> articles, int version) {
        this.articles = articles == null ? new ArrayList<>() : articles;
        this.version = version;
    }

    public List<AVLArticle> getArticles() {
        return articles;
    }

    public int getVersion() {
        return version;
    }
}

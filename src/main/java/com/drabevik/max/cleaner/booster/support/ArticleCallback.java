package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * Gets the risk news, newest first, or hears that there is none.
 */
public interface ArticleCallback {
    void onArticles(List<NewsArticle> articles);

    void onEmpty();
}

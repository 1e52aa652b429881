package com.drabevik.max.cleaner.booster.support;

/**
 * One risk news article.
 */
public class NewsArticle {
    public String title;
    public String image;
    public long publishTime;
    public String url;
}

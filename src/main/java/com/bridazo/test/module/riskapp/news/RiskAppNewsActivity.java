/*
 * Shows the titles of the articles the risk app scan service loads in a plain list, and opens a
 * tapped article's link with an ACTION_VIEW intent. onCreate sets up the list layout, shows a
 * loading text as the empty view, then asks for articles. The callback either fills the list or
 * switches the empty text to the no-news message.
 */
package com.bridazo.test.module.riskapp.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.ArticleCallback;
import com.drabevik.max.cleaner.booster.support.NewsArticle;
import com.drabevik.max.cleaner.booster.support.RiskAppManager;

import java.util.List;

/**
 * The risk news, newest first; an article opens in the browser.
 */
public class RiskAppNewsActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.risk_app_news_title);
        toolbar.setNavigationOnClickListener(v -> finish());

        ListView list = findViewById(R.id.ignore_list);
        TextView empty = findViewById(R.id.ignore_list_empty);
        empty.setText(R.string.risk_app_news_loading);
        // Until an adapter is set the list has no rows, so the empty view shows the loading text.
        // onEmpty later reuses that same view for the no-news message.
        list.setEmptyView(empty);
        RiskAppManager.getInstance().getScanService().loadArticles(new ArticleCallback() {
            @Override
            public void onArticles(List<NewsArticle> articles) {
                String[] titles = new String[articles.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = articles.get(i).title;
                }
                list.setAdapter(new ArrayAdapter<>(RiskAppNewsActivity.this, android.R.layout.simple_list_item_1, titles));
                // The click handler closes over the same articles list the titles came from, so
                // row i opens articles.get(i).url.
                list.setOnItemClickListener((parent, view, position, id) -> open(articles.get(position).url));
            }

            @Override
            public void onEmpty() {
                empty.setText(R.string.risk_app_news_empty);
            }
        });
    }

    private void open(String url) {
        // When no app can view the link, the exception is only logged and the tap has no other
        // effect.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads the "url" extra in a WebView under the "title" extra; both are kept in fields because the
 * share action reuses them.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melranex.melranex.R;

/**
 * Shows a web page: extras "title" and "url"; unless "canshare" is false, the menu offers to share
 * the page's title and address.
 */
public class WebviewActivity extends BaseNewActivity {
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initTopBar(title);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        // JavaScript is turned on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, followed links load inside this WebView instead of being
        // handed to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A missing "canshare" extra counts as true.
        if (getIntent().getBooleanExtra("canshare", true)) {
            getMenuInflater().inflate(R.menu.webview, menu);
        }
        // Returns true even when nothing was inflated, in which case the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title + " " + url);
            startActivity(Intent.createChooser(send, "分享"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.alrofen.flashgameplayer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Flash游戏帮助信息的浏览器
 */
public class StoryActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story);

        final WebView webView = (WebView) findViewById(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 启用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        final String file = getIntent().getStringExtra("file");
        // Without the extra, the page stays blank and only a short toast appears.
        if (file != null) {
            webView.loadUrl("file:///android_asset/" + file);
        } else {
            Toast.makeText(this, "No Help Content Found!", Toast.LENGTH_SHORT).show();
        }
    }
}

package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaoneng.xnchatui.R;

/**
 * The chat's own browser: opens the link of a message (extra "urlintextmsg") in a WebView.
 */
public class XNExplorerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_explorer);
        WebView web = findViewById(R.id.xn_explorer_web);
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("urlintextmsg");
        web.loadUrl(url.contains("://") ? url : "http://" + url);
    }
}

package com.belvitro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;

/**
 * Ocean Payment page (pay type 5). The server sends either the page address or the page itself
 * (HTML whose form posts to the gateway); both are opened in the WebView. The payer comes back
 * to the pay screen by closing this one, which then asks the server for the result.
 */
public class OceanPayWebActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context, String oceanpayResponse) {
        Intent intent = new Intent(context, OceanPayWebActivity.class);
        intent.putExtra("data", oceanpayResponse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_web);
        initView();
    }

    private void initView() {
        setTitleTv(R.string.ocean_pay);
        webView = findViewById(R.id.webView);
        final ProgressBar progressBar = findViewById(R.id.web_progress);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 90) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Pages the gateway opens stay in this WebView.
        webView.setWebViewClient(new WebViewClient());

        String data = getIntent().getStringExtra("data");
        if (data == null) {
            return;
        }
        String page = data.trim();
        if (page.startsWith("http://") || page.startsWith("https://")) {
            webView.loadUrl(page);
        } else {
            webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void back(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}

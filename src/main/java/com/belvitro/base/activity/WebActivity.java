/*
 * Hosts a full-screen WebView that loads a URL passed in intent extras, with extra behaviour for
 * payment-style pages. One of the static start overloads packs title, url and optionally returnUrl
 * and starTime into the intent. initView reads them back, sets up the WebView's clients and loads
 * the page. The WebViewClient keeps every navigation inside this WebView and closes the screen
 * when the page reaches returnUrl. An optional two-minute CountDownTimer shows PayTwoMinutesDialog
 * when it runs out; the timer is shared by initView, the dialog's retry callback and onDestroy,
 * which cancels it.
 */
package com.belvitro.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.dialog.PayTwoMinutesDialog;
import com.belvitro.base.utils.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private RelativeLayout rl_title;
    /**
     * Every URL the page navigates to through shouldOverrideUrlLoading is appended here.
     */
    private List<String> urls = new ArrayList<>();
    private CountDownTimer timer;
    private PayTwoMinutesDialog payTwoMinutesDialog;
    /**
     * Navigating to exactly this URL closes the screen. It is null when the intent carries no
     * returnUrl extra, and then the check never matches.
     */
    private String returnUrl;
    SslErrorHandler mHandler;

    public static void start(Context context, String url) {
        // Delegates with an empty title and leaves out returnUrl and starTime, so initView reads
        // them as null and false.
        start(context, url, "");
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Only this overload sets returnUrl and starTime, which turn on the close-on-return check and
     * the two-minute timer.
     */
    public static void start(Context context, String url, String backUrl, String title, boolean starTime) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("returnUrl", backUrl);
        intent.putExtra("starTime", starTime);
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
        webView = findViewById(R.id.webView);
        rl_title = findViewById(R.id.rl_title);
        final ProgressBar progressBar = findViewById(R.id.web_progress);
        WebSettings setting = webView.getSettings();
        setting.setSupportMultipleWindows(true);
        setting.setSupportZoom(true);
        // JavaScript and DOM storage are enabled so the page's scripts can run, including calls
        // into the bridge added below.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading passes 90 percent, for example at 91; nothing in this
                // class shows it again.
                if (newProgress > 90) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is an exact string match, so a URL that differs only by a query parameter
                // or a trailing slash does not close the screen.
                if (returnUrl != null && returnUrl.equals(url)) {
                    finish();
                }
                urls.add(url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page whose certificate is not trusted is not loaded.
                handler.cancel();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String title = bundle.getString("title");
            String url = bundle.getString("url");
            returnUrl = bundle.getString("returnUrl");
            boolean starTime = bundle.getBoolean("starTime");
            setTitleTv(title);

            // The walipay title hides the native title bar and exposes this activity to page
            // scripts as the object named test, so the page can call test.closed().
            if (title.equals("walipay")) {
                rl_title.setVisibility(View.GONE);
                webView.addJavascriptInterface(this, "test");
            }
            webView.loadUrl(url);
            if (starTime) {
                // 120000 ms is two minutes and the timer ticks every 1000 ms; onFinish fires once
                // at the end unless the timer is cancelled.
                timer = new CountDownTimer(120000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("mill", "===" + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        showTipDialog();
                    }
                };
                timer.start();
            }
        }
    }

    /**
     * Page scripts can reach this only after addJavascriptInterface registers the activity, and
     * WebView calls it on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void closed() {
        finish();
    }


    @Override
    public void back(View v) {
        // Steps back through the WebView's history first, so the title bar's back button closes
        // the screen only when no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public void sslError(SslErrorHandler handler) {
        mHandler = handler;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ssl_error);
        builder.setPositiveButton(R.string.continue_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.proceed();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mHandler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the dialog on the first timeout and reuses it on later ones. toOk closes the screen
     * and toAgain restarts the same timer for another two minutes.
     */
    public void showTipDialog() {
        if (null == payTwoMinutesDialog) {
            payTwoMinutesDialog = new PayTwoMinutesDialog(this,
                    new PayTwoMinutesDialog.OnPayTwoMinutesListener() {
                        @Override
                        public void toOk() {
                            finish();
                        }

                        @Override
                        public void toAgain() {
                            if (null != timer) {
                                timer.start();
                            }
                        }
                    });
        }
        payTwoMinutesDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from opening the dialog on an activity that is already
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

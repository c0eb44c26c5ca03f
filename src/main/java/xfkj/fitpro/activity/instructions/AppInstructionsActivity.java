/*
 * Shows an instruction web page whose address comes from the "url" intent extra. It switches to a
 * "no instructions" text view when the extra is missing, is not http or https, throws on load, or
 * the page reports an error. initData relies on the two views bound in initViews, configures the
 * WebView and then calls showUrl or showEmpty, which each show one view and hide the other. Link
 * clicks inside the page stay in the same WebView and are limited to web schemes. The WebView is
 * stopped and destroyed in onDestroy.
 */
package xfkj.fitpro.activity.instructions;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import xfkj.fitpro.R;
import xfkj.fitpro.base.NewBaseActivity;

public class AppInstructionsActivity extends NewBaseActivity {
    private static final String TAG = "AppInstructionsActivity";

    /**
     * Bound in initViews. Its visibility is always set opposite to noInstructionsTextView by
     * showUrl and showEmpty.
     */
    WebView appInstructionsWebview;

    TextView noInstructionsTextView;


    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.instraction));
        initWebView();

        // 加载URL
        String url = getIntent().getStringExtra("url");
        // Only a null extra goes straight to the empty view here. An empty or non-web string
        // reaches showUrl, and isWebUrl rejects it there.
        if (url != null) {
            showUrl(url);
        } else {
            showEmpty();
        }
    }

    private void initWebView() {
        // 设置WebViewClient来处理页面加载事件
        appInstructionsWebview.setWebViewClient(new WebViewClient() {
            // This returns true in every case, so the WebView never navigates by itself. Web links
            // are loaded explicitly into the same view, and any other scheme is logged and
            // dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 处理重定向等
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                } else {
                    Log.w(TAG, "忽略非网页地址: " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "开始加载页面: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "页面加载完成: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "页面加载错误: " + errorCode + ", " + description + ", " + failingUrl);
                // 显示空页面
                showEmpty();
            }
        });

        // 设置WebChromeClient来记录加载进度
        appInstructionsWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "加载进度: " + newProgress + "%");
            }
        });

        // 配置WebSettings
        WebSettings webSettings = appInstructionsWebview.getSettings();

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);

        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);

        // 禁止文件访问
        webSettings.setAllowFileAccess(false);

        // 禁止内容访问
        webSettings.setAllowContentAccess(false);

        // 启用图片加载
        webSettings.setLoadsImagesAutomatically(true);

        // 设置混合内容模式（兼容HTTP和HTTPS）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 设置支持缩放
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this scales the page to fit the screen width. Zooming
        // is by pinch only, because the on-screen controls are turned off at the end of this
        // block.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置用户代理
        String userAgent = webSettings.getUserAgentString();
        // Keeps the platform's default agent string and appends " FitPro" after a space.
        webSettings.setUserAgentString(userAgent + " FitPro");
    }

    private void showUrl(String url) {
        Log.d(TAG, "加载URL: " + url);
        // The scheme is checked again here, so a URL from the intent that is not a web address
        // never reaches loadUrl.
        if (!isWebUrl(url)) {
            showEmpty();
            return;
        }
        // The WebView is made visible before loading so the page shows while it loads.
        // onReceivedError can flip back to the empty view later.
        noInstructionsTextView.setVisibility(View.GONE);
        appInstructionsWebview.setVisibility(View.VISIBLE);

        try {
            appInstructionsWebview.loadUrl(url);
        } catch (Exception e) {
            Log.e(TAG, "加载URL失败", e);
            showEmpty();
        }
    }

    private void showEmpty() {
        noInstructionsTextView.setVisibility(View.VISIBLE);
        appInstructionsWebview.setVisibility(View.GONE);
    }

    private static boolean isWebUrl(String url) {
        // Example: "HTTPS:..." gives the scheme "HTTPS", which matches case-insensitively and
        // returns true. "file:..." gives "file" and returns false. A string with no scheme gives a
        // null scheme, and equalsIgnoreCase returns false for it.
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    @Override
    public void initListener() {
        View titleBar = findViewById(R.id.app_instructions_title);
        // The back icon sits inside the included title bar, so it is looked up within that view
        // and not on the whole layout.
        titleBar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped before destroy. The null check covers the case where the views were
        // never bound.
        if (appInstructionsWebview != null) {
            appInstructionsWebview.stopLoading();
            appInstructionsWebview.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.appInstructionsWebview = findViewById(R.id.app_instructions_webview);
        this.noInstructionsTextView = findViewById(R.id.no_instructions_textview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_instructions;
    }
}

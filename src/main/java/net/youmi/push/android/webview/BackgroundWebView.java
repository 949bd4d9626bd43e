package net.youmi.push.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import net.youmi.push.android.common.log.Log;
import net.youmi.push.android.action.ActionContext;
import net.youmi.push.android.action.ActivityHolder;
import net.youmi.push.android.action.ContextHolder;
import net.youmi.push.android.bridge.WebViewBridge;

/**
 * Hosts a WebView with no Activity behind it, so window, reload and UI-thread requests all report
 * failure and getActivity is always null.
 */
public class BackgroundWebView implements ActionContext, ActivityHolder, ContextHolder {

    private Context context;
    private YoumiWebView webView;

    public BackgroundWebView(Context context, String JSXScriptUrl,
            String AppContent) {
        // Any failure while building the view or starting the load is logged and swallowed,
        // leaving webView possibly null; callers get no exception from construction.
        try {
            this.context = context;
            // 创建WebView
            this.webView = new YoumiWebView(context, this, this,
                    new WebViewBridge(this),
                    7, AppContent,
                    null);

            // Loading starts inside the constructor, so page callbacks may fire before the caller
            // holds the instance.
            webView.loadUrl(JSXScriptUrl);
        } catch (Throwable e) {
            Log.logThrowable(e);
        }
    }

    @Override
    public Context getApplicationContext() {
        return this.context;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public boolean closeCurrentWindow() {
        return false;
    }

    @Override
    public boolean runOnUIThread(Runnable r) {
        return false;
    }

    @Override
    public boolean reloadPage() {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.logMessage("YoumiBGWebview start loading.");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.logMessage("YoumiBGWebview finish loading.");
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}

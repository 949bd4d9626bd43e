package net.youmi.push.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import net.youmi.push.android.callback.ActionContext;
import net.youmi.push.android.callback.ActivityHolder;
import net.youmi.push.android.callback.ContextHolder;
import net.youmi.push.android.device.log.Log;
import net.youmi.push.android.jsbridge.WebViewBridge;

/**
 * Hosts a WebView with no Activity behind it, so window, reload and UI-thread requests all report
 * failure and getActivity is always null.
 */
public class BackgroundWebView implements ActionContext, ActivityHolder, ContextHolder {

    private Context context;
    private PushWebView webView;

    public BackgroundWebView(Context context, String url,
            String jsCode) {
        // Any failure while building the view or starting the load is logged and swallowed,
        // leaving webView possibly null; callers get no exception from construction.
        try {
            this.context = context;
            // 创建WebView
            this.webView = new PushWebView(context, this, this,
                    new WebViewBridge(this),
                    7, jsCode,
                    null);

            // Loading starts inside the constructor, so page callbacks may fire before the caller
            // holds the instance.
            webView.loadUrl(url);
        } catch (Throwable e) {
            Log.exception(e);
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
        Log.debug("YoumiBGWebview start loading.");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {

    }

    @Override
    public void onTitleReceived(WebView view, String title) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.debug("YoumiBGWebview finish loading.");
    }

    @Override
    public Context getContext() {
        return this.context;
    }
}

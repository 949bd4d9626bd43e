package net.youmi.push.android.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Every override calls the default behaviour and swallows any Throwable so client callbacks cannot
 * crash the host.
 */
public class SafeWebViewClient extends WebViewClient {
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        try {
            super.doUpdateVisitedHistory(view, url, isReload);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        try {
            super.onFormResubmission(view, dontResend, resend);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            super.onLoadResource(view, url);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            super.onPageFinished(view, url);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        try {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } catch (Throwable e) {
        }
    }

    /**
     * The base implementation cancels the auth request; if it throws, handler is left pending.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        try {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Throwable e) {
        }
    }

    /**
     * The base implementation cancels on SSL errors, so pages with certificate problems do not
     * load; a throw leaves handler unanswered.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        try {
            super.onReceivedSslError(view, handler, error);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            super.onScaleChanged(view, oldScale, newScale);
        } catch (Throwable e) {
        }
    }

    /**
     * On failure neither cancelMsg nor continueMsg is sent.
     */
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
            Message continueMsg) {
        try {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        } catch (Throwable e) {
        }
    }
    
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        try {
            super.onUnhandledKeyEvent(view, event);
        } catch (Throwable e) {
        }
    }

    /**
     * False on failure lets WebView process the key itself.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        try {
            return super.shouldOverrideKeyEvent(view, event);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * False on failure keeps navigation inside this WebView instead of handing the URL to the app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            return super.shouldOverrideUrlLoading(view, url);
        } catch (Throwable e) {
            return false;
        }
    }
}

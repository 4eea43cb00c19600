// Stand-in for the GeckoView browser engine view: there is no engine here. Setting a chrome
// delegate tells it the engine is ready; each Browser keeps its own history, and a load only walks
// the content delegate through start, show and stop. "javascript:" URLs run nothing.
package org.mozilla.gecko;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of browsers with one current: addBrowser appends and selects, and removing the
 * current one selects the last remaining, or null. Setting a non-null chrome delegate posts
 * onReady to the main looper, calling whichever delegate is set when it runs. Each history step
 * fires onPageStart, onPageShow and onPageStop with success true, synchronously on the content
 * delegate, and nothing fires title, favicon or prompt callbacks.
 */
public class GeckoView extends FrameLayout {
    private final List<Browser> browsers = new ArrayList<Browser>();
    private Browser currentBrowser;
    private ChromeDelegate chromeDelegate;
    private ContentDelegate contentDelegate;

    public GeckoView(Context context) {
        super(context);
    }

    public void setChromeDelegate(ChromeDelegate delegate) {
        chromeDelegate = delegate;
        if (delegate != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ChromeDelegate current = chromeDelegate;
                    if (current != null) {
                        current.onReady(GeckoView.this);
                    }
                }
            });
        }
    }

    public void setContentDelegate(ContentDelegate delegate) {
        contentDelegate = delegate;
    }

    public Browser addBrowser(String url) {
        Browser browser = new Browser();
        browsers.add(browser);
        currentBrowser = browser;
        browser.loadUrl(url);
        return browser;
    }

    public void removeBrowser(Browser browser) {
        browsers.remove(browser);
        if (currentBrowser == browser) {
            currentBrowser = browsers.isEmpty() ? null : browsers.get(browsers.size() - 1);
        }
    }

    public Browser getCurrentBrowser() {
        return currentBrowser;
    }

    public List<Browser> getBrowsers() {
        return new ArrayList<Browser>(browsers);
    }

    public interface ChromeDelegate {
        void onReady(GeckoView view);

        void onAlert(GeckoView view, Browser browser, String message, PromptResult result);

        void onConfirm(GeckoView view, Browser browser, String message, PromptResult result);

        void onPrompt(GeckoView view, Browser browser, String message, String defaultValue, PromptResult result);

        void onDebugRequest(GeckoView view, PromptResult result);

        void onScriptMessage(GeckoView view, Bundle data, MessageResult result);
    }

    public interface ContentDelegate {
        void onPageStart(GeckoView view, Browser browser, String url);

        void onPageStop(GeckoView view, Browser browser, boolean success);

        void onPageShow(GeckoView view, Browser browser);

        void onReceivedTitle(GeckoView view, Browser browser, String title);

        void onReceivedFavicon(GeckoView view, Browser browser, String url, int size);
    }

    public class Browser {
        private final List<String> history = new ArrayList<String>();
        private int index = -1;

        public void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                return;
            }
            while (history.size() > index + 1) {
                history.remove(history.size() - 1);
            }
            history.add(url);
            index++;
            load();
        }

        public boolean canGoBack() {
            return index > 0;
        }

        public void goBack() {
            if (canGoBack()) {
                index--;
                load();
            }
        }

        public boolean canGoForward() {
            return index < history.size() - 1;
        }

        public void goForward() {
            if (canGoForward()) {
                index++;
                load();
            }
        }

        public void stop() {
        }

        public void reload() {
            if (index >= 0) {
                load();
            }
        }

        private void load() {
            ContentDelegate delegate = contentDelegate;
            if (delegate != null) {
                delegate.onPageStart(GeckoView.this, this, history.get(index));
                delegate.onPageShow(GeckoView.this, this);
                delegate.onPageStop(GeckoView.this, this, true);
            }
        }
    }

    // The answer given to a page's alert, confirm or prompt, kept where the caller can read it.
    public static class PromptResult {
        public boolean confirmed;
        public boolean cancelled;
        public String value;

        public void confirm() {
            confirmed = true;
        }

        public void confirmWithValue(String value) {
            confirmed = true;
            this.value = value;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    public static class MessageResult {
    }
}

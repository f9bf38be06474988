/*
 * Drives the agreement web screen under Robolectric, reaching it from home through settings and
 * the user row. The test then does the WebView host's work itself: it pushes history entries and
 * calls the app's WebViewClient and WebChromeClient directly. load and fail replay callbacks in
 * the order started, error, finished, so the app's client sees a failure before the page finishes.
 * The assertions follow which of the web view and the error layout is visible, how reload and back
 * reach the shadow's counters, and when back leaves the screen.
 */
package com.galnero.ui;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmetec.wxhfds.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    /** The host's part: the WebView loads `url` (into its history) and reports to the app's client. */
    private static void load(WebView web, String url, boolean fails) {
        ShadowWebView shadow = shadowOf(web);
        // The history entry is what lets the later goBack and getUrl report an earlier page;
        // without it the first back press would find nothing to go back to.
        shadow.pushEntryToHistory(url);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, url, null);
        // The error comes between start and finish so the client's finish handler already knows
        // the page failed; page=true makes it a main-frame error.
        if (fails) fail(web, url, true);
        client.onPageFinished(web, url);
    }

    /** The host's part: loading `url`, the page itself or a part of it, fails. */
    private static void fail(WebView web, String url, boolean page) {
        // The request is a dynamic proxy: getUrl returns the parsed URL, isForMainFrame returns
        // `page`, every other boolean method returns false and all else returns null. For example
        // fail(web, url + "logo.png", false) answers isForMainFrame with false, so the client
        // treats it as a part of the page failing.
        shadowOf(web).getWebViewClient().onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getReturnType() == boolean.class ? page && m.getName().equals("isForMainFrame") : null), new WebResourceError() {
            // Both failing cases report the same connection error code and description; only the
            // URL and the main-frame flag differ.
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
    }

    /**
     * A full press is a down event then an up event, so the activity sees back whether it acts on
     * key down or key up.
     */
    private static void pressBack(H5Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageLoadsFailsAndWalksBack() throws Exception {
        // Each AppHost.next call takes the activity the previous click started, waiting at most 5
        // s.
        AppHost.launchToHome(false).findViewById(R.id.im_setting).performClick();
        AppHost.next(5000).findViewById(R.id.rl_user).performClick();
        H5Activity page = (H5Activity) AppHost.next(5000);
        WebView web = page.findViewById(R.id.webview);
        View error = page.findViewById(R.id.layout_error);
        // The screen starts the agreement load itself; the shadow only records the URL, which is
        // why the load callbacks are replayed below.
        assertEquals(AgreementUrls.userAgreementUrl, shadowOf(web).getLastLoadedUrl());

        load(web, AgreementUrls.userAgreementUrl, false);
        // The title bar text comes from the chrome client's onReceivedTitle, not from the URL.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());
        // An image of the page that fails to load leaves the page shown.
        fail(web, AgreementUrls.userAgreementUrl + "logo.png", false);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());

        // A link to another page that fails: the error layout stays over the hidden page; reload asks again.
        String next = AgreementUrls.privacyPolicyUrl;
        // False means the app lets the WebView follow the link itself rather than opening it
        // elsewhere.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        load(web, next, true);
        // A failed main-frame load hides the web view as INVISIBLE, not GONE, and the
        // onPageFinished that follows does not bring it back.
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        page.findViewById(R.id.button_reload).performClick();
        // The reload button calls WebView.reload once; the shadow only counts it, so nothing new
        // is loaded.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Back goes to the first page, then leaves the screen.
        pressBack(page);
        // With two history entries, the first back press goes back inside the WebView instead of
        // finishing, and getUrl is the first page again.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(AgreementUrls.userAgreementUrl, web.getUrl());
        assertFalse(page.isFinishing());
        pressBack(page);
        // At the first history entry the same press finishes the activity.
        assertTrue(page.isFinishing());
    }
}

/*
 * Loads a URL from the intent extras in a WebView with JavaScript on, and shows a progress
 * indicator, the page title and an error panel with a reload button. The WebViewClient ties these
 * together. onPageStarted resets the error state and starts the indicator. A main-frame error in
 * onReceivedError hides the page and shows the panel, and onPageFinished uses loadFailed to set
 * the page's visibility before completing the indicator. Back steps through WebView history before
 * leaving the screen.
 */
package com.galnero.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coolindicator.sdk.CoolIndicator;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;


public class H5Activity extends BaseActivity implements View.OnClickListener {
	String url;
	private WebView webView;
	/**
	 * Last URL passed to onPageStarted; shouldOverrideUrlLoading compares new URLs against it.
	 */
	private String lastUrl;
	TextView titleView;
	private CoolIndicator indicator;
	LinearLayout errorLayout;
	Button reloadButton;

	/**
	 * Set by onReceivedError for the page itself and cleared at each onPageStarted; onPageFinished
	 * reads it to decide whether the WebView stays hidden.
	 */
	boolean loadFailed = false;

	private WebViewClient webViewClient = new WebViewClient() {
		@Override

		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			super.onPageStarted(view, url, bitmap);
			Log.w("webpage", "start.url=" + url);
			lastUrl = url;
			indicator.start();
			// Each new load hides the error panel left by an earlier failure.
			errorLayout.setVisibility(View.INVISIBLE);
			loadFailed = false;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (loadFailed)
				webView.setVisibility(View.INVISIBLE);
			else
				webView.setVisibility(View.VISIBLE);
			indicator.complete();

		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every SSL error cancels the load, so such pages are never displayed.
			handler.cancel();

		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);

		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// An image, script or icon that fails leaves the loaded page in place.
			if (!request.isForMainFrame()) return;
			loadFailed = true;

			webView.setVisibility(View.INVISIBLE);
			errorLayout.setVisibility(View.VISIBLE);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL equal to the last started page, or one containing either token script name, is
			// loaded directly in this WebView and reported as handled. Other URLs get the default
			// WebViewClient result.
			if ((lastUrl != null && lastUrl.equals(url)) || url.contains("token_zl.php") || url.contains("token_ucenter.php")) {
				Log.w("webpage", "url===" + url);
				view.loadUrl(url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		titleView = findViewById(R.id.title);
		titleView.setText("Loading...");

		findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		reloadButton = findViewById(R.id.button_reload);
		reloadButton.setOnClickListener(this);
		errorLayout = findViewById(R.id.layout_error);

		indicator = findViewById(R.id.indicator);
		indicator.setMax(100);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The fallback address applies only when extras exist but have no "url" key.
			url = bundle.getString("url", "http://www.baidu.com");
		}
		webView = findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Replaces the "Loading..." placeholder with the page's own title.
				titleView.setText(title);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The error panel's reload button reloads the current page, and onPageStarted then clears
		// the error state.
		if (v.getId() == R.id.button_reload) {
			webView.reload();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when there is no history does it fall through
		// to the activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

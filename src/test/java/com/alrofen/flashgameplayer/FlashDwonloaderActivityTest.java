/*
 * Drives FlashDwonloaderActivity through Robolectric: browsing and its dialogs, the two ways of
 * finding flash urls, what happens to a found url when it is chosen, and the url rules of
 * extractFlashUrls. The find test plays the page's part by calling the HTMLOUT bridge directly
 * with made-up html and by feeding intercepted requests to the web view client. The results test
 * starts a local HTTP server so that a download has real bytes to save. Dialog buttons are clicked
 * and the main looper is then idled, so that anything they post runs before the asserts.
 */
package com.alrofen.flashgameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FlashDwonloaderActivityTest {

	/**
	 * The url that method 1 and a frameless method 2 load; it makes the page hand its whole html
	 * to the bridge registered as HTMLOUT.
	 */
	private static final String SCAN = "javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);";

	private static FlashDwonloaderActivity start(Intent intent) {
		return Robolectric.buildActivity(FlashDwonloaderActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(FlashDwonloaderActivity a) {
		return shadowOf(a.webView);
	}

	private static void go(FlashDwonloaderActivity a, String input) {
		a.urlInput.setText(input);
		a.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Idling the main looper runs whatever the click posted, so the asserts see its effect.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Stands in for the page's own call through the bridge; the test runs on the main thread, so
	 * runOnUiThread runs the scan at once.
	 */
	private static void pageSends(FlashDwonloaderActivity a, String html) {
		((JsOutputInterface) web(a).getJavascriptInterface("HTMLOUT")).processHTML(html);
	}

	private static List<String> listed(FlashDwonloaderActivity a) {
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < a.flashAdapter.getCount(); i++) urls.add((String) a.flashAdapter.getItem(i));
		return urls;
	}

	// Go normalises the input, back/forward/refresh, progress, last url, SSL/JS dialogs, exit
	@Test
	public void browse() {
		FlashDwonloaderActivity a = start(new Intent());
		// A fresh start with no saved url shows only the scheme prefix.
		assertEquals("http://", a.urlInput.getText().toString());
		String invalid = a.getString(R.string.input_valid_url);

		// Empty input and a host:port string are both refused with a toast, and nothing is loaded.
		go(a, "");
		assertEquals(invalid, ShadowToast.getTextOfLatestToast());
		assertNull(web(a).getLastLoadedUrl());
		ShadowToast.reset();
		go(a, "host:port");
		assertEquals(invalid, ShadowToast.getTextOfLatestToast());
		assertNull(web(a).getLastLoadedUrl());

		go(a, "example.com/games");
		assertEquals("http://example.com/games", web(a).getLastLoadedUrl());
		assertEquals("http://example.com/games", a.urlInput.getText().toString());
		go(a, "/sdcard/game.html");
		assertEquals("file:///sdcard/game.html", web(a).getLastLoadedUrl());
		// A javascript: url is not loaded into the page, yet it becomes currentUrl, which is why
		// extractFlashUrls must cope with such a location.
		go(a, "javascript:alert(1)");
		assertEquals("file:///sdcard/game.html", web(a).getLastLoadedUrl());
		assertEquals("javascript:alert(1)", a.currentUrl);
		go(a, "https://example.org/");
		assertEquals("https://example.org/", web(a).getLastLoadedUrl());

		// navigation clears the found list
		web(a).pushEntryToHistory("https://example.org/1");
		web(a).pushEntryToHistory("https://example.org/2");
		a.flashAdapter.add("http://x/a.swf");
		// Going back empties the list of found urls.
		a.clickBack(null);
		assertEquals(1, web(a).getGoBackInvocations());
		assertEquals(0, a.flashAdapter.getCount());
		a.clickForward(null);
		assertEquals(1, web(a).getGoForwardInvocations());
		a.clickRefresh(null);
		assertEquals(1, web(a).getReloadInvocations());

		WebViewClient client = web(a).getWebViewClient();
		WebChromeClient chrome = web(a).getWebChromeClient();
		client.onPageStarted(a.webView, "https://example.org/", null);
		assertEquals(View.VISIBLE, a.loadingProgress.getVisibility());
		chrome.onProgressChanged(a.webView, 40);
		assertEquals(40, a.loadingProgress.getProgress());
		client.onPageFinished(a.webView, "https://example.org/");
		assertEquals(View.GONE, a.loadingProgress.getVisibility());

		// a link followed in the page is saved and shown
		client.shouldOverrideUrlLoading(a.webView, "https://example.org/next");
		assertEquals("https://example.org/next", a.urlInput.getText().toString());

		// the last url comes back on the next start; an intent's url goes first
		FlashDwonloaderActivity again = start(new Intent());
		assertEquals("https://example.org/next", again.urlInput.getText().toString());
		assertEquals("https://example.org/next", web(again).getLastLoadedUrl());
		FlashDwonloaderActivity opened = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.net/p.html")));
		assertEquals("http://other.net/p.html", web(opened).getLastLoadedUrl());
		assertEquals("http://other.net/p.html", start(new Intent()).urlInput.getText().toString());

		// Accepting the SSL warning calls proceed on the handler and sets the flag.
		final boolean[] proceeded = {false};
		client.onReceivedSslError(a.webView, new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}
		}, null);
		AlertDialog ssl = latestDialog();
		assertEquals(a.getString(R.string.ssl_error_msg), message(ssl));
		click(ssl, DialogInterface.BUTTON_POSITIVE);
		assertTrue(proceeded[0]);
		assertTrue(a.sslErrorEverOccurred);

		final List<Boolean> answers = new ArrayList<>();
		JsResult result = new JsResult(r -> answers.add(r.getResult()));
		// Both alert and confirm return true, meaning the activity shows its own dialog, and its
		// positive button confirms each result.
		assertTrue(chrome.onJsAlert(a.webView, "u", "hello", result));
		assertEquals("hello", message(latestDialog()));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(chrome.onJsConfirm(a.webView, "u", "sure?", result));
		assertEquals("sure?", message(latestDialog()));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(true, true), answers);
		// a confirm is declined with its negative button or with back
		JsResult declined = new JsResult(r -> { });
		chrome.onJsConfirm(a.webView, "u", "sure?", declined);
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(declined).wasCancelled());
		JsResult backed = new JsResult(r -> { });
		chrome.onJsConfirm(a.webView, "u", "sure?", backed);
		latestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(backed).wasCancelled());

		// a page asking for the location gets what the user answers, for this request only
		chrome.onGeolocationPermissionsShowPrompt("https://example.org", (origin, allow, retain) -> answers.add(allow || retain));
		assertEquals(2, answers.size());
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		chrome.onGeolocationPermissionsShowPrompt("https://example.org", (origin, allow, retain) -> answers.add(allow && !retain));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(true, true, false, true), answers);

		a.onBackPressed();
		AlertDialog exit = latestDialog();
		assertEquals(a.getString(R.string.exit_flash_grabber), message(exit));
		assertFalse(a.isFinishing());
		click(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	// Method 1 scans the page, method 2 its frames; the list holds resolved urls once each
	@Test
	public void find() {
		FlashDwonloaderActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.com/games/page.html")));

		// The positive button is method 1: it loads SCAN, shows the results dialog and turns on
		// the running indicator.
		a.clickFlash(null);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(SCAN, web(a).getLastLoadedUrl());
		assertTrue(a.dialog.isShowing());
		assertEquals(View.VISIBLE, a.runningIndicator.getVisibility());
		// The same html is sent twice with a repeated embed, yet each resolved url is listed once:
		// a.swf against /games/ and /b.swf against the host.
		String page = "<embed src='a.swf'><object data='/b.swf'></object><embed src='a.swf'>";
		pageSends(a, page);
		pageSends(a, page);
		assertEquals(new HashSet<>(Arrays.asList("http://site.com/games/a.swf", "http://site.com/b.swf")),
				new HashSet<>(listed(a)));
		assertEquals(2, a.flashAdapter.getCount());
		// Method 1 does not set exitRequested, so the indicator goes off as soon as one scan is
		// done.
		assertEquals(View.GONE, a.runningIndicator.getVisibility());
		click(a.dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(SCAN, web(a).getLastLoadedUrl());

		// the page requests two frames; method 2 loads and scans each in turn, then closing reloads the page
		WebViewClient client = web(a).getWebViewClient();
		// Of the requested urls, the .html and .htm ones are recorded as frames and the png is
		// not.
		client.shouldInterceptRequest(a.webView, "http://cdn.com/f/one.html");
		client.shouldInterceptRequest(a.webView, "http://site.com/img.png");
		client.shouldInterceptRequest(a.webView, "http://site.com/games/frames/two.htm");
		a.clickFlash(null);
		// The neutral button is method 2 (NeutralListener): it keeps the page as lastUrl and loads
		// the first recorded frame.
		click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("http://cdn.com/f/one.html", web(a).getLastLoadedUrl());
		pageSends(a, "<param name='movie' value='game.swf'>");
		assertEquals("http://site.com/games/frames/two.htm", web(a).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.runningIndicator.getVisibility());
		// b.swf was already listed, so only game.swf is new and the count is 3; no frames are
		// left, so loadNextFrame returns false and the indicator goes off.
		pageSends(a, "<object src='http://site.com/b.swf'></object>");
		assertEquals(View.GONE, a.runningIndicator.getVisibility());
		assertEquals(3, a.flashAdapter.getCount());
		assertTrue(listed(a).contains("http://cdn.com/f/game.swf"));
		// Closing the results after method 2 hides the dialog and loads the page again.
		click(a.dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(a.dialog.isShowing());
		assertEquals("http://site.com/games/page.html", web(a).getLastLoadedUrl());

		// the page is current again: its reload is no frame, and method 1 resolves against it
		client.shouldInterceptRequest(a.webView, "http://site.com/games/page.html");
		a.clickFlash(null);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		pageSends(a, "<embed src='c.swf'>");
		assertTrue(listed(a).contains("http://site.com/games/c.swf"));
		click(a.dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://site.com/games/page.html", a.urlInput.getText().toString());

		// method 2 without frames scans the page itself
		a.clickFlash(null);
		click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(SCAN, web(a).getLastLoadedUrl());
	}

	// Local file -> notice; download saves the file (or toasts the failure); preview opens the player
	@Test
	public void results() throws Exception {
		final byte[] swf = "FWS-game-bytes".getBytes("UTF-8");
		// Port 0 lets the system choose a free port; only /g/game.swf answers 200 with the bytes,
		// and every other path gets 404 with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/g/game.swf");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? swf.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) out.write(swf);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			FlashDwonloaderActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/index.html")));
			a.clickFlash(null);
			click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
			pageSends(a, "<embed src='file:///sdcard/local.swf'><embed src='g/game.swf'><embed src='gone.swf'>");
			List<String> urls = listed(a);

			// A file: url cannot be downloaded or previewed, so choosing it only shows a notice.
			a.onItemClick(null, null, urls.indexOf("file:///sdcard/local.swf"), 0);
			assertEquals(a.getString(R.string.not_working_for_local_file), ShadowToast.getTextOfLatestToast());

			// The download is named after the last segment of the url and lands in the public
			// Downloads dir; the file is deleted first so that a leftover copy cannot pass the
			// check.
			File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game.swf");
			saved.delete();
			String toast = download(a, urls.indexOf(base + "/g/game.swf"));
			assertEquals(saved.getAbsolutePath(), toast);
			assertTrue(Arrays.equals(swf, Files.readAllBytes(saved.toPath())));
			// A 404 reaches the toast as a FileNotFoundException, and no file is left behind under
			// the url's name.
			toast = download(a, urls.indexOf(base + "/gone.swf"));
			assertTrue(toast, toast.contains("FileNotFoundException"));
			assertFalse(new File(saved.getParentFile(), "gone.swf").exists());

			// The negative button is preview: it opens PlayerActivityNew with the url as data and
			// just_finish set.
			a.onItemClick(null, null, urls.indexOf(base + "/g/game.swf"), 0);
			click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
			Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(PlayerActivityNew.class.getName(), player.getComponent().getClassName());
			assertEquals(base + "/g/game.swf", player.getDataString());
			assertTrue(player.getBooleanExtra("just_finish", false));
			// With isNewEngine false in the env preferences, preview opens the older
			// PlayerActivity instead.
			a.getSharedPreferences("env", Context.MODE_PRIVATE).edit().putBoolean("isNewEngine", false).commit();
			a.onItemClick(null, null, urls.indexOf(base + "/g/game.swf"), 0);
			click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertEquals(PlayerActivity.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Chooses download and returns the first toast shown; the loop waits up to 200 × 25 ms = 5 s,
	 * idling the looper each time so that a toast posted when the transfer ends gets shown.
	 */
	private static String download(FlashDwonloaderActivity a, int position) throws InterruptedException {
		ShadowToast.reset();
		a.onItemClick(null, null, position, 0);
		AlertDialog choice = latestDialog();
		assertEquals(a.getString(R.string.what_do_you_want_to_do), message(choice));
		click(choice, DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	// the url rules: absolute kept, root-relative on the host, relative on the page's folder
	@Test
	public void extractFlashUrlsResolvesEachSource() {
		// One source per element kind: object data, param movie value, embed src, object src, and
		// a file: url that is kept as it is.
		String html = "<object data='https://cdn.net/o.swf'><param name='movie' value='m.swf'></object>"
				+ "<embed src='/e.swf'><object src='sub/s.swf'></object><embed src='file:///sdcard/f.swf'>";
		assertEquals(new HashSet<>(Arrays.asList("https://cdn.net/o.swf", "http://h.com:8080/a/b/m.swf",
				"http://h.com:8080/e.swf", "http://h.com:8080/a/b/sub/s.swf", "file:///sdcard/f.swf")),
				new HashSet<>(FlashDwonloaderActivity.extractFlashUrls("http://h.com:8080/a/b/page.html?q=1", html)));
		// a page at the root, with or without its slash
		assertEquals(Arrays.asList("http://h.com/r.swf"),
				FlashDwonloaderActivity.extractFlashUrls("http://h.com", "<embed src='r.swf'>"));
		assertEquals(Arrays.asList("http://h.com/r.swf"),
				FlashDwonloaderActivity.extractFlashUrls("http://h.com/x.html", "<embed src='r.swf'>"));
		// a javascript: location (saved by Go) has no path: absolute urls still come through
		assertEquals(Arrays.asList("http://h.com/r.swf"),
				FlashDwonloaderActivity.extractFlashUrls("javascript:void(0)", "<embed src='http://h.com/r.swf'>"));
	}

	@Test
	public void extractFlashUrlsEmptyCases() {
		// Each case gives null rather than an empty list: no page url, empty html, a page url with
		// a space in its host, and html whose elements have no usable flash source.
		assertNull(FlashDwonloaderActivity.extractFlashUrls(null, "<embed src='a.swf'>"));
		assertNull(FlashDwonloaderActivity.extractFlashUrls("http://h.com/", ""));
		assertNull(FlashDwonloaderActivity.extractFlashUrls("http://h com/", "<embed src='a.swf'>"));
		assertNull(FlashDwonloaderActivity.extractFlashUrls("http://h.com/",
				"<object></object><embed><param name='movie' value=''><img src='a.png'>"));
	}
}

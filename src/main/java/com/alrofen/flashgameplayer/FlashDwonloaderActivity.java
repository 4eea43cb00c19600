/*
 * Lets the user browse pages in a WebView and collects the addresses of Flash movies embedded in a
 * page's HTML, then shows them in a list dialog where each can be downloaded or previewed. Typed
 * input is normalized by onGoClick, loaded, and stored under the preference key "url"; onCreate
 * restores that value on the next launch unless the launching intent carries a URI.
 * extractFlashUrls parses HTML with Jsoup and resolves relative addresses against the page URL.
 * The result holders (foundList, flashUrls, flashAdapter) are emptied through clearResults before
 * every navigation. Pause, resume and destroy are forwarded to the WebView and the ad view.
 */
package com.alrofen.flashgameplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.AppUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alrofen.flashgameplayer.util.AdRequestFactory;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Registered in onCreate as the item-click listener of the found-flash list, so taps on a result
 * arrive in onItemClick.
 */
public class FlashDwonloaderActivity extends Activity implements
		AdapterView.OnItemClickListener {

	WebView webView;
	View runningIndicator;
	EditText urlInput;
	ProgressBar loadingProgress;
	boolean flashFound;
	boolean exitRequested = false;
	private App app;
	Activity activity;
	/**
	 * Raw list whose only shown accesses are in clearResults, where it is locked on itself while
	 * cleared.
	 */
	ArrayList foundList;

	/**
	 * Applied to the WebView in onCreate in place of its default user agent.
	 */
	private String userAgent="Mozilla/5.0; Windows NT 6.1; WOW64; Trident/7.0; rv:11.0; like Gecko";

	/**
	 * Called before go, back, forward and refresh, so results from the previous page are never
	 * listed beside those of the next one; only foundList is cleared under a lock.
	 */
	final void clearResults() {
		synchronized (this.foundList) {
			this.foundList.clear();
		}
		this.flashUrls.clear();
		this.flashAdapter.clear();
	}
	
	// calls a public no-argument WebView method by name
	private void callWebViewMethod(String name) {
		if (this.webView != null) {
			try {
				// Looked up with no parameter types; a missing or failing method throws, is caught
				// and printed, and the lifecycle call is skipped.
				Method m = WebView.class.getMethod(name, new Class[]{});
				m.invoke(this.webView, new Object[]{});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// collects the flash object urls of a page, resolved against the page url
	static ArrayList extractFlashUrls(String currentUrl, String html) {
		// Returns null rather than an empty list for empty input, an unparsable URL, or a page
		// with no matches, so callers must check for null.
		if ((TextUtils.isEmpty(currentUrl)) || (TextUtils.isEmpty(html))) {
			return null;
		}

		URI uri;
		try {
			uri = new URI(currentUrl);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}

		// Builds the origin, e.g. scheme http, host h and port 8080 give the text http, ://, h,
		// :8080; getPort returns -1 when the URL names no port.
		StringBuilder baseUrlSb = new StringBuilder();
		baseUrlSb.append(uri.getScheme()).append("://");
		String host = uri.getHost();
		if (!TextUtils.isEmpty(host)) {
			baseUrlSb.append(host);
		}

		int port = uri.getPort();
		if (port != -1) {
			baseUrlSb.append(":").append(port);
		}

		// The origin is copied out here before the builder is appended to again below, so baseUrl
		// keeps no path.
		String baseUrl = baseUrlSb.toString();

		String path = uri.getPath();
		String basePathUrl = null;
		int lastSlash = path == null ? -1 : path.lastIndexOf("/");
		// A path like /play.html (slash at 0) or no path at all makes the base directory the
		// origin plus "/".
		if ((lastSlash == -1) || (lastSlash == 0)) {
			basePathUrl = baseUrlSb.append("/").toString();
		} else {
			// For /games/play.html the last slash is at 6, so the base becomes the origin plus
			// /games/.
			basePathUrl = baseUrlSb.append(path.substring(0, lastSlash))
					.toString()
					+ "/";
		}

		Document doc = Jsoup.parse(html);
		// A set, so an address named by several attributes is listed once; the list order then
		// follows hash iteration, not document order.
		Set foundUrls = new HashSet();

		// Param elements named "movie" carry the movie address in their value attribute.
		Elements urls = doc.getElementsByAttributeValue("name", "movie");
		for (Element elem : urls) {
			String temp = elem.attr("value");
			if (!TextUtils.isEmpty(temp)) {
				foundUrls.add(temp);
			}
		}

		urls = doc.getElementsByTag("embed");
		for (Element elem : urls) {
			String temp = elem.attr("src");
			if (!TextUtils.isEmpty(temp)) {
				foundUrls.add(temp);
			}
		}

		urls = doc.getElementsByTag("object");
		for (Element elem : urls) {
			String temp = elem.attr("src");
			if (!TextUtils.isEmpty(temp)) {
				foundUrls.add(temp);
			}
		}

		// Object elements are scanned twice, once for src and once for data, since either
		// attribute may hold the address.
		urls = doc.getElementsByTag("object");
		for (Element elem : urls) {
			String temp = elem.attr("data");
			if (!TextUtils.isEmpty(temp)) {
				foundUrls.add(temp);
			}
		}

		ArrayList foundList = null;
		if (!foundUrls.isEmpty()) {
			foundList = new ArrayList();
			Iterator it = foundUrls.iterator();
			while (it.hasNext()) {
				String foundUrl = (String) it.next();
				String result = null;
				// Absolute addresses pass through, "/" ones join the origin, and others join the
				// page directory, e.g. game.swf on /games/play.html becomes the origin plus
				// /games/game.swf.
				if ((foundUrl.startsWith("http://"))
						|| (foundUrl.startsWith("https://"))
						|| (foundUrl.startsWith("file://"))) {
					result = foundUrl;
				} else if (foundUrl.startsWith("/")) {
					result = baseUrl + foundUrl;
				} else {
					result = basePathUrl + foundUrl;
				}
				foundList.add(result);
			}
		}

		return foundList;
	}

	boolean loadPending = false;

	String currentUrl;
	String lastUrl;
	private final WebViewClient webViewClient = new FlashWebViewClient(this);
	AdView adView;
	android.widget.ArrayAdapter flashAdapter;
	HashSet flashUrls;
	AlertDialog dialog;
	boolean sslErrorEverOccurred;
	private final WebChromeClient webChromeClient = new FlashWebChromeClient(this);

	/**
	 * commit() writes synchronously to activity-private preferences; onCreate reads this key back.
	 */
	final void saveUrl(String url) {
		this.currentUrl = url;
		getPreferences(MODE_PRIVATE).edit().putString("url", url).commit();
	}

	final void setSslErrorEverOccurred(boolean sslErrorEverOccurred) {
		this.sslErrorEverOccurred = sslErrorEverOccurred;
	}

	/**
	 * Stops any load in progress before starting the new one, then persists the URL.
	 */
	private void loadUrl(String url) {
		webView.stopLoading();
		webView.loadUrl(url);
		saveUrl(url);
	}

	/**
	 * Results are cleared before validation, so even rejected input empties the list.
	 */
	public final void onGoClick(View v) {
		clearResults();
		String urlStr = urlInput.getText().toString();
		if (TextUtils.isEmpty(urlStr)) {
			Toast.makeText(this, getString(R.string.input_valid_url),
					Toast.LENGTH_SHORT).show();
		} else if ((urlStr.startsWith("http://"))
				|| (urlStr.startsWith("https://"))) {
			AppUtil.hideSoftKeyboard(activity, null);
			loadUrl(urlStr);
		} else if (urlStr.startsWith("file://")) {
			
			AppUtil.hideSoftKeyboard(activity, null);
			loadUrl(urlStr);
		} else if (urlStr.startsWith("javascript:")) {
			// A javascript: entry is only saved, not loaded.
			saveUrl(urlStr);
		} else if (urlStr.startsWith("/")) {
			urlStr = "file://" + urlStr;
			urlInput.setText(urlStr);
			AppUtil.hideSoftKeyboard(activity, null);
			loadUrl(urlStr);
		} else {
			urlStr = "http://" + urlStr;
			urlInput.setText(urlStr);
			try {
				new URL(urlStr);
				AppUtil.hideSoftKeyboard(activity, null);
				loadUrl(urlStr);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.input_valid_url),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Results are cleared only when there is history to go back to.
	 */
	public void clickBack(View view) {
		if (this.webView.canGoBack()) {
			clearResults();
			this.webView.goBack();
		}
	}

	/**
	 * Offers two search methods; each button is handled by its own listener holding this activity.
	 */
	public void clickFlash(View view) {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.find_flash))
				.setPositiveButton(getString(R.string.method1),
						new PositiveListener(this))
				.setNeutralButton(getString(R.string.method2),
						new NeutralListener(this))
				.setNegativeButton(getString(R.string.cancel), null).show();
	}

	public void clickForward(View view) {
		if (this.webView.canGoForward()) {
			clearResults();
			this.webView.goForward();
		}
	}

	public void clickRefresh(View view) {
		clearResults();
		this.webView.reload();
	}

	@Override
	public void onBackPressed() {
		// The back key never walks WebView history; it asks whether to leave, and
		// FinishClickListener handles yes.
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.exit_flash_grabber))
				.setPositiveButton(getString(R.string.yes),
						new FinishClickListener(this))
				.setNegativeButton(getString(R.string.no), null).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		activity = this;
		foundList = new ArrayList();
		setContentView(R.layout.activity_flash_dwonloader);

		urlInput = (EditText) findViewById(R.id.url);
		urlInput.setOnEditorActionListener(new EditorActionListener(this));
		loadingProgress = ((ProgressBar) findViewById(R.id.web_loading_progress));
		webView = ((WebView) findViewById(R.id.webview));
		WebSettings webSettings = webView.getSettings();
		// A failure to enable plugins is printed and setup continues.
		try {
			webSettings.setPluginState(WebSettings.PluginState.ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings
				.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from API 11; it hides the on-screen buttons while pinch
		// zoom stays on.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUserAgentString(userAgent);

		this.webView.setWebChromeClient(this.webChromeClient);
		this.webView.setWebViewClient(this.webViewClient);
		// Exposes JsOutputInterface to page scripts under the global name HTMLOUT.
		this.webView.addJavascriptInterface(new JsOutputInterface(this), "HTMLOUT");
		this.webView
				.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
		flashUrls = new HashSet();
		flashAdapter = new android.widget.ArrayAdapter(this,
				android.R.layout.simple_list_item_1);
		// Inflated without a parent, since it becomes the content of the results dialog built
		// below.
		View view = LayoutInflater.from(this).inflate(
				R.layout.flash_list_view, null, false);
		ListView flashListView = (ListView) view.findViewById(R.id.flash_list);
		flashListView.setEmptyView(view.findViewById(R.id.empty_view));
		runningIndicator = view.findViewById(R.id.grabber_running);

		flashListView.setOnItemClickListener(this);
		flashListView.setAdapter(this.flashAdapter);
		DialogInterface.OnClickListener reloadDialogListener = new ReloadDialogListener(this);
		// Not cancelable, so only the close button, handled by ReloadDialogListener, dismisses it.
		dialog = new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher)
				.setTitle(getString(R.string.flash_in_page))
				.setPositiveButton(getString(R.string.close), reloadDialogListener)
				.setCancelable(false).setView(view).create();

		/**
		 * get default url
		 */
		Intent actionIntent = getIntent();
		// An intent URI takes priority and is saved; otherwise the last saved URL is reused. Both
		// load through the WebView directly, not loadUrl, so no second save happens.
		Uri intentUri = actionIntent.getData();
		if (intentUri != null) {
			currentUrl = intentUri.toString();
			this.saveUrl(this.currentUrl);
		} else {
			currentUrl = getPreferences(MODE_PRIVATE).getString("url", null);
		}

		if (!TextUtils.isEmpty(currentUrl)) {
			urlInput.setText(currentUrl);
			this.webView.loadUrl(currentUrl);
		} else {
			// With nothing to restore, the field is pre-filled with a scheme.
			urlInput.setText("http://");
		}
		
		this.adView=(AdView) findViewById(R.id.adView);
		AdRequest adRequest=AdRequestFactory.createRequest();
		adView.setAdListener(new FlashAdListener(this));
		// With pro unlocked the ad view is hidden and no ad request is sent.
		if (this.app.proUnlocked){
			adView.setVisibility(View.GONE);
				 
		}else adView.loadAd(adRequest);

	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adView != null) {
			this.adView.removeAllViews();
			this.adView.destroy();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items are read as strings; local paths are refused with a toast, and other
		// entries open a download-or-preview choice.
		final String selectedUrl = (String) this.flashAdapter.getItem(position);
		if (!TextUtils.isEmpty(selectedUrl)) {
			if ((selectedUrl.startsWith("file://"))
					|| (selectedUrl.startsWith("/"))) {
				Toast.makeText(
						this,
						getString(R.string.not_working_for_local_file),
						Toast.LENGTH_SHORT).show();
			} else
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.what_do_you_want_to_do))
						.setPositiveButton(getString(R.string.download),
								new DownloadListener(this, selectedUrl))
						.setNegativeButton(getString(R.string.preview),
								new PreviewListener(this, selectedUrl)).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Called by name through callWebViewMethod, so an absent method only prints a stack trace.
		callWebViewMethod("onPause");
		if (this.adView != null) {
			this.adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		if (this.adView != null) {
			this.adView.resume();
		}
	}

}

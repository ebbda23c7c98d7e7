/*
 * Shows a web page in a WebView with JavaScript, DOM storage and zoom enabled, and hides the
 * progress bar and loading label once a page finishes. WebView state outlives the fragment through
 * GlobalsVars.webViewBundleFacebook. onPause saves into a new Bundle there, and onCreateView and
 * onActivityCreated both restore from it. The fixed start address is therefore loaded only while
 * that bundle is still null.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import welrenex.main.GlobalsVars;

public class fragment_facebook extends Fragment {

	private View rootView;
	private WebView webView;
	private ProgressBar progressBar;
	private Bundle webViewBundle;
	private TextView tvCargando;

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		rootView = inflater.inflate(R.layout.fragment_facebook, container, false);		
		webView = (WebView) rootView.findViewById(R.id.wvFacebook);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		tvCargando = (TextView) rootView.findViewById(R.id.tvCargando);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Zoom gestures keep working, but the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);

		// Plugin state is only set on API level 8 and later, where setPluginState exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(
					WebSettings.PluginState.ON);
		}

		webView.setWebViewClient(new webClient());

		if (GlobalsVars.webViewBundleFacebook != null)
			webView.restoreState(GlobalsVars.webViewBundleFacebook);
		else
			webView.loadUrl("http://www.facebook.com/ejemplocomercial");
		
	return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// A fresh Bundle is created on each pause, so the global holds only the most recent saved
		// state.
		webViewBundle = new Bundle();
		webView.saveState(webViewBundle);
		GlobalsVars.webViewBundleFacebook = webViewBundle;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (GlobalsVars.webViewBundleFacebook != null)
			webView.restoreState(GlobalsVars.webViewBundleFacebook);
	}

	private class webClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself, keeping navigation inside
			// this fragment instead of handing it to a browser.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Nothing in this class makes these views visible again, so they stay hidden for later
			// pages once the first page finishes.
			progressBar.setVisibility(View.GONE);
			tvCargando.setVisibility(View.GONE);
		}

	}
}

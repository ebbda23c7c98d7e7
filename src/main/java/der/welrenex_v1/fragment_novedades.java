/*
 * Shows two web pages, one per tab of a two-tab TabHost, and keeps each tab's browsing state
 * across pauses in GlobalsVars bundles. onCreateView builds the tabs, configures both WebViews and
 * either restores a saved bundle or loads the page fresh. onPause saves only the WebView of the
 * visible tab and records the tab index. onActivityCreated then restores state again and reselects
 * that index. One webClient class serves both views and hides the matching loading indicators when
 * a page finishes.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import welrenex.bll.UpdateLogBLL;
import welrenex.main.GlobalsVars;

public class fragment_novedades extends Fragment {

		private WebView wvNovedades;
		private WebView wvOfertas;
		private ProgressBar progressBar1;
		private ProgressBar progressBar2;
		private TextView tvCargando1;
		private TextView tvCargando2;
		private View rootView;
		/**
		 * Static, so it is shared by every instance; onPause and onActivityCreated read the
		 * current tab index from it.
		 */
		static TabHost tabs;
		private Bundle webViewBundleNovedades;
		private Bundle webViewBundleOfertas;
		
		private class webClient extends WebViewClient {
			
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	
	            // Returning false makes the WebView load every navigated URL itself instead of
	            // passing it to another app.
	            return false;
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	// Both views use this client, so the view id picks which loading pair to hide; any
	        	// view whose id is not wvOfertas's counts as the first pair.
	        	if (view.getId() == wvOfertas.getId())
	        	{
	        		progressBar2.setVisibility(View.GONE);
		        	tvCargando2.setVisibility(View.GONE);
	        	}
	        	else
	        	{
	        		progressBar1.setVisibility(View.GONE);
		        	tvCargando1.setVisibility(View.GONE);
	        	}
	        }
	    }

		@SuppressLint("SetJavaScriptEnabled") @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.fragment_novedades, container, false);
	        
			wvNovedades = (WebView)rootView.findViewById(R.id.wvNovedades);
			wvOfertas = (WebView)rootView.findViewById(R.id.wvOfertas);
			progressBar1 = (ProgressBar)rootView.findViewById(R.id.progressBar1);
			progressBar2 = (ProgressBar)rootView.findViewById(R.id.progressBar2);
			tvCargando1 = (TextView)rootView.findViewById(R.id.tvCargando1);
			tvCargando2 = (TextView)rootView.findViewById(R.id.tvCargando2);
			// Must be assigned before setupTabs, which works on this static field.
			tabs=(TabHost)rootView.findViewById(android.R.id.tabhost);
			
			setupTabs();
			
			wvNovedades.getSettings().setJavaScriptEnabled(true);
			wvNovedades.getSettings().setBuiltInZoomControls(true);
			wvNovedades.getSettings().setDisplayZoomControls(false);
			wvOfertas.getSettings().setJavaScriptEnabled(true);
			wvOfertas.getSettings().setBuiltInZoomControls(true);
			wvOfertas.getSettings().setDisplayZoomControls(false);
			
			// PluginState settings are only applied on API level 8 (FROYO) and later.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	        {
				wvNovedades.getSettings().setPluginState(WebSettings.PluginState.ON);
				wvOfertas.getSettings().setPluginState(WebSettings.PluginState.ON);
	        }
			
			wvNovedades.setWebViewClient(new webClient());
			wvOfertas.setWebViewClient(new webClient());
			
			UpdateLogBLL bLL = new UpdateLogBLL();
			bLL.obtenerLink();
			
			// A bundle saved by an earlier onPause restores history and page instead of reloading;
			// without one, the cache is cleared so the page is fetched fresh.
			if (GlobalsVars.webViewBundleNovedades != null)
				wvNovedades.restoreState(GlobalsVars.webViewBundleNovedades);
			else
			{
				wvNovedades.clearCache(true);
				wvNovedades.loadUrl("ftp://203.0.113.10/ACDELCO/000PF47MAC.jpg");
			}
			if (GlobalsVars.webViewBundleOfertas != null)
				wvOfertas.restoreState(GlobalsVars.webViewBundleOfertas);
			else
			{
				wvOfertas.clearCache(true);
				wvOfertas.loadUrl("http://www.distribuidora.example/ofertas/Ofertas.htm");				
			}
			
			
			return rootView;
		}
	
		private void setupTabs() 
	    {
	      	Resources res=getResources();
	    	
	    	// setup() has to run before addTab when the TabHost is found by id rather than hosted
	    	// by a TabActivity.
	    	tabs.setup();
	    	
	    	TabHost.TabSpec spec=tabs.newTabSpec("Novedades");
	    	
	    	// The content ids name containers in the inflated layout, so each tab shows the panel
	    	// holding its WebView.
	    	spec.setContent(R.id.tabNovedades);
	       	spec.setIndicator("Novedades", res.getDrawable(android.R.drawable.bottom_bar));
	    
	      	tabs.addTab(spec);
	      	
	      	spec=tabs.newTabSpec("Ofertas");
	      	spec.setContent(R.id.tabOfertas);
	      	spec.setIndicator("Ofertas", res.getDrawable(android.R.drawable.bottom_bar));
	    
	      	tabs.addTab(spec);
	      	// Tab 0 is selected here; onActivityCreated later switches to the saved index.
	      	tabs.setCurrentTab(0);
	    }
		
		@Override
        public void onPause() {
            super.onPause();
            // Only the visible tab is saved; the other tab's global bundle keeps whatever an
            // earlier pause stored, or stays null.
            if (tabs.getCurrentTab() == 0)
    		{
    			webViewBundleNovedades = new Bundle();
    			wvNovedades.saveState(webViewBundleNovedades);
    			GlobalsVars.webViewBundleNovedades = webViewBundleNovedades; 
    		}
    		else
    		{
    			webViewBundleOfertas = new Bundle();
    			wvOfertas.saveState(webViewBundleOfertas);
    			GlobalsVars.webViewBundleOfertas = webViewBundleOfertas;
    		}                            
            // Stored so the next onActivityCreated can reselect the same tab.
            GlobalsVars.NovyOfeTab = tabs.getCurrentTab();
        }        

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			
	        super.onActivityCreated(savedInstanceState);
			// setupTabs left tab 0 selected, so unless the tab changed since onCreateView, only
			// the first condition can match here.
			if (GlobalsVars.webViewBundleNovedades != null && tabs.getCurrentTab() == 0)
				wvNovedades.restoreState(GlobalsVars.webViewBundleNovedades);
			if (GlobalsVars.webViewBundleOfertas != null && tabs.getCurrentTab() == 1)
				wvOfertas.restoreState(GlobalsVars.webViewBundleOfertas);
			tabs.setCurrentTab(GlobalsVars.NovyOfeTab);
		}

}

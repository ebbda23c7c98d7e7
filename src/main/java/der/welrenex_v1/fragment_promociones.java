/*
 * Shows a promotions web page and refreshes promotion data in the background. The webClient sorts
 * every navigated link: "app:" links save a promotion code in GlobalsVars and ask MainActivity to
 * open drawer item 10. http and https links load in the view, and other links go to an external
 * app. onCreateView configures and loads the WebView and warns with a Toast when neither Wi-Fi nor
 * mobile data is connected. It then starts ActualizarCatalogo whether online or not.
 * ActualizarCatalogo runs DBPrecio and PromocionesBLL steps in a fixed order and stops at the
 * first failure.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.main.GlobalsVars;
import welrenex.web.DBPrecio;

public class fragment_promociones extends Fragment {

		private WebView wvPromociones;
		private ProgressBar progressBar;
		private TextView tvCargando;
		private View rootView;
		private Activity activity;
		
		private ConnectivityManager connManager;
		private NetworkInfo mWifi;
		private NetworkInfo mMobile;
		
		private class webClient extends WebViewClient {
			
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	// The text after the prefix becomes the promotion code, e.g. "app:A12" gives
	        	// "A12". The cast means the host must be MainActivity.
	        	if (url.startsWith("app:"))
	        	{
	        		GlobalsVars.CodigoPromocion  = url.substring(url.indexOf("app:") + 4);
	        		((MainActivity)getActivity()).onNavigationDrawerItemSelected(10);
	        		return true;
	        	}
	        	else if (url.startsWith("http:") || url.startsWith("https:"))
	        	{
	        		return false;	
	        	}
	        	else
	        	{
		            // Other schemes, such as mailto: or tel:, go to the system; CATEGORY_BROWSABLE
		            // with a null component lets any matching app take the link. If no app handles
		            // it, startActivity throws ActivityNotFoundException.
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            intent.addCategory(Intent.CATEGORY_BROWSABLE);
		            intent.setComponent(null);
		            startActivity(intent);
		            return true;
	        	}
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	// Runs on every finished page, including later navigations, and only hides the
	        	// indicator.
	        	progressBar.setVisibility(View.GONE);
	        	tvCargando.setVisibility(View.GONE);
	        }
	    }

		@SuppressLint("SetJavaScriptEnabled") @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.fragment_promociones, container, false);
	        
			// In this layout the promotions WebView has the id wvNovedades.
			wvPromociones = (WebView)rootView.findViewById(R.id.wvNovedades);
			progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
			tvCargando = (TextView)rootView.findViewById(R.id.tvCargando);
			
			wvPromociones.setWebChromeClient(new WebChromeClient());
			wvPromociones.getSettings().setBuiltInZoomControls(true);
			wvPromociones.getSettings().setDisplayZoomControls(false);
			wvPromociones.getSettings().setSupportZoom(true);
			wvPromociones.getSettings().setJavaScriptEnabled(true);
			wvPromociones.getSettings().setAppCacheEnabled(true);
			// Scale 1 with overview mode and a wide viewport opens the page zoomed out to fit the
			// screen width.
			wvPromociones.setInitialScale(1);
			wvPromociones.getSettings().setLoadWithOverviewMode(true);
			wvPromociones.getSettings().setUseWideViewPort(true);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	        {
				wvPromociones.getSettings().setPluginState(WebSettings.PluginState.ON);
	        }
						
			wvPromociones.setWebViewClient(new webClient());
			
			// Clearing the cache makes every new view fetch the page from the network.
			wvPromociones.clearCache(true);
			wvPromociones.loadUrl("http://www.distribuidora.example/DERGO/Promociones/Promociones.html");
			
			activity = getActivity();
			connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			mWifi = connManager
			        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mMobile = connManager
			        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			// getNetworkInfo can return null when the device lacks that network type, hence the
			// null checks. Being offline only shows the warning; the update task still starts.
			if(!((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected())))
				Toast.makeText(getActivity().getApplicationContext(), "No se encuentra conectado a internet", Toast.LENGTH_LONG).show();
			new ActualizarCatalogo().execute((Void[])null);
			
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			
	        super.onActivityCreated(savedInstanceState);
		}
		
		private class ActualizarCatalogo extends AsyncTask<Void, Integer, Boolean>{
			
			private PromocionesBLL proBLL = new PromocionesBLL(true);
			private ArticulosBLL artBLL;
			private String errorMessage;
			
			@Override
			protected Boolean doInBackground(Void... arg0) {
				boolean salida = false;
				salida = false;
				DBPrecio dbp = new DBPrecio();
				 
				// do/while(false) lets each failing step break out with its own errorMessage,
				// skipping the later steps and file deletion while salida stays false.
				do
				{
					if(!dbp.getFile()){
						errorMessage = "Error al actualizar datos, por favor espere unos minutos o comuníquese con " +
								"Distribuidora Ejemplo al (011)5555-0100";
						break;
					}
					// The later Eliminar_Archivos call is made on this new DBPrecio rather than
					// the one that fetched the file.
					dbp = new DBPrecio();
					// Order matters: offers text, then the main text, then the promotion update,
					// each only after the step before succeeds.
					if(!proBLL.leer_ofertas_txt()){
						errorMessage = proBLL.getErrorMessage();
						break;
					}
					
					if(!proBLL.leer_txt()){
						errorMessage = proBLL.getErrorMessage();
						break;
					}
	
					if(!proBLL.actualizar_promociones())
					{
						errorMessage = proBLL.getErrorMessage();
						break;
					}
					
					// Asks for a garbage collection before the files are deleted.
					Runtime.getRuntime().gc();
					dbp.Eliminar_Archivos();
					salida = true;
					// On success the message is emptied and the task returns true.
					errorMessage = "";
				} while (false);
				
				return salida;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
			}
		}
}

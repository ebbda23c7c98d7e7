/*
 * Shows the order being built on the device as a list with its total, and lets the user delete a
 * line or reopen ComprarActivity to change a line's quantity through a long-press context menu.
 * leerPedidoActual rebuilds the list, the total and the promotion label from PedidosBLL, and every
 * change calls it again. Sending needs a network connection and a non-empty list. After the user
 * confirms, a promotion article may be inserted, and then PasarPedido sends the header, each
 * detail line and a confirmation in the background while it updates a progress dialog. The
 * observations text is kept in GlobalsVars.observaciones, so it survives view recreation and
 * reaches the background task.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.ClientesBLL;
import welrenex.bll.PedidosBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.pedidos.PedidosConsulta;
import welrenex.main.GlobalsVars;
import welrenex.web.Ws_Pedidos;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import utilidades.Valores;

public class Fragment_EnviarPedido extends Fragment {

	private EditText txtObserv;
	private Button btnEnviarPedido;
	private ListView lvPedido;
	private TextView txtMensaje, txtTotal, txtPromocion;
	/**
	 * Replaced by a new PedidosBLL in each leerPedidoActual and insertCodPromocionPedido call, so
	 * deletes use the instance from the last reload.
	 */
	private PedidosBLL pedidoNegocio;
	private ConnectivityManager connManager;
	private NetworkInfo mWifi, mMobile;
	/**
	 * Sum of the rounded line totals, recomputed from zero by each leerPedidoActual call and shown
	 * in txtTotal.
	 */
	private float TotalPedido;
	
	
	protected PedidosConsulta selectedPed;
	/**
	 * These fields and those on the next two lines copy the long-pressed row so the context menu
	 * actions can use it after the menu closes.
	 */
	private int idPedidoCActual, idPedidoDActual, idArticuloPed;
	private float venta, lista, precio;
	private String codArtPed, descripArtPed;
	/**
	 * Built by CreateProgressDialog just before PasarPedido runs, because that task's progress and
	 * completion callbacks use it.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Set to true when a quantity change is started, and read by Actualizar_Ped to choose which
	 * toast to show.
	 */
	public boolean modificar;
	private PasarPedido pasarPedido;
	/**
	 * Set by leerPedidoActual when any order article has a promotion, and read before sending to
	 * decide whether a promotion line is added.
	 */
	private Boolean promocionVisible = false;

	/**
	 * When GlobalsVars.ACTUALIZADO is false, shows a non-cancelable dialog whose button opens the
	 * store page for this app's package. It returns right away, and the caller goes on with its
	 * own dialog.
	 */
	public void ValidarVersion()
	{
		if(!GlobalsVars.ACTUALIZADO)
		{
			AlertDialog.Builder ady = new AlertDialog.Builder(getActivity());
			ady.setIcon(R.drawable.error);
			ady.setTitle("Actualizaci\u00f3n Disponible");
			ady.setMessage("Es necesario actualizar la aplicaci\u00f3n para seguir con su uso");
			ady.setCancelable(false);
			ady.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			
			final AlertDialog dialog = ady.create();
			
			dialog.show();
			
			// The button exists only after show(), and giving it its own listener replaces the
			// builder's handler. The click then runs this code rather than the default dismiss.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	Boolean wantToCloseDialog = false;
                	
                	if(wantToCloseDialog)
                    dialog.dismiss();
                    final String appPackageName = getActivity().getApplicationContext().getPackageName();
				   try {
					   // Tries the market: scheme first. If no activity handles it,
					   // ActivityNotFoundException leads to the https store page instead.
					   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				   }catch (ActivityNotFoundException anfe) {
					   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				   }
                }
            });
			
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enviarpedido,container, false);
		txtObserv = (EditText) view.findViewById(R.id.txtObservac);
		btnEnviarPedido = (Button) view.findViewById(R.id.btnEnviar);
		lvPedido = (ListView) view.findViewById(R.id.lvPedido);
		txtMensaje = (TextView) view.findViewById(R.id.txtMensaje);
		txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		txtPromocion = (TextView) view.findViewById(R.id.txtPromocion);

		// On devices older than Lollipop, the custom drawable is set as the button's background.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			btnEnviarPedido.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
		}

		// Loads the list and sets TotalPedido and promocionVisible before they are shown below.
		leerPedidoActual();


		// String.valueOf of a float shows, for example, 7.5 as "7.5" and 10 as "10.0".
		txtTotal.setText(String.valueOf(TotalPedido));
		txtPromocion.setVisibility(View.INVISIBLE);
		if(promocionVisible){
			txtPromocion.setVisibility(View.VISIBLE);
		}



		// The empty-order message keeps its layout visibility unless the list has rows.
		if (lvPedido.getCount()!=0)
			txtMensaje.setVisibility(TextView.GONE);
		
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput (InputMethodManager.SHOW_IMPLICIT, 0);
		
		connManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		lvPedido.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The item is the PedidosConsulta that leerPedidoActual placed in the adapter's array.
			selectedPed = (PedidosConsulta) parent.getItemAtPosition(position);
			
			idArticuloPed = selectedPed.getArticulo().getIdArticulo();
			idPedidoCActual = selectedPed.getIdPedidoC();
			idPedidoDActual = selectedPed.getIdPedidoD();
			codArtPed = selectedPed.getArticulo().getCodArt();
			descripArtPed = selectedPed.getArticulo().getDescripcion();
			venta = selectedPed.getArticulo().getPrecioVta();
			lista = selectedPed.getArticulo().getPrecioLista();
			precio = selectedPed.getArticulo().getCosto();
			
			// Returning false leaves the long press unconsumed, so the context menu registered
			// below still opens and acts on the fields captured here.
			return false;
		}});
		
		registerForContextMenu(lvPedido);
				
		btnEnviarPedido.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A single dialog is set up by whichever branch below applies and shown once at
				// the end.
				AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
				ValidarVersion();
				mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				// The text is copied to the global here because PasarPedido reads it from there on
				// its background thread.
				GlobalsVars.observaciones = txtObserv.getText().toString();
				
				
				// Sending is allowed only when Wi-Fi or mobile data reports a connection; a device
				// without one of them gives no info for it.
				if (!((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected()))) {
				myDialog.setTitle("Mensaje de usuario");
				myDialog.setMessage("No se encuentra conectado a internet");
				myDialog.show();
				}
				else if (lvPedido.getCount()==0) {
				myDialog.setCancelable(true);
				myDialog.setTitle("Pedido Incompleto");
				myDialog.setMessage("Debe realizar un pedido antes de enviar uno");
				myDialog.setButton("Ir a Articulos", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							// Ir a la pantalla de Articulos para buscar los articulos.
							((MainActivity) getActivity()).onNavigationDrawerItemSelected(0);
						} });
				
				}
				else {
				myDialog.setCancelable(false);
				myDialog.setTitle("Pregunta:");
				myDialog.setMessage("\u00bfEst\u00e1 seguro que desea enviar el Pedido?");
				myDialog.setButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Toast.makeText(getActivity().getApplicationContext(), "Enviando pedido, por favor espere...", Toast.LENGTH_LONG).show();
							// Reloads the order so that promocionVisible matches the lines that
							// exist at the moment of sending.
							leerPedidoActual();
							if(promocionVisible){
								// Runs before PasarPedido starts, so any promotion line it inserts
								// is part of the order that gets sent.
								insertCodPromocionPedido();
							}
							CreateProgressDialog();
							pasarPedido = new PasarPedido();
							pasarPedido.execute();
							
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}} );
				myDialog.setButton2("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } });
				
				}
				myDialog.show();
			}
		});
		
		txtObserv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput (InputMethodManager.SHOW_IMPLICIT, 0);
				}else
				{
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txtObserv.getWindowToken(), 0);
				}
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// Keeps the observations in the global so onActivityCreated can put them back when the
		// view is recreated.
		GlobalsVars.observaciones = txtObserv.getText().toString();
	}
	
	



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so txtObserv already exists when the saved
		// text is restored.
		txtObserv.setText(GlobalsVars.observaciones);

	}



	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.itemEliminar:
	
				AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
	
				
				myDialog.setTitle("Pregunta:");
				myDialog.setMessage("\u00bfEst\u00e1 seguro que desea eliminar el art\u00edculo del pedido?");
				myDialog.setButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					// Deletes by detail and header IDs captured on the long press. On failure the
					// business layer's error message is shown.
					if(!pedidoNegocio.deleteItem(idPedidoDActual, idPedidoCActual)) {
					AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
					myDialog.setTitle("Mensaje del sistema");
					myDialog.setMessage(pedidoNegocio.getErrorMessage());
					myDialog.show();
				} else {
					Toast.makeText(getActivity(), "El \u00edtem fue eliminado correctamente", Toast.LENGTH_LONG).show();
					// Reloads the list so the total reflects the removed line, and only then
					// refreshes txtTotal.
					leerPedidoActual();
					
					
					txtTotal.setText(String.valueOf(TotalPedido));
				}
	
			} });
	
			
			myDialog.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {} 
			});
			myDialog.show();
			return true;
			
			case R.id.itemModificar:
				
				// This formatter keeps the locale's decimal separator, because its output is only
				// display text passed to ComprarActivity.
				DecimalFormat df = new DecimalFormat("#.##");
				
				// Clearing the flag before starting the activity makes Actualizar_Ped wait until
				// it becomes true again.
				Valores.finish_acitivity = false;
				
				Intent intent = new Intent(getActivity(), ComprarActivity.class);
				intent.putExtra("idArticulo", idArticuloPed);
				intent.putExtra("codigoArticulo", codArtPed);
				intent.putExtra("descripcion", descripArtPed);
				intent.putExtra("venta", "$" + df.format(venta));
				intent.putExtra("lista", "$" + df.format(lista));
				intent.putExtra("precio", "$" + df.format(precio));
				
				modificar = true;
				intent.putExtra("modificar", true);
				
				startActivity(intent);
				
				// Runs while ComprarActivity is in front, and reloads the list once the flag is
				// set.
				Actualizar_Ped actualizar_Ped = new Actualizar_Ped();
				actualizar_Ped.execute((Void)null);
				
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	
	/**
	 * Horizontal style with max 100, so PasarPedido can pass percentages to setProgress directly.
	 */
	public void CreateProgressDialog() {
		
		progressdialog = new ProgressDialog(getActivity());
		progressdialog.setIndeterminate(false);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		
		progressdialog.setCancelable(false);
		progressdialog.setMax(100);
		progressdialog.show();
		
	}
	
	/**
	 * For each order line, re-reads the article and looks for a promotion by its code. If one is
	 * found, the promotion's article is inserted with quantity 1 for the client returned by
	 * getByID(1), and the method stops after the first successful insert. Lines without a
	 * promotion clear promocionVisible.
	 */
	public void insertCodPromocionPedido(){
		ClientesBLL clienteNegocio = new ClientesBLL();
		ArticulosBLL articuloNegocio = new ArticulosBLL();
		pedidoNegocio = new PedidosBLL();
		ArrayList<PedidosConsulta> pedidoAux = pedidoNegocio.getPedidoActual();
		PedidosConsulta[] data = new PedidosConsulta[pedidoAux.size()];
		Articulos articulo = new Articulos();
		articuloNegocio = new ArticulosBLL();
		PromocionesBLL promocionesNegocio = new PromocionesBLL();

		for (int i = 0; i<pedidoAux.size(); i++) {
			articulo =  articuloNegocio.getByID(pedidoAux.get(i).getArticulo().getIdArticulo());
			if (promocionesNegocio.getByCodPromocion(articulo.getCodArt()) != null) {
				//se registra la promoción que se verificó en el pedido.
				if (pedidoNegocio.insertar(clienteNegocio.getByID(1).getIdCliente(), articuloNegocio.getByCodArt(promocionesNegocio.getByCodPromocion(articulo.getCodArt()).getCodigo()).getIdArticulo(), 1))
					return;
			}else{
				promocionVisible = false;
			}
		}
	}
	/**
	 * Copies each stored row into a new PedidosConsulta array for PedidoConsultaAdapter. Each line
	 * total uses the article's cost re-read by ID, multiplied by the quantity.
	 */
	public void leerPedidoActual() {

		pedidoNegocio = new PedidosBLL();
		ArrayList<PedidosConsulta> pedidoAux = pedidoNegocio.getPedidoActual();
		PedidosConsulta[] data = new PedidosConsulta[pedidoAux.size()];
		Articulos articulo = new Articulos();
		ArticulosBLL articuloNegocio = new ArticulosBLL();
		PromocionesBLL promocionesNegocio = new PromocionesBLL();
		TotalPedido = 0;
		
		DecimalFormat df = new DecimalFormat("#.##");
		
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		// Forcing '.' lets Float.parseFloat read the formatted strings below in locales whose
		// decimal separator is a comma.
		simbolos.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(simbolos);
		promocionVisible = false;
		for (int i = 0; i<pedidoAux.size(); i++) {
			data[i] = new PedidosConsulta();
			data[i].setArticulo(pedidoAux.get(i).getArticulo());
			data[i].setCantidad(pedidoAux.get(i).getCantidad());
			data[i].setIdPedidoC(pedidoAux.get(i).getIdPedidoC());
			data[i].setIdPedidoD(pedidoAux.get(i).getIdPedidoD());
			articulo =  articuloNegocio.getByID(pedidoAux.get(i).getArticulo().getIdArticulo());
			// The cost is rounded to at most two decimals (half-even), then the product is rounded
			// again. For example, cost 1.006 gives "1.01", and times 3 gives 3.03.
			TotalPedido += Float.parseFloat(df.format((Float.parseFloat(df.format(articulo.getCosto()))*pedidoAux.get(i).getCantidad())));
			// Any article with a promotion found by its code makes the promotion label visible.
			if (promocionesNegocio.getByCodArt(articulo.getCodArt()) != null) {
				promocionVisible = true;
			}
		}
		if(promocionVisible){
			txtPromocion.setVisibility(View.VISIBLE);
		}else{
			txtPromocion.setVisibility(View.INVISIBLE);
		}

		// Rounds the float sum again, because adding rounded floats can leave extra digits.
		TotalPedido = Float.parseFloat(df.format(TotalPedido));
		PedidoConsultaAdapter adapter = new PedidoConsultaAdapter(getActivity(), data);
		lvPedido.setAdapter(adapter);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getActivity().getMenuInflater();
		// Inflates the menu that holds the delete and modify items handled in
		// onContextItemSelected.
		inflater.inflate(R.menu.lvpedido_menuitem , menu);
	}
	
	private class Actualizar_Ped extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// The value is never changed, so onPostExecute always reloads the list.
			boolean retorno = true;
			
			// Espera a que ComprarActivity termine.
			while (Valores.finish_acitivity == false) {
				try {
				        // Checks the flag every 500 ms. An interruption is only printed, and
				        // polling continues.
				        Thread.sleep(500);
				} catch (Exception e) {
				        System.out.println ( e.getMessage());
				        
				}
			}
			
			return retorno;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			if(result)
			{
				leerPedidoActual();
				
				txtTotal.setText(String.valueOf(TotalPedido));
				
				// A toast appears only when Valores.result_activity is true, and modificar picks
				// the added-item or changed-quantity message.
				if (Valores.result_activity)
				{
					if (!modificar)
						Toast.makeText(getActivity(), "El art\u00edculo se agreg\u00f3 correctamente", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getActivity().getApplicationContext(), "La cantidad se modific\u00f3 correctamente", Toast.LENGTH_LONG).show();
				}
			}
				
			super.onPostExecute(result);
		}
	}
	
	private class PasarPedido extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean regreso = false;
			
			try {

				PedidosBLL pedidoNegocio = new PedidosBLL();
				//Transferencia de cabecera
				if (Ws_Pedidos.enviar_cabecera(GlobalsVars.observaciones, pedidoNegocio))
				{
					
					// The number of detail lines is read after the header is sent. With zero
					// lines, the loop is skipped and the order goes straight to confirmation.
					int itemsLength = pedidoNegocio.getPendienteEnvio().getDetalle().size();
					
					//Transferencia del detalle(items del pedido)
					for (int i = 0; i < itemsLength; i++) 
					{
						if (Ws_Pedidos.enviar_detalle(pedidoNegocio, i))
						{
							// With 4 lines, successful sends publish 25, 50, 75 and 100.
							int porcentaje = ((i + 1) * 100) / itemsLength;
							publishProgress(porcentaje);
							if (i * 100 / itemsLength >= 100) {
								progressdialog.dismiss();
							}
							regreso = true;
						}
						else
						{
							// Una línea no enviada: el pedido no se confirma.
							return false;
						}
				
					}
					
					//Confirmación del pedido.
					regreso = Ws_Pedidos.confirmar_pedido(GlobalsVars.observaciones, pedidoNegocio)?true:false;
				}
				else
				{
					// If the header transfer fails, no detail line is sent.
					regreso = false;
				}
			

			} 
			catch (XmlPullParserException e) 
			{
				// Only XML parsing errors are caught here; the order is then reported as not sent.
				e.printStackTrace();
				regreso = false;
			}
			
			return regreso;
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread with the percentage published by doInBackground.
			progressdialog.setProgress(values[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
			// The progress dialog is dismissed whatever the result.
			progressdialog.dismiss();
			
			if (!result) {
				myDialog.setTitle("Mensaje del sistema");
				myDialog.setMessage("Ha ocurrido un error al intentar transferir el pedido");
				myDialog.show();
			}
			else
			{
					
					myDialog.setTitle("Mensaje del sistema");
					myDialog.setMessage("El pedido fu\u00e9 transferido con \u00e9xito.");
					myDialog.show();
					
					// Clears both the field and the global, so onActivityCreated does not restore
					// the old text before navigating back to the first drawer item.
					txtObserv.setText("");
					GlobalsVars.observaciones = "";
					
					((MainActivity) getActivity()).onNavigationDrawerItemSelected(0);

			}

			super.onPostExecute(result);
		}
	}
	

}

/*
 * Shows the items of one order, whose id comes from the "idPedidoC" intent extra, and lets the
 * user resend that order to a web service. onCreate reads the id, then leerPedidoActual loads the
 * order's items through PedidosBLL, copies four fields of each into a new array and binds that
 * array to the list. The resend menu action asks for confirmation, checks that Wi-Fi or mobile
 * data is connected and starts a ReenviarPedido background task. The reenviando flag is set before
 * the task starts and cleared in its onPostExecute, so a second resend cannot start while one is
 * running.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import welrenex.bll.PedidosBLL;
import welrenex.entity.pedidos.PedidosConsulta;
import welrenex.web.Ws_Pedidos;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PedidoDetalle extends ActionBarActivity {

	protected int idPedido;
	protected Context contexto;
	protected ListView lvPedido;
	/**
	 * Stays true from the moment a resend task is launched until its result has been shown.
	 */
	protected boolean reenviando;
	
	//Gestion de Red
	private ConnectivityManager connManager;
    private NetworkInfo mWifi,mMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido_detalle);
		
		// Used for every toast, including those shown from the dialog listener and the task
		// callbacks.
		contexto = getBaseContext();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false); 
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.barra));
		// The extras bundle must be present; if the key is missing, getInt yields 0.
		idPedido = getIntent().getExtras().getInt("idPedidoC");
		setTitle("Detalle del pedido: N° " + String.valueOf(idPedido));
		lvPedido = (ListView)findViewById(R.id.lvPedido);
		leerPedidoActual();
	}	

	private void leerPedidoActual(){
		PedidosBLL bll = new PedidosBLL();
		ArrayList<PedidosConsulta> entity =  bll.getItemsByPed(idPedido);
		// The array is sized to the item count, so an order with no items gives an empty list.
		PedidosConsulta[] registros = new PedidosConsulta[entity.size()];
		
		for (int i = 0; i < entity.size(); i++) {
			registros[i] = new PedidosConsulta();
			registros[i].setIdPedidoD(entity.get(i).getIdPedidoD());
			registros[i].setIdPedidoC(entity.get(i).getIdPedidoC());
			registros[i].setArticulo(entity.get(i).getArticulo());
			registros[i].setCantidad(entity.get(i).getCantidad());
		}
		PedidoConsultaAdapter adapter = new PedidoConsultaAdapter(this,registros);
		lvPedido.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pedido_detalle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The dialog is created for every menu item but is only shown for the resend action.
		AlertDialog alertDialog = new AlertDialog.Builder(PedidoDetalle.this).create();
		
		//Abortar edicion y volver a lista de pedidos
		if (id == R.id.back_action) {
			PedidoDetalle.this.finish();
		}
		//Reenviar pedido
		else if(id == R.id.reenviar_action){
			alertDialog.setCancelable(false);
			alertDialog.setTitle("Pregunta:");
			alertDialog.setMessage("¿Está seguro que desea reenviar el Pedido?");
			alertDialog.setButton("Si", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	//Verificar estado de la red
	            	connManager = 
	                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	                mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	                // The resend starts only if either Wi-Fi or mobile data reports connected; a device
	                // without one of them gives no info for it.
	                if ((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected())) {
	                	try
						{
							// The flag is read and set here in a dialog click and cleared in
							// onPostExecute, and both run on the main thread, so the check and the
							// set cannot interleave.
							if(reenviando == false){
								reenviando = true;
								Toast.makeText(contexto,"Reenviando el pedido", Toast.LENGTH_LONG).show();
								new ReenviarPedido().execute();
							}else{
								Toast.makeText(contexto,"Se esta enviando el pedido, por favor espere", Toast.LENGTH_LONG).show();
							}
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						catch (Throwable e1) 
						{
							e1.printStackTrace();
						}
	                }
	                else
	                {
	                	Toast.makeText(contexto,"No se encuentra conectado a internet", Toast.LENGTH_LONG).show();
	                }
	            }
	        });
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	                 //Aqui se cierra la ventana
	                  dialog.dismiss();
	              }

	          });
		  alertDialog.show();
		}
		// The superclass is called for every item, including the ones already handled above.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * doInBackground calls the web service off the main thread, and onPostExecute reports the
	 * outcome back on the main thread.
	 */
	private class ReenviarPedido extends AsyncTask<Void, Integer, Boolean>
	{    
		String ErrorMessage;
	    protected Boolean doInBackground(Void... params) 
		{
	    	Boolean enviado = false;

			try 
			{
				enviado = Ws_Pedidos.reenviar_pedido(idPedido);
				// The service's static error text is copied right after the call, so a failed send
				// has a message to show.
				ErrorMessage = Ws_Pedidos.ErrorMessage;
			} 
			catch (XmlPullParserException e) {
				e.printStackTrace();
				// On a parse failure enviado stays false, so the exception's message is what the
				// user sees.
				ErrorMessage = e.getMessage();
			}
						
			return enviado;
		}
	    
	    protected void onPostExecute(Boolean result) 
	    { 
	           
    		// Both branches clear reenviando, so a new resend can be started after a success or a
    		// failure.
    		if(result == true)
			{
				Toast.makeText(contexto, "El pedido ha sido enviado satisfactoriamente", Toast.LENGTH_LONG).show();
				reenviando = false;
			}
			else
			{
				Toast.makeText(contexto, ErrorMessage, Toast.LENGTH_LONG).show();
				reenviando = false;
			}
    		
	    }        
	}

}

/*
 * Lists the lines of the current order and lets the user delete or modify one through a context
 * menu. leerPedidoActual fetches the lines from PedidosBLL, copies them into an array and binds a
 * PedidoConsultaAdapter. A long press records the pressed line's article, header and detail ids in
 * fields; onContextItemSelected then reads those fields. Deleting asks for confirmation and calls
 * PedidosBLL.deleteItem. Modifying opens ComprarActivity with the article's data and starts a
 * background task that polls Valores.finish_acitivity every 500 ms. Refreshes go to the adapter of
 * the hosting ArticuloDetalle activity, so this fragment must be hosted by that activity.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.PedidosBLL;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.pedidos.PedidosConsulta;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utilidades.Valores;

public class fragment_pedidoactual extends Fragment {

	private ListView lvPedido;
	private PedidosBLL pedidoNegocio;
	private TextView txtMensaje;
	/**
	 * Set by the long-click listener and read by the context menu handler; until a long press, the
	 * id fields below are 0.
	 */
	protected PedidosConsulta selectedPed;
	private int idArticuloPed;
	/**
	 * Sent to ComprarActivity as the "modificar" extra; set to true on each modify.
	 */
	public boolean modificar;
	private ArticulosBLL bllArticulo;
	private Activity activity;
	
	private int idPedidoCActual;
	private int idPedidoDActual;
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();
		
		View rootView = inflater.inflate(R.layout.fragment_pedidoactual, container, false);
					
		lvPedido = (ListView)rootView.findViewById(R.id.lvPedido);
		txtMensaje = (TextView)rootView.findViewById(R.id.txtMensaje);
		// The adapter is bound first, so getCount below reflects the fetched lines. Exactly one of
		// the list and the empty-order message stays visible.
		leerPedidoActual();
		if (lvPedido.getCount() != 0)
			txtMensaje.setVisibility(View.GONE);
		else
			lvPedido.setVisibility(View.GONE);
		
		lvPedido.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			 public boolean onItemLongClick(AdapterView<?> av, View view, int posicion, long id) {
					
				 	// Saving the ids here is how onContextItemSelected knows which line was
				 	// chosen, since it does not read the menu info.
				 	selectedPed = (PedidosConsulta) av.getItemAtPosition(posicion);
				 	idArticuloPed = selectedPed.getArticulo().getIdArticulo();
				 	idPedidoCActual = selectedPed.getIdPedidoC();
				 	idPedidoDActual = selectedPed.getIdPedidoD();
					return false; //deja que siga procesando y muestre el menu contextual
			 }
		});
		
		return rootView;
	}
	
	public void leerPedidoActual()
	{
		// pedidoNegocio is kept in a field because the delete confirmation later calls deleteItem
		// and getErrorMessage on the same instance.
		pedidoNegocio = new PedidosBLL();
		ArrayList<PedidosConsulta> pedidos = pedidoNegocio.getPedidoActual();
		
		// Each entry is copied into a new PedidosConsulta with only article, quantity, header id
		// and detail id. An empty list gives a zero-length array.
		PedidosConsulta[] arregloPedido = new PedidosConsulta[pedidos.size()];
		
		for(int i=0; i<pedidos.size(); i++){
			
			arregloPedido[i] = new PedidosConsulta();
			arregloPedido[i].setArticulo(pedidos.get(i).getArticulo());
			arregloPedido[i].setCantidad(pedidos.get(i).getCantidad());
			arregloPedido[i].setIdPedidoC(pedidos.get(i).getIdPedidoC());
			arregloPedido[i].setIdPedidoD(pedidos.get(i).getIdPedidoD());
		}
		
		PedidoConsultaAdapter adapter = new PedidoConsultaAdapter(activity, arregloPedido);
		lvPedido.setAdapter(adapter);
		// Registers the list so a long press opens the menu from onCreateContextMenu after the
		// listener above returns false.
		registerForContextMenu(lvPedido);
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
    {
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.lvpedido_menuitem, menu);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case R.id.itemEliminar:
                    
            		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        	    	alert.setTitle("Pregunta:");
        	    	alert.setMessage("¿Está seguro que desea eliminar el artículo del pedido?");

            		alert.setButton("Si", new DialogInterface.OnClickListener() {
        	    		
        	    		public void onClick(DialogInterface dialog, int which) {

        	    			// deleteItem takes the detail id first, then the header id. On false,
        	    			// the BLL's own error text is shown in a dialog.
        	    			if (!pedidoNegocio.deleteItem(idPedidoDActual, idPedidoCActual))
        	    			{
        	    				AlertDialog alert_msg = new AlertDialog.Builder(getActivity()).create();
    		            		alert_msg.setTitle("Mensaje del sistema");
    		            		alert_msg.setMessage(pedidoNegocio.getErrorMessage());
    		            		alert_msg.show();							
        	    			}
        	    			else
        	    			{
        	    				Toast.makeText(getActivity().getApplicationContext(), "El ítem fue eliminado correctamente", Toast.LENGTH_LONG).show();
        	    				((ArticuloDetalle)getActivity()).adapter.notifyDataSetChanged();
        	    			}
        	    		}
        	    	});

        	    	alert.setButton2("No", new DialogInterface.OnClickListener() {
        	    		public void onClick(DialogInterface dialog, int which) {
        	    			return;
        	    		}
        	    	});

        	    	alert.show();
            		
                    return true;
            case R.id.itemModificar:                    
    	    		
                    // Cleared before launching, so the polling task keeps waiting until the flag
                    // is set to true.
                    Valores.finish_acitivity = false;
                    Intent ComprarActivity = new Intent(getActivity(), ComprarActivity.class);
            		
            		bllArticulo = new ArticulosBLL(false);
            		// "#.##" keeps at most two decimals, e.g. 3.456 becomes "3.46" and 12.50
            		// becomes "12.5", and each price gets a "$" prefix.
            		DecimalFormat df = new DecimalFormat("#.##");
            		// idArticuloPed comes from the last long press.
            		Articulos art = bllArticulo.getByID(idArticuloPed);
            	    		
	    	        ComprarActivity.putExtra("idArticulo", art.getIdArticulo());
	    	        ComprarActivity.putExtra("codigoArticulo", art.getCodArt());
	    	        ComprarActivity.putExtra("descripcion", art.getDescripcion());
	    	        ComprarActivity.putExtra("venta", "$" + df.format(art.getPrecioVta()));            
	    	        ComprarActivity.putExtra("lista", "$" + df.format(art.getPrecioLista()));
	    	        ComprarActivity.putExtra("precio", "$" + df.format(art.getCosto()));
	    	        modificar = true;
	    	        ComprarActivity.putExtra("modificar", modificar);
	     
	    	        startActivityForResult(ComprarActivity, 0);

	    	        // Runs in the background right after the launch, without waiting for the
	    	        // result.
	    	        new Actualizar_Ped().execute((Void)null);
	    	        
                    return true;
            default:
                    return super.onContextItemSelected(item);
            }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data ) { 
		// The host's adapter is refreshed whether the result code is 101 or any other.
		if (resultCode == 101) {
			((ArticuloDetalle)getActivity()).adapter.notifyDataSetChanged();
	    } 
		else
			((ArticuloDetalle)getActivity()).adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns true once Valores.finish_acitivity is true, checking every 500 ms. An interrupted
	 * sleep only prints its message and the loop goes on.
	 */
	private class Actualizar_Ped extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			
			while(!Valores.finish_acitivity)
			{		    		
    		   try
    		   {
    			   Thread.sleep(500);
    		   }catch (Exception e) {
    	              System.out.println(e.getMessage()); 
    	       } 
    		}				
			return true;
		}
	}
}

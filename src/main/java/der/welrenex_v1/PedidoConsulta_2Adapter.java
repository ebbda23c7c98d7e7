/*
 * Binds an array of PedidoConsulta_2 records to list rows, inflating a new list_item_pedido_2 row
 * for each position. Each row is shaded in one of two alternating greys and shows the internal
 * order number, the formatted date and a second order number. A bar in each row turns green when
 * that second number is anything but "0", and red otherwise.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welrenex.entity.pedidos.PedidoConsulta_2;

import utilidades.DateTime;

public class PedidoConsulta_2Adapter extends ArrayAdapter<PedidoConsulta_2>{

	PedidoConsulta_2[] registros = null;
	
	public PedidoConsulta_2Adapter(Context context,
			PedidoConsulta_2[] registros) {
		super(context, R.layout.list_item_pedido_2, registros);
		this.registros = registros;
	}
	
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A new row is inflated on every call and convertView is ignored, so no earlier row's
		// colours or text carry over.
		View item =inflater.inflate(R.layout.list_item_pedido_2, null);
		
		// Odd positions get the lighter grey and even ones, including 0, the darker, so position 3
		// is drawn in #F4F4F4.
		if (position % 2 == 1) {
            item.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            item.setBackgroundColor(Color.parseColor("#E3E3E3"));
        }
		
		TextView tvNroPed = (TextView)item.findViewById(R.id.tvNroPed);
		TextView tvFecha = (TextView)item.findViewById(R.id.tvFecha);
		TextView tvPedidoDER = (TextView)item.findViewById(R.id.tvPedidoDER);
		TextView txtBarra = (TextView)item.findViewById(R.id.txtBarra);
		
		String fecha = DateTime.dtoc(registros[position].getFecha());
		String idPedidoC = String.valueOf(registros[position].getIdPedidoC());
		String nroPedidoDER = String.valueOf(registros[position].getNroPedidoDER());
		// A value of "0" means no such number is set, so the bar goes red and the row shows 0.
		if(nroPedidoDER != null && !"0".equals(nroPedidoDER)){
			txtBarra.setBackgroundColor(Color.parseColor("#76ff03"));
		}else{
			nroPedidoDER = "0";
			txtBarra.setBackgroundColor(Color.parseColor("#b71c1c"));
		}
		
		
		
		tvNroPed.setText("Nro. Pedido Interno: " + idPedidoC);
		tvFecha.setText("Fecha: " + fecha);
		tvPedidoDER.setText("Nro. Pedido DER: " + nroPedidoDER);
		
		return (item);
	}

}

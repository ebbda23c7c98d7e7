/*
 * Renders article rows from a cursor. getView tints each row by its position, and bindView fills
 * in the code, the description, three formatted prices and a stock marker.
 */
package der.welrenex_v1;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

public class EquivCursorAdapter extends ResourceCursorAdapter {

	public EquivCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			View _view = super.getView(position, convertView, parent);
	
			// Position 0 gets #E3E3E3, position 1 gets #F4F4F4, and so on. Both branches set a
			// colour, so a recycled view never keeps the previous row's tint.
			if(position % 2 == 1){
				_view.setBackgroundColor(Color.parseColor("#F4F4F4"));   // color del registro de la lista
			}
			else{
				_view.setBackgroundColor(Color.parseColor("#E3E3E3")); // color del registro de la lista
			}
			
			return _view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Prices get at most two fraction digits and no trailing zeros, so a precioVenta of 3.0
		// shows as "$3".
		DecimalFormat df = new DecimalFormat("#.##");
 
		TextView txtCodigo = (TextView) view.findViewById(R.id.txtCodigo);
		TextView txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
		TextView txtVenta = (TextView) view.findViewById(R.id.txtVenta);
		TextView txtLista = (TextView) view.findViewById(R.id.txtLista);
		TextView txtPrecio = (TextView) view.findViewById(R.id.txtPrecio);
		TextView txtBarra = (TextView) view.findViewById(R.id.txtBarra);
		View vStock = view.findViewById(R.id.vStock);
		
		// Only small screens put spaces into txtBarra. On other sizes its text is left as the
		// layout set it.
		switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
			txtBarra.setText("    ");
            break;
        default:
        	break;
		}
		// The cursor must provide the columns codArt, descripcion, precioVenta, precioLista, costo
		// and existencia.
		txtCodigo.setText(cursor.getString(cursor.getColumnIndex("codArt")));
		txtDescripcion.setText(cursor.getString(cursor.getColumnIndex("descripcion")));
		txtVenta.setText(Html.fromHtml("<b>Venta: </b><medium>$" + df.format(cursor.getFloat(cursor.getColumnIndex("precioVenta"))) + "</medium>"));
		txtLista.setText(Html.fromHtml("<b>Lista: </b><medium>$" + df.format(cursor.getFloat(cursor.getColumnIndex("precioLista"))) + "</medium>"));
		txtPrecio.setText(Html.fromHtml("<b>Costo: </b><medium>$" + df.format(cursor.getFloat(cursor.getColumnIndex("costo"))) + "</medium>"));
		// An existencia of 3 or more gets circuloverde. A value of 2, 0 or a negative count gets
		// circuloamarrillo.
		if(cursor.getInt(cursor.getColumnIndex("existencia")) > 2){
			vStock.setBackgroundResource(R.drawable.circuloverde);
		}else{
			vStock.setBackgroundResource(R.drawable.circuloamarrillo);
		}
		

	}

}

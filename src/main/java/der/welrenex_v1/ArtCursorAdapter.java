/*
 * Binds each row of an article cursor to a list row showing a stock dot, code, description, the
 * prices the settings allow, and markers for new and promoted articles. getView adds alternating
 * row backgrounds on top of the view the base adapter builds, and bindView fills that view from
 * the columns existencia, codArt, descripcion, precioVenta, precioLista, costo, nuevo and
 * id_promocion. For every bound row, bindView also asks ConfiguracionBLL which prices to show and
 * asks PromocionesDAL for a special promotion by article code. A promotion name may contain "U+"
 * code-point escapes, which are turned into real characters before display.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import welrenex.bll.ConfiguracionBLL;
import welrenex.dal.PromocionesDAL;
import welrenex.entity.configuracion.Configuraciones;

import java.text.DecimalFormat;

public class ArtCursorAdapter extends ResourceCursorAdapter {
	private boolean nuevo=false;
	public ArtCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
	}

	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=super.getView(position, convertView, parent);
		// Odd positions get the lighter grey and even ones the darker grey, so rows 0, 1, 2 come
		// out dark, light, dark.
		if(position % 2 == 1) {
            row.setBackgroundColor(Color.parseColor("#F4F4F4")); 
		} 
		else row.setBackgroundColor(Color.parseColor("#E3E3E3")); 
		if(nuevo) {
			nuevo=false;
		}
		return row;
	}




	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// The "#.##" pattern drops trailing zeros and keeps at most two decimals, so 12.0 prints
		// as "12" and 3.456 as "3.46".
		DecimalFormat df = new DecimalFormat("#.##"); 

		TextView txtStock, txtCodigo, txtDescripcion, txtPrecio,txtVenta,txtLista,txtPromocion;
		View vStock,vNuevo,vPromocion;
		
		ListView vista = null;
		
		
		txtStock = (TextView) view.findViewById(R.id.txtStock);
		txtCodigo = (TextView) view.findViewById(R.id.txtCodigo);
		txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
		txtPrecio = (TextView) view.findViewById(R.id.txtPrecio); 
		txtVenta = (TextView) view.findViewById(R.id.txtVenta);
		txtLista = (TextView) view.findViewById(R.id.txtLista);
		vStock = view.findViewById(R.id.vStock);
		vNuevo = view.findViewById(R.id.vNuevo);
		vPromocion = view.findViewById(R.id.vPromocion);
		txtPromocion = (TextView) view.findViewById(R.id.txtPromocion);
		
		vista = (ListView) view.findViewById(R.id.lvwArticulos);
		
		// Row views are recycled, so the markers are hidden first and shown again only when this
		// row's data calls for them.
		vNuevo.setVisibility(View.GONE);
		vPromocion.setVisibility(View.GONE);
		txtPromocion.setVisibility(View.GONE);
		
		// Only on small screen layouts is the stock text replaced by four spaces; other sizes keep
		// what the layout provides.
		switch (context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        	txtStock.setText("    ");
		      break;
		}
		
		
		// A stock above 2 gives a green dot, while 2 or less, including zero or negative stock,
		// gives a yellow dot.
		if (cursor.getInt(cursor.getColumnIndex("existencia")) > 2) {
			vStock.setBackgroundResource(R.drawable.circuloverde);
			
		}else{
			vStock.setBackgroundResource(R.drawable.circuloamarrillo);
		}
		
		txtCodigo.setText(cursor.getString(cursor
				.getColumnIndex("codArt")));
		txtCodigo.setTextColor(Color.parseColor("#000000"));
		txtDescripcion.setText(cursor
				.getString(cursor
						.getColumnIndex("descripcion")));
		
		
		// The settings are fetched again for each bound row. Each of the three flags decides on
		// its own whether its price is written, and a TextView whose flag is false is not touched.
		ConfiguracionBLL cBLL = new ConfiguracionBLL();
		Configuraciones config = cBLL.obtenerPrecios();
		
		if (config.getPrVenta()) {
			txtVenta.setText(Html.fromHtml("<b>Venta: </b><medium>$"+df.format(cursor.getFloat(cursor
				.getColumnIndex("precioVenta")))+"</medium>"));
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtVenta.getLayoutParams();
			 
			params.setMargins(0, 0, 10, 0);
			 
			txtVenta.setLayoutParams(params);
			
		}
		
		if (config.getPrLista()) {
			txtLista.setText(Html.fromHtml("<b>Lista: </b><medium>$"+df.format(cursor.getFloat(cursor
				.getColumnIndex("precioLista")))+"</medium>"));
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtLista.getLayoutParams();
			 
			params.setMargins(0, 0, 20, 0);
			 
			txtLista.setLayoutParams(params);
			
		}
		
		if (config.getPrCosto()) {
			txtPrecio.setText(Html.fromHtml("<b>Costo: </b><medium>$"+df.format(cursor.getFloat(cursor
				.getColumnIndex("costo")))+"</medium>"));
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtPrecio.getLayoutParams();
			 
			params.setMargins(-10, 0, 0, 0);
			 
			txtPrecio.setLayoutParams(params);
			
		}
		
		
		// A nuevo value of "1" marks the article as new, with a blue code and a star icon.
		if (cursor.getString(cursor
				.getColumnIndex("nuevo")).equals("1")){
			txtCodigo.setTextColor(Color.parseColor("#1d5fa2"));
			
			vNuevo.setVisibility(View.VISIBLE);
			vNuevo.setBackgroundResource(R.drawable.star);
		}
		// Any id_promocion other than "0" turns the code orange and shows the fire icon. This
		// check runs after the new-article check, so orange wins over blue.
		if(!cursor.getString(cursor
				.getColumnIndex("id_promocion")).equals("0")){
			
			txtCodigo.setTextColor(Color.parseColor("#F55900"));
			vPromocion.setVisibility(View.VISIBLE);
			vPromocion.setBackgroundResource(R.drawable.fire);
		}
		PromocionesDAL pDAL= new PromocionesDAL();
		// This is a second promotion source, looked up by article code. When it finds a match, its
		// name is also shown.
		Cursor cur_promocion=pDAL.getByCodArtEspecial(cursor.getString(cursor.getColumnIndex("codArt")));
		if(cur_promocion.getCount()!=0) {
			txtCodigo.setTextColor(Color.parseColor("#F55900"));
			vPromocion.setVisibility(View.VISIBLE);
			// The cursor starts before the first row, so moveToNext positions it on the first
			// match.
			cur_promocion.moveToNext();
			String nombre=cur_promocion.getString(cur_promocion.getColumnIndex("nombre"));
			
			// Replace "U+XXXXX" code points in the name with their characters
			if(nombre.contains("U+")){
				// Turning "U+" into "0x" lets Integer.decode read each escape as hexadecimal.
				nombre=nombre.replace("U+","0x");
				while(nombre.contains("0x")){
					// Each escape is "0x" plus the hex digits that follow it, at most five, e.g.
					// "0x2764" or "0x1F600" (code point 0x1F600, two UTF-16 chars).
					int ini=nombre.indexOf("0x"), fin=ini+2;
					while(fin<nombre.length() && fin<ini+7 && Character.digit(nombre.charAt(fin),16)>=0) fin++;
					String temp=nombre.substring(ini,fin);
					// replace swaps every copy of the same escape at once, so the loop runs once
					// per distinct escape. For example, "Promo U+2764" becomes "Promo 0x2764" and
					// then "Promo " followed by the single character U+2764.
					nombre=nombre.replace(temp, String.valueOf(Character.toChars(Integer.decode(temp))));
				}
			}
			txtPromocion.setText(nombre);
			txtPromocion.setVisibility(View.VISIBLE);
			vPromocion.setBackgroundResource(R.drawable.fire);
		}
		// This cursor is opened for each bind and is not handed to the adapter, so it must be
		// closed here.
		cur_promocion.close();
	}
	

}

package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Three parallel arrays indexed by row position. opciones sets the row count, so the other two
 * must be at least as long.
 */
public class InfoAdapter extends ArrayAdapter<String>{
	String[] opciones;	
	String[] subtitulos;
	int[] iconos;
	
	public InfoAdapter(Context context, String[] opciones, String[] subtitulos, int[] iconos){		
		super(context, R.layout.list_item_informacion, opciones);		
		this.opciones = opciones;
		this.subtitulos = subtitulos;
		this.iconos = iconos;
	}
	@SuppressLint({"ViewHolder","InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//R.layout.list_item_informacion es nuestro layout.		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A new row is inflated on every call without reusing convertView, and a null parent drops
		// the root layout params.
		View fila = inflater.inflate(R.layout.list_item_informacion, null);
		//Los TextView de nuestro layout
		TextView txtOpcion1 = (TextView) fila.findViewById(R.id.txtOpcion1);
		TextView txtOpcion2 = (TextView) fila.findViewById(R.id.txtOpcion2);
		//El ImageView de nuestro layout
		ImageView Icon = (ImageView) fila.findViewById(R.id.Icono);	
		txtOpcion1.setText(opciones[position]);
        txtOpcion2.setText(subtitulos[position]);
		// iconos holds drawable resource IDs.
		Icon.setImageResource(iconos[position]);
		return(fila);	
	}	
}

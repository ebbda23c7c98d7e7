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
 * Option rows with text and icon. iconos[i] is the drawable for opciones[i]. The row count
 * comes from opciones, so iconos must be at least as long.
 */
public class ConfigsAdapter extends ArrayAdapter<String>{

	String[] opciones;
	int[] iconos;
	
	public ConfigsAdapter(Context context, String[] opciones, int[] iconos) {
		super(context, R.layout.list_item_configuracion, opciones);
		
		this.opciones = opciones;	
		this.iconos = iconos;	
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View elemento = LayoutInflater.from(this.getContext()).inflate(R.layout.list_item_configuracion, null);
		TextView txtOpcion = (TextView) elemento.findViewById(R.id.txtOpcion);
		ImageView icono = (ImageView) elemento.findViewById(R.id.Icono);
		
		txtOpcion.setText(this.opciones[position]);
		icono.setImageResource(this.iconos[position]);
		
		return elemento;
	}

}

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
 * Option rows with text and icon. registros2[i] is the drawable for registros1[i]. The row count
 * comes from registros1, so registros2 must be at least as long.
 */
public class ConfigsAdapter extends ArrayAdapter<String>{

	String[] registros1;
	int[] registros2;
	
	public ConfigsAdapter(Context context, String[] registros1, int[] registros2) {
		super(context, R.layout.list_item_configuracion, registros1);
		
		this.registros1 = registros1;	
		this.registros2 = registros2;	
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View elemento = LayoutInflater.from(this.getContext()).inflate(R.layout.list_item_configuracion, null);
		TextView txtOpcion = (TextView) elemento.findViewById(R.id.txtOpcion);
		ImageView icono = (ImageView) elemento.findViewById(R.id.Icono);
		
		txtOpcion.setText(this.registros1[position]);
		icono.setImageResource(this.registros2[position]);
		
		return elemento;
	}

}

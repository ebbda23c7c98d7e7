/*
 * Shows the description of each SimpleEntity in a spinner, using spinner_item for both the closed
 * spinner and its dropdown list. getView inflates a fresh view on every call. getDropDownView
 * reuses convertView when one is given and inflates only when it is null.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welrenex.entity.generics.SimpleEntity;

public class SpinnerListItemAdapter extends ArrayAdapter<SimpleEntity>{

	private Context contexto;
	/**
	 * Shared field overwritten on every getView and getDropDownView call, so it only ever holds
	 * the last bound TextView.
	 */
	private TextView tvDescripcion;
	SimpleEntity[] registros = null;
	
	public SpinnerListItemAdapter(Context context, SimpleEntity[] registros) {
		super(context, R.layout.spinner_item, registros);
		this.contexto = context;
		this.registros = registros;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View item =inflater.inflate(R.layout.spinner_item, null);
		
		tvDescripcion = (TextView)item.findViewById(R.id.tvDescripcion);
		tvDescripcion.setText(registros[position].getDescripcion());
		
		return(item);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		SimpleEntity spinnerEntity = null;
		if (convertView == null) {
			// inflate it manually
			LayoutInflater inflater = (LayoutInflater) contexto
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent but without attaching applies the parent's layout params,
			// while the list attaches the view itself.
			convertView = inflater.inflate(R.layout.spinner_item, parent,false);
        }
		spinnerEntity = registros[position];
        
        tvDescripcion = (TextView)convertView.findViewById(R.id.tvDescripcion);
        tvDescripcion.setText(spinnerEntity.getDescripcion());

        return convertView;
    }
	
	
}

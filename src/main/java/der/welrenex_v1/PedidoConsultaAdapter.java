/*
 * Builds one list row per PedidosConsulta record for the order lookup list. Each row shows the
 * article code, the description and the quantity after a bold "Cantidad:" label. A colored dot
 * marks stock, and row backgrounds alternate by position so neighbouring rows can be told apart.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import welrenex.entity.pedidos.PedidosConsulta;

public class PedidoConsultaAdapter extends ArrayAdapter<PedidosConsulta> {

    /**
     * Same array passed to the superclass. getView indexes it directly by position.
     */
    PedidosConsulta[] registros;

    public PedidoConsultaAdapter(Context context,PedidosConsulta[] registros) {
        super(context, R.layout.list_item_pedido, registros);
        this.registros = registros;
    }

    @Override
    @SuppressLint({ "ViewHolder", "InflateParams" })
    public View getView(int position, View convertView, ViewGroup parent) {
        // Obtenemos el inflater para asignarle loa views al item
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call instead of reusing convertView, which is why the
        // ViewHolder lint warning is suppressed. A null parent means the row's root layout
        // parameters are not applied.
        View view =  inflater.inflate(R.layout.list_item_pedido, null);

        TextView txtCodigo = (TextView) view.findViewById(R.id.txtCodigo);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtDescripcion);
        TextView txtCantidad = (TextView) view.findViewById(R.id.txtCantidad);
        TextView txtBarra = (TextView) view.findViewById(R.id.txtBarra);
        View vStock=view.findViewById(R.id.vStock);

        // Keeps only the screen-size bits of screenLayout. On small screens txtBarra gets four
        // spaces. On other sizes the layout's own text stays.
        int screenSize = getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                txtBarra.setText("    ");
                break;
            default:
                break;

        }

        txtCodigo.setText(registros[position].getArticulo().getCodArt());
        txtDescripcion.setText(registros[position].getArticulo().getDescripcion());
        txtCantidad.setText(Html.fromHtml("<b>Cantidad: </b><medium>"+String.valueOf(registros[position].getCantidad()+"</medium>")));
        // Stock above 2 shows the green dot. Existencia 2, 0 or a negative value shows the yellow
        // one, while 3 shows green.
        if(registros[position].getArticulo().getExistencia()>2) {
            vStock.setBackgroundResource(R.drawable.circuloverde);
        } else {
            vStock.setBackgroundResource(R.drawable.circuloamarrillo);
        }

        // Odd positions get the lighter grey and even ones the darker, so position 0 is #E3E3E3
        // and position 1 is #F4F4F4.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            view.setBackgroundColor(Color.parseColor("#E3E3E3"));
        }
        return view;
    }
}

/*
 * Shows three checkboxes choosing which price views are enabled. Their initial state is loaded
 * from ConfiguracionBLL.obtenerPrecios, and pressing Aplicar saves the choice through
 * ConfiguracionBLL.update. Saving is refused while all three are unchecked, so this screen never
 * stores an empty selection.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import welrenex.bll.ConfiguracionBLL;
import welrenex.entity.configuracion.Configuraciones;

public class fragment_configuracion extends Fragment {
	private CheckBox cbVenta, cbLista, cbCosto;
	private Button btnAplicar;
	// Este view es muy importante, ya que es la vista de esta
	// pantalla(fragment). A partir de ella puede accederse
	// a todos los recursos del xml
	private View rootView;

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_configuracion, container,
				false);
		cbVenta = ((CheckBox) rootView.findViewById(R.id.cbVenta));
		cbLista = ((CheckBox) rootView.findViewById(R.id.cbLista));
		cbCosto = ((CheckBox) rootView.findViewById(R.id.cbCosto));
		btnAplicar = ((Button) rootView.findViewById(R.id.btnAplicar));

		ConfiguracionBLL cnfBll = new ConfiguracionBLL();
		// The checkboxes mirror the stored configuration each time the view is created, so unsaved
		// ticks are lost when it is rebuilt.
		Configuraciones conf = cnfBll.obtenerPrecios();

		cbVenta.setChecked(conf.getPrVenta());
		cbLista.setChecked(conf.getPrLista());
		cbCosto.setChecked(conf.getPrCosto());

		btnAplicar.setOnClickListener(new View.OnClickListener() {
			// One dialog is created with the listener and reused for both the warning and the
			// confirmation. Each click resets its title and message before showing it.
			final AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.create();

			@Override
			public void onClick(View v) {
				if (!cbVenta.isChecked() && !cbLista.isChecked()
						&& !cbCosto.isChecked()) {
					dlg.setTitle("Mensaje de usuario");
					dlg.setMessage("Debe selecionar por lo menos una vista de precio");
					dlg.show();
				} else {
					ConfiguracionBLL cnfBll = new ConfiguracionBLL();
					// Arguments go in the order venta, lista, costo, the same order the checkboxes
					// are loaded from the configuration.
					cnfBll.update(cbVenta.isChecked(), cbLista.isChecked(),
							cbCosto.isChecked());

					dlg.setTitle("Mensaje de usuario");
					dlg.setMessage("Configuración Guardada");
					dlg.show();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}

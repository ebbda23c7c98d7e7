/*
 * Builds the article list screen. onCreateView fills a ListView from ArticulosBLL, with every
 * article or, when the "valorBuscado" argument is non-empty, through buscar_articulos. It then
 * consults UpdateLogBLL and the GlobalsVars flags to prompt for or start ActualizarActivity,
 * optionally toasts the catalog date, and wires row taps to open ArticuloDetalle. onCreateView
 * sets contenedor and activity, and buscar_articulos relies on them, so that method can only run
 * after the view exists. The adapter's cursor lives as long as the view and is released in
 * onDestroyView.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.UpdateLogBLL;
import welrenex.main.GlobalsVars;

import utilidades.DateTime;
import utilidades.Valores;

public class fragment_articulos extends Fragment {

	private ListView lvArticulos;
	private ViewGroup contenedor;
	private Activity activity;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This one dialog is shared by the incomplete-update, first-step and mandatory-update
		// branches. Each branch rewrites its title, message and button. The error has its own.
		final AlertDialog dlg = new AlertDialog.Builder(container.getContext())
				.create();
		ArticulosBLL ArticulosBLL = new ArticulosBLL(false);
		View rootView = inflater.inflate(R.layout.fragment_articulos,
				container, false);
		contenedor = container;
		activity = this.getActivity();
		lvArticulos = (ListView) rootView.findViewById(R.id.lvwArticulos);

		// The arguments must carry a non-null "valorBuscado" string. An empty string lists
		// everything, and any other value goes to buscar_articulos.
		String strBuscar = this.getArguments().getString("valorBuscado");

		if (strBuscar.equals("")) {
			Cursor cursor = ArticulosBLL.getAll();
			// A null cursor signals failure, and the error text is read from the same ArticulosBLL
			// instance that returned it.
			if (cursor == null) {
				new AlertDialog.Builder(container.getContext()).setTitle("Error")
						.setMessage(ArticulosBLL.getErrorMessage()).show();
			} else {
				ArtCursorAdapter dataAdapter = new ArtCursorAdapter(activity,
						R.layout.list_item_articulos, cursor);
				lvArticulos.setAdapter(dataAdapter);
			}
		} else
			buscar_articulos(strBuscar);

		// Verificacion de actualizaciones incompletas
		UpdateLogBLL update = new UpdateLogBLL();
		// A result of 0 from verificarPendiente triggers the incomplete-update prompt, unless
		// GlobalsVars.NotificacionPromo is set.
		if (update.verificarPendiente() == 0) {
			if (!GlobalsVars.NotificacionPromo) {
				dlg.setCancelable(true);
				dlg.setTitle("Actualización Incompleta");
				dlg.setMessage("La última vez que actualizó no finalizó correctamente. Por favor vuelva a actualizar");
				dlg.setButton("Actualizar", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								ActualizarActivity.class);
						// The activity is started from the hosting activity with request code 0,
						// so its result is delivered to the activity's onActivityResult, not to
						// this fragment's.
						getActivity().startActivityForResult(intent, 0);
					}
				});
				dlg.show();
			}

		}

		// The value is read once and reused by the first-step check and by the reminder toast
		// below.
		final int maxFecha = update.getMaxFecha();

		// Actualizo automaticamente
		if (maxFecha == 0) {
			dlg.setCancelable(true);
			dlg.setTitle("Primer paso");
			dlg.setMessage("Para comenzar deberá actualizar la lista de artículos");
			dlg.setButton("Actualizar Catálogo",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(),
									ActualizarActivity.class);
							getActivity().startActivityForResult(intent, 0);
						}
					});
			Intent intent = new Intent(getActivity(), ActualizarActivity.class);
			getActivity().startActivityForResult(intent, 0);
		} else if (GlobalsVars.ActualizacionObligatoria) {
			if (!GlobalsVars.NotificacionPromo) {
				// The flag is cleared before showing, so the mandatory prompt appears once each
				// time the flag is set, not on every onCreateView.
				GlobalsVars.ActualizacionObligatoria = false;
				// The dialog is non-cancelable, so it can only be left through its button.
				dlg.setCancelable(false);
				dlg.setTitle("Actualización Necesaria");
				dlg.setMessage("Para disfrutar de las nuevas novedades y promociones de esta version deberá actualizar la lista de articulos");
				dlg.setButton("Actualizar Catálogo",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),
										ActualizarActivity.class);
								getActivity().startActivityForResult(intent, 0);
							}
						});
				dlg.show();
			}
		}

		if (GlobalsVars.MostrarFecha) {
			// The reminder appears only when a catalog exists (non-zero) and its value differs
			// from DateTime.getCurrentDate. Both values are compared as plain integers.
			if (maxFecha != DateTime.getCurrentDate()
					&& maxFecha != 0)
				Toast.makeText(container.getContext(),
						"Recuerde actualizar la lista de precios.",
						Toast.LENGTH_LONG).show();

			UpdateLogBLL up = new UpdateLogBLL();
			int aux = up.getMaxFecha();

			if (aux != 0) {
				String dia, mes, año;

				// The date is split as text: the first four digits become the year, the fifth and
				// sixth the month, the seventh and eighth the day. It is then shown
				// day/month/year, so charAt(4) to charAt(7) need the value to have at least eight
				// digits.
				String fech = String.valueOf(aux).substring(0,
						Math.min(String.valueOf(aux).length(), 4));
				año = fech;
				mes = String.valueOf(aux).charAt(4) + ""
						+ String.valueOf(aux).charAt(5);
				dia = String.valueOf(aux).charAt(6) + ""
						+ String.valueOf(aux).charAt(7);

				// When getHora returns null, a fixed 00:00:00 time is shown in its place.
				if (up.getHora() != null)
					Toast.makeText(
							container.getContext(),
							" Fecha del Catálogo:\n" + dia + "/" + mes + "/"
									+ año + " " + up.getHora(), Toast.LENGTH_LONG)
							.show();
				else
					Toast.makeText(container.getContext(),
							" Fecha del Catálogo:\n" + dia + "/" + mes + "/"
									+ año + " 00:00:00", Toast.LENGTH_LONG)
							.show();
			}
		}

		lvArticulos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Get the cursor, positioned to the corresponding row in the
				// result set
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);

				// Get the field values
				Intent intent = new Intent(getActivity(), ArticuloDetalle.class);
				// Extras are read by column name, so the list cursor must contain the _id, codArt
				// and descripcion columns.
				intent.putExtra("idArticulo", cursor.getInt(cursor
						.getColumnIndex("_id")));
				intent.putExtra("codArt", cursor.getString(cursor
						.getColumnIndex("codArt")));
				intent.putExtra("descripcion", cursor.getString(cursor
						.getColumnIndex("descripcion")));

				// The detail activity is started from the fragment itself, so its result comes
				// back to this fragment's onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		return rootView;
	}

	/**
	 * Passes the same text as all five getByAny arguments and, on success, replaces the list
	 * adapter. A null cursor shows the BLL's error message and leaves the current list untouched.
	 */
	public void buscar_articulos(String valor) {
		ArticulosBLL ArticulosBLL = new ArticulosBLL();
		final AlertDialog dlg = new AlertDialog.Builder(contenedor.getContext())
				.create();
		Cursor cursor = ArticulosBLL.getByAny(valor, valor, valor, valor, valor);

		if (cursor == null) {
			dlg.setTitle("Error");
			dlg.setMessage(ArticulosBLL.getErrorMessage());
			dlg.show();
		} else {
			ArtCursorAdapter dataAdapter = new ArtCursorAdapter(activity,
					R.layout.list_item_articulos, cursor);
			lvArticulos.setAdapter(dataAdapter);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// El cursor de la lista se cierra con la vista (changeCursor cierra el anterior).
		if (lvArticulos.getAdapter() != null)
			((ArtCursorAdapter) lvArticulos.getAdapter()).changeCursor(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (Valores.finish_acitivity && Valores.result_activity)
			return;

		if (!Valores.finish_acitivity && Valores.result_activity)
			return;

		if (Valores.finish_acitivity)
			if (Valores.result_activity)
				return;

	}

}

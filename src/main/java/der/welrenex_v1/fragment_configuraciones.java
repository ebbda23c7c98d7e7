/*
 * Lists the settings menu and reacts to taps through MenuSeleccion. Positions 0 and 3 replace
 * R.id.container with a child fragment, while 1 and 2 start another activity and leave this
 * fragment in place. onPause writes the last fragment choice back to GlobalsVars.Opcion, and
 * onActivityCreated replays that value. Returning here therefore reopens the last sub-screen
 * unless Opcion is 9.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import welrenex.main.GlobalsVars;
import welrenex.main.IntroduccionActivity;

public class fragment_configuraciones extends Fragment {

	/**
	 * Opciones and Iconos are parallel arrays: index i of each builds row i. That index is also
	 * the switch case in MenuSeleccion, so reordering one means reordering the other and the
	 * cases.
	 */
	private String[] Opciones = { "Vista de Precios", "Tutorial", "Video Introductorio",
			"Información" };

	private int[] Iconos = {
			R.drawable.ic_currency_usd_grey600_24dp,
			R.drawable.ic_import_contacts_white_24dp,
			R.drawable.ic_youtube_play_grey600_24dp,
			R.drawable.ic_information_grey600_24dp};

	/**
	 * Tag is reset on each selection. "8" and "10" name the fragment shown, and "9" marks entries
	 * that open an activity instead.
	 */
	private String Tag = "";

	// Este view es muy importante, ya que es la vista de esta
	// pantalla(fragment). A partir de ella puede accederse
	// a todos los recursos del xml
	private View rootView;

	private ListView Lista;

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_configuraciones,
				container, false);

		Lista = (ListView) rootView.findViewById(R.id.Lista);

		ConfigsAdapter Adapter = new ConfigsAdapter(getActivity()
				.getApplicationContext(), Opciones, Iconos);

		Lista.setAdapter(Adapter);
		Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				MenuSeleccion(pos);
			}
		});

		return rootView;
	}

	public void MenuSeleccion(int pos) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getFragmentManager();
		Tag = "";
		Fragment fragment = null;

		switch (pos) {
		case 0:
			fragment = new fragment_configuracion();
			Tag = "8";
			break;

		case 1:
			Intent start = new Intent(getActivity(),
					IntroduccionActivity.class);
			start.putExtra("Cerrar", true);
			startActivity(start);
			Tag = "9";
			break;
			
		case 2:
			startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse("https://www.youtube.com/watch?v=EjemploVideo")));
			Tag = "9";
			break;
			
		case 3:
			fragment = new fragment_informacion();
			Tag = "10";
			break;
			
		default:
			break;
		}

		if (Tag != "9")
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, Tag).commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Maps the last Tag back to its menu position: "8" restores position 0 and "10" restores
		// position 3. Any other tag leaves Opcion unchanged.
		if (Tag == "8") {
			GlobalsVars.Opcion = 0;
		} else if (Tag == "10") {
			GlobalsVars.Opcion = 3;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Opcion 9 means there is no sub-screen to restore. Any other value reselects that
		// position when the activity is created.
		if (GlobalsVars.Opcion != 9)
			MenuSeleccion(GlobalsVars.Opcion);
	}

}

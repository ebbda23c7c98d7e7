/*
 * Shows the information screen: a version label and a list of contact actions built by InfoAdapter
 * from three parallel arrays. Each tap is handled by its position in the click listener, which
 * fires an implicit intent. The four intents compose an email, open the website, fill the dialer
 * with a number or open a map location. Only the email case catches ActivityNotFoundException, and
 * it shows a toast when no mail app can handle the chooser.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import welrenex.main.GlobalsVars;

public class fragment_informacion extends Fragment {

	private View rootView;
	private ImageView Fondo;
	private ListView lvInformacion;
	private TextView tvVersion;
	/**
	 * Opciones, Subtitulos and Iconos are parallel: index i of each builds row i. That index is
	 * the switch position in the click listener, so all three and the cases must stay in the same
	 * order.
	 */
	private String[] Opciones = { "Problemas o Sugerencias", "Página Web",
			"Contáctenos", "Ubicación" };

	private String[] Subtitulos = { "Enviar un correo ",
			"Ir a ejemplo-comercial.example ", "Llamar al (011) 5555-0100 ",
			"Abrir con Google Maps" };

	private int[] Iconos = { R.drawable.ic_email_grey600_24dp,
			R.drawable.ic_web_grey600_24dp, R.drawable.ic_phone_grey600_24dp,
			R.drawable.ic_map_marker_grey600_24dp };

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_informacion, container,
				false);

		Fondo = (ImageView) rootView.findViewById(R.id.Fondo);
		Fondo.setScaleType(ImageView.ScaleType.FIT_XY);

		lvInformacion = (ListView) rootView.findViewById(R.id.lvInformacion);
		tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);

		// The version text is a literal that is repeated in the email subject below, so both must
		// change together.
		tvVersion.setText("Version 1.095");

		InfoAdapter Adapter = new InfoAdapter(getActivity()
				.getApplicationContext(), Opciones, Subtitulos, Iconos);

		lvInformacion.setAdapter(Adapter);

		lvInformacion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				switch (pos) {
				case 0:
					// The message/rfc822 type narrows the chooser toward email apps instead of
					// every app that can share text.
					Intent EnviarMail = new Intent(Intent.ACTION_SEND);
					EnviarMail.setType("message/rfc822");

					EnviarMail.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "soporte@ejemplo-comercial.example" });
					// The subject combines the current account number from
					// GlobalsVars._NROCTA_ACTUAL with the version, so each message names the
					// client account and app version.
					EnviarMail.putExtra(Intent.EXTRA_SUBJECT, "Ejemplo App Clientes; "
										+ "Cliente: "+ GlobalsVars._NROCTA_ACTUAL + "; "
										+ "Version: 1.095");
					EnviarMail.putExtra(Intent.EXTRA_TEXT, "");
					try {
						startActivity(Intent.createChooser(EnviarMail,
								"Enviando Mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getActivity(),
								"No hay Clientes de Email instalados.",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:

					Intent PagWeb = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.ejemplo-comercial.example"));
					
					startActivity(PagWeb);
					break;

				case 2:

					// ACTION_DIAL only fills in the dialer and leaves placing the call to the
					// user, so no call permission is required.
					Intent PhoneCall = new Intent(Intent.ACTION_DIAL);
					PhoneCall.setData(Uri.parse("tel:01155550100"));
					
					startActivity(PhoneCall);
					break;

				case 3:
					Intent OpenMap = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://goo.gl/maps/EjemploUbicacion"));
					startActivity(OpenMap);
					break;

				default:
					break;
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

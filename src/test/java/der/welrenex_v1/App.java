package der.welrenex_v1;

import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;

import welrenex.main.IntroduccionActivity;
import welrenex.main.LoginActivity;

/** The app's first steps, as a person takes them, for the tests of the later jobs. */
final class App {

	/** Launches the app and types the account and password on the login screen. */
	static LoginActivity logIn(Host host, String account, String password) throws Exception {
		host.launch();
		LoginActivity login = host.until(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtNroCuenta)).setText(account);
		((EditText) login.findViewById(R.id.txtClave)).setText(password);
		login.findViewById(R.id.btnEntrar).performClick();
		return login;
	}

	/** First login of account 1234, introduction done, and the catalogue update that the empty
	 * articles list asks for; the main screen shows the articles. */
	static MainActivity withCatalogue(Host host) throws Exception {
		logIn(host, "1234", "clave");
		host.until(IntroduccionActivity.class).onDonePressed(null);
		final ActualizarActivity update = host.until(ActualizarActivity.class);
		update.findViewById(R.id.btnActualizar).performClick();
		host.until(new Host.Condition() {
			public boolean met() {
				return update.isFinishing();
			}
		}, 60000);
		ShadowAlertDialog.reset();
		return host.until(MainActivity.class);
	}
}

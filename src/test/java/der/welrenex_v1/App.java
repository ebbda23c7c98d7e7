package der.welrenex_v1;

import android.net.ConnectivityManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.DistributorServer;
import welrenex.main.IntroduccionActivity;
import welrenex.main.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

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
		return withCatalogue(host, "clave");
	}

	static MainActivity withCatalogue(Host host, String password) throws Exception {
		logIn(host, "1234", password);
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

	/** A stand-in server over a copy of its data in the folder, with texts of one file changed
	 * (from, to, from, to...); the app reaches it until stop(). */
	static DistributorServer serverWith(Path folder, String file, String... fromTo) throws Exception {
		for (Path f : Files.newDirectoryStream(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")))) {
			Files.copy(f, folder.resolve(f.getFileName()));
		}
		String text = new String(Files.readAllBytes(folder.resolve(file)), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < fromTo.length; i += 2) {
			text = text.replace(fromTo[i], fromTo[i + 1]);
		}
		Files.write(folder.resolve(file), text.getBytes(StandardCharsets.ISO_8859_1));
		Host.server();
		DistributorServer server = new DistributorServer(folder).start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Points the app back at the shared stand-in server and stops this one. */
	static void stop(DistributorServer server) throws IOException {
		System.setProperty("http.proxyPort", String.valueOf(Host.server().port()));
		server.stop();
	}

	/** A device without mobile radio, such as a Wi-Fi-only tablet; its Wi-Fi is off as the test starts. */
	static void noMobileRadio() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}
}

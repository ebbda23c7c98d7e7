/*
 * Tests of the login screen against the server from Host.server(). A first login stores the client
 * and opens the introduction, and a later start logs in by itself from the stored row. Empty
 * fields, a wrong password, no network, an unreadable discount answer and an unreachable server
 * each leave the screen open and show a message. The app reaches the server through the
 * http.proxyPort system property, which tests point elsewhere and then restore. resetStatics puts
 * back the server version and the GlobalsVars statics that a login sets.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import sqlite.utils.DB;
import stubserver.DistributorServer;
import welrenex.main.GlobalsVars;
import welrenex.main.IntroduccionActivity;
import welrenex.main.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@After
	public void resetStatics() throws Exception {
		// Clears the version that the update test sets on the shared server.
		Host.server().setVersion(null);
		// Set back to true because the update test waits for it to turn false.
		GlobalsVars.ACTUALIZADO = true;
		GlobalsVars._NROCTA_ACTUAL = 0;
		GlobalsVars._CLAVE = null;
		GlobalsVars._DESC1 = GlobalsVars._DESC2 = 0;
	}

	/** Waits until the app has started its main screen (which then asks for the catalogue update). */
	static void main(final Host host) {
		// Any activity this host started counts, not only the current one; the wait is capped at
		// 20 s.
		host.until(() -> host.started.stream().anyMatch(c -> c.get() instanceof MainActivity), 20000);
	}

	static String message() {
		// String.valueOf turns a null message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void awaitMessage(Host host, String text) {
		// The server's answer comes later, so this waits until a dialog exists with exactly this
		// text.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().equals(text), 20000);
	}

	static Cursor clients() {
		return DB._GLOBAL_CONNECTION.getDB().rawQuery("SELECT codCli, clave, descuento FROM Clientes", null);
	}

	@Test
	public void firstLoginStoresTheClientAndOpensTheIntro_nextStartLogsInByItself() throws Exception {
		Host host = new Host();
		App.logIn(host, "1234", "clave");
		IntroduccionActivity intro = host.until(IntroduccionActivity.class);
		assertFalse(intro.getIntent().getBooleanExtra("Cerrar", true));
		try (Cursor c = clients()) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(1234, c.getInt(0));
			assertEquals("clave", c.getString(1));
			// The stored discount is the first of the server's two numbers; the second goes to
			// _DESC2.
			assertEquals(10f, c.getFloat(2), 0); // the server's "10|5"
		}
		assertEquals(5f, GlobalsVars._DESC2, 0);

		// Zeroing _DESC1 shows that the next start reads 10 back from the stored client row.
		GlobalsVars._DESC1 = 0; // the next start, nothing typed
		Host next = new Host();
		next.launch();
		main(next);
		// The login screen is the second activity this start launches.
		LoginActivity login = (LoginActivity) next.started.get(1).get();
		assertTrue(login.isFinishing());
		// The account field is hidden while the app logs in by itself.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.txtNroCuenta).getVisibility());
		assertEquals(10f, GlobalsVars._DESC1, 0);
	}

	@Test
	public void emptyFieldsForgottenAndWrongPasswordShowTheirMessages() throws Exception {
		Host host = new Host();
		LoginActivity login = App.logIn(host, "", "");
		assertEquals("Debe ingresar el número de cuenta", message());
		((EditText) login.findViewById(R.id.txtNroCuenta)).setText("1234");
		login.findViewById(R.id.btnEntrar).performClick();
		assertEquals("Debe ingresar la contraseña", message());
		login.findViewById(R.id.btnOlvido).performClick();
		assertEquals("Solicitud de Contraseña", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(message().contains("(000) 0000-0000"));

		((EditText) login.findViewById(R.id.txtClave)).setText("mala");
		// a Wi-Fi-only device out of its Wi-Fi: it has no mobile network at all
		ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the mobile network can be restored for the next tap.
		NetworkInfo mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With no mobile network the app reports no internet before it reaches the server.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		login.findViewById(R.id.btnEntrar).performClick();
		assertEquals("No se encuentra conectado a internet", message());
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		login.findViewById(R.id.btnEntrar).performClick();
		awaitMessage(host, "El usuario y/o contraseña es incorrecto");
		assertFalse(login.isFinishing());
		try (Cursor c = clients()) {
			assertEquals(0, c.getCount());
		}

		// the account stored by an earlier login: a wrong password is refused all the same
		DB._GLOBAL_CONNECTION.getDB().execSQL("INSERT INTO Clientes (idCliente, codCli, clave, descuento) VALUES (1, 1234, 'clave', 10)");
		// Without the reset, awaitMessage would match the earlier dialog with the same text.
		ShadowAlertDialog.reset();
		((EditText) login.findViewById(R.id.txtNroCuenta)).setText("1234");
		((EditText) login.findViewById(R.id.txtClave)).setText("mala");
		login.findViewById(R.id.btnEntrar).performClick();
		awaitMessage(host, "El usuario y/o contraseña es incorrecto");
		assertFalse(login.isFinishing());
	}

	@Test
	public void aDiscountAnswerThatCannotBeReadFailsTheFirstLogin() throws Exception {
		// The answer's first discount becomes "10,5", with a comma; it cannot be read, so the
		// login fails and no client is stored.
		DistributorServer distributor = App.serverWith(folder.getRoot().toPath(), "accounts.txt", "1234|clave|1|10|5", "1234|clave|1|10,5|5");
		try {
			Host host = new Host();
			LoginActivity login = App.logIn(host, "1234", "clave");
			awaitMessage(host, "El usuario y/o contraseña es incorrecto");
			assertFalse(login.isFinishing());
			try (Cursor c = clients()) {
				assertEquals(0, c.getCount());
			}
		} finally {
			App.stop(distributor);
		}
	}

	@Test
	public void serverDownGivesTheLoginError() throws Exception {
		// Called first so that http.proxyPort already holds the shared server's port when it is
		// saved.
		Host.server();
		String port = System.getProperty("http.proxyPort");
		// Binds a free local port and closes it when the try ends, leaving a port that nothing
		// listens on.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			Host host = new Host();
			LoginActivity login = App.logIn(host, "1234", "clave");
			awaitMessage(host, "El usuario y/o contraseña es incorrecto");
			assertFalse(login.isFinishing());
			// The Entrar button is shown again after the failure.
			assertEquals(View.VISIBLE, login.findViewById(R.id.btnEntrar).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void newerVersionOnTheServerMakesTheMainScreenAskForTheUpdate() throws Exception {
		// The server reports a newer version, so the update check clears ACTUALIZADO.
		Host.server().setVersion("2.0");
		Host host = new Host();
		App.logIn(host, "1234", "clave");
		IntroduccionActivity intro = host.until(IntroduccionActivity.class);
		// Waits for the flag before Skip so that the main screen finds it already cleared.
		host.until(() -> !GlobalsVars.ACTUALIZADO, 20000); // checkUpdate runs on its own thread
		intro.findViewById(R.id.skip).performClick();
		main(host);
		// Passes if any dialog still showing has that title.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
				&& "Actualización Disponible".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
	}
}

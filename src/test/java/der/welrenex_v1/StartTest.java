/*
 * Checks app start under Robolectric: the splash screen hands over to the login screen, and a
 * database left at version 3 is upgraded when the app starts.
 */
package der.welrenex_v1;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlite.utils.DB;
import sqlite.utils.WELRENEX_Database;
import welrenex.main.GlobalsVars;
import welrenex.main.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheLoginScreenWithItsFields() throws Exception {
		Host host = new Host();
		SplashActivity splash = (SplashActivity) host.launch();
		LoginActivity login = host.until(LoginActivity.class);

		assertTrue(splash.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.txtNroCuenta).getVisibility());
		assertTrue(login.findViewById(R.id.txtClave) instanceof EditText);
		assertEquals(View.VISIBLE, ((Button) login.findViewById(R.id.btnEntrar)).getVisibility());
	}

	/** A version 3 database, before Correos and Promociones, gets the steps to 4 and to 5 on start. */
	@Test
	public void anOlderDatabaseGetsEveryUpgradeStepOnStart() throws Exception {
		// Opening WELRENEX_Database at version 3 and dropping Correos and Promociones leaves a
		// database like one made before those tables.
		SQLiteDatabase old = new WELRENEX_Database(RuntimeEnvironment.getApplication(), "welrenex", null, 3).getWritableDatabase();
		old.execSQL("DROP TABLE Correos");
		old.execSQL("DROP TABLE Promociones");
		old.close();
		Host host = new Host();
		host.launch();
		host.until(LoginActivity.class);
		assertEquals(0, DatabaseUtils.longForQuery(DB._GLOBAL_CONNECTION.getDB(),
				"SELECT (SELECT COUNT(*) FROM Correos) + (SELECT COUNT(especial) FROM Promociones)", null));
		assertTrue(GlobalsVars.ActualizacionObligatoria);
		// The flag is static, so it is cleared for the tests that follow.
		GlobalsVars.ActualizacionObligatoria = false;
	}
}

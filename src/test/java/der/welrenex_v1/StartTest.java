package der.welrenex_v1;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

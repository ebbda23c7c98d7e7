package der.welrenex_v1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import welrenex.main.LoginActivity;

/**
 * The app's start under Robolectric: `mvn -B test -Dtest=AppStart`. It starts the stand-in server,
 * launches the launcher activity, follows the activities the app opens, and writes the screen it
 * reaches to target/screen.png. With -Daccount=... -Dpassword=... it also logs in on the login
 * screen and follows the app to the next one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.launch();
		Activity shown = host.until(LoginActivity.class);
		String account = System.getProperty("account");
		if (account != null && shown.findViewById(R.id.btnEntrar).getVisibility() == View.VISIBLE) {
			((EditText) shown.findViewById(R.id.txtNroCuenta)).setText(account);
			((EditText) shown.findViewById(R.id.txtClave)).setText(System.getProperty("password", ""));
			((Button) shown.findViewById(R.id.btnEntrar)).performClick();
		}
		if (account != null) {
			final Activity login = shown;
			host.until(new Host.Condition() {
				public boolean met() {
					return login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			}, 20000);
		}
		shown = host.current();
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app shows " + shown.getClass().getName() + ": " + png.getAbsolutePath());
	}
}

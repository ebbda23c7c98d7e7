/*
 * Tests of the main screen after the catalogue update. They cover drawer items that swap fragments
 * or start activities and links, the search box, the floating menu, and the order in which the
 * back key closes things before asking to leave. They also cover a promotion notification that
 * opens the promotions fragment. The helpers run the main looper until idle, so fragment
 * transactions and dialogs have completed before each check. resetGlobals clears two static
 * GlobalsVars flags that would otherwise carry into the next test.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import welrenex.main.GlobalsVars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void resetGlobals() {
		GlobalsVars.NotificacionPromo = false;
		GlobalsVars.ActualizacionObligatoria = false;
	}

	private static void idle() {
		// Runs the main thread's queued tasks, such as fragment commits and dialog shows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment shown in the main screen's container. */
	private static Fragment shown(MainActivity main) {
		idle();
		// Fragment transactions complete on the looper, so it is idled before the container is
		// read.
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	/** The item's action, as a tap on it in the drawer; returns the intent it started, if any. */
	private static Intent tap(MainActivity main, int item) {
		NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_drawer);
		// performIdentifierAction returns false when no item handles the id, which fails the test
		// here.
		assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
		idle();
		// Returns null when the tap started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		MainActivity main = App.withCatalogue(new Host());
		assertTrue(shown(main) instanceof fragment_articulos);
		// The catalogue holds a valid promotion, so its item shows.
		assertTrue(((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().findItem(R.id.promocion).isVisible());
		// Each row holds a drawer item, the fragment class it shows, and the tag the main screen
		// gives it; the last row returns to the articles.
		Object[][] fragments = {{R.id.vporcentual, fragment_variacionporc.class, "2"},
				{R.id.mpedido, Fragment_EnviarPedido.class, "3"}, {R.id.cpedidos, Fragment_ConsultarPedido.class, "4"},
				{R.id.nyofertas, fragment_novedades.class, "6"}, {R.id.configuracion, fragment_configuraciones.class, "7"},
				{R.id.promocion, fragment_promociones.class, "9"}, {R.id.larticulos, fragment_articulos.class, "0"}};
		for (Object[] f : fragments) {
			tap(main, (Integer) f[0]);
			// The tag is the failure message, so a failure names its row.
			assertTrue(f[2].toString(), ((Class<?>) f[1]).isInstance(shown(main)));
			assertEquals(f[2], shown(main).getTag());
		}
		Object[][] activities = {{R.id.anuevos, ArtNuevosActivity.class}, {R.id.apromocion, ArtPromocionActivity.class},
				{R.id.acatalogo, ActualizarActivity.class}};
		for (Object[] a : activities) {
			// Only the class name of the started component is compared.
			assertEquals(((Class<?>) a[1]).getName(), tap(main, (Integer) a[0]).getComponent().getClassName());
		}
		assertEquals("https://m.facebook.com/distribuidora.example/", tap(main, R.id.facebook).getDataString());
		assertEquals("https://www.distribuidora.example/Verificar_Usuario.aspx?Usuario=1234&Clave=clave",
				tap(main, R.id.micuenta).getDataString());
	}

	@Test
	public void searchListsTheMatchingArticles() throws Exception {
		MainActivity main = App.withCatalogue(new Host());
		ListView all = (ListView) shown(main).getView().findViewById(R.id.lvwArticulos);
		// The server catalogue holds 12 articles, and 2 of them match FRAM.
		assertEquals(12, all.getCount());
		assertNotNull(main.sv);
		// true submits the query, as when the search is confirmed.
		main.sv.setQuery("FRAM", true);
		ListView found = (ListView) shown(main).getView().findViewById(R.id.lvwArticulos);
		assertEquals(2, found.getCount());
	}

	@Test
	public void floatingMenuOpensArticlesOrderAndUpdate() throws Exception {
		Host host = new Host();
		MainActivity main = App.withCatalogue(host);
		main.findViewById(R.id.action_b).performClick();
		assertEquals("3", shown(main).getTag());
		main.findViewById(R.id.action_a).performClick();
		assertEquals("0", shown(main).getTag());
		main.findViewById(R.id.action_c).performClick();
		// Back on the update screen cancels it, and the main screen then shows the cancellation
		// dialog.
		host.until(ActualizarActivity.class).onBackPressed();
		host.idle();
		assertEquals("Actualización Cancelada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static void back(MainActivity main) {
		// Sends a full press, key down then up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		MainActivity main = App.withCatalogue(new Host());
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Opened without animation, so it is open at once.
		drawer.openDrawer(GravityCompat.START, false);
		back(main);
		// The drawer slides shut as frames are drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Drawing the decor view onto a small bitmap runs a frame, which lets the drawer finish
		// closing.
		main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		idle();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		FloatingActionsMenu fab = (FloatingActionsMenu) main.findViewById(R.id.multiple_actions);
		fab.expand();
		back(main);
		// With the menu expanded, back only collapses it.
		assertFalse(fab.isExpanded());
		main.findViewById(R.id.action_b).performClick();
		idle();
		back(main);
		// Back from the order screen returns to the articles without asking.
		assertEquals("0", shown(main).getTag());
		// No question has been shown yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		back(main);
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Está seguro que desea salir de la aplicación?", shadowOf(question).getMessage());
		assertFalse(main.isFinishing());
		// The negative answer keeps the app open.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		back(main);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void promoNotificationOpensPromotions() throws Exception {
		final Host host = new Host();
		final MainActivity main = App.withCatalogue(host);
		OSNotificationOpenResult opened = new OSNotificationOpenResult();
		opened.notification = new OSNotification();
		opened.notification.payload = new OSNotificationPayload();
		// The payload data that marks a promotion notification, which the handler turns into the
		// promotions screen on the next start.
		opened.notification.payload.additionalData = new JSONObject().put("1", "Promo");
		opened.action = new OSNotificationAction();
		opened.action.type = OSNotificationAction.ActionType.Opened;
		// The handler is an inner class, so it is created on main.
		main.new ExampleNotificationOpenedHandler().notificationOpened(opened);
		// OneSignal then opens the app's launcher; the stored client logs in by itself.
		host.launch();
		host.until(new Host.Condition() {
			public boolean met() {
				// Waits for a new MainActivity, not the one already open.
				return host.current() instanceof MainActivity && host.current() != main;
			}
		}, 20000);
		Fragment promo = shown((MainActivity) host.current());
		assertTrue(promo instanceof fragment_promociones);
		assertEquals("9", promo.getTag());
	}
}

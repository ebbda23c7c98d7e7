/*
 * Walks the main screen's drawer entries under Robolectric on the imported catalogue. These are
 * the profit percentages screen that reprices articles, the new and promotion article lists,
 * promotions and their page, news and offers, the links that leave the app, and the settings list.
 * Most tests go through open or drawer, which call start so that one MainActivity built by
 * App.withCatalogue is reused, then read the fragment in R.id.container. Prices are checked in the
 * app's SQLite through prices, and intents that leave the app are read from host.others through
 * sent. GlobalsVars fields are static, so the test that sets them clears them in finally.
 */
package der.welrenex_v1;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import sqlite.utils.DB;
import stubserver.DistributorServer;
import welrenex.bll.ConfiguracionBLL;
import welrenex.bll.LinksBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.dal.PromocionesDAL;
import welrenex.entity.generics.SimpleEntity;
import welrenex.main.GlobalsVars;
import welrenex.main.IntroduccionActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Host host = new Host();
	/**
	 * Set lazily by start, or taken from host.started when a test logs in by itself. Every helper
	 * reads the drawer and container through it.
	 */
	private MainActivity main;

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void profitPercentagesWithoutFiltersRepriceEveryArticle() throws Exception {
		View v = open(R.id.vporcentual).getView();
		// procesar types the discount and the profit, presses Procesar, and returns each article's
		// list and sale price after the run.
		Map<String, double[]> after = procesar(v, "5", "30");

		assertEquals("Proceso finalizado con \u00e9xito", ShadowToast.getTextOfLatestToast());
		assertEquals(12, after.size());
		for (double[] p : after.values()) {
			// With no filter, all 12 articles get list less 5% plus 30%. For example, a list price
			// of 1250.5 gives 1250.5 * 0.95 * 1.3 = 1544.37.
			assertEquals(p[0] * 0.95 * 1.3, p[1], 0.01);
		}
	}

	@Test
	public void profitPercentagesByMarcaRubroSubrubroRepriceOnlyThoseArticles() throws Exception {
		View v = open(R.id.vporcentual).getView();
		Map<String, double[]> before = prices();
		pick(v, R.id.chkSelMarca, R.id.cmbMarcas, "MANN");
		// Each filter's spinner offers only what the earlier filters leave: MANN gives one rubro,
		// and FILTROS gives two subrubros.
		assertEquals(asList("FILTROS"), pick(v, R.id.chkSelRubro, R.id.cmbRubros, "FILTROS"));
		assertEquals(asList("FILTROS DE ACEITE", "FILTROS DE AIRE"),
				pick(v, R.id.chkSRB, R.id.cmbSRB, "FILTROS DE AIRE"));
		Map<String, double[]> after = procesar(v, "20", "50");

		for (String code : after.keySet()) {
			double[] p = after.get(code);
			// Only C-2433 falls under MANN, FILTROS and FILTROS DE AIRE. So only its sale becomes
			// list * 0.8 * 1.5, and every other article keeps its earlier sale.
			double expected = code.equals("C-2433") ? p[0] * 0.8 * 1.5 : before.get(code)[1];
			assertEquals(code, expected, p[1], 0.01);
		}
	}

	@Test
	public void profitPercentagesKeepARestoredMarcaAndRubroAndAskForNumbers() throws Exception {
		start();
		Map<String, double[]> before = prices();
		// The screen restores its filters from these static fields. Set before it opens, they must
		// be cleared in finally so later tests start unfiltered.
		GlobalsVars.rentabilidad = "30";
		GlobalsVars.chkMarcas = GlobalsVars.chkRubros = true;
		GlobalsVars.cmbMarcas = 2; // MANN, the marcas being in alphabetical order
		View v;
		try {
			v = open(R.id.vporcentual).getView();
		} finally {
			GlobalsVars.rentabilidad = null;
			GlobalsVars.chkMarcas = GlobalsVars.chkRubros = false;
			GlobalsVars.cmbMarcas = 0;
		}
		assertTrue(((CheckBox) v.findViewById(R.id.chkSelRubro)).isChecked());
		Spinner rubros = (Spinner) v.findViewById(R.id.cmbRubros);
		// The rubros spinner follows the restored marca, so it holds a single entry.
		assertEquals(1, rubros.getCount()); // MANN's rubros only
		assertEquals("FILTROS", ((SimpleEntity) rubros.getSelectedItem()).getDescripcion());

		// An empty discount is refused with a toast, and the delta of 0 checks that no sale price
		// moved.
		Map<String, double[]> after = procesar(v, "", "30");
		assertEquals("Ingrese valores numéricos en descuento y rentabilidad", ShadowToast.getTextOfLatestToast());
		for (String code : before.keySet()) {
			assertEquals(code, before.get(code)[1], after.get(code)[1], 0);
		}
		// marca and subrubro without rubro: a combination the prices can't be filtered by
		v.findViewById(R.id.chkSelRubro).performClick();
		v.findViewById(R.id.chkSRB).performClick();
		after = procesar(v, "5", "30");
		assertEquals("La combinación de marca, rubro y subrubro elegida no está disponible", ShadowToast.getTextOfLatestToast());
		for (String code : before.keySet()) {
			assertEquals(code, before.get(code)[1], after.get(code)[1], 0);
		}
	}

	@Test
	public void newAndPromotionArticlesListThemAndOpenTheirDetail() throws Exception {
		start();
		drawer(R.id.anuevos);
		ArtNuevosActivity nuevos = host.until(ArtNuevosActivity.class);
		// Both lists are read from the rows of their Cursor. detail opens a row and returns the
		// codArt that ArticuloDetalle was started with.
		assertEquals(asList("CA-9482", "FDB-1617"), codes(nuevos));
		assertEquals("FDB-1617", detail(nuevos, 1));
		nuevos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		drawer(R.id.apromocion);
		ArtPromocionActivity promo = host.until(ArtPromocionActivity.class);
		assertEquals(asList("PH-5949", "W712/75"), codes(promo));
		assertEquals("W712/75", detail(promo, 1));
	}

	/** Dates are stored dd-mm-yyyy: a promotion runs by the calendar, across months and years. */
	@Test
	public void promotionsAreValidBetweenTheirDatesByTheCalendar() throws Exception {
		start();
		PromocionesDAL promociones = new PromocionesDAL();
		assertTrue(promociones.delete());
		// This promotion runs from 1999 to 2099. Compared as dd-mm-yyyy text, its start would sort
		// after its end, so only a calendar comparison finds it valid.
		promociones.insert(2, "FRENOS", "Frenos", "31-12-1999 00:00:00", "01-01-2099 00:00:00", true, false, "", "CA-9482");
		// This promotion ended in 2000, so getPromocionesValidas must not pick it.
		promociones.insert(3, "VENCIDA", "Vencida", "01-01-2000 00:00:00", "31-12-2000 00:00:00", true, false, "", "FDB-1617");
		assertEquals("FRENOS", new PromocionesBLL().getPromocionesValidas().getCodigo());
		assertEquals("CA-9482", new PromocionesBLL().getByCodPromocion("FRENOS").getCodArt());
		drawer(R.id.apromocion);
		assertEquals(asList("PH-5949", "CA-9482"), codes(host.until(ArtPromocionActivity.class)));
	}

	@Test
	public void promotionsShowInTheDrawerOnceValidLoadTheirPageAndOpenTheirArticles() throws Exception {
		App.logIn(host, "1234", "clave");
		// Done on the introduction leads to ActualizarActivity, since the new account has no
		// articles yet.
		host.until(IntroduccionActivity.class).onDonePressed(null);
		ActualizarActivity update = host.until(ActualizarActivity.class);
		for (ActivityController<?> c : host.started) {
			// The last MainActivity among the started controllers is the one whose drawer is
			// checked.
			main = c.get() instanceof MainActivity ? (MainActivity) c.get() : main;
		}
		// The promotions entry is hidden until an update has imported a valid promotion.
		assertFalse(menu().findItem(R.id.promocion).isVisible());
		update.findViewById(R.id.btnActualizar).performClick();
		host.until(MainActivity.class);
		assertTrue(menu().findItem(R.id.promocion).isVisible());
		App.noMobileRadio();
		// Offline, the page still gets its URL loaded, and the screen shows the offline toast.
		WebView page = (WebView) open(R.id.promocion).getView().findViewById(R.id.wvNovedades);
		assertEquals("No se encuentra conectado a internet", ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.distribuidora.example/DERGO/Promociones/Promociones.html",
				shadowOf(page).getLastLoadedUrl());
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		host.until(new Host.Condition() {
			public boolean met() {
				// Waits until AsyncTask's pool has no running or queued task, so the work the
				// screen started is over before the entry is checked again.
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		}, 20000);
		assertTrue(menu().findItem(R.id.promocion).isVisible());

		// The page's client takes over links of the form app:<id>, returning true and opening that
		// promotion's articles.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app:1"));
		assertEquals(asList("PH-5949", "W712/75"), codes(host.until(ArtPromocionActivity.class)));
	}

	@Test
	public void newsAndOffersFacebookAndMyAccount() throws Exception {
		View v = open(R.id.nyofertas).getView();
		TabHost tabs = (TabHost) v.findViewById(android.R.id.tabhost);
		assertEquals("Novedades", tabs.getCurrentTabTag());
		assertEquals("ftp://203.0.113.10/ACDELCO/000PF47MAC.jpg", url(v, R.id.wvNovedades));
		tabs.setCurrentTab(1);
		assertEquals(R.id.tabOfertas, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentViewId());
		assertEquals("http://www.distribuidora.example/ofertas/Ofertas.htm", url(v, R.id.wvOfertas));
		// Rebuilt (turned) on the offers tab, the screen shows the news page again.
		for (ActivityController<?> c : host.started) {
			// Recreating main's controller plays a turn of the device. main becomes the new
			// activity, and the fragment is then read again from the container.
			main = c.get() == main ? (MainActivity) c.recreate().get() : main;
		}
		v = main.getFragmentManager().findFragmentById(R.id.container).getView();
		assertEquals("ftp://203.0.113.10/ACDELCO/000PF47MAC.jpg", url(v, R.id.wvNovedades));

		drawer(R.id.facebook);
		assertEquals("https://m.facebook.com/distribuidora.example/", sent().getDataString());
		drawer(R.id.micuenta);
		assertEquals("https://www.distribuidora.example/Verificar_Usuario.aspx?Usuario=1234&Clave=clave",
				sent().getDataString());

		// obtenerLink gives "0" while Links is empty, and gives the stored URL once a row is
		// inserted.
		assertEquals("0", new LinksBLL().obtenerLink()); // no URL stored yet
		DB._GLOBAL_CONNECTION.getDB().execSQL("INSERT INTO Links (URL) VALUES ('http://www.distribuidora.example/novedades')");
		assertEquals("http://www.distribuidora.example/novedades", new LinksBLL().obtenerLink());
	}

	@Test
	public void myAccountKeepsAPasswordWithSigns() throws Exception {
		// The server's accounts file gives the account a password containing # and &. The Clave
		// query parameter must come back whole, so the app has to encode it in the URL.
		DistributorServer distributor = App.serverWith(folder.getRoot().toPath(), "accounts.txt", "1234|clave|", "1234|cla#ve&1|");
		try {
			main = App.withCatalogue(host, "cla#ve&1");
			drawer(R.id.micuenta);
			assertEquals("cla#ve&1", Uri.parse(sent().getDataString()).getQueryParameter("Clave"));
		} finally {
			App.stop(distributor);
		}
	}

	@Test
	public void priceViewSettingsAreStoredAndReadBack() throws Exception {
		open(R.id.configuracion);
		View v = setting(0);
		assertTrue(((CheckBox) v.findViewById(R.id.cbCosto)).isChecked());
		assertTrue(new ConfiguracionBLL().obtenerPrCosto());
		// Unchecking the cost box and applying saves the choice. Reopening the screen reads it
		// back, with the sale box checked and obtenerPrLista true.
		v.findViewById(R.id.cbCosto).performClick();
		v.findViewById(R.id.btnAplicar).performClick();
		assertEquals("Configuración Guardada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		open(R.id.configuracion);
		v = setting(0);
		assertFalse(((CheckBox) v.findViewById(R.id.cbCosto)).isChecked());
		assertTrue(((CheckBox) v.findViewById(R.id.cbVenta)).isChecked());
		assertFalse(new ConfiguracionBLL().obtenerPrCosto());
		assertTrue(new ConfiguracionBLL().obtenerPrLista());
	}

	@Test
	public void settingsOpenIntroductionVideoAndInformationWithItsContacts() throws Exception {
		open(R.id.configuracion);
		setting(1);
		IntroduccionActivity intro = host.until(IntroduccionActivity.class);
		intro.onDonePressed(null);
		assertEquals(main, host.until(MainActivity.class));
		setting(2);
		assertEquals("https://www.youtube.com/watch?v=EjemploVideo", sent().getDataString());

		ListView info = (ListView) setting(3).findViewById(R.id.lvInformacion);
		click(info, 0);
		// The mail entry sends a chooser, so the send intent is the one carried in its
		// EXTRA_INTENT.
		Intent mail = sent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("soporte@ejemplo-comercial.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(info, 1);
		assertEquals("http://www.ejemplo-comercial.example", sent().getDataString());
		click(info, 2);
		assertEquals(Intent.ACTION_DIAL, sent().getAction());
		assertEquals("tel:01155550100", sent().getDataString());
		click(info, 3);
		assertEquals("https://goo.gl/maps/EjemploUbicacion", sent().getDataString());
	}

	private void start() throws Exception {
		// Builds the main screen once per test, and later calls reuse it.
		if (main == null) {
			main = App.withCatalogue(host);
		}
	}

	private android.view.Menu menu() {
		return ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu();
	}

	private void drawer(int item) {
		menu().performIdentifierAction(item, 0);
		host.idle();
	}

	private Fragment open(int item) throws Exception {
		start();
		drawer(item);
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private View setting(int row) {
		// Clicking a settings row can replace the container's fragment, so the view is read again
		// after the click.
		click((ListView) main.getFragmentManager().findFragmentById(R.id.container).getView()
				.findViewById(R.id.Lista), row);
		return main.getFragmentManager().findFragmentById(R.id.container).getView();
	}

	private void click(ListView list, int row) {
		// The row view comes from the adapter, so rows not laid out yet can still be clicked. idle
		// then runs what the click posted.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		host.idle();
	}

	private Intent sent() {
		// Returns the newest intent held in host.others, the one the last click sent out of the
		// app.
		return host.others.get(host.others.size() - 1);
	}

	private static String url(View v, int id) {
		return shadowOf((WebView) v.findViewById(id)).getLastLoadedUrl();
	}

	/** Checks the filter's box, picks the item in its spinner and gives the items it offered. */
	private List<String> pick(View v, int check, int spinner, String item) {
		((CheckBox) v.findViewById(check)).performClick();
		host.idle();
		Spinner s = (Spinner) v.findViewById(spinner);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			items.add(((SimpleEntity) s.getItemAtPosition(i)).getDescripcion());
		}
		// The spinner is set to the item's index in the list just read from it.
		s.setSelection(items.indexOf(item));
		host.idle();
		return items;
	}

	private Map<String, double[]> procesar(View v, String descuento, String rentabilidad) {
		((EditText) v.findViewById(R.id.txtDescuento)).setText(descuento);
		((EditText) v.findViewById(R.id.txtRentab)).setText(rentabilidad);
		v.findViewById(R.id.btnProcesar).performClick();
		host.idle();
		return prices();
	}

	/** codArt -> {precioLista, precioVenta} as stored in the app's SQLite. */
	private static Map<String, double[]> prices() {
		Map<String, double[]> prices = new HashMap<>();
		Cursor c = DB._GLOBAL_CONNECTION.getDB().rawQuery("SELECT codArt, precioLista, precioVenta FROM Articulos", null);
		while (c.moveToNext()) {
			prices.put(c.getString(0), new double[] {c.getDouble(1), c.getDouble(2)});
		}
		c.close();
		return prices;
	}

	private static List<String> codes(android.app.Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lvArticulos);
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			Cursor c = (Cursor) lv.getItemAtPosition(i);
			codes.add(c.getString(c.getColumnIndex("codArt")));
		}
		return codes;
	}

	private String detail(android.app.Activity list, int row) {
		click((ListView) list.findViewById(R.id.lvArticulos), row);
		ArticuloDetalle detalle = host.until(ArticuloDetalle.class);
		// The detail is finished at once so the list screen comes back for the next row. The
		// codArt extra is read from the intent it was started with.
		detalle.finish();
		return detalle.getIntent().getStringExtra("codArt");
	}
}

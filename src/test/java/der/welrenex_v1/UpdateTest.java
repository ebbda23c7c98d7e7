/*
 * Tests the catalogue update under Robolectric, from an account's login through the update screen.
 * It covers the import of articles, marcas, rubros, equivalences, promotions and mail addresses
 * into SQLite, and the failures along the way. A single-thread executor replaces AsyncTask's, so
 * workDone can wait for every task queued so far, after which host.idle or host.until delivers the
 * results left in the looper. The sql helper flattens query rows into one string so whole tables
 * can be compared at once. Each test that changes GlobalsVars or http.proxyPort puts it back.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sqlite.utils.DB;
import welrenex.bll.ArticulosBLL;
import welrenex.bll.CorreosBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.dal.ArticulosDAL;
import welrenex.dal.CorreosDAL;
import welrenex.dal.LinksDAL;
import welrenex.dal.UpdateLogDAL;
import welrenex.main.GlobalsVars;
import welrenex.main.IntroduccionActivity;
import welrenex.main.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final Host host = new Host();
	/** The app's AsyncTasks run on one background thread, as AsyncTask's serial executor runs them,
	 * so that a test knows when their work is done and their result waits in the looper. */
	private final ExecutorService background = Executors.newSingleThreadExecutor();

	@Before
	public void serialTasks() {
		// Installed before each test so every AsyncTask the app starts runs on background.
		// stopTasks ends that thread afterwards.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopTasks() {
		background.shutdownNow();
	}

	private void workDone() throws Exception {
		// The executor has one thread, so this empty task runs only after every task submitted
		// before it. get waits up to 60 seconds and throws on time-out.
		background.submit(() -> { }).get(60, TimeUnit.SECONDS);
	}

	/** The update screen that the empty articles list opens after the account's first login. */
	private ActualizarActivity updateScreen(String account, String password) throws Exception {
		App.logIn(host, account, password);
		host.until(IntroduccionActivity.class).onDonePressed(null);
		ActualizarActivity update = host.until(ActualizarActivity.class);
		// Clears the dialogs shown during login, so dialogShown sees only those the update itself
		// shows.
		ShadowAlertDialog.reset();
		return update;
	}

	private static String sql(String query) {
		Cursor c = DB._GLOBAL_CONNECTION.getDB().rawQuery(query, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			// The first column of a row gets ";" except at the very start, and later columns get
			// "|". For example, two rows of two columns give a|b;c|d.
			for (int i = 0; i < c.getColumnCount(); i++) s.append(i == 0 ? s.length() == 0 ? "" : ";" : "|").append(c.getString(i));
		}
		c.close();
		return s.toString();
	}

	private String dialogShown() {
		// Polls for up to 20000 because the dialog comes only after background work. The result
		// reads "title: message".
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	@Test
	public void updateImportsTheCatalogueWithTheTypedProfit() throws Exception {
		final ActualizarActivity update = updateScreen("1234", "clave");
		CircularProgressBar bar = (CircularProgressBar) update.findViewById(R.id.circularprogressbar1);
		((EditText) update.findViewById(R.id.txtRentabilidad)).setText("20");
		update.findViewById(R.id.btnActualizar).performClick();
		host.until(() -> update.findViewById(R.id.btnActualizar).getVisibility() == View.GONE, 20000);
		// Progress stays at 0 until the screen's refresh runs, which needs the clock moved on.
		assertEquals(0, bar.getProgress());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the screen's refresh is due
		workDone(); // the import is done; its result waits in the looper behind the refresh
		MainActivity main = host.until(MainActivity.class);
		host.idle();

		assertTrue(update.isFinishing());
		// 400 / 7.5 = 53.33, so the bar must be past that value.
		assertTrue(bar.getProgress() >= 400 / 7.5); // at least articles, marcas, equivalences and codes at 100%
		Field title = CircularProgressBar.class.getDeclaredField("title");
		title.setAccessible(true);
		// The bar's private title field is read by reflection to check that it shows the same
		// percentage.
		assertEquals(bar.getProgress() + "%", title.get(bar));
		assertEquals("Actualización Finalizada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(12, ((ListView) main.findViewById(R.id.lvwArticulos)).getCount());

		// list price in cents / 100, cost = list less the account's 10%, sale = cost plus the 20% typed
		assertEquals("PH-5949|FILTRO ACEITE FRAM PH5949|1250.5|1125.45|1350.54|20|10|1|11|100|21|25|0|1;"
				+ "CA-9482|FILTRO AIRE FRAM CA9482|980|882|1058.4|20|10|1|12|100|21|8|1|0",
				sql("SELECT codArt, descripcion, precioLista, costo, precioVenta, rentabilidad, descuento, codRubro, codSrb,"
						+ " codMarca, alicuota, existencia, nuevo, id_promocion FROM Articulos WHERE idArticulo IN (1, 3)"));
		// the update waits for the rubros, subrubros and equivalences threads, so all is written; Marcas
		// is read through its index on descripcion
		final String tables = "SELECT (SELECT group_concat(descripcion) FROM Rubros), (SELECT COUNT(*) FROM SubRubros),"
				+ " (SELECT group_concat(descripcion) FROM Marcas), (SELECT group_concat(idArticuloO || '>' || idArticuloD) FROM Equivalencias),"
				+ " (SELECT group_concat(UnidadD) FROM UnidadesDespacho WHERE idArticulo = 11),"
				+ " (SELECT group_concat(id || ' ' || especial || ' ' || codArt) FROM Promociones),"
				+ " (SELECT group_concat(correo) FROM Correos WHERE pedidoEspecial = 'true')";
		assertEquals("FILTROS,FRENOS,LUBRICANTES|5|FERODO,FRAM,MANN,SHELL,YPF|1>2,2>1,3>4,4>3,10>11|1.0,12.0|"
				+ "100 false ,1 true PH-5949,1 true W712/75|ventas@distribuidora.example", sql(tables));
		assertEquals("20250601|08:30:00|1|", sql("SELECT fecha, hora, finalizado, observ FROM UpdateLog"));

		// the offer reads back as not special; an import with no list read keeps the stored rows
		assertFalse(new PromocionesBLL().getByID(100).getEspecial());
		String stored = sql(tables);
		// New BLLs built with true that have read no list return false and leave the tables as
		// they were.
		assertFalse(new PromocionesBLL(true).actualizar_promociones());
		assertFalse(new CorreosBLL(true).actualizar_correos());
		assertEquals(stored, sql(tables));
	}

	@Test
	public void rowsInTheOlderShorterFormatsAreImportedForEveryClient() throws Exception {
		host.launch();
		host.until(LoginActivity.class); // the app's database is open
		Path downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath();
		Files.createDirectories(downloads);
		// Lub.txt names account 3333, so the loop covers one client listed there and one that is
		// not.
		Files.write(downloads.resolve("Lub.txt"), "3333|300|31\n".getBytes("UTF-8"));
		Files.write(downloads.resolve("DBPRECIO_Log.txt"), "1|20250601|08:30:00\n".getBytes("UTF-8"));
		// rows that end at nuevo (18 fields) and at proximamente (19 fields)
		Files.write(downloads.resolve("dbprecio.txt"), ("9|HX7-4L|ACEITE SHELL HELIX HX7 10W40 4L|1540000|3|LUBRICANTES|31|ACEITES DE MOTOR|300|SHELL|2100||40|true|false|false|false|true\n"
				+ "10|HX8-4L|ACEITE SHELL HELIX HX8 5W30 4L|1890000|3|LUBRICANTES|31|ACEITES DE MOTOR|300|SHELL|2100||15|true|false|false|false|false|false\n").getBytes("UTF-8"));
		for (int account : new int[] {3333, 1234}) { // a lubricants client, then any other
			GlobalsVars._NROCTA_ACTUAL = account;
			ArticulosBLL articles = new ArticulosBLL(true);
			// leer_txt must succeed before actualizar_articulos runs. On failure, the message
			// names the account and getErrorMessage.
			assertTrue(account + ": " + articles.getErrorMessage(), articles.leer_txt() && articles.actualizar_articulos());
			// For both accounts, both row lengths import the same way: HX7-4L is new and HX8-4L is
			// not.
			assertEquals("HX7-4L|1;HX8-4L|0", sql("SELECT codArt, nuevo FROM Articulos ORDER BY codArt"));
		}
		// The static account number is put back to 0 so later tests do not read 1234 from this
		// test.
		GlobalsVars._NROCTA_ACTUAL = 0;
	}

	@Test
	public void listAndSearchShowTheArticlesWithTheirPrices() throws Exception {
		MainActivity main = App.withCatalogue(host);
		assertEquals("PH-5949 FILTRO ACEITE FRAM PH5949 Venta: $1125.45 Lista: $1250.5 Costo: $1125.45;"
				+ "W712/75 FILTRO ACEITE MANN W712/75 Venta: $1179 Lista: $1310 Costo: $1179", rows(main, 2));
		// A search by code leaves one row. The cap of 9 only bounds how many rows rows reads.
		main.sv.setQuery("FDB-1617", true);
		assertEquals("FDB-1617 PASTILLA FRENO FERODO FDB1617 Venta: $4302 Lista: $4780 Costo: $4302", rows(main, 9));
		// Two lower-case words find the one article whose description holds both.
		main.sv.setQuery("elaion 4l", true);
		assertEquals("ELA-4L ACEITE YPF ELAION F30 5W30 4L Venta: $17550 Lista: $19500 Costo: $17550", rows(main, 9));
	}

	/** The data layer on the imported catalogue: articles by rubro, the stored link, a failed write. */
	@Test
	public void dataLayerReadsArticlesByRubroStoresALinkAndEndsAFailedWrite() throws Exception {
		App.withCatalogue(host);
		Cursor filtros = new ArticulosDAL().getByRubro(1);
		// Rubro 1 holds four of the imported articles.
		assertEquals(4, filtros.getCount());
		filtros.close();
		assertNull(new UpdateLogDAL().getLink()); // no link stored yet
		assertEquals(Boolean.TRUE, new LinksDAL().insertLink("http://www.distribuidora.example/novedades"));
		assertEquals("http://www.distribuidora.example/novedades", new UpdateLogDAL().getLink());
		// Id 1 is already taken by the imported address, so insert returns false. The next check
		// shows the failed write left no transaction open.
		assertFalse(new CorreosDAL().insert(1, "otra@distribuidora.example", "Ventas", false, false, false, false)); // id taken
		assertFalse(DB._GLOBAL_CONNECTION.getDB().inTransaction());
	}

	/** Up to n rows of the articles list shown, as ArtCursorAdapter binds them. */
	private String rows(MainActivity main, int n) {
		host.idle();
		ListView list = (ListView) main.findViewById(R.id.lvwArticulos);
		StringBuilder s = new StringBuilder();
		// n is capped by the list's count, so asking for more rows than shown reads only those
		// present.
		for (int i = 0; i < Math.min(n, list.getCount()); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : ";");
			for (int id : new int[] {R.id.txtCodigo, R.id.txtDescripcion, R.id.txtVenta, R.id.txtLista, R.id.txtPrecio}) {
				// After txtCodigo, each field is preceded by a space, giving code, description,
				// sale, list and cost.
				s.append(id == R.id.txtCodigo ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			}
		}
		return s.toString();
	}

	@Test
	public void aHalfTypedProfitStartsNothingAndAFailedRubrosImportFailsTheUpdate() throws Exception {
		ActualizarActivity update = updateScreen("1234", "clave");
		((EditText) update.findViewById(R.id.txtRentabilidad)).setText(".");
		update.findViewById(R.id.btnActualizar).performClick();
		workDone();
		host.idle();
		assertEquals("Ingrese una rentabilidad válida", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, update.findViewById(R.id.btnActualizar).getVisibility());

		// Dropping Rubros makes the import fail on that table. The dialog carries SQLite's
		// message, and UpdateLog keeps finalizado at 0.
		DB._GLOBAL_CONNECTION.getDB().execSQL("DROP TABLE Rubros");
		((EditText) update.findViewById(R.id.txtRentabilidad)).setText("20");
		update.findViewById(R.id.btnActualizar).performClick();
		assertTrue(dialogShown().startsWith("Mensaje del sistema: no such table: Rubros"));
		assertEquals("0", sql("SELECT finalizado FROM UpdateLog"));
		assertFalse(update.isFinishing());

		for (ActivityController<?> c : host.started) {
			// Ending the activity through its controller must take its refresh off the handler.
			if (c.get() == update) c.pause().stop().destroy();
		}
		assertFalse(refreshPending(update));
	}

	/** Whether the screen's refresh (its field mUpdate) is still posted to its handler mHandler. */
	private static boolean refreshPending(Object screen) throws Exception {
		// Reads the screen's private fields by reflection. Handler.hasCallbacks then tells whether
		// that Runnable is still queued.
		Field handler = screen.getClass().getDeclaredField("mHandler"), refresh = screen.getClass().getDeclaredField("mUpdate");
		handler.setAccessible(true);
		refresh.setAccessible(true);
		return ((Handler) handler.get(screen)).hasCallbacks((Runnable) refresh.get(screen));
	}

	@Test
	public void theUpdateFragmentOpensRefusesAHalfTypedProfitAndFailsWithAFailedRubrosImport() throws Exception {
		updateScreen("1234", "clave");
		MainActivity main = null;
		for (ActivityController<?> c : host.started) {
			main = c.get() instanceof MainActivity ? (MainActivity) c.get() : main;
		}
		fragment_actualizar f = new fragment_actualizar();
		// commitNow attaches the fragment at once, so its view is ready on the next line.
		main.getFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
		View v = f.getView();
		((EditText) v.findViewById(R.id.txtRentabilidad)).setText(".");
		v.findViewById(R.id.btnActualizar).performClick();
		assertEquals("Ingrese una rentabilidad válida", ShadowToast.getTextOfLatestToast());

		DB._GLOBAL_CONNECTION.getDB().execSQL("DROP TABLE Rubros");
		((EditText) v.findViewById(R.id.txtRentabilidad)).setText("20");
		v.findViewById(R.id.btnActualizar).performClick();
		assertTrue(dialogShown().startsWith("Mensaje del sistema: no such table: Rubros"));
		assertEquals("0", sql("SELECT finalizado FROM UpdateLog"));

		main.getFragmentManager().beginTransaction().remove(f).commitNow();
		// Removing the fragment must leave no refresh posted on its handler.
		assertFalse(refreshPending(f));
	}

	@Test
	public void aRefusedAccountGetsTheMessageAndNothingIsImported() throws Exception {
		ActualizarActivity update = updateScreen("2222", "otra");
		update.findViewById(R.id.btnActualizar).performClick();
		assertEquals("Mensaje de usuario: Usted no está autorizado para actualizar el catálogo, por favor comuníquese con su vendedor.",
				dialogShown());
		// For a refused account, neither articles nor an UpdateLog row are written.
		assertEquals("0|0", sql("SELECT (SELECT COUNT(*) FROM Articulos), (SELECT COUNT(*) FROM UpdateLog)"));
		assertEquals(View.VISIBLE, update.findViewById(R.id.btnActualizar).getVisibility());
	}

	@Test
	public void aServerDownDuringTheDownloadReportsTheErrorAndImportsNothing() throws Exception {
		ActualizarActivity update = updateScreen("1234", "clave");
		update.findViewById(R.id.btnActualizar).performClick();
		workDone(); // the server allowed the update; the answer waits in the looper
		// Opening and closing a ServerSocket on port 0 gives a port nothing listens on. Pointing
		// http.proxyPort there makes the download fail after the server has already allowed the
		// update.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		String shown;
		try {
			shown = dialogShown();
		} finally {
			// Put back in finally so the other tests reach the shared server.
			System.setProperty("http.proxyPort", String.valueOf(Host.server().port()));
		}
		String error = "Error al actualizar el catálogo, por favor espere unos minutos o comuníquese con Distribuidora Ejemplo al (011)5555-0100";
		assertEquals("Mensaje del sistema: " + error, shown);
		// The failure leaves no articles and an UpdateLog row with finalizado 0 and the shown
		// error in observ.
		assertEquals("0|0|" + error, sql("SELECT (SELECT COUNT(*) FROM Articulos), finalizado, observ FROM UpdateLog"));
		assertFalse(update.isFinishing());
	}
}

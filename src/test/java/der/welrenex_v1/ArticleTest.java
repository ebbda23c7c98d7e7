/*
 * Robolectric tests of the article detail screen, a promotion's text, and the buy screen. Each
 * test starts from App.withCatalogue, so the catalogue has already been imported from the server.
 * The helpers open an article by its list id, read a TextView's text, wait for an ImageView to
 * hold a bitmap, and query the app's SQLite database directly to check what a purchase stored. The
 * promotion test serves changed data, and in finally it points the app back at the shared server.
 */
package der.welrenex_v1;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sqlite.utils.DB;
import stubserver.DistributorServer;
import welrenex.main.GlobalsVars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own Host.
	 */
	private final Host host = new Host();

	/**
	 * Holds the copy of the server data that serverWith changes; it is deleted after each test.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** Taps the article with that id in the main screen's list and waits for its detail. */
	private ArticuloDetalle open(Activity main, int id) {
		ListView list = (ListView) main.findViewById(R.id.lvwArticulos);
		// Rows are searched by item id because a row's position need not match the article id; the
		// id is also passed to the click so the listener receives it.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemIdAtPosition(i) == id) list.performItemClick(null, i, id);
		}
		return host.until(ArticuloDetalle.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The photo arrives after the screen opens; the drawable is a BitmapDrawable only once a
	 * bitmap has been set. The wait is capped at 10 s.
	 */
	private void untilImage(final ImageView view) {
		host.until(new Host.Condition() {
			public boolean met() {
				return view.getDrawable() instanceof BitmapDrawable;
			}
		}, 10000);
	}

	/**
	 * Joins the first column, then the second after a space when the query has one, ending each
	 * row with ';'. For example, article 7 with quantity 4 gives "7 4;", and no rows give "".
	 */
	private static String sql(String query) {
		Cursor c = DB._GLOBAL_CONNECTION.getDB().rawQuery(query, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(0)).append(c.getColumnCount() > 1 ? " " + c.getString(1) : "").append(';');
		c.close();
		return s.toString();
	}

	@Test
	public void detailShowsTheArticleItsEquivalentsAndItsPhotoZoomed() throws Exception {
		ArticuloDetalle detalle = open(App.withCatalogue(host), 4);
		assertEquals("C-2433", text(detalle, R.id.tvCodArt));
		assertEquals("FILTRO AIRE MANN C2433", text(detalle, R.id.tvDescripcion));
		assertEquals("$1025", text(detalle, R.id.tvPrecioLista));
		// The leading space is part of the text the screen shows.
		assertEquals(" CONSULTE", text(detalle, R.id.tvStock));

		ListView equivs = (ListView) detalle.findViewById(R.id.lvEquivalencias);
		assertEquals(1, equivs.getCount());
		assertEquals("CA-9482", ((TextView) equivs.getAdapter().getView(0, null, equivs)
				.findViewById(R.id.txtCodigo)).getText().toString());

		ImageView foto = (ImageView) detalle.findViewById(R.id.imgFoto);
		untilImage(foto);
		foto.performClick();
		AmpliacionFotoArtic zoom = host.until(AmpliacionFotoArtic.class);
		// The zoom screen gets the photo URL built from the server's base URL and the article
		// code.
		assertEquals(GlobalsVars.URL + "FOTOS/C-2433.jpg", zoom.getIntent().getStringExtra("url"));
		untilImage((ImageView) zoom.findViewById(R.id.fotoAmpliada));
		assertEquals(200, ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.fotoAmpliada))
				.getDrawable()).getBitmap().getWidth());

		// Tapping an equivalent reloads this same detail screen with that article, which is why
		// detalle's own views are checked afterwards.
		equivs.performItemClick(null, 0, equivs.getItemIdAtPosition(0));
		host.idle();
		assertEquals("CA-9482", text(detalle, R.id.tvCodArt));
		assertEquals(" DISPONIBLE", text(detalle, R.id.tvStock));
	}

	@Test
	public void promotionTextsWithFourDigitEscapesShowTheirCharacters() throws Exception {
		// Pairs of from and to texts in Promociones.txt: the title and the description gain
		// literal U+ escapes, which the app must show as the characters.
		DistributorServer distributor = App.serverWith(folder.getRoot().toPath(), "Promociones.txt",
				"|Semana del filtro|", "|Semana del filtro U+2764|", "|15% de", "|U+2B50 15% de");
		try {
			MainActivity main = App.withCatalogue(host);
			ListView list = (ListView) main.findViewById(R.id.lvwArticulos);
			int row = 0;
			while (list.getItemIdAtPosition(row) != 1) row++; // PH-5949, on promotion
			assertEquals("Semana del filtro \u2764", ((TextView) list.getAdapter().getView(row, null, list)
					.findViewById(R.id.txtPromocion)).getText().toString());
			ArticuloDetalle detalle = open(main, 1);
			assertEquals("Semana del filtro \u2764", text(detalle, R.id.tvPromocionTitulo));
			assertEquals("\u2B50 15% de descuento en filtros de aceite", text(detalle, R.id.tvPromocionDescripcion));
		} finally {
			App.stop(distributor);
		}
	}

	/** Types the quantity on the buy screen and taps Grabar. */
	private void buy(ComprarActivity comprar, String quantity) {
		// Clears earlier dialogs so getLatestAlertDialog reports only the answer to this tap.
		ShadowAlertDialog.reset();
		((EditText) comprar.findViewById(R.id.editCantidad)).setText(quantity);
		// Grabar is a menu item, so it is clicked through the activity's shadow.
		shadowOf(comprar).clickMenuItem(R.id.action_grabarPed);
		host.idle();
	}

	@Test
	public void buyingPutsTheLineInTheOpenOrder() throws Exception {
		MainActivity main = App.withCatalogue(host);
		final ArticuloDetalle detalle = open(main, 7);
		shadowOf(detalle).clickMenuItem(R.id.comprar);
		ComprarActivity comprar = host.until(ComprarActivity.class);
		assertEquals("DDF-1102", text(comprar, R.id.tvCodArt));
		assertEquals("La cantidad debe ser múltiplo de: 2", text(comprar, R.id.tvUD));

		buy(comprar, "4");
		// After a buy, the detail screen also finishes; this waits up to 5 s for that.
		host.until(new Host.Condition() {
			public boolean met() {
				return detalle.isFinishing();
			}
		}, 5000);
		assertEquals("El artículo se agregó correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals("7 4;", sql("SELECT idArticulo, cantidad FROM PedidosDetalle"));
		// The open order is the one with enviado = 0; its cant_items counts the one line added.
		assertEquals("35600 1;", sql("SELECT importe, cant_items FROM Pedidos WHERE enviado = 0"));

		ArticuloDetalle again = open(main, 7);
		// Page 2 of the detail's pager lists the open order's lines.
		again.getViewPager().setCurrentItem(2);
		host.idle();
		ListView pedido = (ListView) again.findViewById(R.id.lvPedido);
		assertEquals(1, pedido.getCount());
		android.view.View row = pedido.getAdapter().getView(0, null, pedido);
		assertEquals("DDF-1102", ((TextView) row.findViewById(R.id.txtCodigo)).getText().toString());
		assertEquals("Cantidad: 4", ((TextView) row.findViewById(R.id.txtCantidad)).getText().toString());
	}

	@Test
	public void anEmptyZeroOrOddQuantityGivesTheMessageAndAddsNothing() throws Exception {
		ArticuloDetalle detalle = open(App.withCatalogue(host), 7);
		shadowOf(detalle).clickMenuItem(R.id.comprar);
		ComprarActivity comprar = host.until(ComprarActivity.class);
		// Both an empty and a zero quantity give the same message.
		for (String quantity : new String[] {"", "0"}) {
			buy(comprar, quantity);
			assertEquals("Debe ingresar la cantidad o la cantidad no puede ser 0 (cero).",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// 3 is not a multiple of the article's unit, 2.
		buy(comprar, "3");
		assertEquals("La cantidad ingresada debe ser múltiplo de unos de los siguientes valores: 2",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(comprar.isFinishing());
		// None of the three refused quantities stored a line.
		assertEquals("", sql("SELECT idArticulo FROM PedidosDetalle"));

		shadowOf(comprar).clickMenuItem(R.id.back_action);
		// Waits past two of the detail's polls. Leaving the buy screen with back must close it
		// without closing the detail; 3 s is the cap.
		final long polled = System.currentTimeMillis() + 1200; // the detail polls Valores every 500 ms
		host.until(new Host.Condition() {
			public boolean met() {
				return System.currentTimeMillis() > polled;
			}
		}, 3000);
		assertTrue(comprar.isFinishing());
		assertFalse(detalle.isFinishing());
	}
}

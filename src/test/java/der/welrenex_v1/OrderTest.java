/*
 * Drives the order screens end to end under Robolectric against the stub distributor. Articles are
 * bought through the articles list and ComprarActivity. The Mi Pedido fragment lists, changes,
 * removes and sends them, and the consult screen finds, shows and resends a stored order. The
 * helpers click the same views a user would and then wait through Host, while stored reads the
 * app's Pedidos table and lines flattens what a DistributorServer received, so each test checks
 * the screen and both sides' data. The http.proxyPort system property picks the stub server the
 * app talks to, and the test that moves it puts it back in finally.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import sqlite.utils.DB;
import stubserver.DistributorServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private final Host host = new Host();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void myOrderListsChangesRemovesAndSendsItsLines() throws Exception {
		MainActivity main = App.withCatalogue(host);
		buy(main, "CA-9482", 3);
		buy(main, "FDB-1050", 2);
		buy(main, "DDF-1102", 2);
		View order = myOrder(main);
		ListView lines = (ListView) order.findViewById(R.id.lvPedido);
		final TextView total = (TextView) order.findViewById(R.id.txtTotal);
		assertEquals(3, lines.getCount());
		// Worked from the totals checked below: CA-9482 comes to 882 a unit, FDB-1050 to 4068 and
		// DDF-1102 to 8010, so 3*882 + 2*4068 + 2*8010 = 2646 + 8136 + 16020 = 26802.
		assertEquals("26802.0", total.getText().toString());

		lineMenu(lines, "CA-9482", 0);
		ComprarActivity change = host.until(ComprarActivity.class);
		((EditText) change.findViewById(R.id.editCantidad)).setText("6");
		shadowOf(change).clickMenuItem(R.id.action_grabarPed);
		answerYes();
		// Raising CA-9482 from 3 to 6 adds 3*882 = 2646, giving 29448. The total is refreshed
		// later, so the test polls for it for up to 20000 rather than asserting at once.
		host.until(() -> total.getText().toString().equals("29448.0"), 20000);
		lineMenu(lines, "DDF-1102", 1);
		// Entry 1 is Eliminar, and the confirmation removes DDF-1102. That takes off 2*8010 =
		// 16020, leaving 13428 and two lines.
		answerYes();
		assertEquals(2, lines.getCount());
		assertEquals("13428.0", total.getText().toString());

		((EditText) order.findViewById(R.id.txtObservac)).setText("Entregar por la tarde");
		send(order, "El pedido fu\u00e9 transferido con \u00e9xito.");
		// The second value is the distributor's number of the last sent order, used to look the
		// order up on the server.
		int[] stored = stored(1);
		DistributorServer.Order received = Host.server().order(stored[1]);
		assertEquals(DistributorServer.CONFIRMED, received.state());
		assertEquals("Entregar por la tarde", received.observation);
		assertEquals(1234, received.account);
		assertEquals("CA-9482 x6, FDB-1050 x2", lines(received));
	}

	@Test
	public void aLineWhoseArticleTheServerDroppedCancelsTheOrder() throws Exception {
		Path data = folder.getRoot().toPath();
		// Copies the stub server's data into the temporary folder, so this test can rewrite
		// dbprecio.txt without touching the data the shared server uses.
		for (Path file : Files.newDirectoryStream(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")))) {
			Files.copy(file, data.resolve(file.getFileName()));
		}
		Host.server();
		// A second server on a free port (0) serves the copied data, and pointing http.proxyPort
		// at it sends the app's requests there.
		DistributorServer distributor = new DistributorServer(data).start(0);
		System.setProperty("http.proxyPort", String.valueOf(distributor.port()));
		try {
			MainActivity main = App.withCatalogue(host);
			buy(main, "CA-9482", 1);
			buy(main, "FDB-1050", 2);
			List<String> catalogue = Files.readAllLines(data.resolve("dbprecio.txt"));
			// Drops FDB-1050 from the distributor's catalogue after it was bought, so the order
			// holds a line the server no longer knows.
			catalogue.removeIf(row -> row.contains("|FDB-1050|"));
			Files.write(data.resolve("dbprecio.txt"), catalogue);

			View order = myOrder(main);
			send(order, "Ha ocurrido un error al intentar transferir el pedido");
			DistributorServer.Order received = distributor.orders().get(0);
			assertEquals(DistributorServer.CANCELLED, received.state());
			// The server keeps only the CA-9482 line and marks the order cancelled. The app stores
			// no sent order and one unsent one, and still lists both lines.
			assertEquals("CA-9482 x1", lines(received));
			assertEquals(0, stored(1)[0]);
			assertEquals(1, stored(0)[0]);
			assertEquals(2, ((ListView) order.findViewById(R.id.lvPedido)).getCount());
		} finally {
			// The shared server's port is restored before this server stops, so later tests reach
			// the shared stub again.
			System.setProperty("http.proxyPort", String.valueOf(Host.server().port()));
			distributor.stop();
		}
	}

	@Test
	public void consultListsOrdersBetweenDatesShowsOneAndResendsIt() throws Exception {
		MainActivity main = App.withCatalogue(host);
		buy(main, "ELA-1L", 4);
		send(myOrder(main), "El pedido fu\u00e9 transferido con \u00e9xito.");
		int first = stored(1)[1];

		((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.cpedidos, 0);
		host.idle();
		View consult = main.getFragmentManager().findFragmentByTag("4").getView();
		ListView orders = (ListView) consult.findViewById(R.id.lvPedidoCons);
		pick(consult, R.id.txtFechaDD, -7);
		pick(consult, R.id.txtFechaHH, -1);
		consult.findViewById(R.id.btnBuscar).performClick();
		// A range from seven days ago to yesterday leaves out today's order, so the list is empty.
		// Moving the end to today (0) brings it in.
		assertEquals(0, orders.getCount());
		pick(consult, R.id.txtFechaHH, 0);
		consult.findViewById(R.id.btnBuscar).performClick();
		host.idle();
		assertEquals(1, orders.getCount());
		assertEquals("Nro. Pedido DER: " + first, text(orders.getChildAt(0), R.id.tvPedidoDER));

		orders.performItemClick(orders.getChildAt(0), 0, orders.getItemIdAtPosition(0));
		PedidoDetalle detail = host.until(PedidoDetalle.class);
		host.idle();
		View line = ((ListView) detail.findViewById(R.id.lvPedido)).getChildAt(0);
		assertEquals("ELA-1L", text(line, R.id.txtCodigo));
		assertEquals("Cantidad: 4", text(line, R.id.txtCantidad));

		// The first resend is refused as already received, and the stored distributor number stays
		// the same.
		resend(detail, "El pedido ya ha sido recibido anteriormente en DER.");
		assertEquals(first, stored(1)[1]);
		// Once the distributor has cancelled the order, a resend is accepted, and stored(1)[1]
		// then gives the number of the new, confirmed order.
		cancelAtTheDistributor(first);
		resend(detail, "El pedido ha sido enviado satisfactoriamente");
		DistributorServer.Order again = Host.server().order(stored(1)[1]);
		assertEquals(DistributorServer.CONFIRMED, again.state());
		assertEquals("ELA-1L x4", lines(again));
		App.noMobileRadio();
		resend(detail, "No se encuentra conectado a internet");
	}

	@Test
	public void withoutMobileRadioAndWifiOffTheDetailAndTheSendSayTheyAreOffline() throws Exception {
		MainActivity main = App.withCatalogue(host);
		App.noMobileRadio();
		buy(main, "CA-9482", 1);
		send(myOrder(main), "No se encuentra conectado a internet");
	}

	/** Mi Pedido, from the floating menu. */
	private View myOrder(MainActivity main) {
		// action_b is the floating menu's button. The Mi Pedido fragment is then found by its tag
		// "3", as the consult one is by "4".
		main.findViewById(R.id.action_b).performClick();
		host.idle();
		return main.getFragmentManager().findFragmentByTag("3").getView();
	}

	/** Articles list -> ArticuloDetalle -> Comprar -> ComprarActivity with the quantity -> Grabar. */
	private void buy(MainActivity main, String code, int quantity) {
		ListView list = (ListView) main.findViewById(R.id.lvwArticulos);
		int row = 0;
		// The list's items are rows of one Cursor. Taking item 0 puts it on the first row, and
		// moveToNext walks it until codArt matches, counting rows as it goes.
		Cursor articles = (Cursor) list.getItemAtPosition(0);
		while (!code.equals(articles.getString(articles.getColumnIndex("codArt"))) && articles.moveToNext()) {
			row++;
		}
		// The row view is built through the adapter instead of taken from the list's children, so
		// a row that is not laid out can still be clicked.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		final ArticuloDetalle detail = host.until(ArticuloDetalle.class);
		shadowOf(detail).clickMenuItem(R.id.comprar);
		ComprarActivity buy = host.until(ComprarActivity.class);
		((EditText) buy.findViewById(R.id.editCantidad)).setText(String.valueOf(quantity));
		shadowOf(buy).clickMenuItem(R.id.action_grabarPed);
		// ArticuloDetalle finishing shows the line was saved. Waiting on it, then on MainActivity,
		// lets the next buy start from the articles list.
		host.until(detail::isFinishing, 20000);
		host.until(MainActivity.class);
	}

	/** Long-presses the order line of the article and picks entry 0 (Modificar) or 1 (Eliminar). */
	private void lineMenu(ListView lines, String code, int entry) {
		int row = 0;
		while (!code.equals(text(lines.getAdapter().getView(row, null, lines), R.id.txtCodigo))) {
			row++;
		}
		lines.setSelection(row);
		host.idle();
		// setSelection scrolls the row into view, and its child index is its position less the
		// first visible one. For example, row 2 with row 1 first visible is child 1.
		lines.getChildAt(row - lines.getFirstVisiblePosition()).performLongClick();
		host.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		host.idle();
	}

	private void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	private void send(View order, final String message) {
		order.findViewById(R.id.btnEnviar).performClick();
		answerYes();
		// The result dialog appears only after the network call, so the latest dialog's message is
		// polled for up to 20000.
		host.until(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000);
	}

	private void resend(PedidoDetalle detail, final String message) {
		shadowOf(detail).clickMenuItem(R.id.reenviar_action);
		answerYes();
		// A resend reports through a toast, not a dialog.
		host.until(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Sets the date field through its picker to today plus the days given. */
	private void pick(View consult, int field, int days) {
		consult.findViewById(field).performClick();
		host.idle();
		Calendar date = Calendar.getInstance();
		// Calendar.add carries across months and years, so -7 days taken on the 3rd gives a date
		// in the previous month.
		date.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	/** The distributor cancels the order on its side, through its own WSPedidos.asmx. */
	private static void cancelAtTheDistributor(int number) throws Exception {
		SoapObject call = new SoapObject(DistributorServer.NS, "AnularPedido");
		call.addProperty("idPedido", number);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(call);
		new HttpTransportSE("http://www.derdistribuciones.com.ar/Ws_Dercli/WSPedidos.asmx").call(DistributorServer.NS + "AnularPedido", envelope);
	}

	/** How many stored orders are (1) or are not (0) sent, and the distributor's number of the last. */
	private static int[] stored(int enviado) {
		Cursor c = DB._GLOBAL_CONNECTION.getDB().rawQuery("SELECT pedDer FROM Pedidos WHERE enviado = ?", new String[] {"" + enviado});
		// moveToLast is false on an empty result, which gives {0, -1}. Otherwise the second value
		// is pedDer of the last row returned.
		int[] found = {c.getCount(), c.moveToLast() ? c.getInt(0) : -1};
		c.close();
		return found;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String lines(DistributorServer.Order order) {
		StringBuilder b = new StringBuilder();
		for (DistributorServer.Line l : order.lines()) {
			// Joins each line as "code xquantity", separated by ", " after the first, for example
			// "CA-9482 x6, FDB-1050 x2".
			b.append(b.length() == 0 ? "" : ", ").append(l.code).append(" x").append(l.quantity);
		}
		return b.toString();
	}
}

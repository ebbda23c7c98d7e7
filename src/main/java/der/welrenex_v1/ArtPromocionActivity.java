/*
 * Lists the articles on promotion and otherwise works like the new-articles screen:
 * ArtCursorAdapter rows, a tap opens ArticuloDetalle, a live search box, and the shared Valores
 * flags on back. onCreate first checks GlobalsVars.CodigoPromocion, a one-shot filter that another
 * screen can set. When it is set, only that promotion's articles are loaded and the filter is
 * cleared at once; otherwise getAllPromocion is used. When the resulting list holds exactly one
 * article, the detail screen opens straight away.
 */
package der.welrenex_v1;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import welrenex.bll.ArticulosBLL;
import welrenex.main.GlobalsVars;

import utilidades.Valores;

public class ArtPromocionActivity extends ActionBarActivity {
	private ListView lvArticulos;
	private TextView txtMensaje;
	private ArtCursorAdapter adapter;
	protected int idPedidoC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articulos_promocion);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.color.barra));
		lvArticulos = (ListView) findViewById(R.id.lvArticulos);
		txtMensaje = (TextView) findViewById(R.id.txtMensaje);

		ArticulosBLL aBLL = new ArticulosBLL(false);

		Cursor cursor=null;
		// The pending code is reset right after use, so the next time this screen opens it lists
		// all promotions unless the code is set again.
		if(GlobalsVars.CodigoPromocion!=""){
			cursor = aBLL.getByIdPromocion(GlobalsVars.CodigoPromocion);
			GlobalsVars.CodigoPromocion="";
		}else{
			cursor = aBLL.getAllPromocion();
		}
		
		
		

		adapter = new ArtCursorAdapter(ArtPromocionActivity.this,
				R.layout.list_item_articulos, cursor);
		lvArticulos.setAdapter(adapter);

		if (lvArticulos.getCount() != 0)
			txtMensaje.setVisibility(View.GONE);
		// With exactly one article, the detail screen opens as if the row had been tapped, and the
		// list stays underneath it, so leaving the detail returns here.
		if (lvArticulos.getCount() == 1) {
			// getItemAtPosition(0) gives the adapter's cursor moved to the first row, which
			// supplies the same three extras as a tap.
			Cursor cur = (Cursor) lvArticulos.getItemAtPosition(0);

			Intent intent = new Intent(getApplicationContext(),
					ArticuloDetalle.class);
			intent.putExtra("idArticulo", cur.getInt(cur.getColumnIndex("_id")));
			intent.putExtra("codArt", cur.getString(cur.getColumnIndex("codArt")));
			intent.putExtra("descripcion",
					cur.getString(cur.getColumnIndex("descripcion")));
			startActivity(intent);
		}

		
		lvArticulos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View item,
							int pos, long id) {

						Cursor cur = (Cursor) parent.getItemAtPosition(pos);

						Intent intent = new Intent(getApplicationContext(),
								ArticuloDetalle.class);
						intent.putExtra("idArticulo",
								cur.getInt(cur.getColumnIndex("_id")));
						intent.putExtra("codArt",
								cur.getString(cur.getColumnIndex("codArt")));
						intent.putExtra("descripcion", cur.getString(cur
								.getColumnIndex("descripcion")));
						startActivity(intent);

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This screen finishes after a child returns only when both shared flags are true, which
		// its own back paths never leave.
		if (Valores.finish_acitivity == true && Valores.result_activity == true) {
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.nuevos, menu);

		final SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setQueryHint("Buscar...");

		((EditText) searchView.findViewById(R.id.search_src_text))
				.setHintTextColor(Color.WHITE);
		((EditText) searchView.findViewById(R.id.search_src_text))
				.setTextColor(Color.WHITE);

		searchView.setOnQueryTextListener(searchQueryListener);

		return true;
	}

	private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

		public boolean onQueryTextChange(final String newtext) {
			// Since a length is never negative, every keystroke and every clear reruns the
			// promotion search.
			if (newtext.length() >= 0)
				buscar_articulosPromocion(newtext);

			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting empty text does nothing here.
			if (!query.equals(""))
				buscar_articulosPromocion(query);
			return false;
		}
	};

	public void buscar_articulosPromocion(String busqueda) {

		ArticulosBLL aBLL = new ArticulosBLL();

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// One search text fills all five criteria of getByAnyPromocion, so the box matches any of
		// those fields.
		Cursor cursor = aBLL.getByAnyPromocion(busqueda, busqueda, busqueda,
				busqueda, busqueda);

		// A null cursor means the search failed, so the error text from the BLL is shown and the
		// current list is left as it was.
		if (cursor == null) {
			alertDialog.setTitle("Error");
			// Setting Dialog Message
			alertDialog.setMessage(aBLL.getErrorMessage());
			alertDialog.show();
		} else {

			// Se cierra el cursor de la búsqueda anterior (changeCursor cierra el anterior).
			adapter.changeCursor(null);
			adapter = new ArtCursorAdapter(ArtPromocionActivity.this,
					R.layout.list_item_articulos, cursor);
			lvArticulos.setAdapter(adapter);

			// The message is hidden after any successful search, whatever the row count.
			txtMensaje.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemSelect = item.getItemId();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (itemSelect == R.id.back_action) {
			// The flags are set before finishing so the opener's onActivityResult can read them
			// alongside RESULT_CANCELED.
			Valores.finish_acitivity = true;
			Valores.result_activity = false;
			setResult(RESULT_CANCELED, new Intent());
			finish();
			finish();

		}
		return super.onOptionsItemSelected(item);

	}

	// boton back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key sets the same flags as back_action and finishes, and the event
		// still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Valores.finish_acitivity = true;
			Valores.result_activity = false;

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Lists the new articles. onCreate loads getAllNew into an ArtCursorAdapter, and tapping a row
 * opens ArticuloDetalle with that row's _id, codArt and descripcion. The action-bar search view
 * reruns getByAnyNew on every edit and every submit, then replaces the adapter with one built on
 * the new cursor. The back key and back_action set the shared Valores flags finish_acitivity to
 * true and result_activity to false before finishing. onActivityResult finishes this screen only
 * when both flags are true.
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

import utilidades.Valores;

public class ArtNuevosActivity extends ActionBarActivity {
	private ListView lvArticulos;
	private TextView txtMensaje;
	private ArtCursorAdapter adapter;
	protected int idPedidoC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articulos_nuevos);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.color.barra));
		lvArticulos = (ListView) findViewById(R.id.lvArticulos);
		txtMensaje = (TextView) findViewById(R.id.txtMensaje);

		ArticulosBLL aBLL = new ArticulosBLL(false);

		Cursor cursor = aBLL.getAllNew();

		adapter = new ArtCursorAdapter(ArtNuevosActivity.this,
				R.layout.list_item_articulos, cursor);
		lvArticulos.setAdapter(adapter);

		// The "no articles" message stays visible only when the first query returns no rows.
		if (lvArticulos.getCount() != 0)
			txtMensaje.setVisibility(View.GONE);

		lvArticulos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View item,
							int pos, long id) {

						// For a cursor adapter, getItemAtPosition returns the cursor moved to that
						// row, so the columns read here belong to the tapped article.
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

		// This screen closes after a child activity returns only if both shared flags are true.
		// Its own back paths set result_activity to false.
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
			// A length is never negative, so every edit triggers a new query, including clearing
			// the box to an empty string.
			if (newtext.length() >= 0)
				buscar_articulosNuevos(newtext);

			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Empty text is skipped on submit.
			if (!query.equals(""))
				buscar_articulosNuevos(query);
			return false;
		}
	};

	public void buscar_articulosNuevos(String busqueda) {

		ArticulosBLL aBLL = new ArticulosBLL();

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// The same text is passed as all five criteria, so one box searches every field that
		// getByAnyNew accepts.
		Cursor cursor = aBLL.getByAnyNew(busqueda, busqueda, busqueda,
				busqueda, busqueda);

		// A null cursor means the query failed. The dialog shows the BLL's message, and the list
		// keeps its previous contents.
		if (cursor == null) {
			alertDialog.setTitle("Error");
			// Setting Dialog Message
			alertDialog.setMessage(aBLL.getErrorMessage());
			alertDialog.show();
		} else {

			// Se cierra el cursor de la búsqueda anterior (changeCursor cierra el anterior).
			adapter.changeCursor(null);
			adapter = new ArtCursorAdapter(ArtNuevosActivity.this,
					R.layout.list_item_articulos, cursor);
			lvArticulos.setAdapter(adapter);

			// After any successful search the message is hidden, even when the new cursor has no
			// rows.
			txtMensaje.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemSelect = item.getItemId();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (itemSelect == R.id.back_action) {
			// The flags are static so the caller's onActivityResult can read them after this
			// screen finishes with RESULT_CANCELED.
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
		// The flags are set and the activity is finished, and the key is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Valores.finish_acitivity = true;
			Valores.result_activity = false;

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}

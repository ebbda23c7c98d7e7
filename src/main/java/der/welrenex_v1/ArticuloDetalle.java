/*
 * Shows one article's details in a three-tab pager and launches the purchase screen for it.
 * onCreate reads idArticulo from the launching intent, copies it into the pager tag and into
 * GlobalsVars.idArticulo, and loads the article and its promotion through the BLL classes.
 * Choosing comprar clears Valores.finish_acitivity, starts ComprarActivity with the article's
 * formatted data, and runs a background task that polls that static flag. ComprarActivity raises
 * the flag when it closes, and if it also set Valores.result_activity, this screen shows a toast
 * and finishes itself.
 */
package der.welrenex_v1;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.pedidos.Promociones;
import welrenex.main.GlobalsVars;

import java.text.DecimalFormat;

import utilidades.Valores;

public class ArticuloDetalle extends ActionBarActivity {

	private Promociones promocion;
	private TextView tvTitulo;
	private Articulos articulo;
	private ArticulosBLL bllArticulo;
	private PromocionesBLL bllPromocion;
	protected Context contexto;
	private int idArticulo;
	/**
	 * Set to false before each purchase launch, and read by Actualizar_Ped to choose which toast
	 * text to show.
	 */
	public boolean modificar;
	protected double valor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articulo_detalle);

		this.contexto = this.getBaseContext();

		this.getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setCustomView(R.layout.toolbar_title);

		this.tvTitulo = (TextView) this.findViewById(R.id.tvTitulo);
		this.tvTitulo.setText("Detalle del Artículo");

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);

		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.barra));

		// Titles and Numboftabs are field initializers declared further down. They run before
		// onCreate, so the adapter already gets all three tab names here.
		adapter = new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);
		// Asociando adapter al ViewPager y a los tabs correspondientes
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// Asignando el SlidingTabLayout a la variable tabs
		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);

		// Asignando TabColor para cada tab
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return ArticuloDetalle.this.getResources().getColor(R.color.tabsScrollColor);
			}
		});

		// Pasamos la referencia de la tabs al ViewPager
		tabs.setViewPager(pager);

		// Asignamos el idArticulo para ser utilizado en otra actividad.
		Bundle extras = this.getIntent().getExtras();
		// getExtras() returns null when the intent carried no extras, so this screen must be
		// started with an idArticulo extra.
		this.idArticulo = extras.getInt("idArticulo");

		// On a fresh start the tag is the intent's id. After recreation it is the value
		// onSaveInstanceState stored under "id".
		if (savedInstanceState == null) {
			this.pager.setTag(this.idArticulo);
		} else {
			this.pager.setTag(savedInstanceState.getInt("id"));
		}

		GlobalsVars.idArticulo = extras.getInt("idArticulo");

		this.bllArticulo = new ArticulosBLL(false);
		this.articulo = this.bllArticulo.getByID(GlobalsVars.idArticulo);

		this.bllPromocion = new PromocionesBLL(false);
		this.promocion = this.bllPromocion.getByCodArt(this.articulo.getCodArt());

		// A promotion found by article code wins. Only when none exists is the article's own
		// idPromocion tried, passed as a string code.
		if (this.promocion == null) {
			this.promocion = this.bllPromocion.getByCodPromocion(String.valueOf(this.articulo.getIdPromocion()));
		}

		// Both flags are static and shared with ComprarActivity. They start out false so the
		// polling task reacts only to values set by the next ComprarActivity.
		Valores.finish_acitivity = false;
		Valores.result_activity = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tag holds an Integer and is read back through toString and parseInt, so it must stay
		// numeric.
		outState.putInt("id", Integer.parseInt(pager.getTag().toString()));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		pager.setTag(savedInstanceState.getInt("id"));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.lvpedido_menuitem, menu);

	}

	// Titles of the individual pages (displayed in tabs)
	CharSequence Titles[] = { "Datos", "Equivalencias", "Pedido Actual" };
	ViewPager pager;
	ViewPagerAdapter adapter;
	SlidingTabLayout tabs;
	int Numboftabs = 3;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.articulo_detalle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.comprar:
			Valores.finish_acitivity = false;
			// The article is reloaded from the global id so that the extras carry its current
			// prices.
			this.articulo = this.bllArticulo.getByID(GlobalsVars.idArticulo);

			// Prices get at most two fraction digits and no trailing zeros, so a price of 3.0 is
			// sent as "$3".
			DecimalFormat df = new DecimalFormat("#.##");

			Intent intent = new Intent(getApplicationContext(), ComprarActivity.class);
			intent.putExtra("idArticulo", GlobalsVars.idArticulo);
			intent.putExtra("codigoArticulo", this.articulo.getCodArt());
			intent.putExtra("descripcion", this.articulo.getDescripcion());
			intent.putExtra("venta", "$" + df.format(this.articulo.getPrecioVta()));
			intent.putExtra("lista", "$" + df.format(this.articulo.getPrecioLista()));
			intent.putExtra("precio", "$" + df.format(this.articulo.getCosto()));
			this.modificar = false;
			intent.putExtra("modificar", false);
			this.startActivityForResult(intent, 0);

			// Started right after the purchase screen is launched. It blocks only its worker
			// thread, waking every 500 ms until ComprarActivity sets finish_acitivity.
			Actualizar_Ped atEspera = new Actualizar_Ped();
			atEspera.execute((Void) null);
			return true;
		// Up closes the screen, and the call then still reaches the superclass handler after the
		// switch.
		case android.R.id.home:
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Learns the outcome from the shared Valores flags rather than from an activity result. It
	 * keeps polling for as long as ComprarActivity leaves finish_acitivity false, for example
	 * after the user answers No in its dialog.
	 */
	private class Actualizar_Ped extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			while (!Valores.finish_acitivity) {
				try {
					Thread.sleep(500);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}

			return true;
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(final Boolean sucess) {
			// doInBackground always returns true, so only result_activity decides here. A
			// cancelled or back-key exit leaves it false, and this screen stays open.
			if (sucess && Valores.result_activity) {
				if (!modificar) {
					Toast.makeText(getApplicationContext(),
							"El artículo se agregó correctamente", Toast.LENGTH_LONG)
							.show();

					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"La cantidad se modificó correctamente",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
			super.onPostExecute(sucess);
		}
	}

	/**
	 * Gives other code access to the pager, whose tag holds the article id.
	 */
	public ViewPager getViewPager() {
		return pager;
	}

}

/*
 * Asks for a quantity of one article and saves it in the open order. onCreate reads the article
 * data passed as extras, builds the dispatch-unit hint with leerUD and shows only the price labels
 * the configuration enables. Saving runs grabarPedido, which checks the client, the quantity and
 * its dispatch units with validar_UD, then inserts a line or changes the quantity of an existing
 * one. Each path that calls finish() sets the static Valores.finish_acitivity flag, and successful
 * saves also set Valores.result_activity; that is how the launching screen learns the outcome.
 */
package der.welrenex_v1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.ClientesBLL;
import welrenex.bll.ConfiguracionBLL;
import welrenex.bll.PedidosBLL;
import welrenex.bll.UnidadesDespachoBLL;
import welrenex.entity.articulos.UnidadesDespacho;
import welrenex.entity.configuracion.Configuraciones;
import welrenex.entity.pedidos.Clientes;
import welrenex.entity.pedidos.PedidosDetalle;
import welrenex.main.GlobalsVars;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utilidades.Valores;

public class ComprarActivity extends ActionBarActivity {

	private EditText editCantidad;
	private TextView tvCodArt, txtDescripcion, txtVenta, txtLista, txtPrecio, tvUd;
	private ArticulosBLL bllArticulo;
	private String codigoArticulo, descripcion, venta, lista, precio;
	private int idArticulo;
	protected int idPedidoC;
	/**
	 * Read from the "modificar" extra at save time, not in onCreate. When true, grabarPedido uses
	 * the change-quantity wording and calls modificarCantidad.
	 */
	private boolean modificar;

	/*Sector de validaciones de unidades de despacho*/

	protected String unidadesD, Temporal;
	protected int Entero;
	protected double valor;
	protected float unidad;


	/**
	 * Builds unidadesD from the article's dispatch units. Whole and fractional values are kept
	 * apart, each list is de-duplicated through a HashSet and sorted, and the whole values are
	 * joined first. For units 12, 6, 6 and 2.5 the text becomes "6 - 12 - 2.5"; with no units it
	 * stays empty.
	 */
	protected void leerUD(int id) {
		final List<UnidadesDespacho> uds;
		
		float res;
		final ArrayList<Integer> ListaEnteros = new ArrayList<Integer>();
		final ArrayList<Float> ListaRestos = new ArrayList<Float>();
		
		UnidadesDespachoBLL bll = new UnidadesDespachoBLL();

		uds = bll.getByArticulo(id);
		
		this.unidadesD = "";
		this.Entero = 0;
		this.Temporal = "";
		this.valor = 0;
		this.unidad = 0;
				
		for(int i = 0; i < uds.size(); ++i){
			this.unidad = uds.get(i).getUnidadD();
			// A zero remainder modulo 1 marks a whole value: 6.0 gives 0, while 2.5 gives 0.5.
			res = this.unidad % 1;
			
			if (res == 0){
				this.Entero = (int) unidad;
				ListaEnteros.add(this.Entero);
			}
			else{
				ListaRestos.add(Float.valueOf(unidad));
			}
		}

		// The HashSet drops repeats but loses their order, so the sorting has to come after it.
		Set<Integer> hs = new HashSet<Integer>();
		hs.addAll(ListaEnteros);
		ListaEnteros.clear(); 
		ListaEnteros.addAll(hs);
		
		Set<Float> hsf = new HashSet<Float>();
		hsf.addAll(ListaRestos);
		ListaRestos.clear();
		ListaRestos.addAll(hsf);
		
		Collections.sort(ListaEnteros);
		Collections.sort(ListaRestos);
		
		for(int j = 0; j < ListaEnteros.size(); j++){
			// The separator is added only once a value is already present, because unidadesD
			// starts out empty.
			if(this.unidadesD != ""){
				this.unidadesD += " - ";
			}
			this.unidadesD += ListaEnteros.get(j);
		}
		
		for(int j = 0; j < ListaRestos.size(); j++){
			if(this.unidadesD != ""){
				this.unidadesD += " - ";
			}
			this.unidadesD += ListaRestos.get(j);
		}
	}
	
	/**
	 * Accepts the quantity when the article has no dispatch units, or when it divides evenly by
	 * any one of them. The int is promoted to float for %, so fractional units work too: 30 with
	 * units 4 and 6 passes on 6, 10 passes on 2.5, and 7 with units 4 and 6 fails.
	 */
	protected Boolean validar_UD(int id, int cantidad){
		Boolean resultado = false;
		
		final List<UnidadesDespacho> uds;
		
		UnidadesDespachoBLL bll = new UnidadesDespachoBLL();
		
		uds = bll.getByArticulo(id);
		
		if (uds.size() == 0){
			resultado = true;
		}
		else
			for (int i = 0; i < uds.size(); i++){
				if (cantidad % uds.get(i).getUnidadD() == 0){
					resultado = true;
					break;
				}
				// The break stops at the first unit that divides the quantity, so false survives
				// only when no unit divides it.
				resultado = false;
			}
		return resultado;
	}
	
	/*Sector de fin de validaciones de Unidades despacho*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comprar);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);

		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.barra));

		DecimalFormat df = new DecimalFormat("#.##");

		this.bllArticulo = new ArticulosBLL(false);
		// The returned article is not kept; the values shown on screen come from the extras below.
		this.bllArticulo.getByID(GlobalsVars.idArticulo);

		Bundle extras = this.getIntent().getExtras();
		this.idArticulo = extras.getInt("idArticulo");
		this.codigoArticulo = extras.getString("codigoArticulo");
		this.descripcion = extras.getString("descripcion");
		this.venta = extras.getString("venta");
		this.lista = extras.getString("lista");
		this.precio = extras.getString("precio");

		this.editCantidad = (EditText) this.findViewById(R.id.editCantidad);
		this.tvUd = (TextView) this.findViewById(R.id.tvUD);
		this.tvCodArt = (TextView) this.findViewById(R.id.tvCodArt);
		this.txtDescripcion = (TextView) this.findViewById(R.id.txtDescripcion);
		this.txtVenta = (TextView) this.findViewById(R.id.txtVenta);
		this.txtLista = (TextView) this.findViewById(R.id.txtLista);
		this.txtPrecio = (TextView) this.findViewById(R.id.txtPrecio);

		/*Sector de mostrar las Ud's cuando se envia numero de articulo*/
		this.leerUD(this.idArticulo);
		// The hint is built once here, so unidadesD is already filled when grabarPedido quotes it
		// in its error message.
		this.tvUd.setText("La cantidad debe ser múltiplo de: " + this.unidadesD);
		/*Sector de mostrar. Fin*/
		
		this.tvCodArt.setText(this.codigoArticulo);
		this.txtDescripcion.setText(this.descripcion);

		ConfiguracionBLL bll = new ConfiguracionBLL();
		Configuraciones configs = bll.obtenerPrecios();

		// Each price is shown only when its configuration flag is on. A hidden label keeps its
		// view but gets a right margin instead.
		if (configs.getPrVenta()) {
			this.txtVenta.setText(Html.fromHtml("<b>Venta: </b><medium>" + this.venta));
		} else {
			LayoutParams params = (LayoutParams) this.txtVenta.getLayoutParams();
			params.setMargins(0, 0, 10, 0);

			this.txtVenta.setLayoutParams(params);
		}

		if (configs.getPrLista()) {
			this.txtLista.setText(Html.fromHtml("<b>Lista: </b><medium>" + this.lista));
		} else {
			LayoutParams params = (LayoutParams) this.txtLista.getLayoutParams();
			params.setMargins(0, 0, 5, 0);

			this.txtLista.setLayoutParams(params);
		}

		if (configs.getPrCosto()) {
			this.txtPrecio.setText(Html.fromHtml("<b>Costo: </b><medium>" + this.precio));
			// When cost is the only price shown, it gets a left margin of 8 so it does not sit
			// flush against the edge.
			if (!configs.getPrLista() && !configs.getPrVenta()) {
				LayoutParams params = (LayoutParams) this.txtPrecio.getLayoutParams();
				params.setMargins(8, 0, 0, 0);
				this.txtPrecio.setLayoutParams(params);
			}
		}

		this.editCantidad.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the soft keyboard open, and losing focus hides it again.
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editCantidad.getWindowToken(), 0);
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comprar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		switch (item.getItemId()) {
		case R.id.action_grabarPed:
			// The keyboard is hidden before either action so it does not stay on screen after this
			// screen closes.
			imm.hideSoftInputFromWindow(this.editCantidad.getWindowToken(), 0);
			this.grabarPedido();
			break;
		case R.id.back_action:
			imm.hideSoftInputFromWindow(this.editCantidad.getWindowToken(), 0);
			// Setting the finish flag true and the result false lets the waiting task in
			// ArticuloDetalle end without closing that screen.
			Valores.finish_acitivity = true;
			Valores.result_activity = false;
			this.setResult(RESULT_CANCELED, new Intent());
			this.finish();
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs its checks in order and returns at the first failure, showing the reason in the shared
	 * dialog: a client for the current account, a quantity that is not empty or zero, and a valid
	 * dispatch unit. Then, depending on modificar and on whether the article is already in the
	 * open order, it either inserts a new line or asks before updating the existing one.
	 */
	private void grabarPedido() {
		final AlertDialog dlg;
		dlg = new AlertDialog.Builder(ComprarActivity.this).create();

		ClientesBLL bllCliente = new ClientesBLL();
		final PedidosBLL pedidoNegocio = new PedidosBLL();

		Clientes cliente = bllCliente.getByCod(GlobalsVars._NROCTA_ACTUAL);

		this.modificar = this.getIntent().getExtras().getBoolean("modificar");

		if (cliente == null) {
			dlg.setTitle("Mensaje del Sistema");
			dlg.setMessage(bllCliente.getErrorMessage());
			dlg.show();
			return;
		}

		// An empty quantity or one made only of zeros ("0", "00") is rejected before any parsing.
		if (this.editCantidad.getText().toString().trim().equals("") || this.editCantidad.getText().toString().trim().matches("0+")) {
			dlg.setTitle("Mensaje del Sistema");
			dlg.setMessage("Debe ingresar la cantidad o la cantidad no puede ser 0 (cero).");
			dlg.show();
			return;
		}

		/*Validación de unidades de despacho*/
		if( !this.validar_UD(this.idArticulo,Integer.valueOf(this.editCantidad.getText().toString()))){
			dlg.setTitle("Mensaje del Sistema");
			dlg.setMessage("La cantidad ingresada debe ser múltiplo de unos de los siguientes valores: " +this.unidadesD.trim());
			dlg.show();
			return;
		}

		// The open order number is fetched only after every check has passed. Both existeArticulo
		// and getItemByArt are keyed on it.
		this.idPedidoC = pedidoNegocio.getNroPedAbierto();

		if (!this.modificar) {

			// Adding an article that is already in the order asks first. Si updates the existing
			// line through actualizarCantidad instead of inserting a second line.
			if (pedidoNegocio.existeArticulo(this.idPedidoC, this.idArticulo)) {
				dlg.setTitle("Pregunta:");
				dlg.setMessage("El artículo ya existe en el pedido, ¿Desea incorporarlo de todos modos?");
				dlg.setButton("Si", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The callbacks read idPedidoC and editCantidad when the button is
						// clicked, so they use the quantity in the box at the moment Si is
						// pressed.
						PedidosDetalle item = pedidoNegocio.getItemByArt(idPedidoC, idArticulo);

						// On failure the same dialog is reused to show the error, and the screen
						// stays open.
						if (item == null) {
							dlg.setTitle("Mensaje del sistema");
							dlg.setMessage(pedidoNegocio.getErrorMessage());
							dlg.show();
							return;
						}

						if (!pedidoNegocio.actualizarCantidad(idPedidoC, item.getIdPedidoD(), Integer.valueOf(editCantidad.getText().toString()))) {
							dlg.setTitle("Mensaje del Sistema");
							dlg.setMessage(pedidoNegocio.getErrorMessage());
							dlg.show();
							return;
						}

						// The result flag is set before the finish flag, so the polling task in
						// ArticuloDetalle finds the success once its loop ends.
						Valores.result_activity = true;
						Valores.finish_acitivity = true;

						Intent resultado = new Intent();
						// RESULT_OK with result 8 is returned only on the add paths. The
						// change-quantity paths below finish without setting a result.
						resultado.putExtra("result", 8);
						setResult(RESULT_OK, resultado);

						finish();
					}

				});
				dlg.setButton2("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No only clears the result flag. finish_acitivity stays false, so this
						// screen remains open and the launching screen keeps waiting.
						Valores.result_activity = false;
					}
				});

				dlg.show();

			} else {
				// insertar receives the client id rather than idPedidoC. This is the path taken
				// when the article is not in the order yet.
				if (!pedidoNegocio.insertar(cliente.getIdCliente(), this.idArticulo, Integer.valueOf(this.editCantidad.getText().toString()))) {
					dlg.setTitle("Mensaje del Sistema");
					dlg.setMessage(pedidoNegocio.getErrorMessage());
					dlg.show();
					return;
				}

				Valores.result_activity = true;
				Valores.finish_acitivity = true;

				Intent resultado = new Intent();
				resultado.putExtra("result", 8);
				setResult(RESULT_OK, resultado);

				finish();
			}
		} else {
			// In change mode, the existing line's quantity is changed through modificarCantidad
			// after confirmation. If the article is not in the order yet, it is inserted just as
			// in add mode.
			if (pedidoNegocio.existeArticulo(this.idPedidoC, this.idArticulo)) {

				dlg.setTitle("Pregunta:");
				dlg.setMessage("¿Desea cambiar la cantidad pedida de este artículo?");
				dlg.setButton("Si", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PedidosDetalle item = pedidoNegocio.getItemByArt(idPedidoC, idArticulo);

						if (item == null) {
							dlg.setTitle("Mensaje del sistema");
							dlg.setMessage(pedidoNegocio.getErrorMessage());
							dlg.show();
							return;
						}

						if (!pedidoNegocio.modificarCantidad(idPedidoC, item.getIdPedidoD(), Integer.parseInt(editCantidad.getText().toString()))) {
							dlg.setTitle("Mensaje del Sistema");
							dlg.setMessage(pedidoNegocio.getErrorMessage());
							dlg.show();
							return;
						}

						Valores.result_activity = true;
						Valores.finish_acitivity = true;
						finish();
					}
				});

				dlg.setButton2("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Valores.result_activity = false;
					}
				});

				dlg.show();
			} else {
				if (!pedidoNegocio.insertar(cliente.getIdCliente(), this.idArticulo, Integer.valueOf(this.editCantidad.getText().toString()))) {
					dlg.setTitle("Mensaje del Sistema");
					dlg.setMessage(pedidoNegocio.getErrorMessage());
					dlg.show();
					return;
				}

				Valores.result_activity = true;
				Valores.finish_acitivity = true;
				finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is handled like back_action: finish flag true and result false.
		// The superclass still processes the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Valores.finish_acitivity = true;
			Valores.result_activity = false;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

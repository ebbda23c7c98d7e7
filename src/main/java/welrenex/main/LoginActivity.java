/*
 * Signs a client in, using a local SQLite client table and a remote login service, then opens the
 * introduction or main screen. onCreate publishes the database through the DB statics, then, when
 * a client is already stored, hides the form and runs ValidarCliente with that client's account
 * and key; otherwise btnEntrar runs the same task on the typed values after field and network
 * checks. ValidarCliente works off the UI thread and sets Introduccion, which its onPostExecute
 * reads to choose the next screen or restore the form. At most every two hours, checkUpdate
 * compares a published version with versionName and stores the outcome.
 */
package welrenex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import der.welrenex_v1.MainActivity;
import der.welrenex_v1.R;
import der.welrenex_v1.ReplaceFont;

import welrenex.bll.ClientesBLL;
import welrenex.bll.ConfiguracionBLL;
import welrenex.entity.configuracion.Configuraciones;
import welrenex.entity.pedidos.Clientes;
import welrenex.web.Ws_Login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import sqlite.utils.DB;
import sqlite.utils.WELRENEX_Database;
import sqlite.utils.SQLiteConnection;
import sqlite.utils.SQLiteDataBase;

public class LoginActivity extends Activity {
	
	private Button btnEntrar, btnOlvido;
	private EditText txtUsuario, txtPassword;
	private TextView tvMensaje,tvBarra;
	/**
	 * Credentials of the stored client used for automatic sign-in, assigned only when a stored
	 * client exists; onPostExecute writes them back into the form when that sign-in fails.
	 */
	private String Usuario, Password;
	private AlertDialog alertDialog = null;
	private NetworkInfo mWifi, mMobile;
	private ConnectivityManager connManager;
	private ImageView logoDER;
	/**
	 * tecladoEstado records that the focus listener opened the soft keyboard so a successful login
	 * closes it; Introduccion is set by ValidarCliente to true only for a client newly stored
	 * after remote validation.
	 */
	private boolean tecladoEstado,Introduccion;

	
	/**
	 * Reads a short version text over HTTP, compares it as a float with the installed versionName
	 * and, if the published one is greater, marks the app as not updated in GlobalsVars and in
	 * preferences under "actualizado". A Thread can be started only once, and onCreate starts this
	 * one at most once per activity instance.
	 */
	private Thread checkUpdate = new Thread() {
	    public void run() {
	    	
	    	URL updateURL;
			
	    	try {
	    		String urlVersionClientes = "http://updates.example/LiveUpdateDD/version-clientes.txt";
	    		
                updateURL = new URL(urlVersionClientes);
	    		HttpURLConnection conn = (HttpURLConnection) updateURL.openConnection();
	    		conn.setRequestMethod("GET");
	    		conn.connect();
	    		InputStream is = conn.getInputStream();
	    		ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
	    		// Only the first five bytes are read; slots a short read leaves unfilled stay
	    		// zero, and the filter below strips them because NUL is neither a word character,
	    		// whitespace, backslash nor dot.
	    		byte[] buffer = new byte[5];
	    		is.read(buffer);
	    		conn.disconnect();
	    		byteArrayBuffer.write(buffer);
	    		String onlineVersion = byteArrayBuffer.toString();
	    		// Keeps letters, digits, underscore, whitespace, backslashes and dots; for example
	    		// "1.5\n" stays as it is and Float.valueOf trims the surrounding whitespace to
	    		// read 1.5.
	    		onlineVersion = onlineVersion.replaceAll("[^\\w\\s\\\\.]","");
	    		try {
	    			
	    			String localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	    			float localVersionValue = Float.valueOf(localVersion);
	    			
	    			// Example: published 1.5 against installed 1.4 clears the flag, while an equal
	    			// or lower value leaves it untouched; non-numeric text on either side throws
	    			// NumberFormatException, which is caught, so nothing is recorded.
	    			if (Float.valueOf(onlineVersion)
	    					> localVersionValue){
	    				GlobalsVars.ACTUALIZADO = false;
	    				// getPreferences is the activity's own preference file, the same one
	    				// onCreate reads for "actualizado" and "lastUpdateTime".
	    				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    				SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("actualizado", false);
						editor.commit();
	    			}
					byteArrayBuffer.close();
					
				} catch (IOException | NumberFormatException e) {
	    			e.printStackTrace();
	    		} catch (PackageManager.NameNotFoundException e) {
	    			
				}
	    		
	    	} catch (MalformedURLException e) {
	    		e.printStackTrace();
	    	} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	 };
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ReplaceFont.replaceDefaultFont(this, "SANS_SERIF", "fm.ttf");
		
		// Opens the welrenex database at schema version 5 and publishes its connection, file path
		// and database object through the DB statics before the ClientesBLL lookups below; a
		// failure is only printed and onCreate continues.
		try {
			WELRENEX_Database conexionWelreNex = new WELRENEX_Database(this,
					"welrenex", null, 5);
			DB._GLOBAL_CONNECTION = new SQLiteConnection();
			DB._GLOBAL_CONNECTION.setDB(conexionWelreNex.getWritableDatabase());
			DB._FILENAME = conexionWelreNex.getWritableDatabase().getPath();
			DB._GLOBAL_DB = new SQLiteDataBase();
			
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
		
		
		//Asigno fuente
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fm.ttf");
		
		logoDER = (ImageView) findViewById(R.id.logoDER);
		btnEntrar = (Button) findViewById(R.id.btnEntrar);
		txtUsuario = (EditText) findViewById(R.id.txtNroCuenta);
		txtPassword = (EditText) findViewById(R.id.txtClave);
		// One dialog reused for the field, network and password-help messages.
		alertDialog = new AlertDialog.Builder(this).create();
		tvMensaje = (TextView) findViewById(R.id.tvMensaje);
		btnOlvido = (Button) findViewById(R.id.btnOlvido);
		tvBarra = (TextView) findViewById(R.id.tvBarra);

		
	    tvMensaje.setVisibility(TextView.INVISIBLE);
	    
		btnEntrar.setTypeface(font);
		txtUsuario.setTypeface(font);
		txtPassword.setTypeface(font);
		tvMensaje.setTypeface(font);
		btnOlvido.setTypeface(font);
		
		//Seteo Color de borde de los EditText
		int color = Color.parseColor("#99ACC5"); // 99ACC5
		txtUsuario.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		txtPassword.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		
		// Compruebo si ya se encuentra logueado algún usuario
		
		this.connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A stored client row means someone signed in before: the form is hidden, the waiting
		// message shown, and the first row's account and key are revalidated without user input.
		ClientesBLL bll = new ClientesBLL();
		ArrayList<Clientes> CLIENTES = bll.getAll();
		if(CLIENTES != null && CLIENTES.size() != 0){
			tvBarra.setVisibility(TextView.INVISIBLE);;
			txtUsuario.setVisibility(EditText.INVISIBLE);
			txtPassword.setVisibility(EditText.INVISIBLE);
			btnEntrar.setVisibility(Button.INVISIBLE);
			btnOlvido.setVisibility(Button.GONE);
			tvMensaje.setVisibility(TextView.VISIBLE);
			
			Usuario = String.valueOf(CLIENTES.get(0).getCodCli());
			Password = String.valueOf(CLIENTES.get(0).getClave());
			ValidarCliente task = new ValidarCliente();
			task.execute(Usuario,Password);
		}
		
		//Botones
		
		btnEntrar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The account is checked as typed while the password is trimmed first, so a
				// password of only spaces is rejected here, but an account of spaces passes and
				// later fails the integer parse in ValidarCliente.
				if (txtUsuario.getText().toString().equals("")){
					alertDialog.setTitle("Mensaje de usuario");
					alertDialog.setMessage("Debe ingresar el número de cuenta");
					alertDialog.show();
					txtUsuario.requestFocus();
				}else if (txtPassword.getText().toString().trim().equals("")){
						alertDialog.setTitle("Mensaje de usuario");
						alertDialog.setMessage("Debe ingresar la contraseña");
						alertDialog.show();
						txtPassword.requestFocus();
				}
				else{
					// Either Wi-Fi or mobile data must report connected; a null NetworkInfo counts
					// as not connected.
					mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if ((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected())){ 
						ValidarCliente task = new ValidarCliente();
						task.execute(txtUsuario.getText().toString(),txtPassword.getText().toString());
					}
					else{
						alertDialog.setTitle("Mensaje de usuario");
						alertDialog.setMessage("No se encuentra conectado a internet");
						alertDialog.show();
					}
				}
			}		
		});
		
		txtUsuario.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			public void onFocusChange(View v, boolean hasFocus) {
				// Showing the keyboard sets tecladoEstado so onPostExecute hides it again after a
				// successful login.
				if (hasFocus) {
					InputMethodManager mgr = (InputMethodManager) LoginActivity.this.getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
					mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					tecladoEstado = true;
					txtUsuario.requestFocus();
				}
			}
			
		});
		
		btnOlvido.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				alertDialog.setTitle("Solicitud de Contraseña");
				alertDialog.setMessage("Para saber su contraseña deberá solicitarla comunicándose con la distribuidora al (000) 0000-0000");
				alertDialog.show();
				txtUsuario.requestFocus();
				
			}
			
		});
		
		// Ajuste para pantallas pequeñas

		int screenSize = getResources().getConfiguration().screenLayout &
		    	       Configuration.SCREENLAYOUT_SIZE_MASK;

		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		    	
		    	LinearLayout.LayoutParams paramsBarra = (LinearLayout.LayoutParams) txtUsuario.getLayoutParams();
		    	txtUsuario.setLayoutParams(paramsBarra);
		    	
		    	LinearLayout.LayoutParams paramsImage = (LinearLayout.LayoutParams) logoDER.getLayoutParams();
		    	logoDER.setLayoutParams(paramsImage);
		    	
		        break;
		    default:
		}
		
		// Borro las preferencias guardadas si pasaron dos horas desde la última comprobación
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong("lastUpdateTime", 0) + 7200000 < System.currentTimeMillis())
			editor.clear();
		editor.commit();
		
		
		// Compruebo si hubo actualización de la App
		
		SharedPreferences prefs2 = getPreferences(MODE_PRIVATE);
		// Defaults to true, so after the clear above the app counts as up to date until a later
		// background check writes false.
		boolean actualizado = prefs2.getBoolean("actualizado",true);
		GlobalsVars.ACTUALIZADO = actualizado;
		
		// Cada dos horas
		
		Long spentTime = prefs2.getLong("lastUpdateTime", 0);
		long currentTime = System.currentTimeMillis();
		
		// Repeats the same two-hour test; when the clear above ran, spentTime reads 0 and this
		// passes. Example: last check at T, now T plus three hours: preferences are cleared, the
		// time is reset to now and checkUpdate starts, and any false it stores is what onCreate
		// reads during the next two hours.
		if( spentTime + 7200000 < currentTime){
		    Long lastUpdateTime = System.currentTimeMillis();
		    SharedPreferences.Editor editor2 = getPreferences(MODE_PRIVATE).edit();
		    editor2.putLong("lastUpdateTime", lastUpdateTime);
		    editor2.commit();
		    checkUpdate.start();
		}
		
	}
	
	
	
	/**
	 * Keeps the typed account and password across re-creation such as rotation;
	 * onRestoreInstanceState puts them back.
	 */
	protected void onSaveInstanceState (Bundle outState){
		outState.putString("usuario", txtUsuario.getText().toString());
		outState.putString("clave", txtPassword.getText().toString());
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		txtUsuario.setText(savedInstanceState.getString("usuario"));
		txtPassword.setText(savedInstanceState.getString("clave"));
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Takes the account number then the password and hands its Boolean to onPostExecute on the UI
	 * thread; the local client table is checked first and the remote service is called only for an
	 * account not stored locally.
	 */
	private class ValidarCliente extends AsyncTask<String, Integer, Boolean> {
		
		protected Boolean doInBackground(String... accions) {
	     
	      Boolean result = false;
	      
	      Ws_Login ws = new Ws_Login();
	      
	      try {
		      // A non-numeric account throws NumberFormatException here, and the catch below turns
		      // it into a false result.
		      ws.setNroCuenta(Integer.valueOf(accions[0]));
		      ws.setPassword(accions[1]);

		      
		      Clientes cli = new Clientes();
		      ClientesBLL bll = new ClientesBLL();
		      
		      cli = bll.getByCod(ws.getNroCuenta());
		      
		      // Si no lo encontro en la DB lo busca ahora en el servidor
		      if (cli == null){
		    	  
				      // No encontro en la DB lo busco en el Server
				      if (ws.validar_cuenta()){ 

						  // Actualizo las vars globales
						  GlobalsVars._NROCTA_ACTUAL = ws.getNroCuenta();
						  GlobalsVars._CLAVE = ws.getPassword();
						  
					      cli = new Clientes();
					      bll = new ClientesBLL();
						  
						  cli.setIdCliente(1); // Se usara siempre el Id 1, por una cuenta logueada
						  cli.setCodCli(ws.getNroCuenta()); // El número de cuenta
						  cli.setClave(ws.getPassword());
						  cli.setDescuento(GlobalsVars._DESC1);
						  
						  // Lo grabo en la DB
						  if (bll.insert(cli)) {
							  Introduccion = true;
			 		  
							  // Insertamos en la tabla Configuración las pantallas de Introducción pendientes
							  // Seteado por defecto en true
							  Configuraciones config = new Configuraciones();
							  ConfiguracionBLL cbll = new ConfiguracionBLL();
							  
							  cbll.insert(true, true, true);
							  result = true;
						  }
						  
				        }
		    	  
		      }else{ 
		    	  
		    	  // A stored client needs the same password; because of &&, bll.insert(cli) runs
		    	  // only after the password matches, and its failure also makes the login fail.
		    	  // Success loads the stored discount into GlobalsVars and leads to the main
		    	  // screen.
		    	  if (ws.getPassword().equals(cli.getClave()) && bll.insert(cli)) {
		    	  
		    	  // Lo encontro en la DB con la misma clave, actualizo las vars
				   	  GlobalsVars._NROCTA_ACTUAL = ws.getNroCuenta();
					  GlobalsVars._CLAVE = ws.getPassword();
					  GlobalsVars._DESC1 = cli.getDescuento();
	 					  
					  Introduccion = false;
					  result = true;
		    	  }
			  
		      }
	      } catch (Exception e){
	    	  e.printStackTrace();
	    	  result = false;
	      }
	      
	      return result;
	    }
		
		protected void onPostExecute(Boolean result) {
			AlertDialog alertDialog2 = new AlertDialog.Builder(LoginActivity.this).create();
			// Connectivity is checked again to choose the message: no network at all, or otherwise
			// a wrong account or password.
			if (!result){ 
				mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())){
					alertDialog.setTitle("Mensaje de usuario");
					alertDialog.setMessage("No se encuentra conectado a internet");
					alertDialog.show();
				}else{
					alertDialog2.setTitle("Mensaje de usuario");
					alertDialog2.setMessage("El usuario y/o contraseña es incorrecto");
					alertDialog2.show();
				}
				// Brings back the form hidden by the automatic path and refills it from Usuario
				// and Password.
				tvBarra.setVisibility(TextView.VISIBLE);;
				txtUsuario.setVisibility(EditText.VISIBLE);
				txtPassword.setVisibility(EditText.VISIBLE);
				btnEntrar.setVisibility(Button.VISIBLE);
				btnOlvido.setVisibility(Button.VISIBLE);
			    tvMensaje.setVisibility(TextView.INVISIBLE);
			    txtUsuario.setText(Usuario);
			    txtPassword.setText(Password);
			    
			} else{ 
				txtUsuario.setVisibility(EditText.VISIBLE);
				tvBarra.setVisibility(TextView.INVISIBLE);
				txtUsuario.setVisibility(EditText.INVISIBLE);
				txtPassword.setVisibility(EditText.INVISIBLE);
				btnEntrar.setVisibility(Button.INVISIBLE);
				btnOlvido.setVisibility(Button.INVISIBLE);
			    tvMensaje.setVisibility(TextView.VISIBLE);
			    if (tecladoEstado){ // Me fijo que no quede el teclado en pantalla
					InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtUsuario.getWindowToken(), 0);
			    }
			    
			    // Redirecciono a la Activity Introductoria o a la Principal
			    
			    if (Introduccion){
				      Intent intent = new Intent(LoginActivity.this, IntroduccionActivity.class);
				      intent.putExtra("Cerrar", false);
				      LoginActivity.this.startActivity(intent);
				      finish();
			    }else{
				      Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				      LoginActivity.this.startActivity(intent);
				      finish();
			    }
			    
			}
		}
	}
}

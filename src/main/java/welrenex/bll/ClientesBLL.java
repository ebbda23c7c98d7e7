/*
 * Business layer for customers over ClientesDAL: it inserts customers and reads them back as
 * Clientes objects built from cursor rows. Failures return false or null and keep a message for
 * getErrorMessage.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.ClientesDAL;
import welrenex.entity.pedidos.Clientes;

import java.util.ArrayList;

public class ClientesBLL  {

	private ClientesDAL dal;
	private String errorMessage = "";

	public ClientesBLL() {
		dal = new ClientesDAL();
	}	

	/**
	 * Maps the current row to a customer; any exception gives null and keeps its message.
	 */
	private Clientes load(Cursor c) {
		Clientes item = new Clientes();
		try {
			item.setIdCliente(c.getInt(c.getColumnIndex("idCliente")));
			item.setCodCli(c.getInt(c.getColumnIndex("codcli")));
			item.setClave(c.getString(c.getColumnIndex("clave")));
			item.setDescuento(c.getFloat(c.getColumnIndex("descuento")));
			return item;			
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public Boolean insert(Clientes item) {
		try {
			if (!dal.insert(item.getIdCliente(), item.getCodCli(), item.getClave(), item.getDescuento())) {
				errorMessage=dal.getErrorMessage();
				return false;
			}
		} catch (Exception ex) {
			errorMessage=ex.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Queries through a new ClientesDAL, maps each row and closes the cursor; a row that fails to
	 * load is added as null, and any exception returns null.
	 */
	public ArrayList<Clientes> getAll() {
		Cursor c;
		try {
			ArrayList<Clientes> array = new ArrayList<Clientes>();
			c = new ClientesDAL().getAll();
			for (Boolean hasItem=c.moveToFirst(); hasItem; hasItem=c.moveToNext()) {				
				array.add(load(c));
			}
			c.close();
			return array;
		} catch (Exception ex) {
			errorMessage = dal.getErrorMessage();
			return null;
		}
	}
	
	/**
	 * Returns null both when no customer has that code and when the query fails; when several rows
	 * match, only the first is used.
	 */
	public Clientes getByCod(int cod) {

		Cursor resultado;
		Clientes cli;
		
		try {
			resultado = dal.getByCod(cod);
			if (resultado == null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				cli = null;
				if (resultado.moveToFirst()) {
					cli = new Clientes();
					cli = load(resultado);
				}
				resultado.close();
				return cli;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}	

	}

	/**
	 * Same as getByCod, but keyed by idCliente through dal.getByID.
	 */
	public Clientes getByID(int idCli) {
		
		Cursor resultado;
		Clientes cli;
		
		try {
			resultado = dal.getByID(idCli);
			if (resultado == null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				cli = null;
				if (resultado.moveToFirst()) {
					cli = new Clientes();
					cli = load(resultado);
				}
				resultado.close();
				return cli;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
		
	}			
	
}

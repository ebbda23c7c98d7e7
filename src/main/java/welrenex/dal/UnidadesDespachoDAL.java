/*
 * Fetches the dispatch-unit rows of one article from UnidadesDespacho via the shared DB
 * connection. It returns an open Cursor that the caller closes, or null with the reason in
 * errorMessage.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class UnidadesDespachoDAL {
	
	private String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public Cursor getByArticulo(int idArticulo) {
		try {
			String sql = "SELECT * " + 
			"FROM UnidadesDespacho " + 
			"WHERE idArticulo = " + String.valueOf(idArticulo);
	
			Cursor cur = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			return cur;
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
}

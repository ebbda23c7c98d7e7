/*
 * Reads the Marcas table through the shared DB connection, either the rows for one codMarca or all
 * rows sorted by descripcion. The cursor is returned for the caller to close.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class MarcasDAL {

	/**
	 * Starts as null, so getErrorMessage returns null until an exception is caught.
	 */
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	public Cursor getByCod(int codMarca) {

		String sql = "";
		Cursor result = null;

		try {
			sql = "SELECT * FROM Marcas WHERE codMarca = "
					+ String.valueOf(codMarca);

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}

		return result;
	}

	public Cursor getAll() {

		String sql = "";
		Cursor result = null;

		try {
			sql = new StringBuilder().append("SELECT * FROM Marcas ").append(
					"ORDER BY descripcion ASC").toString();

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}

		return result;
	}
}

/*
 * Writes and reads rows of the Clientes table through the shared connection and executor held in
 * DB, building each SQL statement as text. The insert runs inside its own transaction on the
 * shared connection and ends it on every path. The readers return the raw Cursor for the caller to
 * iterate and close. Errors are kept in errorMessage.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class ClientesDAL {

	private String errorMessage = "";

	public ClientesDAL() {
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	// Doubles single quotes so the value can be embedded in a SQL literal.
	private static String escapeSql(String value) {
		// A null value is returned as null, which the insert then writes as the text 'null'. For
		// example, it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	public Boolean insert(int idCliente, int codCli, String clave,
			float descuento) {

		Boolean result = false;
		String sql = "";

		// The transaction starts before the try, so the catch can always end it.
		DB._GLOBAL_CONNECTION.beginTransaction();

		try {

			// INSERT OR REPLACE overwrites any existing row that clashes on a key instead of
			// failing.
			sql = "INSERT OR REPLACE INTO clientes (" +
					"\tidCliente, codCli, clave, descuento) ";
			sql += "VALUES (";
			sql += String.valueOf(idCliente) + ", ";
			sql += String.valueOf(codCli) + ", ";
			sql += "'" + escapeSql(clave) + "', ";
			sql += String.valueOf(descuento) + ")";

			if (!DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB())) {

				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}

			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
			result = true;

		} catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}

		return result;
	}

	public Cursor getByCod(int codCli) {

		String sql = "";
		Cursor result = null;

		try {
			sql = "SELECT * ";
			sql += "FROM Clientes ";
			sql += "WHERE Clientes.codCli = " + String.valueOf(codCli);

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}

		return result;
	}

	public Cursor getByID(int idCliente) {
		String sql = "";
		Cursor result = null;

		try {
			sql = "SELECT * FROM clientes WHERE idCliente = " + idCliente;

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
		return result;
	}

	public Cursor getAll() {

		Cursor result = null;

		try {
			result = DB._GLOBAL_DB.selectExec("SELECT * FROM Clientes",
					DB._GLOBAL_CONNECTION.getDB());
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
		return result;
	}
}

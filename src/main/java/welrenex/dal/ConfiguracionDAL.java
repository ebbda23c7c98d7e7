/*
 * Stores and reads the three flags prVenta, prLista and prCosto in the Configuraciones table,
 * using the shared DB connection. The flags are written as the quoted text 'true' or 'false', so
 * readers must compare strings. Inserts and updates each run in their own transaction.
 * getConfiguracion hands back the cursor for the caller to close.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class ConfiguracionDAL {

	protected String errorMessage = "";

	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Has three outcomes: true on success, null when the executor reports a failure, and false
	 * when an exception is thrown.
	 */
	public Boolean insertConfiguracion(Boolean prVenta, Boolean prLista,
			Boolean prCosto) {

		StringBuffer sql = null;

		try {

			sql = new StringBuffer().append("INSERT INTO Configuraciones (")
					.append("prVenta, prLista, prCosto) ")
					.append("VALUES ('").append(String.valueOf(prVenta))
					.append("', '").append(String.valueOf(prLista))
					.append("', '").append(String.valueOf(prCosto)).append("')");

			DB._GLOBAL_CONNECTION.beginTransaction();

			if (!DB._GLOBAL_DB.execute(sql.toString(),
					DB._GLOBAL_CONNECTION.getDB())) {

				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}

			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();

		} catch (Exception e) {

			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	public boolean updateConfiguracion(Boolean prVenta, Boolean prLista,
			Boolean prCosto) {

		StringBuffer sql = null;

		try {

			// The statement has no WHERE clause, so every row of Configuraciones receives the new
			// values.
			sql = new StringBuffer().append("UPDATE Configuraciones ")
					.append("SET prVenta = '")
					.append(String.valueOf(prVenta)).append("', ")
					.append("prLista = '").append(String.valueOf(prLista))
					.append("', ").append("prCosto = '")
					.append(String.valueOf(prCosto)).append("'");

			// The transaction begins only after the statement is built. A failed execute ends it
			// without marking it successful.
			DB._GLOBAL_CONNECTION.beginTransaction();

			if (!DB._GLOBAL_DB.execute(sql.toString(),
					DB._GLOBAL_CONNECTION.getDB())) {

				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}

			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();

			return true;

		} catch (Exception e) {

			errorMessage = e.getMessage();
			return false;
		}
	}

	public Cursor getConfiguracion() {

		String sql = "";
		Cursor result = null;

		try {
			sql = new StringBuilder().append("SELECT * ")
					.append("FROM Configuraciones ").toString();

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

			// A null cursor means the executor failed, so its message is copied here.
			if (result == null) {
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}

		return result;
	}
}

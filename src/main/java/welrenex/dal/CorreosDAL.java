/*
 * Manages the Correos table, where each row holds a correo value under a sector together with the
 * consultaTecnica, pedidoEspecial, soporte and prioridad flags. Flags are stored as the text
 * 'true' or 'false', and the filtering queries match that exact text. Each write runs in its own
 * transaction on the shared connection from DB. Reads return a Cursor that the caller must close.
 * The optional constructor reopens the shared connection, which changes it for every other class
 * using DB. The random pickers return at most one matching row per call.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class CorreosDAL {

	private String errorMessage = "";

	public CorreosDAL() {
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	// Doubles single quotes so the value can be embedded in a SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Closes the shared connection and reopens it on DB._FILENAME, so the change applies to every
	 * class that uses DB._GLOBAL_CONNECTION. If opening fails, the message is kept and
	 * construction carries on.
	 */
	public CorreosDAL(Boolean fastExecution) {

		try {
			DB._GLOBAL_CONNECTION.close();

			DB._GLOBAL_CONNECTION.setFileName(DB._FILENAME);

			if (!DB._GLOBAL_CONNECTION.open()) {
				errorMessage = DB._GLOBAL_CONNECTION.getErrorMessage();
			}

			// This trades durability for speed. With no syncing and no journal, a crash during a
			// write can leave the database file inconsistent.
			if (fastExecution) {
				DB._GLOBAL_DB.execute("PRAGMA synchronous = OFF",
						DB._GLOBAL_CONNECTION.getDB());
				DB._GLOBAL_DB.execute("PRAGMA journal_mode = OFF",
						DB._GLOBAL_CONNECTION.getDB());
			}

		} catch (Exception e) {
			errorMessage = e.getMessage();
		}

	}

	/**
	 * Removes every row in Correos in one transaction. It also returns true when the table was
	 * already empty.
	 */
	public Boolean delete() {
		String sql = "";

		// The transaction starts before the try, so every path, including the catch, can end it.
		DB._GLOBAL_CONNECTION.beginTransaction();

		try {

			sql = "DELETE FROM Correos";

			if (!DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB())) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}

			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();

		} catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}

		return true;
	}

	public Boolean insert(int idCorreo, String correo, String sector,
			boolean consultaTecnica, boolean pedidoEspecial, boolean soporte,
			boolean prioridad) {

		String sql = "";

		DB._GLOBAL_CONNECTION.beginTransaction();

		try {

			sql = "INSERT INTO Correos ("
					+ "idCorreo, correo, sector, consultaTecnica, pedidoEspecial, soporte, prioridad) ";
			sql += "VALUES (";
			sql += String.valueOf(idCorreo) + ", ";
			sql += "'" + escapeSql(correo) + "', ";
			sql += "'" + escapeSql(sector) + "', ";
			// Booleans go in as 'true'/'false' text, which matches the = 'true' filters in the
			// queries below.
			sql += "'" + String.valueOf(consultaTecnica) + "', ";
			sql += "'" + String.valueOf(pedidoEspecial) + "', ";
			sql += "'" + String.valueOf(soporte) + "', ";
			sql += "'" + String.valueOf(prioridad) + "')";

			if (!DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB())) {

				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}

			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();

		} catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}

		return true;
	}

	public Boolean updateCorreo(int idCorreo, String correo) {

		String sql = "";
		
		DB._GLOBAL_CONNECTION.beginTransaction();
		
		try {
			
		// Only the correo column changes. An idCorreo that no row has matches nothing, and nothing
		// is changed.
		sql = "UPDATE Correos SET correo = '" + escapeSql(correo) + "'";
		sql += " WHERE idCorreo = " + idCorreo;
		
		if (!DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB())) {

			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = DB._GLOBAL_DB.getErrorMessage();
			return false;
		}

		DB._GLOBAL_CONNECTION.setTransactionSuccessful();
		DB._GLOBAL_CONNECTION.endTransaction();
		
		} catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}

		return true;
	}

	public Cursor getByID(int idCorreo) {

		Cursor result = null;
		String sql = "";

		try {

			sql = "SELECT * FROM Correos WHERE idCorreo = "
					+ String.valueOf(idCorreo);

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

			// A null cursor signals an executor failure, and its message is copied here. An empty
			// cursor just means no row has this id.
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

	public Cursor getBySector(String sector) {

		String sql = "";
		Cursor result = null;

		try {

			sql = new StringBuilder().append("SELECT * ")
					.append("FROM Correos ").toString();

			// Unlike the random pickers, this method passes a null cursor back without setting
			// errorMessage. errorMessage is filled here only when an exception is thrown.
			sql += "WHERE Correos.sector = '" + escapeSql(sector) + "'";

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

		} catch (Exception e) {

			errorMessage = e.getMessage();
			return null;
		}

		return result;
	}

	public Cursor getRandomConsultaTecnica(String sector) {

		String sql = "";
		Cursor result = null;

		try {
			// ORDER BY RANDOM() LIMIT 1 picks one matching row at random on each call. The cursor
			// is empty when the sector has no row with consultaTecnica set.
			sql = "SELECT * FROM Correos WHERE sector = '" + escapeSql(sector)
					+ "' AND consultaTecnica = 'true' ORDER BY RANDOM() LIMIT 1";

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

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

	public Cursor getRandomPedidoEspecial(String sector) {

		String sql = "";
		Cursor result = null;

		try {

			// Same random pick as above, filtered on pedidoEspecial instead.
			sql = "SELECT * FROM Correos WHERE sector = '" + escapeSql(sector)
					+ "' AND pedidoEspecial = 'true' ORDER BY RANDOM() LIMIT 1";

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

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

	public Cursor getRandomSoporte(String sector) {

		String sql = "";
		Cursor result = null;

		try {

			// Same pattern, filtered on soporte.
			sql = "SELECT * FROM Correos WHERE sector = '" + escapeSql(sector)
					+ "' AND soporte = 'true' ORDER BY RANDOM() LIMIT 1";

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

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

	/**
	 * Returns every prioridad row in the sector, not just one, in no defined order.
	 */
	public Cursor getByPrioridad(String sector) {

		String sql = "";
		Cursor result = null;

		try {

			sql = new StringBuilder().append("SELECT * ")
					.append("FROM Correos ").toString();
			sql += "WHERE Correos.sector = '" + escapeSql(sector) + "' ";
			sql += "AND Correos.prioridad = 'true' ";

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
		String sql = "";

		try {

			// idCorreo is renamed _id, the column name that Android's CursorAdapter requires. Rows
			// come sorted by sector, then by correo.
			sql = new StringBuilder().append(
					"SELECT idCorreo AS _id, ").append(" \tcorreo, ").toString();
			sql += " \tsector, ";
			sql += " \tconsultaTecnica, ";
			sql += " \tpedidoEspecial, ";
			sql += " \tsoporte, ";
			sql += " \tprioridad";

			sql += " FROM Correos ORDER BY sector, correo";

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

		} catch (Exception e) {

			errorMessage = e.getMessage();
			return null;
		}

		return result;
	}

	public Cursor getRandomCorreo(String sector) {

		String sql = "";
		Cursor result = null;

		try {
			// Picks one row of the sector at random, whatever its flags. An empty cursor means the
			// sector has no rows.
			sql = "SELECT * FROM Correos WHERE sector = '" + escapeSql(sector)
					+ "' ORDER BY RANDOM() LIMIT 1";

			result = DB._GLOBAL_DB.selectExec(sql,
					DB._GLOBAL_CONNECTION.getDB());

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

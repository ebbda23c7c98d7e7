/*
 * Keeps URL rows in the Links table on the shared DB connection. Inserting computes the next id
 * from the current maximum. Updating picks its target row from the UpdateLog table. Reading always
 * returns the row with idLink 1, as a cursor for the caller to close. Writes run in their own
 * transactions.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class LinksDAL {

	protected String errorMessage = "";

	public String getErrorMessage() {
		return errorMessage;
	}

	// Doubles single quotes so the value can be embedded in a SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns true on success and false when an exception is thrown. It returns null when the
	 * executor reports a failure of either the max-id query or the insert.
	 */
	public Boolean insertLink(String url) {

		StringBuffer sql = null;
		Cursor cursor = null;
		int newId = 0;

		try {

			sql = new StringBuffer().append("SELECT MAX(idLink) as Id ")
					.append("FROM Links");

			cursor = DB._GLOBAL_DB.selectExec(sql.toString(), DB._GLOBAL_CONNECTION.getDB());

			if (cursor == null) {
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}

			cursor.moveToFirst();
			// The new id is one above the current highest: a highest idLink of 4 gives 5. Reading
			// the maximum and inserting are separate steps, not a single transaction.
			newId = cursor.getInt(cursor.getColumnIndex("Id")) + 1;
			cursor.close();

			sql = new StringBuffer().append("INSERT INTO Links (")
					.append("idLink, URL) ")
					.append("VALUES (").append(String.valueOf(newId))
					.append(", ").append("'").append(String.valueOf(escapeSql(url)))
					.append("')");

			DB._GLOBAL_CONNECTION.beginTransaction();

			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())) {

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

	public Boolean updateLink(String url) {

		StringBuffer sql = null;
		Cursor cursor = null;
		int idUPDLog = 0;

		try {

			// The row to update is the Links row whose idLink equals the highest idUPDLog
			// currently in UpdateLog.
			sql = new StringBuffer().append("SELECT MAX(idUPDLog) as maxID ")
					.append("FROM UpdateLog");

			cursor = DB._GLOBAL_DB.selectExec(sql.toString(),
					DB._GLOBAL_CONNECTION.getDB());

			if (cursor == null) {
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}

			cursor.moveToFirst();
			idUPDLog = cursor.getInt(cursor.getColumnIndex("maxID"));
			cursor.close();

			sql = new StringBuffer().append("UPDATE Links ")
					.append("SET URL = '").append(String.valueOf(escapeSql(url)))
					.append("' ").append("WHERE idLink = ")
					.append(String.valueOf(idUPDLog));

			DB._GLOBAL_CONNECTION.beginTransaction();

			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())) {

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

	public Cursor getLink() {

		StringBuffer sql = null;
		Cursor result = null;

		try {
			// Only idLink 1 is read, whatever other rows insertLink has added.
			sql = new StringBuffer().append("SELECT URL ")
					.append("FROM Links where idLink = 1");

			result = DB._GLOBAL_DB.selectExec(sql.toString(),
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
